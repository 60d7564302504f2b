/*
 * Shows the result of a finished quiz or question-bank attempt (points, correct count, date and
 * time) from the launching intent, then picks the action button's label from the per-quiz row in
 * the quiz content provider. That label is the screen's state: the button's click handler compares
 * it with string resources to decide whether to page, finish, retry, move to the next course or
 * submit. The fields courses and position are filled in readIntentExtras and are read by the
 * provider queries, the fetch and the launch of the next quiz, so views must exist before
 * readIntentExtras runs. For question banks, the answers of every course are read from the answer
 * provider and posted in one request. The attempt is then recorded locally, and the assessment's
 * attempt count is raised by one.
 */
package com.application.ui.croma;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.application.R;
import com.application.beans.Actions;
import com.application.beans.Course;
import com.application.beans.QuizScorePagerInfo;
import com.application.ui.activity.MotherActivity;
import com.application.ui.view.CirclePageIndicator;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActivityUtils;
import unnamed.AnalyticsTracker;
import unnamed.ApiRequestBodies;
import unnamed.ApiRequestTask;
import unnamed.AssessmentAnswerContract;
import unnamed.AssessmentAttemptContract;
import unnamed.AssessmentContract;
import unnamed.BaseActivity;
import unnamed.CommonUtils;
import unnamed.DataSaver;
import unnamed.Logger;
import unnamed.MenuHelper;
import unnamed.QuizContract;
import unnamed.ScreenTracker;

public class QuizScoreActivityCroma extends BaseActivity {

