/*
 * Runs a search screen for discussion forum items: it reads the module and title from the
 * launching intent, binds the views, and sends the search box text to DiscussionForumManager when
 * the search button is pressed. Results come back through onCompleteAction. They are merged
 * without duplicates into the shared items list, which the adapter then shows. Opening an item
 * starts the details screen, and its returned result patches the matching adapter row. The
 * onCreate steps must stay in order, because later setup steps read fields and views that earlier
 * steps fill.
 */
package com.application.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.application.R;
import com.application.beans.DiscussionForumCompletionListener;
import com.application.beans.DiscussionForumItem;
import com.application.beans.LanguagesKeySet;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.BaseActivity;
import unnamed.DiscussionForumAdapter;
import unnamed.DiscussionForumManager;
import unnamed.CommonUtils;
import unnamed.Logger;

/**
 * Activity to show search results of the discussion forum
 */
public class DiscussionForumSearchActivity extends BaseActivity implements DiscussionForumCompletionListener {

    public static final String TAG = DiscussionForumSearchActivity.class.getSimpleName();
    public Toolbar toolbar;
    public ImageView backButton;
    public RecyclerView recyclerView;
    public AppCompatEditText searchEditText;
    public AppCompatImageView searchButton;
    public LinearLayoutManager layoutManager;
    public SwipeRefreshLayout swipeRefreshLayout;
    public DiscussionForumAdapter adapter;
    public String title;
    public String moduleId;
    public String tagList;
    public ArrayList<DiscussionForumItem> items = new ArrayList<>();
    /**
     * The search type sent with every request from this screen; nothing here changes it from
     * "search".
     */
    public String searchType = "search";
    public AppCompatTextView noResultsText;
    public String noResultsMessage;
    public String searchHint;

