/*
 * Drives the app in one loop of at most 30 steps. A step either builds the pending activity from
 * its intent, shows it and its tabs, and signs in on the sign-in screen, or, when no activity is
 * pending, taps the next tap text. After every step, the activity's next started intent becomes
 * the pending one. The run ends when a tap text is not on screen, or when nothing is pending and
 * no taps remain.
 */
package com.application;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command: does the host's part. It launches the manifest's launcher activity, follows
 * each activity that one starts, and prints each screen's class and visible texts and saves a
 * picture of it in target/screens, one for each tab of a tabbed screen. As a user would, it types
 * the credentials given as -Dstart.email and -Dstart.password on the sign-in screen, and then
 * taps, one after the other, the texts given as -Dstart.tap (comma-separated).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The first screen is SplashActivity, named by class in an explicit intent.
        Intent next = new Intent(Intent.ACTION_MAIN).setClassName("com.application", SplashActivity.class.getName());
        // Splitting an empty property gives one empty string, which removeIf drops. So
        // "Home,,Profile" becomes [Home, Profile], and no property at all means no taps.
        List<String> taps = new ArrayList<>(Arrays.asList(System.getProperty("start.tap", "").split(",")));
        taps.removeIf(String::isEmpty);
        Activity activity = null;
        int shown = 0;
        // The 30-step cap ends the run even if screens keep starting one another.
        for (int step = 1; step <= 30; step++) {
            boolean tapped = false;
            if (next != null) {
                // The intent goes to the built activity so its extras arrive; setup takes the
                // activity through create, start and resume.
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
                // Three seconds of main-looper and real time let network answers arrive before the
                // screen is captured.
                pause(3000);
                show(++shown + "", activity);
                TabLayout tabs = find(activity.getWindow().getDecorView(), TabLayout.class);
                // Tab 0 is already shown as the screen itself, so only tabs from 1 on are saved,
                // as 1.1, 1.2 and so on.
                for (int tab = 1; tabs != null && tab < tabs.getTabCount(); tab++) {
                    tabs.getTabAt(tab).select();
                    pause(3000);
                    show(shown + "." + tab, activity);
                }
                // Going back to the first tab leaves the screen as it opened, for the sign-in and
                // later taps.
                if (tabs != null) tabs.getTabAt(0).select();
                // Sign-in happens only when start.email is set; a missing start.password is typed
                // as an empty string.
                if (activity instanceof ConfiguredLoginActivity && System.getProperty("start.email") != null) {
                    ((EditText) activity.findViewById(R.id.email_input)).setText(System.getProperty("start.email"));
                    ((EditText) activity.findViewById(R.id.password_input)).setText(System.getProperty("start.password", ""));
                    activity.findViewById(R.id.sign_in_button).performClick();
                    pause(3000);
                }
            } else if (!taps.isEmpty() && activity != null) {
                // Taps are used up in order, one per step, and only while no screen is pending.
                String text = taps.remove(0);
                View view = findText(activity.getWindow().getDecorView(), text);
                System.out.println("Tap: " + text + (view == null ? " (not on screen)" : ""));
                // A text that is not on screen ends the run.
                if (view == null) return;
                tap(view);
                tapped = true;
                pause(3000);
            } else {
                return;
            }
            // Each call hands over one started intent, so whatever this step opened becomes the
            // next step's screen.
            next = Shadows.shadowOf(activity).getNextStartedActivity();
            // An intent without a component is meant for the system and names no app class to
            // build, so it is reported and dropped.
            if (next != null && next.getComponent() == null) {
                System.out.println("Screen " + shown + " asks the system for: " + next);
                next = null;
            }
            // A tap that opened nothing may still have changed the screen, so the screen is shown
            // again under a new number.
            if (next == null && tapped) show(++shown + "", activity);
        }
    }

    /** The shown view whose text is the given one. */
    public static View findText(View view, String text) {
        // A hidden view hides its whole subtree. The match is exact, and the first match in
        // depth-first order wins.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** A finger on the view: the list row or the clickable view that holds it takes the tap. */
    public static void tap(View view) {
        // Climbs from the view through its parents until a parent is not a View. If no level is a
        // list row and none has a click listener, the tap does nothing.
        for (View child = view; child != null; child = child.getParent() instanceof View ? (View) child.getParent() : null) {
            // The list-row check comes before the view's own listener at each level. So an item
            // click reaches the list with the row's position and id.
            if (child.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) child.getParent();
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (child.hasOnClickListeners()) {
                child.performClick();
                return;
            }
        }
    }

    public static void pause(long millis) {
        // The condition never holds, so this always waits the full time while the app runs.
        idleUntil(() -> false, millis);
    }

    /** The first view of the type in the tree, as a user sees the tabs of a screen. */
    public static <T> T find(View view, Class<T> type) {
        // Checks a view before its children, so the first match in depth-first order is returned,
        // or null if none.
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
        // A window not yet laid out has no size and cannot be drawn, so only its texts are
        // printed.
        if (view.getWidth() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // For example, screen 1.2 of MotherActivity is saved as
        // target/screens/1.2-MotherActivity.png.
        File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + file);
    }
}
