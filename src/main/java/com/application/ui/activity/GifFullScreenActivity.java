/*
 * Shows a swipeable full-screen gallery of GIF files passed in the launching intent, and, in the
 * training flow, marks the current course as read and offers a button to open the next course.
 * onCreate binds the toolbar and views first, then reads the intent extras, because that reading
 * writes into the title view and the next-step button. The pager itself is built in onResume from
 * the file list and start position that loadIntentData stored. The static getters return the
 * instance's category, course list, course position, module id and Universal object.
 */
package com.application.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.application.R;
import com.application.beans.Actions;
import com.application.beans.Course;
import com.application.beans.FileInfo;
import com.application.beans.MixPanel;
import com.application.beans.Universal;
import com.application.ui.view.CirclePageIndicator;

import java.util.ArrayList;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import unnamed.BaseActivity;
import unnamed.NavigationHelper;
import unnamed.ContentHelper;
import unnamed.AnalyticsTracker;
import unnamed.CommonUtils;
import unnamed.Logger;
import unnamed.ScreenTracker;
import unnamed.ActivityUtils;
import unnamed.GifPagerAdapter;
import unnamed.FileProviderContract;

public class GifFullScreenActivity extends BaseActivity
{

    private static final String TAG = GifFullScreenActivity.class.getSimpleName();
    private Intent        mIntent;
    private ViewPager     mViewPager;
    private CirclePageIndicator mPageIndicator;
    private GifPagerAdapter     mPagerAdapter;
    private ArrayList<FileInfo> mArrayListFileInfo;
    /**
     * Starts as an empty Universal so it is never null when no universal_object extra is sent.
     */
    private Universal universal  = new Universal();
    private int           mPosition;
    private SystemBarTintManager mStatusBarTint;
    private String moduleId;
    private Toolbar         mToolbar;
    private AppCompatTextView mTitleView;
    private               String                title                = "";
    private String category;
    /**
     * -1 means no course position was supplied. The Next button and markCourseRead both check for
     * it before indexing markedCourse.
     */
    private          int            mCoursePosition     = -1;
    private          ArrayList<Course> markedCourse;
    private AppCompatTextView                     mNextAppCompatTextView;
    private ImageView mCloseButton;

    public static String getCategory(GifFullScreenActivity gifFullScreenActivity) {
        return gifFullScreenActivity.category;
    }

    public static int getCoursePosition(GifFullScreenActivity gifFullScreenActivity) {
        return gifFullScreenActivity.mCoursePosition;
    }

    public static ArrayList getCourses(GifFullScreenActivity gifFullScreenActivity) {
        return gifFullScreenActivity.markedCourse;
    }

    public static Universal getUniversal(GifFullScreenActivity gifFullScreenActivity) {
        return gifFullScreenActivity.universal;
    }

