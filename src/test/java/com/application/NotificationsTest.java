/*
 * Exercises the notification centre tab, which the main screen opens when launched with the
 * isFromNotification extra. openNotifications waits until the fragment either has an adapter or
 * shows its empty layout, and each test then checks provider rows, read marks sent to the backend,
 * the screen a tap opens, and how refresh behaves online, offline and with no notifications.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.application.ui.activity.GifDetailActivity;
import com.application.ui.activity.MotherActivity;
import com.application.utils.ApplicationLoader;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import unnamed.NotificationCenterFragment;
import unnamed.NotificationProvider;

/** Job 8: the notification centre tab. */
public class NotificationsTest extends AppTestBase {

    /**
     * Either condition ends the wait, so callers must check which state they got;
     * notificationAdapter stays null until a list has been bound.
     */
    public NotificationCenterFragment openNotifications(MotherActivity main) {
        NotificationCenterFragment centre = fragment(main, NotificationCenterFragment.class);
        waitFor(() -> centre.notificationAdapter != null || centre.emptyLayout.getVisibility() == View.VISIBLE);
        return centre;
    }

    @Test
    public void notificationsAreFetchedShownAndTapMarksReadAndOpensTheContent() {
        MotherActivity main = openMain(new Intent().putExtra("isFromNotification", true));
        NotificationCenterFragment centre = openNotifications(main);
        waitFor(() -> texts(main).contains("Safety week"));
        // Both seeded notifications start unread in the provider, and the unread count kept in
        // preferences matches that row count.
        assertEquals(2, HomeTest.count(NotificationProvider.CONTENT_URI, "_notification_is_read=?", "false"));
        assertEquals(2, ApplicationLoader.getInstance().getPreferenceStore().getNotificationUnreadCount());

        // The list is laid out by hand so a row exists at position 0; the adapter's listener is
        // then called directly with a view from the activity.
        centre.recyclerView.measure(0, 0);
        centre.recyclerView.layout(0, 0, 1080, 1920);
        centre.notificationAdapter.listener.onClick(main.findViewById(R.id.contentView), 0);
        // The tapped notification, id 801, is marked read in the provider.
        assertEquals(1, HomeTest.count(NotificationProvider.CONTENT_URI, "_notification_id=? AND _notification_is_read=?", "801", "true"));
        // The read mark is also sent to the backend as the employee id plus a one-element EntryID
        // list.
        waitForRequest("POST /api/notifications/read {\"EmployeeID\":\"101\",\"EntryID\":[801]}");
        Intent opened = nextScreen(main);
        assertEquals(GifDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The tap opens the detail screen with the notification's content id "501".
        assertEquals("501", opened.getStringExtra("id"));

        // A new main screen built while offline still shows the title, so the list is read back
        // from the provider without the network.
        goOffline();
        MotherActivity offline = org.robolectric.Robolectric.buildActivity(MotherActivity.class,
                new Intent().putExtra("isFromNotification", true)).setup().get();
        assertTrue(texts(offline).contains("Safety week"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRefreshWithFewerNotificationsRedrawsTheList() {
        MotherActivity main = openMain(new Intent().putExtra("isFromNotification", true));
        NotificationCenterFragment centre = openNotifications(main);
        waitFor(() -> texts(main).contains("Safety week"));
        // Index 1 is removed from the seeded notifications and its title kept, so the refresh
        // below must drop it from the list.
        String withdrawn = backend.seed.getAsJsonArray("notifications").remove(1).getAsJsonObject().get("Title").getAsString();
        pull(centre.refreshLayout);
        waitFor(() -> centre.recyclerView.getAdapter().getItemCount() == 1);
        // Layout is needed before reading texts, or rows for the new list are not drawn.
        ScreensTest.layout(centre.recyclerView);
        assertTrue(texts(main).contains("Safety week"));
        assertFalse(texts(main).contains(withdrawn));

        // offline, a pull only stops its spinner
        goOffline();
        pull(centre.refreshLayout);
        // Offline, the spinner is already off right after the pull, with no wait needed.
        assertFalse(centre.refreshLayout.isRefreshing());
    }

    @Test
    public void noNotificationsShowsTheEmptyStateAndPullToRefreshFetchesAgain() {
        // The second seeded account is used, which the empty-state check below shows has no
        // notifications.
        signIn("ravi@example.com", PASSWORD);
        MotherActivity main = org.robolectric.Robolectric.buildActivity(MotherActivity.class,
                new Intent().putExtra("isFromNotification", true)).setup().get();
        NotificationCenterFragment centre = openNotifications(main);
        assertEquals(View.VISIBLE, centre.emptyLayout.getVisibility());
        // Requests are cleared, then the spinner is set and refreshNotifications called directly,
        // which is what a pull does.
        backend.requests.clear();
        centre.refreshLayout.setRefreshing(true);
        centre.refreshNotifications();
        // The refresh fetches by the signed-in employee id, 102 for this account.
        waitForRequest("GET /api/notifications/102");
        waitFor(() -> !centre.refreshLayout.isRefreshing());
        // A refresh that returns nothing keeps the empty layout shown and still stops the spinner.
        assertTrue(centre.emptyLayout.getVisibility() == View.VISIBLE);
    }
}
