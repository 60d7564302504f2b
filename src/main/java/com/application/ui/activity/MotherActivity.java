/*
 * Hosts three pages in a ViewPager linked to a TabLayout: home at position 0, the notification
 * centre at 1 and the profile at 2. Tab titles start from string resources. Language text, or a
 * JSON array from the server through updateTabTitles, can replace them, and a null entry keeps the
 * default. The listener fields are public so the fragments can store themselves in them.
 * onLanguageChanged calls the two content listeners that are set.
 */
package com.application.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.application.R;
import com.application.beans.LanguagesKeySet;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONArray;

import unnamed.ContentUpdateListener;
import unnamed.HomeFragment;
import unnamed.HostListener;
import unnamed.Logger;
import unnamed.NotificationCenterFragment;
import unnamed.ProfileFragment;

/**
 * The main screen: tabs for home, the notification centre and the profile. Each tab's fragment
 * registers its listeners here when it attaches. Opened with "isFromNotification" true, it shows
 * the notification centre.
 */
public class MotherActivity extends AppCompatActivity implements HostListener {

    public static final String TAG = MotherActivity.class.getSimpleName();

    /**
     * Home's refresh role, set by HomeFragment.
     */
    public interface RefreshListener {
    }

    /**
     * The notification centre's role, set by NotificationCenterFragment.
     */
    public interface FragmentHost {
    }

    public ContentUpdateListener contentUpdateListener;
    public RefreshListener refreshListener;
    public ContentUpdateListener contentListener;
    public FragmentHost hostListener;
    public ContentUpdateListener profileListener;
    // Set once the profile saved another language
    public boolean languageChanged;
    public String category;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mother);
        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        // There are three pages, so a limit of two keeps every other page alive from any position.
        // No page's fragment is destroyed when swiping between tabs.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new HomeFragment() : position == 1 ? new NotificationCenterFragment() : new ProfileFragment();
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        // This must follow setAdapter, because setupWithViewPager builds one tab per adapter page.
        // setTabTitles then relies on those three tabs existing.
        tabLayout.setupWithViewPager(viewPager);
        setTabTitles(null, LanguagesKeySet.getInstance().getApp_notifications(getString(R.string.tab_notifications)), null);
        category = getIntent().getStringExtra("category");
        if (getIntent().getBooleanExtra("isFromNotification", false)) {
            viewPager.setCurrentItem(1);
        }
    }

    public final void setTabTitles(String... titles) {
        String[] defaults = {getString(R.string.tab_home), getString(R.string.tab_notifications), getString(R.string.tab_profile)};
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            // A missing or null entry falls back to the default. For example, setTabTitles(null,
            // "News", null) gives the home default, "News", then the profile default.
            tabLayout.getTabAt(i).setText(i < titles.length && titles[i] != null ? titles[i] : defaults[i]);
        }
    }

    /**
     * Takes the server's tab titles, a JSON array of texts in tab order.
     */
    public void updateTabTitles(String tabTitles) {
        try {
            JSONArray array = new JSONArray(tabTitles);
            String[] titles = new String[array.length()];
            for (int i = 0; i < titles.length; i++) {
                titles[i] = array.optString(i, null);
            }
            // A server array ["Feed"] gives the titles Feed and then the defaults for tabs 1 and
            // 2. Text that is not a JSON array is logged, and the tabs stay as they were.
            setTabTitles(titles);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The profile saved another language: the tabs that show texts take it up.
     */
    public void onLanguageChanged() {
        if (contentUpdateListener != null) contentUpdateListener.onContentUpdate(0, null, null, true);
        if (contentListener != null) contentListener.onContentUpdate(0, null, null, true);
    }
}
