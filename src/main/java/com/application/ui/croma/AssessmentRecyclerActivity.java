/*
 * Shows the question-bank assessments as a list that is filled first from the local content
 * provider and then kept current from the server. On start it drops expired rows, reads the cached
 * rows into the shared assessments list and builds the adapter. It then schedules fetches: a
 * silent newer-items fetch when the list has rows, and an older-items fetch when it has fewer than
 * three. FetchAssessmentsTask runs the HTTP call off the main thread. On success, saveResponse
 * writes assessment, question and option rows through three content URIs, then
 * loadAssessmentsFromDb rebuilds or extends the list. The loadingMore flag gates paging and the
 * toolbar refresh, a refresh is followed by a statistics sync that updates counts, and onResume
 * re-reads the last opened row from the database.
 */
package com.application.ui.croma;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.R;
import com.application.beans.Assessment;
import com.application.beans.AssessmentFileInfo;
import com.application.ui.activity.MotherActivity;
import com.application.ui.activity.SearchActivity;
import com.application.ui.view.MaterialRippleLayout;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.fastaccess.permission.base.PermissionHelper;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import unnamed.AssessmentAdapter;
import unnamed.AssessmentContract;
import unnamed.AssessmentItemAnimator;
import unnamed.BaseActivity;
import unnamed.CommonUtils;
import unnamed.HttpHelper;
import unnamed.Logger;
import unnamed.MenuHelper;
import unnamed.ProgressDialog;
import unnamed.QuizContract;
import unnamed.QuizOptionContract;
import unnamed.ScreenTracker;
import unnamed.StatisticsSyncTask;
import unnamed.ActivityUtils;
import unnamed.ApiRequestBodies;

/**
 * Lists the question bank assessments.
 */

public class AssessmentRecyclerActivity extends BaseActivity {
    /**
     * Serves as the log tag for every caught exception and is also handed to the HTTP helper and
     * the statistics sync task.
     */
    public static final String TAG = AssessmentRecyclerActivity.class.getSimpleName();

    /**
     * Set to this activity in initViews and used as the Context for the adapter, the dividers, the
     * sync task and the intents that open other screens.
     */
    public Activity activity;
    public ObservableRecyclerView recyclerView;
    public AssessmentAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * The list behind the adapter. It stays null until a cursor with rows is parsed, which is why
     * most fetch and refresh paths check it for null and size first. parseAssessmentCursor
     * replaces it with a new list unless it is appending, so an existing adapter is given the new
     * list through setItems.
     */
    public ArrayList<Assessment> assessments;
    /**
     * A snapshot refreshed on every scroll event and used only to detect that the last row has
     * come into view.
     */
    public int visibleItemCount, totalItemCount, firstVisibleItem;
    /**
     * loadingMore is set before an older-items fetch or a toolbar refresh and cleared when one
     * completes, so scrolling cannot start a second page request while one is pending.
     * fromNotification makes every exit path reopen MotherActivity.
     */
    public boolean loadingMore = false, fromNotification = false, showTraining = false;
    /**
     * Stays "-1" unless the launching intent carries a moduleId extra. It is written into every
     * saved assessment row and passed on to the course screen and the statistics sync.
     */
    public String moduleId = "-1";

    public Intent intent;
    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefresh;
    public FrameLayout emptyContainer;
    public View emptyView;
    public AppCompatTextView emptyTitle, emptyMessage, titleView;
    public ProgressWheel progressWheel;
    public ImageView refreshIcon, backButton;
    public AppCompatButton actionButton;
    /**
     * The time of the last accepted item tap and of the current tap, used by the item click
     * listener to drop taps that come within 600 ms of each other.
     */
    public long lastClickTime = 0, previousClickTime = 0;

    /**
     * Created only when ActivityUtils reports that runtime permissions are needed. The permission
     * callbacks below forward to it.
     */
    public PermissionHelper permissionHelper;

