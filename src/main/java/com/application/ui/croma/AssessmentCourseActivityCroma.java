/*
 * Reads the quizzes of the assessment given as "id" from the quiz provider, keeping only rows of
 * type questionbank, ordered by _id. It builds one Course per quiz, and the titles feed a simple
 * list. A tap sends the whole course list and the tapped position to QuizActivityCroma, so that
 * screen can step through the other quizzes.
 */
package com.application.ui.croma;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.application.R;
import com.application.beans.Course;

import java.util.ArrayList;

import unnamed.ActivityUtils;
import unnamed.BaseActivity;
import unnamed.CommonUtils;
import unnamed.QuizContract;

/**
 * The courses (quizzes) of one question-bank assessment, in the order stored; a tap opens the
 * course's quiz.
 */
public class AssessmentCourseActivityCroma extends BaseActivity {

    /**
     * The index matches the list row, because titles gets one entry for each course added.
     */
    public ArrayList<Course> courses = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_course);
        initActivity();
        String assessmentId = getIntent().getStringExtra("id");
        String moduleId = getIntent().getStringExtra("moduleId");
        ((TextView) findViewById(R.id.title_view)).setText(CommonUtils.getModuleTitle("QuestionBank"));
        findViewById(R.id.back_button).setOnClickListener(view -> finish());
        ArrayList<String> titles = new ArrayList<>();
        Cursor cursor = getContentResolver().query(QuizContract.CONTENT_URI, null,
                "_training_quiz_course_id=? AND _training_type=?", new String[]{assessmentId, "questionbank"}, "_id ASC");
        while (cursor != null && cursor.moveToNext()) {
            String quizId = cursor.getString(cursor.getColumnIndex("_training_quiz_id"));
            // Several rows can share a quiz id, but only a row equal to the previous course's id
            // is skipped. Rows q1, q1, q2, q1 give the courses q1, q2, q1.
            if (!courses.isEmpty() && courses.get(courses.size() - 1).getmBroadcastID().equals(quizId)) continue;
            Course course = new Course();
            course.mBroadcastID = quizId;
            course.mAssessmentId = assessmentId;
            course.mModuleID = moduleId;
            course.mName = cursor.getString(cursor.getColumnIndex("_training_quiz_title"));
            courses.add(course);
            titles.add(course.getmName());
        }
        if (cursor != null) cursor.close();
        ListView list = findViewById(R.id.course_list);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.item_course, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, QuizActivityCroma.class);
            intent.putParcelableArrayListExtra("course", courses);
            intent.putExtra("position", position);
            intent.putExtra("category", "QuestionBank");
            intent.putExtra("id", courses.get(position).getmBroadcastID());
            intent.putExtra("moduleId", moduleId);
            startActivity(intent);
            // The slide transition is applied right after startActivity, as
            // overridePendingTransition requires.
            ActivityUtils.animateEnter(this);
        });
    }
}
