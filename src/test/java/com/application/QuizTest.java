/*
 * Robolectric tests that run the question bank against the fake backend: the list screen, the
 * course list, the quiz pager, the score screen and search. openQuestionBank signs in through
 * openMain and waits until the list holds its two fetched assessments. openQuiz builds the course
 * screen, taps a course and builds the quiz from the intent that tap starts, keeping the
 * controller in quizScreen. answerAndSubmit picks options, submits and returns the score screen's
 * intent, which most tests then build themselves. Every change to backend.seed must come before
 * openQuestionBank, because the list's fetch reads the seed and stores what it returns.
 */
package com.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.application.ui.activity.SearchActivity;
import com.application.ui.croma.AssessmentCourseActivityCroma;
import com.application.ui.croma.AssessmentRecyclerActivity;
import com.application.ui.croma.QuizActivityCroma;
import com.application.ui.croma.QuizScoreActivityCroma;
import com.application.utils.ApplicationLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import unnamed.AssessmentAnswerContract;
import unnamed.AssessmentContract;
import unnamed.FeedbackFragment;
import unnamed.QuizContract;
import unnamed.QuizOptionContract;
import unnamed.QuizQuestionFragment;

/** Jobs 28 to 33: the question bank and its quizzes. */
public class QuizTest extends AppTestBase {

    /**
     * Kept so a test can pause and resume the same list screen after taking a quiz, which makes it
     * reload its rows.
     */
    public ActivityController<AssessmentRecyclerActivity> listScreen;
    /**
     * Set by openQuiz so a test can recreate the quiz screen, as a rotation would.
     */
    public ActivityController<QuizActivityCroma> quizScreen;

    /**
     * Requires the backend seed to be final, since this is where the question bank is fetched and
     * stored; the other quiz screens read those stored rows.
     */
    public AssessmentRecyclerActivity openQuestionBank() {
        openMain();
        listScreen = Robolectric.buildActivity(AssessmentRecyclerActivity.class,
                new Intent().putExtra("moduleId", "1").putExtra("category", "QuestionBank")).setup();
        AssessmentRecyclerActivity list = listScreen.get();
        // Two assessments and a set adapter mean the fetch has finished and its rows are in the
        // providers.
        waitFor(() -> list.adapter != null && list.assessments.size() == 2);
        return list;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void questionBankListIsFetchedStoredShownRefreshedAndOpensTheCourses() {
        AssessmentRecyclerActivity list = openQuestionBank();
        // A null selection counts every row: the fetch stored two assessments, three quiz rows and
        // four options.
        assertEquals(2, HomeTest.count(AssessmentContract.CONTENT_URI, null));
        assertEquals(3, HomeTest.count(QuizContract.CONTENT_URI, null));
        assertEquals(4, HomeTest.count(QuizOptionContract.CONTENT_URI, null));
        waitFor(() -> texts(list).contains("Product basics"));
        assertEquals("[Question Bank]", texts(list.findViewById(R.id.assessment_toolbar)).toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ripple_refresh).getVisibility());

        // Cleared so that waitForRequest can only match the request the pull sends.
        backend.requests.clear();
        pull(list.swipeRefresh);
        // A refresh asks only for posts newer than the timestamp of the first listed assessment.
        waitForRequest("GET /api/broadcast/posts/1/101/" + list.assessments.get(0).getmUnixTimeStamp() + "/newer");

        // A RecyclerView creates view holders only once it is measured and laid out; without this
        // the holder lookup returns null.
        ScreensTest.layout(list.recyclerView);
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title_label).performClick();
        Intent courses = nextScreen(list);
        assertEquals(AssessmentCourseActivityCroma.class.getName(), courses.getComponent().getClassName());
        // The first row here is assessment 602, and its id travels to the course screen.
        assertEquals("602", courses.getStringExtra("id"));

        list.findViewById(R.id.search).performClick();
        Intent search = nextScreen(list);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("QuestionBank", search.getStringExtra("category"));
        // Search is limited to this category and module.
        assertTrue(search.getBooleanExtra("moduleFilter", false));

