/*
 * Supplies a fragment pager with one ImageFragment per file. getItem packs the position, the whole
 * file list, the module id and the full-screen flag into the fragment's arguments, and
 * ImageFragment reads them back in onCreateView. Passing the data through arguments lets the pager
 * restore a page, since arguments survive when the fragment is recreated.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.application.R;
import com.application.beans.FileInfo;
import com.application.ui.activity.GifFullScreenActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * A page per image of a broadcast, from its downloaded copy (or the server while it has none).
 * Outside the full-screen gallery a tap on a page opens the gallery at that page.
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    public final String moduleId;
    public final ArrayList<FileInfo> files;
    public final boolean fullScreen;

    public ImagePagerAdapter(FragmentManager manager, String moduleId, ArrayList<FileInfo> files, boolean fullScreen) {
        // Only the visible page is resumed; its neighbours stay at started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.moduleId = moduleId;
        this.files = files;
        this.fullScreen = fullScreen;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Fragment getItem(int position) {
        ImageFragment fragment = new ImageFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("position", position);
        // Each page gets the whole list plus an index into it; the tap handler needs the whole
        // list to open the gallery.
        arguments.putParcelableArrayList("object", files);
        arguments.putString("moduleId", moduleId);
        arguments.putBoolean("fullScreen", fullScreen);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static class ImageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView image = (ImageView) inflater.inflate(R.layout.item_image_page, container, false);
            Bundle arguments = requireArguments();
            ArrayList<FileInfo> files = arguments.getParcelableArrayList("object");
            int position = arguments.getInt("position");
            FileInfo file = files.get(position);
            // A local copy wins; without one, the server URL is rewritten by resolveUrl; with
            // neither, the view stays empty.
            if (CommonUtils.fileExists(file.getRemoteURLPath())) {
                Picasso.get().load(new File(file.getRemoteURLPath())).into(image);
            } else if (file.getRemoteURL() != null) {
                Picasso.get().load(HttpHelper.resolveUrl(file.getRemoteURL())).into(image);
            }
            if (!arguments.getBoolean("fullScreen")) {
                image.setOnClickListener(view -> {
                    Intent intent = new Intent(getActivity(), GifFullScreenActivity.class);
                    // The host activity's extras are copied first, so the position, list and
                    // module id put after them replace any extras of the same name.
                    intent.putExtras(getActivity().getIntent());
                    intent.putExtra("position", position);
                    intent.putParcelableArrayListExtra("object", files);
                    intent.putExtra("moduleId", arguments.getString("moduleId"));
                    startActivity(intent);
                });
            }
            return image;
        }
    }
}
