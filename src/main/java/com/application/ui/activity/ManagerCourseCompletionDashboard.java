/*
 * Shows a course-completion dashboard for one module, with the signed-in user's own progress and,
 * for team managers, their team's progress, each as a pie chart of completed, in-progress and
 * pending counts. onCreate reads the intent extras, sets up the toolbar and views, then posts a
 * request with the month-year, module ID and user ID. A valid response is parsed into the self
 * section, then the team section when IsTeamManager is "true". The first load also fills the
 * month-year list and the team roster. Choosing another month-year refetches with isRefresh true,
 * which redraws the charts but keeps both lists. Tapping a non-empty card opens
 * ManagerCourseCompletionDetailView with the current month-year and module ID.
 */
package com.application.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.application.R;
import com.application.beans.EmployeeManagerDashboard;
import com.application.utils.ApplicationLoader;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BaseActivity;
import unnamed.CommonUtils;
import unnamed.Logger;
import unnamed.ActivityUtils;
import unnamed.ApiRequestTask;

/**
 * Keeps the parsed dashboard state between the first load and later month-year refreshes; the view
 * fields are usable only after bindViews has run.
 */
public class ManagerCourseCompletionDashboard extends BaseActivity {

    private static final String TAG = ManagerCourseCompletionDashboard.class.getSimpleName();
    private Toolbar toolbar;
    private AppCompatTextView selfTitle, teamTitle, selfHint;
    private AppCompatTextView teamHint, selfCompletedView, selfInProgressView, selfPendingView;
    private AppCompatTextView monthYearView, selfNps, npsLabel;
    private LinearLayout selfCard, teamCard, teamSection;
    private ImageView backButton;


    private PieChart selfChart, teamChart;
    /**
     * moduleId stays "0" and title stays empty unless the intent supplies them; an empty title
     * makes the toolbar fall back to CommonUtils.getModuleTitle(moduleId).
     */
    private String title = "", moduleId = "0";

    /**
     * Filled only on the first load and shared with the month-year picker, whose chosen index is
     * read back from this list.
     */
    private ArrayList<String> yearList;
    /**
     * Filled only on the first load and serialized with Gson when the team card is tapped.
     */
    private ArrayList<EmployeeManagerDashboard> teamMembers;

