/*
 * Shows a two-tab list of colleagues' birthdays and work anniversaries, backed by rows in
 * BirthdayProvider. onCreate clears the provider table, builds the tabs and calls loadData, which
 * fetches the selected tab's entries over the network. handleResponse inserts the new rows tagged
 * with celebration_type 1 (birthday) or 2 (anniversary), reads the wish and message configuration,
 * and then initLoader points the shared CursorLoader at the selected type. onLoadFinished rebuilds
 * a CelebrationAdapter from each cursor, and wish and message taps write is_wished or is_messaged
 * back to the provider. Nearly every step maps tab position 0 to type 1 and any other position to
 * type 2, so the tab selection is the state that ties fetching, storing and querying together.
 */
package com.application.ui.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.application.R;
import com.application.beans.Actions;
import com.application.beans.LanguagesKeySet;
import com.afollestad.materialdialogs.MaterialDialog;
import com.application.beans.MixPanel;
import com.application.ui.view.ObservableRecyclerView;
import com.application.utils.ApplicationLoader;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequestTask;
import unnamed.AnalyticsTracker;
import unnamed.BaseActivity;
import unnamed.BirthdayProvider;
import unnamed.CelebrationAdapter;
import unnamed.CommonUtils;
import unnamed.Logger;
import unnamed.ActivityUtils;

/**
 * Serves as its own loader callback for the provider cursor and as the adapter's item listener for
 * the wish and message buttons.
 */
