/*
 * Builds the intent that opens GifFullScreenActivity on a training's course and fires it from the
 * current activity. buildCourseNavigation fills the extras, including the category "training" and
 * the universal's title. navigate then starts the new screen and finishes the calling one.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.application.beans.Course;
import com.application.beans.Universal;
import com.application.ui.activity.GifFullScreenActivity;

import java.util.ArrayList;

/**
 * Moves a training on to one of its courses: the course's page of the gallery, in place of the
 * current one.
 */
public class NavigationHelper {

    public final Activity activity;
    public final Intent intent;

    public NavigationHelper(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    public static NavigationHelper buildCourseNavigation(Activity activity, Universal universal, ArrayList<Course> courses,
                                                         int position, String moduleId) {
        Intent intent = new Intent(activity, GifFullScreenActivity.class);
        intent.putExtra("universal_object", universal);
        intent.putParcelableArrayListExtra("course", courses);
        intent.putExtra("position", position);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("category", "training");
        // universal must be non-null, because its title is read here and a null throws
        // NullPointerException.
        intent.putExtra("title", universal.getTitle());
        return new NavigationHelper(activity, intent);
    }

    public void navigate() {
        activity.startActivity(intent);
        // Finishing after the start removes the current screen, so Back from the new screen does
        // not return here.
        activity.finish();
        ActivityUtils.animateEnter(activity);
    }
}
