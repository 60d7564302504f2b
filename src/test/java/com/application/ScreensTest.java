/*
 * Robolectric tests for the module screens: celebrations, the rating dashboard, forum search, the
 * image detail and its full-screen gallery, and the manager course completion dashboard with its
 * details. Each test edits backend.seed, signs in through openMain or signIn, then builds one
 * screen and drives it through its views, checking what is stored in providers and what requests
 * the fake backend saw. The static helpers are shared with other tests: layout and row make a
 * RecyclerView bind its rows, and pickItem, text and storeAnnouncement drive dialogs, read labels
 * and store broadcast 501 as a sync would.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.application.ui.activity.BirthdayActivity;
import com.application.ui.activity.BirthdayDetailsActivity;
import com.application.ui.activity.DashboardActivity;
import com.application.ui.activity.DiscussionForumDetailsActivity;
import com.application.ui.activity.DiscussionForumSearchActivity;
import com.application.ui.activity.GifDetailActivity;
import com.application.ui.activity.GifFullScreenActivity;
import com.application.ui.activity.ManagerCourseCompletionDashboard;
import com.application.ui.activity.ManagerCourseCompletionDetailView;
import com.application.ui.activity.WebViewActivity;
import com.application.beans.Course;
import com.application.beans.Universal;
import com.application.utils.ApplicationLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import unnamed.AwardProvider;
import unnamed.BirthdayProvider;
import unnamed.CommonUtils;
import unnamed.DataSaver;
import unnamed.FileProviderContract;
import unnamed.NotificationCenterFragment;
import unnamed.DashboardContract;

/** Jobs 21 to 27: the module screens. */
public class ScreensTest extends AppTestBase {

