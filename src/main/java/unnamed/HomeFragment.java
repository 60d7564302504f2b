/*
 * Drives the home screen: a grid of app modules, a banner carousel above it, and timed seasonal,
 * birthday and welcome overlays. Module data comes from a server response or the copy cached in
 * the preference store. parseModuleResponse turns it into ModuleConfig objects and writes each one
 * to the module content provider; applyModules then sorts them into moduleConfigs, and showModules
 * pushes that list to the ModuleAdapter. Banners take a parallel path: fetchBanners stores the
 * response through saveBannersResponse, and loadBannersFromDb reads the banner table back into
 * appBannerList and a new BannerPagerAdapter, which a Handler-driven runnable pages through.
 * onCreateView shows local data first and then starts network requests whose callbacks repeat the
 * same parse and display steps, so moduleConfigs, appBannerList and the view fields are shared by
 * the first load and every later callback.
 */
package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.appcompat.app.AlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.application.R;
import com.application.beans.AppProfileConfiguration;
import com.application.beans.Banner;
import com.application.beans.CompletionListener;
import com.application.beans.LanguagesKeySet;
import com.application.beans.ModuleConfig;
import com.application.beans.Universal;
import com.application.beans.UserProfile;
import com.application.ui.activity.MotherActivity;
import com.application.ui.pagerui.MobcastViewPager;
import com.application.ui.view.CirclePageIndicator;
import com.application.ui.view.ObservableRecyclerView;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.jetradarmobile.snowfall.SnowfallView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself with the host activity in onAttach, so content updates and refreshes from that
 * activity come back here as a forced module reload.
 */
public class HomeFragment extends BaseFragment implements ContentUpdateListener, MotherActivity.RefreshListener {

    /**
     * Used as the log tag and also handed to every ApiRequestTask built in this class.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();

    // ─── Views ────────────────────────────────────────────────────────────
    public View                        footerView;
    /**
     * Set in onAttach to the host activity, which is also cast to HostListener and MotherActivity
     * there, so the host must implement both.
     */
    public Context                     context;
    public HostListener                callbacks;
    /**
     * Assigned in onCreateView and used for string resources in showEmptyState and as the dialog
     * parent in showWelcomeDialog, so both need the view to have been created.
     */
    public Activity                    activity;
    /**
     * Dimming layer shown behind the fireworks, Christmas and New Year overlays; each overlay's
     * delayed runnable hides it again.
     */
    public FrameLayout                 overlayLayout;

    /**
     * Built in onCreateView with mSpanCount columns and attached to moduleRecyclerView before any
     * adapter is set.
     */
    public GridLayoutManager           gridLayoutManager;
    public MobcastViewPager            bannerPager;
    public CirclePageIndicator         bannerIndicator;
    /**
     * Shown by loadBannersFromDb only once at least one banner is available; fetchBanners hides it
     * while nothing is loaded yet.
     */
    public FrameLayout                 bannerContainer;
    /**
     * Hidden in loadBannersFromDb when real banners arrive, and also hidden by fetchBanners when
     * no banner has been loaded.
     */
    public FrameLayout                 bannerPlaceholder;

    /**
     * Scroll host for both the banner area and the module grid; the grid has nested scrolling
     * turned off, so scroll offsets and the toggle arrow are tracked on this view.
     */
    public NestedScrollView            scrollView;
    public ObservableRecyclerView      moduleRecyclerView;
    public FrameLayout                 emptyStateLayout;
    /**
     * Made visible by fetchModules and fetchModulesForced when nothing is loaded yet; hidden by
     * their response callbacks, by fetchBanners and by showModules.
     */
    public ProgressWheel               loadingWheel;
    public ImageView                   headerImage;
    public AppCompatTextView           emptyStateTitle;
    public AppCompatTextView           emptyStateSubtitle;
    public AppCompatButton             retryButton;

    // Animation views
    public SnowfallView                snowfallView;
    /**
     * Shown by showAutumnSnowfall for its second code and hidden again by a delayed runnable.
     */
    public LottieAnimationView         novemberAnimationView;

    /**
     * Container shared by the Christmas and New Year overlays; both play their animation file in
     * mainAnimationView and hide this container when their timer fires.
     */
    public RelativeLayout              animationContainer;
    public LottieAnimationView         secondaryAnimationView;
    public LottieAnimationView         tertiaryAnimationView;
    public LottieAnimationView         mainAnimationView;

    /**
     * Holds the fireworks overlay views, which showFireworksAnimation shows and then hides after
     * its timer.
     */
    public RelativeLayout              fireworksLayout;
    public SnowfallView                fireworksSnowfallView;
    public AppCompatImageView          fireworksImageView;
    public LottieAnimationView         fireworksAnimationView;

    /**
     * Shown by showBirthdayAnimation and hidden in that animation's end callback.
     */
    public RelativeLayout              birthdayLayout;
    public LottieAnimationView         birthdayAnimationView;
    public AppCompatTextView           birthdayTextView;

    /**
     * Single arrow button that jumps between top and bottom of scrollView; its icon and target
     * follow mScrollPosition.
     */
    public ImageView                   scrollToggleButton;

    // ─── Adapters ─────────────────────────────────────────────────────────
    public ModuleAdapter               moduleAdapter;
    /**
     * Replaced with a new adapter every time loadBannersFromDb finds banners, then reattached to
     * bannerPager and bannerIndicator.
     */
    public BannerPagerAdapter          bannerAdapter;

    // ─── Data ─────────────────────────────────────────────────────────────
    public ArrayList<ModuleConfig>     moduleConfigs;
    /**
     * Starts as an empty list rather than null, so the size checks in loadInitialData and
     * advanceBanner work before any banner is read; loadBannersFromDb replaces it only when the
     * banner table has rows.
     */
    public ArrayList<Banner>           appBannerList       = new ArrayList<>();

    // ─── State ────────────────────────────────────────────────────────────
    public long    mLastClickTime;
    /**
     * Time of the last click that was accepted; any click within 600 ms of it is dropped by the
     * module click listener.
     */
    public long    mPreviousClickTime;
    public int     mSpanCount              = 3;             // columns in the module grid
    /**
     * Written by advanceBanner before the bounds check, so it can hold the list size;
     * loadBannersFromDb restores it only when it is below the current banner count.
     */
    public int     mSavedBannerPosition    = -1;            // last shown banner index
    /**
     * Set to true by updateScrollToggle once the content is taller than the viewport; the toggle
     * button ignores taps while it is false.
     */
    public boolean mCanScrollUp            = false;         // whether list can scroll
    /**
     * Updated by the scroll listener when the view reaches either end, and reset to 0 by
     * updateScrollToggle, so the first tap after a list update scrolls down.
     */
    public int     mScrollPosition         = 0;             // 0 = top, 1 = bottom

    // ─── Banner Autoscroll ────────────────────────────────────────────────
    public Handler             mHandler       = new Handler();
    /**
     * One shared instance, so removeCallbacks(mRunnable) in advanceBanner and onDestroyView
     * matches every pending autoscroll post.
     */
    public BannerAutoScroller  mRunnable      = new BannerAutoScroller();
    /**
     * Delay in milliseconds between automatic banner page changes, used for the first post and for
     * each repost.
     */
    public int                 mIntervalMs    = 5000;

    // ─── Animation State ──────────────────────────────────────────────────
    public boolean animationShown     = false;