    /**
     * The order of the steps matters. Intent extras are read first so that moduleId and
     * fromNotification are set before any data is saved. bindViews must run before initViews,
     * because initViews attaches the back button listener and can already trigger a fetch.
     * setupActionButton styles a button that initViews only then finds. loadInitialData relies on
     * the list that initViews loaded from the cache.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_recycler);
        initActivity();
        readIntentExtras();
        bindViews();
        initViews();

        requestStoragePermission();

        ApplicationLoader.getInstance().getPreferenceStore().load();

        setupActionButton();

        loadInitialData();

        setupNavigation();
    }

    /**
     * Finds the toolbar, title and back button, and makes the toolbar the action bar so that
     * onCreateOptionsMenu and onOptionsItemSelected act on it.
     */
    public final void bindViews() {
        try {
            toolbar = findViewById(2131364130);
            titleView = findViewById(2131364143);
            // The title text comes from the module-title lookup for "QuestionBank", the same key
            // used for the empty-state texts.
            titleView.setText(CommonUtils.getModuleTitle("QuestionBank"));
            backButton = findViewById(2131364124);
            setSupportActionBar(toolbar);
        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    public final void setupNavigation() {
        try {
            MenuHelper.getInstance(this).setupToolbar(this, this, toolbar);
        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    /**
     * Builds the first view of the list from the database alone, before any network call. Any
     * exception is logged, which leaves the list null and the screen as it was.
     */
    public final void loadCachedData() {
        try {

            // Expired rows are removed before the query so that an expired assessment is never
            // shown from the cache.
            deleteExpiredRows();

            Cursor cursor = getContentResolver().query(AssessmentContract.CONTENT_URI, null, null, null, "_assessment_unix_timestamp DESC");

            if (cursor != null && cursor.getCount() > 0) {

                // With both flags false the list is rebuilt from scratch. Its final order comes
                // from AssessmentIdComparator, not from the timestamp order of the query.
                parseAssessmentCursor(cursor, false, false);

                if (assessments.size() > 0) {
                    setupRecyclerView();
                } else {
                    showEmptyState();
                }

            } else {
                // An empty table shows the empty state and then triggers the action button's click
                // listener. That listener was attached by initListeners earlier in initViews, so
                // this click starts a refresh fetch with page 20.
                showEmptyState();

                actionButton.performClick();
            }

            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    /**
     * Deletes every row whose expiry millis lie before now. Rows saved without an expiry keep a
     * NULL in that column, and in SQL a comparison with NULL is never true, so those rows are
     * kept.
     */
    public final void deleteExpiredRows() {

        long currentTime = System.currentTimeMillis();

        getContentResolver().delete(AssessmentContract.CONTENT_URI, "_assessment_time_formatted<?", new String[]{String.valueOf(currentTime)});
    }

    /**
     * If the cache gave rows, it starts a silent refresh for newer items. If it gave one or two
     * rows, it also asks for older items with page -1, which anchors on the last item in the list.
     * When the cache was empty the list is still null and neither branch runs; loadCachedData has
     * already started a fetch in that case.
     */
    public final void loadInitialData() {
        try {

            if (assessments != null && assessments.size() > 0) {
                fetchAssessments(true, true, 0, true);
            }

            if (assessments != null && assessments.size() < 3) {
                fetchAssessments(true, false, -1, false);
            }

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    /**
     * Finds the list views, installs the layout manager, attaches the listeners and then loads the
     * cache. Any failure stops the remaining steps and is only logged.
     */
    public final void initViews() {
        try {
            activity = this;
            recyclerView = findViewById(R.id.recycler);
            // Inflated without a parent and handed to the adapter when it is built.
            emptyView = LayoutInflater.from(activity).inflate(R.layout.recycler_empty, null);
            swipeRefresh = findViewById(R.id.refresh_layout);
            emptyContainer = findViewById(R.id.empty_container);
            emptyTitle = findViewById(R.id.empty_title);
            emptyMessage = findViewById(R.id.empty_message);
            actionButton = findViewById(R.id.action_button);

            setupExtras();

            layoutManager = new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);

            // Resets the stored last-opened position, so that the first onResume's
            // refreshSelectedItem finds no valid index and changes nothing.
            ApplicationLoader.getInstance().getPreferenceStore().setLastOpenedPosition("-1");

            // Listeners must exist before loadCachedData, which may call performClick on the
            // action button. The item click and scroll listeners are skipped here while the
            // adapter is still null; later calls from onResume and loadAssessmentsFromDb attach
            // them once an adapter exists.
            initListeners();

            loadCachedData();

            setSwipeColors();

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    public final void setupExtras() {

    }

    public final void setSwipeColors() {

        try {
            // The refresh spinner cycles through these five colours while it is shown.
            swipeRefresh.setColorSchemeColors(
                    Color.parseColor("#FD3F1F"),
                    Color.parseColor("#FFCD00"),
                    Color.parseColor("#8F46AD"),
                    Color.parseColor("#02B86B"),
                    Color.parseColor("#008CED"));

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    public final void initListeners() {
        setupRecyclerClickListener();
        setupScrollListener();
        setRefreshListener();
        setClickListeners();
    }

    /**
     * Hides the list and shows the empty container with module-specific texts. The assessments
     * list itself is not cleared.
     */
    public final void showEmptyState() {

        try {
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);

            emptyTitle.setText(getResources().getString(R.string.message_empty_list)+" "+CommonUtils.getModuleTitle("QuestionBank"));
            emptyMessage.setText(getResources().getString(R.string.sub_message_empty_list)+" "+CommonUtils.getModuleTitle("QuestionBank")+", it will show up here.");

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    public final void setRefreshListener() {

        try {

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull-to-refresh on an empty list starts no fetch and stops its spinner.
                    if (assessments != null && assessments.size() > 0) {
                        // Swaps the toolbar refresh icon for the progress wheel. onPostExecute
                        // swaps them back when the fetch ends.
                        refreshIcon.setVisibility(View.GONE);
                        progressWheel.setVisibility(View.VISIBLE);

                        // A visible refresh for newer items. Failures show an error message, and
                        // completion starts the statistics sync.
                        fetchAssessments(true, true, 0, false);
                    } else {
                        swipeRefresh.setRefreshing(false);
                    }
                }
            });

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    public final void setClickListeners() {
        try {

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Fetches as a refresh. buildAssessmentUrl ignores the page on a refresh: with
                    // a null list it requests the base URL, otherwise it requests items newer than
                    // the first list item.
                    fetchAssessments(true, true, 20, false);
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity is finished first. When it was opened from a notification,
                    // MotherActivity is then started so that the user lands on the home screen
                    // instead of leaving the app.
                    finish();

                    ActivityUtils.animateExit(AssessmentRecyclerActivity.this);

                    if (fromNotification) {
                        Intent intent = new Intent(AssessmentRecyclerActivity.this, MotherActivity.class);
                        intent.putExtra("isFromNotification", fromNotification);
                        startActivity(intent);
                    }
                }
            });

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    public final void setupActionButton() {
        try {
            applyButtonStyle(actionButton);

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    /**
     * Attached only once an adapter exists. The listener drives both pull-to-refresh availability
     * and paging.
     */
    public final void setupScrollListener() {

        try {
            if (adapter != null) {

                recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        // Pull-to-refresh is allowed only when the first visible child's top is at
                        // or below the list's top edge, meaning the list is scrolled fully up. An
                        // empty list counts as 0 and enables it.
                        int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                        swipeRefresh.setEnabled(topRowVerticalPosition >= 0);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        visibleItemCount = layoutManager.getChildCount();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                        if (!loadingMore && assessments != null && assessments.size() > 2) {
                            // For example, with 5 rows visible, the first at index 15 and 20 in
                            // total, 5 + 15 >= 20 starts a page fetch. Lists of two items or fewer
                            // never page.
                            if (visibleItemCount + firstVisibleItem >= totalItemCount) {

                                loadingMore = true;
                                // Sets the flag before the fetch. The page fetch is a non-refresh
                                // request with page 20, which anchors the URL on the
                                // second-to-last list item.
                                fetchAssessments(true, false, 20, false);
                            }
                        }
                    }
                });
            }

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    /**
     * Asks for external storage write access when runtime permissions apply. The outcome arrives
     * through onRequestPermissionsResult and the PermissionHelper callbacks below.
     */
    public final void requestStoragePermission() {
        try {
            if (ActivityUtils.needsRuntimePermissions()) {
                permissionHelper = PermissionHelper.getInstance(this);
                permissionHelper.setForceAccept(false);

                permissionHelper.request("android.permission.WRITE_EXTERNAL_STORAGE");
            }

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    /**
     * One network fetch of assessments. The request runs in doInBackground, and all list and UI
     * changes happen in onPostExecute on the main thread.
     */
    public class FetchAssessmentsTask extends AsyncTask<Void, Void, Void> {

        public ProgressDialog progressDialog;
        public boolean requestSucceeded = true;
        public String responseBody;
        /**
         * isRefresh selects newer versus older items, page selects which list item anchors an
         * older-items request, and silent hides error messages and the sync spinner.
         */
        public boolean isRefresh = false, silent = false;
        public int page;

        public FetchAssessmentsTask(boolean showProgress, boolean isRefresh, int page, boolean silent) {

            this.isRefresh = isRefresh;
            this.page = page;
            this.silent = silent;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            // The processing dialog is shown for every fetch, silent ones included. The silent
            // flag affects only messages and the sync spinner.
            progressDialog = new ProgressDialog(AssessmentRecyclerActivity.this);
            progressDialog.setMessage(ApplicationLoader.getAppContext().getResources().getString(R.string.processing_message));
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {

            try {

                // buildAssessmentUrl performs the GET request itself and returns the response
                // body, not a URL.
                responseBody = buildAssessmentUrl(isRefresh, page);
                requestSucceeded = CommonUtils.isValidResponse(responseBody);

            } catch (Exception ex) {
                Logger.log(TAG, ex);

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void s) {
            super.onPostExecute(s);

            try {

                if (requestSucceeded) {

                    loadingMore = false;
                    // The flag is passed inverted. A refresh task reaches saveResponse with false
                    // and so rebuilds the whole list from the table. An older-items task passes
                    // true, which makes loadAssessmentsFromDb append rows instead.
                    saveResponse(responseBody, !isRefresh, silent);

                } else {

                    if (isRefresh) {
                        // A failed refresh leaves the toolbar refresh free for another try.
                        loadingMore = false;
                        if (!silent) {
                            ActivityUtils.showMessage(AssessmentRecyclerActivity.this, CommonUtils.getErrorMessage(responseBody));
                        }
                    } else {
                        // A failed older-items fetch leaves loadingMore true, so scrolling will
                        // not request the page again until a refresh or a later successful fetch
                        // clears the flag.
                        loadingMore = true;
                    }
                }

                if (isRefresh) {
                    // The statistics sync follows every refresh, whether or not the refresh
                    // succeeded.
                    syncRemote(silent);
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }

                // Restores the toolbar refresh icon that onRefresh or refreshList hid.
                refreshIcon.setVisibility(View.VISIBLE);
                progressWheel.setVisibility(View.GONE);

            } catch (Exception ex) {
                Logger.log(TAG, ex);
            }
        }
    }

    /**
     * The single entry point for all server fetches. It checks connectivity before creating a
     * task.
     */
    public final void fetchAssessments(boolean showProgress, boolean isRefresh, int page, boolean silent) {

        try {
            if (CommonUtils.isNetworkAvailable()) {
                if (ActivityUtils.supportsParallelExecution()) {
                    // When ActivityUtils reports support for parallel execution, the task runs on
                    // the shared thread pool instead of the serial default executor.
                    new FetchAssessmentsTask(showProgress, isRefresh, page, silent)
                            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    new FetchAssessmentsTask(showProgress, isRefresh, page, silent).execute();
                }
            } else {
                // Silent fetches fail quietly when offline. All others show the no-connection
                // message. A refresh stops its spinner and frees the toolbar refresh.
                if (isRefresh) {
                    loadingMore = false;
                    swipeRefresh.setRefreshing(false);
                }
                if (!silent) {
                    ActivityUtils.showMessage(AssessmentRecyclerActivity.this, getResources().getString(R.string.no_internet_connection));
                }
            }

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    /**
     * Builds the endpoint from the module id and user id, adds a timestamp anchor and a direction,
     * and returns the raw response body. Any exception, such as indexing an empty list, is logged
     * and gives null.
     */
    public String buildAssessmentUrl(boolean isRefresh, int page) {

        try {
            String urlString = "https://portal.example/api/broadcast/posts/" + CommonUtils.getModuleId("QuestionBank") + "/" + ApplicationLoader.getInstance().getPreferenceStore().getUserId();
            // Take a list whose first item has timestamp A, whose second-to-last has Y and whose
            // last has Z. A refresh requests ".../A/newer", or only the base path when the list is
            // null. Page -1 requests ".../Z/older", and any other page requests ".../Y/older".
            urlString = isRefresh ? (assessments != null ? urlString + "/" + assessments.get(0).getmUnixTimeStamp() + "/" + "newer" : urlString) : (page != -1 ? urlString + "/" + assessments.get(assessments.size() - 2).getmUnixTimeStamp() + "/" + "older" : urlString + "/" + assessments.get(assessments.size() - 1).getmUnixTimeStamp() + "/" + "older");

            return HttpHelper.request(0, urlString, new JSONObject(), TAG, "", "");

        } catch (Exception ex) {
            Logger.log(TAG, ex);

            return null;
        }
    }

    /**
     * Parses the "data" array of a valid response and stores each assessment with its courses,
     * questions and options. It then clears expired rows and reloads the list from the database.
     * The third parameter is not read here.
     */
    public final void saveResponse(String responseBody, boolean isRefresh, boolean isManual) {
        try {

            if (CommonUtils.isValidResponse(responseBody)) {

                JSONArray main = new JSONObject(responseBody).getJSONArray("data");

                for (int i = 0; i < main.length(); i++) {

                    try {
                        JSONObject dataObject = main.getJSONObject(i);

                        String parentBroadcastId = dataObject.getString("BroadcastID");
                        String sentDate = dataObject.getString("SentDate");
                        String sentTime = dataObject.getString("SentTime");
                        // AttemptCount is held in this variable. It becomes the assessment's
                        // attempt count, its read flag and every question's attempt count.
                        String isLiked = dataObject.getString("AttemptCount");
                        isLiked = "" + isLiked;

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("_assessment_id", parentBroadcastId);
                        contentValues.put("_assessment_title", dataObject.getString("Title"));
                        contentValues.put("_assessment_by", dataObject.getString("By"));
                        contentValues.put("_assessment_desc", dataObject.getString("Description"));
                        contentValues.put("_assessment_view_count", dataObject.getString("ViewCount"));
                        contentValues.put("_assessment_attempt_count", isLiked);
                        contentValues.put("_assessment_seen_no", dataObject.getString("LikeCount"));
                        contentValues.put("_assessment_date", sentDate);
                        contentValues.put("_assessment_time", sentTime);
                        // The sent date and time are combined by CommonUtils.toUnixTime into a
                        // sortable value. updateCountsFromDb orders by that column.
                        contentValues.put("_assessment_date_formatted", CommonUtils.toUnixTime(sentDate, sentTime));
                        contentValues.put("_assessment_type", "questionbank");
                        contentValues.put("_assessment_module_id", moduleId);
                        // An assessment counts as read once it has any attempts. For example, "3"
                        // stores true and "0" stores false.
                        contentValues.put("_assessment_is_read", !isLiked.equalsIgnoreCase("0"));
                        contentValues.put("_assessment_is_like", dataObject.getString("IsLiked"));
                        contentValues.put("_assessment_is_sharing", dataObject.getString("IsSharing"));
                        contentValues.put("_assessment_unix_timestamp", dataObject.getString("UnixTimestamp"));

                        // May add an expiry value in millis, which deleteExpiredRows and the item
                        // click check later compare with the current time.
                        contentValues = parseAdvancedConfig(contentValues, dataObject);

                        getContentResolver().insert(AssessmentContract.CONTENT_URI, contentValues);

                        try {
                            JSONArray assessmentArray = dataObject.getJSONArray("Courses");

                            for (int j = 0; j < assessmentArray.length(); j++) {
                                try {

                                    JSONObject courseObject = assessmentArray.getJSONObject(j);

                                    String assessprentBroadcastId = courseObject.getString("BroadcastID");

                                    //First delete course questions
                                    getContentResolver().delete(QuizContract.CONTENT_URI, "_training_quiz_id=?", new String[]{assessprentBroadcastId});

                                    JSONArray assessmentQuestionArray = courseObject.getJSONArray("Questions");

                                    for (int k = 0; k < assessmentQuestionArray.length(); k++) {

                                        JSONObject courseQuestionObject = assessmentQuestionArray.getJSONObject(k);

                                        ContentValues courseValues = new ContentValues();
                                        String questionId = courseQuestionObject.getString("QuestionID");

                                        // Each question row links back to its assessment through
                                        // the BroadcastID of the outer item. parseAssessmentCursor
                                        // and getAttemptCount query by that link.
                                        courseValues.put("_training_quiz_course_id", parentBroadcastId);
                                        courseValues.put("_training_quiz_id", assessprentBroadcastId);
                                        courseValues.put("_training_quiz_queid", questionId);
                                        // A "-questionbank" suffix is added to build the unique
                                        // question key, and the option key is built the same way.
                                        courseValues.put("_training_quiz_unique_queid", questionId + "-questionbank");
                                        courseValues.put("_training_type", "questionbank");
                                        courseValues.put("_training_quiz_title", courseObject.getString("Title"));
                                        courseValues.put("_training_quiz_question", courseQuestionObject.getString("Title"));
                                        courseValues.put("_training_quiz_attempt", courseObject.getString("AttemptLimit"));
                                        courseValues.put("_training_quiz_attempt_count", isLiked);
                                        // Records the question's index within its course as text,
                                        // e.g. "0" for the first question.
                                        courseValues.put("_training_quiz_order_id", String.valueOf(k));
                                        courseValues.put("_training_quiz_passing_points", courseObject.getString("PassingPoints"));
                                        courseValues.put("_training_quiz_question_points", courseQuestionObject.getString("Points"));
                                        String duration = "";
                                        duration = courseObject.getString("TimeLimit");

                                        // A JSON null TimeLimit arrives as the text "null" and is
                                        // stored as "0". parseAssessmentCursor's integer parse
                                        // then counts it as no time.
                                        if (!TextUtils.isEmpty(duration) && duration.equalsIgnoreCase("null")) {
                                            duration = "0";
                                        }

                                        courseValues.put("_training_quiz_duration", duration);

                                        try {
                                            // Score fields are read from the assessment, not from
                                            // the course. If they are missing, only these two
                                            // values are skipped and the question is still stored.
                                            courseValues.put("_training_quiz_score", dataObject.getString("PointsScored"));
                                            courseValues.put("_training_quiz_score_percent", dataObject.getString("PointsScoredInPercent"));

                                        } catch (Exception ex) {
                                            Logger.log(TAG, ex);
                                        }

                                        JSONObject objectType = courseQuestionObject.getJSONObject("Type");
                                        String typeId = objectType.getString("TypeID");

                                        courseValues.put("_training_quiz_type_id", typeId);
                                        courseValues.put("_training_quiz_type_name", objectType.getString("Name"));
                                        courseValues.put("_training_quiz_type_element", objectType.getString("Element"));
                                        courseValues.put("_training_min", objectType.getString("MinValue"));
                                        courseValues.put("_training_max", objectType.getString("MaxValue"));

                                        ArrayList<String> arrayList = new ArrayList<>();

                                        // Types other than 6 and 7 keep the answer as is
                                        if (!typeId.equalsIgnoreCase("6") && !typeId.equalsIgnoreCase("7")) {
                                            courseValues.put("_training_quiz_answer", courseQuestionObject.getString("Answers"));
                                        }

                                        //Save options too
                                        if (typeId.equalsIgnoreCase("6") || typeId.equalsIgnoreCase("7")) {

                                            JSONArray optionsArray = courseQuestionObject.getJSONArray("Answers");

                                            for (int l = 0; l < optionsArray.length(); l++) {

                                                JSONObject courseOptionsObject = optionsArray.getJSONObject(l);
                                                ContentValues courseOptionValues = new ContentValues();

                                                String optionId = courseOptionsObject.getString("AnswerID");

                                                courseOptionValues.put("_training_id", parentBroadcastId);
                                                courseOptionValues.put("_training_option_id", optionId);
                                                courseOptionValues.put("_training_option_queid", questionId);
                                                courseOptionValues.put("_training_option_unique_queid", optionId + "-questionbank");
                                                courseOptionValues.put("_training_type", "questionbank");
                                                courseOptionValues.put("_training_option_option", courseOptionsObject.getString("Title"));

                                                // IsCorrect is read as a string and parsed, so only
                                                // a case-insensitive "true" marks an option correct.
                                                boolean isAnswerCount = Boolean.parseBoolean(courseOptionsObject.getString("IsCorrect"));

                                                if (isAnswerCount) {
                                                    arrayList.add(optionId);
                                                }

                                                getContentResolver().insert(QuizOptionContract.CONTENT_URI, courseOptionValues);

                                            }

                                        }

                                        if (arrayList.size() > 0) {
                                            String commaSeperated = StringUtils.join(arrayList, ",");
                                            // For example, options A1 and A3 marked correct are
                                            // stored as "A1,A3". Questions with no correct option
                                            // get no value in this column.
                                            courseValues.put("_training_correct_option", commaSeperated);
                                        }

                                        Uri courseUri = getContentResolver().insert(QuizContract.CONTENT_URI, courseValues);

                                        Logger.log(TAG, "inserted " + courseUri);

                                    }

                                } catch (Exception ex) {
                                    // A failure in one course skips that course's remaining
                                    // questions, while the other courses are still processed.
                                    Logger.log(TAG, ex);
                                }
                            }

                        } catch (Exception ex) {
                            Logger.log(TAG, ex);
                        }

                    } catch (Exception ex) {
                        Logger.log(TAG, ex);
                        // A failure in an assessment's own fields stops the loop, so later items
                        // in the response are not saved. Items saved before it stay in the table.
                        break;
                    }

                }

                // Runs again after the insert, so a newly received item whose expiry has already
                // passed is removed before the list is loaded.
                deleteExpiredRows();

                loadAssessmentsFromDb(isRefresh ? -786 : 0, "QuestionBank");
            }

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }

    }

    /**
     * Scans AdvancedConfigurations for the first "content-expiry" entry and stores its value as
     * expiry millis. If the key is absent, null or fails to parse, the values are returned without
     * an expiry.
     */
    public final ContentValues parseAdvancedConfig(ContentValues contentValues, JSONObject dataObject) {

        try {

            if (dataObject.has("AdvancedConfigurations")) {

                String configString = "" + dataObject.get("AdvancedConfigurations");

                // A JSON null becomes the text "null" when concatenated, so this check skips the
                // array parse for null configurations.
                if (!TextUtils.isEmpty(configString) && !configString.equalsIgnoreCase("null") && !("" + dataObject.get("AdvancedConfigurations")).equalsIgnoreCase("null")) {

                    JSONArray advancedArray = dataObject.getJSONArray("AdvancedConfigurations");

                    for (int i = 0; i < advancedArray.length(); i++) {

                        JSONObject configObject = advancedArray.getJSONObject(i).getJSONObject("ConfigurationID");
                        String currentType = configObject.getString("ConfigurationType");

                        if (currentType.equalsIgnoreCase("content-expiry")) {

                            String currentValue = advancedArray.getJSONObject(i).getString("ConfigurationValue");

                            if (!TextUtils.isEmpty(currentValue)) {
                                contentValues.put("_assessment_time_formatted", CommonUtils.parseExpiryMillis(currentValue));
                            }

                            // Only the first content-expiry entry is used, even when several are
                            // present.
                            break;
                        }
                    }
                }
            }

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }

        return contentValues;
    }

    /**
     * Orders assessments by numeric id, largest first. It returns 1 only when the first id is
     * smaller, so equal ids and unparsable ids give -1.
     */
    public class AssessmentIdComparator implements Comparator<Assessment> {
        @Override
        public int compare(Assessment f1, Assessment f2) {

            int sortOrder = -1;
            try {
                int moduleId1 = Integer.parseInt(f1.getmId());
                int moduleId2 = Integer.parseInt(f2.getmId());
                if (moduleId1 < moduleId2) {
                    sortOrder = 1;
                } else {
                    sortOrder = -1;
                }

            } catch (Exception ex) {
                Logger.log(TAG, ex);
            }

            return sortOrder;

        }
    }

    /**
     * Reads whether the screen was opened from a notification and which module it serves. A
     * missing moduleId extra keeps "-1".
     */
    public final void readIntentExtras() {

        intent = getIntent();

        if (intent != null) {
            try {

                fromNotification = intent.getBooleanExtra("isFromNotification", false);

                if (intent.hasExtra("moduleId")) {
                    moduleId = intent.getStringExtra("moduleId");
                }

            } catch (Exception ex) {
                Logger.log(TAG, ex);
            }
        }
    }

    /**
     * Load the list of assessments from the device database
     *
     * @param position -786 appends older items, -1 puts the items at the top of the list
     * @param category Category of the posts to load
     */
    public void loadAssessmentsFromDb(int position, String category) {

        try {

            if (category.equalsIgnoreCase("QuestionBank")) {

                boolean isAppend = false;
                boolean isNew = false;
                Cursor cursor;

                // The append case loads only rows whose id is below the last list item's id, in
                // timestamp order. The new rows are then added after the existing list.
                if (position == -786) {
                    isAppend = true;
                    cursor = getContentResolver().query(AssessmentContract.CONTENT_URI, null, "_assessment_id<?", new String[]{assessments.get(assessments.size() - 1).getmId()}, "_assessment_unix_timestamp DESC");
                } else {
                    cursor = getContentResolver().query(AssessmentContract.CONTENT_URI, null, null, null, "_assessment_unix_timestamp DESC");
                    // The full-table case rebuilds the list. With -1 each row is inserted at the
                    // front, but the id sort at the end of parseAssessmentCursor decides the final
                    // order in both cases.
                    if (position == -1) {
                        isNew = true;
                    }
                }

                if (cursor != null && cursor.getCount() > 0) {

                    // The spinner is shown while the adapter update waits for its scheduled delay,
                    // and the delayed block hides it again.
                    swipeRefresh.setEnabled(true);
                    swipeRefresh.setRefreshing(true);

                    cursor.moveToFirst();

                    parseAssessmentCursor(cursor, isNew, isAppend);

                    // The adapter update is handed to ActivityUtils.runDelayed with 1000 ms. The
                    // list has already been built, so the cursor can be closed right after
                    // scheduling.
                    ActivityUtils.runDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (adapter != null) {
                                // An existing adapter gets the new list reference and a full range
                                // change.
                                adapter.setItems(assessments);

                                notifyAdapterChanged(-1, true);

                            } else {
                                // Without an adapter, it builds one and re-runs initListeners,
                                // because the item click and scroll listeners are only attached
                                // once an adapter exists.
                                setupRecyclerView();
                                initListeners();
                            }

                            swipeRefresh.setRefreshing(false);

                            // Leaves the empty state when rows have now arrived.
                            if (recyclerView.getVisibility() == View.GONE) {
                                emptyContainer.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 1000L);

                }

                if (cursor != null) {
                    cursor.close();
                }
            }

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    /**
     * Turns each assessment row into an Assessment. The per-assessment quiz totals are gathered
     * from the question table, and the list is sorted by id at the end. The caller must pass a
     * cursor with at least one row, because the do-while reads the first row unconditionally.
     */
    public final void parseAssessmentCursor(Cursor cursor, boolean isNew, boolean isAppend) {
        try {
            int idPos, titlePos, bPos, dPos, datePos, timePos, likePos, viewPos, linkPos, isLikePos, isReadPos, attemptCount, isSharingPos, isDownloadablePos, typePos, expiryDatePos, expiryTimePos, unixTimeStampPos, formattedTimePos;
            idPos = cursor.getColumnIndex("_assessment_id");
            titlePos = cursor.getColumnIndex("_assessment_title");
            bPos = cursor.getColumnIndex("_assessment_by");
            dPos = cursor.getColumnIndex("_assessment_desc");
            datePos = cursor.getColumnIndex("_assessment_date");
            timePos = cursor.getColumnIndex("_assessment_time");
            likePos = cursor.getColumnIndex("_assessment_seen_no");
            viewPos = cursor.getColumnIndex("_assessment_view_count");
            linkPos = cursor.getColumnIndex("_assessment_link");
            isLikePos = cursor.getColumnIndex("_assessment_is_like");
            isReadPos = cursor.getColumnIndex("_assessment_is_read");
            attemptCount = cursor.getColumnIndex("_assessment_attempt_count");
            isSharingPos = cursor.getColumnIndex("_assessment_is_sharing");
            isDownloadablePos = cursor.getColumnIndex("_assessment_is_downloadable");
            typePos = cursor.getColumnIndex("_assessment_type");
            expiryDatePos = cursor.getColumnIndex("_assessment_expiry_date");
            expiryTimePos = cursor.getColumnIndex("_assessment_expiry_time");
            unixTimeStampPos = cursor.getColumnIndex("_assessment_unix_timestamp");
            formattedTimePos = cursor.getColumnIndex("_assessment_time_formatted");

            // Reset if it's fresh data
            if (!isAppend) {
                assessments = new ArrayList<>();
            } else {
                if (assessments == null) {
                    assessments = new ArrayList<>();
                }
            }

            cursor.moveToFirst();

            do {

                Assessment assessment = new Assessment();

                String id = cursor.getString(idPos);
                String date = cursor.getString(datePos);
                String time = cursor.getString(timePos);

                assessment.setmId(id);
                assessment.setmTitle(cursor.getString(titlePos));
                assessment.setmDescription(cursor.getString(dPos));
                assessment.setmBy(CommonUtils.formatBy(cursor.getString(bPos), date, time));
                assessment.setmDate(date);
                assessment.setmTime(time);
                assessment.setmLikeCount(CommonUtils.formatCount(cursor.getString(likePos)));
                assessment.setmViewCount(CommonUtils.formatCount(cursor.getString(viewPos)));
                assessment.setLike(Boolean.parseBoolean(cursor.getString(isLikePos)));

                String isRead = cursor.getString(isReadPos);
                // The read flag is accepted as "1" or "true", because booleans put into
                // ContentValues are stored by SQLite as 1 or 0.
                if (isRead.equalsIgnoreCase("1") || isRead.equalsIgnoreCase("true")) {
                    assessment.setRead(true);
                } else {
                    assessment.setRead(false);
                }

                assessment.setDownloadable(Boolean.parseBoolean(cursor.getString(isDownloadablePos)));
                assessment.setSharing(Boolean.parseBoolean(cursor.getString(isSharingPos)));
                assessment.setmLink(cursor.getString(linkPos));
                assessment.setmExpiryDate(cursor.getString(expiryDatePos));
                assessment.setmExpiryTime(cursor.getString(expiryTimePos));
                assessment.setmFileType(cursor.getString(typePos));
                assessment.setmUnixTimeStamp(cursor.getString(unixTimeStampPos));
                assessment.setmExpiryTimestamp(cursor.getString(formattedTimePos));

                String currentType = cursor.getString(typePos);
                CommonUtils.getCategoryName(currentType);

                // These are totals across the assessment's distinct quizzes. Only the first row
                // seen for each _training_quiz_id is counted.
                int pages, duration, attempts, scoreValue, points, totalPoints;
                pages = duration = attempts = scoreValue = points = totalPoints = 0;

                ArrayList<AssessmentFileInfo> assessmentFileInfos = new ArrayList<>();

                try {

                    // Loads every question-bank question row saved under this assessment's id, in
                    // insertion order.
                    Cursor quizCursor = getContentResolver().query(QuizContract.CONTENT_URI, null, "_training_quiz_course_id=? AND _training_type=?", new String[]{id, "questionbank"}, "_id ASC");

                    if (quizCursor != null && quizCursor.getCount() > 0) {

                        quizCursor.moveToFirst();

                        ArrayList<String> quizArray = new ArrayList<>();

                        do {

                            try {

                                boolean contains = false;

                                String currentKey = quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_id"));

                                // Check whether the course is already in the array
                                if (quizArray.size() > 0) {

                                    for (int n = 0; n < quizArray.size(); n++) {

                                        String currentValue = quizArray.get(n);

                                        if (currentKey.equalsIgnoreCase(currentValue)) {
                                            contains = true;
                                            break;
                                        }
                                    }

                                    // Seems the current key isnt found, insert it
                                    if (!contains) {
                                        quizArray.add(currentKey);
                                    } else {
                                        // In a do-while loop, continue jumps to the moveToNext
                                        // condition, so duplicate quiz rows are skipped without
                                        // ending the loop.
                                        continue;
                                    }

                                    // First object, just add it to the array
                                } else {
                                    quizArray.add(currentKey);
                                }

                                // Attempts
                                try {
                                    String attemptString = quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_attempt_count"));
                                    int attemptInt = Integer.parseInt(attemptString);
                                    attempts += attemptInt;
                                } catch (Exception ex) {
                                    Logger.log(TAG, ex);
                                }

                                // Duration
                                try {
                                    String timeString = quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_duration"));
                                    int timeInt = Integer.parseInt(timeString);
                                    duration += timeInt;
                                } catch (Exception ex) {
                                    Logger.log(TAG, ex);
                                }

                                // Total score
                                try {
                                    String scoreString = quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_score"));
                                    int scoreInt = Integer.parseInt(scoreString);
                                    scoreValue += scoreInt;
                                } catch (Exception ex) {
                                    Logger.log(TAG, ex);
                                }

                                // Attempt limit
                                try {
                                    String pointsString = quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_attempt"));
                                    int pointsInt = Integer.parseInt(pointsString);
                                    points += pointsInt;
                                } catch (Exception ex) {
                                    Logger.log(TAG, ex);
                                }

                                // Question points
                                try {
                                    String totalString = quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_question_points"));
                                    int totalInt = Integer.parseInt(totalString);
                                    totalPoints += totalInt;
                                } catch (Exception ex) {
                                    Logger.log(TAG, ex);
                                }

                            } catch (Exception ex) {
                                Logger.log(TAG, ex);
                            }

                        } while (quizCursor.moveToNext());

                        // The number of distinct quizzes found. For example, rows Q1 (5 points),
                        // Q1 (3 points) and Q2 (4 points) give 2 topics and 9 total points.
                        pages = quizArray.size();
                    }

                    if (quizCursor != null) {
                        quizCursor.close();
                    }

                } catch (Exception ex) {
                    Logger.log(TAG, ex);
                }

                AssessmentFileInfo assessmentFileInfo = new AssessmentFileInfo();
                // For example, 0 gives "0 Topic", 1 gives "1 Topic" and 2 gives "2 Topics".
                assessmentFileInfo.setmPages(pages <= 1 ? pages + " Topic" : pages + " Topics");
                // A summed duration of 0, including all "null" time limits, reads "No Time Limit".
                // Any other total is formatted by CommonUtils.formatDuration.
                assessmentFileInfo.setmDuration(duration == 0 ? "No Time Limit" : CommonUtils.formatDuration(Long.parseLong(String.valueOf(duration))));
                assessmentFileInfo.setmAttempts(String.valueOf(attempts));
                // The summed attempt limit is stored in the file-default field.
                assessmentFileInfo.setmFileIsDefault(String.valueOf(points));
                // For example, a score of 7 out of 9 points reads "7/9 Pts". getQuestionsText
                // later replaces the part before the slash.
                assessmentFileInfo.setmQuestions(scoreValue == 0 ? "0/" + totalPoints + " Pts" : scoreValue + "/" + totalPoints + " Pts");

                assessmentFileInfos.add(assessmentFileInfo);

                assessment.setmFileInfo(assessmentFileInfos);

                if (!isNew) {
                    assessments.add(assessment);
                } else {
                    assessments.add(0, assessment);
                }

            }
            while (cursor.moveToNext());

            // Sorting by id here overrides both the query order and the front-insertion order of
            // the isNew case.
            Collections.sort(assessments, new AssessmentIdComparator());

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    /**
     * Creates the adapter over the current list and installs the animator, the optional animation
     * wrappers and the dividers.
     */
    public final void setupRecyclerView() {
        try {

            adapter = new AssessmentAdapter(activity, assessments, emptyView, showTraining);

            // Add animation to list items when they are created or changed
            AssessmentItemAnimator courseItemAnimator = new AssessmentItemAnimator();
            recyclerView.setItemAnimator(courseItemAnimator);

            recyclerView.setHasFixedSize(false);

            // On supported versions the adapter is wrapped twice for fade and scale effects. Calls
            // to recyclerView.getAdapter() elsewhere therefore return the outer wrapper, while the
            // adapter field keeps the inner adapter.
            RecyclerView.Adapter animatedAdapter = adapter;
            // Wrap the adapter with animation adapters on newer API levels
            if (ActivityUtils.supportsParallelExecution()) {
                animatedAdapter = new AlphaInAnimationAdapter(adapter);
                animatedAdapter = new ScaleInAnimationAdapter(animatedAdapter);
            }

            recyclerView.setAdapter(animatedAdapter);

            // The dividers take their visibility from the adapter, which acts as their visibility
            // provider.
            recyclerView
                    .addItemDecoration(new VerticalDividerItemDecoration.Builder(activity)
                            .color(CommonUtils.getDividerColor())
                            .marginResId(R.dimen.list_view_divider_left)
                            .visibilityProvider(adapter)
                            .build());

            // A horizontal divider is added only when showTraining is set.
            if (showTraining) {

                recyclerView
                        .addItemDecoration(new HorizontalDividerItemDecoration.Builder(activity)
                                .color(CommonUtils.getDividerColor())
                                .marginResId(R.dimen.list_view_divider_left)
                                .visibilityProvider(adapter)
                                .build());
            }

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    /**
     * Sums _training_quiz_attempt_count once per distinct _training_quiz_id, compared ignoring case. An
     * assessment with no question rows returns 0.
     */
    public final int getAttemptCount(String id) {

        int attempt = 0;

        try {
            Cursor quizCursor = getContentResolver().query(QuizContract.CONTENT_URI, null, "_training_quiz_course_id=? AND _training_type=?", new String[]{id, "questionbank"}, "_id ASC");

            if (quizCursor != null && quizCursor.getCount() > 0) {

                quizCursor.moveToFirst();

                ArrayList<String> quizArray = new ArrayList<>();

                do {

                    try {

                        boolean contains = false;

                        String currentKey = quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_id"));

                        // Check whether the course is already in the array
                        if (quizArray.size() > 0) {

                            for (int n = 0; n < quizArray.size(); n++) {

                                String currentValue = quizArray.get(n);

                                if (currentKey.equalsIgnoreCase(currentValue)) {
                                    contains = true;
                                    break;
                                }
                            }

                            // Seems the current key isnt found, insert it
                            if (!contains) {
                                quizArray.add(currentKey);
                            } else {
                                continue;
                            }

                            // First object, just add it to the array
                        } else {
                            quizArray.add(currentKey);
                        }

                        // Attempts
                        String attemptString = quizCursor.getString(quizCursor.getColumnIndex("_training_quiz_attempt_count"));
                        // A non-numeric attempt count lands in the catch block below, which resets
                        // the total to zero and stops the loop.
                        int attemptInt = Integer.parseInt(attemptString);
                        attempt += attemptInt;

                    } catch (Exception ex) {
                        Logger.log(TAG, ex);
                        // A failed row makes the whole count fall back to zero
                        attempt = 0;
                        break;
                    }

                } while (quizCursor.moveToNext());
            }

            if (quizCursor != null) {
                quizCursor.close();
            }

        } catch (Exception ex) {
            Logger.log(TAG, ex);
            return 0;
        }

        return attempt;
    }

    /**
     * Item taps open the course screen for assessments that have not expired. Long taps are given
     * a listener that does nothing.
     */
    public final void setupRecyclerClickListener() {

        try {

            if (adapter != null) {
                adapter.setOnItemClickListener(new AssessmentAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        try {

                            String parentId = assessments.get(position).getmId();

                            try {

                                // For example, after an accepted tap at 1000 ms, a tap at 1400 ms
                                // is ignored and previousClickTime keeps 1000, so a tap at 1700 ms
                                // is accepted.
                                lastClickTime = System.currentTimeMillis();

                                if (lastClickTime - previousClickTime < 600) {
                                    return;
                                }

                                previousClickTime = lastClickTime;
                            } catch (Exception ex) {
                                Logger.log(TAG, ex);
                            }

                            String expiryTimestamp = assessments.get(position).getmExpiryTimestamp();
                            String title = assessments.get(position).getmTitle();

                            // An empty or non-positive expiry means the assessment never expires.
                            // Otherwise the expiry must not be earlier than now. Any other value
                            // shows an expired message instead of opening the course.
                            if (TextUtils.isEmpty(expiryTimestamp) || Long.parseLong(expiryTimestamp) <= 0 || Long.parseLong(expiryTimestamp) >= System.currentTimeMillis()) {

                                // Only taps reported on the title label open the course. Taps on
                                // any other view id do nothing.
                                switch (view.getId()) {

                                    case R.id.title_label:

                                        Intent intent = new Intent(activity, AssessmentCourseActivityCroma.class);
                                        intent.putExtra("category", "QuestionBank");
                                        intent.putExtra("id", parentId);
                                        intent.putExtra("parentBroadcastId", parentId);
                                        intent.putExtra("moduleId", moduleId);

                                        // Stores the tapped index so that onResume can reload this
                                        // row's counts and read state after returning from the
                                        // course screen.
                                        persistLastPosition(position);

                                        startActivity(intent);

                                        ActivityUtils.animateEnter(activity);

                                        break;
                                }
                            } else {
                                ActivityUtils.showMessage(AssessmentRecyclerActivity.this, title + " has content expired!");
                            }

                        } catch (Exception ex) {
                            Logger.log(TAG, ex);
                        }
                    }
                });
            }

            if (adapter != null) {
                adapter.setOnItemLongClickListener(new AssessmentAdapter.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(View view, int position) {
                    }
                });
            }

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }

    }

    public final void persistLastPosition(int position) {

        try {
            ApplicationLoader.getInstance().getPreferenceStore().setLastOpenedPosition(String.valueOf(position));
        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    /**
     * Re-reads one row, the last opened one, from the database and updates its read flag, like
     * state, counts and quiz figures. The stored position is "-1" until an item is opened, so
     * nothing happens before that.
     */
    public final void refreshSelectedItem() {

        try {

            int position = Integer.parseInt(ApplicationLoader.getInstance().getPreferenceStore().getLastOpenedPosition());

            // The stored index may no longer fit the list after a reload. Out-of-range values are
            // ignored.
            if (position >= 0 && position < assessments.size()) {

                if (assessments != null && assessments.size() > 0) {

                    Cursor cursor = getContentResolver().query(AssessmentContract.CONTENT_URI, new String[]{"_assessment_id", "_assessment_is_read", "_assessment_is_like", "_assessment_seen_no", "_assessment_view_count"}, "_assessment_id=?", new String[]{assessments.get(position).getmId()}, null);

                    if (cursor != null && cursor.getCount() > 0) {

                        cursor.moveToFirst();

                        String isRead = cursor.getString(cursor.getColumnIndex("_assessment_is_read"));

                        // The read flag is only ever switched on here, while the like flag follows
                        // the stored value both ways.
                        if (isRead.equalsIgnoreCase("1") || isRead.equalsIgnoreCase("true")) {
                            assessments.get(position).setRead(true);
                        }

                        String isLike = cursor.getString(cursor.getColumnIndex("_assessment_is_like"));

                        if (isLike.equalsIgnoreCase("1") || isLike.equalsIgnoreCase("true")) {
                            assessments.get(position).setLike(true);
                        } else {
                            assessments.get(position).setLike(false);
                        }

                        assessments.get(position).setmLikeCount(CommonUtils.formatCount(cursor.getString(cursor.getColumnIndex("_assessment_seen_no"))));
                        assessments.get(position).setmViewCount(CommonUtils.formatCount(cursor.getString(cursor.getColumnIndex("_assessment_view_count"))));

                        if (assessments.get(position).getmFileType().equalsIgnoreCase("questionbank")) {

                            // The attempts are recomputed from the question rows, and the score
                            // text keeps its existing "/total Pts" part.
                            assessments.get(position).getmFileInfo().get(0).setmAttempts(String.valueOf(getAttemptCount(assessments.get(position).getmId())));

                            assessments.get(position).getmFileInfo().get(0).setmQuestions(getQuestionsText(assessments.get(position).getmId(), position));
                        }

                        notifyAdapterChanged(position, true);
                    }

                    if (cursor != null) {
                        cursor.close();
                    }

                }

            }

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    /**
     * Rebuilds the score text by taking the score of the first matching question row and keeping
     * the "/total Pts" suffix already shown. For example, "0/9 Pts" with a stored score of 7
     * becomes "7/9 Pts".
     */
    public final String getQuestionsText(String id, int position) {

        String defaultPoints = "0";

        try {

            // This query matches the assessment id against _training_quiz_course_id, and only the
            // first matching row's score is used.
            Cursor cursor = getContentResolver().query(QuizContract.CONTENT_URI, null, "_training_quiz_course_id=? AND _training_type=?", new String[]{id, "questionbank"}, null);

            String points = "0";

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                points = cursor.getString(cursor.getColumnIndex("_training_quiz_score"));
            }

            if (cursor != null) {
                cursor.close();
            }

            String pointsTemp = assessments.get(position).getmFileInfo().get(0).getmQuestions();

            // A stored "null" score counts as 0, and an empty score is also replaced by "0" below.
            if (!TextUtils.isEmpty(points) && points.equalsIgnoreCase("null")) {
                points = "0";
            }

            defaultPoints = !TextUtils.isEmpty(points) ? points : "0";
            // lastIndexOf keeps everything from the last slash on. Text without a slash makes
            // substring throw, and the catch returns " Pts".
            points = pointsTemp.substring(pointsTemp.lastIndexOf("/"), pointsTemp.length());

            return defaultPoints + points;

        } catch (Exception ex) {
            Logger.log(TAG, ex);

            return " Pts";
        }
    }

    /**
     * Updates the adapter to show new changes at list item
     *
     * @param position Position in the adapter, -1 for the whole list
     * @param isSingle true to notify a change, false to notify a removal
     */
    public final void notifyAdapterChanged(final int position, final boolean isSingle) {

        try {

            // A Handler made without a Looper is bound to the calling thread's looper. The
            // notification therefore runs after the current message, on that thread.
            Handler uiHandler = new Handler();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    try {

                        if (position != -1 && isSingle) {
                            // Notifications go to the wrapper returned by getAdapter, so the
                            // animation adapters see the change.
                            if (recyclerView.getAdapter().getItemCount() >= position) {
                                recyclerView.getAdapter().notifyItemChanged(position);
                            }
                        } else if (position == -1 && isSingle) {

                            if (adapter == null) {
                                return;
                            }

                            recyclerView.getAdapter().notifyItemRangeChanged(0, adapter.getItemCount());
                        } else if (position != -1 && !isSingle) {
                            // A removal at position 0 is never notified, because the check
                            // requires position > 0.
                            if (recyclerView.getAdapter().getItemCount() >= position && position > 0) {
                                recyclerView.getAdapter().notifyItemRemoved(position);
                            }
                        } else {

                            // This branch, for -1 with isSingle false, redraws the whole list
                            // unless the adapter is empty.
                            if (adapter.getItemCount() <= 0) {
                                return;
                            }

                            recyclerView.getAdapter().notifyItemRangeChanged(0, adapter.getItemCount());
                        }


                    } catch (Exception ex) {
                        Logger.log(TAG, ex);
                    }
                }
            });

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    /**
     * Starts the statistics sync for the module when online and the list has rows. On a successful
     * result it copies the refreshed like and view counts into the list and then stops the
     * spinner.
     */
    public final void syncRemote(boolean silent) {

        try {

            if (CommonUtils.isNetworkAvailable() && assessments != null && assessments.size() > 0) {

                // Non-silent syncs show the pull-to-refresh spinner until the result callback
                // hides it.
                if (!silent) {
                    if (!swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(true);
                    }
                }

                StatisticsSyncTask assessmentFetchTask = new StatisticsSyncTask(activity, "QuestionBank", moduleId, ApiRequestBodies.buildModuleBroadcastsPayload("QuestionBank"), TAG);

                if (ActivityUtils.supportsParallelExecution()) {
                    assessmentFetchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    assessmentFetchTask.execute();
                }

                assessmentFetchTask.setCallback(new StatisticsSyncTask.ResultCallback() {
                    @Override
                    public void onResult(String category, boolean result) {

                        // A failed sync still stops the spinner but leaves the counts as they
                        // were.
                        if (result) {
                            updateCountsFromDb();
                        }

                        swipeRefresh.setRefreshing(false);
                    }
                });
            }

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    /**
     * Updates the like and view counts of the assessments list from database
     */
    public final void updateCountsFromDb() {

        try {

            // Reads only ids and counts, newest first by the formatted date column.
            Cursor cursor = getContentResolver().query(AssessmentContract.CONTENT_URI, new String[]{"_id", "_assessment_id", "_assessment_seen_no", "_assessment_view_count"}, null, null, "_assessment_date_formatted DESC");

            if (cursor != null && cursor.getCount() > 0) {

                cursor.moveToFirst();

                int parentBroadcastPos, likePos, viewPos, count = 0;

                parentBroadcastPos = cursor.getColumnIndex("_assessment_id");
                likePos = cursor.getColumnIndex("_assessment_seen_no");
                viewPos = cursor.getColumnIndex("_assessment_view_count");

                do {

                    // The list and the cursor are walked in step by index. A row is updated only
                    // when the id at the same index matches, so a different ordering leaves counts
                    // unchanged. A cursor longer than the list throws, and the catch skips the
                    // final notify.
                    Assessment assessment = assessments.get(count);

                    String id = cursor.getString(parentBroadcastPos);

                    if (assessment.getmId().equalsIgnoreCase(id)) {

                        assessment.setmLikeCount(CommonUtils.formatCount(cursor.getString(likePos)));
                        assessment.setmViewCount(CommonUtils.formatCount(cursor.getString(viewPos)));
                    }

                    count++;

                } while (cursor.moveToNext());
            }

            if (cursor != null) {
                cursor.close();
            }

            notifyAdapterChanged(-1, true);

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    @Override
    public void onResume() {
        // Each return to the screen refreshes the last opened row and re-attaches the listeners,
        // which now succeeds if the adapter was created after onCreate. It also reloads the list
        // when a pending-refresh flag is set.
        super.onResume();

        try {
            refreshSelectedItem();
            initListeners();
            checkPendingRefresh();

            CommonUtils.onActivityResumed(this);

            ScreenTracker.trackScreen("Assessment List",this);

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    public final void checkPendingRefresh() {

        try {

            // The flag is cleared before the reload, so the reload runs once for each time the
            // flag is set.
            if (ApplicationLoader.getInstance().getPreferenceStore().isRefreshAssessmentWithNewDataAvail()) {
                ApplicationLoader.getInstance().getPreferenceStore().setRefreshAssessmentWithNewDataAvail(false);

                loadAssessmentsFromDb(-1, "QuestionBank");
            }

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    // Shows the refresh progress and requests the latest posts
    public final void refreshList() {

        try {

            if (!swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }

            refreshIcon.setVisibility(View.GONE);
            progressWheel.setVisibility(View.VISIBLE);

            // The flag guard means a tap while a fetch already holds loadingMore only shows the
            // spinner. A list with rows asks for newer items; a null or empty list sends a page-20
            // refresh.
            if (!loadingMore) {
                loadingMore = true;

                if (assessments != null && assessments.size() > 0) {
                    fetchAssessments(true, true, 0, false);
                } else {
                    fetchAssessments(true, true, 20, false);
                }
            }

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.overflow_menu, menu);

        // Custom refresh action view with a progress wheel
        if (ActivityUtils.supportsActionViews()) {
            // On supporting versions the refresh item uses a custom action view. Its progress
            // wheel and icon are the views the fetch code toggles, and tapping its ripple runs
            // refreshList.
            final MenuItem item = menu.findItem(R.id.refresh);

            if (item != null) {

                View ref = item.getActionView();
                MaterialRippleLayout rippleRefresh = ref.findViewById(R.id.ripple_refresh);
                progressWheel = ref.findViewById(R.id.progress_wheel);
                refreshIcon = ref.findViewById(R.id.imageview_refresh);

                rippleRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshList();
                    }
                });
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Same exit path as the back button, with the category extra added when returning
                // to MotherActivity.
                finish();

                ActivityUtils.animateExit(this);

                try {
                    if (fromNotification) {
                        Intent intent = new Intent(this, MotherActivity.class);
                        intent.putExtra("category", "QuestionBank");
                        intent.putExtra("isFromNotification", fromNotification);
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    Logger.log(TAG, ex);
                }

                break;

            case R.id.refresh:
                refreshList();
                break;

            case R.id.search:
                // Opens search limited to question-bank items through the category and module
                // filter extras.
                Intent searchIntent = new Intent(this, SearchActivity.class);
                searchIntent.putExtra("category", "QuestionBank");
                searchIntent.putExtra("moduleFilter", true);
                startActivity(searchIntent);

                ActivityUtils.animateEnter(this);

                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // After the default back handling finishes the activity, a launch from a notification
        // continues to MotherActivity.
        super.onBackPressed();

        try {
            if (fromNotification) {
                Intent intent = new Intent(this, MotherActivity.class);
                intent.putExtra("category", "QuestionBank");
                intent.putExtra("isFromNotification", fromNotification);
                startActivity(intent);
            }
        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so that PermissionHelper can finish a request that went through a
        // settings screen.
        permissionHelper.onActivityResult(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(String[] permissions) {

        try {

            // Recreating the activity after a grant reruns onCreate, so the whole list setup and
            // the initial fetches run again.
            recreate();

        } catch (Exception ex) {
            Logger.log(TAG, ex);
        }
    }

    @Override
    public void onPermissionRationale(String permission) {
        // When the library asks for a rationale, a dialog explains the permission, and its
        // positive button repeats the request.
        AlertDialog dlg = createPermissionDialog(permission);
        dlg.show();
    }

    @Override
    public void onPermissionPermanentlyDenied(String permission) {
        ActivityUtils.showMessage(this, getString(R.string.permissions_post_denied));
    }

    @Override
    public void onPermissionsDenied(String[] permissions) {

        ActivityUtils.showMessage(this, getString(R.string.permissions_post_denied));
    }

    @Override
    public void onPermissionsComplete() {

    }

    public AlertDialog createPermissionDialog(String permission) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name) + " requires " + permission + " permission");
        AlertDialog dialog = builder.create();
        // The button id -1 is DialogInterface.BUTTON_POSITIVE. Tapping it calls
        // requestAfterExplanation for the same permission.
        dialog.setButton(-1, "Request", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                permissionHelper.requestAfterExplanation(permission);
            }
        });
        dialog.setMessage(getResources().getString(R.string.cancel));
        return dialog;
    }

}