    /**
     * Exact specs of 1080 by 1920 make the view take that size whatever its layout params say; a
     * RecyclerView binds no rows until it has been measured and laid out like this.
     */
    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The row at the position, as the list shows it now. */
    public static View row(androidx.recyclerview.widget.RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void birthdaysAreListedWishedMessagedAndOwnRowOpensDetails() {
        // a company that celebrates work anniversaries has their module too, which adds the tab
        com.google.gson.JsonObject anniversaries = backend.seed.getAsJsonArray("modules").get(1).getAsJsonObject().deepCopy();
        anniversaries.addProperty("ModuleID", "7");
        anniversaries.addProperty("ModuleName", "Anniversary");
        backend.seed.getAsJsonArray("modules").add(anniversaries);
        // Ravi also has his work anniversary today
        com.google.gson.JsonObject raviJoined = backend.seed.getAsJsonObject("celebrations").getAsJsonArray("birthdays").get(0).getAsJsonObject().deepCopy();
        raviJoined.addProperty("Subtitle", "2 years with us");
        backend.seed.getAsJsonObject("celebrations").getAsJsonArray("anniversaries").add(raviJoined);
        openMain();
        BirthdayActivity birthdays = Robolectric.buildActivity(BirthdayActivity.class, new Intent().putExtra("moduleId", "2")).setup().get();
        // The birthday tab holds two rows.
        waitFor(() -> birthdays.adapter != null && birthdays.adapter.getItemCount() == 2);
        assertTrue(texts(birthdays).contains("Ravi Kumar"));

        birthdays.adapter.cursor.moveToFirst();
        // The cursor order decides which row is broadcast 102, so the index is worked out from it
        // instead of being fixed.
        int ravi = "102".equals(birthdays.adapter.text("broadcast_id")) ? 0 : 1;
        row(birthdays.recyclerView, ravi).findViewById(R.id.wish_button).performClick();
        waitForRequest("POST /api/broadcast/action");
        // The wish posts an action for broadcast 102 in module 2, stores is_wished, and disables
        // the wish button.
        assertTrue(requestStartingWith("POST /api/broadcast/action").contains("\"BroadcastID\":\"102\",\"ModuleID\":\"2\""));
        assertEquals(1, HomeTest.count(BirthdayProvider.CONTENT_URI, "broadcast_id=? AND is_wished=?", "102", "1"));
        waitFor(() -> !row(birthdays.recyclerView, ravi).findViewById(R.id.wish_button).isEnabled());

        row(birthdays.recyclerView, ravi).findViewById(R.id.msg_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Sending from the message dialog stores is_messaged and records a second action that
        // carries the message text.
        dialog.findViewById(R.id.send_button).performClick();
        assertEquals(1, HomeTest.count(BirthdayProvider.CONTENT_URI, "broadcast_id=? AND is_messaged=?", "102", "1"));
        waitFor(() -> backend.actions.size() == 2 && backend.actions.get(1).toString().contains("Happy birthday!"));

        // The other row, 1 - ravi, opens the details of broadcast 101.
        row(birthdays.recyclerView, 1 - ravi).performClick();
        Intent details = Shadows.shadowOf(birthdays).getNextStartedActivity();
        assertEquals(BirthdayDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("101", details.getStringExtra("id"));

        // each tab lists its own kind
        birthdays.tabLayout.getTabAt(1).select();
        // The anniversary tab shows the copied entry and another one, but not the person who only
        // has a birthday.
        waitFor(() -> listed(birthdays).contains("Meera Iyer") && listed(birthdays).contains("Ravi Kumar"));
        assertFalse(listed(birthdays).contains("Asha Rao"));
        birthdays.tabLayout.getTabAt(0).select();
        waitFor(() -> listed(birthdays).contains("Asha Rao"));
        assertFalse(listed(birthdays).contains("Meera Iyer"));
    }

    /** The names the celebration list shows once laid out. */
    public static java.util.List<String> listed(BirthdayActivity birthdays) {
        layout(birthdays.recyclerView);
        return texts(birthdays.recyclerView);
    }

    @Test
    public void ratingDashboardIsStoredShownAndCachedOffline() {
        signIn();
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitFor(() -> dashboard.dashboardAdapter != null);
        // Three dashboard rows are stored, and the adapter shows two items.
        assertEquals(3, HomeTest.count(DashboardContract.CONTENT_URI, null));
        assertEquals(2, dashboard.dashboardAdapter.getItemCount());
        assertTrue(texts(dashboard).contains("Quarterly review"));

        goOffline();
        // Offline, a new screen fills its items from the stored rows.
        DashboardActivity offline = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertEquals(2, offline.dashboardItems.size());
    }

    @Test
    public void dashboardErrorLayoutRetries() {
        // This user has no dashboard in the seed at first, so the screen shows its empty layout.
        signIn("ravi@example.com", PASSWORD);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitFor(() -> dashboard.emptyLayout.getVisibility() == View.VISIBLE);
        // The seed gains a dashboard under 102, copied from 101, and retry then fetches it and
        // shows the list.
        backend.seed.getAsJsonObject("dashboards").add("102", backend.seed.getAsJsonObject("dashboards").get("101"));
        dashboard.emptyRefreshButton.performClick();
        waitFor(() -> dashboard.dashboardAdapter != null && dashboard.recyclerView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void forumSearchNeedsTwoCharactersPagesAndTakesBackTheOpenedPost() {
        signIn();
        DiscussionForumSearchActivity search = Robolectric.buildActivity(DiscussionForumSearchActivity.class,
                new Intent().putExtra("moduleId", "5").putExtra("title", "Discussion Forum")).setup().get();
        search.searchEditText.setText("p");
        search.searchButton.performClick();
        // A single character sends no search request.
        assertNull(requestStartingWith("POST /api/discussion-forum/search"));

        search.searchEditText.setText("password");
        search.searchButton.performClick();
        waitFor(() -> search.adapter.items.size() == 2);
        assertTrue(requestStartingWith("POST /api/discussion-forum/search").contains("\"SearchText\":\"password\""));
        // Loading more asks from id 2 onward and marks the adapter as having no more data.
        search.loadMoreData(search.items, false, false);
        waitFor(() -> search.adapter.noMoreData && String.valueOf(backend.requests).contains("\"FromID\":\"2\""));

        search.openDetails(search.adapter.items.get(0));
        // The details screen is started for a result, so the like made there can come back to the
        // list.
        Intent open = Shadows.shadowOf(search).getNextStartedActivityForResult().intent;
        DiscussionForumDetailsActivity details = Robolectric.buildActivity(DiscussionForumDetailsActivity.class, open).setup().get();
        details.findViewById(R.id.like_button).performClick();
        waitForRequest("POST /api/broadcast/action");
        details.onBackPressed();
        // The result intent of the details screen is handed back by hand, and it marks the first
        // item as liked.
        Shadows.shadowOf(search).receiveResult(open, Activity.RESULT_OK, Shadows.shadowOf(details).getResultIntent());
        assertTrue(search.adapter.items.get(0).isLiked());
    }

    /** Stores the announcement with its file, as a push or a sync does. */
    public static void storeAnnouncement(AppTestBase test) {
        // Wraps broadcast 501 for employee 101 and stores it with its file, so screens that read
        // the provider can find it.
        DataSaver.store(test.backend.decorate(test.backend.findBroadcast("501"), "101"), ApplicationLoader.getInstance().getContentResolver());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageDetailShowsDownloadsMarksReadLikesSharesAndOpensTheLink() {
        openMain();
        storeAnnouncement(this);
        GifDetailActivity detail = Robolectric.buildActivity(GifDetailActivity.class,
                new Intent().putExtra("universal_object", NotificationCenterFragment.findUniversal("6", "501")).putExtra("category", "mobcast")).setup().get();
        assertTrue(texts(detail).contains("Safety week"));
        assertTrue(detail.findViewById(2131361913) instanceof android.widget.FrameLayout);
        // The image is downloaded to its local path.
        waitFor(() -> new File(CommonUtils.getLocalPath("https://portal.example/files/welcome.png")).exists());
        waitForRequest("POST /api/broadcast/action {\"EmployeeID\":\"101\"");
        // Opening the detail posts a read action, action 1.
        assertTrue(requestStartingWith("POST /api/broadcast/action").contains("\"ActionID\":\"1\""));

        // a colleague likes it meanwhile: a pull shows their like, and the user's adds to it
        backend.actions.add(com.google.gson.JsonParser.parseString(
                "{\"EmployeeID\":\"102\",\"BroadcastID\":\"501\",\"ActionID\":\"2\",\"ActionValue\":\"1\"}").getAsJsonObject());
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = detail.findViewById(R.id.swiperefreshlayout);
        pull(swipe);
        // The pull brings in the other like, and the user's own tap raises the count from 1 to 2.
        waitFor(() -> "1".equals(text(detail, R.id.text_like_count)));
        detail.findViewById(R.id.text_like_count).performClick();
        assertEquals("2", text(detail, R.id.text_like_count));
        // The like is stored locally, and the backend's like total reaches 2.
        assertEquals(1, HomeTest.count(AwardProvider.CONTENT_URI, "_broadcastid=? AND _islike=?", "501", "true"));
        waitFor(() -> backend.total("501", "2") == 2);

        androidx.viewpager.widget.ViewPager pager = detail.findViewById(R.id.view_pager);
        waitFor(() -> pager.getAdapter() != null);
        androidx.fragment.app.Fragment page = (androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, 0);
        // finishUpdate commits the page's fragment transaction, without which the page view is
        // never created.
        pager.getAdapter().finishUpdate(pager);
        waitFor(() -> page.getView() != null);
        page.getView().performClick();
        // Tapping the page opens the full-screen gallery at the position of that page, 0.
        Intent gallery = nextScreen(detail);
        assertEquals(GifFullScreenActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(0, gallery.getIntExtra("position", -1));

        detail.findViewById(R.id.button_read_more).performClick();
        Intent web = nextScreen(detail);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // Read more opens a web view with the file's link.
        assertEquals("https://portal.example/files/welcome.png", web.getStringExtra("link"));

        // offline, a pull only stops its spinner
        goOffline();
        pull(swipe);
        // Offline, the pull only stops its spinner.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void fullScreenGalleryMarksTheCourseFileReadAndGoesToTheNextStep() {
        openMain();
        storeAnnouncement(this);
        Universal universal = NotificationCenterFragment.findUniversal("6", "501");
        ArrayList<Course> courses = new ArrayList<>();
        // Two course steps are built, one for each file id, and the gallery opens on the first.
        for (String fileId : new String[]{"9001", "9002"}) {
            Course course = new Course();
            course.mFileID = fileId;
            course.mName = "Step " + fileId;
            courses.add(course);
        }
        GifFullScreenActivity gallery = Robolectric.buildActivity(GifFullScreenActivity.class, new Intent()
                .putExtra("universal_object", universal).putParcelableArrayListExtra("object", universal.getmArrayListFileInfo())
                .putParcelableArrayListExtra("course", courses).putExtra("position", 0)
                .putExtra("category", "training").putExtra("moduleId", "6")).setup().get();
        // Showing position 0 marks file 9001 as read in the provider and posts a file action.
        assertEquals(1, HomeTest.count(FileProviderContract.CONTENT_URI, "_fileid=? AND _isread=?", "9001", "true"));
        waitForRequest("POST /api/file/action");
        gallery.findViewById(R.id.tv_next_step).performClick();
        Intent next = Shadows.shadowOf(gallery).getNextStartedActivity();
        // Next step starts the gallery at position 1 and finishes this one.
        assertEquals(1, next.getIntExtra("position", -1));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void managerDashboardChartsMonthPickerAndDetails() {
        openMain();
        ManagerCourseCompletionDashboard dashboard = Robolectric.buildActivity(ManagerCourseCompletionDashboard.class,
                new Intent().putExtra("moduleId", "4").putExtra("title", "Course Completion")).setup().get();
        waitFor(() -> "Dec-2025".equals(text(dashboard, R.id.month_year_view)));
        // The self score is 50, and the team section is shown.
        assertEquals("50", text(dashboard, R.id.self_nps));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.team_section).getVisibility());

        dashboard.findViewById(R.id.month_year_view).performClick();
        // The month picker's second entry asks for the month before.
        pickItem(1);
        waitForRequest("POST /api/manager-dashboard {\"MonthYear\":\"Nov-2025\"");

        dashboard.findViewById(R.id.team_card).performClick();
        Intent team = Shadows.shadowOf(dashboard).getNextStartedActivity();
        // The team card opens the details with the team list as JSON.
        assertEquals("Team", team.getStringExtra("fromSelfOrTeam"));
        assertTrue(team.getStringExtra("teamListJson").contains("Meera Iyer"));
    }

    /** Picks an entry of the list dialog on screen. */
    public static void pickItem(int index) {
        // The dialog on screen must be an AlertDialog with a list; the click goes through a real
        // row view so that its listener runs.
        android.widget.ListView list = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
    }

    /**
     * Throws a ClassCastException unless the view with that id is a TextView.
     */
    public static String text(android.app.Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void managerDetailsFilterByStatusPickAMemberAndSendReminders() {
        openMain();
        // two members share a name
        String team = "[{\"EmployeeID\":\"102\",\"EmployeeName\":\"Ravi Kumar\"},{\"EmployeeID\":\"103\",\"EmployeeName\":\"Meera Iyer\"},"
                + "{\"EmployeeID\":\"104\",\"EmployeeName\":\"Meera Iyer\"}]";
        ManagerCourseCompletionDetailView details = Robolectric.buildActivity(ManagerCourseCompletionDetailView.class, new Intent()
                .putExtra("fromSelfOrTeam", "Team").putExtra("monthYear", "Dec-2025").putExtra("moduleId", "4")
                .putExtra("teamListJson", team)).setup().get();
        waitForRequest("POST /api/manager-dashboard/details");
        // With no member picked, the details ask for the first member, 102.
        assertTrue(requestStartingWith("POST /api/manager-dashboard/details").contains("\"TeamMemberID\":\"102\""));
        waitFor(() -> texts(details).contains("Product basics: part 1"));
        assertEquals(1, details.courseList.size());

        details.findViewById(R.id.tv_status).performClick();
        // Status entry 2 filters the shown courses to "In Progress", and one course remains.
        pickItem(2);
        assertEquals("In Progress", text(details, R.id.tv_status));
        assertEquals(1, details.adapter.getItemCount());

        // the first of the two, whose course is pending, shown under the status still chosen
        backend.requests.clear();
        details.findViewById(R.id.tv_team_list).performClick();
        pickItem(1);
        waitForRequest("POST /api/manager-dashboard/details");
        // Team entry 1 is the first of the two members who share a name, 103.
        assertTrue(requestStartingWith("POST /api/manager-dashboard/details").contains("\"TeamMemberID\":\"103\""));
        waitFor(() -> details.courseList.size() == 1 && "Pending".equals(details.courseList.get(0).getStatus()));
        // That member's only course is pending, so the "In Progress" filter still chosen shows
        // nothing.
        assertEquals(0, details.adapter.getItemCount());

        details.findViewById(R.id.tv_send_reminder).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        waitFor(() -> backend.reminders.size() == 1);
        // The confirmed reminder names course 611 and member 103.
        assertEquals("[\"611\"]", backend.reminders.get(0).get("BroadcastIDs").toString());
        assertEquals("103", backend.reminders.get(0).get("TeamMemberID").getAsString());
    }
}