    // ─── Lifecycle ────────────────────────────────────────────────────────

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reattaches listeners on every resume because the click and scroll listeners are set
            // only when moduleAdapter exists, and it may have been created after the first
            // attempt.
            setupAllListeners();
            // Rereads the banner table on every resume so that banners stored while the fragment
            // was paused are shown.
            loadBannersFromDb();
            // showAutumnAnimation can throw ParseException, which is caught below and logged
            // together with any listener or banner failure.
            showAutumnAnimation();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onDestroyView() {
        // The autoscroll runnable posts itself again; onCreateView schedules it anew.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 12:
            case 13:
            case 14:
            case 15:
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                break;
            default:
                break;
        }
    }

    // ─── Module Persistence ───────────────────────────────────────────────

    public final void saveModuleToDatabase(ModuleConfig moduleConfig) {
        try {

            // Upserts one module row keyed by _module_id; boolean flags are stored as "1" or "0",
            // which applyModules reads back.
            ContentValues contentValues = new ContentValues();
            contentValues.put("_module_id", moduleConfig.getmModuleID());
            contentValues.put("_module_name", moduleConfig.getmName());
            contentValues.put("_module_client_name", moduleConfig.getmClientName());
            contentValues.put("_module_icon_color", moduleConfig.getmIconURL());
            contentValues.put("_module_icon_path", moduleConfig.getmIconPath());
            contentValues.put("_module_icon_url", moduleConfig.getmIconURL());
            contentValues.put("_module_priority", moduleConfig.getmPriority());
            contentValues.put("_module_group_id", moduleConfig.getmGroupId());
            contentValues.put("_module_group_type", moduleConfig.getmGroupType());
            contentValues.put("_module_color", moduleConfig.getmColor());
            contentValues.put("_module_icon_name", moduleConfig.getmIconName());
            contentValues.put("_module_is_group", moduleConfig.isGroup() ? "1" : "0");
            contentValues.put("_module_unread", moduleConfig.getmUnread());
            contentValues.put("_module_tag_template_type", moduleConfig.getTagTemplateType());
            contentValues.put("_module_is_tag_list_enabled", moduleConfig.getIsTagListEnabled());
            contentValues.put("_module_is_filter_enabled", moduleConfig.getIsFilterEnabled());
            contentValues.put("_module_is_hidden", moduleConfig.getIsHidden() ? "1" : "0");
            contentValues.put("_module_broadcast_tags", moduleConfig.getBroadcastTags());

            ContentResolver contentResolver = getActivity().getContentResolver();

            // Only checks whether a row with this id already exists; the projection asks for
            // nothing but the id column.
            Cursor cursor = contentResolver.query(ModuleContract.CONTENT_URI,
                    new String[]{"_module_id"}, "_module_id=?",
                    new String[]{moduleConfig.getmModuleID()}, null);

            // With an existing row the values overwrite it, otherwise a new row is inserted, so
            // saving the same id twice leaves one row. If getActivity() is null or the provider
            // fails, the exception is logged and the module is not stored.
            if (cursor != null && cursor.getCount() > 0) {
                // update then
                getActivity().getContentResolver().update(
                        ModuleContract.CONTENT_URI, contentValues, "_module_id=?",
                        new String[]{moduleConfig.getmModuleID()});
            } else {
                // insert then
                getActivity().getContentResolver().insert(ModuleContract.CONTENT_URI, contentValues);
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // ─── Module List & UI ─────────────────────────────────────────────────

    public final void applyModules(ArrayList<ModuleConfig> refreshedConfigs) {
        // Rebuilds moduleConfigs either from the given list, sorted for display, or, when that
        // list is empty, from top-level rows in the module table. A null argument throws inside
        // the try, leaving moduleConfigs empty.
        try {
            if (moduleConfigs == null) {
                moduleConfigs = new ArrayList<>();
            }
            // The current list is cleared before any work, so if a later step throws, the fragment
            // is left with an empty list rather than stale entries.
            if (moduleConfigs.size() > 0) {
                moduleConfigs.clear();
            }

            if (refreshedConfigs.size() > 0) {

                // First pass orders by numeric id after removing the "G-" group prefix, with an
                // empty id counted as 0. An id that is still not a number makes Integer.parseInt
                // throw, and the outer catch leaves moduleConfigs empty.
                Collections.sort(refreshedConfigs, new Comparator<ModuleConfig>() {
                    @Override
                    public int compare(ModuleConfig nextModule, ModuleConfig lastModule) {
                        String nextModuleId = nextModule.getmModuleID();
                        if (TextUtils.isEmpty(nextModuleId)) {
                            nextModuleId = "0";
                        }
                        String lastModuleId = lastModule.getmModuleID();
                        if (TextUtils.isEmpty(lastModuleId)) {
                            lastModuleId = "0";
                        }
                        nextModuleId = nextModuleId.replaceAll("G-", "");
                        lastModuleId = lastModuleId.replaceAll("G-", "");

                        return Integer.parseInt(nextModuleId) - Integer.parseInt(lastModuleId);
                    }

                });

                // Second pass orders by numeric priority, with an empty priority counted as 0.
                // Collections.sort is stable, so ties keep the id order from the first pass: ids
                // G-5, 3, 7 with priorities 1, 2, 1 become 3, G-5, 7 after the first sort and G-5,
                // 7, 3 after this one.
                Collections.sort(refreshedConfigs, new Comparator<ModuleConfig>() {
                    @Override
                    public int compare(ModuleConfig nextModule, ModuleConfig lastModule) {
                        // compare priority
                        String nextPriority = nextModule.getmPriority();
                        if (TextUtils.isEmpty(nextPriority)) {
                            nextPriority = "0";
                        }
                        String lastPriority = lastModule.getmPriority();
                        if (TextUtils.isEmpty(lastPriority)) {
                            lastPriority = "0";
                        }
                        return Integer.parseInt(nextPriority) - Integer.parseInt(lastPriority);
                    }

                });
                // Adopts the caller's list object itself, so later changes to moduleConfigs also
                // change the list that was passed in.
                moduleConfigs = refreshedConfigs;
            } else {
                // load top-level modules from the database
                Cursor cursor = getActivity().getContentResolver().query(ModuleContract.CONTENT_URI,
                        null, "_module_group_id=?", new String[]{"0"},
                        "_module_priority ASC, _module_id ASC");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        ModuleConfig moduleConfig = new ModuleConfig();
                        moduleConfig.setmModuleID(cursor.getString(cursor.getColumnIndex("_module_id")));
                        moduleConfig.setmIconURL(cursor.getString(cursor.getColumnIndex("_module_icon_url")));
                        moduleConfig.setmIconPath(cursor.getString(cursor.getColumnIndex("_module_icon_path")));
                        moduleConfig.setmColor(cursor.getString(cursor.getColumnIndex("_module_color")));
                        moduleConfig.setmClientName(cursor.getString(cursor.getColumnIndex("_module_client_name")));
                        moduleConfig.setmName(cursor.getString(cursor.getColumnIndex("_module_name")));
                        moduleConfig.setIsTagListEnabled(cursor.getString(cursor.getColumnIndex("_module_is_tag_list_enabled")));
                        moduleConfig.setIsFilterEnabled(cursor.getString(cursor.getColumnIndex("_module_is_filter_enabled")));
                        moduleConfig.setIsHidden(cursor.getString(cursor.getColumnIndex("_module_is_hidden")));
                        moduleConfig.setTagTemplateType(cursor.getString(cursor.getColumnIndex("_module_tag_template_type")));
                        moduleConfig.setBroadcastTags(cursor.getString(cursor.getColumnIndex("_module_broadcast_tags")));
                        moduleConfig.setmPriority(cursor.getString(cursor.getColumnIndex("_module_priority")));
                        moduleConfig.setmGroupId(cursor.getString(cursor.getColumnIndex("_module_group_id")));
                        moduleConfig.setmGroupType(cursor.getString(cursor.getColumnIndex("_module_group_type")));
                        // Accepts either "true" or "1" as the group flag, although
                        // saveModuleToDatabase always writes "1" or "0".
                        moduleConfig.setGroup(cursor.getString(cursor.getColumnIndex("_module_is_group")).equalsIgnoreCase("true") ||
                                cursor.getString(cursor.getColumnIndex("_module_is_group")).equalsIgnoreCase("1"));
                        // A null or non-numeric unread value throws here, which ends the loop
                        // through the outer catch with only the rows read so far.
                        moduleConfig.setmUnread(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_module_unread"))));
                        moduleConfig.setmUiType("GRID");
                        // Hidden rows are still read but left out of the grid.
                        if (!moduleConfig.getIsHidden()) {
                            moduleConfigs.add(moduleConfig);
                        }
                    } while (cursor.moveToNext());
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Content scrolls when its child plus vertical padding is taller than the view: a view 800
     * tall with a 900-tall child and no padding gives 800 < 900, so true. Returns false when there
     * is no child or when reading the views fails.
     */
    public final boolean isContentScrollable(NestedScrollView scrollView) {
        try {
            View child = scrollView.getChildAt(0);
            if (child != null) {
                int childHeight = child.getHeight();
                return scrollView.getHeight() < childHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return false;
    }

    public final void updateScrollToggle() {
        try {
            // Reads laid-out heights, so it gives a useful answer only after layout;
            // setupModuleList and showModules call it later for that reason.
            if (isContentScrollable(scrollView)) {
                mCanScrollUp = true;
                scrollToggleButton.setVisibility(View.VISIBLE);
                mScrollPosition = 0;
            } else {
                scrollToggleButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Drops groups that have no modules assigned in the database
    public final void removeEmptyGroups() {
        // Removes group tiles whose id, without the "G-" prefix, matches no module row's group id,
        // so a group never opens onto an empty screen. A failure on one entry is logged and the
        // loop moves to the next.
        try {
            if (moduleConfigs != null && moduleConfigs.size() > 0) {
                for (int i = 0; i < moduleConfigs.size(); i++) {
                    try {
                        if (moduleConfigs.get(i).isGroup()) {
                            String groupId = moduleConfigs.get(i).getmModuleID().replace("G-", "");
                            Cursor cursor = getActivity().getContentResolver().query(ModuleContract.CONTENT_URI,
                                    null, "_module_group_id=?", new String[]{groupId}, null);
                            // A null cursor is treated the same as no matching rows, so the group
                            // is dropped.
                            if (cursor == null || cursor.getCount() <= 0) {
                                moduleConfigs.remove(i);
                                // Steps back after removal so that the element which moved into
                                // slot i is checked next: removing index 0 from [G-1, G-2, M] sets
                                // i to -1, and the loop's increment brings it back to 0, now G-2.
                                i--;
                            }
                            if (cursor != null && !cursor.isClosed()) {
                                cursor.close();
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // Stores changed module-to-group assignments compared with the last saved mapping
    public final void updateModuleMapping(Context context, JsonObject moduleMapping) {
        // Mapping values have the form "groupId##groupType". The previous mapping is kept as JSON
        // text under the "ModuleMapping" preference key.
        String savedMapping = PreferenceUtils.getString(context, "ModuleMapping");
        // On the first run nothing is saved yet, and an identical mapping needs no rows, so both
        // cases skip straight to saving.
        if (!TextUtils.isEmpty(savedMapping) && !moduleMapping.toString().equalsIgnoreCase(savedMapping)) {
            JsonObject savedMappingObject = new JsonParser().parse(savedMapping).getAsJsonObject();
            // Only modules present in both the old and the new mapping are compared; modules that
            // are new or removed produce no row here.
            for (String moduleId : moduleMapping.keySet()) {
                String mapping = moduleMapping.get(moduleId).getAsString();
                if (savedMappingObject.has(moduleId)) {
                    String oldMapping = savedMappingObject.get(moduleId).getAsString();
                    if (!oldMapping.equalsIgnoreCase(mapping)) {
                        // A value such as "4##2" splits into group id "4" and group type "2"; a
                        // value without "##" makes the second index throw, and nothing in this
                        // method catches it.
                        String[] mappingParts = mapping.split("##");
                        ContentValues values = new ContentValues();
                        values.put("_moduleid", moduleId);
                        values.put("_groupid", "" + mappingParts[0]);
                        values.put("_grouptype", "" + mappingParts[1]);
                        if (!mapping.equalsIgnoreCase(oldMapping)) {
                            ContentHelper.getInstance().insert(context, context.getContentResolver(),
                                    ModuleMappingContract.CONTENT_URI, values, false, "", null);
                        }
                    }
                }
            }
        }
        // Always overwrites the stored mapping, so the next call compares against this response.
        PreferenceUtils.putString(context, "ModuleMapping", moduleMapping.toString());
    }

    /**
     * Sets every saved list position to -1 on the background queue, so the reset finishes after
     * this method returns, not before.
     */
    public final void resetListPositions() {
        try {
            CommonUtils.backgroundQueue.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ApplicationLoader.getInstance().getPreferenceStore().setBroadcastListPosition(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setTrainingListPosition(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setAwardListPosition(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setEventListPosition(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setFeedbackListPosition(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setLibraryListPosition(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setChatListPosition(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setSurveyListPosition(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setQuizListPosition(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setPollListPosition(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setPostListPosition(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setAttendanceListPosition(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setTaskListPosition(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setNewsListPosition(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setRecognitionListPosition(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setReportListPosition(-1);
                        ApplicationLoader.getInstance().getPreferenceStore().setAnnouncementListPosition(-1);
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // ─── Banner Autoscroll ────────────────────────────────────────────────

    public class BannerAutoScroller implements Runnable {
        /**
         * Each run moves the pager one page forward and, unless the pager then reports the checked
         * item, posts itself again after mIntervalMs. That repost makes the carousel a repeating
         * timer on mHandler.
         */
        @Override
        public void run() {
            try {
                advanceBanner();
                int currentItem = bannerPager.getCurrentItem();
                // If not at the last item, schedule next autoscroll
                if (currentItem != 7) {
                    mHandler.postDelayed(mRunnable, mIntervalMs);
                } else {
                    mHandler.removeCallbacks(mRunnable);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        }
    }

    /**
     * Moves to the next banner, or wraps to the first one. With three banners and page 1 showing,
     * next is 2, which is below 3, so it pages forward. From page 2, next is 3, so the pager
     * returns to 0 and pending autoscroll posts are removed.
     */
    public final void advanceBanner() {
        try {
            int nextPosition = bannerPager.getCurrentItem() + 1;
            // Saved before the bounds check, so after a wrap it holds the list size;
            // loadBannersFromDb then ignores it because it is not below the banner count.
            mSavedBannerPosition = nextPosition;
            if (nextPosition < appBannerList.size()) {
                bannerPager.setCurrentItem(nextPosition, true);
            } else {
                bannerPager.setCurrentItem(0, true);
                mHandler.removeCallbacks(mRunnable);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void scheduleBannerAutoScroll() {
        // Called once from onCreateView; the first automatic page change comes one interval after
        // the view is created.
        mHandler.postDelayed(mRunnable, mIntervalMs);
    }

    // ─── Banner Loading ───────────────────────────────────────────────────

    public final void loadBannersFromDb() {
        // Reads banners ordered by priority and then entry id, and rebuilds the pager adapter. It
        // runs from onCreateView, onResume and after the last banner insert in
        // saveBannersResponse.
        try {
            Cursor cursorBanner = getActivity().getContentResolver().query(
                    BannerContract.CONTENT_URI, null, null, null,
                    "_priority ASC, _entryid ASC");
            // An empty or missing table leaves appBannerList as it was, so banners already in
            // memory stay on screen.
            if (cursorBanner != null && cursorBanner.getCount() > 0) {
                Logger.log(TAG, "Banner Count In Database " + cursorBanner.getCount());
                appBannerList = new Banner().retrieveFromDatabase(cursorBanner);
            }
            if (appBannerList != null && appBannerList.size() > 0) {
                Logger.log(TAG, "Banner Count In ArrayList " + appBannerList.size());

                // Show Data
                bannerAdapter = null;
                if (bannerAdapter == null) {
                    // Uses the child fragment manager because each banner page is hosted inside
                    // this fragment.
                    bannerAdapter = new BannerPagerAdapter(getChildFragmentManager(), appBannerList, true);
                    bannerPager.setAdapter(bannerAdapter);
                    bannerIndicator.setViewPager(bannerPager);
                    try {
                        // Restores the page that autoscroll last moved to, so recreating the
                        // adapter does not jump back to the first banner.
                        if (mSavedBannerPosition != -1 && mSavedBannerPosition < appBannerList.size()) {
                            bannerPager.setCurrentItem(mSavedBannerPosition);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                    // UI states
                    bannerPlaceholder.setVisibility(View.GONE);
                    // The placeholder is hidden and the real carousel shown only on this path,
                    // that is, when at least one banner exists.
                    bannerContainer.setVisibility(View.VISIBLE);
                } else {
                    bannerAdapter.notifyDataSetChanged();
                }
            }

            // Closed whether or not rows were read; a failure earlier in the try skips this close.
            if (cursorBanner != null && !cursorBanner.isClosed())
                cursorBanner.close();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // ─── Click Listeners & Empty State ────────────────────────────────────

    public final void setupClickListeners() {
        // The retry button and the scroll arrow get their listeners here; it is called from
        // setupAllListeners on resume and after the module list is first built.
        try {
            // retry button
            retryButton.setOnClickListener(view -> {
                // Passing false shows the loading wheel and hides the list, just like a first
                // load; the empty state is hidden straight away.
                fetchModules(false);
                emptyStateLayout.setVisibility(View.GONE);
            });

            // Scroll toggle
            scrollToggleButton.setOnClickListener(view -> {
                try {
                    // Position 1 means the scroll listener saw the bottom, so a tap goes to the
                    // top; in every other state a tap scrolls toward the bottom.
                    if (mCanScrollUp) {
                        if (mScrollPosition == 1) {
                            scrollView.scrollTo(0, 0);
                        } else {
                            scrollView.scrollTo(0, scrollView.getBottom());
                        }
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Swaps the grid for the empty-state panel and fills it with the generic error texts. It is
     * used when no modules are available or a first load fails.
     */
    public final void showEmptyState() {
        try {
            moduleRecyclerView.setVisibility(View.GONE);
            emptyStateLayout.setVisibility(View.VISIBLE);

            // Initialize the Empty State Layout with apt data
            emptyStateTitle.setText(activity.getResources().getString(R.string.txt_oops));
            emptyStateSubtitle.setText(activity.getResources().getString(R.string.txt_no_data_empty_view));

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) emptyStateLayout
                    .getLayoutParams();
            // Stretches the panel to full height; the cast assumes its parent uses FrameLayout
            // params, and a different parent throws after the texts are already set.
            layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            emptyStateLayout.setLayoutParams(layoutParams);

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // ─── Misc Theme, Listeners & Data ─────────────────────────────────────

    public final void applyButtonTheme() {
        try {
            // Applies the theme through applyTheme to the retry button, which is the only view
            // themed here.
            applyTheme(retryButton);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // ─── Adapter Initialization ───────────────────────────────────────────

    public final void setupModuleList() {
        // Creates a new adapter over moduleConfigs and shows the grid. It does nothing when the
        // list is null or empty, which leaves moduleAdapter null.
        try {
            if (moduleConfigs != null && moduleConfigs.size() > 0) {

                // Add Adapter
                moduleAdapter = new ModuleAdapter(getActivity(), moduleConfigs);

                moduleRecyclerView.setVisibility(View.VISIBLE);
                moduleRecyclerView.setItemAnimator(new AssessmentItemAnimator());
                // Nested scrolling is off so that scrollView does all scrolling, which is what the
                // scroll listener and toggle button track.
                moduleRecyclerView.setHasFixedSize(false);
                moduleRecyclerView.setNestedScrollingEnabled(false);

                // Set Adapter
                moduleRecyclerView.setAdapter(moduleAdapter);

                // Checked one second later because isContentScrollable needs laid-out heights,
                // which are not there yet right after setAdapter.
                ActivityUtils.runDelayed(new Runnable() {
                    @Override
                    public void run () {
                        updateScrollToggle();
                    }
                }, 1000);
                moduleRecyclerView.setVisibility(View.VISIBLE);
                emptyStateLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // ─── Listeners setup ──────────────────────────────────────────────────

    public final void setupModuleClickListener() {
        // Does nothing while moduleAdapter is null; setupAllListeners calls it again from
        // showModules once the adapter exists.
        try {
            if (moduleAdapter != null) {
                moduleAdapter.setOnItemClickListener(new ModuleAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        try {
                            // Debounces taps: with an accepted click at 1000 ms, a tap at 1400 ms
                            // is dropped (400 < 600) and one at 1700 ms is accepted (700). Only
                            // accepted taps move mPreviousClickTime.
                            mLastClickTime	= System
                                    .currentTimeMillis();
                            if ((mLastClickTime - mPreviousClickTime) < 600L)
                            {
                                return;
                            }
                            mPreviousClickTime	= mLastClickTime;
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }

                        // Only taps on the view with id icon_bg open a module; taps on other views
                        // in the item are ignored.
                        if (view.getId() == R.id.icon_bg) {
                            openModuleAt(position);
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Tracks whether scrollView sits at its top or bottom and switches the arrow icon to match.
     * Like the click listener, it is set only once moduleAdapter exists.
     */
    public final void setupScrollListener() {
        try {
            if (moduleAdapter != null) {

                // SetUp Listener
                scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        try {
                            // At the top the state becomes 0 and the arrow points down, since the
                            // next tap should scroll down.
                            if ((scrollY) == 0) {
                                mScrollPosition = 0;
                                scrollToggleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_downward_white_24px));
                            }
                            // The bottom is reached only at an exact offset: a child 1500 tall in
                            // a view 1000 tall is at the bottom when scrollY is 500. Offsets
                            // between the ends leave the state unchanged.
                            if (scrollY == ((nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView
                                    .getMeasuredHeight()))) {
                                mScrollPosition = 1;
                                scrollToggleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_arrow_upward_white_24px));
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
     * Groups the three listener setups; the adapter-dependent ones do nothing until showModules or
     * setupModuleList has created moduleAdapter.
     */
    public final void setupAllListeners() {
        try {
            setupModuleClickListener();
            setupClickListeners();
            setupScrollListener();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    // ─── Lifecycle: onAttach ──────────────────────────────────────────────

    @Override
    public void onAttach(Activity activity) {
        // After super.onAttach, getActivity() returns the host, which must implement HostListener
        // and be a MotherActivity; either cast fails otherwise.
        super.onAttach(activity);
        context   = getActivity();
        callbacks = (HostListener)context;
        ((MotherActivity)context).contentUpdateListener = this;
        ((MotherActivity)context).refreshListener = this;
    }

    @Override
    public void onContentUpdate(int code, String id, String data, boolean flag) {
        // All arguments are ignored; any content update just triggers a reload.
        refreshModulesIfLoaded();
    }

    public final void refreshModulesIfLoaded() {
        try {
            // Reloads only when a grid is already showing and the network is up. isLoaded is true,
            // so no loading wheel hides the current grid.
            if (moduleConfigs != null && moduleConfigs.size() > 0 && CommonUtils.isNetworkAvailable()) {
                fetchModulesForced(true);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void loadCachedModules() {
        try {
            // Replays the cached server response with isLoaded false. parseModuleResponse then
            // sees the same response as the cache, but the false flag still forces a rebuild, so
            // cached modules appear before any request returns.
            if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getHomeModulesResponse())) {
                parseModuleResponse(ApplicationLoader.getInstance().getPreferenceStore().getHomeModulesResponse(), false);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Stores a banner response: it records the raw JSON in the cache table under tag "banner",
     * replaces every banner row, and reloads the carousel from the table. isLoaded is not read.
     */
    public void saveBannersResponse(String response, boolean isLoaded) {
        try {
            if (CommonUtils.isValidResponse(response)) {
                // The response must hold a "data" array; without it the JSON call throws and
                // nothing is stored.
                JSONArray bannersArray = new JSONObject(response).getJSONArray("data");

                // get saved record from db
                ContentResolver cacheResolver = ApplicationLoader.getAppContext().getContentResolver();
                Cursor cursor = cacheResolver.query(CacheContract.CONTENT_URI, null, "_tag=?",
                        new String[]{"banner"}, null);
                String dbJsonObjStr;
                // When a cached banner row exists its JSON is read; otherwise one is inserted now,
                // so the update at the end always has a row to change.
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    dbJsonObjStr = cursor.getString(cursor.getColumnIndex("_json"));
                } else { // insert new  record
                    ContentValues cv = new ContentValues();
                    cv.put("_json", response);
                    cv.put("_tag", "banner");
                    cv.put("_timeStamp", System.currentTimeMillis());
                    ApplicationLoader.getAppContext().getContentResolver().insert(CacheContract.CONTENT_URI, cv);
                    dbJsonObjStr = null;
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }

                if (!TextUtils.isEmpty(dbJsonObjStr) && response.equalsIgnoreCase(dbJsonObjStr)) {
                } else if (!TextUtils.isEmpty(dbJsonObjStr) && !response.equalsIgnoreCase(dbJsonObjStr)) {
                }

                ContentResolver bannerResolver = getActivity().getContentResolver();
                // Clears every banner row before inserting the new ones, so the table holds
                // exactly this response's banners.
                bannerResolver.delete(BannerContract.CONTENT_URI, null, null);
                for (int i = 0; i < bannersArray.length(); i++) {
                    JSONObject bannerObject = bannersArray.getJSONObject(i);
                    Banner banner = new Banner();
                    banner.dataSetter(bannerObject);
                    ContentValues values = banner.insertIntoDatabase();
                    // Copies the loop index into a local because the completion callback needs a
                    // variable it can capture, which the changing loop counter is not.
                    int index = i;
                    ContentHelper.getInstance().insert(getActivity(), bannerResolver, BannerContract.CONTENT_URI, values, false, "",
                            new CompletionListener() {
                                @Override
                                public void onCompleteAction(ArrayList<Universal> list, int first, int second, boolean flag) {
                                    // reload once the last banner is stored
                                    if (index + 1 == bannersArray.length()) {
                                        // Only the completion for the final banner reloads the
                                        // carousel. With an empty "data" array no insert happens,
                                        // so the table is left empty while the banners on screen
                                        // stay.
                                        loadBannersFromDb();
                                    }
                                }
                            });
                }

                // Refreshes the cached JSON and its timestamp, including when the row was just
                // inserted above.
                ContentValues cv = new ContentValues();
                cv.put("_json", response);
                cv.put("_tag", "banner");
                cv.put("_timeStamp", System.currentTimeMillis());
                getActivity().getContentResolver().update(CacheContract.CONTENT_URI, cv, "_tag=?", new String[]{"banner"});
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Handles a module response: it stores each "meta" setting in the preference store or content
     * tables, writes all groups and modules to the module table, decides whether the grid must be
     * rebuilt, and caches the raw response. isLoaded is true when a grid is already on screen.
     */
    public void parseModuleResponse(String response, boolean isLoaded) {
        try {
            if (!CommonUtils.isValidResponse(response)) {
                return;
            }
            JSONObject responseObject = new JSONObject(response);
            // The "data" array of modules is required; a response without it stops here with
            // nothing written.
            JSONArray modulesArray = responseObject.getJSONArray("data");

            try {
                // Each meta field has its own try so that one bad field does not stop the others.
                // Joining "" with the value turns a JSON null into the text "null", which is how
                // null fields are skipped.
                if (responseObject.getJSONObject("meta").has("StatisticsActions")
                        && !("" + responseObject.getJSONObject("meta").get("StatisticsActions")).equals("null")) {
                    JSONObject statisticsActions = responseObject.getJSONObject("meta").getJSONObject("StatisticsActions");
                    ApplicationLoader.getInstance().getPreferenceStore().setStatisticsActions(statisticsActions.toString());
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            try {
                if (responseObject.getJSONObject("meta").has("IsMultipleReadAllowed")) {
                    String value = "" + responseObject.getJSONObject("meta").get("IsMultipleReadAllowed");
                    if (!value.equals("null")) {
                        ApplicationLoader.getInstance().getPreferenceStore().setMultipleReadAllowed(value);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            try {
                if (responseObject.getJSONObject("meta").has("IsUserActiveStatsReportAllowed")) {
                    String value = "" + responseObject.getJSONObject("meta").get("IsUserActiveStatsReportAllowed");
                    if (!value.equals("null")) {
                        ApplicationLoader.getInstance().getPreferenceStore().setUserActiveStatsReportAllowed(value);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            try {
                if (responseObject.getJSONObject("meta").has("ManagerDashboard")
                        && !("" + responseObject.getJSONObject("meta").get("ManagerDashboard")).equals("null")) {
                    JSONObject managerDashboard = responseObject.getJSONObject("meta").getJSONObject("ManagerDashboard");
                    ApplicationLoader.getInstance().getPreferenceStore().setApplicationManagerDashboard(managerDashboard.toString());
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            try {
                if (responseObject.getJSONObject("meta").has("DeletedBroadcasts")
                        && !("" + responseObject.getJSONObject("meta").get("DeletedBroadcasts")).equals("null")) {
                    JSONArray deletedBroadcasts = responseObject.getJSONObject("meta").getJSONArray("DeletedBroadcasts");
                    JsonArray deletedBroadcastsArray = new JsonParser().parse(deletedBroadcasts.toString()).getAsJsonArray();
                    ContentSyncHelper.deleteBroadcasts(getActivity(), deletedBroadcastsArray);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            try {
                if (responseObject.getJSONObject("meta").has("CancelledEvents")
                        && !("" + responseObject.getJSONObject("meta").get("CancelledEvents")).equals("null")) {
                    JSONArray cancelledEvents = responseObject.getJSONObject("meta").getJSONArray("CancelledEvents");
                    JsonArray cancelledEventsArray = new JsonParser().parse(cancelledEvents.toString()).getAsJsonArray();
                    ContentSyncHelper.cancelEvents(getActivity(), cancelledEventsArray);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            try {
                if (responseObject.getJSONObject("meta").has("DeletedCommentEntryIDs")) {
                    String value = "" + responseObject.getJSONObject("meta").get("DeletedCommentEntryIDs");
                    if (!value.equals("null")) {
                        ArrayList<String> entryIds = new Gson().fromJson(value, new TypeToken<ArrayList<String>>() {}.getType());
                        // Builds one placeholder per id for a parameterised IN clause: three ids
                        // give "entryid IN (?,?,?)" with the ids bound in order.
                        String placeholders = TextUtils.join(",", Collections.nCopies(entryIds.size(), "?"));
                        getActivity().getContentResolver().delete(CommentContract.CONTENT_URI,
                                "entryid IN (" + placeholders + ")", entryIds.toArray(new String[0]));
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            try {
                // A missing or null "Post" field resets the stored value to "{}", so an earlier
                // value never outlives a response that omits it.
                if (responseObject.getJSONObject("meta").has("Post")) {
                    String value = "" + responseObject.getJSONObject("meta").get("Post");
                    if (!value.equals("null")) {
                        ApplicationLoader.getInstance().getPreferenceStore().setPost(value);
                    } else {
                        ApplicationLoader.getInstance().getPreferenceStore().setPost("{}");
                    }
                } else {
                    ApplicationLoader.getInstance().getPreferenceStore().setPost("{}");
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            try {
                if (responseObject.getJSONObject("meta").has("SelectedTags")) {
                    String value = "" + responseObject.getJSONObject("meta").get("SelectedTags");
                    if (!value.equals("null")) {
                        // Each entry maps a key to an array of tags, stored joined by ",,": an
                        // entry with key k and tags a and b stores "a,,b" under k. A bad entry is
                        // logged and the rest still go through.
                        Iterator<Map.Entry<String, JsonElement>> iterator =
                                new JsonParser().parse(value).getAsJsonObject().entrySet().iterator();
                        while (iterator.hasNext()) {
                            try {
                                Map.Entry<String, JsonElement> entry = iterator.next();
                                String key = entry.getKey();
                                String tagsJson = "" + entry.getValue();
                                ArrayList<String> tags = new Gson().fromJson(tagsJson, new TypeToken<ArrayList<String>>() {}.getType());
                                String joinedTags = StringUtils.join(tags, ",,");
                                ApplicationLoader.getInstance().getPreferenceStore().setSelectedTags(key, joinedTags);
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            try {
                if (responseObject.getJSONObject("meta").has("SelectedLanguageID")
                        && !("" + responseObject.getJSONObject("meta").get("SelectedLanguageID")).equals("null")) {
                    // Stored before fetchLanguageStrings runs in the fetch callbacks, so the
                    // language request uses the id from this response.
                    String languageId = responseObject.getJSONObject("meta").getString("SelectedLanguageID");
                    ApplicationLoader.getInstance().getPreferenceStore().setSelectedLanguageId(languageId);
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            try {
                if (responseObject.getJSONObject("meta").has("TabTitles")
                        && !("" + responseObject.getJSONObject("meta").get("TabTitles")).equals("null")) {
                    // Saved for later screens and also pushed straight to the host when it is a
                    // MotherActivity, so tab labels change without waiting for a restart.
                    JSONArray tabTitles = responseObject.getJSONObject("meta").getJSONArray("TabTitles");
                    ApplicationLoader.getInstance().getPreferenceStore().setTabTitles(tabTitles.toString());
                    if (getActivity() instanceof MotherActivity) {
                        ((MotherActivity) getActivity()).updateTabTitles(tabTitles.toString());
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            boolean isRefreshRequired;
            // Rebuild rules: isLoaded false always rebuilds with a new list. With isLoaded true,
            // an existing list is kept unless the response differs from the cached one, and a null
            // list is replaced and rebuilt.
            if (!isLoaded) {
                moduleConfigs = new ArrayList<>();
                isRefreshRequired = true;
            } else if (moduleConfigs != null) {
                isRefreshRequired = false;
            } else {
                moduleConfigs = new ArrayList<>();
                isRefreshRequired = true;
            }
            // Compares with the response cached by the previous call, which is overwritten only at
            // the end of this method. An identical response cancels the rebuild; a different one
            // clears the list and requests it.
            if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getHomeModulesResponse())
                    && response.equalsIgnoreCase(ApplicationLoader.getInstance().getPreferenceStore().getHomeModulesResponse())) {
                isRefreshRequired = false;
            } else if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getHomeModulesResponse())
                    && !response.equalsIgnoreCase(ApplicationLoader.getInstance().getPreferenceStore().getHomeModulesResponse())) {
                if (moduleConfigs != null && moduleConfigs.size() > 0) {
                    moduleConfigs.clear();
                }
                isRefreshRequired = true;
            }
            // Reapplied after the cache comparison so that a first or cached load always rebuilds,
            // even when the response matches the cache.
            if (!isLoaded) {
                isRefreshRequired = true;
            }
            // Every module row is deleted before the loops below write them again, so a failure
            // partway through leaves only the rows written so far.
            getActivity().getContentResolver().delete(ModuleContract.CONTENT_URI, null, null);
            // Clears all remembered list positions, so each section list opens at its start after
            // the module set is refreshed.
            resetListPositions();
            ArrayList<ModuleConfig> visibleModules = new ArrayList<>();

            // groups
            try {
                // Groups become ModuleConfig entries with isGroup set and an id prefixed "G-",
                // which keeps them apart from module ids in the sort and in removeEmptyGroups.
                if (responseObject.getJSONObject("meta").has("Groupings")) {
                    String groupings = "" + responseObject.getJSONObject("meta").get("Groupings");
                    if (!groupings.equalsIgnoreCase("") && !groupings.equalsIgnoreCase("null")) {
                        JSONArray groupsArray = responseObject.getJSONObject("meta").getJSONArray("Groupings");
                        for (int i = 0; i < groupsArray.length(); i++) {
                            JSONObject groupObject = groupsArray.getJSONObject(i);
                            ModuleConfig config = new ModuleConfig();
                            config.setmModuleID("G-" + groupObject.getString("GroupID"));
                            config.setmName(groupObject.getString("GroupName"));
                            config.setmGroupType(groupObject.getString("GroupType"));
                            config.setmClientName(CommonUtils.getClientName(groupObject));
                            config.setmPriority(groupObject.getString("Priority"));
                            config.setmIconURL(groupObject.getJSONObject("IconID").getString("IconRemoteURL"));
                            config.setmIconPath(CommonUtils.getFilePath(0, true, CommonUtils.getFileName(config.getmIconURL())));
                            config.setmIconName(groupObject.getJSONObject("IconID").getString("IconName"));
                            // Groups always sit at the top level, group id "0", so applyModules'
                            // database fallback finds them too.
                            config.setmGroupId("0");
                            config.setGroup(true);
                            try {
                                if (groupObject.has("IsHidden")) {
                                    config.setIsHidden("" + groupObject.get("IsHidden"));
                                } else {
                                    config.setIsHidden("0");
                                }
                                if (groupObject.has("TagTemplateType")) {
                                    config.setTagTemplateType("" + groupObject.get("TagTemplateType"));
                                } else {
                                    config.setTagTemplateType("");
                                }
                                if (groupObject.has("IsTagListEnabled")) {
                                    config.setIsTagListEnabled("" + groupObject.get("IsTagListEnabled"));
                                } else {
                                    config.setIsTagListEnabled("false");
                                }
                                if (groupObject.has("IsFilterEnabled")) {
                                    config.setIsFilterEnabled("" + groupObject.get("IsFilterEnabled"));
                                } else {
                                    config.setIsFilterEnabled("false");
                                }
                                if (groupObject.has("BroadcastTags")) {
                                    String broadcastTags = "" + groupObject.get("BroadcastTags");
                                    if (broadcastTags.equalsIgnoreCase("null") || broadcastTags.equalsIgnoreCase("")) {
                                        broadcastTags = "[]";
                                    }
                                    config.setBroadcastTags(broadcastTags);
                                } else {
                                    config.setBroadcastTags("[]");
                                }
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                            // Hidden groups are stored but not shown; visible ones join the grid
                            // list.
                            if (!config.getIsHidden()) {
                                config.setmUiType("GRID");
                                visibleModules.add(config);
                            }
                            saveModuleToDatabase(config);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }

            // modules
            JsonObject moduleMapping = new JsonObject();
            // Modules are stored whatever their group; only top-level, visible ones reach the
            // grid, while grouped ones stay in the table for their group screen.
            for (int i = 0; i < modulesArray.length(); i++) {
                JSONObject moduleObject = modulesArray.getJSONObject(i);
                ModuleConfig config = new ModuleConfig();
                // These fields are read with getString, so a module missing any of them throws and
                // ends parsing through the outer catch, before the response is cached.
                config.setmModuleID(moduleObject.getString("ModuleID"));
                config.setmName(moduleObject.getString("ModuleName"));
                config.setmClientName(moduleObject.getString("ModuleClientName"));
                config.setmColor(moduleObject.getString("ModuleColor"));
                config.setmPriority(moduleObject.getString("ModulePriority"));

                try {
                    config.setmIconURL(moduleObject.getJSONObject("IconID").getString("IconRemoteURL"));
                    config.setmIconPath(CommonUtils.getFilePath(0, true, CommonUtils.getFileName(config.getmIconURL())));
                    config.setmIconName(moduleObject.getJSONObject("IconID").getString("IconName"));
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                try {
                    if (moduleObject.has("TotalUnread")) {
                        // Unread count is optional; a non-numeric value is logged and the count is
                        // left as set by ModuleConfig.
                        config.setmUnread(Integer.parseInt(moduleObject.getString("TotalUnread")));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                try {
                    // Upload limits are stored per module id in the preference store, separately
                    // for images, videos, documents and audio.
                    if (moduleObject.has("ImageUploadLimit")) {
                        ApplicationLoader.getInstance().getPreferenceStore()
                                .setImageUploadLimit(config.getmModuleID(), Integer.parseInt(moduleObject.getString("ImageUploadLimit")));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                try {
                    if (moduleObject.has("VideoUploadLimit")) {
                        ApplicationLoader.getInstance().getPreferenceStore()
                                .setVideoUploadLimit(config.getmModuleID(), Integer.parseInt(moduleObject.getString("VideoUploadLimit")));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                try {
                    if (moduleObject.has("DocumentUploadLimit")) {
                        ApplicationLoader.getInstance().getPreferenceStore()
                                .setDocumentUploadLimit(config.getmModuleID(), Integer.parseInt(moduleObject.getString("DocumentUploadLimit")));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                try {
                    if (moduleObject.has("AudioUploadLimit")) {
                        ApplicationLoader.getInstance().getPreferenceStore()
                                .setAudioUploadLimit(config.getmModuleID(), Integer.parseInt(moduleObject.getString("AudioUploadLimit")));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                // Missing flags get defaults: not hidden, no tag template, tag list off, filter
                // off, and "[]" for tags and languages; a JSON null tag or language list also
                // becomes "[]".
                try {
                    if (moduleObject.has("IsHidden")) {
                        config.setIsHidden("" + moduleObject.get("IsHidden"));
                    } else {
                        config.setIsHidden("0");
                    }
                    if (moduleObject.has("TagTemplateType")) {
                        config.setTagTemplateType("" + moduleObject.get("TagTemplateType"));
                    } else {
                        config.setTagTemplateType("");
                    }
                    if (moduleObject.has("IsTagListEnabled")) {
                        config.setIsTagListEnabled("" + moduleObject.get("IsTagListEnabled"));
                    } else {
                        config.setIsTagListEnabled("false");
                    }
                    if (moduleObject.has("IsFilterEnabled")) {
                        config.setIsFilterEnabled("" + moduleObject.get("IsFilterEnabled"));
                    } else {
                        config.setIsFilterEnabled("false");
                    }
                    if (moduleObject.has("BroadcastTags")) {
                        String broadcastTags = "" + moduleObject.get("BroadcastTags");
                        if (broadcastTags.equalsIgnoreCase("null") || broadcastTags.equalsIgnoreCase("")) {
                            broadcastTags = "[]";
                        }
                        config.setBroadcastTags(broadcastTags);
                    } else {
                        config.setBroadcastTags("[]");
                    }
                    if (moduleObject.has("Languages")) {
                        String languages = "" + moduleObject.get("Languages");
                        if (languages.equalsIgnoreCase("null") || languages.equalsIgnoreCase("")) {
                            languages = "[]";
                        }
                        config.setLanguages(languages, config.getmClientName());
                    } else {
                        config.setLanguages("[]", config.getmClientName());
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                config.setGroup(false);

                try {
                    // A missing, empty or null GroupID means "0", which makes the module a
                    // top-level grid tile.
                    if (moduleObject.has("GroupID")) {
                        String groupId;
                        if (!TextUtils.isEmpty(moduleObject.getString("GroupID"))
                                && !("" + moduleObject.get("GroupID")).equalsIgnoreCase("null")) {
                            groupId = moduleObject.getString("GroupID");
                        } else {
                            groupId = "0";
                        }
                        config.setmGroupId(groupId);
                    } else {
                        config.setmGroupId("0");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                try {
                    if (moduleObject.has("GroupType")) {
                        String groupType;
                        if (!TextUtils.isEmpty(moduleObject.getString("GroupType"))
                                && !("" + moduleObject.get("GroupType")).equalsIgnoreCase("null")) {
                            groupType = moduleObject.getString("GroupType");
                        } else {
                            groupType = "0";
                        }
                        config.setmGroupType(groupType);
                    } else {
                        config.setmGroupType("0");
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }

                // Records "groupId##groupType" for every module, for example "0##0" for an
                // ungrouped one; updateModuleMapping diffs this against the previous response.
                moduleMapping.addProperty(config.getmModuleID(), config.getmGroupId() + "##" + config.getmGroupType());
                // Only modules outside any group and not hidden are shown on the home grid.
                if (config.getmGroupId().equalsIgnoreCase("0") && !config.getIsHidden()) {
                    config.setmUiType("GRID");
                    visibleModules.add(config);
                }
                config.printDetails("MODULES-LIST");

                saveModuleToDatabase(config);
            }

            ModuleSyncState.setUpdated(true);
            updateModuleMapping(getActivity(), moduleMapping);
            // When no rebuild is needed, everything above is still stored but the grid is left as
            // it is.
            if (isRefreshRequired) {
                // Sorting, dropping empty groups and showing must happen in this order:
                // removeEmptyGroups works on the list applyModules builds, and showModules shows
                // whatever remains.
                applyModules(visibleModules);
                removeEmptyGroups();
                showModules(-786, null, null, false);
            }
            // Cached last, so the next call's comparison uses this response.
            ApplicationLoader.getInstance().getPreferenceStore().setHomeModulesResponse(response);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The arguments are not read. Shows moduleConfigs by refreshing an existing adapter, or by
     * building the grid and its listeners the first time; an empty list shows the empty state.
     */
    public void showModules(int code, String id, String data, boolean flag) {
        try {
            if (moduleConfigs != null && moduleConfigs.size() > 0) {
                // Runs the display step through ActivityUtils.runDelayed with a 1 ms delay instead
                // of directly in this call.
                ActivityUtils.runDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (moduleAdapter != null) {
                            loadingWheel.setVisibility(View.GONE);
                            moduleAdapter.updateModules(moduleConfigs);
                            // Passing -1 with true takes the full-range branch of
                            // dispatchModuleChange, so every visible tile is rebound.
                            dispatchModuleChange(-1, true);
                            updateScrollToggle();
                        } else if (moduleConfigs != null && moduleConfigs.size() > 0) {
                            loadingWheel.setVisibility(View.GONE);
                            setupModuleList();
                            setupAllListeners();
                            if (moduleRecyclerView.getVisibility() == View.GONE) {
                                emptyStateLayout.setVisibility(View.GONE);
                                moduleRecyclerView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            showEmptyState();
                        }
                    }
                }, 1L);
            } else {
                showEmptyState();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Clears the saved module scroll position and opens the tapped module; an out-of-range
     * position throws and is only logged.
     */
    public final void openModuleAt(int position) {
        try {
            if (moduleConfigs != null && moduleConfigs.size() > 0) {
                ApplicationLoader.getInstance().getPreferenceStore().setModuleScrollPosition(-1);
                ModuleConfig config = moduleConfigs.get(position);
                CommonUtils.openModule(getActivity(), config);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Requests banners when the network is available; without a network nothing happens and the
     * current banners stay.
     */
    public final void fetchBanners(boolean isLoaded) {
        if (CommonUtils.isNetworkAvailable()) {

            // Hide banners (if required)
            if (!isLoaded) {
                // With nothing loaded yet, both the carousel and its placeholder are hidden until
                // a response arrives.
                bannerContainer.setVisibility(View.GONE);
                bannerPlaceholder.setVisibility(View.GONE);
            }

            // Add Request Params
            String url = "https://portal.example/api/banners";
            JSONObject params = new JSONObject();

            // Bind Request
            ApiRequestTask requestTask = new ApiRequestTask(getActivity(), false, LanguagesKeySet.getInstance().getApp_loader_requesting(ApplicationLoader.getInstance().getResources().getString(R.string.app_loader_requesting)), params, url, 0, TAG);

            // Execute Request
            if (ActivityUtils.supportsParallelExecution()) {
                // On platforms where ActivityUtils reports parallel execution, the request runs on
                // the shared thread pool instead of the default serial executor.
                requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else {
                requestTask.execute();
            }

            // Register Listener
            requestTask.setOnResponseListener(new ApiRequestTask.OnResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (CommonUtils.isValidResponse(response)) {
                            saveBannersResponse(response, isLoaded);
                        } else {
                            // An invalid response empties the banner table, while the carousel on
                            // screen keeps its current banners until the next loadBannersFromDb.
                            getActivity().getContentResolver().delete(
                                    BannerContract.CONTENT_URI, null, null);
                        }

                        // Stop Loading
                        if (loadingWheel != null) {
                            loadingWheel.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        }
    }

    /**
     * Requests the module list for the stored user id and, on success, parses it and may refresh
     * the language strings. With isLoaded false the grid is replaced by the loading wheel first.
     */
    public final void fetchModules (boolean isLoaded) {
        if (CommonUtils.isNetworkAvailable()) {

            // Add Request Params
            JSONObject params = new JSONObject();

            // Show Loading (if required)
            if (!isLoaded) {
                loadingWheel.setVisibility(View.VISIBLE);
                emptyStateLayout.setVisibility(View.GONE);
                moduleRecyclerView.setVisibility(View.GONE);
            }

            // Update Web Service URL
            String url = "https://portal.example/api/modules/" + ApplicationLoader.getInstance().getPreferenceStore().getUserId();

            // Bind Request
            ApiRequestTask requestTask = new ApiRequestTask(getActivity(), false, LanguagesKeySet.getInstance().getApp_loader_requesting(ApplicationLoader.getInstance().getResources().getString(R.string.app_loader_requesting)), params, url, 0, TAG);

            // Execute Request
            if (ActivityUtils.supportsParallelExecution()) {
                requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            }
            else {
                requestTask.execute();
            }

            // Evaluate Request
            requestTask.setOnResponseListener(new ApiRequestTask.OnResponseListener() {
                @Override
                public void onResponse(String result) {
                    try {
                        if (CommonUtils.isValidResponse(result)) {

                            parseModuleResponse(result, isLoaded);

                            long lastUpdatedDate = ApplicationLoader.getInstance().getPreferenceStore().getLanguageUpdateDate();
                            long timeDiff = System.currentTimeMillis() - lastUpdatedDate;
                            String languageKeySet = ApplicationLoader.getInstance().getPreferenceStore().getLanguageKeySet();
                            // Refreshes strings when they were never loaded, when none are stored,
                            // or when the stored set is longer than 2 characters and older than
                            // 10800000 ms (three hours). Strings updated four hours ago give
                            // 14400000 > 10800000, so they are fetched.
                            if (lastUpdatedDate == 0 || TextUtils.isEmpty(languageKeySet) ||
                                    (!TextUtils.isEmpty(languageKeySet) && languageKeySet.length() > 2 &&
                                            timeDiff > 10800000L)) {
                                if (CommonUtils.isNetworkAvailable()) {
                                    Logger.log(TAG, " languageUpdatedDate: called");
                                    fetchLanguageStrings();
                                }
                            } else {
                                Logger.log(TAG, " languageUpdatedDate: else already updated for today called");
                                LanguagesKeySet.getInstance().setSet(false);
                            }
                        } else {
                            // Failures surface only on a first load: an error dialog, plus the
                            // empty state when no list exists at all. Background refreshes fail
                            // silently.
                            if (!isLoaded) {

                                if (moduleConfigs == null) {
                                    showEmptyState();
                                }

                                ActivityUtils.showErrorDialog(getActivity(),
                                        CommonUtils.getErrorMessage(result));
                            }
                        }

                        // Stop Loading
                        if (loadingWheel != null) {
                            loadingWheel.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        }
    }

    /**
     * Same flow as fetchModules; it differs only in passing true instead of false as the second
     * ApiRequestTask argument. refreshModulesIfLoaded uses it.
     */
    public final void fetchModulesForced(boolean isLoaded){
        if (CommonUtils.isNetworkAvailable()) {

            // Add Request Params
            JSONObject params = new JSONObject();

            // Show Loading (if required)
            if (!isLoaded) {
                loadingWheel.setVisibility(View.VISIBLE);
                emptyStateLayout.setVisibility(View.GONE);
                moduleRecyclerView.setVisibility(View.GONE);
            }

            // Update Web Service URL
            String url = "https://portal.example/api/modules/" + ApplicationLoader.getInstance().getPreferenceStore().getUserId();

            // Bind Request
            ApiRequestTask requestTask = new ApiRequestTask(getActivity(), true, LanguagesKeySet.getInstance().getApp_loader_requesting(ApplicationLoader.getInstance().getResources().getString(R.string.app_loader_requesting)),params,
                    url, 0, TAG);

            // Execute Request
            if (ActivityUtils.supportsParallelExecution()) {
                requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            }
            else {
                requestTask.execute();
            }

            // Evaluate Request
            requestTask.setOnResponseListener(new ApiRequestTask.OnResponseListener() {
                @Override
                public void onResponse(String result) {
                    try {
                        if (CommonUtils.isValidResponse(result)) {

                            parseModuleResponse(result, isLoaded);

                            long languageUpdatedDate	= ApplicationLoader.getInstance().getPreferenceStore()
                                    .getLanguageUpdateDate();

                            long difference = System.currentTimeMillis() - languageUpdatedDate;

                            String languagesKeySet	= ApplicationLoader.getInstance().getPreferenceStore().getLanguageKeySet();

                            if (languageUpdatedDate == 0 || TextUtils.isEmpty(languagesKeySet) ||
                                    (!TextUtils.isEmpty(languagesKeySet) && languagesKeySet.length() > 2
                                            && difference > 10800000L)) {
                                if (CommonUtils.isNetworkAvailable()) {
                                    Logger.log(TAG, " languageUpdatedDate: called");
                                    fetchLanguageStrings();
                                }

                            } else {
                                Logger.log(TAG, " languageUpdatedDate: else already updated for today called");
                                LanguagesKeySet.getInstance().setSet(false);
                            }
                        }
                        else {
                            if (!isLoaded) {

                                if (moduleConfigs == null) {
                                    showEmptyState();
                                }

                                ActivityUtils.showErrorDialog(getActivity(),
                                        CommonUtils.getErrorMessage(result));
                            }
                        }

                        // Stop Loading
                        if (loadingWheel != null) {
                            loadingWheel.setVisibility(View.GONE);
                        }
                    }
                    catch (Exception e)
                    {
                        Logger.error(TAG, e);
                    }
                }
            });
        }
    }

    /**
     * Loads the UI strings for the selected language and stores them with a timestamp, which the
     * three-hour check in the fetch callbacks reads.
     */
    public final void fetchLanguageStrings() {
        try {
            // only if language selection is applicable
            if (!ApplicationLoader.getInstance().getPreferenceStore().getShowLanguageSelection().equalsIgnoreCase("true")
                    && !ApplicationLoader.getInstance().getPreferenceStore().getShowLanguageSelection().equalsIgnoreCase("1")) {
                // Skipped unless the language-selection preference is "true" or "1", ignoring
                // case.
                return;
            }
            // Uses the language id stored by parseModuleResponse, which runs just before this in
            // both fetch callbacks.
            JSONObject params = ApiRequestBodies.buildLanguagePayload(
                    ApplicationLoader.getInstance().getPreferenceStore().getSelectedLanguageId());
            ApiRequestTask requestTask = new ApiRequestTask(getActivity(), false,
                    LanguagesKeySet.getInstance().getApp_loader_submitting(
                            ApplicationLoader.getAppContext().getResources().getString(R.string.app_loader_submitting)), params,
                    "https://portal.example/api/get-language-strings", 1, TAG);
            // Execute Request
            if (ActivityUtils.supportsParallelExecution()) {
                requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else {
                requestTask.execute();
            }

            requestTask.setOnResponseListener(new ApiRequestTask.OnResponseListener() {
                @Override
                public void onResponse(String result) {
                    try {
                        if (CommonUtils.isValidResponse(result)) {
                            // Only a response with non-empty data replaces the stored set and
                            // resets the update date; an empty one leaves the old strings and date
                            // in place.
                            if (!TextUtils.isEmpty(CommonUtils.getResponseData(result))) {
                                ApplicationLoader.getInstance().getPreferenceStore().setLanguageKeySet(result);
                                JsonObject dataObj = new JsonParser().parse(result).getAsJsonObject();
                                LanguagesKeySet.getInstance().dataSetter(dataObj);

                                LanguagesKeySet.getInstance().setSet(false);
                                ApplicationLoader.getInstance().getPreferenceStore().setLanguageUpdateDate(System.currentTimeMillis());
                            }
                        } else {
                            if (!TextUtils.isEmpty(CommonUtils.getErrorMessage(result))) {
                                ActivityUtils.showErrorDialog(getActivity(), CommonUtils.getErrorMessage(result));
                            }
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
     * Returns the first space-separated word of the first display field in the stored profile
     * configuration, so a value "A B" gives "A". It returns null without a configuration, and
     * parsing errors propagate to the caller.
     */
    public final String getUserFirstName() {
        String userDetails = ApplicationLoader.getInstance().getPreferenceStore().getAppProfileConfiguration();
        if (!TextUtils.isEmpty(userDetails)) {
            JsonObject displayField = new AppProfileConfiguration(new JsonParser().parse(userDetails).getAsJsonObject())
                    .getDisplayFields().get(0).getAsJsonObject();
            UserProfile userProfile = new UserProfile(displayField);
            String[] nameArr = userProfile.getValue().split(" ");
            return nameArr[0];
        }
        return null;
    }

    /**
     * This method shows the animations based on seasons
     */
    public void showSeasonalAnimation() {
        // Picks at most one overlay by checking fixed date windows in order: New Year, Christmas,
        // Diwali, then the user's birthday, then first login. The first match wins, and window
        // ends are exclusive because after and before are strict.
        try {
            Date currentDate = Calendar.getInstance().getTime();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

            //new year checking
            Date startNewYear = simpleDateFormat.parse("2021-01-01 00:00:00");
            Date endNewYear = simpleDateFormat.parse("2021-01-31 23:59:59");

            //christmas checking
            Date startChristmasDate = simpleDateFormat.parse("2020-12-01 00:00:00");
            Date endChristmasDate = simpleDateFormat.parse("2020-12-31 23:59:59");

            // diwali checking
            Date startDiwaliDate = simpleDateFormat.parse("2020-11-11 00:00:00");
            Date endDiwaliDate = simpleDateFormat.parse("2020-11-17 23:59:59");

            //birthday checking
            Date startBirthdayDate = null;
            Date endBirthdayDate = null;
            if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getUserDob())) {
                // Splits the birth date at its first '-' only, keeping the month-day part; joined
                // with the current year it gives a window covering that day from 00:00:00 to
                // 23:59:59.
                String[] birthDateString = ApplicationLoader.getInstance().getPreferenceStore().getUserDob().split("-", 2);
                startBirthdayDate = simpleDateFormat.parse(Calendar.getInstance().get(Calendar.YEAR)+"-" + birthDateString[1]+" 00:00:00");
                endBirthdayDate = simpleDateFormat.parse(Calendar.getInstance().get(Calendar.YEAR)+"-" + birthDateString[1]+" 23:59:59");
            }

            if (currentDate.after(startNewYear) && currentDate.before(endNewYear)) {
                Logger.log(TAG, "CODE_NEW_YEAR_ANIMATION ::234");
                showAnimationForCode(234);
            }
            else if (currentDate.after(startChristmasDate) && currentDate.before(endChristmasDate)) {
                Logger.log(TAG, "CODE_CHRISTMAS_ANIMATION ::345");
                showAnimationForCode(345);
            }
            else if (currentDate.after(startDiwaliDate) && currentDate.before(endDiwaliDate)) {
                Logger.log(TAG, "CODE_DIWALI_ANIMATION ::123");
                showAnimationForCode(123);
            }
            else if (startBirthdayDate != null && endBirthdayDate != null &&  currentDate.after(startBirthdayDate) && currentDate.before(endBirthdayDate)) {
                Logger.log(TAG, "CODE_BIRTHDAY_ANIMATION ::347");
                showAnimationForCode(347);
            }
            else if (ApplicationLoader.getInstance().getPreferenceStore().isFirstLogin()) {
                Logger.log(TAG, "CODE_WELCOME_ANIMATION ::346");
                showAnimationForCode(346);
            }
        }
        catch (ParseException e) {
            // Only date parsing errors are caught here; other exceptions reach the caller.
            e.printStackTrace();
        }
    }

    /**
     * Used to show animation according to different code
     * 123 : Deepavali
     * 234 : New Year
     * 345 : Christmas
     * 346 : Welcome
     * 347 : Birthday
     */
    public void showAnimationForCode(int code) {
        // Every overlay needs API level 21 (LOLLIPOP) or higher; on older platforms a matching
        // code shows nothing.
        int currentapiVersion = Build.VERSION.SDK_INT;
        switch (code) {
            case 234:
                if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    showNewYearAnimation();
                }
                break;
            case 345:
                if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    showChristmasAnimation();
                }
                break;
            case 123:
                if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    showFireworksAnimation();
                }
                break;
            case 346:
                if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    showWelcomeMessage();
                }
                break;
            case 347:
                if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // The birthday overlay plays at most once a year. If the stored year is before
                    // the current one, the shown flag is cleared and it plays; its end callback
                    // stores the current year and sets the flag, so later calls in that year skip
                    // it. Date.getYear counts from 1900, hence the added 1900.
                    if (!(ApplicationLoader.getInstance().getPreferenceStore().getBirthdayYear() + "")
                            .equalsIgnoreCase((new Date().getYear() + 1900) + "")) {
                        if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getBirthdayYear()) &&
                                Integer.parseInt(ApplicationLoader.getInstance().getPreferenceStore().getBirthdayYear()) < new Date().getYear() + 1900) {
                            ApplicationLoader.getInstance().getPreferenceStore().setShowBirthdayAnimation(false);
                        }

                        if (!ApplicationLoader.getInstance().getPreferenceStore().isShowBirthdayAnimation()) {
                            showBirthdayAnimation();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the fireworks overlay at once and tears it down after 5000 ms, recording the day as
     * "ddMMyy" in the snow-flakes preference.
     */
    public final void showFireworksAnimation() {
        animationShown = true;
        overlayLayout.setVisibility(View.VISIBLE);
        fireworksLayout.setVisibility(View.VISIBLE);
        fireworksSnowfallView.setVisibility(View.VISIBLE);
        fireworksSnowfallView.restartFalling();
        fireworksSnowfallView.setVisibility(View.VISIBLE);
        fireworksAnimationView.setVisibility(View.VISIBLE);
        fireworksAnimationView.playAnimation();
        fireworksAnimationView.setAnimation("jsons/light_fireworks.json");

        // A new Handler is made for each overlay, so these timers are not removed by
        // onDestroyView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animationShown = false;
                fireworksSnowfallView.stopFalling();
                fireworksImageView.setAnimation(null);
                fireworksSnowfallView.setVisibility(View.GONE);
                fireworksLayout.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "ddMMyy", Locale.ENGLISH);
                ApplicationLoader.getInstance().getPreferenceStore().setSnowFlakesDisplayedOnceToday(
                        simpleDateFormat.format(Calendar.getInstance().getTime()));
            }
        }, 5000);
    }

    /**
     * Unlike the timed overlays, the birthday overlay ends through its animator end callback, and
     * the dimming overlay stays hidden.
     */
    public final void showBirthdayAnimation() {
        animationShown = true;
        birthdayLayout.setVisibility(View.VISIBLE);
        overlayLayout.setVisibility(View.GONE);

        birthdayTextView.setVisibility(View.GONE);
        birthdayTextView.setVisibility(View.VISIBLE);
        // getUserFirstName may return null, in which case the text ends with "null".
        birthdayTextView.setText("Happy Birthday\n" + getUserFirstName());

        birthdayAnimationView.setVisibility(View.VISIBLE);
        birthdayAnimationView.playAnimation();
        birthdayAnimationView.setAnimation("jsons/happy_birthday.json");
        birthdayAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Recording the year and the shown flag here is what keeps showAnimationForCode
                // from replaying the overlay later in the same year.
                ApplicationLoader.getInstance().getPreferenceStore().setBirthdayYear((new Date().getYear()+1900)+"");
                ApplicationLoader.getInstance().getPreferenceStore().setShowBirthdayAnimation(true);
                animationShown = false;
                overlayLayout.setVisibility(View.GONE);
                birthdayAnimationView.cancelAnimation();
                birthdayAnimationView.setVisibility(View.GONE);
                birthdayLayout.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Plays the Christmas tree animation once at 0.9 speed in the shared container and hides
     * everything after 6000 ms.
     */
    public final void showChristmasAnimation() {
        animationShown = true;
        overlayLayout.setVisibility(View.VISIBLE);
        animationContainer.setVisibility(View.VISIBLE);
        secondaryAnimationView.setVisibility(View.VISIBLE);
        mainAnimationView.setVisibility(View.VISIBLE);
        mainAnimationView.setSpeed(0.9f);
        mainAnimationView.setRepeatCount(0);
        mainAnimationView.playAnimation();
        mainAnimationView.setAnimation("jsons/christmas_tree.json");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animationShown = false;
                secondaryAnimationView.cancelAnimation();
                tertiaryAnimationView.cancelAnimation();
                mainAnimationView.cancelAnimation();
                secondaryAnimationView.setVisibility(View.GONE);
                animationContainer.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "ddMMyy", Locale.ENGLISH);
                ApplicationLoader.getInstance().getPreferenceStore().setSnowFlakesDisplayedOnceToday(
                        simpleDateFormat.format(Calendar.getInstance().getTime()));
            }
        }, 6000);
    }

    /**
     * Same sequence as the Christmas overlay but with the flag animation file at 0.8 speed; both
     * share the container and the 6000 ms teardown.
     */
    public final void showNewYearAnimation() {
        animationShown = true;
        overlayLayout.setVisibility(View.VISIBLE);
        animationContainer.setVisibility(View.VISIBLE);
        secondaryAnimationView.setVisibility(View.VISIBLE);
        mainAnimationView.setVisibility(View.VISIBLE);
        mainAnimationView.setSpeed(0.8f);
        mainAnimationView.setRepeatCount(0);
        mainAnimationView.playAnimation();
        mainAnimationView.setAnimation("jsons/flag_circle_animation.json");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animationShown = false;
                secondaryAnimationView.cancelAnimation();
                tertiaryAnimationView.cancelAnimation();
                mainAnimationView.cancelAnimation();
                secondaryAnimationView.setVisibility(View.GONE);
                animationContainer.setVisibility(View.GONE);
                overlayLayout.setVisibility(View.GONE);

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                        "ddMMyy", Locale.ENGLISH);
                ApplicationLoader.getInstance().getPreferenceStore().setSnowFlakesDisplayedOnceToday(
                        simpleDateFormat.format(Calendar.getInstance().getTime()));
            }
        }, 6000);
    }

    /**
     * To show autumn animation based on its demarcated period
     *
     * @throws ParseException
     */
    public void showAutumnAnimation() throws ParseException {

        // Runs on every resume and shows the autumn effect only inside two fixed monthly windows,
        // passing 234 for the first and 123 for the second; outside both it returns without
        // showing anything.
        Date currentDate = Calendar.getInstance().getTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        Date octNovStart = simpleDateFormat.parse("2020-10-01 00:00:00");
        Date octNovEnd = simpleDateFormat.parse("2020-10-31 23:59:59");

        Date novDecStart = simpleDateFormat.parse("2020-11-01 00:00:00");
        Date novDecEnd = simpleDateFormat.parse("2020-11-30 23:59:59");

        int code;

        if (currentDate.after(octNovStart) && currentDate.before(octNovEnd)) {
            Logger.log(TAG, "CODE_NOV_ANIMATION ::123");
            code = 234;
        }
        else if (currentDate.after(novDecStart) && currentDate.before(novDecEnd)) {
            Logger.log(TAG, "CODE_NOV_ANIMATION ::123");
            code = 123;
        }
        else {
            return;
        }
        showAutumnSnowfall(code);

    }

    /**
     * To show autumnal snow on the desired month basis
     * 234 : October snowfall
     * 123 : November animation
     */
    public void showAutumnSnowfall(int code) {
        // These codes are separate from showAnimationForCode's codes: here 234 starts snowfall for
        // 7000 ms and 123 shows the November animation for 5000 ms.
        switch (code) {
            case 234:
                Logger.log(TAG, "CODE_OCT_ANIMATION ::234");
                snowfallView.restartFalling();
                snowfallView.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        snowfallView.setVisibility(View.GONE);
                        snowfallView.stopFalling();
                    }
                }, 7000);
                break;
            case 123:
                Logger.log(TAG, "CODE_NOV_ANIMATION ::123");
                novemberAnimationView.setVisibility(View.VISIBLE);
                novemberAnimationView.setSpeed(0.75f);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        novemberAnimationView.setVisibility(View.GONE);
                    }
                }, 5000);
                break;
            default:
                break;
        }

    }

    /**
     * Re-checks the first-login flag, because showAnimationForCode can be reached without
     * showSeasonalAnimation's check.
     */
    public final void showWelcomeMessage() {
        if (!ApplicationLoader.getInstance().getPreferenceStore().isFirstLogin()) {
            return;
        }
        showWelcomeDialog("Hi " + getUserFirstName(), "Welcome");
    }

    public final void showWelcomeDialog(String heading, String subheading) {

        // The dialog cannot be dismissed by the user; it closes only through the delayed runnable
        // below.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.generic_welcome_dialog, null);
        builder.setView(view);
        builder.setCancelable(false);
        AppCompatTextView tvHeading = view.findViewById(R.id.gwd_heading);
        TextView tvSubHeading = view.findViewById(R.id.gwd_heading_sub);
        CommonUtils.applyFont(tvHeading);
        tvSubHeading.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/niconne-regular.ttf"));
        tvHeading.setText(heading);
        tvSubHeading.setText(subheading);

        final AlertDialog dialog = builder.create();
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // After 5000 ms the first-login flag is cleared and the dialog closed, so the welcome
        // appears only once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ApplicationLoader.getInstance().getPreferenceStore().setFirstLogin("false");
                dialog.dismiss();
            }
        }, 5000);
    }

    /**
     * Starts both server requests; data already loaded from local storage sets isLoaded to true,
     * so an existing grid or carousel is not hidden while the requests run.
     */
    public final void loadInitialData() {
        try {
            // load initial data
            if (moduleConfigs != null && moduleConfigs.size() > 0) {
                fetchModules(true);
            } else {
                fetchModules(false);
            }

            //////// second request for banner /////////
            if (appBannerList != null && appBannerList.size() > 0) {
                fetchBanners(true);
            } else {
                fetchBanners(false);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Posts an adapter notification to the next loop pass. Position -1 with isDeleted true
     * refreshes every item, a position with true removes it, a position above 0 with false inserts
     * it, and -1 with false refreshes all items when any exist.
     */
    public final void dispatchModuleChange(int position, boolean isDeleted) {
        try {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (position != -1 && isDeleted) {
                            // Notifies removal only when the position is not past the adapter's
                            // current item count.
                            if (moduleRecyclerView.getAdapter().getItemCount() >= position) {
                                moduleRecyclerView.getAdapter().notifyItemRemoved(position);//by position
                            }
                        } else if (position == -1 && isDeleted) {
                            // everything is deleted
                            moduleRecyclerView.getAdapter().notifyItemRangeChanged(0, moduleAdapter.getItemCount());
                        } else if (position != -1 && !isDeleted) {
                            // new module inserted
                            if(moduleRecyclerView.getAdapter().getItemCount() >= position
                                    && position > 0) {
                                moduleRecyclerView.getAdapter().notifyItemInserted(position);
                            }
                        } else {
                            // something inserted or updated
                            if (moduleAdapter.getItemCount() <= 0) {
                                return;
                            }
                            moduleRecyclerView.getAdapter().notifyItemRangeChanged(0, moduleAdapter.getItemCount());
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate View
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        // Order matters: views are found, cached modules and stored banners are loaded, and only
        // then are the requests and autoscroll started, so loadInitialData can see what local
        // storage provided.
        try {
            activity = getActivity();

            // initialize module ui elements
            moduleRecyclerView = rootView.findViewById(R.id.module_listings);
            footerView = LayoutInflater.from(activity).inflate(R.layout.module_recyclerview_footer, null);
            emptyStateLayout = rootView.findViewById(R.id.module_api_failure);
            loadingWheel = rootView.findViewById(R.id.retry_loading);
            headerImage = rootView.findViewById(R.id.header_image);
            emptyStateTitle = rootView.findViewById(R.id.empty_state_title);
            emptyStateSubtitle = rootView.findViewById(R.id.empty_state_subtitle);
            retryButton = rootView.findViewById(R.id.retry_button);

            // banner ui elements
            bannerPager = rootView.findViewById(R.id.banner_pager_card);
            bannerIndicator = rootView.findViewById(R.id.viewPagerCountDots);
            bannerContainer = rootView.findViewById(R.id.pager_header);
            overlayLayout = rootView.findViewById(R.id.overlay_layout);
            bannerPlaceholder = rootView.findViewById(R.id.image_placeholder);

            // initialize nested scroll view
            scrollView = rootView.findViewById(R.id.nested_scrollview);
            // Columns come from mSpanCount, which keeps its default of 3 unless changed before the
            // view is created.
            gridLayoutManager = new GridLayoutManager(activity,
                    mSpanCount);
            moduleRecyclerView.setLayoutManager(gridLayoutManager);
            scrollToggleButton = rootView.findViewById(R.id.arrow_scroll_top_bottom_icon);

            // inflate animation views
            snowfallView = rootView.findViewById(R.id.snowfall_view);
            snowfallView.setVisibility(View.GONE);

            novemberAnimationView = rootView.findViewById(R.id.november_animation_view);
            novemberAnimationView.setVisibility(View.GONE);

            ApplicationLoader.getInstance().getPreferenceStore().getAppTheme();

            // show cached modules
            loadCachedModules();

            // load banners
            loadBannersFromDb();

            // By now loadCachedModules and loadBannersFromDb have filled moduleConfigs and
            // appBannerList from local storage, and loadInitialData below reads their sizes.
            applyButtonTheme();

            // fetch from server
            loadInitialData();

            // schedule
            scheduleBannerAutoScroll();

            // The overlay views are looked up after the requests are started; the overlay methods
            // that use them are called only further down or from later callbacks.
            animationContainer = rootView.findViewById(R.id.animation_container);
            secondaryAnimationView = rootView.findViewById(R.id.secondary_animation);
            tertiaryAnimationView = rootView.findViewById(R.id.tertiary_animation);
            mainAnimationView = rootView.findViewById(R.id.main_animation);

            RelativeLayout christmasAnimationContainer = rootView.findViewById(R.id.christmas_animation_container);
            LottieAnimationView christmasAnimationView = rootView.findViewById(R.id.christmas_animation);

            AppCompatImageView flagAnimationView = rootView.findViewById(R.id.flag_animation);

            fireworksLayout = rootView.findViewById(R.id.firework_animation_container);
            fireworksSnowfallView = rootView.findViewById(R.id.fireworks_snowfall_view);
            fireworksImageView = rootView.findViewById(R.id.fireworks_image);
            fireworksAnimationView = rootView.findViewById(R.id.fireworks_animation);

            birthdayLayout = rootView.findViewById(R.id.birthday_animation_container);
            birthdayAnimationView = rootView.findViewById(R.id.birthday_animation);
            birthdayTextView = rootView.findViewById(R.id.birthday_message_textview);

            RelativeLayout welcomeLayout = rootView.findViewById(R.id.welcome_animation_container);
            LottieAnimationView welcomeLottieAnimationView = rootView.findViewById(R.id.welcome_animation);

            // Show Seasonal Animation
            if (!animationShown) {
                // Skipped while an earlier overlay is still running, so recreating the view does
                // not start a second overlay on top of it.
                showSeasonalAnimation();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return rootView;
    }
}
