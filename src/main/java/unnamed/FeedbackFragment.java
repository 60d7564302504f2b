/*
 * Shows one rating question inside a pager. onCreate restores the feedback item and type strings
 * from the arguments, and onCreateView collects eleven option views indexed 0 to 10. For training
 * or QuestionBank types, onResume loads the question row from the quiz content provider and shows
 * options 0 through the row's max score. It then wires clicks on those options and styles the
 * question text. A click saves the option index as the answer, to the quiz table or, for mobcast,
 * the mobcast feedback table, and highlights every option up to and including it. Most steps catch
 * and log their own exceptions, so a failure leaves the screen partly filled instead of crashing.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.application.R;
import com.application.beans.FeedbackPagerInfo;
import com.application.utils.ApplicationLoader;

import java.util.ArrayList;

public class FeedbackFragment extends Fragment {

    public static final String TAG = FeedbackFragment.class.getSimpleName();
    public AppCompatTextView questionView;
    /**
     * Answer read from the quiz row; an empty value means no option is chosen.
     */
    public String answer;
    /**
     * Supplies the feedback id and question id used in every selection.
     */
    public FeedbackPagerInfo feedbackInfo;
    public ArrayList<AppCompatTextView> optionViews = new ArrayList<>();
    public String questionText;
    /**
     * Kept as the raw string from _training_max and parsed in each loop. Example: "5" makes
     * options 0 to 5 visible and clickable.
     */
    public String maxScore;
    public Drawable unselectedBackground, selectedBackground;
    public int selectedColor, unselectedColor;
    /**
     * feedbackType is compared case-insensitively to pick the table; it is null when the arguments
     * lack "type", and the resulting exception is caught in onResume.
     */
    public String feedbackType, trainingType;

    /**
     * type selects training/QuestionBank or mobcast handling; trainingType fills the _training_type
     * selection argument.
     */
    public static FeedbackFragment newInstance(int position, String type, String trainingType,
                                               FeedbackPagerInfo feedback) {
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.feedbackInfo = feedback;
        fragment.feedbackType = type;

        fragment.trainingType = trainingType;
        // Kept in the arguments too, from which a fragment that the system recreates reads them.
        Bundle arguments = new Bundle();
        arguments.putSerializable("feedback", feedback);
        arguments.putString("type", type);
        arguments.putString("trainingType", trainingType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes creation through newInstance; without arguments, getArguments() returns null and
        // this line throws.
        feedbackInfo = (FeedbackPagerInfo) getArguments().getSerializable("feedback");
        feedbackType = getArguments().getString("type");
        trainingType = getArguments().getString("trainingType");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            //set question
            if (feedbackType.equalsIgnoreCase("training") || feedbackType.equalsIgnoreCase("QuestionBank")) {
                loadTrainingQuestion();
            } else if (feedbackType.equalsIgnoreCase("mobcast")) {
            }
            attachOptionListeners();
            bindHeader();

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    public final void bindHeader() {
        try {
            MenuHelper.applyStyle(questionView, ApplicationLoader.getInstance().getPreferenceStore().getTextStyle(), getActivity());
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    public final void loadTrainingQuestion() {
        try {
            // The three placeholders take, in order, the feedback id, the question id and
            // trainingType.
            String selection = "_training_quiz_id=? AND _training_quiz_queid=? AND _training_type=?";

            Cursor cursor = getActivity().getContentResolver().
                    query(QuizContract.CONTENT_URI, null, selection,
                            new String[]{feedbackInfo.getmFeedbackId(), feedbackInfo.getmFeedbackQId(), trainingType}, null);

            // Only the first row is read. With no row, the fields keep their previous values; on a
            // first load maxScore is null, so parseInt in showOptions throws and the exception is
            // logged.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                questionText = cursor.getString(cursor.getColumnIndex("_training_quiz_question"));
                maxScore = cursor.getString(cursor.getColumnIndex("_training_max"));
                String minScore = cursor.getString(cursor.getColumnIndex("_training_min"));
                answer = cursor.getString(cursor.getColumnIndex("_training_quiz_answer"));

            }

            // Closed before showOptions, whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
            showOptions();
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }

    }


    public final void saveAnswer(int position) {
        try {
            String saveValue = String.valueOf(position);
            ContentValues args = new ContentValues();
            if (feedbackType.equalsIgnoreCase("training") || feedbackType.equalsIgnoreCase("QuestionBank")) {

                // Option 0 is stored as an empty answer, which showOptions treats as no selection.
                // Example: clicking option 3 stores "3", and clicking option 0 stores "".
                if (saveValue.equalsIgnoreCase("0")) {
                    args.put("_training_quiz_answer", "");
                } else {
                    args.put("_training_quiz_answer", saveValue);
                }

                // Each save in the quiz table also resets the answer id to "0".
                args.put("_training_quiz_answer_id", "0");

                // Uses the same three-key selection as loadTrainingQuestion, so it updates the row
                // that was read.
                getActivity().getContentResolver().update(QuizContract.CONTENT_URI,
                        args, "_training_quiz_id=? AND _training_quiz_queid=? AND _training_type=?",
                        new String[]{feedbackInfo.getmFeedbackId(), feedbackInfo.getmFeedbackQId(), trainingType});
            } else if (feedbackType.equalsIgnoreCase("mobcast")) {

                if (saveValue.equalsIgnoreCase("0")) {
                    args.put("_mobcast_feedback_answer", "");
                } else {
                    args.put("_mobcast_feedback_answer", saveValue);
                }

                // Mobcast rows are matched by feedback id and question id only; trainingType is
                // not used.
                getActivity().getContentResolver().update(MobcastFeedbackContract.CONTENT_URI,
                        args, "_mobcast_feedback_id=? AND _mobcast_feedback_queid=?",
                        new String[]{feedbackInfo.getmFeedbackId(), feedbackInfo.getmFeedbackQId()});
            }

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    public final void attachOptionListeners() {
        try {
            // Runs maxScore + 1 times over the eleven views. A maxScore above 10 throws
            // IndexOutOfBoundsException at index 11, after listeners 0 to 10 are attached, and the
            // exception is logged.
            for (int i = 0; i < Integer.parseInt(maxScore) + 1; i++) {

                // A final copy, so each listener keeps its own index.
                final int position = i;

                optionViews.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The answer is saved before the highlight is redrawn.
                        saveAnswer(position);
                        highlightOptions(position);
                    }
                });
            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }

    public final void showOptions() {
        try {
            questionView.setText(questionText);

            for (int i = 0; i < Integer.parseInt(maxScore) + 1; i++) {

                optionViews.get(i).setVisibility(View.VISIBLE);

            }


            if (!TextUtils.isEmpty(answer)) {
                int pos = Integer.parseInt(answer);

                // A stored "0" is ignored as well as an empty answer. Example: "4" highlights
                // options 0 to 4.
                if (pos > 0) {
                    highlightOptions(Integer.parseInt(answer));
                }
            }

        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }
    }


    public final void highlightOptions(int pos) {

        try {
            for (int i = 0; i < Integer.parseInt(maxScore) + 1; i++) {

                // Fills every option up to pos, making a bar. Example: pos 2 with maxScore 4
                // selects 0, 1 and 2, and leaves 3 and 4 unselected.
                if (i <= pos) {
                    optionViews.get(i).setTextColor(selectedColor);
                    optionViews.get(i).setBackgroundDrawable(selectedBackground);
                } else {
                    optionViews.get(i).setTextColor(unselectedColor);
                    optionViews.get(i).setBackgroundDrawable(unselectedBackground);
                }

            }
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container attaches the returned view
        // itself.
        View rootView = inflater.inflate(R.layout.fragment_evaluation_pager_item, container, false);
        try {
            questionView = rootView.findViewById(R.id.question_tv);

            // The order of these adds sets each view's index, and the loops treat that index as
            // the score saved on click. A view created again replaces the old views.
            optionViews.clear();
            optionViews.add(rootView.findViewById(R.id.option_0_tv));
            optionViews.add(rootView.findViewById(R.id.option_1_tv));
            optionViews.add(rootView.findViewById(R.id.option_2_tv));
            optionViews.add(rootView.findViewById(R.id.option_3_tv));
            optionViews.add(rootView.findViewById(R.id.option_4_tv));
            optionViews.add(rootView.findViewById(R.id.option_5_tv));
            optionViews.add(rootView.findViewById(R.id.option_6_tv));
            optionViews.add(rootView.findViewById(R.id.option_7_tv));
            optionViews.add(rootView.findViewById(R.id.option_8_tv));
            optionViews.add(rootView.findViewById(R.id.option_9_tv));
            optionViews.add(rootView.findViewById(R.id.option_10_tv));

            selectedColor = getActivity().getResources().getColor(R.color.white_eight_100);
            unselectedColor = getActivity().getResources().getColor(R.color.black);

            unselectedBackground = getActivity().getResources().getDrawable(R.drawable.ic_shape_option);
            selectedBackground = getActivity().getResources().getDrawable(R.drawable.ic_shape_option_selected);
        } catch (Exception e) {
            Logger.error(TAG, e.toString());
        }


        return rootView;
    }


}