        // a toolbar refresh tried offline stops, and the next one online goes out
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) list.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The current network info is saved before going offline so it can be put back afterwards
        // through the shadow.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        goOffline();
        list.findViewById(R.id.ripple_refresh).performClick();
        // Offline, the refresh stops at once instead of leaving the spinner running.
        assertFalse(list.swipeRefresh.isRefreshing());
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(network);
        backend.requests.clear();
        list.findViewById(R.id.ripple_refresh).performClick();
        waitForRequest("GET /api/broadcast/posts/1/101/" + list.assessments.get(0).getmUnixTimeStamp() + "/newer");
        // The back button finishes the list screen.
        list.findViewById(R.id.assessment_back).performClick();
        assertTrue(list.isFinishing());
    }

    /** Opens the course list of an assessment and its first quiz, as a tap on each does. */
    public QuizActivityCroma openQuiz(String assessmentId) {
        return openQuiz(assessmentId, 0);
    }

    /**
     * The item click goes through the ListView with a real row view so that the course screen's
     * listener runs as it does on a tap. The quiz is then built from the very intent that the
     * course screen started, so it gets exactly the extras that screen sends.
     */
    public QuizActivityCroma openQuiz(String assessmentId, int course) {
        AssessmentCourseActivityCroma courses = Robolectric.buildActivity(AssessmentCourseActivityCroma.class,
                new Intent().putExtra("id", assessmentId).putExtra("moduleId", "1")).setup().get();
        ListView list = courses.findViewById(R.id.course_list);
        list.performItemClick(list.getAdapter().getView(course, null, list), course, course);
        Intent open = Shadows.shadowOf(courses).getNextStartedActivity();
        quizScreen = Robolectric.buildActivity(QuizActivityCroma.class, open).setup();
        return quizScreen.get();
    }

    /** The question bank 601 gets a second course, a copy of its first. */
    public JsonObject addSecondCourse() {
        // Copies the first course of 601 through its JSON text: 611 becomes 612, "part 1" becomes
        // "part 2", and every quoted value that starts with 700 starts with 780 instead, so a
        // value "7001" turns into "7801". This keeps the copy's ids apart from the original's.
        JsonArray courses = backend.findBroadcast("601").getAsJsonArray("Courses");
        JsonObject second = JsonParser.parseString(courses.get(0).toString().replace("611", "612")
                .replace("part 1", "part 2").replace("\"700", "\"780")).getAsJsonObject();
        courses.add(second);
        // The returned object lives in the seed, so callers can still change it, for example into
        // a checkbox question or one with an attempt limit, as long as openQuestionBank hasn't run
        // yet.
        return second;
    }

    /** Picks an option of the single-choice page on screen, as its radio button's click does. */
    public static void choose(QuizActivityCroma quiz, String option) {
        // instantiateItem hands back the page fragment for the current pager position, and the
        // loop waits for that page's option adapter to be ready. Every option whose title matches
        // is selected; if no title matches, nothing is selected.
        QuizQuestionFragment page = (QuizQuestionFragment) quiz.pagerAdapter.instantiateItem(quiz.viewPager, quiz.viewPager.getCurrentItem());
        waitFor(() -> page.adapter != null);
        for (int i = 0; i < page.options.size(); i++) {
            if (page.options.get(i).getTitle().equals(option)) page.adapter.setSelectedOption(i, true);
        }
    }

    /** Answers the first question right and the second wrong, then submits. */
    public static Intent answerAndSubmit(QuizActivityCroma quiz) {
        // The first question is answered with "Premium", which is right, and then the pager moves
        // on.
        choose(quiz, "Premium");
        quiz.nextButton.performClick();
        choose(quiz, "30 days");
        // Cleared before the submitting click so that click isn't measured against the time of the
        // previous one.
        quiz.lastClickTime = 0;
        quiz.nextButton.performClick();
        // Submitting starts the score screen; its intent carries the points as strings.
        return Shadows.shadowOf(quiz).getNextStartedActivity();
    }

    @Test
    public void quizChecksUnansweredQuestionsScoresAndKeepsTheAnswersForSubmit() {
        openQuestionBank();
        openQuiz("601");
        // the screen is built again, as after a rotation, and its page shows the question again
        QuizActivityCroma quiz = quizScreen.recreate().get();
        assertEquals(2, quiz.questions.size());
        waitFor(() -> texts(quiz).contains("Which plan includes priority support?") && texts(quiz).contains("Premium"));

        // Going to the next page works without an answer; only on the last page does the button
        // turn into submit.
        quiz.nextButton.performClick();
        assertEquals(1, quiz.viewPager.getCurrentItem());
        assertEquals(quiz.getString(R.string.submit_quiz), quiz.nextButton.getText().toString());
        // Submitting with unanswered questions sends the pager back to the first question, page 0.
        quiz.nextButton.performClick();
        assertEquals(0, quiz.viewPager.getCurrentItem());

        Intent score = answerAndSubmit(quiz);
        assertEquals(QuizScoreActivityCroma.class.getName(), score.getComponent().getClassName());
        // Each question is worth 10: one right out of two gives 10 of 20.
        assertEquals("10", score.getStringExtra("points"));
        assertEquals("20", score.getStringExtra("totalPoints"));
        // One answer row is stored for assessment 601 and course 611 and is kept there for the
        // bulk submit on the score screen.
        assertEquals(1, HomeTest.count(AssessmentAnswerContract.CONTENT_URI, "_assessment_id=? AND _assessment_broadcast_id=?", "601", "611"));
    }

    @Test
    public void quizLikeIsSentAndTimeUpEndsTheAttempt() {
        // A time limit of "2" is set on the course before the list fetch, so the stored quiz
        // carries it.
        backend.seed.getAsJsonArray("broadcasts").get(1).getAsJsonObject().getAsJsonArray("Courses").get(0)
                .getAsJsonObject().addProperty("TimeLimit", "2");
        openQuestionBank();
        QuizActivityCroma quiz = openQuiz("601");
        quiz.onOptionsItemSelected(new RoboMenuItem(R.id.action_quiz_like));
        // The like menu item sends an action 2 for 611, and the backend's total for it reaches
        // one.
        waitFor(() -> backend.total("611", "2") == 1);

        // Without any answer, the countdown runs out and shows the time-up dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(quiz.getString(R.string.quiz_time_up)));
        // Once time is up, no row of 611 has an attempt count of 0 anymore, because the ended
        // attempt is counted.
        assertEquals(0, HomeTest.count(QuizContract.CONTENT_URI, "_training_quiz_id=? AND _training_quiz_attempt_count=?", "611", "0"));
    }

    @Test
    public void scoreShowsTheResultAndBulkSubmitsTheStoredAnswers() throws Exception {
        openQuestionBank();
        QuizActivityCroma quiz = openQuiz("601");
        // The score screen is built from the submit intent, as the quiz would start it.
        QuizScoreActivityCroma score = Robolectric.buildActivity(QuizScoreActivityCroma.class, answerAndSubmit(quiz)).setup().get();
        // the countdown ends with the attempt
        quiz.timerThread.join(5000);
        // join waits at most five seconds; the thread must be dead once the attempt is submitted.
        assertFalse(quiz.timerThread.isAlive());
        assertEquals("10/20", score.pointsText.getText().toString());
        // Points read as scored/total, and the count reads as right answers out of questions.
        assertEquals("1/2", score.countText.getText().toString());
        assertEquals(score.getString(R.string.submit), score.actionButton.getText().toString());

        // The submit sends the stored answers in bulk: the backend receives one answer with Score
        // 10, the local answer rows are deleted, and assessment 601 is fetched again.
        score.actionButton.performClick();
        waitFor(() -> backend.answers.size() == 1);
        assertEquals("10", backend.answers.get(0).get("Score").getAsString());
        waitFor(() -> HomeTest.count(AssessmentAnswerContract.CONTENT_URI, null) == 0);
        waitForRequest("GET /api/broadcast/1/601/");
        // the server's message, and the screen ends
        assertEquals("Your answers are submitted", ShadowToast.getTextOfLatestToast());
        assertTrue(score.isFinishing());
    }

    @Test
    public void theFooterOpensTheNextCourseWhoseCheckboxQuestionListsItsOptions() {
        // The copied course's first question becomes a checkbox question before the fetch stores
        // it.
        addSecondCourse().getAsJsonArray("Questions").get(0).getAsJsonObject().getAsJsonObject("Type").addProperty("Element", "checkbox");
        openQuestionBank();
        QuizScoreActivityCroma score = Robolectric.buildActivity(QuizScoreActivityCroma.class, answerAndSubmit(openQuiz("601"))).setup().get();
        // A next course exists, so the footer offers it.
        assertEquals(View.VISIBLE, score.footerText.getVisibility());
        assertEquals(score.getString(R.string.next_course), score.footerText.getText().toString());

        score.footerText.performClick();
        Intent next = nextScreen(score);
        // The footer opens course 612.
        assertEquals("612", next.getStringExtra("id"));
        QuizActivityCroma quiz = Robolectric.buildActivity(QuizActivityCroma.class, next).setup().get();
        // The checkbox page lists every option.
        waitFor(() -> texts(quiz).contains("Basic") && texts(quiz).contains("Premium"));
    }

    @Test
    public void aCourseWhoseAttemptsAreUsedUpIsNotStartedAgain() {
        // The second course allows one attempt.
        addSecondCourse().addProperty("AttemptLimit", "1");
        openQuestionBank();
        // the second course was taken once before
        android.content.ContentValues taken = new android.content.ContentValues();
        taken.put("_training_quiz_attempt_count", "1");
        // The attempt count is written straight into the stored quiz rows of 612, after the fetch
        // has stored them, so the course counts as already taken.
        ApplicationLoader.getInstance().getContentResolver().update(QuizContract.CONTENT_URI, taken, "_training_quiz_id=?", new String[]{"612"});
        QuizScoreActivityCroma score = Robolectric.buildActivity(QuizScoreActivityCroma.class, answerAndSubmit(openQuiz("601"))).setup().get();
        score.footerText.performClick();
        // The toast reports attempts used against the limit; the screen neither starts the course
        // nor finishes, and its content stays visible.
        waitFor(() -> "You already attempted 1 from Attempt Limit 1".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(score.isFinishing());
        assertEquals(View.VISIBLE, score.contentLayout.getVisibility());
    }

    @Test
    public void retryClearsTheAnswersOfTheCourseShownAndStartsItAgain() {
        addSecondCourse();
        openQuestionBank();
        // Course index 1 is the copy, 612, so the score screen offers retry.
        QuizScoreActivityCroma score = Robolectric.buildActivity(QuizScoreActivityCroma.class, answerAndSubmit(openQuiz("601", 1))).setup().get();
        assertEquals(score.getString(R.string.retry), score.actionButton.getText().toString());
        // After submitting, both quiz rows of 612 carry an answer id.
        assertEquals(2, HomeTest.count(QuizContract.CONTENT_URI, "_training_quiz_id=? AND _training_quiz_answer_id<>?", "612", ""));
        score.actionButton.performClick();
        // Retry clears those answers at once, before the course starts again.
        assertEquals(0, HomeTest.count(QuizContract.CONTENT_URI, "_training_quiz_id=? AND _training_quiz_answer_id<>?", "612", ""));
        Intent again = nextScreen(score);
        assertEquals("612", again.getStringExtra("id"));
    }

    @Test
    public void theListShowsTheAttemptsAndScoreOfAQuizTaken() {
        AssessmentRecyclerActivity list = openQuestionBank();
        ScreensTest.layout(list.recyclerView);
        // The row for 601 is found from the list's order instead of being taken for granted.
        int position = "601".equals(list.assessments.get(0).getmId()) ? 0 : 1;
        ScreensTest.row(list.recyclerView, position).findViewById(R.id.title_label).performClick();
        answerAndSubmit(openQuiz("601"));
        // Pausing and resuming makes the list reload its rows, and idling the main looper runs the
        // work it posted.
        listScreen.pause().resume();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(texts(ScreensTest.row(list.recyclerView, position)).toString().contains("1 attempts | 10/10 Pts"));
    }

    @Test
    public void aCheckboxQuestionNeedsEveryCorrectOption() {
        JsonObject question = backend.findBroadcast("601").getAsJsonArray("Courses").get(0).getAsJsonObject().getAsJsonArray("Questions").get(0).getAsJsonObject();
        question.getAsJsonObject("Type").addProperty("Element", "checkbox");
        // Every answer of the first question is made correct while choose picks only one of them,
        // so that question scores nothing.
        for (com.google.gson.JsonElement answer : question.getAsJsonArray("Answers")) answer.getAsJsonObject().addProperty("IsCorrect", "true");
        openQuestionBank();
        Intent score = answerAndSubmit(openQuiz("601"));
        // The second answer, "30 days", is wrong too, so the total is 0.
        assertEquals("0", score.getStringExtra("points"));
    }

    @Test
    public void aWrongChoiceAmongSeveralCorrectIdsScoresNothing() {
        // A third option marked correct gives the first question several correct answer ids.
        backend.findBroadcast("601").getAsJsonArray("Courses").get(0).getAsJsonObject().getAsJsonArray("Questions").get(0)
                .getAsJsonObject().getAsJsonArray("Answers").add(JsonParser.parseString("{\"AnswerID\":\"12\",\"Title\":\"Enterprise\",\"IsCorrect\":\"true\"}"));
        openQuestionBank();
        QuizActivityCroma quiz = openQuiz("601");
        // "Basic" is none of them, so the first question scores nothing.
        choose(quiz, "Basic");
        quiz.nextButton.performClick();
        choose(quiz, "7 days");
        quiz.lastClickTime = 0;
        quiz.nextButton.performClick();
        // "7 days" is right, so only the second question's 10 points count.
        assertEquals("10", Shadows.shadowOf(quiz).getNextStartedActivity().getStringExtra("points"));
    }

    @Test
    public void ratingPageSavesTheChosenScore() {
        openQuestionBank();
        // Quiz 602 opens on a rating page instead of a choice page.
        QuizActivityCroma quiz = openQuiz("602");
        FeedbackFragment page = (FeedbackFragment) quiz.pagerAdapter.instantiateItem(quiz.viewPager, 0);
        waitFor(() -> page.getView() != null);
        // a question scaled to 5 shows the scores 0 to 5, each labelled
        assertEquals("[Rate how sure you are about the call script, 0, 1, 2, 3, 4, 5]", texts(page.getView()).toString());
        // Tapping score 3 stores answer "3" for question 7101 straight away, without any submit.
        page.getView().findViewById(R.id.option_3_tv).performClick();
        assertEquals(1, HomeTest.count(QuizContract.CONTENT_URI, "_training_quiz_queid=? AND _training_quiz_answer=?", "7101", "3"));
    }

    @Test
    public void searchFindsStoredQuestionBanksAndOpensTheirCourses() {
        openQuestionBank();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("category", "QuestionBank").putExtra("moduleFilter", true)).setup().get();
        ((EditText) search.findViewById(R.id.search_input)).setText("care");
        assertEquals("[Customer care]", search.titles.toString());
        ListView results = search.findViewById(R.id.search_results);
        // A null view is enough here, because only the position decides which bank opens: 602.
        results.performItemClick(null, 0, 0);
        assertEquals("602", Shadows.shadowOf(search).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void anExpiredQuestionBankIsNotListedAndIsRemoved() {
        // A content-expiry value of -1 is added to 602 before the fetch.
        backend.findBroadcast("602").getAsJsonArray("AdvancedConfigurations").add(JsonParser.parseString(
                "{\"ConfigurationID\":{\"ConfigurationType\":\"content-expiry\"},\"ConfigurationValue\":\"-1\"}"));
        openMain();
        AssessmentRecyclerActivity list = Robolectric.buildActivity(AssessmentRecyclerActivity.class,
                new Intent().putExtra("moduleId", "1").putExtra("category", "QuestionBank")).setup().get();
        // Only the adapter is waited for, since the list will never reach two rows.
        waitFor(() -> list.adapter != null);
        assertEquals(1, list.assessments.size());
        assertEquals("601", list.assessments.get(0).getmId());
        // The expired bank is neither shown nor kept: the provider holds only 601.
        assertEquals(1, HomeTest.count(AssessmentContract.CONTENT_URI, null));
    }
}
