/*
 * Every test gets a fresh setup from startBackend. Robolectric is given device traits the app
 * relies on, and a BackendServer seeded from a file is started. Its URL is published as the
 * backend.url property and cleared again in stopBackend. The helpers then drive the app as a user
 * would: signIn, openMain, nextScreen and pull act on screens. idleUntil, the loop under every
 * wait, alternates main-looper time with real sleeps so that background threads advance.
 */
package com.application;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.ui.activity.ConfiguredLoginActivity;
import com.application.ui.activity.MotherActivity;
import com.application.utils.ApplicationLoader;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the app against the backend stand-in: starts it on a free port and points the app's hosts
 * at it, the way the start command does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    public static final String EMAIL = "asha@example.com";
    public static final String PASSWORD = "learn123";
    public BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // a device has an Android id; Robolectric's has none until it is set
        Settings.Secure.putString(ApplicationLoader.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f6");
        // a device starts the manifest's providers with the app; Robolectric only on first use
        Robolectric.setupContentProvider(PicassoProvider.class, "com.application.com.squareup.picasso");
        // a new process starts the app's background queue; Robolectric ends it with each test
        android.os.HandlerThread queue = new android.os.HandlerThread("background-queue");
        queue.start();
        // getLooper waits until the started thread has a looper, so start must come first. The
        // static field is pointed at this test's own thread.
        unnamed.CommonUtils.backgroundQueue = new android.os.Handler(queue.getLooper());
        // a device keeps the public folders (Pictures, ...) inside its external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // a device draws its windows' frames; Robolectric does so only in native graphics mode, when asked
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) ShadowView.setUseRealDrawTraversals(true);
        // The seed path is resolved against the working folder the tests run in.
        backend = new BackendServer(new File("stubs/backend/seed.json"));
        // start returns the server's URL; HttpHelper maps the app's hosts onto it, as CallsTest
        // checks.
        System.setProperty("backend.url", backend.start());
    }

    @After
    public void stopBackend() {
        backend.stop();
        // Clearing the property keeps a later test from seeing this test's stopped server.
        System.clearProperty("backend.url");
    }

    /**
     * Signs in through the sign-in screen and returns the screen it opened.
     */
    public Intent signIn(String email, String password) {
        ConfiguredLoginActivity login = Robolectric.buildActivity(ConfiguredLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_input)).setText(email);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        login.findViewById(R.id.sign_in_button).performClick();
        // The wait ends when the login screen finishes or any toast appears. Either way, the
        // started intent is returned, or null when nothing was started.
        waitFor(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return Shadows.shadowOf(login).getNextStartedActivity();
    }

    public void signIn() {
        signIn(EMAIL, PASSWORD);
    }

    /** Signs in and opens the main screen on its first tab, once the modules have arrived. */
    public MotherActivity openMain() {
        return openMain(new Intent());
    }

    public MotherActivity openMain(Intent intent) {
        // Signing in before building the main screen means the screen starts with a session.
        signIn();
        MotherActivity main = Robolectric.buildActivity(MotherActivity.class, intent).setup().get();
        // The wait ends as soon as a home modules response is stored; its contents are not
        // checked.
        waitFor(() -> ApplicationLoader.getInstance().getPreferenceStore().getHomeModulesResponse() != null);
        return main;
    }

    /** The device loses its network. */
    public static void goOffline() {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) ApplicationLoader.getInstance()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // From now on getActiveNetworkInfo returns null, the platform's sign of no connection.
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** The next screen of the app that the activity opens, passing over requests to the system. */
    public static Intent nextScreen(android.app.Activity activity) {
        // A one-element array carries the result out of the lambda, which can read only
        // effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Each getNextStartedActivity call removes one intent, so intents without a component
            // are skipped and lost.
            Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) intent = Shadows.shadowOf(activity).getNextStartedActivity();
            next[0] = intent;
            return intent != null;
        });
        return next[0];
    }

    /**
     * A finger pulls the list down and lets go; the spinner's animation then runs its frames on the
     * app's clock. The test runs with @GraphicsMode(NATIVE), where the windows draw.
     */
    public static void pull(SwipeRefreshLayout layout) {
        long down = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // All events share one down time; the finger lands 10 pixels from the top, at the
        // horizontal centre.
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Nineteen moves, at y 60, 110 and so on up to 960, drag the finger downward.
        for (int y = 60; y <= 1000; y += 50) layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, x, y, 0));
        // The finger lets go at y 1000, below the last move.
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, 1000, 0));
        // Thirty 16 ms frames give the spinner about 480 ms of looper time.
        for (int frame = 0; frame < 30; frame++) ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    public static <T> T fragment(MotherActivity main, Class<T> type) {
        // Only fragments held directly by the activity's manager are searched. The first of the
        // type wins, or null if there is none.
        for (Object fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    public String token() {
        return ApplicationLoader.getInstance().getPreferenceStore().getAuthorizationToken();
    }

    /**
     * Lets the main thread and the app's background work run until the condition holds or the
     * time is up; says whether it holds.
     */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        // The deadline is in real time, not on the looper clock.
        long end = System.currentTimeMillis() + millis;
        // A do-while, so the condition is tried at least once even when millis is zero.
        do {
            // Advances the main looper's clock by 20 ms and runs whatever falls due.
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) return true;
            try {
                // The real sleep lets background threads, the backend's among them, make progress.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as failed.
                return false;
            }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    public static void waitFor(BooleanSupplier condition) {
        // Fifteen seconds of real time; a timeout fails the test with an AssertionError.
        if (!idleUntil(condition, 15000)) throw new AssertionError("timed out");
    }

    /** Waits until the backend has received a request that starts with the given text. */
    public void waitForRequest(String start) {
        waitFor(() -> requestStartingWith(start) != null);
    }

    public String requestStartingWith(String start) {
        // Locks the request list while scanning it, so the read excludes any other code that locks
        // the same list.
        synchronized (backend.requests) {
            // Returns the first request, in list order, that starts with the text.
            for (String request : backend.requests) if (request.startsWith(start)) return request;
        }
        return null;
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden views are skipped along with their children, and empty texts are skipped. Typed
        // input counts, because EditText is a TextView.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth-first, so texts come in the order of the view tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