	public static final String TAG = QuizScoreActivityCroma.class.getSimpleName();
	public ViewPager pager;
	public Intent intent;
	/**
	 * Taken from the intent, but readIntentExtras sets it to true before populateScore runs, so
	 * the pager test there depends only on whether incorrect questions exist.
	 */
	public boolean showCorrectAnswer = false;
	public AppCompatButton actionButton, previousButton;
	public AppCompatTextView dateText, timeText, pointsText, countText, hintText;
	/**
	 * Wrongly answered questions passed in the intent; its size gives correctCount and decides
	 * whether the review pager stays visible.
	 */
	public ArrayList<QuizScorePagerInfo> incorrectQuizzes;
	/**
	 * correctCount is only shown when incorrectQuizzes is non-empty, which is also the only case
	 * where it is computed; otherwise the count line reads totalCount/totalCount.
	 */
	public String timeTaken, points, category, totalPoints, totalCount = "0", correctCount = "0";
	public AppCompatTextView footerText;
	public boolean fromNotification = false;
	public Toolbar toolbar;
	public ArrayList<Course> courses;
	public AppCompatTextView titleText;
	public ImageView backButton;
	/**
	 * Set when the intent asks for answers to be shown or, for course categories, when
	 * isAttemptsExhausted reports the limit reached.
	 */
	public boolean forceShowCorrect = false;
	/**
	 * Index of the current course in courses; -1 means no course context, and the click handlers
	 * check for it before indexing.
	 */
	public int position = -1;
	public ProgressWheel progressWheel;
	public RelativeLayout contentLayout;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_score);
		initActivity();
		initToolbar();
		// Views are looked up before setupViews attaches listeners and before readIntentExtras
		// writes score text into them; each step catches and logs its own failures.
		initViews();
		setupViews();
		readIntentExtras();
		setupMenu();
	}

	public final void initToolbar() {
		toolbar = findViewById(R.id.toolbar);
		titleText = findViewById(R.id.titleText);
		titleText.setText(getResources().getString(R.string.tab_quiz));
		backButton = findViewById(R.id.backButton);
		// Making the toolbar the action bar lets onOptionsItemSelected receive the home item.
		setSupportActionBar(toolbar);
	}

	public final void initViews(){
		// An exception here is logged and swallowed, leaving the remaining fields null; later
		// methods run inside their own try blocks.
		try{
			FrameLayout actionContainer = findViewById(R.id.actionContainer);
			FrameLayout actionPreviousContainer = findViewById(R.id.actionPreviousContainer);
			actionButton = findViewById(R.id.actionButton);
			previousButton = findViewById(R.id.actionButtonPrevious);
			dateText = findViewById(R.id.text_date);
			timeText = findViewById(R.id.text_time);
			pointsText = findViewById(R.id.text_score);
			AppCompatTextView scoreText = findViewById(R.id.text_solved);
			countText = findViewById(R.id.text_count);
			AppCompatTextView countHead = findViewById(R.id.quizScoreHead);
			hintText = findViewById(R.id.text_hint);
			pager = findViewById(R.id.quizPager);
			CirclePageIndicator indicator = findViewById(R.id.quizPagerIndicator);
			AppCompatTextView tvFooter = findViewById(R.id.text_footer);
			footerText = findViewById(R.id.btnFooterLabel);
			progressWheel = findViewById(R.id.progress_wheel);
			contentLayout = findViewById(R.id.contentView);
		}
		catch (Exception e){
			Logger.log(TAG,e.toString());
		}
	}

	public final void setupViews() {
		// Both calls use only the buttons and text views found in initViews.
		styleButtons();
		setClickListeners();
	}

	public final void readIntentExtras() {
		try {
			intent = getIntent();
			intent.getBooleanExtra("Course", true);
			timeTaken = intent.getStringExtra("timeTaken");
			points = intent.getStringExtra("points");
			totalPoints = intent.getStringExtra("totalPoints");
			// totalCount must hold an integer string whenever incorrect questions are present,
			// because it is parsed below.
			totalCount = intent.getStringExtra("total");
			incorrectQuizzes = (ArrayList<QuizScorePagerInfo>) intent.getSerializableExtra("quizInCorrect");
			fromNotification = intent.getBooleanExtra("isFromNotification", false);
			showCorrectAnswer = intent.getBooleanExtra("showCorrectAnswer", false);
			if (showCorrectAnswer) {
				forceShowCorrect = true;
			}

			// Example: total "10" with 3 incorrect entries gives correctCount "7", shown later as
			// 7/10.
			if (incorrectQuizzes != null && incorrectQuizzes.size() > 0)
				correctCount = String.valueOf(Integer.parseInt(totalCount) - incorrectQuizzes.size());

			category = intent.getStringExtra("category");

			// The inner try means a failure while reading course data still lets populateScore and
			// the submit check below run.
			try {
				if (category.equalsIgnoreCase("training") || category.equalsIgnoreCase("QuestionBank")) {
					courses = intent.getParcelableArrayListExtra("course");
					position = intent.getIntExtra("position", -1);
					if (!forceShowCorrect) {
						forceShowCorrect = isAttemptsExhausted();
					}
					// The footer appears only when a later course exists: with 3 courses, position
					// 1 passes (3 > 2) and position 2 does not.
					if (courses != null && courses.size() > 0 && position != -1 && courses.size() > (position + 1)) {
						footerText.setVisibility(View.VISIBLE);
						if (category.equalsIgnoreCase("QuestionBank") && allCoursesAttempted()) {
							footerText.setText(getResources().getString(R.string.done));
						}
					}
				}
			} catch (Exception e) {
				Logger.log(TAG, e.toString());
			}

			showCorrectAnswer = true;
			populateScore();
			// Once every question bank of the course has been answered, offer to submit them all
			if (category.equalsIgnoreCase("QuestionBank") && allCoursesAttempted()) {
				actionButton.setText(getResources().getString(R.string.submit));
				actionButton.setTextColor(getResources().getColor(R.color.submit_text));
				actionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.submit_button_background));
				footerText.setVisibility(View.VISIBLE);
				footerText.setText(getResources().getString(R.string.done));
			}
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}
	}

	/**
	 * Reads passing points, attempt limit, attempt count and best score for the current course,
	 * each defaulting to "0" when no row matches. A limit of 0 returns true, and reaching the
	 * limit returns false. A pass also returns true, but a failed score falls through to the final
	 * true as well. Checked branch by branch, only the limit-reached case returns false; a missing
	 * row or a parse failure also ends in true.
	 */
	public boolean isQuizComplete() {
		try {
			String type = category.equalsIgnoreCase("QuestionBank") ? "questionbank" : "quiz";
			Cursor cursor = getContentResolver().query(QuizContract.CONTENT_URI, null,
					"_training_quiz_id=? AND _training_type=?", new String[]{courses.get(position).getmBroadcastID(), type}, null);
			String passingPoints = "0", attemptLimit = "0", attemptCount = "0", maxPoints = "0";
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				passingPoints = cursor.getString(cursor.getColumnIndex("_training_quiz_passing_points"));
				attemptLimit = cursor.getString(cursor.getColumnIndex("_training_quiz_attempt"));
				attemptCount = cursor.getString(cursor.getColumnIndex("_training_quiz_attempt_count"));
				maxPoints = cursor.getString(cursor.getColumnIndex("_training_quiz_score"));
			}
			if (cursor != null) {
				cursor.close();
			}
			if (Integer.parseInt(attemptLimit) == 0) {
				return true;
			} else if (Integer.parseInt(attemptCount) > 0 && Integer.parseInt(attemptCount) >= Integer.parseInt(attemptLimit)) {
				return false;
			} else if (Integer.parseInt(passingPoints) > 0 && Integer.parseInt(attemptCount) > 0) {
				if (Integer.parseInt(maxPoints) >= Integer.parseInt(passingPoints)) {
					return true;
				}
			} else if (Integer.parseInt(passingPoints) == 0 && Integer.parseInt(attemptCount) > 0) {
				return true;
			}
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}
		return true;
	}

	/**
	 * Same decision table and lowercase type as isQuizComplete. This one shows a toast when the
	 * attempt limit is reached.
	 */
	public final boolean canAttemptCourse(int position) {
		try {
			String type = category.equalsIgnoreCase("QuestionBank") ? "questionbank" : "quiz";
			Cursor cursor = getContentResolver().query(QuizContract.CONTENT_URI, null,
					"_training_quiz_id=? AND _training_type=?", new String[]{courses.get(position).getmBroadcastID(), type}, null);
			String passingPoints = "0", attemptLimit = "0", attemptCount = "0", maxPoints = "0";
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				passingPoints = cursor.getString(cursor.getColumnIndex("_training_quiz_passing_points"));
				attemptLimit = cursor.getString(cursor.getColumnIndex("_training_quiz_attempt"));
				attemptCount = cursor.getString(cursor.getColumnIndex("_training_quiz_attempt_count"));
				maxPoints = cursor.getString(cursor.getColumnIndex("_training_quiz_score"));
			}
			if (cursor != null) {
				cursor.close();
			}
			if (Integer.parseInt(attemptLimit) == 0) {
				return true;
			} else if (Integer.parseInt(attemptCount) > 0 && Integer.parseInt(attemptCount) >= Integer.parseInt(attemptLimit)) {
				// Example: count 3 against limit 3 shows this message and returns false, so
				// startQuiz launches nothing.
				ActivityUtils.showMessage(this,"You already attempted " + attemptCount + " from Attempt Limit " + attemptLimit);
				return false;
			} else if (Integer.parseInt(passingPoints) > 0 && Integer.parseInt(attemptCount) > 0) {
				if (Integer.parseInt(maxPoints) >= Integer.parseInt(passingPoints)) {
					return true;
				}
			} else if (Integer.parseInt(passingPoints) == 0 && Integer.parseInt(attemptCount) > 0) {
				return true;
			}
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}
		return true;
	}

	public final void populateScore() {

		try {

			if (!TextUtils.isEmpty(points)) {
				// Shown as points/totalPoints, for example 8/10; the line stays unchanged when
				// points is empty.
				pointsText.setText(points + "/" + totalPoints);
			}
			if (!TextUtils.isEmpty(timeTaken)) {
				// timeTaken must parse as a long; the formatted text is split on spaces, the first
				// token going to the date view and the second to the time view. Fewer than two
				// tokens throws, and the catch then skips the button label below.
				String date[] = CommonUtils.formatDateTime(Long.parseLong(timeTaken)).split(" ");
				dateText.setText(date[0]);
				timeText.setText(date[1]);
			}

			if (incorrectQuizzes != null && incorrectQuizzes.size() > 0) {
				countText.setText(correctCount + "/" + totalCount);
			} else {
				countText.setText(totalCount + "/" + totalCount);
			}

			// Because showCorrectAnswer is already true, the pager stays visible exactly when
			// there are incorrect questions to review; both branches hide the previous button and
			// the hint.
			if (incorrectQuizzes != null && incorrectQuizzes.size() > 0 && (showCorrectAnswer || forceShowCorrect)) {
				hintText.setVisibility(View.GONE);
				previousButton.setVisibility(View.GONE);
			} else {
				pager.setVisibility(View.GONE);
				previousButton.setVisibility(View.GONE);
				hintText.setVisibility(View.GONE);
			}
			// For training and question banks, the label is Finish when hasPassedQuiz reports the
			// attempt limit reached and Retry otherwise; other categories always get Finish.
			if (isQuizComplete()) {
				if (category.equalsIgnoreCase("training") || category.equalsIgnoreCase("QuestionBank")) {
					if (hasPassedQuiz()) {
						actionButton.setText(getResources().getString(R.string.finish));
					} else {
						actionButton.setText(getResources().getString(R.string.retry));
					}
				} else {
					actionButton.setText(getResources().getString(R.string.finish));
				}

			} else {
				// Footer visibility was set in readIntentExtras only when another course follows,
				// so training then offers Next Course.
				if (footerText.getVisibility() == View.VISIBLE) {
					if (category.equalsIgnoreCase("training")) {
						actionButton.setText(getResources().getString(R.string.next_course));
					} else {
						actionButton.setText(getResources().getString(R.string.finish));
					}
				} else {
					actionButton.setText(getResources().getString(R.string.finish));
				}
			}
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}
	}

	public final void setPagerItem(int i) {
		// ViewPager clamps the index to its page range, so stepping before the first or past the
		// last page stays in range.
		pager.setCurrentItem(i, true);
	}

	public final void styleButtons() {
		try {
			applyButtonStyle(actionButton);
			applyButtonStyle(previousButton);
		} catch (Exception e) {
			Log.i(TAG, e.toString());
		}
	}

	@Override
	public void onBackPressed() {
		// The base call finishes this screen; when it was opened from a notification, the
		// assessment list is started so back leads there.
		super.onBackPressed();
		if (fromNotification) {
			Intent intent = new Intent(this, AssessmentRecyclerActivity.class);
			intent.putExtra("category", category);
			intent.putExtra("isFromNotification",true);
			startActivity(intent);
		}
		else {
			ActivityUtils.animateExit(QuizScoreActivityCroma.this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {

			// Screen name reported on every resume; failures are only logged.
			ScreenTracker.trackScreen("Quiz Score Activity Old", this);
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}
	}

	public final void setClickListeners(){
		try {
			actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try
					{
						// The label text chooses the action, so the strings set in populateScore
						// and readIntentExtras must match these resources exactly, ignoring case.
						if (actionButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.next)))
						{
							setPagerItem(pager.getCurrentItem()+1);
						}
						else if (actionButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.done)))
						{
							finish();
							ActivityUtils.animateExit(QuizScoreActivityCroma.this);
							if (fromNotification)
							{
								Intent launcherIntent = new Intent(QuizScoreActivityCroma.this, MotherActivity.class);
								launcherIntent.putExtra("category", getTabIndex("Course"));
								startActivity(launcherIntent);
							}
						}
						else if (actionButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.next_course)))
						{
							// Next Course reuses the footer's click handler so both share one
							// path.
							footerText.performClick();
						}
						else if (actionButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.retry)))
						{
							try {
								// Retry blanks the stored answers of the current question bank and
								// refetches it; a successful fetch opens the quiz again through
								// startQuiz.
								if (category.equalsIgnoreCase("QuestionBank") && position != -1 && courses != null && courses.size() > 0) {
									clearOldAnswers(courses.get(position).getmBroadcastID());
									fetchBroadcastDetails(position);
								}
							} catch (Exception e) {
								Logger.log(TAG, e.toString());
							}
						}
						else if (actionButton.getText().toString().equalsIgnoreCase(getResources().getString(R.string.submit)))
						{
							// The Submit label is set only once allCoursesAttempted reports every
							// course answered.
							submitAnswers();
						}
					}
					catch (Exception e) {
						Logger.log(TAG, e.toString());
					}
				}
			});

			previousButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setPagerItem(pager.getCurrentItem()-1);
				}
			});

			footerText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try
					{
						// The footer text is set from the done resource when all question banks
						// are answered; a DONE label closes the screen instead of advancing.
						if (footerText.getText().toString().equalsIgnoreCase("DONE")) {
							finish();
							ActivityUtils.animateExit(QuizScoreActivityCroma.this);
						} else {
							if (category.equalsIgnoreCase("QuestionBank") && position != -1 && courses != null && courses.size() > 0) {
								// Example: with 3 courses, position 0 fetches course 1, while
								// position 2 has no successor and closes the screen.
								if (courses.size() > (position + 1)) {
									fetchBroadcastDetails(position + 1);
								} else {
									finish();
									ActivityUtils.animateExit(QuizScoreActivityCroma.this);
								}
							}
						}

					}
					catch (Exception e) {
						Logger.log(TAG, e.toString());
					}
				}
			});

			backButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					ActivityUtils.animateExit(QuizScoreActivityCroma.this);
					if (fromNotification) {
						// Same return path as onBackPressed, but finish is called explicitly
						// first.
						Intent intent = new Intent(QuizScoreActivityCroma.this, AssessmentRecyclerActivity.class);
						intent.putExtra("category", category);
						intent.putExtra("isFromNotification",true);
						startActivity(intent);
					}
				}
			});
		}
		catch (Exception e){
			Logger.log(TAG,e.toString());
		}
	}

	/**
	 * True only when the attempt count is positive, at least the limit, and the limit is positive.
	 * For example, limit 2 with count 2 gives true, while limit 0 gives false whatever the count.
	 * The passing-points and score columns are read but do not affect the result.
	 */
	public boolean hasPassedQuiz() {
		try {
			String type = category.equalsIgnoreCase("QuestionBank") ? "questionbank" : "quiz";
			Cursor cursor = getContentResolver().query(QuizContract.CONTENT_URI, null,
					"_training_quiz_id=? AND _training_type=?", new String[]{courses.get(position).getmBroadcastID(), type}, null);
			String attemptLimit = "0", attemptCount = "0";
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				cursor.getString(cursor.getColumnIndex("_training_quiz_passing_points"));
				attemptLimit = cursor.getString(cursor.getColumnIndex("_training_quiz_attempt"));
				attemptCount = cursor.getString(cursor.getColumnIndex("_training_quiz_attempt_count"));
				cursor.getString(cursor.getColumnIndex("_training_quiz_score"));
			}
			if (cursor != null) {
				cursor.close();
			}
			if (Integer.parseInt(attemptCount) > 0 && Integer.parseInt(attemptCount) >= Integer.parseInt(attemptLimit)
					&& Integer.parseInt(attemptLimit) > 0) {
				return true;
			}
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}
		return false;
	}

	/**
	 * Always queries the "quiz" type whatever the category, and needs the count to equal the limit
	 * exactly: limit 3 with count 3 gives true, count 2 gives false.
	 */
	public boolean isAttemptsExhausted() {
		try {
			String type = "quiz";
			Cursor cursor = getContentResolver().query(QuizContract.CONTENT_URI, null,
					"_training_quiz_id=? AND _training_type=?", new String[]{courses.get(position).getmBroadcastID(), type}, null);
			String attemptLimit = "0", attemptCount = "0";
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				attemptLimit = cursor.getString(cursor.getColumnIndex("_training_quiz_attempt"));
				attemptCount = cursor.getString(cursor.getColumnIndex("_training_quiz_attempt_count"));
			}
			if (cursor != null) {
				cursor.close();
			}
			if (Integer.parseInt(attemptCount) > 0 && Integer.parseInt(attemptCount) == Integer.parseInt(attemptLimit)) {
				return true;
			}
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}
		return false;
	}

	/**
	 * Hides the content and shows the wheel until the response arrives. The request path uses the
	 * course at the field position, while the parameter only picks which course startQuiz opens
	 * afterwards; -1 refreshes the data without opening a quiz.
	 */
	public final void fetchBroadcastDetails(int position) {
		try {
			if (CommonUtils.isNetworkAvailable()) {
				contentLayout.setVisibility(View.GONE);
				progressWheel.setVisibility(View.VISIBLE);
				String url = "https://portal.example/api/broadcast/" + CommonUtils.getModuleId("QuestionBank") + "/" + courses.get(this.position).getmAssessmentId() + "/" + ApplicationLoader.getInstance().getPreferenceStore().getUserId();
				ApiRequestTask task = new ApiRequestTask(this, false, getResources().getString(R.string.loading), null, url, 0, TAG);
				if (ActivityUtils.supportsParallelExecution()) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
				} else {
					task.execute();
				}

				task.setOnResponseListener(new ApiRequestTask.OnResponseListener() {
					@Override
					public void onResponse(String response) {
						try {
							contentLayout.setVisibility(View.VISIBLE);
							progressWheel.setVisibility(View.GONE);
							if (CommonUtils.isValidResponse(response)) {
								JSONObject obj = new JSONObject(response);
								JSONArray data = obj.getJSONArray("data");
								// Only the first element of the data array is stored before the
								// quiz is launched.
								DataSaver.saveBroadcast(data.getJSONObject(0), false, true);
								if (position != -1) {
									startQuiz(11, position);
								}
							}
							// Any error message from the server is shown and the screen closes,
							// whether or not the data was valid.
							if (!TextUtils.isEmpty(CommonUtils.getErrorMessage(response))) {
								ActivityUtils.showMessage(QuizScoreActivityCroma.this, CommonUtils.getErrorMessage(response));
								finish();
							}
						} catch (Exception e) {
							Logger.log(TAG, e.toString());
						}
					}
				});
			} else if (!CommonUtils.isNetworkAvailable()) {
				final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
				builder.content("Please enable internet connection and press retry");
				builder.contentColor(CommonUtils.getAccentColor());
				builder.positiveText("RETRY");
				builder.positiveColor(CommonUtils.getAccentColor());
				builder.negativeText("CANCEL");
				builder.negativeColor(CommonUtils.getAccentColor());
				// The dialog cannot be dismissed by touch, so the user must choose: retry repeats
				// the fetch with the same position, and cancel closes the screen.
				builder.cancelable(false);
				builder.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog customDialog) {
						fetchBroadcastDetails(position);
						customDialog.dismiss();
					}

					@Override
					public void onNegative(MaterialDialog d) {
						super.onNegative(d);
						finish();
					}
				});

				builder.show();
			}
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}
	}

	public final void startQuiz(int moduleId, int position) {
		try {
			Intent intent = null;
			// 11 is the only module handled; any other value leaves intent null and nothing is
			// started.
			if (moduleId == 11 && canAttemptCourse(position)) {
				intent = new Intent(QuizScoreActivityCroma.this, QuizActivityCroma.class);
				intent.putExtra("category", "questionbank");
				intent.putExtra("id", courses.get(position).getmBroadcastID());
				intent.putExtra("moduleId", courses.get(position).getmModuleID());
			}

			if (intent != null) {
				intent.putParcelableArrayListExtra("course", courses);
				intent.putExtra("position", position);
				// This put replaces the lowercase category set above, so the quiz screen receives
				// "QuestionBank".
				intent.putExtra("category", "QuestionBank");
				startActivity(intent);
				ActivityUtils.animateEnter(QuizScoreActivityCroma.this);
				// The score screen finishes after launching, so it is not left beneath the new
				// quiz.
				finish();
			}
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}
	}

	public final void setupMenu() {
		try {
			MenuHelper.getInstance(this).setupToolbar(QuizScoreActivityCroma.this, QuizScoreActivityCroma.this, toolbar);
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home item repeats the back button's handling, including the return to the
			// assessment list after a notification.
			case android.R.id.home:
				finish();
				ActivityUtils.animateExit(QuizScoreActivityCroma.this);
				if (fromNotification) {
					Intent intent = new Intent(QuizScoreActivityCroma.this, AssessmentRecyclerActivity.class);
					intent.putExtra("category", category);
					intent.putExtra("isFromNotification",true);
					startActivity(intent);
				}
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Counts courses that have at least one stored answer, converts the count to a percentage
	 * rounded half-up, strips the decimal part and compares the result with "100". Example: 2 of 3
	 * gives 66.67, rounded to 67, so false; 3 of 3 gives 100.0, read as "100", so true. An empty
	 * course list divides 0 by 0, and BigDecimal rejects the NaN, so the method returns false.
	 */
	public final boolean allCoursesAttempted() {
		try {
			float count = 0.0f;
			for (int i = 0; i < courses.size(); i++) {
				Cursor cursor = getContentResolver().query(AssessmentAnswerContract.CONTENT_URI, null,
						"_assessment_broadcast_id=?", new String[]{courses.get(i).getmBroadcastID()}, null);
				if (cursor != null && cursor.getCount() > 0) {
					count = count + 1.0f;
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			float value = (count / courses.size()) * 100f;
			BigDecimal bd = BigDecimal.valueOf(value);
			bd =  bd.setScale(0, BigDecimal.ROUND_HALF_UP);
			String percentageCompletion = String.valueOf(bd.floatValue());
			String finalResult = percentageCompletion.contains(".") ? percentageCompletion.substring(0, percentageCompletion.lastIndexOf(".")) : percentageCompletion;
			if (finalResult.equalsIgnoreCase("100")) {
				return true;
			}
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}
		return false;
	}

	public final JSONArray getAnswersJson() {
		try {
			ArrayList<String> list = new ArrayList<>();
			if (courses != null && courses.size() > 0)  {
				for (int i = 0; i < courses.size(); i++) {
					// Sorted newest first, so only the latest answer JSON of each course is
					// collected; courses with no answers are skipped.
					Cursor assessmentCursor = getContentResolver().query(AssessmentAnswerContract.CONTENT_URI, null, "_assessment_broadcast_id=?", new String[]{courses.get(i).getmBroadcastID()}, "_assessment_timestamp DESC");
					if (assessmentCursor != null && assessmentCursor.getCount() > 0) {
						assessmentCursor.moveToFirst();
						list.add(assessmentCursor.getString(assessmentCursor.getColumnIndex("_assessment_json")));
					}
					if (assessmentCursor != null) {
						assessmentCursor.close();
					}
				}
			}

			// Returns null when no course has answers; the result is used as the request body in
			// submitAnswers.
			if (list.size() > 0) {
				return ApiRequestBodies.buildJsonArrayFromStrings(list);
			}
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}
		return null;
	}

	public final void submitAnswers() {
		try {
			if(CommonUtils.isNetworkAvailable()) {
				final JSONArray answers = getAnswersJson();
				// The answer array is captured once here and also stored in the local attempt
				// history after a successful response.
				ApiRequestTask task = new ApiRequestTask(this, true, getResources().getString(R.string.submitting), answers, "https://portal.example/api/question/answers/bulk", 1, TAG, true);
				if (ActivityUtils.supportsParallelExecution())
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
				else
					task.execute();

				task.setOnResponseListener(new ApiRequestTask.OnResponseListener() {
					@Override
					public void onResponse(String response) {
						try {
							if (CommonUtils.isValidResponse(response)) {
								ActivityUtils.handleResponse(QuizScoreActivityCroma.this, QuizScoreActivityCroma.this, CommonUtils.getResponseData(response), false, true);
								// saveAssessmentAnswers reads the attempt count before
								// saveAttemptCount raises it, so both use the same next number.
								// For example, stored count 2 gives an attempt row numbered 3, and
								// the count then becomes 3.
								saveAssessmentAnswers(answers.toString());
								// Stored answers are removed by the first course's assessment id
								// after submission, so allCoursesAttempted starts from empty for
								// the next round.
								getContentResolver().delete(AssessmentAnswerContract.CONTENT_URI, "_assessment_id=?", new String[]{courses.get(0).getmAssessmentId()});
								// Position -1 refreshes the broadcast data without opening a quiz.
								fetchBroadcastDetails(-1);
								saveAttemptCount();
							}
							if (!TextUtils.isEmpty(CommonUtils.getErrorMessage(response))) {
								ActivityUtils.showMessage(QuizScoreActivityCroma.this, CommonUtils.getErrorMessage(response));
							}
						} catch (Exception e) {
							Logger.log(TAG, e.toString());
						}
					}
				});
			} else {
				ActivityUtils.showMessage(this, getResources().getString(R.string.no_internet_connection));
			}
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}
	}

	/**
	 * Blanks the answer columns instead of deleting the row, so attempt counts and scores in that
	 * row are kept. The type matched here is the stored lowercase "questionbank".
	 */
	public final void clearOldAnswers(String broadcastId) {
		try {
			Logger.log(TAG, "clearOldAnswers for " + broadcastId);
			ContentValues values = new ContentValues();
			values.put("_training_quiz_answer_id", "");
			values.put("_training_quiz_answer", "");
			getContentResolver().update(QuizContract.CONTENT_URI, values, "_training_quiz_id=? AND _training_type=?", new String[]{broadcastId, "questionbank"});
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
	}

	public final void saveAttemptCount() {
		// The first course's assessment id stands for the whole list here, as in getAttemptCount
		// and saveAssessmentAnswers.
		int count = getAttemptCount();
		count = count + 1;
		String value = String.valueOf(count);
		try {
			// Attempt and read events are both reported with the new count as their value.
			AnalyticsTracker.trackNotification(courses.get(0).getmAssessmentId(), category, Actions.getInstance().getAttempt(), value);
			AnalyticsTracker.trackNotification(courses.get(0).getmAssessmentId(), category, Actions.getInstance().getRead(), value);
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}
		try {
			ContentValues values = new ContentValues();
			// Marks the assessment read and stores the raised count in the same update.
			values.put("_assessment_is_read", "true");
			values.put("_assessment_attempt_count", value);
			getContentResolver().update(AssessmentContract.CONTENT_URI, values, "_assessment_id=?", new String[]{courses.get(0).getmAssessmentId()});
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}
	}

	public final void saveAssessmentAnswers(String json) {
		try {
			int attemptCount = getAttemptCount();
			ContentValues values = new ContentValues();
			// The attempt number is one above the stored count, matching the value
			// saveAttemptCount writes afterwards.
			values.put("_assessment_attempt", String.valueOf(attemptCount + 1));
			values.put("_assessment_id", courses.get(0).getmAssessmentId());
			// Wall-clock milliseconds give each stored attempt its time of submission.
			values.put("_assessment_timestamp", String.valueOf(System.currentTimeMillis()));
			values.put("_assessment_json", json);
			values.put("_assessment_module_id", Integer.valueOf(CommonUtils.getModuleId("QuestionBank")));
			getContentResolver().insert(AssessmentAttemptContract.CONTENT_URI, values);
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}
	}

	public final int getAttemptCount() {
		// Stays 0 when no assessment row exists or the stored value fails to parse.
		int count = 0;
		try {
			Cursor cursor = getContentResolver().query(AssessmentContract.CONTENT_URI, null, "_assessment_id=?", new String[]{courses.get(0).getmAssessmentId()}, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_assessment_attempt_count")));
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			Logger.log(TAG, e.toString());
		}
		return count;
	}
}
