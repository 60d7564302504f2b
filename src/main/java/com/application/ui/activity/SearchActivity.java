/*
 * Lists the titles of stored records whose title contains the typed text, refreshed after every
 * edit. A "QuestionBank" category queries the assessment provider on its _assessment_ columns; any
 * other category queries the award provider on its plain underscore columns. The ids and titles
 * lists are filled in step, so a tapped position finds its id. Only question-bank results open the
 * course screen.
 */
package com.application.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.application.R;
import com.application.ui.croma.AssessmentCourseActivityCroma;

import java.util.ArrayList;

import unnamed.AssessmentContract;
import unnamed.AwardProvider;
import unnamed.BaseActivity;
import unnamed.CommonUtils;

/**
 * Searches the stored content of a category by title as the user types; a question-bank result
 * opens its courses.
 */
public class SearchActivity extends BaseActivity {

    /**
     * Kept parallel: entry i of ids belongs to entry i of titles, which the adapter shows.
     */
    public final ArrayList<String> ids = new ArrayList<>(), titles = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public String category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initActivity();
        category = getIntent().getStringExtra("category");
        findViewById(R.id.back_button).setOnClickListener(view -> finish());
        ListView results = findViewById(R.id.search_results);
        adapter = new ArrayAdapter<>(this, R.layout.item_course, titles);
        results.setAdapter(adapter);
        // For other categories a tap does nothing. The same id is sent as both "id" and
        // "parentBroadcastId".
        results.setOnItemClickListener((parent, view, position, id) -> {
            if ("QuestionBank".equalsIgnoreCase(category)) {
                Intent intent = new Intent(this, AssessmentCourseActivityCroma.class);
                intent.putExtra("category", category);
                intent.putExtra("id", ids.get(position));
                intent.putExtra("parentBroadcastId", ids.get(position));
                intent.putExtra("moduleId", CommonUtils.getModuleId(category));
                startActivity(intent);
            }
        });
        ((EditText) findViewById(R.id.search_input)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                search(text.toString().trim());
            }
        });
    }

    public final void search(String text) {
        // Both lists are cleared before querying, so text that is empty after trimming leaves an
        // empty list.
        ids.clear();
        titles.clear();
        if (!text.isEmpty()) {
            boolean questionBank = "QuestionBank".equalsIgnoreCase(category);
            String prefix = questionBank ? "_assessment_" : "_";
            Cursor cursor = getContentResolver().query(questionBank ? AssessmentContract.CONTENT_URI : AwardProvider.CONTENT_URI,
                    null, prefix + "title LIKE ?", new String[]{"%" + text + "%"}, null);
            while (cursor != null && cursor.moveToNext()) {
                ids.add(cursor.getString(cursor.getColumnIndex(questionBank ? "_assessment_id" : "_broadcastid")));
                titles.add(cursor.getString(cursor.getColumnIndex(prefix + "title")));
            }
            if (cursor != null) cursor.close();
        }
        // Runs even for empty text, so the cleared list is shown.
        adapter.notifyDataSetChanged();
    }
}
