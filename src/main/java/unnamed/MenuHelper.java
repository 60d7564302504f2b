/*
 * Applies colours and text styles to views that a screen passes in, and answers banner requests.
 * An instance holds only a Context, and getInstance builds a new one on every call, so callers
 * share no state. The static helpers setHtmlText and applyStyle work on the given TextView alone.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.application.R;

/**
 * Themes the screens' toolbars and panels (day or night) and styles question texts.
 */
public class MenuHelper {

    /**
     * Told whether a screen got a banner to show.
     */
    public interface BannerListener {
        void onMessage(String message);

        void onCancel();
    }

    public final Context context;

    public MenuHelper(Context context) {
        this.context = context;
    }

    public static MenuHelper getInstance(Context context) {
        return new MenuHelper(context);
    }

    /**
     * Makes the toolbar the screen's action bar, in the app's colour.
     */
    public void setupToolbar(AppCompatActivity activity, Context themeContext, Toolbar toolbar) {
        // The colour is read through themeContext, so the theme of that context decides which
        // colorPrimary is used.
        toolbar.setBackgroundColor(ContextCompat.getColor(themeContext, R.color.colorPrimary));
        // setSupportActionBar must run first; only then does getSupportActionBar return this
        // toolbar's bar, whose title is then hidden.
        activity.setSupportActionBar(toolbar);
        if (activity.getSupportActionBar() != null) activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public void applyLayoutTheme(int nightMode, View layout) {
        // Only mode 1 gets the fixed parsed colour; 0 or any other value gives white.
        layout.setBackgroundColor(nightMode == 1 ? Color.parseColor("#303030") : Color.WHITE);
    }

    /**
     * Shows a screen's banner above the anchor view. No banner is sent to this app, so the
     * container stays hidden and the listener hears the cancel.
     */
    public void loadBanner(Activity activity, BannerListener listener, ViewGroup container, View anchor) {
        // The container is hidden before onCancel, so the listener already sees it gone.
        container.setVisibility(View.GONE);
        listener.onCancel();
    }

    /**
     * Shows the question as the given HTML when the preferences hold one.
     */
    public static void setHtmlText(TextView view, String html, Context context) {
        // A null or empty html leaves the view's current text unchanged.
        if (!TextUtils.isEmpty(html)) view.setText(Html.fromHtml(html));
    }

    /**
     * "bold", "italic" or "bold_italic" restyles the text; anything else leaves it as it is.
     */
    public static void applyStyle(TextView view, String style, Context context) {
        // A null typeface makes Android use the default family in that style, so a custom font set
        // earlier is dropped. Matching ignores case, and a null style matches nothing.
        if ("bold".equalsIgnoreCase(style)) view.setTypeface(null, Typeface.BOLD);
        else if ("italic".equalsIgnoreCase(style)) view.setTypeface(null, Typeface.ITALIC);
        else if ("bold_italic".equalsIgnoreCase(style)) view.setTypeface(null, Typeface.BOLD_ITALIC);
    }
}
