/*
 * Runs one timed quiz attempt for a training, mobcast, quiz_module or QuestionBank item. It loads
 * that item's question rows from content providers, shows one question per ViewPager page and
 * counts the time down on a background thread. On submit it reads the stored answers back, scores
 * them, and then either posts them, queues them or stores them locally before opening the score
 * screen. The category and contentId taken from the launch intent choose the tables and columns
 * that every later method uses. The questions list built by a loader drives the pager and every
 * per-question query. timerProgress is shared by the timer thread, saveTimeUsed and the submission
 * payload.
 */
package com.application.ui.croma;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.application.R;
import com.afollestad.materialdialogs.MaterialDialog;
import com.application.beans.Actions;
import com.application.beans.Course;
import com.application.beans.FeedbackPagerInfo;
import com.application.beans.QuizScorePagerInfo;
import com.application.beans.TrainingQuizSubmit;
import com.application.ui.view.CirclePageIndicator;
import com.application.utils.ApplicationLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

import unnamed.AnalyticsTracker;
import unnamed.ApiRequestBodies;
import unnamed.ActivityUtils;
import unnamed.AppTracker;
import unnamed.AssessmentAnswerContract;
import unnamed.AssessmentContract;
import unnamed.BaseActivity;
import unnamed.CommonUtils;
import unnamed.Constants;
import unnamed.FeedbackPagerAdapter;
import unnamed.HttpHelper;
import unnamed.Logger;
import unnamed.MenuHelper;
import unnamed.MobcastContract;
import unnamed.MobcastFeedbackContract;
import unnamed.ProgressDialog;
import unnamed.QuizContract;
import unnamed.QuizContract2;
import unnamed.QuizOptionContract;
import unnamed.QuizQuestionContract;
import unnamed.ScreenTracker;
import unnamed.TrainingContract;

public class QuizActivityCroma extends BaseActivity {
    public static final String TAG = QuizActivityCroma.class.getSimpleName();
    public Toolbar toolbar;
    public AppCompatTextView toolbarTitle;
    public ImageView toolbarClose;
    public FrameLayout quizLayout;
    public AppCompatTextView questionTitle;
    public AppCompatTextView questionCounter;
    public LinearLayout bottomLayout;
    public AppCompatTextView timerText;
    public FrameLayout counterLayout;
    public LinearLayout detailLayout;
    public AppCompatTextView descriptionText;
    public AppCompatButton nextButton;
    public AppCompatButton previousButton;

    public CirclePageIndicator pageIndicator;
    public ViewPager viewPager;
    public FeedbackPagerAdapter pagerAdapter;
    public ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Seconds used in this attempt. A loader seeds it with the stored time-used value, and the
     * timer thread adds one each second. saveTimeUsed persists it, and it is copied into timeTaken
     * when answers are scored.
     */
    public int timerProgress = 0;
    public boolean isTimerRunning;
    /**
     * Total seconds allowed for the quiz, read from the first question row. Zero means the quiz
     * has no limit: the timer text is hidden and startTimer is never called.
     */
    public int quizDuration = 0;
    /**
     * Background countdown thread. The close, home and back handlers interrupt it, and it stays
     * null when quizDuration is zero.
     */
    public Thread timerThread;
    /**
     * Created on the thread that calls startTimer, so the runnables the countdown thread posts to
     * it run on that thread and can touch views.
     */
    public Handler timerHandler;
    /**
     * One entry per question row, holding the content id, question id and type. The pager adapter
     * and every per-question query in clearAnswers, collectAnswers, findUnansweredQuestion and
     * calculateScore index into it.
     */
    public ArrayList<FeedbackPagerInfo> questions;
    /**
     * Rebuilt from scratch by each calculateScore call and passed to the score screen as the
     * "quizInCorrect" extra.
     */
    public ArrayList<QuizScorePagerInfo> incorrectQuestions;
    /**
     * Set when there are fewer than 7 questions. In that case a dot indicator is shown; otherwise
     * a "n / total" text counter is used.
     */
    public boolean showIndicator = false;
    /**
     * toggleLike only takes a like back when this is set. It becomes true after a like, or at
     * setup when the item was already liked.
     */
    public boolean canUnlike = false;
    public Intent launchIntent;
    public String contentId;
    public String moduleId;
    public String category;
    public String description;
    /**
     * Kept as a string because it is read from and written back to string columns. toggleLike
     * parses it, adds or subtracts one, and stores it again.
     */
    public String likeCount = "0";
    public String viewCount;
    public boolean isLiked;
    public String quizType;
    /**
     * Points earned, recomputed by calculateScore just before each submission and sent as a string
     * in the payload and score intent.
     */
    public int score = 0;
    public int timeTaken = 0;
    /**
     * Sum of the point values of every question row found, rebuilt by calculateScore.
     * submitAnswers refuses to post when score exceeds it.
     */
    public int totalPoints = 0;
    public int passingPoints = 0;
    /**
     * Attempts already stored on the first question row. Payloads send attemptCount + 1, so a
     * stored 2 is submitted as attempt "3".
     */
    public int attemptCount = 0;
    /**
     * Set while a submission is in flight. Further submit taps then only show a wait message
     * instead of starting a second upload.
     */
    public boolean isSubmitting = false;
    /**
     * clickTime and lastClickTime implement the two-second guard on submit taps in the next button
     * handler.
     */
    public long clickTime;
    public long lastClickTime;
    public boolean isFromNotification = false;
    public ArrayList<Course> courses;
    /**
     * Index into courses of the item being taken, or -1 when the launch intent gave none.
     * saveAssessmentAnswer reads courses at this index.
     */
    public int position = -1;
    public int nightMode = 0;
    /**
     * Wall-clock milliseconds when the screen was created. The payload gets endTime - startTime as
     * the attempt's elapsed time.
     */
    public long startTime = 0;
    public long endTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before processIntent runs, because the loaders it calls hide timerText
        // and build the pager. applyTheme runs last so it styles layouts that are already found.
        setContentView(2131558500);
        initActivity();
        initToolbar();
        initViews();
        setUiListeners();
        processIntent();
        applyTheme();
        AppTracker.getInstance().init();

