/*
 * Shows one broadcast item that arrives as a parcelled Universal under the "universal_object"
 * extra: its title, description, counts and like state, a pager of its attached files, and an
 * optional action button. onCreate finds the views, reads the intent extras, copies the item into
 * fields and binds them, downloading any attachment that is not yet on disk before the pager shows
 * it. Likes, read state and fetched counts are written back through content providers, and each
 * user action is also reported to the analytics trackers. readIntentExtras must run before
 * loadUniversal, because until then universal is an empty default object.
 */
package com.application.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.application.R;
import com.application.beans.Actions;
import com.application.beans.FileInfo;
import com.application.beans.MixPanel;
import com.application.beans.Universal;
import com.application.ui.view.CirclePageIndicator;
import com.application.ui.view.FlowLayout;
import com.application.utils.ApplicationLoader;
import com.cocosw.bottomsheet.BottomSheet;
import com.fastaccess.permission.base.PermissionHelper;

import java.util.ArrayList;

import unnamed.MobcastContract;
import unnamed.TrainingContract;
import unnamed.Constants;
import unnamed.MenuHelper;
import unnamed.ContentHelper;
import unnamed.AnalyticsTracker;
import unnamed.AwardProvider;
import unnamed.FileDownloadTask;
import unnamed.CommonUtils;
import unnamed.DetailsFetchTask;
import unnamed.ImagePagerAdapter;
import unnamed.Logger;
import unnamed.EventTracker;
import unnamed.ScreenTracker;
import unnamed.ActivityUtils;
import unnamed.TargetedNotificationContract;
import unnamed.BaseActivity2;

/**
 * Detail screen for one item. Most of the item's values are copied into fields once, and the click
 * handlers, bindData and the count refresh then work on those copies.
 */
public class GifDetailActivity extends BaseActivity2 {

    private static final String TAG = GifDetailActivity.class.getSimpleName();

    /**
     * Starts at -1. loadUniversal raises it only when the first attachment is non-null, so it ends
     * at 0 in that case and stays at -1 otherwise.
     */
    private int thumbIndex = -1;

