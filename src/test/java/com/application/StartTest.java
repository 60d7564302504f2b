/*
 * Robolectric tests of app start, sign-in and session reset: each builds a real activity
 * (SplashActivity, ConfiguredLoginActivity or MotherActivity), drives it through the base class's
 * sign-in helpers and backend, and then checks the next started activity, the stored preferences,
 * the backend's recorded requests or the latest toast.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.application.beans.Actions;
import com.application.ui.activity.ConfiguredLoginActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.activity.SplashActivity;
import com.application.utils.ApplicationLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import unnamed.PreferenceStore;

/** Jobs 1 to 3 and the session rules of the preference store (34). */
public class StartTest extends AppTestBase {

    /**
     * Runs SplashActivity through its full lifecycle with setup() and returns the class name of
     * the activity it started next; if the splash starts nothing, getNextStartedActivity gives
     * null and the getComponent call throws.
     */
    public String launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return Shadows.shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void launcherOpensSignInWithoutSessionAndMainScreenWithOne() {
        // The same launcher is checked before and after sign-in, so its target must depend on the
        // stored session and not be fixed.
        assertEquals(ConfiguredLoginActivity.class.getName(), launch());
        signIn();
        assertEquals(MotherActivity.class.getName(), launch());
    }

    @Test
    public void signInStoresSessionAndOpensMainScreen() {
        Intent next = signIn(EMAIL, PASSWORD);
        assertEquals(MotherActivity.class.getName(), next.getComponent().getClassName());
        PreferenceStore store = ApplicationLoader.getInstance().getPreferenceStore();
        // The stored token must be one the backend issued and still keeps as a live session.
        assertTrue(backend.sessions.containsKey(token()));
        assertEquals("101", store.getUserId());
        assertEquals(EMAIL, store.getUserEmailAddress());
        assertEquals("2", Actions.getInstance().getLike());
        String body = requestStartingWith("POST /api/login");
        // The body is the failure message, so a broken assertion shows exactly what the app sent.
        assertTrue(body, body.contains("\"EmployeePassword\":\"" + PASSWORD + "\""));
    }

    @Test
    public void signInShowsServerMessageAndRefusesEmptyFields() {
        // A wrong password must start no activity, show the server's own message as a toast and
        // leave no token behind.
        assertNull(signIn(EMAIL, "wrong"));
        assertEquals("The email address or password is wrong", ShadowToast.getTextOfLatestToast());
        assertNull(token());

        ConfiguredLoginActivity login = Robolectric.buildActivity(ConfiguredLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_input)).setText(EMAIL);
        // Only the email is filled, so the click must stop at the empty-fields check.
        login.findViewById(R.id.sign_in_button).performClick();
        assertEquals(login.getString(R.string.login_empty_fields), ShadowToast.getTextOfLatestToast());
        // The single expected request is the wrong-password sign-in above, which shows that the
        // half-filled form never reached the backend.
        assertEquals(1, backend.requests.size());
    }

    @Test
    public void mainScreenHostsTheThreeTabsAndOpensNotificationsFromANotification() {
        signIn();
        MotherActivity home = Robolectric.buildActivity(MotherActivity.class).setup().get();
        assertEquals(3, home.tabLayout.getTabCount());
        assertEquals(0, home.viewPager.getCurrentItem());
        // The isFromNotification and category extras must open the second tab (index 1) and keep
        // the category on the activity.
        MotherActivity fromNotification = Robolectric.buildActivity(MotherActivity.class,
                new Intent().putExtra("isFromNotification", true).putExtra("category", "mobcast")).setup().get();
        assertEquals(1, fromNotification.viewPager.getCurrentItem());
        assertEquals("mobcast", fromNotification.category);
    }

    @Test
    public void invalidTokenResetsTheSessionAndRedirectsAtMostOnceIn8Seconds() {
        signIn();
        PreferenceStore store = ApplicationLoader.getInstance().getPreferenceStore();
        store.setFcmRegistrationToken("fcm-token");
        // Setting the flag twice in a row must redirect to the splash only once, so the second
        // start lookup below must be null.
        store.setInValidToken(true);
        store.setInValidToken(true);
        Intent first = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), first.getComponent().getClassName());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(token());
        // The reset clears the session token but keeps the FCM token and leaves the action id set,
        // not "{}".
        assertEquals("fcm-token", store.getFcmRegistrationToken());
        assertFalse(store.getApplicationActionId().equals("{}"));
        assertTrue(store.isInValidToken());
    }
}
