/*
 * Shows a manager's course-completion rows for one month and module, for the user or a chosen team
 * member, and lets them filter rows by status and send reminder notifications for pending
 * broadcasts. onCreate binds views, reads the intent extras (mode, month, module, team list as
 * JSON), sets up the toolbar and reminder button, then posts a details request. The response is
 * parsed into courseList and shown through filterByStatus, which rebuilds the RecyclerView
 * adapter. The team picker stores the chosen member's ID in teamMemberId and fetches again, while
 * the status picker only refilters rows already loaded. The details and reminder requests fill
 * TeamMemberID the same way, from teamMemberId or from the displayed member name.
 */
package com.application.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.R;
import com.application.beans.CourseCompletion;
import com.application.beans.EmployeeManagerDashboard;
import com.application.utils.ApplicationLoader;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import unnamed.ApiRequestTask;
import unnamed.ActivityUtils;
import unnamed.BaseActivity;
import unnamed.CommonUtils;
import unnamed.CourseCompletionAdapter;
import unnamed.Logger;

/**
 * Also serves as the row click listener for its own adapter, so a tap on a row comes back to
 * onItemClick here.
 */
public class ManagerCourseCompletionDetailView  extends BaseActivity implements CourseCompletionAdapter.OnItemClickListener {
    public static final String TAG = ManagerCourseCompletionDetailView.class.getSimpleName();
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public CourseCompletionAdapter adapter;
    /**
     * Either "Self" or "Team" as read from the fromSelfOrTeam extra; when the extra is absent it
     * stays empty, and then neither the Self hiding nor the Team name lookup runs.
     */
    public String selfOrTeamMode = "";
    public ImageView backButton;
    public AppCompatTextView countView,npsView,statusView;
    public AppCompatTextView teamMemberView,reminderButton;
    public LinearLayout teamLayout;
    public String title = "";
    public String teamListJson = "";
    public String monthYear = "";
    public String nps = "";
    /**
     * Empty until a member is chosen in the team picker; once set, both requests send it directly
     * instead of resolving the member by name.
     */
    public String teamMemberId = "";
    /**
     * Sent as ModuleID in both requests and used for the fallback toolbar title; stays "0" when no
     * moduleId extra arrives.
     */
    public String moduleId = "0";
    public ArrayList<EmployeeManagerDashboard> teamList;
    /**
     * Holds every row from the last details response; a filtered view is built as a separate list,
     * so this one still has all rows for later refilters and for the reminder-all scan.
     */
    public ArrayList<CourseCompletion> courseList;
    /**
     * The first entry becomes the default status text and filterByStatus treats "All" as no
     * filter; the other entries must match row status strings exactly, because filtering uses
     * equals.
     */
    public String[] statusOptions = {"All","Pending", "In Progress", "Completed"};


