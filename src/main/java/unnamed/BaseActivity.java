/*
 * Base for the app's screens. Subclasses call initActivity and setSupportActionBar during setup,
 * and call onViewsReady once their views exist, which reports the screen to ScreenTracker by class
 * name. The permission callbacks have empty bodies, so subclasses override only the ones they
 * need. Read-tracking and module-index helpers read the app preferences and the cached module
 * list.
 */
package unnamed;

import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.application.R;
import com.application.utils.ApplicationLoader;
import com.fastaccess.permission.base.PermissionHelper;

import org.json.JSONArray;

/**
 * The screens' activity: the status bar colour, the toolbar as action bar, the app's button
 * style, and the permission callbacks with nothing to do by default.
 */
public class BaseActivity extends AppCompatActivity implements PermissionHelper.OnPermissionCallback {

    public void initActivity() {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    /**
     * The screens draw their own title in the toolbar, so the action bar shows none.
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    public void applyButtonStyle(TextView view) {
        // Button is itself a TextView, so this check separates real buttons, which get the accent
        // background and white text, from plain text views, which only get the primary text
        // colour.
        if (view instanceof Button) {
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.colorAccent));
            view.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            view.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    /**
     * A read is counted the first time, and again only when the server allows repeated reads.
     */
    public boolean shouldTrackRead(boolean alreadyRead) {
        // When alreadyRead is false, the result is true whatever the preference says; when
        // alreadyRead is true, the result is the multiple-read preference.
        return !alreadyRead || ApplicationLoader.getInstance().getPreferenceStore().isMultipleReadAllowed();
    }

    /**
     * The position of a module in the home grid's module list, -1 when it has none.
     */
    public int getTabIndex(String moduleName) {
        JSONArray modules = CommonUtils.getModules();
        for (int i = 0; i < modules.length(); i++) {
            // Names are compared ignoring case, and the first match wins; for modules named Events
            // then Quiz, "quiz" gives 1.
            if (modules.optJSONObject(i).optString("ModuleName").equalsIgnoreCase(moduleName)) return i;
        }
        return -1;
    }

    /**
     * The screen's views are in place: the visit is counted.
     */
    public void onViewsReady() {
        ScreenTracker.trackScreen(getClass().getSimpleName(), this);
    }

    @Override
    public void onPermissionsGranted(String[] permissions) {
    }

    @Override
    public void onPermissionsDenied(String[] permissions) {
    }

    @Override
    public void onPermissionRationale(String permission) {
    }

    @Override
    public void onPermissionPermanentlyDenied(String permission) {
    }

    @Override
    public void onPermissionsComplete() {
    }
}
