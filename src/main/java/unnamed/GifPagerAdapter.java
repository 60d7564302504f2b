/*
 * Reuses ImagePagerAdapter with fullScreen true and no module id, so its pages never open the
 * gallery again when tapped.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;

import com.application.beans.FileInfo;

import java.util.ArrayList;

/**
 * The full-screen gallery's pages, one per file. The gallery moves the pager to the page it opens
 * at (startPosition).
 */
public class GifPagerAdapter extends ImagePagerAdapter {

    public GifPagerAdapter(FragmentManager manager, ArrayList<FileInfo> files, int startPosition) {
        super(manager, null, files, true);
    }
}