    /**
     * Both flags stay true until a response carries a nonzero count; the card listeners read them
     * at tap time, so they reflect the latest response.
     */
    boolean isSelfEmpty = true;
    boolean isTeamEmpty = true;
    /**
     * Holds the server's string as received; only a case-insensitive "true" enables the team
     * section.
     */
    String isTeamManager = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_course_completion_dashboard);
        initActivity();

        // Extras must be read before setupToolbar, which uses title and moduleId, and bindViews
        // must come before the fetch, since parsing writes into the bound views and the two lists
        // it creates.
        readIntentExtras();
        setupToolbar();
        bindViews();
        // The first load sends an empty MonthYear with isRefresh false, so the year list and team
        // roster are filled from this response.
        fetchDashboard(false,"");
    }

    /**
     * Builds the JSON body from monthYear, moduleId and the stored user ID and runs it through
     * ApiRequestTask; when offline it shows a toast and sends nothing.
     */
    private void fetchDashboard(final boolean isRefresh, final String monthYear) {
        try {
            if (CommonUtils.isNetworkAvailable()) {
                final ApiRequestTask apiRequestTask;
                JSONObject param = new JSONObject();
                param.put("MonthYear", monthYear);
                param.put("ModuleID", moduleId);
                param.put("EmployeeID", ApplicationLoader.getInstance().getPreferenceStore().getUserId());

                apiRequestTask = new ApiRequestTask(this, true, getResources().getString(R.string.loading), param, "https://dashboard.example/api/manager-dashboard", 1, TAG);

                // Uses the shared thread-pool executor when ActivityUtils reports parallel
                // execution is supported, otherwise the task's default serial execute().
                if (ActivityUtils.supportsParallelExecution()) {
                    apiRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{null, null, null});
                } else {
                    apiRequestTask.execute();
                }

                apiRequestTask.setOnResponseListener(new ApiRequestTask.OnResponseListener() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            // The payload is parsed only for a valid response, but any non-empty
                            // server message is shown either way, so an error message still
                            // reaches the user.
                            if (CommonUtils.isValidResponse(result)) {
                                parseDashboardData(result,isRefresh);
                                Log.i(TAG, "onPostExecute: "+result);
                            }
                            if (!TextUtils.isEmpty(CommonUtils.getResponseMessage(result))) {
                                ActivityUtils.showMessage(ManagerCourseCompletionDashboard.this, CommonUtils.getResponseMessage(result));
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e);
                        }
                    }
                });
            } else {
                Toast.makeText(this, getString(R.string.PLEASE_CHECK_INTERNET), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void readIntentExtras() {
        try {
            if (getIntent().hasExtra("moduleId")) {
                moduleId = getIntent().getStringExtra("moduleId");
            }
            if (getIntent().hasExtra("title")) {
                title = getIntent().getStringExtra("title");
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    private void setupToolbar() {
        try {
            toolbar = findViewById(R.id.toolbar);
            AppCompatTextView titleView = findViewById(R.id.toolbar_title);
            backButton = findViewById(R.id.back_button);
            titleView.setText(!TextUtils.isEmpty(title) ? title : CommonUtils.getModuleTitle(moduleId));
            titleView.setTextColor(getResources().getColor(R.color.white));
            setSupportActionBar(toolbar);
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

    private void bindViews() {
        try {
            selfTitle = findViewById(R.id.self_title);
            teamTitle = findViewById(R.id.team_title);
            selfHint = findViewById(R.id.self_hint);
            teamHint = findViewById(R.id.team_hint);
            selfCompletedView = findViewById(R.id.self_completed);
            selfNps = findViewById(R.id.self_nps);
            npsLabel = findViewById(R.id.nps_label);
            selfPendingView = findViewById(R.id.self_pending);
            selfInProgressView = findViewById(R.id.self_in_progress);
            monthYearView = findViewById(R.id.month_year_view);
            selfChart = findViewById(R.id.self_chart);
            teamChart = findViewById(R.id.team_chart);
            teamSection = findViewById(R.id.team_section);
            teamCard = findViewById(R.id.team_card);
            selfCard = findViewById(R.id.self_card);
            yearList = new ArrayList<>();
            teamMembers = new ArrayList<>();
            monthYearView.setTypeface(monthYearView.getTypeface(), Typeface.BOLD);

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Leaves out zero counts so no empty slice is drawn, and appends colors in step with entries
     * so the i-th color matches the i-th slice. For example, completed 5, inProgress 0 and pending
     * 5 give two slices, green and red, at 50% each. The second PieEntry argument attaches 1, 2 or
     * 3 as the entry's data to mark its status.
     */
    private void setupPieChart(PieChart chart, int completed, int inProgress, int pending) {
        ArrayList<Integer> colors = new ArrayList<>();
        ArrayList<PieEntry> entries = new ArrayList<>();
        if (completed != 0) {
            entries.add(new PieEntry(completed, 1)); // Completed
            colors.add(Color.parseColor("#34C759"));// Green
        }
        if (inProgress != 0) {
            entries.add(new PieEntry(inProgress, 2)); // In-progress
            colors.add(Color.parseColor("#F8DC22"));//Yellow
        }
        if (pending != 0) {
            entries.add(new PieEntry(pending, 3));  // Pending
            colors.add(Color.parseColor("#FF544C"));//Red
        }

        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setDrawIcons(false);
        dataSet.setSliceSpace(6f);
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        // Together with setUsePercentValues(true), the labels show each slice's share of the total
        // rather than the raw count.
        dataSet.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(Typeface.DEFAULT_BOLD);
        chart.setData(data);

        chart.setUsePercentValues(true);  // enable percentages
        chart.setDrawHoleEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setRotationEnabled(false);
        chart.getLegend().setEnabled(false);
        chart.setHighlightPerTapEnabled(true);
        // Clears any highlight left over from the chart's previous data, since a refresh reuses
        // the same chart.
        chart.highlightValues(null);
        chart.invalidate();
        // Entry labels are turned off, so the label color and size below only matter if labels are
        // enabled again.
        chart.setDrawEntryLabels(false);
        chart.setEntryLabelColor(Color.WHITE); // or any contrasting color
        chart.setEntryLabelTextSize(12f);    // optional for larger text
    }

    /**
     * Any missing key makes getString or getJSONObject throw, which ends parsing at that point in
     * the outer catch. The inner try blocks keep a binding failure, such as a non-numeric count,
     * from stopping the steps after it.
     */
    private void parseDashboardData(String result, boolean isRefresh) {
        try {
            JSONObject response = new JSONObject(result);
                JSONObject data = response.getJSONObject("data");
                // Stored as a string; the server sends "true" or "false".
                isTeamManager = data.getString("IsTeamManager"); // true/false

                JSONObject myPerformance = data.getJSONObject("MyPrformanceDetails");
                String selfTitle = myPerformance.getString("Title");
                String selfNps = myPerformance.getString("NPS");
                String selfCompleted = myPerformance.getString("Completed");
                String selfInProgress = myPerformance.getString("InProgress");
                String selfPending = myPerformance.getString("Pending");
                try {
                    bindSelfSection(selfTitle, selfNps, selfCompleted, selfInProgress, selfPending); // binds UI for self section
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
                // For non-managers the team views are left as the layout defines them;
                // TeamPrformanceDetails is read only inside this branch.
                if (isTeamManager.equalsIgnoreCase("true")) {
                    JSONObject teamPerformance = data.getJSONObject("TeamPrformanceDetails");
                    String teamTitle = teamPerformance.getString("Title");
                    String teamCompleted = teamPerformance.getString("Completed");
                    String teamInProgress = teamPerformance.getString("InProgress");
                    String teamPending = teamPerformance.getString("Pending");
                    try {
                        bindTeamSection(teamTitle, teamCompleted, teamInProgress, teamPending); // binds UI for team
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                    teamCard.setVisibility(View.VISIBLE);
                    teamSection.setVisibility(View.VISIBLE);
                }

                JSONArray yearDropdownArray = data.getJSONArray("YearDropDownValues");
                // On a refresh the year list and roster are not read again, so they keep their
                // first-load contents and are not duplicated.
                if (!isRefresh) {
                    for (int i = 0, length = yearDropdownArray.length(); i < length; i++) {
                        String year = yearDropdownArray.getString(i);
                        yearList.add(year);
                    }
                    // The picker is wired only when the server sent at least one month-year value.
                    if (yearDropdownArray.length() > 0) {
                        setupYearDropdown(yearList, isRefresh);
                    }
                    // TeamMembers is read on every first load, managers or not; if the key is
                    // absent the exception ends parsing here, after the self, team and year steps
                    // have run.
                    JSONArray teamMembersArray = data.getJSONArray("TeamMembers");
                    for (int i = 0, length = teamMembersArray.length(); i < length; i++) {
                        JSONObject member = teamMembersArray.getJSONObject(i);
                        teamMembers.add(new EmployeeManagerDashboard(member.getString("EmployeeID"), member.getString("EmployeeName")));
                        Log.i(TAG, "parseDataFromApi: ID "+member.getString("EmployeeID") +"Name: "+member.getString("EmployeeName"));
                    }
                }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }


    /**
     * On the first load it shows the first list entry as the current selection; the click listener
     * opens the picker over the same list.
     */
    private void setupYearDropdown(final ArrayList<String> yearList, boolean isRefresh) {

        try {
            if (!isRefresh) {
                if (yearList.size() > 0)
                    monthYearView.setText(yearList.get(0));
            }
            monthYearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showYearPicker("Select MM/YYYY", monthYearView, yearList);
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

    }

    /**
     * Puts the circle drawable at the start of the text and recolors it with SRC_ATOP. Index 0 of
     * getCompoundDrawables() is that start drawable.
     */
    private void tintIcon(AppCompatTextView textView, String colorHex) {
        try {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_circle, 0, 0, 0);
            textView.getCompoundDrawables()[0].setColorFilter(Color.parseColor(colorHex), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The counts are compared as strings to "0"; only when all three match is the chart cleared,
     * the hint hidden and the card made to show "No details available". Otherwise Integer.parseInt
     * converts them, and a non-numeric value throws to the caller's catch.
     */
    private void bindSelfSection(String title, String nps, String selfCompleted, String selfInProgress, String selfPending) {
        {
            selfTitle.setText(title);
            selfTitle.setTypeface(selfTitle.getTypeface(), Typeface.BOLD);
            selfCompletedView.setTypeface(selfCompletedView.getTypeface(), Typeface.BOLD);
            selfInProgressView.setTypeface(selfInProgressView.getTypeface(), Typeface.BOLD);
            selfPendingView.setTypeface(selfPendingView.getTypeface(), Typeface.BOLD);

            selfHint.setText("Tap to view details");
            selfNps.setText(nps);
            selfNps.setTypeface(selfNps.getTypeface(), Typeface.BOLD);
            npsLabel.setText("NPS");
            npsLabel.setTypeface(npsLabel.getTypeface(), Typeface.BOLD);

            if (selfCompleted.equals("0") && selfInProgress.equals("0") && selfPending.equals("0")) {
                selfChart.clear();
                isSelfEmpty = true;
                selfHint.setVisibility(View.GONE);
            } else {
                isSelfEmpty = false;
                setupPieChart(selfChart, Integer.parseInt(selfCompleted), Integer.parseInt(selfInProgress), Integer.parseInt(selfPending));
                selfHint.setVisibility(View.VISIBLE);
            }

            // Each status view gets the same color as its slice: green for completed, yellow for
            // in progress, red for pending.
            tintIcon(selfCompletedView, "#34C759");
            tintIcon(selfInProgressView, "#F8DC22");
            tintIcon(selfPendingView, "#FF544C");

            // The listener is set again on every bind and reads the month-year and NPS text at tap
            // time, so the detail view gets the values shown on screen.
            selfCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CommonUtils.isNetworkAvailable()) {
                        if (!isSelfEmpty) {
                            Intent intent = new Intent(ManagerCourseCompletionDashboard.this, ManagerCourseCompletionDetailView.class);
                            intent.putExtra("fromSelfOrTeam", "Self");
                            intent.putExtra("title", "My Journey");
                            intent.putExtra("monthYear", monthYearView.getText().toString());
                            intent.putExtra("nps", selfNps.getText().toString());
                            intent.putExtra("moduleId", moduleId);
                            startActivity(intent);
                        } else {
                            Toast.makeText(ManagerCourseCompletionDashboard.this, "No details available", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ManagerCourseCompletionDashboard.this, "Please check your internet connection!", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Mirrors bindSelfSection without NPS; the same string check against "0" decides whether the
     * team chart is cleared or drawn.
     */
    private void bindTeamSection(String title, String teamCompleted, String teamInProgress, String teamPending) {
        teamTitle.setText(title);
        teamTitle.setTypeface(teamTitle.getTypeface(), Typeface.BOLD);
        teamHint.setText("Tap to view details");
        if (teamCompleted.equals("0") && teamInProgress.equals("0") && teamPending.equals("0")) {
            teamChart.clear();
            isTeamEmpty = true;
            teamHint.setVisibility(View.GONE);
        } else {
            isTeamEmpty = false;
            setupPieChart(teamChart, Integer.parseInt(teamCompleted), Integer.parseInt(teamInProgress), Integer.parseInt(teamPending));
            teamHint.setVisibility(View.VISIBLE);
        }
        teamCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isNetworkAvailable()) {
                    if (!isTeamEmpty) {
                        // The roster from the first load goes to the detail view as one JSON
                        // string, since the intent carries only the serialized form.
                        Gson gson = new Gson();
                        String teamListJson = gson.toJson(teamMembers);
                        Intent intent = new Intent(ManagerCourseCompletionDashboard.this, ManagerCourseCompletionDetailView.class);
                        intent.putExtra("fromSelfOrTeam", "Team");
                        intent.putExtra("title", "Team Summary");
                        intent.putExtra("monthYear", monthYearView.getText().toString());
                        intent.putExtra("teamListJson", teamListJson);
                        intent.putExtra("moduleId", moduleId);
                        startActivity(intent);
                    } else {
                        Toast.makeText(ManagerCourseCompletionDashboard.this, "No details available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ManagerCourseCompletionDashboard.this, "Please check your internet connection!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Copies the list into a CharSequence array for setItems; the tapped index maps straight back
     * into yearList because both keep the same order.
     */
    private void showYearPicker(String title, AppCompatTextView view, ArrayList<String> yearList) {
        try {
            final ArrayList<String> list = new ArrayList<>(yearList);
            CharSequence[] options = new CharSequence[yearList.size()];
            list.toArray(options);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(title);
            alertDialog.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String selectedYear = yearList.get(which);
                    view.setText(selectedYear);
                    // Reload the dashboard for the selected month
                    fetchDashboard(true,view.getText().toString());
                }
            });
            alertDialog.create().show();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

}