public class BirthdayActivity
        extends BaseActivity
        implements LoaderManager.LoaderCallbacks<Cursor>, CelebrationAdapter.ItemListener {

    public static final String TAG = BirthdayActivity.class.getSimpleName();

    public TabLayout tabLayout;

    public CardView tabCard;

    public ObservableRecyclerView recyclerView;

    public AppCompatTextView emptyTitleView;

    public AppCompatImageView emptyImageView;

    public AppCompatTextView emptyMessageView;

    public AppCompatButton refreshButton;

    public FrameLayout emptyLayout;

    public AppCompatTextView titleView;

    public ImageView backButton;

    /**
     * Replaced with a new instance by every non-empty load and null until the first one.
     */
    public CelebrationAdapter adapter;

    public android.content.ContentResolver resolver;

    public LoaderManager loaderManager;

    /**
     * Created once by onCreateLoader and then kept, so later tab changes reuse it and only swap
     * its selection argument in initLoader.
     */
    public CursorLoader cursorLoader;

    /**
     * Read from the moduleId extra when present; used for the screen title, for analytics and as
     * the tag of the birthday tab.
     */
    public String moduleId = "0";

    /**
     * All false until a response carries a Configuration object; passed to each new adapter and to
     * the details screen.
     */
    public boolean wishEnabled, messageEnabled, callEnabled, smsEnabled;

    /**
     * Message choices for the send dialog, filled from the Configuration Templates array; stays
     * null until then, which leaves the spinner without items.
     */
    public String[] templates;

    /**
     * List position of the last wish or message tap, or -1 for none; onLoadFinished scrolls back
     * to it once and then resets it.
     */
    public int pendingPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivity();

        setContentView(R.layout.activity_celebrations);

        try {
            Intent in = getIntent();

            if (in != null) {
                Logger.log(TAG, String.valueOf(in.getExtras()));
                // Without this extra moduleId keeps "0" and no screen visit is reported.
                if (in.hasExtra("moduleId")) {
                    moduleId = in.getStringExtra("moduleId");
                    if (MixPanel.getInstance() != null) {
                        MixPanel.getInstance()
                                .screenVisited(CommonUtils.getModuleTitle(moduleId),
                                        null, null, null);
                    }
                }
            }

            tabLayout = findViewById(R.id.tab_layout);

            tabCard = findViewById(R.id.tab_card_view);

            recyclerView = findViewById(R.id.recycler_view);

            emptyTitleView = findViewById(R.id.empty_title_view);

            emptyImageView = findViewById(R.id.empty_image);

            emptyMessageView = findViewById(R.id.empty_message_view);

            refreshButton = findViewById(R.id.refresh_button);

            // The same view as refreshButton; this text uses the resource as fallback, and
            // setupViews may replace it later with a non-empty translation.
            AppCompatButton refreshBtn = findViewById(R.id.refresh_button);
            refreshBtn.setText(LanguagesKeySet.getInstance().getApp_refresh_button(getResources().getString(R.string.app_refresh_button)));

            emptyLayout = findViewById(R.id.empty_layout);

            Toolbar toolbar = findViewById(R.id.toolbar);

            titleView = findViewById(R.id.title_view);

            titleView.setText(CommonUtils.getModuleTitle("" + moduleId));

            backButton = findViewById(R.id.back_button);

            resolver = getContentResolver();

            loaderManager = LoaderManager.getInstance(this);

            // Start from an empty table; fresh entries are fetched below
            resolver.delete(BirthdayProvider.CONTENT_URI, null, null);

            // setupViews has to run before loadData because it adds the tabs, and the selected tab
            // position decides both the URL and the stored celebration type.
            setupViews();
            setupCloseButton();

            // Passing true makes an invalid response show its error message.
            loadData(true);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onItemClick(android.view.View view, Cursor cursor, int position) {
        // Remembered so the list can scroll back to this row after the next load replaces the
        // adapter.
        pendingPosition = position;
        cursor.moveToPosition(position);
        String broadCastId = cursor.getString(cursor.getColumnIndex("broadcast_id"));
        String cursorType = cursor.getString(cursor.getColumnIndex("celebration_type"));
        String type = "";
        // handleResponse stores celebration_type as 1 or 2; any other value leaves type empty, so
        // the analytics switches below match no case.
        switch (Integer.parseInt(cursorType)) {
            case 1:
                type = "Birthday";
                break;

            case 2:
                type = "Anniversary";
                break;
        }
        switch (view.getId()) {
            case R.id.wish_button:
                AnalyticsTracker.trackNotification(broadCastId, type, Actions.getInstance().getWish(), "true");
                // The update's type comes from the selected tab rather than from this row, and the
                // two agree because the loader only queries rows of the selected tab's type.
                ContentValues values = new ContentValues();
                values.put("is_wished", "1");
                // handleResponse stores one row per broadcast_id and celebration type, so this
                // update changes at most one row.
                resolver.update(BirthdayProvider.CONTENT_URI,
                        values,
                        "broadcast_id = ? AND celebration_type = ?",
                        new String[]{broadCastId, tabLayout.getSelectedTabPosition() == 0 ? "1" : "2"});
                ActivityUtils.showMessage(this, LanguagesKeySet.getInstance().getApp_birthdays_your_wishes_have_been_sent("Your wishes have been sent"));
                // Returning here skips only the analytics call; the provider update and the
                // confirmation have already run.
                if (MixPanel.getInstance() == null) return;
                switch (type) {
                    case "Birthday":
                        MixPanel.getInstance().actionPerformed("Wished On Birthday",
                                null, null, null, "", null, null, null, null, null, null, null, null, null, null);
                        break;

                    case "Anniversary":
                        MixPanel.getInstance().actionPerformed("Wished On Work Anniversary",
                                null, null, null, "", null, null, null, null, null, null, null, null, null, null);
                        break;
                }
                break;

            case R.id.msg_button:
                // Nothing is written to the provider here; the is_messaged update happens in the
                // dialog's send handler.
                showMessageDialog(broadCastId, type);
                if (MixPanel.getInstance() == null) return;
                switch (type) {
                    case "Birthday":
                        MixPanel.getInstance().actionPerformed("Messaged On Birthday",
                                null, null, null, "", null, null, null, null, null, null, null, null, null, null);
                        break;

                    case "Anniversary":
                        MixPanel.getInstance().actionPerformed("Messaged On Work Anniversary",
                                null, null, null, "", null, null, null, null, null, null, null, null, null, null);
                        break;
                }
                break;
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The loader is built with the tab selected at this moment; initLoader swaps the selection
        // argument when a later tab is loaded.
        if (cursorLoader == null) {
            cursorLoader = new CursorLoader(this,
                    BirthdayProvider.CONTENT_URI, null, "celebration_type=?", new String[]{tabLayout.getSelectedTabPosition() == 0 ? "1" : "2"}, null);
        }

        return cursorLoader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        try {
            if (recyclerView != null) {
                // With no rows the empty layout takes the list's place, and the old adapter stays
                // attached but hidden.
                recyclerView.setVisibility(data.getCount() > 0 ? View.VISIBLE : View.GONE);
                emptyLayout.setVisibility(data.getCount() == 0 ? View.VISIBLE : View.GONE);
                if (data.getCount() == 0) {
                    return;
                }
                data.moveToFirst();
                // A new layout manager and adapter are installed on every load, which resets the
                // scroll position; pendingPosition below restores it after a tap.
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                // The last argument is the selected tab's celebration type, 1 or 2, the same type
                // the loader queried.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    adapter = new CelebrationAdapter(this, data, wishEnabled, messageEnabled, 1);
                } else {
                    adapter = new CelebrationAdapter(this, data, wishEnabled, messageEnabled, 2);
                }
                recyclerView.setAdapter(adapter);
                adapter.setItemListener(this);

                try {
                    if (pendingPosition > -1) {
                        recyclerView.scrollToPosition(pendingPosition);
                        pendingPosition = -1;
                    }
                } catch (Exception tx) {
                    tx.printStackTrace();
                }

                adapter.setItemClickListener(new CelebrationAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(final Cursor cursor, int position) {
                        try {
                            cursor.moveToPosition(position);

                            // Only the signed-in employee's own entry opens the details screen
                            if (cursor.getString(cursor.getColumnIndex("broadcast_id")).equals(ApplicationLoader.getInstance().getPreferenceStore().getUserId())) {
                                // The extras carry the current configuration flags and templates
                                // together with the row's own fields; broadcast_id is sent under
                                // both broadcast_id and id.
                                Intent in = new Intent(BirthdayActivity.this, BirthdayDetailsActivity.class);
                                in.putExtra("broadcast_id", cursor.getString(cursor.getColumnIndex("broadcast_id")));
                                in.putExtra("is_wish_enabled", wishEnabled);
                                in.putExtra("is_message_enabled", messageEnabled);
                                in.putExtra("is_call_enabled", callEnabled);
                                in.putExtra("is_sms_enabled", smsEnabled);
                                in.putExtra("message_templates", templates);
                                in.putExtra("category", "BirthdayNotification");
                                in.putExtra("id", cursor.getString(cursor.getColumnIndex("broadcast_id")));
                                in.putExtra("title", cursor.getString(cursor.getColumnIndex("employee_name")));
                                in.putExtra("channel", cursor.getString(cursor.getColumnIndex("employee_channel")));
                                in.putExtra("location", cursor.getString(cursor.getColumnIndex("employee_location")));
                                in.putExtra("type", 19);
                                BirthdayActivity.this.startActivity(in);
                                ActivityUtils.animateEnter(BirthdayActivity.this);
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                });
            } else {
                setEmptyVisible(data.getCount() > 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Fetches the selected tab's celebrations for the signed-in user and hands a valid body to
     * handleResponse; an invalid body or a missing network falls back to initLoader, so the list
     * still shows the rows already stored. The flag goes to ApiRequestTask and also decides
     * whether an error response is shown to the user.
     */
    public final void loadData(final boolean type) {
        if (CommonUtils.isNetworkAvailable()) {
            String categoryVal = null;
            String url;
            // Position 0 uses the birthdays endpoint and any other position the anniversaries one;
            // both end with the user id from the preference store.
            if (tabLayout.getSelectedTabPosition() == 0) {
                url = "https://app.example/api/celebrations/birthdays/" + ApplicationLoader.getInstance().getPreferenceStore().getUserId();
            } else {
                url = "https://app.example/api/celebrations/anniversaries/" + ApplicationLoader.getInstance().getPreferenceStore().getUserId();
            }

            ApiRequestTask task = new ApiRequestTask(this, type, getResources().getString(R.string.app_loading_message), categoryVal, url, 0, TAG);

            // Where supported the task runs on the shared thread pool; categoryVal is null, so
            // each of the three parameters is null.
            if (ActivityUtils.supportsParallelExecution())
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, categoryVal, categoryVal, categoryVal);
            else
                task.execute();

            task.setOnResponseListener(new ApiRequestTask.OnResponseListener() {
                @Override
                public void onResponse(String response) {
                    if (CommonUtils.isValidResponse(response)) {
                        handleResponse(response);
                    } else {
                        initLoader();
                        if (type) ActivityUtils.showMessage(BirthdayActivity.this, CommonUtils.getErrorMessage(response));
                    }
                }
            });
        } else {
            // The offline message uses the translated text with the string resource as fallback;
            // initLoader then shows whatever is stored.
            ActivityUtils.showMessage(this, LanguagesKeySet.getInstance().getApp_please_try_again_in_few_minutes(ApplicationLoader.getAppContext().getResources().getString(R.string.app_please_try_again_in_few_minutes)));
            initLoader();
        }
    }

    /**
     * Makes the list show rows of the selected tab's type. The first initLoader call creates
     * cursorLoader through onCreateLoader, which is why it must come before cursorLoader is
     * touched; later calls reuse the loader with id 100.
     */
    public final void initLoader() {
        loaderManager.initLoader(100, null, this);
        // The list reads the rows of the selected tab's type, the one handleResponse stores them with.
        cursorLoader.setSelectionArgs(new String[]{tabLayout.getSelectedTabPosition() == 0 ? "1" : "2"});
        // Changing the selection argument alone does not re-query, so a reload is forced here to
        // apply it.
        cursorLoader.onContentChanged();
    }

    /**
     * Stores one response's entries for the selected tab, applies the Configuration flags and then
     * reloads the list; a JSONException stops processing where it happens and is only logged, so
     * the later steps, initLoader included, do not run.
     */
    public final void handleResponse(String data) {
        try {
            JSONObject object = new JSONObject(data);
            JSONArray list = object.getJSONArray("data");
            if (list.length() > 0) {
                setEmptyVisible(false);

                // For example, with three entries of which one EmployeeID already has a row of
                // this type, two rows are inserted and the existing row keeps its local is_wished
                // and is_messaged values.
                for (int index = 0; index < list.length(); index++) {
                    JSONObject obj = list.getJSONObject(index);

                    ContentValues contentValues = new ContentValues();
                    contentValues.put("profile_picture_url", obj.optString("EmployeeProfilePictureURL", ""));
                    contentValues.put("broadcast_id", obj.optString("EmployeeID", ""));
                    contentValues.put("employee_name", obj.optString("EmployeeName", ""));
                    contentValues.put("employee_channel", obj.optString("EmployeeChanel", ""));
                    contentValues.put("employee_location", obj.optString("EmployeeLocation", ""));
                    contentValues.put("employee_celebration_date", obj.optString("Date", ""));
                    contentValues.put("celebration_subtitle", obj.optString("Subtitle", ""));
                    // No type field is read from the entry; the selected tab decides it.
                    contentValues.put("celebration_type", tabLayout.getSelectedTabPosition() == 0 ? 1 : 2);
                    // getBoolean throws when IsWished or IsMessaged is missing, which ends the
                    // loop and skips the configuration and reload steps.
                    contentValues.put("is_wished", obj.getBoolean("IsWished") ? 1 : 0);
                    contentValues.put("is_messaged", obj.getBoolean("IsMessaged") ? 1 : 0);

                    // Insert only entries that are not stored yet for this kind of celebration
                    Cursor cursor = resolver.query(BirthdayProvider.CONTENT_URI, null,
                            "broadcast_id=? AND celebration_type=?",
                            new String[]{obj.optString("EmployeeID", ""), tabLayout.getSelectedTabPosition() == 0 ? "1" : "2"},
                            null);
                    // A null cursor means this entry is not inserted.
                    if (cursor != null) {
                        int size = cursor.getCount();
                        cursor.close();
                        // Existing rows are never updated here, so flags set locally by a wish or
                        // a message survive a refresh; only the delete in onCreate lets a new
                        // screen start from the server's values.
                        if (size == 0) {
                            resolver.insert(BirthdayProvider.CONTENT_URI, contentValues);
                        }
                    }
                }
            } else {
                setEmptyVisible(true);
                // Message is read with getString, so an empty list without that key throws and
                // skips the configuration and the reload.
                ActivityUtils.showMessage(this, object.getString("Message"));
            }

            JSONObject meta = object.optJSONObject("meta");
            if (meta != null) {
                // Once meta is present Configuration is required; without it getJSONObject throws
                // and the rest is skipped.
                JSONObject metaData = meta.getJSONObject("Configuration");
                if (metaData != null) {
                    wishEnabled = metaData.optBoolean("IsWishEnabled", false);
                    messageEnabled = metaData.optBoolean("IsMessageEnabled", false);
                    callEnabled = metaData.optBoolean("IsCallEnabled", false);
                    smsEnabled = metaData.optBoolean("IsSMSEnabled", false);
                    // Without a Templates array the previous templates are kept.
                    JSONArray messageTemplates = metaData.optJSONArray("Templates");
                    if (messageTemplates != null) {
                        templates = new String[messageTemplates.length()];
                        for (int i = 0; i < messageTemplates.length(); i++) {
                            templates[i] = messageTemplates.getString(i);
                        }
                    }
                }
            }

            // Runs after the configuration is read, so the adapter built in onLoadFinished
            // receives the new wish and message flags.
            initLoader();
            updateEmptyText();
        } catch (JSONException ex) {
            Logger.error(TAG, ex.getMessage());
        }
    }

    public final void setupCloseButton() {
        // The back button closes the screen and then plays the exit animation.
        backButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
                ActivityUtils.animateExit(BirthdayActivity.this);
            }
        });
    }

    /**
     * Refreshes the empty texts, then shows the empty layout when the flag is true and the list
     * otherwise. When the flag is set and an adapter exists, the adapter is cleared only while
     * position 1 is selected; on position 0 its rows stay, hidden behind the empty layout.
     */
    public final void setEmptyVisible(boolean type) {
        updateEmptyText();
        if (type) {
            if (adapter != null) {
                if (!(tabLayout.getSelectedTabPosition() == 0 && adapter.getItemCount() == 0)) {
                    if (tabLayout.getSelectedTabPosition() == 1) {
                        adapter.clear();
                    }
                }
            }
            recyclerView.setVisibility(android.view.View.GONE);
            emptyLayout.setVisibility(android.view.View.VISIBLE);
        } else {
            recyclerView.setVisibility(android.view.View.VISIBLE);
            emptyLayout.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Sets fixed English texts and the illustration for the selected tab; with no tab selected
     * nothing changes. Because setupViews calls this last, these texts replace the translated ones
     * set there.
     */
    public final void updateEmptyText() {
        switch (tabLayout.getSelectedTabPosition()) {
            case 0:
                emptyTitleView.setText("Welcome to Birthdays");
                emptyMessageView.setText("Looks like no one their birthday today!!");
                Picasso.get()
                        .load(R.drawable.birthdays_illustration)
                        .into(emptyImageView);
                break;

            case 1:
                emptyTitleView.setText("Welcome to Work Anniversaries");
                emptyMessageView.setText("Looks like no one has their work anniversary today!!");
                Picasso.get()
                        .load(R.drawable.anniversary_illustration)
                        .into(emptyImageView);
                break;
        }
    }

    public final void setupViews() {

        try {
            String app_birthday_empty_title = getString(R.string.app_birthday_empty_title);
            String translatedTitle = LanguagesKeySet.getInstance().getApp_birthday_empty_title();
            // An empty translation falls back to the string resource, and the same holds for the
            // message below.
            if (!TextUtils.isEmpty(translatedTitle)) app_birthday_empty_title = translatedTitle;
            emptyTitleView.setText(app_birthday_empty_title);

            String app_birthday_empty_message = getString(R.string.app_birthday_empty_message);
            String translatedMessage = LanguagesKeySet.getInstance().getApp_birthday_empty_message();
            if (!TextUtils.isEmpty(translatedMessage)) app_birthday_empty_message = translatedMessage;
            emptyMessageView.setText(app_birthday_empty_message);

            String translatedRefresh = LanguagesKeySet.getInstance().getApp_refresh_button();
            // The refresh text changes only for a non-empty translation; otherwise the text set in
            // onCreate stays.
            if (!TextUtils.isEmpty(translatedRefresh)) refreshButton.setText(translatedRefresh);

        } catch (Exception ex) {
            Logger.error(TAG, ex);
        }


        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });

        // The first tab added to an empty TabLayout becomes selected, so the loadData call in
        // onCreate fetches birthdays.
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText("Birthday");
        // The birthday tab's tag is the moduleId string, while addAnniversaryTab tags its tab with
        // an Integer.
        tab.setTag(moduleId);
        tabLayout.addTab(tab);

        // The anniversary tab appears only if the stored home modules list a module named
        // Anniversary.
        addAnniversaryTab("Anniversary", tabLayout);

        // The tab strip is only shown when an anniversary tab was added
        boolean isTabsVisible = tabLayout.getTabCount() > 1 ? true : false;
        tabLayout.setVisibility(isTabsVisible ? View.VISIBLE : View.GONE);
        tabCard.setVisibility(isTabsVisible ? View.VISIBLE : View.GONE);

        // The listener is registered after the tabs exist, so the automatic selection of the first
        // tab triggers no second load.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // TabLayout updates its selected position before this callback, so both calls
                // already see the new tab.
                updateEmptyText();
                loadData(true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        updateEmptyText();
    }

    /**
     * Opens a dialog with a spinner of the configured templates; send tracks the chosen template,
     * marks the row as messaged, confirms and closes the dialog, and cancel only closes it.
     */
    public final void showMessageDialog(final String broadCastId, final String type) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(BirthdayActivity.this);
        builder.title(LanguagesKeySet.getInstance().getApp_birthdays_send_your_message("Send your message"));
        builder.typeface(CommonUtils.getTypeface());
        builder.customView(R.layout.dialog_birthdays_message, true);
        builder.cancelable(true);
        final MaterialDialog dialog = builder.show();
        // The spinner and buttons are looked up in the dialog's inflated layout, not in the
        // activity.
        View sheetView = dialog.getCustomView();

        final Spinner templateSpinner = sheetView.findViewById(R.id.message_spinner);
        AppCompatButton sendButton = sheetView.findViewById(R.id.send_button);
        AppCompatButton cancelButton = sheetView.findViewById(R.id.cancel_button);

        sendButton.setText(LanguagesKeySet.getInstance().getApp_birthdays_send(getResources().getString(R.string.app_status_attendance_send)));
        cancelButton.setText(LanguagesKeySet.getInstance().getApp_cancel(getResources().getString(R.string.app_cancel)));

        // With no templates the spinner has no adapter, so getSelectedItem in the send handler
        // returns null and that null is what gets tracked.
        if (templates != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(BirthdayActivity.this, android.R.layout.simple_spinner_dropdown_item, templates);
            templateSpinner.setAdapter(adapter);
        }

        sendButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                String msg = (String) templateSpinner.getSelectedItem();
                AnalyticsTracker.trackNotification(broadCastId, type, Actions.getInstance().getMessage(), msg);
                ContentValues values = new ContentValues();
                values.put("is_messaged", "1");
                // As with the wish button, the type comes from the selected tab, and broadcast_id
                // plus type pick out the single row handleResponse stored.
                resolver.update(BirthdayProvider.CONTENT_URI,
                        values,
                        "broadcast_id = ? AND celebration_type = ?",
                        new String[]{broadCastId, tabLayout.getSelectedTabPosition() == 0 ? "1" : "2"});
                ActivityUtils.showMessage(BirthdayActivity.this, LanguagesKeySet.getInstance().getApp_birthdays_your_message_have_been_sent("Your message has been sent"));
                dialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Scans the stored home modules response and adds a Work Anniversary tab for each entry whose
     * ModuleName matches the given name while ignoring case, tagging it with that entry's ModuleID
     * as an Integer. Two matching entries give two tabs. With no stored response nothing is added,
     * and a JSON error ends the scan but keeps the tabs already added.
     */
    public final void addAnniversaryTab(String type, TabLayout tabs) {
        String purposeOfVisit = ApplicationLoader.getInstance().getPreferenceStore().getHomeModulesResponse();
        try {
            if (!TextUtils.isEmpty(purposeOfVisit)) {
                JSONArray data = new JSONObject(purposeOfVisit).getJSONArray("data");
                for (int index = 0; index < data.length(); index++) {
                    JSONObject obj = data.getJSONObject(index);
                    if (String.valueOf(type).equalsIgnoreCase(obj.getString("ModuleName"))) {
                        TabLayout.Tab tab = tabs.newTab();
                        tab.setText("Work Anniversary");
                        tab.setTag(Integer.parseInt(obj.getString("ModuleID")));
                        tabs.addTab(tab);
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
}
