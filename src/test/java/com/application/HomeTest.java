/*
 * Drives the home tab of the main screen under Robolectric against the test backend and checks
 * both what the views show and what the content providers stored. Each test opens the main screen,
 * waits until the fragment's views have filled from the backend, and then asserts on provider
 * rows, rendered text or the next started screen. Several tests change backend.seed after the
 * first fetch and only then trigger a second fetch, so the seed must change before the trigger or
 * the wait would pass on the old list. The static count helper is shared by the other test classes
 * to count provider rows.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.application.beans.LanguagesKeySet;
import com.application.ui.activity.MotherActivity;
import com.application.ui.croma.AssessmentRecyclerActivity;
import com.application.utils.ApplicationLoader;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.BannerContract;
import unnamed.CacheContract;
import unnamed.HomeFragment;
import unnamed.ModuleContract;
import unnamed.ProfileFragment;

/** Jobs 4 to 7: the home tab. */
public class HomeTest extends AppTestBase {

    /**
     * Returns how many rows the app's content resolver gives for the uri and optional selection;
     * try-with-resources closes the cursor even if getCount throws, and a null cursor would end in
     * a NullPointerException, so the uri must be one the app's providers serve.
     */
    public static int count(Uri uri, String selection, String... args) {
        try (Cursor cursor = ApplicationLoader.getInstance().getContentResolver().query(uri, null, selection, args, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void modulesAreStoredShownAndOpenTheirScreen() {
        MotherActivity main = openMain();
        HomeFragment home = fragment(main, HomeFragment.class);
        // The adapter is checked for null first because the fragment may not have set one yet; a
        // count check alone would throw in the lambda.
        waitFor(() -> home.moduleRecyclerView.getAdapter() != null && home.moduleRecyclerView.getAdapter().getItemCount() == 6);
        // Six rows with no selection means every fetched module was also written to the module
        // provider, not only drawn.
        assertEquals(6, count(ModuleContract.CONTENT_URI, null));
        assertTrue(texts(main).contains("Question Bank"));

        // The RecyclerView has no real window here, so it is measured and laid out by hand at
        // 1080x1920; without this findViewHolderForAdapterPosition(0) returns null and the click
        // throws.
        home.moduleRecyclerView.measure(0, 0);
        home.moduleRecyclerView.layout(0, 0, 1080, 1920);
        home.moduleRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon_bg).performClick();
        Intent opened = nextScreen(main);
        assertEquals(AssessmentRecyclerActivity.class.getName(), opened.getComponent().getClassName());
        // The first grid position is expected to open with moduleId "1", passed as a string extra.
        assertEquals("1", opened.getStringExtra("moduleId"));
    }

    @Test
    public void aModulesResponseWithFewerModulesRedrawsTheGrid() {
        MotherActivity main = openMain();
        HomeFragment home = fragment(main, HomeFragment.class);
        waitFor(() -> home.moduleRecyclerView.getAdapter() != null && home.moduleRecyclerView.getAdapter().getItemCount() == 6);
        ScreensTest.layout(home.moduleRecyclerView);
        // Removing index 5 from the seeded modules leaves five for the next fetch; the removed
        // module's client name is kept so the test can prove it leaves the grid, and the layout
        // before it makes that name present in the drawn rows first.
        String withdrawn = backend.seed.getAsJsonArray("modules").remove(5).getAsJsonObject().get("ModuleClientName").getAsString();
        assertTrue(texts(home.moduleRecyclerView).contains(withdrawn));

        // another language chosen on the profile tab fetches the grid again
        main.viewPager.setCurrentItem(2);
        fragment(main, ProfileFragment.class).languageSpinner.setSelection(1);
        // Five items shows the refetch used the trimmed seed rather than the stored grid.
        waitFor(() -> home.moduleRecyclerView.getAdapter().getItemCount() == 5);
        ScreensTest.layout(home.moduleRecyclerView);
        assertFalse(texts(home.moduleRecyclerView).contains(withdrawn));
        // A module still in the seed must survive the redraw, so the grid is replaced, not just
        // emptied.
        assertTrue(texts(home.moduleRecyclerView).contains("Discussion Forum"));
    }

    @Test
    public void bannersAreCachedAndPaged() {
        signIn();
        // The activity is built through a controller instead of openMain so the test can later
        // drive it through pause, stop and destroy.
        org.robolectric.android.controller.ActivityController<MotherActivity> screen = org.robolectric.Robolectric.buildActivity(MotherActivity.class).setup();
        HomeFragment home = fragment(screen.get(), HomeFragment.class);
        waitFor(() -> home.bannerPager.getAdapter() != null && home.bannerPager.getAdapter().getCount() == 2);
        assertEquals(2, count(BannerContract.CONTENT_URI, null));
        // One cache row tagged banner is expected for the fetch, regardless of the two banners it
        // returned.
        assertEquals(1, count(CacheContract.CONTENT_URI, "_tag=?", "banner"));
        // the pages turn on their own until the screen goes
        assertTrue(home.mHandler.hasCallbacks(home.mRunnable));
        // The assertion after teardown fails if destroying the screen leaves the paging runnable
        // queued on the fragment's handler.
        screen.pause().stop().destroy();
        assertFalse(home.mHandler.hasCallbacks(home.mRunnable));
    }

    @Test
    public void languageStringsAreFetchedStoredAndNotAgainWithinThreeHours() {
        // Setting SelectedLanguageID to "2" on the first seeded user before sign-in makes the
        // strings request carry that id, which the request check below reads back.
        backend.seed.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("SelectedLanguageID", "2");
        openMain();
        // A positive language update date means the strings were fetched and their time stored.
        waitFor(() -> ApplicationLoader.getInstance().getPreferenceStore().getLanguageUpdateDate() > 0);
        assertEquals("लॉग आउट", LanguagesKeySet.getInstance().getApp_logout("Logout"));
        assertTrue(requestStartingWith("POST /api/get-language-strings").contains("\"SelectedLanguageID\":\"2\""));

        // Requests are cleared so the lookups below only see what the second launch sends.
        backend.requests.clear();
        MotherActivity again = org.robolectric.Robolectric.buildActivity(MotherActivity.class).setup().get();
        // The banners request shows the second launch has started its home fetches; the never-true
        // condition then just idles until the 500 limit so a strings request would have time to go
        // out.
        waitForRequest("GET /api/banners");
        idleUntil(() -> false, 500);
        // The stored update date is only moments old, so the second launch skips the strings
        // request, as the three-hour rule in the test name requires.
        assertNull(requestStartingWith("POST /api/get-language-strings"));
        assertNotNull(again);
    }

    @Test
    public void birthdayGreetingAndFirstLoginWelcome() {
        // The birth date uses today's month and day with the fixed year 1990, so the greeting
        // appears whatever day the test runs; Locale.ENGLISH keeps the formatted digits ASCII.
        String today = new SimpleDateFormat("MM-dd", Locale.ENGLISH).format(new Date());
        backend.seed.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("EmployeeDOB", "1990-" + today);
        HomeFragment home = fragment(openMain(), HomeFragment.class);
        assertEquals("Happy Birthday\nAsha", home.birthdayTextView.getText().toString());
        // the animation runs to its end once: the greeting goes and the year is kept
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, home.birthdayLayout.getVisibility());
        // After the greeting ends, the current year is written to the preference store as the
        // birthday year.
        assertEquals(new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date()), ApplicationLoader.getInstance().getPreferenceStore().getBirthdayYear());

        // The second seeded account gets IsFirstLogin as the string "true" and is signed in next,
        // so the welcome dialog belongs to that user.
        backend.seed.getAsJsonArray("users").get(1).getAsJsonObject().addProperty("IsFirstLogin", "true");
        signIn("ravi@example.com", PASSWORD);
        org.robolectric.Robolectric.buildActivity(MotherActivity.class).setup();
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(texts(welcome.getWindow().getDecorView()).contains("Hi Ravi"));
        // Advancing the main looper five seconds lets the welcome dialog's timed close run.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(!welcome.isShowing());
        // The first-login flag is cleared once the welcome has been shown.
        assertTrue(!ApplicationLoader.getInstance().getPreferenceStore().isFirstLogin());
    }

    @Test
    public void aFailedModulesResponseShowsTheErrorAndRetryFetchesAgain() {
        signIn();
        // Overwriting the stored user id with "999" makes the modules request name a user the
        // backend answers with the other-user error shown in the dialog.
        ApplicationLoader.getInstance().getPreferenceStore().setUserId("999");
        MotherActivity main = org.robolectric.Robolectric.buildActivity(MotherActivity.class).setup().get();
        HomeFragment home = fragment(main, HomeFragment.class);
        waitFor(() -> home.emptyStateLayout.getVisibility() == View.VISIBLE);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("These modules belong to another user"));

        // The stored id goes back to "101" before retry, so the second fetch succeeds and fills
        // all six modules.
        ApplicationLoader.getInstance().getPreferenceStore().setUserId("101");
        home.retryButton.performClick();
        waitFor(() -> home.moduleRecyclerView.getAdapter() != null && home.moduleRecyclerView.getAdapter().getItemCount() == 6);
    }
}
