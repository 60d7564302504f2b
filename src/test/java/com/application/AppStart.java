package com.application;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.application.ui.activity.ConfiguredLoginActivity;
import com.application.ui.activity.SplashActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: does the host's part. It launches the manifest's launcher activity, follows
 * each activity that one starts, and prints each screen's class and visible texts and saves a
 * picture of it in target/screens, one for each tab of a tabbed screen. On the sign-in screen it types the credentials given as
 * -Dstart.email and -Dstart.password, as a user would.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent next = new Intent(Intent.ACTION_MAIN).setClassName("com.application", SplashActivity.class.getName());
        for (int screen = 1; next != null && screen <= 10; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            pause(3000);
            show(screen + "", activity);
            TabLayout tabs = find(activity.getWindow().getDecorView(), TabLayout.class);
            for (int tab = 1; tabs != null && tab < tabs.getTabCount(); tab++) {
                tabs.getTabAt(tab).select();
                pause(3000);
                show(screen + "." + tab, activity);
            }
            if (activity instanceof ConfiguredLoginActivity && System.getProperty("start.email") != null) {
                ((EditText) activity.findViewById(R.id.email_input)).setText(System.getProperty("start.email"));
                ((EditText) activity.findViewById(R.id.password_input)).setText(System.getProperty("start.password", ""));
                activity.findViewById(R.id.sign_in_button).performClick();
                pause(3000);
            }
            next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("Screen " + screen + " asks the system for: " + next);
                next = null;
            }
        }
    }

    public static void pause(long millis) {
        idleUntil(() -> false, millis);
    }

    /** The first view of the type in the tree, as a user sees the tabs of a screen. */
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    public static void show(String screen, Activity activity) throws Exception {
        View view = activity.getWindow().getDecorView();
        System.out.println("Screen " + screen + ": " + activity.getClass().getName());
        System.out.println("  texts: " + texts(view));
        if (view.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file);
    }
}
