/*
 * Shows the user's notification list. Stored rows are read from a content provider into
 * NotificationCenter beans and shown through a RecyclerView adapter. The list is refreshed from a
 * server endpoint whose response replaces the stored rows. Data moves from the server response
 * through saveNotificationsFromJson (delete all, insert each), then loadNotifications (query
 * newest first), then parseNotificationCursor, then showNotificationList. onCreateView must bind
 * the views before any list or refresh work touches them. A tapped row is marked read, then
 * launchContent decides whether its linked content opens directly, is synced first, or is reported
 * expired or over its attempt limit.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.R;
import com.application.beans.CompletionListener;
import com.application.beans.CourseList;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.NotificationCenter;
import com.application.beans.Universal;
import com.application.ui.activity.GifDetailActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.service.SyncService;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.ui.view.WrapLinearLayoutManager;
import com.application.utils.ApplicationLoader;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onAttach registers each instance with the host MotherActivity as both its contentListener and
 * its hostListener, so the activity can reach it through onContentUpdate.
 */
public class NotificationCenterFragment extends BaseFragment implements ContentUpdateListener, MotherActivity.FragmentHost {
    /**
     * Used as the log tag for every Logger call and as the request tag passed to ApiRequestTask.
     */
    public static final String TAG = NotificationCenterFragment.class.getSimpleName();
    public ImageView headerIcon;
    public LinearLayout emptyLayout;
    public ObservableRecyclerView recyclerView;
    /**
     * Created once by showNotificationList on the first non-empty load; later loads reuse it
     * through updateItems, and setItemClickListener does nothing while it is null.
     */
    public NotificationAdapter notificationAdapter;
    public SwipeRefreshLayout refreshLayout;
    public WrapLinearLayoutManager layoutManager;
    public Context context;
    public AppCompatTextView titleView;
    /**
     * The list handed to the adapter at construction; parseNotificationCursor clears and refills
     * this same instance instead of replacing it, and positions from click callbacks index into
     * it.
     */
    public ArrayList<NotificationCenter> notifications;
    /**
     * Set by casting the host activity in onAttach, so attaching to an activity that does not
     * implement HostListener throws ClassCastException.
     */
    public HostListener callbacks;
    public ProgressWheel progressWheel;
    /**
     * Debounce pair for row clicks: a click is ignored when it comes less than 600 ms after the
     * last accepted click. For example, with an accepted click at 1000 ms, a click at 1400 ms (gap
     * 400) is dropped and 1000 stays stored, while a click at 1700 ms (gap 700) is accepted.
     */
    public long lastClickTime;
    public long previousClickTime;


    public NotificationCenterFragment() {
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Cached rows are shown first, so the refresh below usually finds a non-empty list and
        // fetches without the blocking spinner. onCreateView also loads, so the first display
        // queries the provider twice.
        loadNotifications();
        refreshNotifications();
    }

