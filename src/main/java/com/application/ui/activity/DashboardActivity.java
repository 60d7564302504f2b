/*
 * Shows a single-column list of dashboard items, each with its ratings, and keeps a local copy in
 * a content provider so a list can be shown offline. onCreate finds the views, sets listeners,
 * then calls refreshDashboard, which either starts DashboardLoadTask when the network is available
 * or reads the database directly. The task fetches JSON on a background thread. On a valid
 * response, parseDashboardResponse replaces the stored rows and re-reads them; otherwise the
 * stored rows are shown with an error message. loadDashboardFromDb rebuilds dashboardItems from
 * the cursor, and setDashboardAdapter then shows either the list or the empty layout.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.R;
import com.application.beans.DashboardItem;
import com.application.beans.DashboardRating;
import com.application.ui.view.ObservableRecyclerView;
import com.application.utils.ApplicationLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivityUtils;
import unnamed.BaseActivity;
import unnamed.CommonUtils;
import unnamed.DashboardAdapter;
import unnamed.DashboardContract;
import unnamed.HttpHelper;
import unnamed.Logger;

public class DashboardActivity extends BaseActivity {

    /**
     * Used as the log tag and also passed to HttpHelper.request.
     */
    public static final String TAG = DashboardActivity.class.getSimpleName();
    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;
    public ImageView closeImage;
    public ObservableRecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public FrameLayout emptyLayout;
    public AppCompatTextView emptyTitle;
    public AppCompatTextView emptyMessage;
    public AppCompatButton emptyRefreshButton;
    public GridLayoutManager layoutManager;
    /**
     * Replaced by a new list on every database load; a null value is treated like an empty list by
     * setDashboardAdapter.
     */
    public List<DashboardItem> dashboardItems;
    /**
     * Created on the first non-empty load; later loads hand it the new list through updateItems.
     */
    public DashboardAdapter dashboardAdapter;

    /*
     * This method is used to get current dashboard list from server
     * */
    public String fetchDashboard() {
        // Stays null when building the URL or the request throws, so callers receive null and must
        // handle it.
        String resultSet = null;
        try {
            // The user id from the preference store is appended as the last path segment.
            String url = "https://app.example/api/dashboard/" +
                    ApplicationLoader.getInstance().getPreferenceStore().getUserId();
            JSONObject jsonObject = new JSONObject();
            // The response body comes back as the return value, so this runs inside doInBackground
            // rather than on the UI thread.
            resultSet = HttpHelper.request(0, url, jsonObject, TAG, "", "");
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
        return resultSet;
    }

    /*
     * This method is used to get the current dashboard list from database
     * on basis of priority and dashboard id
     * */
    public final void loadDashboardFromDb() {
        try {
            String selection = null;
            String[] args1 = null;
            // Sorting by item id first keeps all rating rows of one item next to each other, which
            // the grouping loop below depends on; within an item, ratings follow priority order.
            String sortOrder =
                    "dashboard_item_id ASC, " + "dashboard_priority ASC";
            Cursor cursor =
                    getContentResolver().query(
                            DashboardContract.CONTENT_URI,
                            null,
                            selection,
                            args1,
                            sortOrder);
            // A fresh list each call, so a failed or empty query leaves an empty list rather than
            // the previous items.
            dashboardItems = new ArrayList<>();
            DashboardItem item = null;
            if (cursor != null) {
                String prevItemId = "";
                String currentItemId;
                boolean isStarred;
                String currentItemTitle;
                DashboardRating rating;
                while (cursor.moveToNext()) {
                    currentItemId =
                            cursor.getString(cursor.getColumnIndex("dashboard_item_id"));
                    rating = new DashboardRating();
                    rating.setRatingTitle(
                            cursor.getString(cursor.getColumnIndex("rating_title")));
                    // Any positive stored value counts as starred; parseDashboardResponse writes
                    // only 1 or 0.
                    isStarred =
                            (cursor.getInt(cursor.getColumnIndex("is_starred")) > 0);
                    rating.setStarred(isStarred);
                    // Each row is one rating. A change of item id starts a new DashboardItem
                    // titled from that row, and following rows with the same id append to it; rows
                    // (0,A), (0,B), (1,C) give two items with ratings [A,B] and [C].
                    if (!prevItemId.equals(currentItemId)) { // New entry
                        item = new DashboardItem();
                        item.setDashboardId(currentItemId);
                        currentItemTitle =
                                cursor.getString(cursor.getColumnIndex("dashboard_item_title"));
                        item.setDashboardItemTitle(currentItemTitle);
                        item.addToDashboardRatings(rating);
                        dashboardItems.add(item);
                    } else { // Add in previous entry
                        item.addToDashboardRatings(rating);
                    }
                    prevItemId = currentItemId;
                }
                cursor.close();
            }
            // Runs even when the cursor is null, so the empty list leads to the empty layout.
            setDashboardAdapter();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /*
     * This method is used to initialise variables and toolbar
     * */
    public final void initToolbar() {
        try {
            toolbar = findViewById(R.id.toolbar);
            toolbarTitle = findViewById(R.id.toolbarText);
            // The visible title comes from CommonUtils.getModuleTitle for the "Dashboard" module.
            toolbarTitle.setText(CommonUtils.getModuleTitle("Dashboard"));
            closeImage = findViewById(R.id.close);
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /*
     * This method is used to initialise variables of dashboard
     * */
    public final void initViews() {
        try {
            recyclerView = findViewById(R.id.recycler_view);
            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
            emptyLayout = findViewById(R.id.errorLayout);
            emptyTitle = findViewById(R.id.errorTitle);
            emptyMessage = findViewById(R.id.errorText);
            emptyRefreshButton = findViewById(R.id.errorAction);
            // A span count of 1 makes the grid a single-column list.
            layoutManager = new GridLayoutManager(DashboardActivity.this, 1);
            recyclerView.setLayoutManager(layoutManager);
            // Bottom padding with clipToPadding off lets the last card scroll clear of the bottom
            // edge instead of being cut.
            recyclerView.setPadding(0, 0, 0, 16);
            recyclerView.setClipToPadding(false);
            // The pull gesture is disabled; the layout only serves as a loading spinner driven by
            // setRefreshing.
            swipeRefreshLayout.setEnabled(false);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /*
     * This method is used to store the dashboard response in the database
     * and reload the list from it
     * */
    public void parseDashboardResponse(String result) {
        try {
            // An invalid response leaves the stored rows untouched.
            if (CommonUtils.isValidResponse(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // Expected shape: a "data" array of groups, each with a "Title" and a "Details"
                // array of objects holding "ShowStar", "Type" and "Priority".
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // All stored rows are deleted before parsing, so the table holds only what this
                // response yields.
                getContentResolver()
                        .delete(DashboardContract.CONTENT_URI, null, null);
                ContentValues values;
                JSONObject itemJsonObject;
                List<ContentValues> valuesList = new ArrayList<>();
                // A malformed entry stops parsing here, but the rows collected before it are still
                // inserted below.
                try {
                    for (int pos = 0; pos < jsonArray.length(); pos++) {
                        JSONArray dataArray =
                                jsonArray.getJSONObject(pos).getJSONArray("Details");
                        for (int dataIndex = 0; dataIndex < dataArray.length(); dataIndex++) {
                            itemJsonObject = dataArray.getJSONObject(dataIndex);
                            values = new ContentValues();
                            // The item id is the group's index in the "data" array, so the first
                            // group gets 0 and the second 1; the group title is repeated on every
                            // rating row.
                            values.put("dashboard_item_id", pos);
                            values.put("dashboard_item_title",
                                    jsonArray.getJSONObject(pos).getString("Title"));
                            // Compared case-insensitively, so "true" or "TRUE" store 1 and any
                            // other text stores 0.
                            values.put("is_starred", (itemJsonObject.getString(
                                    "ShowStar").equalsIgnoreCase("true") ? 1 : 0));
                            values.put("rating_title",
                                    itemJsonObject.getString("Type"));
                            // Read with getString, so a numeric priority is stored as text.
                            values.put("dashboard_priority",
                                    itemJsonObject.getString("Priority"));
                            valuesList.add(values);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e.toString());
                }
                // Inserts happen one row at a time, only after parsing ends.
                for (ContentValues valuesData : valuesList)
                    getContentResolver()
                            .insert(DashboardContract.CONTENT_URI, valuesData);
                // Re-reading from the database gives the same grouping and ordering as the offline
                // path.
                loadDashboardFromDb();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /*
     * This method is used to return dashboard list response from server
     * or from local database
     * */
    public final void loadDashboard() {
        // The offline path skips the task, so no spinner is shown.
        if (CommonUtils.isNetworkAvailable()) {
            // Load dashboard from server
            DashboardLoadTask vendorLoadTask =
                    new DashboardLoadTask();
            // On the thread pool the task can run alongside other AsyncTasks; otherwise the
            // default execute is used.
            if (ActivityUtils.supportsParallelExecution()) {
                vendorLoadTask.executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else {
                vendorLoadTask.execute();
            }
        } else {
            // Load dashboard from local database
            loadDashboardFromDb();
        }
    }

    /*
     * This method is used to set click listeners on the close and
     * retry buttons
     * */
    public final void setClickListeners() {
        try {
            closeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The exit animation is applied after finish so it replaces the default
                    // transition.
                    finish();
                    ActivityUtils.animateExit(
                            DashboardActivity.this);
                }
            });
            emptyRefreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The retry button checks the network itself, so an offline tap shows a
                    // message instead of reloading the cached list.
                    if (CommonUtils.isNetworkAvailable()) {
                        refreshDashboard();
                    } else {
                        ActivityUtils.showMessage(
                                DashboardActivity.this, getResources().getString(
                                        R.string.internetConnectionError));
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /*
     * This method is used to set layout for error page for dashboard
     * */
    public final void showEmptyLayout() {
        try {
            // Stops the spinner, since this is also reached at the end of a server load.
            swipeRefreshLayout.setRefreshing(false);
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // Title and message join a string resource with the module title.
            emptyTitle.setText(getResources().getString(R.string.sorryNoText) +
                    " " + CommonUtils.getModuleTitle("Dashboard"));
            emptyMessage.setText(getResources().getString(R.string.ratingNotFoundInfo) +
                    " " + CommonUtils.getModuleTitle("Dashboard") + ", it will show up here.");
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /*
     * This method is used to set layout for dashboard list layout
     * */
    public final void setDashboardAdapter() {
        try {
            // A null or empty list falls through to the empty layout.
            if (dashboardItems != null && dashboardItems.size() > 0) {
                if (dashboardAdapter == null) {
                    dashboardAdapter = new DashboardAdapter(
                            DashboardActivity.this, dashboardItems);
                    recyclerView.setAdapter(dashboardAdapter);
                } else {
                    dashboardAdapter.updateItems(dashboardItems);
                    // Position -1 with false takes notifyAdapter's last branch, a change over the
                    // whole item range.
                    notifyAdapter(-1, false);
                }
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            } else {
                // Load error layout.
                showEmptyLayout();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /*
     * This method is used to set click listeners
     * */
    public final void setUiListener() {
        try {
            // Wraps setClickListeners so any failure is logged here.
            setClickListeners();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /*
     * This method is used to load the dashboard list
     * */
    public final void refreshDashboard() {
        try {
            // loadDashboard has no try of its own, so its exceptions are caught and logged here.
            loadDashboard();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /*
     * This method is used to notify item / item range specific update
     * */
    public final void notifyAdapter(final int position, final boolean itemRangeLayout) {
        try {
            // The Handler uses the calling thread's looper, the UI thread here, so the
            // notification runs after the current work such as updateItems finishes.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Four cases by (position, itemRangeLayout): (3,true) changes item 3,
                        // (-1,true) changes every item, (3,false) removes item 3 when it is within
                        // the count and above 0, and (-1,false) changes every item if there are
                        // any.
                        if (position != -1 && itemRangeLayout) {
                            if (recyclerView.getAdapter().getItemCount() >= position)
                                recyclerView.getAdapter().notifyItemChanged(position);
                        } else if (position == -1 && itemRangeLayout) {
                            recyclerView.getAdapter().notifyItemRangeChanged(0, dashboardAdapter.getItemCount());
                        } else if (position != -1 && !itemRangeLayout) {
                            if (recyclerView.getAdapter().getItemCount() >= position && position > 0)
                                recyclerView.getAdapter().notifyItemRemoved(position);
                        } else {
                            // With no items there is nothing to notify.
                            if (dashboardAdapter.getItemCount() <= 0) return;
                            recyclerView.getAdapter().notifyItemRangeChanged(0, dashboardAdapter.getItemCount());
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before the layout is set, as the platform requires.
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_dashboard);
            // Views must be found before listeners are set and loading starts, because
            // setClickListeners and setDashboardAdapter use the fields filled in here.
            initActivity();
            initToolbar();
            initViews();
            setUiListener();
            // Starts the first load as soon as the screen is built.
            refreshDashboard();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    /*
     * This class is used to load the dashboard list from server
     * on background thread
     * */
    public class DashboardLoadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * writes visible to the UI thread callback.
         */
        public boolean success = false;
        public String responseBody;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Both the list and the empty layout are hidden so only the spinner shows while
            // fetching.
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                responseBody =
                        fetchDashboard();
                // Validity is decided here, so onPostExecute only branches on the flag.
                success = CommonUtils.isValidResponse(responseBody);
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
               // A valid body is stored and re-read; otherwise the stored rows are shown and
               // CommonUtils.getErrorMessage builds the message from the body, which may be null.
               if (success) {
                    parseDashboardResponse(responseBody);
                } else {
                    loadDashboardFromDb();
                    ActivityUtils.showMessage(
                            DashboardActivity.this, CommonUtils.getErrorMessage(
                                    responseBody));
                }
            } catch (Exception e) {
                Logger.error(TAG, e.toString());
            }
        }
    }
}