    /**
     * loadUniversal replaces this list with the item's own list, so it can become null if the item
     * has none.
     */
    private ArrayList<FileInfo> fileInfos = new ArrayList<>();
    /**
     * Gets one language per non-null attachment, in list order. The same language can appear more
     * than once.
     */
    private ArrayList<String> languages = new ArrayList<>();
    private boolean isFromNotification = false;
    /**
     * Filled by bindData from actionUrl and later read by openWebView. It stays empty if the item
     * has no action URL.
     */
    private String readMoreUrl = "";
    private Intent intent;
    private String broadcastId;
    private String moduleId;
    private String category;
    private String title;
    private String description;
    private String likeCount;
    private String viewCount;
    private String link;
    private String author;
    private String actionUrl;
    /**
     * Mirrors the item's like flag. The likeText handler flips it, and that handler's branch
     * choice depends on it.
     */
    private boolean liked = false;
    private boolean isRead;
    private FrameLayout rootLayout;
    private LinearLayout tagContainer;
    private AppCompatButton refreshButton;
    private LinearLayout progressLayout;
    private AppCompatTextView titleText;
    private AppCompatTextView byText;
    private AppCompatTextView descriptionText;
    private AppCompatTextView viewCountText;
    private AppCompatTextView likeText;
    private ImageView thumbnailView;
    private ImageView playIconView;
    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;
    private AppCompatTextView footerText;
    private LinearLayout linkLayout;
    private FrameLayout mediaContainer;
    private ImagePagerAdapter pagerAdapter;
    private String thumbnailUrl;
    private String thumbnailUrlPath;
    /**
     * A placeholder until readIntentExtras swaps in the parcelled item. loadUniversal only reads
     * real data after that swap.
     */
    private Universal universal = new Universal();
    private SwipeRefreshLayout swipeRefresh;
    private boolean isFromNotificationCenter;
    private AppCompatButton readMoreButton;
    private PermissionHelper permissionHelper;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);

        initializeBase();

        try {

            findViews();

            setupActionBar();

            readIntentExtras();

            loadUniversal();

            initPermissions();

            setupFooter();

            setupViews();

            setupSwipeColors();

            showBanner();

            applyUniversal(universal, false);

            // An open from a notification logs an extra "FCM Clicked" action first. The "Open"
            // action is logged for every open.
            if (MixPanel.getInstance() != null) {
                if (isFromNotification) {
                    MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked", null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() + " - " + universal.getTitle() + " - FCM Clicked", CommonUtils.getModuleTitle(universal.getModuleID()), null);
                }
                MixPanel.getInstance().actionPerformed(universal.getBroadcastID() + " - " + universal.getTitle() + " - Open", null, null, null, "", null, null, null, null, null, null, null, universal.getBroadcastID() + " - " + universal.getTitle() + " - Open", CommonUtils.getModuleTitle(universal.getModuleID()), null);
            }

        } catch (Exception e) {
            Logger.log(TAG, e);
        }
    }

    /**
     * Several views are looked up here into local variables that go no further than this method.
     */
    private void findViews() {

        try {

            rootLayout = findViewById(R.id.content_view);
            swipeRefresh = findViewById(R.id.swiperefreshlayout);
            tagContainer = findViewById(R.id.language_view);
            FlowLayout languageView = findViewById(R.id.language);
            AppCompatTextView languageText = findViewById(R.id.language_tag);
            refreshButton = findViewById(R.id.refresh_button);
            progressLayout = findViewById(R.id.progress_ll);
            titleText = findViewById(R.id.text_title);
            byText = findViewById(R.id.text_by);
            descriptionText = findViewById(R.id.text_description);
            viewCountText = findViewById(R.id.text_view_count);
            likeText = findViewById(R.id.text_like_count);
            thumbnailView = findViewById(R.id.view_thumbnail);
            playIconView = findViewById(R.id.view_play);
            viewPager = findViewById(R.id.view_pager);
            pageIndicator = findViewById(R.id.pager_indicator);
            footerText = findViewById(R.id.footer_text);
            linkLayout = findViewById(R.id.layout_link_section);
            NestedScrollView scrollView = findViewById(R.id.nested_scroll);
            readMoreButton = findViewById(R.id.button_read_more);
            mediaContainer = findViewById(R.id.layout_media_container);
            FrameLayout frameLayout = findViewById(2131361913);

            // The preference store is loaded before adjustMediaHeight, because that method reads
            // the user type from it.
            ApplicationLoader.getInstance().getPreferenceStore().load();

            adjustMediaHeight();
        } catch (Exception e) {
            Logger.log(TAG, e);
        }

    }

    private void setupFooter() {

        footerText.setText(Html.fromHtml(getResources().getString(R.string.label_footer)));

        updateStatsView(category, liked, universal.getHideStatsView());
    }

    @Override
    public void onPermissionsGranted(String[] requestCodeArray) {
        try {
            readIntentExtras();
        } catch (Exception e) {
            Logger.log(TAG, e);
        }
    }

    /**
     * For any user type other than "existing" (case ignored), the media container gets 80% of the
     * screen height. For example, a 2000 px screen gives (int)(2000 * 0.8) = 1600 px. A null user
     * type throws, and the catch logs it.
     */
    private void adjustMediaHeight() {
        try {
            if (!ApplicationLoader.getInstance().getPreferenceStore().getUserType().equalsIgnoreCase("existing")) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mediaContainer.getLayoutParams();
                layoutParams.height = (int) (CommonUtils.getScreenHeight() * 0.8);
                mediaContainer.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            Logger.log(TAG, e);
        }
    }

    /**
     * Wires every tap target. The like icon, the share icon and the like text all ignore taps on
     * archived items.
     */
    private void setupClickListeners() {

        try {

            likeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (universal != null && universal.getIsArchived()) {
                            return;
                        }

                        // The icon hands off to the like text's handler, so both paths share a
                        // single toggle and a single database write.
                        likeText.performClick();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if (universal != null && universal.getIsArchived()) {
                            return;
                        }
                        // Goes through the Activity's managed dialogs. The platform caches a
                        // dialog per id, so onCreateDialog, and the share tracking inside it, runs
                        // when the dialog is first built, not on every show.
                        showDialog(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

            bookmarkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Passes true here, while onCreate makes the same call with false.
                        applyUniversal(universal, true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            linkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebView();

                    AnalyticsTracker.trackAction(broadcastId, moduleId, Actions.getInstance().getLink(), "");
                }
            });

            // Toggles the like. The count is parsed as an integer, so a non-numeric likeCount
            // throws, the catch logs it, and nothing changes.
            likeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        if (universal != null && universal.getIsArchived()) {
                            return;
                        }


                        if (!liked) {

                            // Like path: the count goes up by one, e.g. "7" becomes "8". The new
                            // count and a true like flag are then stored through ContentHelper
                            // against AwardProvider, keyed by module and broadcast ids.
                            String newLikeCount = String.valueOf(Integer.parseInt(likeCount) + 1);

                            if (!TextUtils.isEmpty(newLikeCount)) {
                                likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);
                            }

                            ContentValues values = new ContentValues();
                            values.put("_moduleid", universal.getModuleID());
                            values.put("_broadcastid", universal.getBroadcastID());
                            values.put("_islike", String.valueOf(true));
                            values.put("_likecount", likeCount);
                            ContentHelper.getInstance().update(GifDetailActivity.this, getContentResolver(), AwardProvider.CONTENT_URI, values, false, "", null);

                            liked = true;

                            likeText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(GifDetailActivity.this, R.drawable.ic_heart_white_24dp), null, null, null);
                            likeText.setText(likeCount);
                            likeText.setTextColor(getResources().getColor(2131099713));

                            AnalyticsTracker.trackAction(broadcastId, moduleId, Actions.getInstance().getLike(), "");
                            EventTracker.sendEvent(EventTracker.buildEvent(moduleId, category, Actions.getInstance().getLike(), broadcastId, title));

                            // The animation uses the same drawable that was just put on the like
                            // text.
                            showLikeAnimation(GifDetailActivity.this, R.drawable.ic_heart_white_24dp);

                        } else if (liked) {

                            // Unlike path: the count drops by one but never goes below 0. For
                            // example, "0" gives -1, which is stored as "0".
                            String newLikeCount = String.valueOf(Integer.parseInt(likeCount) - 1);

                            if (!TextUtils.isEmpty(newLikeCount)) {
                                likeCount = String.valueOf(Integer.parseInt(likeCount) - 1 < 0 ? 0 : Integer.parseInt(likeCount) - 1);
                            }

                            ContentValues values = new ContentValues();
                            values.put("_moduleid", universal.getModuleID());
                            values.put("_broadcastid", universal.getBroadcastID());
                            values.put("_islike", String.valueOf(false));
                            values.put("_likecount", likeCount);
                            ContentHelper.getInstance().update(GifDetailActivity.this, getContentResolver(), AwardProvider.CONTENT_URI, values, false, "", null);

                            liked = false;

                            likeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_heart_24dp, 0, 0, 0);
                            likeText.setText(likeCount);
                            likeText.setTextColor(getResources().getColor(2131099862));

                            AnalyticsTracker.trackActionUndo(broadcastId, moduleId, Actions.getInstance().getLike());

                        }

                        // The toolbar icon is set from the final value of liked, so it agrees with
                        // the like text whichever branch ran.
                        if (liked) {
                            likeIcon.setImageDrawable(ContextCompat.getDrawable(GifDetailActivity.this, 2131231206));
                        } else {
                            likeIcon.setImageDrawable(ContextCompat.getDrawable(GifDetailActivity.this, 2131231200));
                        }

                        refreshActions();
                    } catch (Exception e) {
                        Logger.log(TAG, e);
                    }
                }
            });

            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-binds from the cached field values and does not fetch from the network.
                    bindData();
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After finishing, an item opened from a notification or the notification
                    // center starts its module's list screen, so the user does not simply leave
                    // the app.
                    finish();

                    ActivityUtils.animateExit(GifDetailActivity.this);

                    try {
                        if (isFromNotification || isFromNotificationCenter) {

                            Intent intent = CommonUtils.getListIntent(GifDetailActivity.this, category, moduleId, universal.getGroupType(), universal.getGroupID(), universal.getTagID(), isFromNotificationCenter, isFromNotification);

                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        Logger.log(TAG, e);
                    }

                }
            });

            readMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Only opens the page when a network is available. The action-button click
                        // is tracked either way.
                        if (CommonUtils.isNetworkAvailable()) {
                            openWebView();
                        } else {
                            ActivityUtils.showMessage(GifDetailActivity.this, getString(R.string.message_internet_issue));
                        }

                        AnalyticsTracker.trackAction(broadcastId, moduleId, Actions.getInstance().getActionButtonClicked(), "");

                    } catch (Exception e) {
                        Logger.log(TAG, e);
                    }
                }
            });

        } catch (Exception e) {
            Logger.log(TAG, e);
        }
    }

    /**
     * Opens readMoreUrl in WebViewActivity. The extra named "moduleId" is filled with broadcastId.
     */
    private void openWebView() {

        try {

            Intent intent = new Intent(GifDetailActivity.this, WebViewActivity.class);
            intent.putExtra("category", category);
            intent.putExtra("moduleId", broadcastId);
            intent.putExtra("activityTitle", "open");
            intent.putExtra("link", readMoreUrl);
            startActivity(intent);

            ActivityUtils.animateEnter(GifDetailActivity.this);
        } catch (Exception e) {
            Logger.log(TAG, e);
        }

    }

    private void setupSwipeColors() {

        // The refresh spinner cycles through these five colours in order.
        swipeRefresh.setColorSchemeColors(Color.parseColor("#FD3F1F"), Color.parseColor("#FFCD00"), Color.parseColor("#8F46AD"), Color.parseColor("#02B86B"), Color.parseColor("#008CED"));

    }

    private void setupSwipeRefresh() {
        // A swipe gives the same network refresh as reloadDetails.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadDetails();
            }
        });
    }

    private void fetchDetails() {
        // Without a network this only stops the refresh indicator.
        if (!CommonUtils.isNetworkAvailable()) {
            swipeRefresh.setRefreshing(false);
            return;
        }

        // Turns the indicator on only if the swipe has not already turned it on.
        if (!swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(true);
        }

        // The listener is attached after execute. Its callback stores the fetched counts and stops
        // the indicator.
        DetailsFetchTask task = new DetailsFetchTask(GifDetailActivity.this, broadcastId, category, TAG);
        task.execute();

        task.setOnFetchListener(new DetailsFetchTask.OnFetchListener() {
            @Override
            public void onFetched(String viewCount, String likeCount) {
                // Online, the indicator is cleared from this callback.
                updateCounts(viewCount, likeCount);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * A null value means that count is skipped. The category string picks the provider table and
     * column, and the match ignores case. Any other category only updates the field and the text
     * view, with no row written.
     */
    private void updateCounts(String viewCount, String likeCount) {
        if (viewCount != null) {
            ContentValues values = new ContentValues();

            if (category.equalsIgnoreCase("mobcast")) {
                values.put("_mobcast_view_count", viewCount);
                // Only the row whose id column equals broadcastId is updated.
                getContentResolver().update(MobcastContract.CONTENT_URI, values, "_mobcast_id=?", new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("training")) {
                values.put("_training_view_count", viewCount);
                getContentResolver().update(TrainingContract.CONTENT_URI, values, "_training_id=?", new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("TargetedNotification")) {
                values.put("_target_view_count", viewCount);
                getContentResolver().update(TargetedNotificationContract.CONTENT_URI, values, "_target_id=?", new String[]{broadcastId});
            }
            this.viewCount = viewCount;
            viewCountText.setText(viewCount);
        }


        if (likeCount != null) {
            ContentValues values = new ContentValues();

            if (category.equalsIgnoreCase("mobcast")) {
                // The like count is stored in the "seen_no" column of the chosen table.
                values.put("_mobcast_seen_no", likeCount);
                getContentResolver().update(MobcastContract.CONTENT_URI, values, "_mobcast_id=?", new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("training")) {
                values.put("_training_seen_no", likeCount);
                getContentResolver().update(TrainingContract.CONTENT_URI, values, "_training_id=?", new String[]{broadcastId});
            } else if (category.equalsIgnoreCase("TargetedNotification")) {
                values.put("_target_seen_no", likeCount);
                getContentResolver().update(TargetedNotificationContract.CONTENT_URI, values, "_target_id=?", new String[]{broadcastId});
            }

            this.likeCount = likeCount;
            likeText.setText(likeCount);
        }
    }

    /**
     * Shows which listener and toolbar setups run for the screen, in order.
     */
    private void setupViews() {

        setupRefreshButton();
        setupClickListeners();
        setupToolbar();
        setupSwipeRefresh();
    }


    private void reloadDetails() {

        fetchDetails();
    }

    /**
     * Copies the item into fields, gathers attachment languages, and takes the thumbnail URL and
     * path from the first attachment only. If that first entry is null, the thumbnail fields stay
     * null. It ends with bindData.
     */
    private void loadUniversal() {

        if (universal != null) {

            title = universal.getTitle();
            description = universal.getDescription();
            liked = universal.getIsLike();
            universal.getIsSharingEnabled();
            // Some getters here have results that are not stored. This field is set from the item
            // but has no declaration in this class.
            isCommentEnabled = universal.getIsCommentEnabled();
            likeCount = universal.getLikeCount();
            viewCount = universal.getViewCount();
            link = universal.getLink();
            author = universal.getBy();
            universal.getSentDate();
            universal.getSentTime();
            isRead = universal.getIsRead();
            actionUrl = universal.getActionURL();

            fileInfos = universal.getmArrayListFileInfo();

            if (fileInfos != null) {

                // Null entries are skipped, so they add no language and, at index 0, no thumbnail.
                for (int i = 0; i < fileInfos.size(); i++) {

                    FileInfo fileInfo = fileInfos.get(i);

                    if (fileInfo != null) {

                        languages.add(fileInfo.getLanguage());

                        if (i == 0) {
                            String fileType = fileInfo.getLanguage();
                            String fileSize = fileInfo.getSize();
                            thumbnailUrl = fileInfo.getThumbnailURL();
                            thumbnailUrlPath = fileInfo.getThumbnailURLPath();
                            thumbIndex++;
                        }
                    }

                }
            }

            bindData();
        }
    }

    /**
     * Builds a new adapter each time it is called, replacing the previous one, and ties the page
     * indicator to the pager.
     */
    private void showPager(ArrayList<FileInfo> pathList) {

        try {
            pagerAdapter = new ImagePagerAdapter(getSupportFragmentManager(), moduleId, pathList, false);
            viewPager.setAdapter(pagerAdapter);
            pageIndicator.setViewPager(viewPager);
        } catch (Exception e) {
            Logger.log(TAG, e);
        }
    }

    /**
     * Fills every view from the fields. It then makes sure each attachment is on disk, shows the
     * pager, sets up the action button, marks the item read and records read and view analytics.
     * Any exception skips the rest and is only logged.
     */
    private void bindData() {

        try {

            updateStatsView(category, liked, universal.getHideStatsView());

            titleText.setText(title);

            descriptionText.setText(description);

            // Counts are shown through CommonUtils.formatCount, while updateCounts writes the raw
            // strings.
            if (!TextUtils.isEmpty(likeCount)) {
                likeText.setText(CommonUtils.formatCount(likeCount));
            }

            if (!TextUtils.isEmpty(viewCount)) {
                viewCountText.setText(CommonUtils.formatCount(viewCount));
            }

            if (!TextUtils.isEmpty(author)) {
                byText.setText(author);
            }

            // Hides the link row when there is no link. Nothing in this class makes it visible
            // again.
            if (TextUtils.isEmpty(link)) {
                linkLayout.setVisibility(View.GONE);
            }

            if (liked) {
                likeText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(GifDetailActivity.this, R.drawable.ic_heart_white_24dp), null, null, null);
                likeText.setTextColor(getResources().getColor(2131099713));
                liked = true;
            }


            // Targeted notifications, and items flagged to hide stats, show neither count.
            if (category.equalsIgnoreCase("TargetedNotification") || universal.getHideStatsView()) {
                likeText.setVisibility(View.GONE);
                viewCountText.setVisibility(View.GONE);
            }

            if (languages != null && languages.size() > 1) {
                tagContainer.setVisibility(View.GONE);
            } else {
                tagContainer.setVisibility(View.GONE);
            }

            // onFile starts true. Only a file that exists on disk but has an empty remote path
            // sets it to false. A file missing from disk starts downloadFile for its index and
            // leaves onFile unchanged.
            boolean onFile = true;

            for (int i = 0; i < fileInfos.size(); i++) {

                boolean fileExist = isFileDownloaded(fileInfos.get(i).getRemoteURLPath());

                if (fileExist) {
                    if (!TextUtils.isEmpty(fileInfos.get(i).getRemoteURLPath())) {

                        onFile = onFile & true;

                        if (onFile) {
                            progressLayout.setVisibility(View.GONE);
                        }

                    } else {
                        onFile = onFile & false;
                    }

                } else {
                    downloadFile(i);
                }
            }

            // While onFile is still true, the pager shows the full attachment list here.
            // downloadFile also rebuilds it once the last index finishes.
            if (onFile) {
                showPager(fileInfos);
            }

            isFileDownloaded(thumbnailUrlPath);

            if (!TextUtils.isEmpty(actionUrl)) {
                readMoreButton.setVisibility(View.VISIBLE);

                String url = actionUrl;

                // Text in the form "url@@Label" gives readMoreUrl = "url" and the button label
                // "Label". Text ending in "@@" splits into one part, so arr[1] throws and the
                // catch skips the rest of this method.
                if (actionUrl.contains("@@")) {
                    String[] arr = actionUrl.split("@@");
                    url = arr[0];
                    readMoreUrl = url;
                    readMoreButton.setText("" + arr[1]);
                } else {
                    readMoreUrl = actionUrl;
                    readMoreButton.setText("Read More");
                }

            } else {
                readMoreButton.setVisibility(View.GONE);
            }

            // Marks the item read and stores the new view count before the archived check, so
            // archived items are still marked read.
            markAsRead();
            refreshActions();

            // Read and view actions go to AnalyticsTracker only for non-archived items, and only
            // when the helpers allow it for the current read flag.
            if (universal != null && !universal.getIsArchived()) {

                if (shouldTrackRead(isRead)) {
                    AnalyticsTracker.trackAction(broadcastId, moduleId, Actions.getInstance().getRead(), "");
                }

                if (shouldSendViewAction(isRead)) {
                    AnalyticsTracker.trackAction(broadcastId, moduleId, Actions.getInstance().getView(), "1");
                }
            }


            // This event is sent on every bind, archived or not.
            EventTracker.sendEvent(EventTracker.buildEvent(moduleId, category, Actions.getInstance().getRead(), broadcastId, title));

            dateText.setText(CommonUtils.getModuleTitle(moduleId));

        } catch (Exception e) {
            Logger.log(TAG, e);
        }

    }

    /**
     * Styles the refresh button. A failure is logged at info level only.
     */
    private void setupRefreshButton() {

        try {

            applyButtonStyle(refreshButton);
        } catch (Exception e) {
            Log.i(TAG, e.toString());

        }

    }

    /**
     * Offline, it only shows an error snackbar. Online, it starts the download with the
     * attachment's declared size parsed as a long, so a non-numeric size throws and the catch logs
     * it.
     */
    private void downloadFile(final int index) {
        try {

            if (CommonUtils.isNetworkAvailable()) {

                FileDownloadTask fileDownloadTask = new FileDownloadTask(GifDetailActivity.this, false, false, fileInfos.get(index).getRemoteURL(), fileInfos.get(index).getRemoteURLPath(), 0, Long.parseLong(fileInfos.get(index).getSize()), TAG);
                fileDownloadTask.execute();

                progressLayout.setVisibility(View.VISIBLE);

                fileDownloadTask.setOnCompleteListener(new FileDownloadTask.OnCompleteListener() {
                    @Override
                    public void onComplete(boolean isSuccess) {
                        // On success, only the callback for the last index rebuilds the pager,
                        // hides the progress view and fetches the thumbnail. On failure, the
                        // progress view stays visible and a message is shown.
                        if (isSuccess && !TextUtils.isEmpty(fileInfos.get(index).getRemoteURLPath())) {
                            if (fileInfos.size() - 1 == index) {

                                showPager(fileInfos);

                                progressLayout.setVisibility(View.GONE);

                                downloadThumbnail();
                            }
                        } else {
                            progressLayout.setVisibility(View.VISIBLE);
                            ActivityUtils.showMessage(GifDetailActivity.this, getResources().getString(R.string.message_download_failed));
                        }
                    }
                });


            } else {
                CommonUtils.showSnackbar(GifDetailActivity.this, rootLayout, getResources().getString(2131886599), Constants.SNACKBAR_TYPE_ERROR);
            }

        } catch (Exception e) {
            Logger.log(TAG, e);
        }
    }

    /**
     * Runs on the shared CommonUtils executor, off the UI thread, and saves the first attachment's
     * thumbnail to CommonUtils.getLocalPath(thumbnailUrl).
     */
    private void downloadThumbnail() {
        CommonUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                CommonUtils.downloadFile(0, true, false, thumbnailUrl, CommonUtils.getLocalPath(thumbnailUrl));
            }
        });
    }

    /**
     * Always stores the read flag as true. The view count is raised by one only on the first read,
     * e.g. "12" is stored as 13. The inner try means a non-numeric count still lets the read flag
     * be written.
     */
    private void markAsRead() {

        try {

            ContentValues values = new ContentValues();

            values.put("_isread", String.valueOf(true));
            values.put("_broadcastid", broadcastId);
            values.put("_moduleid", moduleId);

            try {

                if (!isRead) {
                    String newViewCount = String.valueOf(Integer.parseInt(viewCount) + 1);

                    if (!TextUtils.isEmpty(newViewCount)) {
                        values.put("_viewcount", Integer.parseInt(viewCount) + 1);
                    }

                }

            } catch (Exception e) {
                Logger.log(TAG, e);
            }

            ContentHelper.getInstance().update(GifDetailActivity.this, getContentResolver(), AwardProvider.CONTENT_URI, values, false, "", null);

        } catch (Exception e) {
            Logger.log(TAG, e);
        }
    }


    /**
     * Hands the banner container and the author text view to MenuHelper.
     */
    private void showBanner() {

        try {
            MenuHelper.getInstance(GifDetailActivity.this).loadBanner(GifDetailActivity.this, this, bannerContainer, byText);
        } catch (Exception e) {
            Logger.log(TAG, e);
        }
    }

    /**
     * Passes the request code on to the permission helper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        permissionHelper.onActivityResult(requestCode);
    }

    /**
     * Only asks for storage write permission when ActivityUtils reports that runtime permissions
     * are needed. Otherwise permissionHelper stays null.
     */
    private void initPermissions() {

        try {
            if (ActivityUtils.needsRuntimePermissions()) {

                permissionHelper = PermissionHelper.getInstance(GifDetailActivity.this);

                permissionHelper.setForceAccept(false);
                permissionHelper.request(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            Logger.log(TAG, e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Follows the same back-to-list rule as the close button.
        super.onBackPressed();

        try {

            if (isFromNotification || isFromNotificationCenter) {

                Intent intent = CommonUtils.getListIntent(GifDetailActivity.this, category, moduleId, universal.getGroupType(), universal.getGroupID(), universal.getTagID(), isFromNotificationCenter, isFromNotification);

                startActivity(intent);
            }
        } catch (Exception e) {
            Logger.log(TAG, e);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        try {

            // Reports this screen under the name "Image Detail".
            ScreenTracker.trackScreen("Image Detail", GifDetailActivity.this);


        } catch (Exception e) {
            Logger.log(TAG, e);
        }
    }

    @Override
    public void onPermissionsDenied(String[] requestCodeArray) {
        ActivityUtils.showMessage(GifDetailActivity.this,getString(R.string.message_permission));

    }

    @Override
    public void onPermissionPermanentlyDenied(String requestCode) {
        ActivityUtils.showMessage(GifDetailActivity.this,getString(R.string.message_permission));
    }

    @Override
    public void onPermissionRationale(final String requestCode) {

        AlertDialog dialog = createPermissionDialog(requestCode);
        dialog.show();
    }

    @Override
    public void onStart() {
        // Starts the session tracker here. onStop stops it, so the two calls stay paired with the
        // visible lifetime.
        super.onStart();

        sessionTracker.start(GifDetailActivity.this);
    }

    @Override
    public void onStop() {
        super.onStop();

        sessionTracker.stop(GifDetailActivity.this);
    }

    /**
     * Also runs again when permissions are granted. category is built as "" plus the extra, so a
     * missing extra gives the string "null", never a null reference. The parcelled item then
     * overrides broadcastId and moduleId.
     */
    private void readIntentExtras() {

        intent = getIntent();

        if (intent != null) {
            try {

                broadcastId = intent.getStringExtra("id");
                category = "" + intent.getStringExtra("category");
                isFromNotification = intent.getBooleanExtra("isFromNotification", false);
                isFromNotificationCenter = intent.getBooleanExtra("from_notification_center", false);

                try {
                    moduleId = intent.getStringExtra("moduleId");
                } catch (Exception e) {
                    Logger.log(TAG, e);
                }

                if (intent.hasExtra("universal_object")) {
                    universal = intent.getParcelableExtra("universal_object");
                    broadcastId = universal.getBroadcastID();
                    moduleId = universal.getModuleID();
                } else {
                    // With no item extra the activity finishes, but the rest of this method still
                    // runs with the earlier values.
                    finish();

                    ActivityUtils.animateExit(GifDetailActivity.this);
                }

                loadModule(moduleId);

                if (intent.hasExtra("comingfrom")) {

                    int pos = intent.getIntExtra("comingfrom", 0);

                    if (MixPanel.getInstance() != null) {
                        MixPanel.getInstance().screenVisitedDetails(moduleId, universal, pos);
                    }
                }
            } catch (Exception e) {
                Logger.log(TAG, e);
                finish();

                ActivityUtils.animateExit(GifDetailActivity.this);
            }


        }
    }

    /**
     * Ignores id, so every dialog request produces the share sheet. Share tracking fires here,
     * when the dialog is built.
     */
    @Deprecated
    @Override
    public Dialog onCreateDialog(int id, Bundle args) {

        AnalyticsTracker.trackAction(broadcastId, moduleId, Actions.getInstance().getShare(), "");
        EventTracker.sendEvent(EventTracker.buildEvent(moduleId, category, Actions.getInstance().getShare(), broadcastId, title));

        return createShareDialog();
    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Builds a dialog titled with the app name and the permission string. It has only a "Request"
     * button, which hands the permission back to the helper.
     */
    public AlertDialog createPermissionDialog(final String permission) {

        AlertDialog.Builder builder = new AlertDialog.Builder(GifDetailActivity.this);

        builder.setTitle(getResources().getString(R.string.app_name) + " requires " + permission + " permission");

        final AlertDialog permissionDialog = builder.create();

        permissionDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Request", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                permissionHelper.requestAfterExplanation(permission);
            }
        });

        permissionDialog.setMessage(getResources().getString(R.string.action_not_now));

        return permissionDialog;
    }

    /**
     * The shared text is the title, a blank line, the description, two blank lines and then the
     * share message. It is shown in a grid bottom sheet titled "Share To ".
     */
    public BottomSheet createShareDialog() {


        String text = title + "\n\n" + description + "\n\n\n" + getResources().getString(R.string.message_share);

        BottomSheet.Builder dialog = new BottomSheet.Builder(GifDetailActivity.this);

        dialog.grid();
        dialog.title("Share To ");

        addShareText(dialog, text);

        dialog.limit(2131427334);

        return dialog.build();
    }

}