    public static String getModuleId(GifFullScreenActivity gifFullScreenActivity) {
        return gifFullScreenActivity.moduleId;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Copies the launch extras into fields and applies the title. Every step sits inside one outer
     * try, so an exception here is logged and the steps after it, including setting the title, are
     * skipped.
     */
    private void loadIntentData()
    {
        try
        {
            mIntent = getIntent();
            // mPosition is the page the pager opens on. It defaults to 0 when the extra is absent.
            mPosition = mIntent.getIntExtra("position", 0);

            mArrayListFileInfo = mIntent.getParcelableArrayListExtra("object");
            if (mIntent.hasExtra("universal_object")) {
                universal = mIntent.getParcelableExtra("universal_object");
                // The file list in the object extra takes precedence. The Universal's own list is
                // used only when that extra is missing.
                if (mArrayListFileInfo == null) {
                    mArrayListFileInfo = universal.getmArrayListFileInfo();
                }
            }
            try {
                moduleId = mIntent.getStringExtra("moduleId");
            } catch (Exception e) {
                Logger.log(TAG, e);
            }
            try {
                if (mIntent.hasExtra("title")) {
                    title = mIntent.getStringExtra("title");
                }
            } catch (Exception e) {
                Logger.log(TAG, e);
            }
            category = mIntent.getStringExtra("category");
            // The isEmpty check runs first so a null category never reaches equalsIgnoreCase. The
            // training branch is entered only for an exact case-insensitive match.
            if (!TextUtils.isEmpty(category) && category.equalsIgnoreCase("training")) {
                markedCourse = mIntent.getParcelableArrayListExtra("course");
                // This reads the same position extra as mPosition, but with -1 as the default, so
                // a missing extra leaves the course logic switched off.
                mCoursePosition = mIntent.getIntExtra("position", -1);
                if (markedCourse != null && markedCourse.size() > 0 && mCoursePosition != -1) {
                    markCourseRead();
                    // The button is shown only when a later course exists. For example, with 4
                    // courses, position 2 shows it (4 > 3), while position 3 leaves it as the
                    // layout defines it (4 > 4 is false).
                    if (markedCourse.size() > mCoursePosition + 1) {

                        mNextAppCompatTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (TextUtils.isEmpty(title)) {
                // Concatenating with an empty string turns a null moduleId into the text null
                // before it is used to look up the module title.
                mTitleView.setText(CommonUtils.getModuleTitle(moduleId + ""));
            } else {
                mTitleView.setText(title);
            }
        }
        catch (Exception e)
        {
            Logger.log(TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_full_screen_gallery);

        // The order matters: the bind steps must assign mTitleView and mNextAppCompatTextView
        // before loadIntentData uses them. Otherwise the outer catch would swallow the null access
        // and no title would appear.
        initActivity();
        setupStatusBar();
        bindToolbar();
        bindViews();
        initViews();
        loadIntentData();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings)
        {
            return true;
        }
        // The toolbar's up arrow closes the screen with the same exit animation used by the close
        // button.
        if (id == android.R.id.home)
        {
            finish();
            ActivityUtils.animateExit(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupStatusBar()
    {
        try
        {
            // On Lollipop and later the window paints the status bar black itself. Older versions
            // overlay a black tint view through SystemBarTintManager instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // Black status bar background
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            }
            else
            {
                mStatusBarTint = new SystemBarTintManager(this);
                mStatusBarTint.setStatusBarTintEnabled(true);
                mStatusBarTint.setStatusBarTintColor(getResources().getColor(
                        android.R.color.black));
            }
        }
        catch (Exception e)
        {
            Log

                    .i(TAG, e.toString());
        }
    }

    private void bindToolbar()
    {
        mToolbar = findViewById(R.id.toolbar);
        mTitleView = findViewById(R.id.app_title);
        // The toolbar's own title is blanked so that only the custom app_title view shows text,
        // which loadIntentData fills in later.
        mTitleView.setText("");
        mToolbar.setTitle("");
        mTitleView.setTextColor(getResources().getColor(R.color.black));
        mCloseButton = findViewById(R.id.ate_closes);
        setSupportActionBar(mToolbar);
    }

    private void bindViews()
    {
        try
        {
            mViewPager = findViewById(R.id.viewpager);
            mPageIndicator = findViewById(R.id.inidcator_viewpager);
            mNextAppCompatTextView = findViewById(R.id.tv_next_step);
        }
        catch (Exception e)
        {
            Logger.log(TAG, e);
        }
    }

    private void initViews()
    {
        setupNothing();
        setupListeners();
        onViewsReady();
    }

    private void setupNothing()
    {

    }

    private void setupListeners()
    {
        try
        {
            mNextAppCompatTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A null category throws here, and the exception is only logged, so the
                        // tap does nothing. The checks on position and list size guard the index
                        // used below.
                        if(category.equalsIgnoreCase("training") && mCoursePosition != -1 && markedCourse != null && markedCourse.size() > 0) {
                            // For example, with 3 courses, a tap at position 1 opens course 2. At
                            // position 2 the condition 3 > 3 fails, so the screen simply closes.
                            if(markedCourse.size() > mCoursePosition + 1) {
                                NavigationHelper.buildCourseNavigation(GifFullScreenActivity.this, universal, markedCourse, mCoursePosition + 1, moduleId).navigate();
                            } else {
                                finish();
                                ActivityUtils.animateExit(GifFullScreenActivity.this);
                            }
                        }
                    }catch (Exception e) {
                        Logger.log(TAG,e);
                    }
                }
            });
            mCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GifFullScreenActivity.this.finish();
                    ActivityUtils.animateExit(GifFullScreenActivity.this);
                }
            });
        }
        catch (Exception e)
        {
            Logger.log(TAG, e);
        }
    }

    /**
     * Runs on every resume, so a new adapter replaces the old one each time the screen returns to
     * the foreground. If no file list arrived, the pager is left empty.
     */
    private void setupViewPager()
    {
        try
        {
            if (mArrayListFileInfo != null)
            {
                mPagerAdapter = new GifPagerAdapter(getSupportFragmentManager(),
                                                        mArrayListFileInfo, mPosition);

                mViewPager.setAdapter(mPagerAdapter);
                // The indicator is attached after setAdapter so that it can read the page count
                // from the adapter.
                mPageIndicator.setViewPager(mViewPager);
                // Jumps to the tapped item. The adapter also receives mPosition.
                mViewPager.setCurrentItem(mPosition);
            }

        }
        catch (Exception e)
        {
            Logger.log(TAG, e);
        }
    }

    @Override public void onResume() {
        super.onResume();
        try
        {
            setupViewPager();
            // The screen is reported under this label on every resume, not just on the first one.
            ScreenTracker.trackScreen("Image FullScreen", this);
        }
        catch (Exception e)
        {
            Logger.log(TAG, e);
        }
    }

    @Override public void onPause()
    {
        super.onPause();
    }
    
    /**
     * Persists the read flag through the content provider, sends analytics unless the Universal is
     * archived, and then updates the in-memory flags. Callers reach it only after checking that
     * markedCourse is non-empty and mCoursePosition is not -1.
     */
    private void markCourseRead()
    {
        try
        {
            if (category.equalsIgnoreCase("training")) {
                ContentValues values = new ContentValues();
                values.put("_fileid" ,  markedCourse.get(mCoursePosition).getmFileID());
                // The flag is stored as the string true rather than as a boolean value.
                values.put("_isread" , String.valueOf(true));
                ContentHelper.getInstance().update(this, getContentResolver(), FileProviderContract.CONTENT_URI, values, false, "", null);
                // Archived content skips both analytics calls but is still marked read, both in
                // the provider and in memory.
                if (null != universal && !universal.getIsArchived()) {
                    if (shouldTrackRead(markedCourse.get(mPosition).isRead())) {

                        AnalyticsTracker.trackFileAction(markedCourse.get(mPosition)
                                        .getmFileID(), Actions.getInstance().getView(),
                                Integer.toString(1));


                    }
                    if (null != MixPanel.getInstance())
                        MixPanel.getInstance() .actionPerformed( markedCourse.get(mPosition)
                                        .getmFileID()
                                        +" "+"File Opened", null,
                                null, null, markedCourse.get(mPosition).getmName(), markedCourse.get(mPosition)
                                        .getmFileID(),
                                markedCourse.get(mPosition)
                                        .getmFileType(), null, null, null, null, null, universal.getTitle(), CommonUtils.getModuleTitle(moduleId), null);
                    }
                // These in-memory updates come after the provider update, so a failure there
                // leaves both lists unchanged. mArrayListFileInfo is indexed by the course
                // position too, and an exception from either list is caught and logged below.
                markedCourse.get(mCoursePosition).setRead(true);
                mArrayListFileInfo.get(mCoursePosition).setIsRead("true");
            }
        }
        catch (Exception e)
        {
            Logger.log(TAG, e);
        }
    }
}
