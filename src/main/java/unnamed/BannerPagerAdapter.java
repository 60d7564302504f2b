/*
 * Builds one BannerFragment per banner and hands it the title and image URL through its arguments
 * bundle. The fragment reads them back in onCreateView, so a page the framework rebuilds after a
 * state restore shows the same banner. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible
 * page is resumed, and the state adapter destroys off-screen pages while keeping their saved
 * state.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.application.R;
import com.application.beans.Banner;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A page per home banner: its image, and its title when showTitles is set.
 */
public class BannerPagerAdapter extends FragmentStatePagerAdapter {

    public final ArrayList<Banner> banners;
    public final boolean showTitles;

    public BannerPagerAdapter(FragmentManager manager, ArrayList<Banner> banners, boolean showTitles) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.banners = banners;
        this.showTitles = showTitles;
    }

    @Override
    public int getCount() {
        return banners.size();
    }

    @Override
    public Fragment getItem(int position) {
        BannerFragment fragment = new BannerFragment();
        Bundle arguments = new Bundle();
        // Passing null when titles are off makes the fragment hide its title view.
        arguments.putString("title", showTitles ? banners.get(position).getmTitle() : null);
        arguments.putString("image", banners.get(position).getmImageUrl());
        fragment.setArguments(arguments);
        return fragment;
    }

    public static class BannerFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.item_banner, container, false);
            TextView title = view.findViewById(R.id.banner_title);
            title.setText(requireArguments().getString("title"));
            // An empty or null title collapses the view with GONE, so it takes no space.
            title.setVisibility(TextUtils.isEmpty(title.getText()) ? View.GONE : View.VISIBLE);
            String image = requireArguments().getString("image");
            // Without an image URL nothing is loaded, and the image view keeps what the layout
            // gives it; otherwise Picasso shows the placeholder until the download finishes.
            if (!TextUtils.isEmpty(image)) {
                Picasso.get().load(HttpHelper.resolveUrl(image)).placeholder(R.drawable.banner_placeholder)
                        .into((ImageView) view.findViewById(R.id.banner_image));
            }
            return view;
        }
    }
}