    /**
     * Inflate the ui here
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // loadLanguageStrings must run before bindViews, which reads noResultsMessage and
        // searchHint. readIntentExtras must run before setupToolbar and setupAdapter, which read
        // title. bindViews must run before the layout, adapter and listener steps, which use its
        // views.
        super.onCreate(savedInstanceState);
        initActivity();
        setContentView(R.layout.activity_discussion_forum_search_items);
        loadLanguageStrings();
        items = new ArrayList<DiscussionForumItem>();
        readIntentExtras();
        bindViews();
        setupToolbar();
        setupLayoutManager();
        setupAdapter();
        setupListeners();
    }


    /**
     * Read intent extras passed from calling Activity
     */
    public final void readIntentExtras() {
        // Each extra is read only if present, so a missing key leaves the field null rather than
        // overwriting it.
        try {
            Intent intent = getIntent();
            try {
                if (intent != null) {
                    if (intent.hasExtra("title")) {
                        title = intent.getStringExtra("title");
                        Logger.log(TAG, "mTitle : " + title);
                    }
                    if (intent.hasExtra("moduleId")) {
                        moduleId = intent.getStringExtra("moduleId");
                        Logger.log(TAG, "mModuleId : " + moduleId);
                    }
                    if (intent.hasExtra("TagList")) {
                        tagList = intent.getStringExtra("TagList");
                        Logger.log(TAG, "mTagList : " + tagList);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Load more data on pagination
     *
     * @param itemArrayList       current list
     * @param clearData           should clear previous data or not
     * @param isShowProgressDialog whether to show a progress dialog
     */
    public void loadMoreData(ArrayList<DiscussionForumItem> itemArrayList, boolean clearData, boolean isShowProgressDialog) {
        // Reloads with the current searchType and no view of its own. It passes false as
        // isShowProgressDialog, so the message is "Loading...", forwards its own
        // isShowProgressDialog as isFromUserAction, and always asks for the completion callback.
        Logger.log(TAG, " goForLoadMoreDatabaseData al:" + itemArrayList.size() + " clearOldData:" + clearData
                + " isShowProgressDialog:" + isShowProgressDialog);
        loadItems(itemArrayList, searchType, clearData, false, isShowProgressDialog, true);
    }
    /**
     * Setup toolbar
     */
    public final void setupToolbar() {
        try {

            toolbar = findViewById(R.id.main_toolbar_discussion_forum_search_activity);
            AppCompatTextView toolbartitle = findViewById(R.id.toolbartitle_discussion_forum_search_activity);
            // backButton is assigned here rather than in bindViews, and setupListeners relies on
            // it being set.
            backButton = findViewById(R.id.back_toolbar_discussion_forum_search_activity);

            // A blank or missing title extra falls back to the module title looked up from
            // moduleId.
            if (TextUtils.isEmpty(title))
                title = CommonUtils.getModuleTitle(moduleId);
            toolbartitle.setText(title);
            toolbartitle.setTextColor(getResources().getColor(R.color.text_light_light_grey_white));

            setSupportActionBar(toolbar);

        } catch (Exception e) {
            Logger.error(TAG, e);
        }

    }

    public final void bindViews() {
        try {
            noResultsText = findViewById(R.id.no_results_tv_discussion_forum_search_activity);
            // noResultsMessage and searchHint were set by loadLanguageStrings earlier in onCreate,
            // so the text is already localized here.
            noResultsText.setText(noResultsMessage);

            searchButton = findViewById(R.id.search_photo_btn_discussion_forum_search_activity);
            searchEditText = findViewById(R.id.et_search_forum_discussion_forum_search_activity);
            searchEditText.setHint(searchHint);
            recyclerView = findViewById(R.id.recycler_discussion_forum_search_activity);
            swipeRefreshLayout = findViewById(R.id.swipe_refresh_discussion_forum_search_activity);
            swipeRefreshLayout.setRefreshing(false);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

    }

    /**
     * Load items for the given search type
     * @param items                current items
     * @param searchType           search type
     * @param clearOldData         clear old data or not
     * @param isShowProgressDialog whether this is a refresh
     * @param isFromUserAction     whether a progress dialog is shown
     * @param skip                 whether this activity receives the completion callback
     */
    public final void loadItems(ArrayList<DiscussionForumItem> items, String searchType, boolean clearOldData,
                           boolean isShowProgressDialog, boolean isFromUserAction, boolean skip) {
        // The parameter list shadows the items field. When clearing, the field is emptied and
        // refilled from the parameter, skipping entries it already contains. When not clearing,
        // the field is left as it is.
        if (clearOldData) {
            this.items.clear();
            for (int i = 0; i < items.size(); i++) {
                if (!this.items.contains(items.get(i)))
                    this.items.add(items.get(i));
            }
        }

        String toId = "";
        String fromId = "";
        // By default the range ids are the broadcast ids of the first and last items held.
        if (this.items.size() > 0) {
            toId = this.items.get(0).getBroadcastID();
            fromId = this.items.get(this.items.size() - 1).getBroadcastID();
        }
        // For "trending" or "search" both ids are replaced by the size of the passed list, not of
        // the field. For example, the search button passes an empty list, so both become "0".
        if (searchType.equalsIgnoreCase("trending") || searchType.equalsIgnoreCase("search")) {
            toId = "" + items.size();
            fromId = "" + items.size();
        }
        String searchText = searchEditText.getText().toString();
        // isShowProgressDialog picks the message: "Refreshing..." when true, "Loading..." when
        // false. This activity is passed as the listener only when skip is true; otherwise null is
        // passed and onCompleteAction is not reached through this call.
        DiscussionForumManager.getInstance()
                .loadDiscussionForumItems(this, moduleId, searchType, searchText, isShowProgressDialog, toId,
                        fromId, isFromUserAction, isShowProgressDialog ? "Refreshing..." : "Loading...", skip ? this : null,
                        clearOldData);
    }


    /**
     * Open details activity for calling discussion forum
     *
     * @param databaseBeanDiscussionForum bean to be open
     */
    public void openDetails(DiscussionForumItem databaseBeanDiscussionForum) {
        // Marks the item read before it is put in the intent, so the details screen gets the
        // updated flag.
        databaseBeanDiscussionForum.setIsRead("true");
        Intent intent = new Intent(DiscussionForumSearchActivity.this, DiscussionForumDetailsActivity.class);
        intent.putExtra("object", databaseBeanDiscussionForum);
        intent.putExtra("title", title);
        intent.putExtra("moduleId", moduleId);
        intent.putExtra("id", databaseBeanDiscussionForum.getBroadcastID());
        // The request code 14856 is matched in onActivityResult so the returned changes can be
        // applied to this list.
        startActivityForResult(intent, 14856);
        ActivityUtils.animateEnter(DiscussionForumSearchActivity.this);
    }

    public final void updateNoResultsVisibility() {
        try {
            if (adapter != null) {
                // The message is hidden only when the adapter reports more than one item. With a
                // count of 0 or 1 it stays visible, and nothing happens while the adapter is null.
                if (adapter.getItemCount() > 1) {
                    noResultsText.setVisibility(View.GONE);
                } else {
                    noResultsText.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
    public final void loadLanguageStrings() {

        // Each getter is given its default text. Only the no-results message and the search hint
        // keep their returned values; the other results are discarded.
        LanguagesKeySet.getInstance().getApp_discussion_forum_latest("Latest");
        LanguagesKeySet.getInstance().getApp_discussion_forum_trending("Trending");
        LanguagesKeySet.getInstance().getApp_discussion_forum_ask_question("Ask Question*");
        LanguagesKeySet.getInstance().getApp_discussion_forum_attachment("Attachment");
        LanguagesKeySet.getInstance().getApp_discussion_forum_max_1_attachment_either_image_or_video("(Max 1 attachment either Image or Video)");
        LanguagesKeySet.getInstance().getApp_discussion_forum_select_tags("Select Tag(s)");
        noResultsMessage = LanguagesKeySet.getInstance().getApp_discussion_forum_no_results_found("No result found");
        LanguagesKeySet.getInstance().getApp_discussion_forum_placeholder_enter_text("Enter the Text");
        searchHint = LanguagesKeySet.getInstance().getApp_discussion_forum_placeholder_type_here_to_search("Type here to search");
        LanguagesKeySet.getInstance().getApp_discussion_forum_post("POST");
        LanguagesKeySet.getInstance().getApp_discussion_forum_search("Search");
        LanguagesKeySet.getInstance().getApp_discussion_forum_select_topics("Select Topics");
        LanguagesKeySet.getInstance().getApp_discussion_forum_reset_selection("Reset Selection");
        LanguagesKeySet.getInstance().getApp_discussion_forum_save_and_proceed("Save & Proceed");
    }

    /**
     * Setup adapter to bind data to UI
     */
    public final void setupAdapter() {
        try {
            // The adapter starts empty and is filled later by setItems from the search callback.
            adapter = new DiscussionForumAdapter(this, title, 2);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Setup recycler view layout
     */
    public final void setupLayoutManager() {
        try {
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            // Sets fixed size, so the list's own dimensions do not depend on its contents.
            recyclerView.setHasFixedSize(true);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Setup UI listeners
     */
    public final void setupListeners() {
        // Unlike the other setup steps, this is not wrapped in a try. A null view from bindViews
        // or setupToolbar would throw out of onCreate.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner; it does not reload anything.
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String searchStr = editable.toString();
                // Clears the shown results only when the field becomes empty. Non-empty edits do
                // not search by themselves.
                if (TextUtils.isEmpty(searchStr) && searchStr.length() <= 1) {
                    adapter.setItems(new ArrayList<>());
                    updateNoResultsVisibility();
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchStr = searchEditText.getText().toString();
                // Queries of zero or one character clear the results instead of searching. For
                // example, "a" clears the list, while "ab" starts a fresh search.
                if (TextUtils.isEmpty(searchStr) || searchStr.length() <= 1) {
                    adapter.setItems(new ArrayList<DiscussionForumItem>());
                    updateNoResultsVisibility();
                    return;
                }
                // clearOldData is true with an empty list, so the held items are emptied before
                // the request. The new results then fully replace the old ones.
                loadItems(new ArrayList<DiscussionForumItem>(), searchType, true, true, true, true);
            }
        });
    }

    /**
     * Get callback from other activity if some changes made then load data if required
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        data passed from other activity
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                case 14856:
                    try {
                        if (resultCode == Activity.RESULT_OK) {
                            // Only results that carry "objectlink" are applied. The item, module
                            // id and id extras are optional and default to null or empty.
                            if (data != null && data.hasExtra("objectlink")) {
                                ArrayList objectLink = data.getParcelableArrayListExtra("objectlink");
                                DiscussionForumItem discussionForumItem = null;
                                if (data.hasExtra("object"))
                                    discussionForumItem = data.getParcelableExtra("object");
                                String moduleID = "";
                                if (data.hasExtra("moduleId"))
                                    moduleID = data.getStringExtra("moduleId");
                                String id = "";
                                if (data.hasExtra("id"))
                                    id = data.getStringExtra("id");

                                // The row is patched in place only when both the id and the module
                                // id are present. Otherwise the list is left unchanged.
                                if (adapter != null && !TextUtils.isEmpty(id) && !TextUtils.isEmpty(moduleID)) {
                                    adapter.updateItem(id, moduleID, objectLink, discussionForumItem);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                    break;
                case 14651:
                    // Any result other than RESULT_OK is ignored. A successful one repeats the
                    // current search from scratch, as the search button does.
                    if (resultCode != Activity.RESULT_OK)
                        return;
                    loadItems(new ArrayList<DiscussionForumItem>(), searchType, true, true, true, true);
                    break;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

    }

    /**
     * Close the screen on back pressed
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // finish is called after super.onBackPressed, followed by the exit animation.
        finish();//destroy current page on going back
        ActivityUtils.animateExit(DiscussionForumSearchActivity.this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCompleteAction(ArrayList<DiscussionForumItem> al, int comingFrom, int comingFromVarient, boolean clearOldData) {
        try {
            Logger.log(TAG, " DiscussionForumItem Count : " + al.size());
            Logger.log(TAG, " onCompleteAction comingFrom:" + comingFrom + " comingFromVarient:" + comingFromVarient + " clearOldData:" + clearOldData);

            // The progress dialog and refresh spinner are stopped first, so they end even when the
            // result is empty.
            CommonUtils.hideProgressDialog();
            swipeRefreshLayout.setRefreshing(false);

            // New items are appended to the shared list and skipped if contains already finds
            // them. For example, holding A and B and receiving B and C gives A, B, C. The whole
            // list is then handed to the adapter. The clearOldData argument is only logged here;
            // clearing happens in loadItems before the request.
            if (al.size() > 0) {
                if (adapter != null) {
                    for (int i = 0; i < al.size(); i++) {
                        if (!items.contains(al.get(i)))
                            items.add(al.get(i));
                    }
                    adapter.setNoMoreData(false);
                    adapter.setItems(items);
                }
            } else {
                // An empty result marks that there is no more data and redraws. This branch uses
                // the adapter without the null check made above.
                adapter.setNoMoreData(true);
                adapter.notifyDataSetChanged();
            }

            updateNoResultsVisibility();
        } catch (Exception e) {
            // Errors here are printed to the stack trace rather than sent through Logger.
            e.printStackTrace();
        }
    }
}