    /**
     * Picks silent mode when rows are already on screen. With an empty or null list the fetch
     * shows the progress wheel and hides the list until the response arrives.
     */
    public final void refreshNotifications() {
        try {
            if (notifications != null && notifications.size() > 0)
                fetchNotificationsFromServer(true);
            else
                fetchNotificationsFromServer(false);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Turns each provider row into a NotificationCenter and assigns day headers. The caller must
     * pass a cursor with at least one row, because moveToFirst is not checked before the first
     * read. Any exception, such as a non-numeric timestamp, ends the loop in the outer catch; the
     * rows already added are kept and the rest are dropped.
     */
    public final void parseNotificationCursor(Cursor notificationsCursor) {
        try {
            int moduleIdIndex, broadcastIdIndex, moduleNameIndex, moduleTagHierarchy, typeIndex, titleIndex, indexNotificationID, timestampIndex, timestampIndex_, messageIndex, readIndex, notificationModuleNameIndex, moduleClientNameIndex;
            indexNotificationID = notificationsCursor.getColumnIndex("_notification_id");
            moduleIdIndex = notificationsCursor.getColumnIndex("_notification_module_id");
            broadcastIdIndex = notificationsCursor.getColumnIndex("_notification_broadcast_id");
            moduleNameIndex = notificationsCursor.getColumnIndex("_notification_display_module_name");
            moduleTagHierarchy = notificationsCursor.getColumnIndex("_notification_display_tag_ierarchy");
            typeIndex = notificationsCursor.getColumnIndex("_notification_type");
            timestampIndex = notificationsCursor.getColumnIndex("_notification_timestamp");
            timestampIndex_ = notificationsCursor.getColumnIndex("_notification_timestamp_");
            titleIndex = notificationsCursor.getColumnIndex("_notification_title");
            messageIndex = notificationsCursor.getColumnIndex("_notification_message");
            readIndex = notificationsCursor.getColumnIndex("_notification_is_read");
            notificationModuleNameIndex = notificationsCursor.getColumnIndex("_notification_module_name");
            moduleClientNameIndex = notificationsCursor.getColumnIndex("_notification_module_clientname");
            NotificationCenter notification;
            // Clearing in place keeps the adapter's reference valid, and stale rows from an
            // earlier load never survive.
            if (notifications == null) notifications = new ArrayList<>();
            else
                notifications.clear();
            int position = 0;
            notificationsCursor.moveToFirst();
            do {
                notification = new NotificationCenter();
                notification.setmId(notificationsCursor.getString(indexNotificationID));
                notification.setmModuleId(notificationsCursor.getString(moduleIdIndex));
                notification.setmBroadcastId(notificationsCursor.getString(broadcastIdIndex));
                notification.setmDisplayModuleName(notificationsCursor.getString(moduleNameIndex));
                notification.setmTagHierarchy(notificationsCursor.getString(moduleTagHierarchy));
                notification.setmType(CommonUtils.parseTypeId(notificationsCursor.getString(typeIndex)));
                // The underscore-suffixed column holds the parsed numeric timestamp written by
                // saveNotificationsFromJson; it drives the time-ago text here and the header dates
                // below, while the plain column keeps the raw server text.
                notification.setmTimeStamp(notificationsCursor.getString(timestampIndex_));
                notification.setmTime(CommonUtils.formatTimeAgo(Long.parseLong(notificationsCursor.getString(timestampIndex_))));
                // Concatenating with an empty string turns a null column into the text "null",
                // which has no space and so leaves the new-style time unset. A value of the form
                // "A B" is split into a date part A and a time part B for formatDate, and any
                // third token is ignored.
                String time = "" + notificationsCursor.getString(timestampIndex);
                if (!TextUtils.isEmpty(time) && time.contains(" ")) {
                    String[] strTime = time.split(" ");
                    String momentFormat = CommonUtils.formatDate(strTime[0], strTime[1]);
                    notification.setmTimeNew(momentFormat);
                }
                notification.setmTitle(notificationsCursor.getString(titleIndex));
                notification.setmMessage(notificationsCursor.getString(messageIndex));
                notification.setmModuleName(notificationsCursor.getString(notificationModuleNameIndex));
                notification.setmModuleClientName(notificationsCursor.getString(moduleClientNameIndex));
                // Only the stored text "true", in any letter case, counts as read; IsRead is
                // stored as the server's string, so every other value means unread.
                if (notificationsCursor.getString(readIndex).equalsIgnoreCase("true"))
                    notification.setRead(true);
                else
                    notification.setRead(false);

                // A header is set only where the header date changes from the row before, so a run
                // of rows that share a date shows one header on its first row. For example, rows
                // whose header dates come out X, X, Y get headers on rows 0 and 2. A failure here
                // only leaves that row without a header.
                try {
                    if (position == 0)
                        notification.setmHeader(CommonUtils.getHeaderDate(Long.parseLong(notification.getmTimeStamp())));
                    else {
                        String previousHeader = CommonUtils.getHeaderDate(Long.parseLong(notifications.get(position - 1).getmTimeStamp()));
                        String header = CommonUtils.getHeaderDate(Long.parseLong(notification.getmTimeStamp()));
                        if (!previousHeader.equalsIgnoreCase(header)) {
                            notification.setmHeader(CommonUtils.getHeaderDate(Long.parseLong(notification.getmTimeStamp())));
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                notifications.add(notification);
                position++;
            } while (notificationsCursor.moveToNext());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Order matters: initViews binds refreshLayout, recyclerView and the other views that
        // initToolbar, setupListeners and loadNotifications use; if it fails partway, the later
        // steps hit null views and are caught by the same catch.
        View rootView = inflater.inflate(R.layout.fragment_notification_center, container, false);
        try {
            initViews(rootView);
            initToolbar(rootView);
            setupListeners();
            loadNotifications();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return rootView;
    }

    /**
     * Returns true only when the cursor had rows, at least one was parsed and the list was shown.
     * An empty or null cursor switches to the empty state. A cursor with rows that parse to
     * nothing returns false and leaves the views unchanged.
     */
    public final boolean loadNotifications() {
        try {

            // Nothing is loaded while getActivity() returns null, and the method returns false.
            if (getActivity() != null) {
                // Sorting newest first on the numeric timestamp column is what lets
                // parseNotificationCursor compare each row only with the one before it when
                // assigning headers.
                Cursor notificationsCursor = getActivity().getContentResolver().query(NotificationProvider.CONTENT_URI, null, null, null, "_notification_timestamp_ DESC");
                if (notificationsCursor != null && notificationsCursor.getCount() > 0) {
                    parseNotificationCursor(notificationsCursor);
                    if (notifications.size() > 0) {
                        showNotificationList();
                        if (notificationsCursor != null) notificationsCursor.close();
                        return true;
                    } else {
                        if (notificationsCursor != null) notificationsCursor.close();
                    }
                } else {
                    if (notificationsCursor != null) notificationsCursor.close();
                    showEmptyState();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return false;
    }

    /**
     * Requests the user's notifications; a valid response replaces the stored rows and reloads the
     * list. In silent mode the current list stays visible during the request; otherwise the
     * progress wheel replaces it until the response arrives.
     */
    public final void fetchNotificationsFromServer(boolean isSilent) {
        // Kept as a final local so the anonymous response listener can read it.
        final boolean silent = isSilent;
        try {

            // With no network nothing is requested; only a pull-to-refresh spinner stops.
            if (CommonUtils.isNetworkAvailable()) {
                if (!silent) {
                    progressWheel.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
                // The endpoint path ends with the user id from the application's preference store.
                String apiLink = "https://portal.example/api/notifications/" + ApplicationLoader.getInstance().getPreferenceStore().getUserId();
                // The loader text is looked up through LanguagesKeySet, with the
                // app_loader_requesting string resource passed as its argument.
                ApiRequestTask mApiRequest = new ApiRequestTask(getActivity(), false, LanguagesKeySet.getInstance().getApp_loader_requesting(ApplicationLoader.getInstance().getResources().getString(R.string.app_loader_requesting)), null, apiLink, 0, TAG);

                // Runs on the shared thread pool when ActivityUtils allows parallel execution, and
                // otherwise on AsyncTask's default serial executor.
                if (ActivityUtils.supportsParallelExecution())
                    mApiRequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
                else
                    mApiRequest.execute();
                mApiRequest.setOnResponseListener(new ApiRequestTask.OnResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Both modes store the response and reload from the provider, so the
                            // screen always reflects what was saved rather than the raw JSON; the
                            // non-silent branch also swaps the spinner back for the list.
                            if (CommonUtils.isValidResponse(response)) {
                                saveNotificationsFromJson(response);
                                if (!silent) {
                                    loadNotifications();
                                    progressWheel.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else if (silent) {
                                    loadNotifications();
                                }
                            }

                            // Any error message the response carries is shown whether or not the
                            // response counted as valid.
                            if (!TextUtils.isEmpty(CommonUtils.getErrorMessage(response))) {
                                ActivityUtils.showMessage(getActivity(), CommonUtils.getErrorMessage(response));
                            }
                            // These resets run after every response, valid or not, so the spinner
                            // and the pull-to-refresh indicator never stay on once a reply has
                            // arrived.
                            progressWheel.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            refreshLayout.setRefreshing(false);

                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                });
            } else {
                refreshLayout.setRefreshing(false);
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Sets the localized title, falling back to "Notifications", and hides the header icon;
     * onContentUpdate resets the same title later.
     */
    public final void initToolbar(View view) {
        try {
            Toolbar toolbar = view.findViewById(R.id.toolbarHome);
            titleView = view.findViewById(R.id.title);
            titleView.setText(LanguagesKeySet.getInstance().getApp_notifications("Notifications"));
            headerIcon = view.findViewById(R.id.headerIcon);
            headerIcon.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

    }

    /**
     * Binds the list views, sets the layout manager and applies the refresh colours; context is
     * also set here, because showNotificationList builds the adapter with it.
     */
    public final void initViews(View rootView) {
        try {
            FrameLayout notificationView = rootView.findViewById(R.id.notificationView);
            refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
            recyclerView = rootView.findViewById(R.id.recyclerView);
            emptyLayout = rootView.findViewById(R.id.emptyLayout);
            progressWheel = rootView.findViewById(R.id.progressWheel);
            context = getActivity();
            layoutManager = new WrapLinearLayoutManager(context);
            recyclerView.setLayoutManager(layoutManager);
            setRefreshColors();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Replaces the whole stored notification table with the entries of the response's "data"
     * array, then recomputes the unread badge count. The delete runs only after "data" is found,
     * so a response without it leaves the stored rows untouched. A failure on any entry ends the
     * loop: rows inserted before it stay, later entries are lost, and the table has already been
     * cleared.
     */
    public void saveNotificationsFromJson(String response) {
        try {
            if (!CommonUtils.isValidResponse(response)) return;
            JSONObject rootObject = new JSONObject(response);
            JSONArray jsonArray;
            try {

                jsonArray = rootObject.getJSONArray("data");
                getActivity().getContentResolver().delete(NotificationProvider.CONTENT_URI, null, null);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonDataObject = jsonArray.getJSONObject(i);
                    ContentValues contentValues = new ContentValues();
                    // These keys are required: if any is missing, getString throws and the inner
                    // catch stops the loop at this entry.
                    contentValues.put("_notification_id", jsonDataObject.getString("EntryID"));
                    contentValues.put("_notification_employee_id", jsonDataObject.getString("EmployeeID"));
                    contentValues.put("_notification_title", jsonDataObject.getString("Title"));
                    contentValues.put("_notification_message", jsonDataObject.getString("Message"));
                    contentValues.put("_notification_broadcast_id", jsonDataObject.getString("BroadcastID"));
                    contentValues.put("_notification_is_read", jsonDataObject.getString("IsRead"));
                    contentValues.put("_notification_timestamp", jsonDataObject.getString("CustomTimezoneTimestamp"));
                    contentValues.put("_notification_type", jsonDataObject.getJSONObject("TypeID").getString("TypeName"));
                    // The same server timestamp is stored twice: as raw text, which
                    // parseNotificationCursor splits on a space, and in parsed numeric form, which
                    // the loader sorts on and uses for the time-ago text and headers.
                    contentValues.put("_notification_timestamp_", CommonUtils.parseTimestamp(jsonDataObject.getString("CustomTimezoneTimestamp")));
                    // The module fields are optional as a group, but are put in order, so a
                    // missing ModuleName keeps the module id already put and skips the name and
                    // client name.
                    try {
                        contentValues.put("_notification_module_id", jsonDataObject.getJSONObject("ModuleID").getString("ModuleID"));
                        contentValues.put("_notification_module_name", jsonDataObject.getJSONObject("ModuleID").getString("ModuleName"));
                        contentValues.put("_notification_module_clientname", jsonDataObject.getJSONObject("ModuleID").getString("ModuleClientName"));
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                    try {
                        // Checking has first means an absent display name or tag hierarchy leaves
                        // the column unset instead of logging an error.
                        if (jsonDataObject.has("DisplayModuleName")) {
                            contentValues.put("_notification_display_module_name", jsonDataObject.getString("DisplayModuleName"));
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }try {
                        if (jsonDataObject.has("TagHierarchy")) {
                            contentValues.put("_notification_display_tag_ierarchy", jsonDataObject.getString("TagHierarchy"));
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                    getActivity().getContentResolver().insert(NotificationProvider.CONTENT_URI, contentValues);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            // Runs even when the "data" block failed, so the stored unread count always follows
            // whatever the provider holds after this call.
            try {
                int unreadCount = CommonUtils.getUnreadCount(ApplicationLoader.getInstance());
                ApplicationLoader.getInstance().getPreferenceStore().setNotificationUnreadCount(unreadCount);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Only swaps the list for the empty layout; the progress wheel's visibility is left as it was.
     */
    public final void showEmptyState() {
        try {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The first call builds the adapter and attaches it. Later calls push the refilled list into
     * it and post a full-range change through notifyAdapterChanged(-1, true). Either way the list
     * is shown, the spinner and empty layout are hidden, and the click listener is set again on
     * the adapter.
     */
    public final void showNotificationList() {

        try {
            if (notificationAdapter == null) {
                notificationAdapter = new NotificationAdapter(context, notifications);
                recyclerView.setItemAnimator(new AssessmentItemAnimator());
                recyclerView.setHasFixedSize(false);
                // When ActivityUtils allows parallel execution, the adapter is wrapped in alpha
                // and scale entry animations, so recyclerView.getAdapter() returns the outer
                // wrapper; notifyAdapterChanged sends its row notifications through that wrapper.
                if (ActivityUtils.supportsParallelExecution()) {
                    AlphaInAnimationAdapter wrapperAdapter = new AlphaInAnimationAdapter(notificationAdapter);
                    ScaleInAnimationAdapter adapter = new ScaleInAnimationAdapter(wrapperAdapter);
                    recyclerView.setAdapter(adapter);
                } else
                    recyclerView.setAdapter(notificationAdapter);
            } else {
                notificationAdapter.updateItems(notifications);
                notifyAdapterChanged(-1, true);
            }
            recyclerView.setVisibility(View.VISIBLE);
            progressWheel.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            setItemClickListener();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The host activity must be a MotherActivity that also implements HostListener; both casts
     * throw otherwise. Registering as contentListener lets the activity route onContentUpdate
     * calls here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        callbacks = (HostListener) context;
        ((MotherActivity) context).contentListener = this;
        ((MotherActivity) context).hostListener = this;
    }

    /**
     * Installs the row click handler: clicks are debounced, and a click on the content view marks
     * the row read and then opens its linked content.
     */
    public final void setItemClickListener() {
        try {
            if (notificationAdapter != null) {
                notificationAdapter.setOnItemClickListener(new NotificationAdapter.OnItemClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        try {
                            lastClickTime = System.currentTimeMillis();

                            if ((lastClickTime - previousClickTime) < 600L) {
                                return; //Dont remove this. This will prevent from click-spam.
                            }

                            previousClickTime = lastClickTime;
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                        try {
                            switch (view.getId()) {
                                case R.id.contentView:
                                    AnalyticsTracker.enabled = false;
                                    // A position of -1 resets the adapter instead of opening
                                    // anything.
                                    if (position != -1) {
                                        // The row is marked read before launching, so its state is
                                        // already saved if the launch leaves this screen.
                                        onItemClick(position, true);
                                        openNotification(position);
                                    } else if (notificationAdapter != null)
                                        notificationAdapter.reset();
                                    break;
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The swipe spinner cycles through these five colours.
     */
    public final void setRefreshColors() {
        try {
            refreshLayout.setColorSchemeColors(
                    Color.parseColor("#FD3F1F"),
                    Color.parseColor("#FFCD00"),
                    Color.parseColor("#8F46AD"),
                    Color.parseColor("#02B86B"),
                    Color.parseColor("#008CED")
            );
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * A pull always starts a refresh; because the list is normally populated, the fetch is silent,
     * and the indicator is stopped by the response handler, or at once when there is no network.
     */
    public final void setRefreshListener() {
        try {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshLayout.setRefreshing(true);
                    refreshNotifications();

                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void setupListeners() {
        try {
            setRefreshListener();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Maps the row onto launchContent's parameters as the code orders them. The title goes in as
     * moduleName, which is used only in messages. The stored module name goes in as type, which
     * selects the QuestionBank branch. The read flag goes in as fromCron, and the fixed flag is 3.
     */
    public final void openNotification(int position) {
        launchContent(getActivity(), notifications.get(position).getmModuleId(), notifications.get(position).getmBroadcastId(), notifications.get(position).getmType(), notifications.get(position).getmTitle(), notifications.get(position).getmModuleName(), notifications.get(position).isRead(), 3);
    }

    // Returns 0 when the content is not in the local db, 1 when it is available, 2 when it has expired
    public static int getContentStatus(Activity activity, String moduleId, String broadCastId, String moduleName, String type) {
        // The type, matched without regard to case, selects both the provider queried and the
        // expiry column read. An unknown type, no matching row, or any exception leaves the result
        // at 0.
        int mType = 0;
        try {
            Logger.log(TAG, "checkIdIsInDBOld " + moduleId + type + broadCastId);
            Cursor cursor = null;
            if (type.equalsIgnoreCase("Announcement")) {
                cursor = activity.getContentResolver().query(MobcastContract.CONTENT_URI, null, "_mobcast_module_id=? AND _mobcast_id=?", new String[]{moduleId, broadCastId}, null);
            } else if (type.equalsIgnoreCase("Course")) {
                cursor = activity.getContentResolver().query(TrainingContract.CONTENT_URI, null, "_training_module_id=? AND _training_id=?", new String[]{moduleId, broadCastId}, null);
            } else if (type.equalsIgnoreCase("Event")) {
                cursor = activity.getContentResolver().query(EventProvider.CONTENT_URI, null, "_event_module_id=? AND _event_id=?", new String[]{moduleId, broadCastId}, null);
            } else if (type.equalsIgnoreCase("QuestionBank")) {
                cursor = activity.getContentResolver().query(AssessmentContract.CONTENT_URI, null, "_assessment_module_id=? AND _assessment_id=?", new String[]{moduleId, broadCastId}, null);
            } else if (type.equalsIgnoreCase("TargetedNotification")) {
                cursor = activity.getContentResolver().query(TargetedNotificationContract.CONTENT_URI, null, "_target_module_id=? AND _target_id=?", new String[]{moduleId, broadCastId}, null);
            } else {
                cursor = null;
            }

            if (cursor != null && cursor.getCount() > 0) {
                int col = -1;
                String utcFormattedTime = "";
                cursor.moveToFirst();
                if (type.equalsIgnoreCase("Announcement")) {
                    col = cursor.getColumnIndex("_mobcast_time_formatted");
                    utcFormattedTime = cursor.getString(col);
                } else if (type.equalsIgnoreCase("Course")) {
                    col = cursor.getColumnIndex("_training_time_formatted");
                    utcFormattedTime = cursor.getString(col);
                } else if (type.equalsIgnoreCase("Event")) {
                    col = cursor.getColumnIndex("_event_expiry_date_formatted");
                    utcFormattedTime = cursor.getString(col);
                } else if (type.equalsIgnoreCase("QuestionBank")) {
                    col = cursor.getColumnIndex("_assessment_time_formatted");
                    utcFormattedTime = cursor.getString(col);
                } else if (type.equalsIgnoreCase("TargetedNotification")) {
                    col = cursor.getColumnIndex("_target_time_formatted");
                    utcFormattedTime = cursor.getString(col);
                }


                // The stored expiry is compared as epoch milliseconds. For example, a stored 1000
                // with a current time of 5000 gives 2 and shows the expired toast, while an empty
                // value or any later time gives 1.
                if (!TextUtils.isEmpty(utcFormattedTime) && Long.parseLong(utcFormattedTime) <= System.currentTimeMillis()) {
                    ActivityUtils.showMessage(activity, moduleName + " has content expired!");
                    mType = 2; //Expired
                } else {
                    mType = 1; // Content there in local db
                }
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return mType;
    }

    /**
     * Opens the content a notification points to. The intent comes from the numeric notification
     * type; if it is null, nothing happens. moduleId must parse as an int for the category lookup,
     * otherwise the catch ends the call without launching. QuestionBank items are checked with
     * getContentStatus; every other type is checked against findUniversal and its expiry and
     * attempt fields.
     */
    public static void launchContent(FragmentActivity activity, String moduleId, String broadCastId, int notificationType, String moduleName, String type, boolean fromCron, int flag) {

        try {
            Intent contentIntent = CommonUtils.getIntentForType(activity, notificationType);
            if (contentIntent != null) {
                String category = CommonUtils.getCategoryName(CommonUtils.getCategoryId(Integer.parseInt(moduleId)));

                contentIntent.putExtra("from_notification_center", true);
                contentIntent.putExtra("category", category);
                contentIntent.putExtra("moduleId", moduleId);
                contentIntent.putExtra("id", broadCastId);
                contentIntent.putExtra("comingfrom", flag);

                if (type.equalsIgnoreCase("QuestionBank")) {
                    int res = getContentStatus(activity, moduleId, broadCastId, moduleName, type);

                    // Status 1 opens the content directly with a category taken from the type, or
                    // "Survey" for notification type 10. Status 0 shows a progress dialog and
                    // starts SyncService with the broadcast id parsed as an int. Status 2 launches
                    // nothing; getContentStatus has already shown the expired toast.
                    if (res == 1) {
                        contentIntent.putExtra("id", broadCastId);
                        contentIntent.putExtra("category", CommonUtils.getCategoryName(type));
                        if (notificationType == 10) {
                            contentIntent.putExtra("category", "Survey");
                        }
                        activity.startActivity(contentIntent);
                        ActivityUtils.animateEnter(activity);
                        CommonUtils.hideProgressDialog();
                    } else if (res == 0) {
                        CommonUtils.showProgressDialog(activity, "Syncing requested content...");
                        Intent intent = new Intent(activity, SyncService.class);
                        intent.putExtra("id", Integer.parseInt(broadCastId));
                        intent.putExtra("module", type);
                        activity.startService(intent);
                    }

                } else {
                    // Defaults: content is openable and attempts remain. A missing record switches
                    // to status 0 (sync first), and an empty expiry skips every expiry and attempt
                    // check.
                    int status = 1;
                    int attempt = 1;
                    Universal content = findUniversal(moduleId, broadCastId);
                    if (content == null) {
                        status = 0;
                    } else if (!TextUtils.isEmpty(content.getContentExpiry())) {
                        // An expiry of 0 means no expiry. Any other value must be later than now
                        // in epoch milliseconds: expiry 5000 at time 9000 gives status 2 with a
                        // toast, and 10000 at time 9000 gives status 1.
                        if ((Long.parseLong(content.getContentExpiry()) == 0) || (Long.parseLong(content.getContentExpiry()) > System.currentTimeMillis())) {
                            status = 1;
                        } else {
                            status = 2;
                            ActivityUtils.showMessage(activity, moduleName + " has content expired!");
                            CommonUtils.hideProgressDialog();
                        }

                        Logger.log(TAG, " mType:" + status + " " + notificationType);
                        // A Birthday item always opens, even when expired, and replaces the typed
                        // intent with a fresh GifDetailActivity intent.
                        if (type.equalsIgnoreCase("Birthday")) {
                            status = 1;
                            contentIntent = new Intent(activity, GifDetailActivity.class);
                        }
                        // A limit of 0 means unlimited, and a count of 0 never blocks. For
                        // example, count 3 with limit 3 gives attempt 0, while count 2 with limit
                        // 3 does not. Non-numeric count or limit values throw into the outer
                        // catch, and nothing launches.
                        if (Integer.parseInt(content.getAttemptCount()) > 0 && Integer.parseInt(content.getAttemptLimit()) != 0) {
                            if (Integer.parseInt(content.getAttemptCount()) >= Integer.parseInt(content.getAttemptLimit()))
                                attempt = 0;
                        }

                        if (attempt == 0) {
                            ActivityUtils.showMessage(activity, "You already attempted " + content.getAttemptCount() + " from Attempt Limit " + content.getAttemptLimit());
                        }
                    }


                    // This branch is reached only with a non-null content, since a missing record
                    // sets status 0. A used-up attempt limit blocks only notification type 10;
                    // other types still open after the message.
                    if (status == 1) { //Online data
                        if (notificationType == 10) {
                            if (attempt == 0) return;
                            contentIntent.putExtra("category", "feedback_module");
                        }

                        // Type 33 needs at least one course in the record, since the first course
                        // supplies the id that replaces the broadcast id extra.
                        if (notificationType == 33) {
                            contentIntent.putParcelableArrayListExtra("course", content.getmArrayListQuestions());
                            contentIntent.putExtra("id", ((CourseList) content.getmArrayListCourses().get(0)).getCourseID());
                            contentIntent.putExtra("position", 0);
                            contentIntent.putExtra("parentBroadcastId", content.getBroadcastID());
                            contentIntent.putExtra("ModuleID", content.getModuleID());
                        }
                        final Intent launchIntent = contentIntent;
                        String intentModuleId = contentIntent.getStringExtra("moduleId");
                        String intentBroadcastId = contentIntent.getStringExtra("id");
                        Logger.log(TAG, " intentModuleId: " + intentModuleId + " intentBroadcastId: " + intentBroadcastId);
                        // The content is loaded through ContentHelper before opening. An empty
                        // result shows a toast, exactly one item is opened with the captured
                        // intent, and more than one only hides the dialog.
                        ContentHelper.getInstance().loadContent(activity, false, intentModuleId, intentBroadcastId, "", new String[]{""}, "", "", false, "Preparing content...", new CompletionListener() {
                            @Override
                            public void onCompleteAction(ArrayList<Universal> contents, int requestARG1, int requestARG2, boolean fromCron) {
                                CommonUtils.hideProgressDialog();
                                if (contents.size() == 0) {
                                    Toast.makeText(activity, "No content found", Toast.LENGTH_SHORT).show();
                                } else if (contents.size() == 1) {
                                    CommonUtils.openContent(activity, launchIntent, contents.get(0), requestARG1);
                                }
                            }
                        });

                    } else if (status == 0) { //Load data
                        // The missing content is synced; a single synced item re-enters
                        // launchContent with that item's module id, broadcast id, parsed type id,
                        // title and module type name, with fromCron false and flag 3, so the
                        // expiry and attempt checks run again on the synced data.
                        SyncManager.getInstance().syncContent(activity, String.valueOf(moduleId), broadCastId, "0", "", "", true, "", "", true, "Syncing requested content...", new CompletionListener() {
                            @Override
                            public void onCompleteAction(ArrayList<Universal> contents, int requestARG1, int requestARG2, boolean fromCron) {
                                CommonUtils.hideProgressDialog();
                                if (contents.size() == 0) {
                                    Toast.makeText(activity, "No content received", Toast.LENGTH_SHORT).show();

                                } else if (contents.size() == 1) {
                                    launchContent(activity, contents.get(0).getModuleID(), contents.get(0).getBroadcastID(), CommonUtils.parseTypeId(contents.get(0).getType()), contents.get(0).getTitle(), CommonUtils.getModuleTypeName(contents.get(0).getModuleID()), false, 3);
                                }
                            }
                        }, true, fromCron);
                    }
                }
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Returns the first row from the award provider that matches both ids, built by
     * Universal.retrieveFromDatabase, or null when nothing matches or the query fails.
     */
    public static Universal findUniversal(String moduleId, String broadCastId) {
        Universal content = null;

        try {
            Cursor cursor = ApplicationLoader.getAppContext().getContentResolver().query(AwardProvider.CONTENT_URI, null, "_moduleid=? AND _broadcastid=?", new String[]{moduleId, broadCastId}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                ArrayList<Universal> resultList = Universal.retrieveFromDatabase(cursor);
                if (resultList.size() > 0)
                    content = resultList.get(0);
            }
            if (cursor != null)
                cursor.close();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        return content;
    }

    /**
     * Only an unread row is written back: the in-memory bean, the provider row keyed by
     * notification id, the adapter row and the read tracker are updated together. The analytics
     * event below is sent on every click, read or not.
     */
    public final void onItemClick(final int mPosition, boolean fromServer) {
        try {
            if (!notifications.get(mPosition).isRead()) {
                notifications.get(mPosition).setRead(true);
                ContentValues values = new ContentValues();
                values.put("_notification_is_read", "true");
                getActivity().getContentResolver().update(NotificationProvider.CONTENT_URI, values, "_notification_id=?", new String[]{notifications.get(mPosition).getmId()});
                notifyAdapterChanged(mPosition, true);
                AnalyticsTracker.trackNotificationRead(notifications.get(mPosition).getmId());
            }
            // The event label is the broadcast id and title joined with " - ", followed by
            // "Notification Center Clicked", along with the row's module type name.
            if (MixPanel.getInstance() != null) {
                MixPanel.getInstance().actionPerformed(notifications.get(mPosition).getmBroadcastId() + " - " + notifications.get(mPosition).getmTitle() + " - Notification Center Clicked", null, null, null, "", null, null, null, null, null, null, null, notifications.get(mPosition).getmBroadcastId() + " - " + notifications.get(mPosition).getmTitle() + " - Notification Center Clicked", CommonUtils.getModuleTypeName(notifications.get(mPosition).getmModuleId()), null);
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Posts the adapter notification through a Handler on the calling thread's looper, so it runs
     * after the current message finishes. It uses recyclerView's adapter, which may be an
     * animation wrapper. A given position with remove true refreshes that row, and -1 with remove
     * true refreshes every row. A given position with remove false removes it only when it is
     * above 0, and -1 with remove false refreshes all rows only when the list is not empty.
     */
    public final void notifyAdapterChanged(final int position, final boolean remove) {
        try {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (position != -1 && remove) {
                            if (recyclerView.getAdapter().getItemCount() >= position) {
                                recyclerView.getAdapter().notifyItemChanged(position);
                            }
                        } else if (position == -1 && remove) {
                            recyclerView.getAdapter().notifyItemRangeChanged(0, notificationAdapter.getItemCount());
                        } else if (position != -1) {
                            if (recyclerView.getAdapter().getItemCount() >= position && position > 0) {
                                recyclerView.getAdapter().notifyItemRemoved(position);
                            }
                        } else if (position == -1) {
                            if (notificationAdapter.getItemCount() <= 0) return;
                            recyclerView.getAdapter().notifyItemRangeChanged(0, notificationAdapter.getItemCount());
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Only resets the localized toolbar title; the module filter, names and flag passed in are not
     * used.
     */
    @Override
    public void onContentUpdate(int moduleFilter, String moduleName, String mCategory, boolean enableAll) {
        titleView.setText(LanguagesKeySet.getInstance().getApp_notifications("Notifications"));
    }
}
