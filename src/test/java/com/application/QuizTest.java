package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import com.application.ui.activity.SearchActivity;
import com.application.ui.croma.AssessmentCourseActivityCroma;
import com.application.ui.croma.AssessmentRecyclerActivity;
import com.application.ui.croma.QuizActivityCroma;
import com.application.ui.croma.QuizScoreActivityCroma;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AssessmentAnswerContract;
import unnamed.AssessmentContract;
import unnamed.QuizContract;
import unnamed.QuizOptionContract;
import unnamed.QuizQuestionFragment;

/** Jobs 28 to 33: the question bank and its quizzes. */
public class QuizTest extends AppTestBase {

    public AssessmentRecyclerActivity openQuestionBank() {
        openMain();
        AssessmentRecyclerActivity list = Robolectric.buildActivity(AssessmentRecyclerActivity.class,
                new Intent().putExtra("moduleId", "1").putExtra("category", "QuestionBank")).setup().get();
        waitFor(() -> list.adapter != null && list.assessments.size() == 2);
        return list;
    }

    @Test
    public void questionBankListIsFetchedStoredShownRefreshedAndOpensTheCourses() {
        AssessmentRecyclerActivity list = openQuestionBank();
        assertEquals(2, HomeTest.count(AssessmentContract.CONTENT_URI, null));
        assertEquals(3, HomeTest.count(QuizContract.CONTENT_URI, null));
        assertEquals(4, HomeTest.count(QuizOptionContract.CONTENT_URI, null));
        waitFor(() -> texts(list).contains("Product basics"));

        backend.requests.clear();
        list.swipeRefresh.setRefreshing(true);
        list.fetchAssessments(true, true, 0, false);
        waitForRequest("GET /api/broadcast/posts/1/101/" + list.assessments.get(0).getmUnixTimeStamp() + "/newer");

        ScreensTest.layout(list.recyclerView);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_label).performClick();
        Intent courses = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(AssessmentCourseActivityCroma.class.getName(), courses.getComponent().getClassName());
        assertEquals("602", courses.getStringExtra("id"));

        list.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        Intent search = Shadows.shadowOf(list).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("moduleFilter", false));
    }

    /** Opens the course list of an assessment and its first quiz, as a tap on each does. */
    public QuizActivityCroma openQuiz(String assessmentId) {
        AssessmentCourseActivityCroma courses = Robolectric.buildActivity(AssessmentCourseActivityCroma.class,
                new Intent().putExtra("id", assessmentId).putExtra("moduleId", "1")).setup().get();
        ListView list = courses.findViewById(R.id.course_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = Shadows.shadowOf(courses).getNextStartedActivity();
        return Robolectric.buildActivity(QuizActivityCroma.class, open).setup().get();
    }

    /** Picks an option of the single-choice page on screen. */
    public static void choose(QuizActivityCroma quiz, String option) {
        QuizQuestionFragment page = (QuizQuestionFragment) quiz.pagerAdapter.instantiateItem(quiz.viewPager, quiz.viewPager.getCurrentItem());
        idleUntil(() -> page.recyclerView != null && page.recyclerView.getAdapter() != null, 2000);
        ScreensTest.layout(page.getView());
        for (int i = 0; i < page.recyclerView.getChildCount(); i++) {
            RadioButton button = page.recyclerView.getChildAt(i).findViewById(R.id.widgetRadioButton);
            if (button.getText().toString().equals(option)) button.performClick();
        }
    }

    @Test
    public void quizChecksUnansweredQuestionsScoresAndKeepsTheAnswersForSubmit() {
        openQuestionBank();
        QuizActivityCroma quiz = openQuiz("601");
        assertEquals(2, quiz.questions.size());
        assertTrue(texts(quiz).contains("Which plan includes priority support?"));

        quiz.nextButton.performClick();
        assertEquals(1, quiz.viewPager.getCurrentItem());
        assertEquals(quiz.getString(R.string.submit_quiz), quiz.nextButton.getText().toString());
        quiz.nextButton.performClick();
        assertEquals(0, quiz.viewPager.getCurrentItem());

        choose(quiz, "Premium");
        quiz.nextButton.performClick();
        choose(quiz, "30 days");
        quiz.lastClickTime = 0;
        quiz.nextButton.performClick();
        Intent score = Shadows.shadowOf(quiz).getNextStartedActivity();
        assertEquals(QuizScoreActivityCroma.class.getName(), score.getComponent().getClassName());
        assertEquals("10", score.getStringExtra("points"));
        assertEquals("20", score.getStringExtra("totalPoints"));
        assertEquals(1, HomeTest.count(AssessmentAnswerContract.CONTENT_URI, "_assessment_id=? AND _assessment_broadcast_id=?", "601", "611"));
    }

    @Test
    public void quizLikeIsSentAndTimeUpEndsTheAttempt() {
        backend.seed.getAsJsonArray("broadcasts").get(1).getAsJsonObject().getAsJsonArray("Courses").get(0)
                .getAsJsonObject().addProperty("TimeLimit", "2");
        openQuestionBank();
        QuizActivityCroma quiz = openQuiz("601");
        quiz.onOptionsItemSelected(new RoboMenuItem(R.id.action_quiz_like));
        waitFor(() -> backend.total("611", "2") == 1);

        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(quiz.getString(R.string.quiz_time_up)));
        assertEquals(0, HomeTest.count(QuizContract.CONTENT_URI, "_training_quiz_id=? AND _training_quiz_attempt_count=?", "611", "0"));
    }
}