    /**
     * Hands the adapter either courseList itself for "All" or a new list of the rows whose status
     * equals the given text. For example, rows Pending, Completed, Pending filtered by "Pending"
     * show two rows, while "pending" in lower case would show none.
     */
    public final void filterByStatus(String status) {

        try {
            ArrayList<CourseCompletion> filterList = new ArrayList<>();

            if (!status.equals("All")) {
                for (CourseCompletion courseCompletion : courseList) {
                    if (courseCompletion.getStatus().equals(status)) {
                        filterList.add(courseCompletion);
                    }
                }

                setupRecyclerView(filterList);

            } else {
                setupRecyclerView(courseList);
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * fetchFromServer is not read here; each call posts a new request. Without a network only a
     * toast appears and no request is made.
     */
    public final void fetchDashboardDetails(boolean fetchFromServer, String monthYear, String teamMemberId) {
        try {
            if (CommonUtils.isNetworkAvailable()) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("MonthYear", monthYear);

                // In Team mode, until a member is picked, the member ID is looked up by the
                // displayed name: the first member of that name, as the list shows it first. If no
                // name matches, the "TeamMemberID" key is left out entirely. A picked member's ID
                // comes as the parameter.
                if (selfOrTeamMode.equals("Team") && TextUtils.isEmpty(teamMemberId)) {
                    String memberName = teamMemberView.getText().toString();
                    for (int i = 0; i < teamList.size(); i++) {
                        if (teamList.get(i).getEmployeeName().equals(memberName)) {
                            jsonObject.put("TeamMemberID", teamList.get(i).getEmployeeID());
                            break;
                        }
                    }
                } else {
                    jsonObject.put("TeamMemberID", teamMemberId);
                }

                jsonObject.put("ModuleID", moduleId);
                // EmployeeID is the signed-in user from the preference store, while TeamMemberID
                // says whose rows are being asked for.
                jsonObject.put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId());


                ApiRequestTask apirequest = new ApiRequestTask(this, true, getResources().getString(2131886834),
                        jsonObject, "https://portal.example/api/manager-dashboard/details", 1, TAG);
                // Uses the thread pool executor when ActivityUtils reports parallel execution is
                // supported, otherwise the default execute.
                if (ActivityUtils.supportsParallelExecution()) {
                    apirequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    apirequest.execute();
                }

                apirequest.setOnResponseListener(new ApiRequestTask.OnResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Rows are parsed only for a valid response, but any message carried
                            // in the response is shown either way.
                            if (CommonUtils.isValidResponse(response)) {
                                parseDetailsResponse(response);
                            }

                            if (!TextUtils.isEmpty(CommonUtils.getResponseMessage(response))) {
                                ActivityUtils.showMessage(ManagerCourseCompletionDetailView.this, CommonUtils.getResponseMessage(response));
                            }

                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                });

            } else {
                Toast.makeText(ManagerCourseCompletionDetailView.this, getString(2131886764), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Must run after bindViews, because it writes into npsView, teamMemberView, teamLayout and
     * statusView.
     */
    public final void readIntentExtras() {
        try {

            if (getIntent().hasExtra("moduleId")) {
                moduleId = getIntent().getStringExtra("moduleId");
            }

            if (getIntent().hasExtra("title")) {
                title = getIntent().getStringExtra("title");
            }

            if (getIntent().hasExtra("fromSelfOrTeam")) {
                selfOrTeamMode = getIntent().getStringExtra("fromSelfOrTeam");
                // In Self mode the member controls are hidden and the NPS comes from the extra; in
                // any other mode the NPS is filled later from the details response.
                if (selfOrTeamMode.equals("Self")) {
                    teamMemberView.setVisibility(View.GONE);
                    teamLayout.setVisibility(View.GONE);
                    if (getIntent().hasExtra("nps")) {
                        nps = getIntent().getStringExtra("nps");
                        npsView.setText(nps);
                    }
                }
            }

            if (getIntent().hasExtra("monthYear")) {
                monthYear = getIntent().getStringExtra("monthYear");
                Log.i(TAG, "monthYear: " + monthYear);
            }

            if (getIntent().hasExtra("teamListJson")) {
                teamListJson = getIntent().getStringExtra("teamListJson");
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type, so Gson builds
                // EmployeeManagerDashboard objects for the list.
                teamList = gson.fromJson(teamListJson, new TypeToken<ArrayList<EmployeeManagerDashboard>>() {
                }.getType());
                try {
                    // This inner try keeps a failure while setting up the team field from skipping
                    // the status setup below.
                    setupFilterField("TeamList", teamList, null, false);
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }

            // The Status call comes last because every setupFilterField call binds the status
            // click listener again, and the TeamList call above binds it with null statuses.
            setupFilterField("Status", null, statusOptions, false);

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void setupToolbar() {
        try {
            toolbar = findViewById(R.id.toolbar);
            AppCompatTextView titleView = findViewById(R.id.tv_title);
            backButton = findViewById(R.id.btnBack);

            // An empty title extra falls back to a title looked up from moduleId, so this needs
            // readIntentExtras to have run first.
            titleView.setText(!TextUtils.isEmpty(title) ? title : CommonUtils.getModuleTitle(moduleId));
            titleView.setTextColor(getResources().getColor(2131100155));
            super.setSupportActionBar(toolbar);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void bindViews() {
        try {
            recyclerView = findViewById(R.id.recyclerview);
            teamMemberView = findViewById(R.id.tv_team_list);
            statusView = findViewById(R.id.tv_status);
            npsView = findViewById(R.id.tv_nps);
            countView = findViewById(R.id.tv_count);
            reminderButton = findViewById(R.id.tv_send_reminder);
            teamLayout = findViewById(R.id.team_member_layout);
            // Created here so parseDetailsResponse can clear and refill it; it has to exist before
            // the first response arrives.
            courseList = new ArrayList<>();

            npsView.setTypeface(npsView.getTypeface(), Typeface.BOLD);
            countView.setTypeface(countView.getTypeface(), Typeface.BOLD);
            statusView.setTypeface(statusView.getTypeface(), Typeface.BOLD);
            reminderButton.setTypeface(reminderButton.getTypeface(), Typeface.BOLD);

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558456);
        super.initActivity();
        // Order matters: views first, then the extras that write into them, then the toolbar that
        // needs title and moduleId, then the first fetch with an empty teamMemberId, so Team mode
        // starts with the member shown by default.
        bindViews();
        readIntentExtras();
        setupToolbar();
        setupReminderButton();
        fetchDashboardDetails(false, monthYear, teamMemberId);
    }

    /**
     * Expects data.NPS and data.BroadcastDetails with five string fields per entry. A missing key
     * throws before the list is redrawn, so the screen keeps its old rows, though a failure inside
     * the loop leaves courseList holding only the rows parsed so far.
     */
    public final void parseDetailsResponse(String response) {
        try {

            JSONObject rootObject = new JSONObject(response);
            JSONObject parentObject = rootObject.getJSONObject("data");
            String nps = parentObject.getString("NPS");
            JSONArray broadCastDetailsArray = parentObject.getJSONArray("BroadcastDetails");
            int broadCastDetailsArraySize = broadCastDetailsArray.length();
            courseList.clear();
            for (int j = 0; j < broadCastDetailsArraySize; j++) {
                JSONObject childObject = broadCastDetailsArray.getJSONObject(j);
                String title = childObject.getString("BroadcastTitle");
                String broadcastId = childObject.getString("BroadcastID");
                String moduleId = childObject.getString("ModuleID");
                String status = childObject.getString("Status");
                String sentOn = childObject.getString("SentOn");

                courseList.add(new CourseCompletion(title, broadcastId, moduleId, status, sentOn));
            }

            // In Self mode the NPS from the intent is kept; any other mode shows the NPS from this
            // response.
            if (selfOrTeamMode != null) {
                if (!selfOrTeamMode.equals("Self")) {
                    npsView.setText(nps);
                }
            }

            // The status chosen before the refetch still applies to the new rows.
            filterByStatus(statusView.getText().toString());

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }


    @Override
    public void onItemClick(View view, int position, ArrayList<CourseCompletion> courseList) {
        try {
            // position indexes the list handed in by the adapter, which can be a filtered list
            // rather than the courseList field. Only Pending rows open a dialog, which offers a
            // reminder for that single broadcast to the member named in teamMemberView.
            CourseCompletion courseCompletion = courseList.get(position);
            String statusString = courseCompletion.getStatus();
            if (statusString.equals("Pending")) {
                showReminderDialog("this", teamMemberView.getText().toString(), courseCompletion.getBroadcastID());
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * A teamType of "All" in any case gathers every Pending broadcast from the full courseList,
     * ignoring the current status filter; any other value sends just broadcastId. teamType and
     * teamName also appear in the prompt text.
     */
    public void showReminderDialog(String teamType, String teamName, String broadcastId) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(2131558904);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        AppCompatTextView boldTV = dialog.findViewById(R.id.bold_tv);
        final AppCompatTextView normalTV = dialog.findViewById(R.id.normal_tv);
        final Button okayButton = dialog.findViewById(R.id.ok_button);
        Button cancelButton = dialog.findViewById(R.id.cancel_button);
        View viewLine = dialog.findViewById(R.id.view_line);

        boldTV.setText("Alert");
        normalTV.setText("Are you sure you want to send reminder notification for " + teamType + " pending broadcasts to " + teamName + "?");
        ArrayList<String> broadcastIds = new ArrayList<>();
        try {
            if (teamType.equalsIgnoreCase("All")) {
                for (CourseCompletion courseCompletion : courseList) {
                    if (courseCompletion.getStatus().equalsIgnoreCase("Pending")) {
                        broadcastIds.add(courseCompletion.getBroadcastID());
                    }
                }

                // With nothing pending the dialog becomes a notice: the confirm button and divider
                // are hidden and the cancel button, relabeled OK, takes the full width, so no
                // empty reminder request is sent from here.
                if (broadcastIds.size() == 0) {
                    boldTV.setText("Alert");
                    normalTV.setText("There is no pending content available to send reminder notification.");
                    okayButton.setVisibility(View.GONE);
                    cancelButton.setText("OK");
                    viewLine.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    cancelButton.setLayoutParams(params);
                }


            } else {
                broadcastIds.add(broadcastId);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        // Dismisses first, then posts the reminder for the IDs gathered above.
        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sendReminders(broadcastIds);

            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the request from the given IDs plus the same TeamMemberID resolution as the details
     * request; the response only drives a message, and the rows are not fetched again afterwards.
     */
    public final void sendReminders(ArrayList<String> broadcastIds) {
        JSONArray broadcastIdsJsonArray = new JSONArray(broadcastIds);
        try {
            if (CommonUtils.isNetworkAvailable()) {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId());
                if (selfOrTeamMode.equals("Team") && TextUtils.isEmpty(teamMemberId)) {
                    String memberName = teamMemberView.getText().toString();
                    for (int i = 0; i < teamList.size(); i++) {
                        if (teamList.get(i).getEmployeeName().equals(memberName)) {
                            jsonObject.put("TeamMemberID", teamList.get(i).getEmployeeID());
                            break;
                        }
                    }
                } else {
                    jsonObject.put("TeamMemberID", teamMemberId);
                }
                jsonObject.put("BroadcastIDs", broadcastIdsJsonArray);
                jsonObject.put("ModuleID", moduleId);

                ApiRequestTask apirequest = new ApiRequestTask(this, true, getResources().getString(2131886834),
                        jsonObject, "https://portal.example/api/manager-dashboard/send-reminder", 1, TAG);
                if (ActivityUtils.supportsParallelExecution()) {
                    apirequest.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    apirequest.execute();
                }
                apirequest.setOnResponseListener(new ApiRequestTask.OnResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            CommonUtils.isValidResponse(response);

                            if (!TextUtils.isEmpty(CommonUtils.getResponseMessage(response))) {
                                ActivityUtils.showMessage(ManagerCourseCompletionDetailView.this, CommonUtils.getResponseMessage(response));
                            }

                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                });

            } else {
                Toast.makeText(ManagerCourseCompletionDetailView.this, getString(2131886764), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * restoreSelection false makes the first entry the default text. An empty array or list leaves
     * the view text as it was. teamMembers is only read for "TeamList" and statuses only for "Status".
     */
    public final void setupFilterField(String filterName, ArrayList<EmployeeManagerDashboard> teamMembers, String[] statuses, boolean restoreSelection) {
        if (filterName.equals("Status")) {
            if (!restoreSelection) {
                if (statuses.length > 0) {
                    statusView.setText(statuses[0]);
                }
            }
        }

        // This runs for every filterName. If it is called with statuses null, the status picker fails
        // until a "Status" call binds it again.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showStatusPicker("Select Status", statusView, statuses);
            }
        });


        if (filterName.equals("TeamList")) {

            teamMemberView.setTypeface(teamMemberView.getTypeface(), Typeface.BOLD);
            if (!restoreSelection) {
                // An empty team list leaves the member text unset here, so the Team-mode lookups
                // in both requests then find no match and send no TeamMemberID.
                if (teamMembers.size() > 0) {
                    teamMemberView.setText(teamMembers.get(0).getEmployeeName());
                }
            }

            // The listener captures the teamMembers list passed in this call, so the picker keeps
            // offering that list.
            teamMemberView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTeamPicker("Select Team Members", teamMemberView, teamMembers);
                }
            });
        }
    }

    /**
     * Builds a new adapter on every call from the given list, the mode and this activity as click
     * listener, so each filter or refetch replaces the whole adapter.
     */
    public final void setupRecyclerView(ArrayList<CourseCompletion> courseList) {

        adapter = new CourseCompletionAdapter(this, courseList, selfOrTeamMode, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Reminds about every pending row, not just the filtered ones, for the member currently shown.
     */
    public final void setupReminderButton() {
        try {
            reminderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showReminderDialog("all", teamMemberView.getText().toString(), "");
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Names are listed in arrayField order, so the tapped index which maps straight back to the
     * same member.
     */
    public final void showTeamPicker(String title, AppCompatTextView tv, ArrayList<EmployeeManagerDashboard> arrayField) {
        try {
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < arrayField.size(); i++) {
                list.add(arrayField.get(i).getEmployeeName());
            }
            CharSequence[] cs = new CharSequence[arrayField.size()];
            int i = 0;
            for (String p : list) {
                cs[i++] = p;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setItems(cs, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tv.setText(arrayField.get(which).getEmployeeName());
                    tv.setTypeface(Typeface.DEFAULT_BOLD);
                    // After a new member is chosen, the list is fetched again for them. Their ID is
                    // kept, so reminders go to the same member even when names repeat.
                    teamMemberId = arrayField.get(which).getEmployeeID();
                    fetchDashboardDetails(true, monthYear, teamMemberId);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Picking a status only refilters the rows already in courseList; it sends no request.
     */
    public final void showStatusPicker(String title, AppCompatTextView tv, String[] arrayField) {
        try {
            ArrayList<String> list = new ArrayList<>(Arrays.asList(arrayField));
            CharSequence[] cs = new CharSequence[arrayField.length];
            int i = 0;
            for (String p : list) {
                cs[i++] = p;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            builder.setItems(cs, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    tv.setText(arrayField[which]);
                    tv.setTypeface(Typeface.DEFAULT_BOLD);
                    filterByStatus(tv.getText().toString());
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }
}