        /**
         * Start time of quiz
         * */
        startTime = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Looks up the quiz toolbar, sets its title and installs it as the action bar. A failure is
     * only logged, so later uses of toolbar or toolbarClose may then meet null fields.
     */
    public final void initToolbar() {
        try {
            toolbar = findViewById(R.id.toolbar_new_quiz);
            toolbarTitle = findViewById(R.id.toolbar_title_new_quiz);
            toolbarTitle.setText("Quiz");
            toolbarClose = findViewById(R.id.toolbar_close_new_quiz);
            setSupportActionBar(toolbar);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Binds every view the quiz uses. It has no error handling, so a missing id only shows up when
     * a later method touches the null field.
     */
    public final void initViews() {
        quizLayout = findViewById(R.id.quiz_layout);
        questionTitle = findViewById(R.id.atv_quiz_title);
        questionCounter = findViewById(R.id.atv_quiz_counting);
        descriptionText = findViewById(R.id.quiz_description);
        bottomLayout = findViewById(R.id.ll_bottom_new);
        detailLayout = findViewById(R.id.quiz_detail_layout);
        counterLayout = findViewById(R.id.quiz_counter_layout);
        timerText = findViewById(R.id.atv_quiz_time);
        nextButton = findViewById(R.id.button_next);
        previousButton = findViewById(R.id.button_previous);
        viewPager = findViewById(R.id.quiz_pager);
        pageIndicator = findViewById(R.id.quiz_indicator);
    }

    /**
     * Finishes the attempt: it marks the item read, records the attempt and score, and opens
     * QuizScoreActivityCroma with the results. Nothing happens unless offlineFirst is true or
     * CommonUtils accepts the server response. Offline and QuestionBank submissions pass null with
     * offlineFirst true.
     */
    public final void showScore(String response, boolean offlineFirst) {
        try {
            if (offlineFirst || CommonUtils.isValidResponse(response)) {
                /**
                 * Saving the quiz as read
                 * */
                markAsRead();
                // updateAttemptCount keeps the higher of the stored and current score. For
                // training and QuestionBank rows it also writes time used back to 0, so the next
                // attempt's timer starts from zero.
                updateAttemptCount(String.valueOf(score));
                Intent quidIntent = new Intent(this, QuizScoreActivityCroma.class);
                quidIntent.putExtra("timeTaken", String.valueOf(timeTaken));
                quidIntent.putExtra("training", category.equalsIgnoreCase("training"));
                quidIntent.putExtra("points", String.valueOf(score));
                quidIntent.putExtra("totalPoints", String.valueOf(totalPoints));
                // The score screen receives the question count and both point totals as strings,
                // taken from the values calculateScore left in the fields.
                quidIntent.putExtra("total", String.valueOf(questions.size()));
                quidIntent.putExtra("quizInCorrect", incorrectQuestions);
                quidIntent.putExtra("isFromNotification", isFromNotification);
                quidIntent.putExtra("category", category);
                quidIntent.putParcelableArrayListExtra("course", courses);
                quidIntent.putExtra("position", position);
                int finalScore = score;
                int requiredPoints = passingPoints;
                quidIntent.putExtra("showCorrectAnswer", false);
                startActivity(quidIntent);
                ActivityUtils.animateEnter(this);
                // finish() only schedules the close, so the interrupt below still runs and ends
                // the countdown loop through its InterruptedException branch.
                finish();
                // The countdown ends with the attempt, so it cannot time out a finished quiz.
                if (timerThread != null) {
                    timerThread.interrupt();
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Inserts one local row for a QuestionBank attempt, holding the attempt number, score, time,
     * module id, timestamp and the full JSON payload. The broadcast and assessment ids come from
     * courses at position. If position is -1 or courses is null the lookup throws, the exception
     * is logged and no row is written.
     */
    public final void saveAssessmentAnswer(String result, String attemptCount) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_assessment_attempt", attemptCount);
            contentValues.put("_assessment_score", String.valueOf(score));
            contentValues.put("_assessment_timetaken", String.valueOf(timeTaken));
            contentValues.put("_assessment_module_id", Integer.valueOf(CommonUtils.getModuleId("QuestionBank")));
            contentValues.put("_assessment_timestamp", String.valueOf(System.currentTimeMillis()));
            contentValues.put("_assessment_broadcast_id", courses.get(position).getmBroadcastID());
            contentValues.put("_assessment_id", courses.get(position).getmAssessmentId());
            contentValues.put("_assessment_json", result);
            getContentResolver().insert(AssessmentAnswerContract.CONTENT_URI, contentValues);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Styling must run before listeners are attached; both only depend on views that initViews has
     * already bound.
     */
    public final void setUiListeners() {
        styleViews();
        setClickListeners();
    }

    /**
     * Wires the next/submit, previous and close buttons. The next button does double duty, and its
     * current label decides whether a tap pages forward or submits.
     */
    public final void setClickListeners() {
        try {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onQuestionSelected uses one label for every page but the last and another
                    // for the last page. The first comparison matches the non-last label and
                    // advances one page.
                    if (nextButton.getText().toString().equalsIgnoreCase(getResources().getString(2131886356))) {
                        moveToQuestion(viewPager.getCurrentItem() + 1);
                    } else if (nextButton.getText().toString().equalsIgnoreCase(getResources().getString(2131886367))) {
                        try {
                            /**
                             * Multiple Click Handling**/
                            clickTime = System.currentTimeMillis();

                            // Ignores taps within 2000 ms of the last accepted one. With an
                            // accepted tap at 10,000 ms, a tap at 11,500 returns here and one at
                            // 12,100 goes through. lastClickTime only moves on accepted taps.
                            if (clickTime - lastClickTime < 2000) {
                                return;
                            }
                            lastClickTime = clickTime;
                        } catch (Exception e) {
                            Logger.log(TAG, e.toString());
                        }
                        try {
                            // Recorded on every submit attempt that passes the guard, so a retry
                            // after a failed upload sends the later duration.
                            endTime = Calendar.getInstance().getTimeInMillis();
                            if (!isSubmitting) {
                                // collectAnswers returns null as soon as any question lacks an
                                // answer. That null, or an empty list, sends control to the
                                // unanswered-question branch below.
                                ArrayList<TrainingQuizSubmit> trainingQuizSubmitList = collectAnswers();
                                if (trainingQuizSubmitList != null && trainingQuizSubmitList.size() > 0) {
                                    // Only an online device with a category other than
                                    // QuestionBank uploads in the background. QuestionBank
                                    // attempts always take the offline branch, which stores them
                                    // locally.
                                    if (CommonUtils.isNetworkAvailable() && !category.equalsIgnoreCase("QuestionBank")) {
                                        if (!isSubmitting) {
                                            if (ActivityUtils.supportsParallelExecution()) {
                                                // executeOnExecutor runs the upload on the shared
                                                // thread pool rather than the serial default queue
                                                // when ActivityUtils reports that this is supported.
                                                new SubmitAnswersTask(trainingQuizSubmitList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null, null, null});
                                            } else {
                                                new SubmitAnswersTask(trainingQuizSubmitList).execute();
                                            }
                                        } else {
                                            CommonUtils.showSnackbar(QuizActivityCroma.this, quizLayout, "Please wait while we submit...", Constants.SNACKBAR_DEFAULT);
                                            return;
                                        }
                                    } else {
                                        if (!isSubmitting) {
                                            // The offline path runs synchronously on the UI
                                            // thread, so the flag only guards re-entry during this
                                            // call and is cleared on both outcomes.
                                            isSubmitting = true;
                                            if (submitAnswersOffline(trainingQuizSubmitList)) {
                                                // offlineFirst true makes showScore skip response
                                                // validation, since no server response exists on
                                                // this path.
                                                showScore(null, true);
                                                isSubmitting = false;
                                                // Runs after showScore has already called finish(),
                                                // which only schedules closing, so the read flag and
                                                // view count are still written.
                                                updateViewCount();
                                            } else {
                                                isSubmitting = false;
                                            }
                                        } else {
                                            return;
                                        }
                                    }
                                } else {
                                    // The snackbar shows the 1-based number, so an unanswered
                                    // index 2 is reported as question 3. When -1 comes back, the
                                    // pager does not move and no message appears.
                                    int unAnsweredQuestionNumber = findUnansweredQuestion();
                                    if (unAnsweredQuestionNumber != -1) {
                                        moveToQuestion(unAnsweredQuestionNumber);
                                        CommonUtils.showSnackbar(QuizActivityCroma.this, quizLayout, getResources().getString(2131886890) + " " + (unAnsweredQuestionNumber + 1), Constants.SNACKBAR_DEFAULT);
                                    }
                                    return;
                                }
                            } else {
                                CommonUtils.showSnackbar(QuizActivityCroma.this, quizLayout, "Please wait while we submit...", Constants.SNACKBAR_DEFAULT);
                                return;
                            }
                        } catch (Exception e) {
                            // Clearing the flag here lets the user tap submit again after an
                            // unexpected failure on the offline path.
                            isSubmitting = false;
                            Logger.log(TAG, e.toString());
                        }
                    }
                }
            });

            previousButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onQuestionSelected keeps this button invisible and disabled on the first
                    // page, so taps normally come from page two or later.
                    moveToQuestion(viewPager.getCurrentItem() - 1);
                }
            });

            toolbarClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing from a notification reopens AssessmentRecyclerActivity with the
                    // category and id, so the user lands on a list instead of leaving the app.
                    // When no timer was started, timerThread is null; the interrupt throws, and
                    // the exception is logged after the activity has already been told to finish.
                    finish();
                    ActivityUtils.animateExit(QuizActivityCroma.this);
                    try {
                        if (isFromNotification) {
                            Intent intent = new Intent(QuizActivityCroma.this, AssessmentRecyclerActivity.class);
                            intent.putExtra("category", category);
                            intent.putExtra("id", contentId);
                            intent.putExtra("isFromNotification", true);
                            startActivity(intent);
                        } else {
                            ActivityUtils.animateExit(QuizActivityCroma.this);
                        }
                        timerThread.interrupt();
                        timerThread = null;
                        finish();
                        ActivityUtils.animateExit(QuizActivityCroma.this);
                    } catch (Exception e) {
                        Logger.log(TAG, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }


    /**
     * Reads the stored night-mode value, then applies it to the toolbar and to the counter, detail
     * and bottom layouts. A failure only leaves the default look.
     */
    public final void applyTheme() {
        try {
            /*Night mode value*/
            nightMode = ApplicationLoader.getInstance().getPreferenceStore().getNightMode();
            /* Set themes for toolbar*/
            MenuHelper.getInstance(this).setupToolbar(QuizActivityCroma.this, this, toolbar);
            /*Set theme properties*/
            MenuHelper.getInstance(QuizActivityCroma.this).applyLayoutTheme(nightMode, counterLayout);
            MenuHelper.getInstance(QuizActivityCroma.this).applyLayoutTheme(nightMode, detailLayout);
            MenuHelper.getInstance(QuizActivityCroma.this).applyLayoutTheme(nightMode, bottomLayout);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Applies the shared button style to both navigation buttons and the question title; failures
     * go to Log.i rather than Logger.
     */
    public final void styleViews() {
        try {
            applyButtonStyle(nextButton);
            applyButtonStyle(previousButton);
            applyButtonStyle(questionTitle);
        } catch (Exception e) {
            Log.i(TAG, e.toString());
        }
    }

    /**
     * Reads id, category, isFromNotification and an optional moduleId from the launch intent, then
     * picks a loader by category, compared without regard to case. A null category makes
     * toString() throw; the catch below then closes the screen. A category that matches no branch
     * leaves questions null, so no pager is built.
     */
    public final void processIntent() {
        launchIntent = getIntent();
        if (launchIntent != null) {
            try {
                Cursor trainingCursor = null;
                contentId = launchIntent.getStringExtra("id");
                category = launchIntent.getStringExtra("category").toString();
                isFromNotification = launchIntent.getBooleanExtra("isFromNotification", false);
                try {
                    /**
                     * Parent broadcast id from notification, read but not kept
                     * */
                    if (launchIntent.hasExtra("parentBroadcastId")) {
                        launchIntent.getStringExtra("parentBroadcastId");
                    }
                } catch (Exception e) {
                    Logger.log(TAG, e.toString());
                }

                try {
                    /**
                     * Explicitly setting the moduleId id from notification
                     * */
                    if (launchIntent.hasExtra("moduleId")) {
                        moduleId = launchIntent.getStringExtra("moduleId");
                    }
                } catch (Exception e) {
                    Logger.log(TAG, e.toString());
                }

                // Without both an id and a category nothing can be queried, so the screen closes
                // at once.
                if (TextUtils.isEmpty(contentId) || TextUtils.isEmpty(category)) {
                    finish();
                    ActivityUtils.animateExit(this);
                } else {
                    if (category.equalsIgnoreCase("training")) {
                        trainingCursor = getContentResolver().query(TrainingContract.CONTENT_URI, null, "_training_id=?", new String[]{contentId}, "_training_id DESC");
                        // quizType must be set before loading, because the question query and
                        // later per-question queries filter on _training_type with it.
                        quizType = "quiz";
                        loadTrainingQuiz(trainingCursor);
                        // courses and position are read only for training and QuestionBank.
                        // saveAssessmentAnswer, used by the QuestionBank path, depends on them.
                        courses = launchIntent.getParcelableArrayListExtra("course");
                        position = launchIntent.getIntExtra("position", -1);
                    } else if (category.equalsIgnoreCase("mobcast")) {
                        trainingCursor = getContentResolver().query(MobcastContract.CONTENT_URI, null, "_mobcast_id=?", new String[]{contentId}, "_mobcast_id DESC");
                        loadMobcastQuiz(trainingCursor);
                    } else if (category.equalsIgnoreCase("quiz_module")) {
                        trainingCursor = getContentResolver().query(QuizContract2.CONTENT_URI, null, "_quiz_id=?", new String[]{contentId}, "_quiz_id DESC");
                        loadQuizModule(trainingCursor);
                    } else if (category.equalsIgnoreCase("QuestionBank")) {
                        quizType = "questionbank";
                        loadQuestionBankQuiz();
                        courses = launchIntent.getParcelableArrayListExtra("course");
                        position = launchIntent.getIntExtra("position", -1);
                    }
                    // The loaders move this cursor but never close it, so it is closed here once
                    // loading has finished or failed.
                    if (trainingCursor != null) {
                        trainingCursor.close();
                    }
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
                finish();
                ActivityUtils.animateExit(QuizActivityCroma.this);
            }
        }
    }

    /**
     * Reads the training header row for description, like state, like count and view count, then
     * loads that training's question rows. The first question row supplies passing points, attempt
     * count, time already used and duration. All rows become pager entries in numeric question-id
     * order. Stored answers are then wiped and the quiz UI built. A null or non-numeric numeric
     * column throws, and the exception is only logged, leaving the quiz without a pager.
     */
    public final void loadTrainingQuiz(Cursor trainingCursor) {
        try {
            if (trainingCursor != null && trainingCursor.getCount() > 0) {
                trainingCursor.moveToFirst();

                String trainingTitle = trainingCursor.getString(trainingCursor.getColumnIndex("_training_title"));
                description = trainingCursor.getString(trainingCursor.getColumnIndex("_training_desc"));
                isLiked = Boolean.parseBoolean(trainingCursor.getString(trainingCursor.getColumnIndex("_training_is_like")));
                Boolean trainingIsLiked = Boolean.parseBoolean(trainingCursor.getString(trainingCursor.getColumnIndex("_training_is_like")));
                likeCount = trainingCursor.getString(trainingCursor.getColumnIndex("_training_seen_no"));
                viewCount = trainingCursor.getString(trainingCursor.getColumnIndex("_training_view_count"));
                String trainingBy = trainingCursor.getString(trainingCursor.getColumnIndex("_training_by"));
                String trainingDate = trainingCursor.getString(trainingCursor.getColumnIndex("_training_date"));
                String trainingTime = trainingCursor.getString(trainingCursor.getColumnIndex("_training_time"));
                Boolean trainingIsRead = Boolean.parseBoolean(trainingCursor.getString(trainingCursor.getColumnIndex("_training_is_read")));

                Cursor trainingQuizCursor = getContentResolver().query(QuizContract.CONTENT_URI, null, "_training_quiz_id=? AND _training_type=?", new String[]{contentId, quizType}, "_training_quiz_queid ASC, _training_quiz_queid ASC");
                if (trainingQuizCursor != null && trainingQuizCursor.getCount() > 0) {
                    trainingQuizCursor.moveToFirst();
                    questions = new ArrayList<>();

                    passingPoints = Integer.parseInt(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_passing_points")));
                    attemptCount = Integer.parseInt(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_attempt_count")));
                    int timerUsed = Integer.parseInt(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_time_used")));
                    quizDuration = Integer.parseInt(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_duration")));
                    // Resumes a paused attempt. With 45 seconds stored and a duration of 300,
                    // timerProgress becomes 45 and the countdown shows 255 remaining.
                    timerProgress += timerUsed;

                    Logger.log(TAG, "init : Timer Used " + timerUsed);
                    Logger.log(TAG, "init : Timer Progress " + timerProgress);

                    if (quizDuration == 0) {
                        timerText.setVisibility(View.GONE);
                    } else if (timerProgress >= quizDuration) {
                        showTimeUpDialog();
                    }

                    do {
                        /**
                         * Adding quiz questions in arrayList by same categoryId
                         * */
                        FeedbackPagerInfo feedbackPagerInfo = new FeedbackPagerInfo();

                        feedbackPagerInfo.setmFeedbackId(contentId);
                        feedbackPagerInfo.setmFeedbackQId(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_queid")));
                        feedbackPagerInfo.setmFeedbackType(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_type_element")));
                        questions.add(feedbackPagerInfo);
                    } while (trainingQuizCursor.moveToNext());

                }
                if (trainingQuizCursor != null) {
                    trainingQuizCursor.close();
                }

                if (questions != null && questions.size() > 0) {
                    // Reorders by numeric question id, so "9" comes before "10" even though the
                    // query sorted the same column as text.
                    Collections.sort(questions, new QuestionIdComparator());
                }

                // Clearing answers before the UI is built ensures collectAnswers and
                // calculateScore only see answers given during this attempt.
                clearAnswers();
                setupQuiz();
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Loads QuestionBank questions from the same quiz table as training, but ordered by
     * _training_quiz_order_id and then question id. This list is not re-sorted afterwards, so that
     * query order is the page order. The feedback id comes from each row's own quiz id column,
     * which the selection pins to contentId.
     */
    public final void loadQuestionBankQuiz() {
        try {
            Cursor trainingQuizCursor = getContentResolver().query(QuizContract.CONTENT_URI, null, "_training_quiz_id=? AND _training_type=?", new String[]{contentId, quizType}, "_training_quiz_order_id ASC, _training_quiz_queid ASC");
            if (trainingQuizCursor != null && trainingQuizCursor.getCount() > 0) {
                trainingQuizCursor.moveToFirst();

                questions = new ArrayList<>();

                passingPoints = Integer.parseInt(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_passing_points")));
                attemptCount = Integer.parseInt(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_attempt_count")));
                int timerUsed = Integer.parseInt(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_time_used")));
                quizDuration = Integer.parseInt(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_duration")));
                timerProgress += timerUsed;

                Logger.log(TAG, "init : Timer Used " + timerUsed);
                Logger.log(TAG, "init : Timer Progress " + timerProgress);

                if (quizDuration == 0) {
                    timerText.setVisibility(View.GONE);
                } else if (timerProgress >= quizDuration) {
                    showTimeUpDialog();
                }

                do {
                    /**
                     * Adding quiz questions in arrayList by same categoryId
                     * */
                    FeedbackPagerInfo feedbackPagerInfo = new FeedbackPagerInfo();

                    feedbackPagerInfo.setmFeedbackId(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_id")));
                    feedbackPagerInfo.setmFeedbackQId(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_queid")));
                    feedbackPagerInfo.setmFeedbackType(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_type_element")));
                    questions.add(feedbackPagerInfo);
                } while (trainingQuizCursor.moveToNext());

            }
            if (trainingQuizCursor != null) {
                trainingQuizCursor.close();
            }

            // These run even when no rows were found. With questions still null, clearAnswers
            // throws and logs, and setupPager then skips building the pager.
            clearAnswers();
            setupQuiz();
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Loads a mobcast's header row and its feedback questions. Only the duration is read from the
     * question rows, so there are no passing points, stored attempts or resumed time. This method
     * has no catch of its own; any exception reaches processIntent, which closes the screen.
     */
    public final void loadMobcastQuiz(Cursor trainingCursor) {
        if (trainingCursor != null && trainingCursor.getCount() > 0) {
            trainingCursor.moveToFirst();

            String quizTitle = trainingCursor.getString(trainingCursor.getColumnIndex("_mobcast_title"));
            description = trainingCursor.getString(trainingCursor.getColumnIndex("_mobcast_desc"));
            isLiked = Boolean.parseBoolean(trainingCursor.getString(trainingCursor.getColumnIndex("_mobcast_is_like")));
            Boolean trainingIsLiked = Boolean.parseBoolean(trainingCursor.getString(trainingCursor.getColumnIndex("_mobcast_is_like")));
            likeCount = trainingCursor.getString(trainingCursor.getColumnIndex("_mobcast_seen_no"));
            viewCount = trainingCursor.getString(trainingCursor.getColumnIndex("_mobcast_view_count"));
            String quizBy = trainingCursor.getString(trainingCursor.getColumnIndex("_mobcast_by"));
            String quizDate = trainingCursor.getString(trainingCursor.getColumnIndex("_mobcast_date"));
            String quizTime = trainingCursor.getString(trainingCursor.getColumnIndex("_mobcast_time"));
            Boolean quizIsRead = Boolean.parseBoolean(trainingCursor.getString(trainingCursor.getColumnIndex("_mobcast_is_read")));

            Cursor trainingQuizCursor = getContentResolver().query(MobcastFeedbackContract.CONTENT_URI, null, "_mobcast_feedback_id=?", new String[]{contentId}, "_mobcast_feedback_queid ASC");
            if (trainingQuizCursor != null && trainingQuizCursor.getCount() > 0) {
                trainingQuizCursor.moveToFirst();
                questions = new ArrayList<>();

                quizDuration = Integer.parseInt(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_mobcast_quiz_duration")));

                do {
                    /**
                     * Adding quiz questions in arrayList by same categoryId
                     * */
                    FeedbackPagerInfo feedbackPagerInfo = new FeedbackPagerInfo();

                    feedbackPagerInfo.setmFeedbackId(contentId);
                    feedbackPagerInfo.setmFeedbackQId(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_mobcast_feedback_queid")));
                    feedbackPagerInfo.setmFeedbackType(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_mobcast_feedback_type")));
                    questions.add(feedbackPagerInfo);
                } while (trainingQuizCursor.moveToNext());

            }
            if (trainingQuizCursor != null) {
                trainingQuizCursor.close();
            }

            if (questions != null && questions.size() > 0) {
                Collections.sort(questions, new QuestionIdComparator());
            }

            clearAnswers();
            setupQuiz();
        }
    }

    /**
     * Orders entries by question id parsed as an int. It returns 1 only when the first id is
     * larger and -1 otherwise, including for equal or unparseable ids.
     */
    public class QuestionIdComparator implements Comparator<FeedbackPagerInfo> {

        @Override
        public int compare(FeedbackPagerInfo firstInfo, FeedbackPagerInfo secondInfo) {
            try {
                int first = Integer.parseInt(firstInfo.getmFeedbackQId());
                int second = Integer.parseInt(secondInfo.getmFeedbackQId());
                if (first > second) {
                    return 1;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
            }
            return -1;
        }
    }

    /**
     * Loads a quiz_module: the header row comes from QuizContract2 and the questions from
     * QuizQuestionContract, filtered by contentId and quizType. Like the training loader, the
     * first question row supplies passing points, attempts, time used and duration. The entries
     * are then re-sorted by numeric question id, which overrides the query's order-id sort.
     */
    public final void loadQuizModule(Cursor trainingCursor) {
        try {
            if (trainingCursor != null && trainingCursor.getCount() > 0) {
                trainingCursor.moveToFirst();

                String quizTitle = trainingCursor.getString(trainingCursor.getColumnIndex("_quiz_title"));
                description = trainingCursor.getString(trainingCursor.getColumnIndex("_quiz_desc"));
                isLiked = Boolean.parseBoolean(trainingCursor.getString(trainingCursor.getColumnIndex("_quiz_is_like")));
                Boolean trainingIsLiked = Boolean.parseBoolean(trainingCursor.getString(trainingCursor.getColumnIndex("_quiz_is_like")));
                likeCount = trainingCursor.getString(trainingCursor.getColumnIndex("_quiz_seen_no"));
                viewCount = trainingCursor.getString(trainingCursor.getColumnIndex("_quiz_view_count"));
                String quizBy = trainingCursor.getString(trainingCursor.getColumnIndex("_quiz_by"));
                String quizDate = trainingCursor.getString(trainingCursor.getColumnIndex("_quiz_date"));
                String quizTime = trainingCursor.getString(trainingCursor.getColumnIndex("_quiz_time"));
                Boolean quizIsRead = Boolean.parseBoolean(trainingCursor.getString(trainingCursor.getColumnIndex("_quiz_is_read")));

                Cursor trainingQuizCursor = getContentResolver().query(QuizQuestionContract.CONTENT_URI, null, "_quiz_id=? AND _quiz_type=?", new String[]{contentId, quizType}, "_quiz_order_id ASC, _quiz_question_queid ASC");

                if (trainingQuizCursor != null && trainingQuizCursor.getCount() > 0) {
                    trainingQuizCursor.moveToFirst();
                    questions = new ArrayList<>();

                    passingPoints = Integer.parseInt(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_quiz_question_passing_points")));
                    attemptCount = Integer.parseInt(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_quiz_question_attempt_count")));
                    int timerUsed = Integer.parseInt(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_quiz_question_time_used")));
                    quizDuration = Integer.parseInt(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_quiz_question_duration")));
                    // Same resume rule as the training loader: stored seconds are added to
                    // timerProgress before the timer starts.
                    timerProgress += timerUsed;

                    Logger.log(TAG, "init : Timer Used " + timerUsed);
                    Logger.log(TAG, "init : Timer Progress " + timerProgress);

                    if (quizDuration == 0) {
                        timerText.setVisibility(View.GONE);
                    } else if (timerProgress >= quizDuration) {
                        showTimeUpDialog();
                    }

                    do {
                        /**
                         * Adding quiz questions in arrayList by same categoryId
                         * */
                        FeedbackPagerInfo feedbackPagerInfo = new FeedbackPagerInfo();

                        feedbackPagerInfo.setmFeedbackId(contentId);
                        feedbackPagerInfo.setmFeedbackQId(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_quiz_question_queid")));
                        feedbackPagerInfo.setmFeedbackType(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_quiz_question_type_element")));
                        questions.add(feedbackPagerInfo);
                    } while (trainingQuizCursor.moveToNext());

                }
                if (trainingQuizCursor != null) {
                    trainingQuizCursor.close();
                }

                if (questions != null && questions.size() > 0) {
                    Collections.sort(questions, new QuestionIdComparator());
                }

                clearAnswers();
                setupQuiz();
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Scores the attempt and builds the submission payload without touching the network.
     * QuestionBank payloads are saved as a local assessment row and return at once. The other
     * categories hand the URL and JSON to CommonUtils.saveOfflineRequest. Any exception returns
     * false, which makes the caller clear isSubmitting and stay on the quiz.
     */
    public final boolean submitAnswersOffline(ArrayList<TrainingQuizSubmit> trainingQuizSubmitArrayList) {
        try {
            calculateScore();
            // The payload's time taken is the timer's elapsed seconds, while the last payload
            // argument is the wall-clock span from startTime to endTime in milliseconds.
            timeTaken = timerProgress;

            JSONObject json = null;
            String url = null;
            if (category.equalsIgnoreCase("training")) {
                url = "https://quiz-api.example/api/question/answers";
                json = ApiRequestBodies.buildQuestionBankSubmitPayload(trainingQuizSubmitArrayList, String.valueOf(score), String.valueOf(timeTaken), String.valueOf(attemptCount + 1), endTime - startTime);
            } else if (category.equalsIgnoreCase("quiz_module")) {
                url = "https://quiz-api.example/api/question/answers";
                json = ApiRequestBodies.buildQuestionBankSubmitPayload(trainingQuizSubmitArrayList, String.valueOf(score), String.valueOf(timeTaken), String.valueOf(attemptCount + 1), endTime - startTime);
            } else if (category.equalsIgnoreCase("mobcast")) {
                json = ApiRequestBodies.buildQuestionBankSubmitPayload(trainingQuizSubmitArrayList, String.valueOf(score), String.valueOf(timeTaken), String.valueOf(attemptCount + 1), endTime - startTime);
            } else if (category.equalsIgnoreCase("QuestionBank")) {
                json = ApiRequestBodies.buildQuestionBankSubmitPayload(trainingQuizSubmitArrayList, String.valueOf(score), String.valueOf(timeTaken), String.valueOf(attemptCount + 1), endTime - startTime);
                // Attempt number stored locally, e.g. a stored count of 4 saves attempt "5".
                String maxAttemptCount = String.valueOf(attemptCount + 1);

                /**
                 * Saving the json into the db
                 * */
                saveAssessmentAnswer(json.toString(), maxAttemptCount);
                return true;
            }
            CommonUtils.saveOfflineRequest(url, json.toString(), 1);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
            return false;
        }
        return true;
    }

    /**
     * Called from SubmitAnswersTask.doInBackground, so the scoring queries and the HTTP post run
     * off the UI thread. It returns the raw response string, an error payload when the computed
     * score exceeds the total, or null after an exception or for a category that matches no
     * branch. The caller lets CommonUtils.isValidResponse decide success.
     */
    public final String submitAnswers(ArrayList<TrainingQuizSubmit> trainingQuizSubmitArrayList) {

        try {
            calculateScore();
            timeTaken = timerProgress;
            /**
             * The score can never be above the total points
             * */
            if (score > totalPoints) {
                return ApiRequestBodies.buildErrorPayload("Please try again!").toString();
            } else if (category.equalsIgnoreCase("training")) {
                return HttpHelper.post("https://quiz-api.example/api/question/answers", ApiRequestBodies.buildQuestionBankSubmitPayload(trainingQuizSubmitArrayList, String.valueOf(score), String.valueOf(timeTaken), String.valueOf(attemptCount + 1), endTime - startTime).toString(), 1, TAG);
            } else if (category.equalsIgnoreCase("quiz_module")) {
                return HttpHelper.post("https://quiz-api.example/api/question/answers", ApiRequestBodies.buildQuestionBankSubmitPayload(trainingQuizSubmitArrayList, String.valueOf(score), String.valueOf(timeTaken), String.valueOf(attemptCount + 1), endTime - startTime).toString(), 1, TAG);
            } else if (category.equalsIgnoreCase("mobcast")) {
                // Mobcast submissions always report attempt "1" instead of attemptCount + 1.
                return HttpHelper.post(null, ApiRequestBodies.buildQuestionBankSubmitPayload(trainingQuizSubmitArrayList, String.valueOf(score), String.valueOf(timeTaken), "1", endTime - startTime).toString(), 1, TAG);
            } else if (category.equalsIgnoreCase("QuestionBank")) {
                return HttpHelper.post("https://quiz-api.example/api/question/answers", ApiRequestBodies.buildQuestionBankSubmitPayload(trainingQuizSubmitArrayList, String.valueOf(score), String.valueOf(timeTaken), String.valueOf(attemptCount + 1), endTime - startTime).toString(), 1, TAG);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
        return null;
    }

    /**
     * Background upload of one attempt. The constructor sets isSubmitting on the UI thread as soon
     * as the task is created, before it runs, so a second tap sees the flag. onPreExecute shows a
     * progress dialog, doInBackground posts, and onPostExecute either opens the score screen or
     * shows the server's error.
     */
    public class SubmitAnswersTask extends AsyncTask<Void, Void, Void> {
        public String response;
        public boolean success = false;
        public String message = "";
        public ProgressDialog dialog;
        public ArrayList<TrainingQuizSubmit> answers;

        public SubmitAnswersTask(ArrayList<TrainingQuizSubmit> trainingQuizSubmitArrayList) {
            answers = trainingQuizSubmitArrayList;
            isSubmitting = true;
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {

                response = submitAnswers(answers);
                // success is decided here on the worker thread, and onPostExecute only reads it,
                // so the UI work all stays on the main thread.
                success = CommonUtils.isValidResponse(response);
            } catch (Exception e) {
                Logger.log(TAG, e.toString());
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (dialog != null) {
                dialog.dismiss();
            }

            // Cleared before the outcome is handled, so after an error snackbar the user can
            // submit again.
            isSubmitting = false;
            if (success) {
                showScore(response, false);
            } else {
                message = CommonUtils.getErrorMessage(response);
                CommonUtils.showSnackbar(QuizActivityCroma.this, quizLayout, message, Constants.SNACKBAR_DEFAULT);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(QuizActivityCroma.this);
            dialog.setMessage(ApplicationLoader.getAppContext().getResources().getString(2131886835));
            dialog.show();
        }
    }

    /**
     * Reads each question's stored answer row and turns it into a submission entry. For training
     * and QuestionBank the row supplies the answer id, answer text and input type. For quiz_module
     * it supplies the answer id and text. For mobcast only the answer column is read. Returns null
     * at the first question missing the value its type needs. A question with no matching row is
     * skipped, and an exception returns the entries gathered so far.
     */
    public final ArrayList<TrainingQuizSubmit> collectAnswers() {
        ArrayList<TrainingQuizSubmit> trainingQuizs = new ArrayList<>();
        try {
            Cursor trainingQuizCursor = null;
            for (int i = 0; i < questions.size(); i++) {
                if (category.equalsIgnoreCase("training") || category.equalsIgnoreCase("QuestionBank")) {
                    trainingQuizCursor = getContentResolver().query(QuizContract.CONTENT_URI, null, "_training_quiz_id=? AND _training_quiz_queid=? AND _training_type=?",
                            new String[]{questions.get(i).getmFeedbackId(), questions.get(i).getmFeedbackQId(), quizType}, "_id ASC");
                } else if (category.equalsIgnoreCase("quiz_module")) {
                    trainingQuizCursor = getContentResolver().query(QuizQuestionContract.CONTENT_URI, null, "_quiz_id=? AND _quiz_question_queid=? AND _quiz_type=?",
                            new String[]{questions.get(i).getmFeedbackId(), questions.get(i).getmFeedbackQId(), quizType}, "_id ASC");
                } else {
                    trainingQuizCursor = getContentResolver().query(MobcastFeedbackContract.CONTENT_URI, null, "_mobcast_feedback_id=? AND _mobcast_feedback_queid=?",
                            new String[]{questions.get(i).getmFeedbackId(), questions.get(i).getmFeedbackQId()}, "_id ASC");
                }

                if (trainingQuizCursor != null && trainingQuizCursor.getCount() > 0) {
                    trainingQuizCursor.moveToFirst();

                    String trainingQuizSelectedAnswerId = null;
                    String trainingQuizSelectedAnswer = null;
                    String trainingAnswerType = null;
                    if (category.equalsIgnoreCase("training") || category.equalsIgnoreCase("QuestionBank")) {
                        trainingQuizSelectedAnswerId = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_answer_id"));
                        trainingQuizSelectedAnswer = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_answer"));
                        trainingAnswerType = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_type_element"));
                    } else if (category.equalsIgnoreCase("quiz_module")) {
                        trainingQuizSelectedAnswerId = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_quiz_question_answer_id"));
                        trainingQuizSelectedAnswer = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_quiz_question_answer"));
                    } else {
                        trainingQuizSelectedAnswerId = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_mobcast_feedback_answer"));
                    }

                    // Only training questions carry an answer type; the others are answered by option id
                    if (trainingAnswerType != null && (trainingAnswerType.equalsIgnoreCase("textarea") || trainingAnswerType.equalsIgnoreCase("input:numeric") || trainingAnswerType.equalsIgnoreCase("input:alphanumeric") || trainingAnswerType.equalsIgnoreCase("input:text") || trainingAnswerType.equalsIgnoreCase("input:email"))) {
                        // Free-text input types must have answer text; an empty one stops
                        // collection and returns null so the caller can point at the unanswered
                        // question.
                        if (TextUtils.isEmpty(trainingQuizSelectedAnswer)) {
                            trainingQuizCursor.close();
                            return null;
                        } else {
                            TrainingQuizSubmit trainingQuizSubmit = new TrainingQuizSubmit();
                            trainingQuizSubmit.setTrainingQuizAnswer(trainingQuizSelectedAnswerId);
                            trainingQuizSubmit.setTrainingQuizAnswerValue(trainingQuizSelectedAnswer);
                            trainingQuizSubmit.setTrainingQuizId(questions.get(i).getmFeedbackId());
                            trainingQuizSubmit.setTrainingQuizQueId(questions.get(i).getmFeedbackQId());
                            trainingQuizSubmit.setTrainingQuizQueType(questions.get(i).getmFeedbackType());
                            trainingQuizs.add(trainingQuizSubmit);
                        }
                    } else {
                        // Option-based questions need a selected answer id; the answer text may be
                        // empty and is sent as is.
                        if (TextUtils.isEmpty(trainingQuizSelectedAnswerId)) {
                            trainingQuizCursor.close();
                            return null;
                        } else {
                            TrainingQuizSubmit trainingQuizSubmit = new TrainingQuizSubmit();
                            trainingQuizSubmit.setTrainingQuizAnswer(trainingQuizSelectedAnswerId);
                            trainingQuizSubmit.setTrainingQuizAnswerValue(trainingQuizSelectedAnswer);
                            trainingQuizSubmit.setTrainingQuizId(questions.get(i).getmFeedbackId());
                            trainingQuizSubmit.setTrainingQuizQueId(questions.get(i).getmFeedbackQId());
                            trainingQuizSubmit.setTrainingQuizQueType(questions.get(i).getmFeedbackType());
                            trainingQuizs.add(trainingQuizSubmit);
                        }
                    }
                }
                if (trainingQuizCursor != null) {
                    trainingQuizCursor.close();
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

        return trainingQuizs;
    }

    /**
     * Returns the zero-based index of the first question whose stored answer is empty
     * (_training_quiz_answer, _quiz_question_answer or _mobcast_feedback_answer by category).
     * Returns -1 when every found row has one.
     */
    public final int findUnansweredQuestion() {
        for (int i = 0; i < questions.size(); i++) {
            Cursor trainingQuizCursor = null;
            if (category.equalsIgnoreCase("training") || category.equalsIgnoreCase("QuestionBank")) {
                trainingQuizCursor = getContentResolver().query(QuizContract.CONTENT_URI, null, "_training_quiz_id=? AND _training_quiz_queid=? AND _training_type=?",
                        new String[]{questions.get(i).getmFeedbackId(), questions.get(i).getmFeedbackQId(), quizType}, "_id ASC");
            } else if (category.equalsIgnoreCase("quiz_module")) {
                trainingQuizCursor = getContentResolver().query(QuizQuestionContract.CONTENT_URI, null, "_quiz_id=? AND _quiz_question_queid=? AND _quiz_type=?",
                        new String[]{questions.get(i).getmFeedbackId(), questions.get(i).getmFeedbackQId(), quizType}, "_id ASC");
            } else {
                trainingQuizCursor = getContentResolver().query(MobcastFeedbackContract.CONTENT_URI, null, "_mobcast_feedback_id=? AND _mobcast_feedback_queid=?",
                        new String[]{questions.get(i).getmFeedbackId(), questions.get(i).getmFeedbackQId()}, "_id ASC");
            }

            if (trainingQuizCursor != null && trainingQuizCursor.getCount() > 0) {
                trainingQuizCursor.moveToFirst();

                // Checks the answer text column for the category: quiz_module and mobcast have
                // their own columns, and training and QuestionBank fall through to
                // _training_quiz_answer.
                String trainingQuizSelectedAnswer = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex(category.equalsIgnoreCase("quiz_module") ? "_quiz_question_answer" : category.equalsIgnoreCase("mobcast") ? "_mobcast_feedback_answer" : "_training_quiz_answer"));
                if (TextUtils.isEmpty(trainingQuizSelectedAnswer)) {
                    trainingQuizCursor.close();
                    return i;
                }
            }
            if (trainingQuizCursor != null) {
                trainingQuizCursor.close();
            }

        }
        return -1;
    }

    /**
     * Runs after a loader has filled questions. It fills the description, builds the pager and
     * starts the countdown only for a non-zero duration. It then copies the loaded like state into
     * canUnlike and rebuilds the menu so the like icon matches.
     */
    public final void setupQuiz() {
        try {
            if (!TextUtils.isEmpty(description)) {
                descriptionText.setText(description);
            }

            setupPager();

            if (quizDuration != 0) {
                startTimer();
            }

            if (isLiked) {
                canUnlike = true;
            }
            invalidateOptionsMenu();
            setDescriptionScrollable();
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Starts the countdown thread. Each pass posts a timer-text refresh, adds a second to
     * timerProgress and sleeps one second. When progress reaches the duration it shows the time-up
     * dialog on the main thread. With a duration of 60 resumed at 58, two passes run and the
     * dialog appears about two seconds later.
     */
    public final void startTimer() {
        try {
            // Must be created on the main thread, which startTimer runs on when it is called from
            // onCreate through setupQuiz, so posted text updates run on the UI thread.
            timerHandler = new Handler();

            Runnable timerRunnable = new Runnable() {
                public void run() {
                    updateTimerText();
                }
            };

            /**
             * Quiz Timer Countdown
             * */
            Runnable threadRunnable = new Runnable() {
                public void run() {
                    try {
                        isTimerRunning = true;
                        while (timerProgress < quizDuration) {
                            timerHandler.post(timerRunnable);
                            timerProgress++;
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // Leaving the quiz interrupts this thread
                                break;
                            }
                            // Only the pass that reaches the duration exactly shows the dialog. An
                            // interrupted thread breaks out first and never shows it.
                            if (timerProgress == quizDuration) {
                                ActivityUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showTimeUpDialog();
                                    }
                                });
                            }
                        }

                        // Timer finished
                        isTimerRunning = false;
                    } catch (Exception e) {
                        Logger.log(TAG, e.toString());
                    }
                }
            };

            timerThread = new Thread(threadRunnable);
            timerThread.start();
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Shows remaining seconds, quizDuration - timerProgress. A duration over 3600 seconds uses the
     * long format for the whole quiz; for example a 5400-second quiz still uses it with 30 seconds
     * left.
     */
    public final void updateTimerText() {
        try {
            if (quizDuration > 3600) {
                timerText.setText((CommonUtils.formatTimeLong(quizDuration - timerProgress)));
            } else {
                timerText.setText((CommonUtils.formatTimeShort(quizDuration - timerProgress)));
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Builds the adapter over the question list and chooses the progress display. Fewer than 7
     * questions get the dot indicator, which takes the page listener. Otherwise the pager takes
     * the listener and a "1 / n" counter is shown. The label for the first page is set here,
     * because the ViewPager does not report a selection for its initial page.
     */
    public final void setupPager() {
        try {
            if (questions != null && questions.size() > 0) {
                if (questions.size() < 7) {
                    showIndicator = true;
                }

                pagerAdapter = new FeedbackPagerAdapter(getSupportFragmentManager(), "QuestionBank", quizType, questions);
                createPageChangeListener();
                viewPager.setAdapter(pagerAdapter);
                if (showIndicator) {
                    pageIndicator.setViewPager(viewPager);
                    pageIndicator.setOnPageChangeListener(pageChangeListener);
                } else {
                    questionCounter.setVisibility(View.VISIBLE);
                    pageIndicator.setVisibility(View.GONE);
                    viewPager.setOnPageChangeListener(pageChangeListener);
                    questionCounter.setText("1" + " / " + questions.size());
                }
                // With a single question there is no later page to reach, so the button shows the
                // last-page label and submits straight away.
                if (questions.size() == 1) {
                    previousButton.setVisibility(View.INVISIBLE);
                    nextButton.setText(getResources().getString(2131886367));
                }
                previousButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Builds the listener that setupPager attaches. Page selections are passed on as 1-based
     * numbers, so page index 0 reaches onQuestionSelected as 1.
     */
    public final void createPageChangeListener() {
        try {
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    onQuestionSelected(position + 1);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Ends a timed-out attempt. Time used is saved first, then updateAttemptCount runs with score
     * "0", which counts the attempt. For training and QuestionBank rows that call also writes time
     * used back to 0. The dialog cannot be cancelled, so its button is the only way out, and it
     * closes the quiz. It is reached from the loaders, when stored time already covers the
     * duration, and from the timer thread through runOnMainThread.
     */
    public final void showTimeUpDialog() {
        try {
            saveTimeUsed();
            updateAttemptCount("0");
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this);
            dialogBuilder.content(getResources().getString(2131886697));
            dialogBuilder.contentColor(CommonUtils.getAccentColor());
            dialogBuilder.positiveText(getResources().getString(2131886964));
            dialogBuilder.positiveColor(CommonUtils.getAccentColor());
            dialogBuilder.cancelable(false);
            dialogBuilder.callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog customDialog) {
                    customDialog.dismiss();
                    finish();
                    ActivityUtils.animateExit(QuizActivityCroma.this);
                }
            });
            dialogBuilder.show();
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Updates the title, counter and buttons for a 1-based page number. With 5 questions, page 5
     * shows the last-page label on next and a visible, enabled previous button. Page 1 hides and
     * disables previous. A single-question quiz is forced back to the last-page label at the end.
     * The keyboard is hidden on each page change so an open text field does not cover the next
     * question.
     */
    public final void onQuestionSelected(int pos) {
        try {
            questionTitle.setText(getResources().getString(2131887069) + " " + pos);
            if (!showIndicator) {
                questionCounter.setText(pos + " / " + questions.size());
            }

            if (pos == 1) {
                previousButton.setVisibility(View.INVISIBLE);
            } else {
                previousButton.setVisibility(View.VISIBLE);
            }

            if (pos == questions.size()) {
                nextButton.setText(getResources().getString(2131886367));
            } else {
                nextButton.setText(getResources().getString(2131886356));
            }

            if (pos == 1) {
                previousButton.setEnabled(false);
            } else {
                previousButton.setEnabled(true);
            }
            if (questions.size() == 1) {
                previousButton.setVisibility(View.INVISIBLE);
                nextButton.setText(getResources().getString(2131886367));
            }
            ActivityUtils.hideKeyboard(viewPager);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Records a finished attempt on the question rows for the current category. All three branches
     * read the attempt count from the first matching row, add one and write it to every matching
     * row. A non-numeric count throws and is logged, and nothing is updated. Only the training and
     * QuestionBank branch also touches score and time used.
     */
    public final void updateAttemptCount(String scoreCurrent) {
        try {
            ContentValues contentValues = new ContentValues();
            Cursor trainingCursor = null;

            if (category.equalsIgnoreCase("training") || category.equalsIgnoreCase("QuestionBank")) {
                trainingCursor = getContentResolver().query(QuizContract.CONTENT_URI, null, "_training_quiz_id=? AND _training_type=?",
                        new String[]{contentId, quizType}, null);
                if (trainingCursor != null && trainingCursor.getCount() > 0) {
                    trainingCursor.moveToFirst();

                    int trainingQuizAttemptCount = Integer.parseInt(trainingCursor.getString(trainingCursor.getColumnIndex("_training_quiz_attempt_count")));
                    contentValues.put("_training_quiz_attempt_count", String.valueOf(trainingQuizAttemptCount + 1));
                    try {
                        String scoreFromDb = trainingCursor.getString(trainingCursor.getColumnIndex("_training_quiz_score"));
                        // Keeps the best score. A stored "6" with current "8" writes 8, and a
                        // current "4" leaves 6. An empty value on either side writes the current
                        // score, and a parse failure writes it through the catch below.
                        if (TextUtils.isEmpty(scoreFromDb) || TextUtils.isEmpty(scoreCurrent) || Integer.parseInt(scoreCurrent) > Integer.parseInt(scoreFromDb)) {
                            contentValues.put("_training_quiz_score", scoreCurrent);
                        }
                    } catch (Exception e) {
                        contentValues.put("_training_quiz_score", scoreCurrent);
                        Logger.log(TAG, e.toString());
                    }

                    // Resets the stored time used so the next attempt's loader adds 0 to
                    // timerProgress.
                    contentValues.put("_training_quiz_time_used", "0");
                    getContentResolver().update(QuizContract.CONTENT_URI, contentValues, "_training_quiz_id=? AND _training_type=?", new String[]{contentId, quizType});
                }
                if (trainingCursor != null) {
                    trainingCursor.close();
                }
            } else if (category.equalsIgnoreCase("quiz_module")) {
                trainingCursor = getContentResolver().query(QuizQuestionContract.CONTENT_URI, null, "_quiz_id=?",
                        new String[]{contentId}, null);

                if (trainingCursor != null && trainingCursor.getCount() > 0) {
                    trainingCursor.moveToFirst();

                    int trainingQuizAttemptCount = Integer.parseInt(trainingCursor.getString(trainingCursor.getColumnIndex("_quiz_question_attempt_count")));
                    contentValues.put("_quiz_question_attempt_count", String.valueOf(trainingQuizAttemptCount + 1));
                    getContentResolver().update(QuizQuestionContract.CONTENT_URI, contentValues, "_quiz_id=?", new String[]{contentId});
                }
                if (trainingCursor != null) {
                    trainingCursor.close();
                }
            } else if (category.equalsIgnoreCase("mobcast")) {
                trainingCursor = getContentResolver().query(MobcastFeedbackContract.CONTENT_URI, null, "_mobcast_feedback_id=?",
                        new String[]{contentId}, null);

                if (trainingCursor != null && trainingCursor.getCount() > 0) {
                    trainingCursor.moveToFirst();

                    int trainingQuizAttemptCount = Integer.parseInt(trainingCursor.getString(trainingCursor.getColumnIndex("_mobcast_feedback_attempt_count")));
                    contentValues.put("_mobcast_feedback_attempt_count", String.valueOf(trainingQuizAttemptCount + 1));
                    getContentResolver().update(MobcastFeedbackContract.CONTENT_URI, contentValues, "_mobcast_feedback_id=?", new String[]{contentId});
                }
                if (trainingCursor != null) {
                    trainingCursor.close();
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Sets the category's read flag to the string "true" on the item's header row. QuestionBank
     * items are flagged in the assessment table.
     */
    public final void markAsRead() {
        try {
            ContentValues contentValues = new ContentValues();
            if (category.equalsIgnoreCase("training")) {
                contentValues.put("_training_is_read", "true");
                getContentResolver().update(TrainingContract.CONTENT_URI, contentValues, "_training_id=?", new String[]{contentId});
            } else if (category.equalsIgnoreCase("mobcast")) {
                contentValues.put("_mobcast_is_read", "true");
                getContentResolver().update(MobcastContract.CONTENT_URI, contentValues, "_mobcast_id=?", new String[]{contentId});
            } else if (category.equalsIgnoreCase("quiz_module")) {
                contentValues.put("_quiz_is_read", "true");
                getContentResolver().update(QuizContract2.CONTENT_URI, contentValues, "_quiz_id=?", new String[]{contentId});
            } else if (category.equalsIgnoreCase("QuestionBank")) {
                contentValues.put("_assessment_is_read", "true");
                getContentResolver().update(AssessmentContract.CONTENT_URI, contentValues, "_assessment_id=?", new String[]{contentId});
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Blanks the stored answers for every question so a new attempt starts empty. Training and
     * QuestionBank rows lose both answer text and answer id. Every other category clears
     * _mobcast_feedback_answer in the mobcast feedback table. It runs inside each loader, before
     * setupQuiz, so the pages open with no saved choices.
     */
    public final void clearAnswers() {
        try {
            ContentValues contentValues = new ContentValues();
            if (!category.equalsIgnoreCase("training") && !category.equalsIgnoreCase("QuestionBank")) {
                contentValues.put("_mobcast_feedback_answer", "");
                for (int i = 0; i < questions.size(); i++) {
                    getContentResolver().update(MobcastFeedbackContract.CONTENT_URI, contentValues, "_mobcast_feedback_id=? AND _mobcast_feedback_queid=?",
                            new String[]{questions.get(i).getmFeedbackId(), questions.get(i).getmFeedbackQId()});
                }
            } else {
                contentValues.put("_training_quiz_answer", "");
                contentValues.put("_training_quiz_answer_id", "");
                for (int i = 0; i < questions.size(); i++) {
                    getContentResolver().update(QuizContract.CONTENT_URI, contentValues, "_training_quiz_id=? AND _training_quiz_queid=? AND _training_type=?",
                            new String[]{questions.get(i).getmFeedbackId(), questions.get(i).getmFeedbackQId(), quizType});
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Toggles the like state. A like adds one to likeCount and writes the like flag and the count
     * into the category's "_seen_no" column; for example "12" becomes "13". An unlike subtracts
     * one, and only happens while canUnlike is set. A non-numeric likeCount throws, the exception
     * is logged, and nothing is written. The menu is rebuilt afterwards so the icon follows
     * isLiked.
     */
    public final void toggleLike() {
        try {
            if (!isLiked) {
                likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);
                if (category.equalsIgnoreCase("training")) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_training_is_like", "true");
                    contentValues.put("_training_seen_no", likeCount);
                    getContentResolver().update(TrainingContract.CONTENT_URI, contentValues, "_training_id=?", new String[]{contentId});
                } else if (category.equalsIgnoreCase("mobcast")) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_mobcast_is_like", "true");
                    contentValues.put("_mobcast_seen_no", likeCount);
                    getContentResolver().update(MobcastContract.CONTENT_URI, contentValues, "_mobcast_id=?", new String[]{contentId});
                } else if (category.equalsIgnoreCase("quiz_module")) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_quiz_is_like", "true");
                    contentValues.put("_quiz_seen_no", likeCount);
                    getContentResolver().update(QuizContract2.CONTENT_URI, contentValues, "_quiz_id=?", new String[]{contentId});
                } else if (category.equalsIgnoreCase("QuestionBank")) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_assessment_is_like", "true");
                    contentValues.put("_assessment_seen_no", likeCount);
                    getContentResolver().update(AssessmentContract.CONTENT_URI, contentValues, "_assessment_id=?", new String[]{contentId});
                }

                canUnlike = true;
                isLiked = true;
                // The like event is tracked with the category, while the undo below is tracked
                // with moduleId, which stays null unless the launch intent carried one.
                AnalyticsTracker.trackAction(contentId, category, Actions.getInstance().getLike(), "");
            } else if (canUnlike) {
                likeCount = String.valueOf(Integer.parseInt(likeCount) - 1);
                if (category.equalsIgnoreCase("training")) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_training_is_like", "false");
                    contentValues.put("_training_seen_no", likeCount);
                    getContentResolver().update(TrainingContract.CONTENT_URI, contentValues, "_training_id=?", new String[]{contentId});
                } else if (category.equalsIgnoreCase("mobcast")) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_mobcast_is_like", "false");
                    contentValues.put("_mobcast_seen_no", likeCount);
                    getContentResolver().update(MobcastContract.CONTENT_URI, contentValues, "_mobcast_id=?", new String[]{contentId});
                } else if (category.equalsIgnoreCase("quiz_module")) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_quiz_is_like", "false");
                    contentValues.put("_quiz_seen_no", likeCount);
                    getContentResolver().update(QuizContract2.CONTENT_URI, contentValues, "_quiz_id=?", new String[]{contentId});
                } else if (category.equalsIgnoreCase("QuestionBank")) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_assessment_is_like", "false");
                    contentValues.put("_assessment_seen_no", likeCount);
                    getContentResolver().update(AssessmentContract.CONTENT_URI, contentValues, "_assessment_id=?", new String[]{contentId});
                }

                canUnlike = false;
                isLiked = false;
                AnalyticsTracker.trackActionUndo(contentId, moduleId, Actions.getInstance().getLike());
            }
            invalidateOptionsMenu();
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Called after an offline or QuestionBank submission. It marks the item read and adds one to
     * its view count, only for training and QuestionBank. Empty counts are treated as "0", and a
     * non-numeric view count falls back to 0, so "7" becomes 8 and "abc" becomes 1.
     */
    public final void updateViewCount() {
        try {
            if (TextUtils.isEmpty(viewCount)) {
                viewCount = "0";
            }
            if (TextUtils.isEmpty(likeCount)) {
                likeCount = "0";
            }
            int currentViews = 0;
            try {
                currentViews = Integer.parseInt(viewCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (category.equalsIgnoreCase("training")) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_training_is_read", "true");
                contentValues.put("_training_view_count", currentViews + 1);
                getContentResolver().update(TrainingContract.CONTENT_URI, contentValues, "_training_id=?", new String[]{contentId});
            } else if (category.equalsIgnoreCase("QuestionBank")) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_assessment_is_read", "true");
                contentValues.put("_assessment_view_count", currentViews + 1);
                getContentResolver().update(AssessmentContract.CONTENT_URI, contentValues, "_assessment_id=?", new String[]{contentId});
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    public final void moveToQuestion(int item) {
        // Scrolls with animation. The resulting page selection runs onQuestionSelected, which
        // updates labels and buttons. An index past either end is left to the ViewPager's own
        // bounds handling.
        viewPager.setCurrentItem(item, true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists elapsed seconds whenever the screen leaves the foreground, including when it
        // finishes. A later visit then resumes the countdown through the loaders' timerProgress +=
        // timerUsed.
        saveTimeUsed();
    }

    /**
     * Writes timerProgress into the time-used column for training, QuestionBank and quiz_module
     * rows. The query only checks that a row exists before updating. Mobcast attempts have no
     * stored time, so their countdown restarts from zero on each visit.
     */
    public final void saveTimeUsed() {
        try {
            ContentValues contentValues = new ContentValues();
            Cursor trainingCursor = null;

            if (category.equalsIgnoreCase("training") || category.equalsIgnoreCase("QuestionBank")) {
                trainingCursor = getContentResolver().query(QuizContract.CONTENT_URI, null, "_training_quiz_id=? AND _training_type=?",
                        new String[]{contentId, quizType}, null);
                if (trainingCursor != null && trainingCursor.getCount() > 0) {
                    trainingCursor.moveToFirst();

                    contentValues.put("_training_quiz_time_used", String.valueOf(timerProgress));

                    Logger.log(TAG, "saveTimeUsedInQuiz " + timerProgress);
                    getContentResolver().update(QuizContract.CONTENT_URI, contentValues, "_training_quiz_id=? AND _training_type=?", new String[]{contentId, quizType});
                }
                if (trainingCursor != null) {
                    trainingCursor.close();
                }

            } else if (category.equalsIgnoreCase("quiz_module")) {
                trainingCursor = getContentResolver().query(QuizQuestionContract.CONTENT_URI, null, "_quiz_id=? AND _quiz_type=?",
                        new String[]{contentId, quizType}, null);

                if (trainingCursor != null && trainingCursor.getCount() > 0) {
                    trainingCursor.moveToFirst();

                    contentValues.put("_quiz_question_time_used", String.valueOf(timerProgress));

                    Logger.log(TAG, "saveTimeUsedInQuiz " + timerProgress);
                    getContentResolver().update(QuizQuestionContract.CONTENT_URI, contentValues, "_quiz_id=? AND _quiz_type=?", new String[]{contentId, quizType});
                }
                if (trainingCursor != null) {
                    trainingCursor.close();
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * Recomputes score, totalPoints and incorrectQuestions from the stored answer rows. Every
     * found question adds its points to totalPoints whether or not it was answered. Radio,
     * checkbox and free-text answers each have their own matching rule. A question is listed as
     * incorrect only when its entry received a question number.
     */
    public final void calculateScore() {
        try {
            /**
             * Resetting score and total points
             * */
            score = 0;
            totalPoints = 0;
            incorrectQuestions = new ArrayList<>();

            for (int i = 0; i < questions.size(); i++) {
                QuizScorePagerInfo quizScorePagerInfo = new QuizScorePagerInfo();
                Cursor trainingQuizCursor;
                if (category.equalsIgnoreCase("training") || category.equalsIgnoreCase("QuestionBank")) {
                    trainingQuizCursor = getContentResolver().query(QuizContract.CONTENT_URI, null, "_training_quiz_id=? AND _training_quiz_queid=? AND _training_type=?",
                            new String[]{questions.get(i).getmFeedbackId(), questions.get(i).getmFeedbackQId(), quizType}, "_id ASC");
                } else if (category.equalsIgnoreCase("quiz_module")) {
                    trainingQuizCursor = getContentResolver().query(QuizQuestionContract.CONTENT_URI, null, "_quiz_id=? AND _quiz_question_queid=? AND _quiz_type=?",
                            new String[]{questions.get(i).getmFeedbackId(), questions.get(i).getmFeedbackQId(), quizType}, "_id ASC");
                } else {
                    trainingQuizCursor = getContentResolver().query(MobcastFeedbackContract.CONTENT_URI, null, "_mobcast_feedback_id=? AND _mobcast_feedback_queid=?",
                            new String[]{questions.get(i).getmFeedbackId(), questions.get(i).getmFeedbackQId()}, "_id ASC");
                }

                if (trainingQuizCursor != null && trainingQuizCursor.getCount() > 0) {
                    trainingQuizCursor.moveToFirst();
                    String trainingQuizSelectedAnswerId = null;
                    int trainingQuizPoints = 0;
                    String trainingQuizAnswerType = null;
                    String trainingQuizQuestionId = null;
                    String correctOption = null;
                    if (category.equalsIgnoreCase("training") || category.equalsIgnoreCase("QuestionBank")) {
                        trainingQuizSelectedAnswerId = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_answer_id"));
                        trainingQuizPoints = Integer.parseInt(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_question_points")));
                        trainingQuizAnswerType = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_type_element"));
                        trainingQuizQuestionId = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_queid"));
                        correctOption = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_correct_option"));
                    } else if (category.equalsIgnoreCase("quiz_module")) {
                        trainingQuizSelectedAnswerId = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_quiz_question_answer_id"));
                        trainingQuizPoints = Integer.parseInt(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_quiz_question_question_points")));
                        trainingQuizAnswerType = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_quiz_question_type_element"));
                        trainingQuizQuestionId = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_quiz_question_queid"));
                        correctOption = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_quiz_correct_option"));
                    } else {
                        trainingQuizSelectedAnswerId = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_mobcast_feedback_answer"));
                        trainingQuizPoints = Integer.parseInt(trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_mobcast_quiz_question_points")));
                        trainingQuizAnswerType = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_mobcast_feedback_type"));
                        trainingQuizQuestionId = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_mobcast_feedback_queid"));
                        correctOption = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_mobcast_correct_option"));
                    }

                    /**
                     * Storing quiz questions Id in array which are not answered correctly
                     * */
                    totalPoints = totalPoints + trainingQuizPoints;

                    // Graded by type only when both a selected answer id and a correct option
                    // exist. Otherwise only the free-text rule in the else-if below can award
                    // points.
                    if (!TextUtils.isEmpty(trainingQuizSelectedAnswerId) && !TextUtils.isEmpty(correctOption)) {
                        if (trainingQuizAnswerType.equalsIgnoreCase("radio")) {
                            // With several correct ids, a radio choice scores when its id is
                            // one of the comma-separated ids. No entry is added to the
                            // incorrect list in this case.
                            if (correctOption.contains(",")) {
                                if (java.util.Arrays.asList(correctOption.split(",")).contains(trainingQuizSelectedAnswerId)) {
                                    score = score + trainingQuizPoints;
                                }
                            } else if (trainingQuizSelectedAnswerId.equalsIgnoreCase(correctOption)) {
                                score = score + trainingQuizPoints;
                            } else {
                                quizScorePagerInfo.setmQuestionNo(String.valueOf(i + 1));
                                quizScorePagerInfo.setmQuestionId(trainingQuizQuestionId);
                            }
                        } else if (trainingQuizAnswerType.equalsIgnoreCase("checkbox")) {
                            // Equal string lengths take the direct comparison route; for example a
                            // selected "3,1" and a correct "1,3" both have length 3.
                            if (trainingQuizSelectedAnswerId.length() == correctOption.length()) {
                                if (trainingQuizSelectedAnswerId.length() == 1) {
                                    if (trainingQuizSelectedAnswerId.equalsIgnoreCase(correctOption)) {
                                        score = score + trainingQuizPoints;
                                    } else {
                                        quizScorePagerInfo.setmQuestionNo(String.valueOf(i + 1));
                                        quizScorePagerInfo.setmQuestionId(trainingQuizQuestionId);
                                    }
                                } else if (trainingQuizSelectedAnswerId.length() > 1 && correctOption.length() > 1) {
                                    String[] correctAnswerId = correctOption.split(",");
                                    String[] selectAnswerId = trainingQuizSelectedAnswerId.split(",");
                                    float couter = 0;
                                    for (int k = 0; k < correctAnswerId.length; k++) {
                                        for (int j = 0; j < selectAnswerId.length; j++) {
                                            if (selectAnswerId[j].equalsIgnoreCase(correctAnswerId[k])) {
                                                // Each selected id matching a correct id adds points
                                                // / number of correct ids. For 10 points with
                                                // correct "2,5", a selected "5,2" reaches 5 + 5 = 10
                                                // and scores, while "2,6" reaches only 5 and is
                                                // listed as incorrect.
                                                couter = (float) (couter + (float) (trainingQuizPoints / (float) correctAnswerId.length));
                                            }
                                        }
                                    }
                                    if (trainingQuizPoints == Math.ceil(couter)) {
                                        score = score + trainingQuizPoints;
                                    } else {
                                        quizScorePagerInfo.setmQuestionNo(String.valueOf(i + 1));
                                        quizScorePagerInfo.setmQuestionId(trainingQuizQuestionId);
                                    }

                                } else {
                                    quizScorePagerInfo.setmQuestionNo(String.valueOf(i + 1));
                                    quizScorePagerInfo.setmQuestionId(trainingQuizQuestionId);
                                }
                            } else {
                                /**
                                 * This is the case when all options needs to chosen
                                 * by the user then only the answer will be accepted
                                 * */
                                try {
                                    // Reached when the selected and correct strings differ in
                                    // length. Points are given only when the number of options
                                    // stored for the question equals the number of
                                    // comma-separated correct ids and of selected ids, e.g. 4
                                    // options, correct "1,2,3,4" and all 4 selected. A single-character
                                    // correct option leaves selectedAnswer at 0, and the question
                                    // is listed as incorrect.
                                    Cursor trainingCheckBoxCursor = getContentResolver().query(QuizOptionContract.CONTENT_URI, null, "_training_option_queid=? AND _training_type=?",
                                            new String[]{questions.get(i).getmFeedbackQId(), quizType}, null);
                                    // Number of options stored for the question in
                                    // QuizOptionContract, or 0 when none are found.
                                    int cursorSize = 0;
                                    if (trainingCheckBoxCursor != null && trainingCheckBoxCursor.getCount() > 0) {
                                        cursorSize = trainingCheckBoxCursor.getCount();
                                    }
                                    if (trainingCheckBoxCursor != null) {
                                        trainingCheckBoxCursor.close();
                                    }

                                    int selectedAnswer = 0;
                                    if (correctOption.length() > 1) {
                                        selectedAnswer = correctOption.split(",").length;
                                    }

                                    if (cursorSize != 0 && selectedAnswer != 0) {
                                        // Full marks only when every option of the question is a
                                        // correct one and the user selected every option
                                        if (cursorSize != selectedAnswer || trainingQuizSelectedAnswerId.split(",").length != cursorSize) {
                                            quizScorePagerInfo.setmQuestionNo(String.valueOf(i + 1));
                                        } else {
                                            if (cursorSize == selectedAnswer) {
                                                score = score + trainingQuizPoints;
                                            }
                                        }
                                    } else {
                                        quizScorePagerInfo.setmQuestionNo(String.valueOf(i + 1));
                                    }
                                    quizScorePagerInfo.setmQuestionId(trainingQuizQuestionId);

                                } catch (Exception e) {
                                    Logger.log(TAG, e.toString());
                                    quizScorePagerInfo.setmQuestionNo(String.valueOf(i + 1));
                                }
                                quizScorePagerInfo.setmQuestionId(trainingQuizQuestionId);
                            }
                        } else {
                            // Other input types compare the typed text with the correct option,
                            // ignoring case. These questions are never added to the incorrect
                            // list.
                            String trainingQuizSelectedAnswer = trainingQuizCursor.getString(trainingQuizCursor.getColumnIndex("_training_quiz_answer"));
                            if (!TextUtils.isEmpty(correctOption)) {
                                if (trainingQuizSelectedAnswer.equalsIgnoreCase(correctOption)) {
                                    score = score + trainingQuizPoints;
                                }
                            } else if (!TextUtils.isEmpty(trainingQuizSelectedAnswer)) {
                                score = score + trainingQuizPoints;
                            }
                        }

                    } else if (TextUtils.isEmpty(correctOption) && (trainingQuizAnswerType.equalsIgnoreCase("textarea") || trainingQuizAnswerType.equalsIgnoreCase("input:numeric") || trainingQuizAnswerType.equalsIgnoreCase("input:alphanumeric") || trainingQuizAnswerType.equalsIgnoreCase("input:text") || trainingQuizAnswerType.equalsIgnoreCase("input:email"))) {
                        score = score + trainingQuizPoints;
                    }
                }
                if (trainingQuizCursor != null) {
                    trainingQuizCursor.close();
                }

                // Entries that were given only a question id, without a question number, are
                // dropped. The list therefore holds only questions that received a number as
                // incorrect.
                if (!TextUtils.isEmpty(quizScorePagerInfo.getmQuestionNo())) {
                    incorrectQuestions.add(quizScorePagerInfo);
                }
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    /**
     * ScrollingMovementMethod lets long descriptions scroll inside their text view instead of
     * being cut off.
     */
    public final void setDescriptionScrollable() {
        try {
            /**
             * Making the description scrollable
             * */
            descriptionText.setMovementMethod(new ScrollingMovementMethod());
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Reports the screen under the name "Quiz" on every resume, not only the first.
            ScreenTracker.trackScreen("Quiz", this);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_quiz, menu);
        // The like icon reflects isLiked when the menu is built. setupQuiz and toggleLike call
        // invalidateOptionsMenu so this runs again with the current state.
        menu.findItem(R.id.action_quiz_like).setIcon(isLiked ? R.drawable.ic_like_on : R.drawable.ic_like_off);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.action_quiz_like:
                toggleLike();
                return true;
            // Up navigation repeats the close-button handling: it finishes, reopens the assessment
            // list for notification launches and interrupts the countdown.
            case android.R.id.home:
                finish();
                ActivityUtils.animateExit(this);
                try {
                    if (isFromNotification) {
                        Intent intent = new Intent(this, AssessmentRecyclerActivity.class);
                        intent.putExtra("category", category);
                        intent.putExtra("id", contentId);
                        intent.putExtra("isFromNotification", true);
                        startActivity(intent);
                    } else {
                        ActivityUtils.animateExit(QuizActivityCroma.this);
                    }
                    timerThread.interrupt();
                    timerThread = null;
                    finish();
                    ActivityUtils.animateExit(QuizActivityCroma.this);
                } catch (Exception e) {
                    Logger.log(TAG, e.toString());
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * The default back handling runs first. Notification launches then reopen the assessment list,
     * and the countdown thread is interrupted. When no timer was started, the interrupt on a null
     * thread throws, and the exception is logged.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            if (isFromNotification) {
                Intent intent = new Intent(this, AssessmentRecyclerActivity.class);
                intent.putExtra("category", category);
                intent.putExtra("id", contentId);
                intent.putExtra("isFromNotification", true);
                startActivity(intent);
            } else {
                ActivityUtils.animateExit(QuizActivityCroma.this);
            }
            timerThread.interrupt();
            timerThread = null;
            finish();
            ActivityUtils.animateExit(QuizActivityCroma.this);
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }
    }
}
