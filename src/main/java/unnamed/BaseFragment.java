/*
 * Fragment base whose applyTheme paints any given view's background with the app's accent colour.
 */
package unnamed;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.application.R;

/**
 * The tabs' fragment: applies the app's accent colour to its buttons.
 */
public class BaseFragment extends Fragment {
    public void applyTheme(View view) {
        view.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.colorAccent));
    }
}
