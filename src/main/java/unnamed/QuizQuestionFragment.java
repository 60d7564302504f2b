/*
 * Shows one multiple-choice quiz question as a list of radio-button options and keeps its single
 * chosen answer in a content provider. newInstance puts the pager info, content type and module
 * type into the arguments, onCreate reads them back, and onCreateView builds the list. On each
 * resume, for the "training" or "QuestionBank" types, loadAnswers reads the question row and its
 * option rows, checks the saved answer and passes the list to updateView. The fragment and
 * OptionAdapter share the options list; a click in the adapter rewrites the checked flags,
 * schedules a redraw and writes the chosen answer back to the question row.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.application.R;
import com.application.beans.CheckBoxOption;
import com.application.beans.FeedbackPagerInfo;
import com.application.ui.view.ObservableRecyclerView;
import com.application.utils.ApplicationLoader;

import java.util.ArrayList;

public class QuizQuestionFragment extends Fragment {
    public static final String logTag = QuizQuestionFragment.class.getSimpleName();
    public FeedbackPagerInfo pagerInfo;
    public AppCompatTextView questionText;
    public ObservableRecyclerView recyclerView;
    public ArrayList<CheckBoxOption> options;
    public OptionAdapter adapter;
    public String questionTitle, contentType, trainingType;
    public GridLayoutManager layoutManager;

    /**
     * These values are set on fields and kept in the arguments, from which a fragment that the
     * system recreates reads them back.
     */
    public static QuizQuestionFragment newInstance(int pageIndex, String type, String moduleType, FeedbackPagerInfo pagerInfo) {
        QuizQuestionFragment fragment = new QuizQuestionFragment();
        fragment.pagerInfo = pagerInfo;
        fragment.contentType = type;
        fragment.trainingType = moduleType;
        Bundle arguments = new Bundle();
        arguments.putSerializable("pagerInfo", pagerInfo);
        arguments.putString("type", type);
        arguments.putString("moduleType", moduleType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the values back from the arguments, so a fragment that the system recreates
        // without newInstance still gets them; getArguments is only non-null when the fragment was
        // built through newInstance.
        pagerInfo = (FeedbackPagerInfo) getArguments().getSerializable("pagerInfo");
        contentType = getArguments().getString("type");
        trainingType = getArguments().getString("moduleType");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A null contentType throws here; the catch below logs it, and neither loadAnswers nor
            // bindQuestionText runs.
            if (contentType.equalsIgnoreCase("training") || contentType.equalsIgnoreCase("QuestionBank")) {
                loadAnswers();
            } else if (contentType.equalsIgnoreCase("mobcast")) {
                // nothing is loaded for this type
            }
            // Runs after loadAnswers, whose updateView has already set questionTitle as plain
            // text, so the HTML from the preference store is what stays in questionText.
            bindQuestionText();
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_mcq, container, false);
        try {
            questionText = view.findViewById(R.id.questionText);
            recyclerView = view.findViewById(R.id.recyclerView);
            NestedScrollView scrollView = view.findViewById(R.id.scrollView);
            // With a span count of 1 the grid lays out the options as a single column.
            layoutManager = new GridLayoutManager(getActivity(), 1);
            recyclerView.setLayoutManager(layoutManager);
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
        return view;

    }

    public final void bindQuestionText() {
        try {
            // The text comes from the shared preference store, not from the question row, so every
            // page that reaches this line shows the same stored HTML.
            MenuHelper.setHtmlText(questionText, ApplicationLoader.getInstance().getPreferenceStore().getHtmlText(), getActivity());
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    /**
     * Runs two queries: one for the question row, matched by quiz id, question id and training
     * type, and one for the option rows of that question id and training type; it then marks the
     * stored answer and refreshes the view.
     */
    public final void loadAnswers() {
        String feedbackAnswer = null;
        try {
            Cursor question = getActivity().getContentResolver().query(QuizContract.CONTENT_URI, null, "_training_quiz_id=? AND _training_quiz_queid=? AND _training_type=?", new String[]{pagerInfo.getmFeedbackId(), pagerInfo.getmFeedbackQId(), trainingType}, null);
            if (question != null && question.getCount() > 0) {
                // Only the first matching row is read. When no row matches, questionTitle keeps
                // its earlier value (null on the first load) and feedbackAnswer stays null, so no
                // option gets checked.
                question.moveToFirst();
                questionTitle = question.getString(question.getColumnIndex("_training_quiz_question"));
                feedbackAnswer = question.getString(question.getColumnIndex("_training_quiz_answer_id"));
            }
            if (question != null)
                question.close();
            // The same list object is reused, because the adapter reads options directly and keeps
            // seeing the same list after a reload.
            if (options == null) {
                options = new ArrayList<>();
            }
            // Clearing before the refill stops each resume from adding the options a second time.
            if (options != null && options.size() > 0) {
                options.clear();
            }
            Cursor option = getActivity().getContentResolver().query(QuizOptionContract.CONTENT_URI, null, "_training_option_queid=? AND _training_type=?", new String[]{pagerInfo.getmFeedbackQId(), trainingType}, null);
            if (option != null && option.getCount() > 0) {
                // Column indexes are looked up once, before the loop, rather than for every row.
                int colIndexID = option.getColumnIndex("_training_option_id");
                int colIndexValue = option.getColumnIndex("_training_option_option");

                option.moveToFirst();
                // A do-while is used because moveToFirst already placed the cursor on a row, which
                // the count check guarantees exists.
                do {
                    CheckBoxOption model = new CheckBoxOption();
                    model.setAnswerID(option.getString(colIndexID));
                    model.setTitle(option.getString(colIndexValue));
                    model.setChecked(false);
                    options.add(model);
                } while (option.moveToNext());
            }
            if (option != null)
                option.close();
            // The saved id is compared case-insensitively; for example, a stored "A7" checks the
            // option whose id is "a7". If nothing matches, every option stays unchecked.
            if (!TextUtils.isEmpty(feedbackAnswer)) {
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).getAnswerID().equalsIgnoreCase(feedbackAnswer)) {
                        options.get(i).setChecked(true);
                    }
                }
            }
            updateView();
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

    /**
     * An inner class, so it reads and writes the fragment's options, adapter, recyclerView,
     * contentType and pagerInfo directly, not through copies.
     */
    public class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final String logTag = OptionAdapter.class.getSimpleName();
        public LayoutInflater inflater;

        public OptionAdapter() {
            inflater = LayoutInflater.from(QuizQuestionFragment.this.getActivity());
        }

        @Override
        public int getItemCount() {
            // Needs options to be non-null; updateView, the only place that creates the adapter,
            // runs after loadAnswers has made the list.
            return options.size();
        }

        /**
         * Every row uses view type 0, so onCreateViewHolder always builds the same radio-button
         * layout.
         */
        public int getViewTypeForPosition(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return getViewTypeForPosition(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OptionViewHolder(inflater.inflate(R.layout.layout_checkbox_option, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof OptionViewHolder) {
                bindOption(holder, position);
            }
        }

        public final void bindOption(RecyclerView.ViewHolder rawHolder, final int position) {
            try {
                final OptionViewHolder holder = (OptionViewHolder) rawHolder;
                holder.radioButton.setText(options.get(position).getTitle());
                // Both branches are set on purpose, because a recycled holder can still be checked
                // from the row it showed before.
                if (options.get(position).isChecked()) {
                    holder.radioButton.setChecked(true);
                } else {
                    holder.radioButton.setChecked(false);
                }
                // A new listener is set on every bind, so a recycled holder reports the position
                // it now shows and not an old one.
                holder.radioButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Passes the state the click left on the button, which is read after
                            // the widget has handled the click.
                            setSelectedOption(position, holder.radioButton.isChecked());
                        } catch (Exception e) {
                            Logger.log(logTag, e.toString());
                        }
                    }
                });
            } catch (Exception e) {
                Logger.log(logTag, e.toString());
            }
        }

        public final void setSelectedOption(int index, boolean isChecked) {
            try {
                // single choice: clear every option, then apply the clicked one's state
                for (int i = 0; i < options.size(); i++) {
                    options.get(i).setChecked(false);
                }
                options.get(index).setChecked(isChecked);
                // Posted to the main-thread handler so the redraw runs after this click has been
                // handled; redrawing every row clears the buttons of options that were checked
                // before.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (adapter.getItemCount() > 0) {
                                recyclerView.getAdapter().notifyItemRangeChanged(0, adapter.getItemCount());
                            }
                        } catch (Exception e) {
                            Logger.log(logTag, e.toString());
                        }
                    }
                });
                // Only a checked result is written; an unchecked state changes the in-memory flags
                // but not the stored answer.
                if (isChecked) {
                    String feedbackAnswer = options.get(index).getAnswerID();
                    if (contentType.equalsIgnoreCase("training") || contentType.equalsIgnoreCase("QuestionBank")) {
                        // An option with an empty id blanks both stored columns instead of saving
                        // an id that cannot be matched later.
                        if (!TextUtils.isEmpty(feedbackAnswer)) {
                            ContentValues cv = new ContentValues();
                            cv.put("_training_quiz_answer_id", feedbackAnswer);
                            cv.put("_training_quiz_answer", options.get(index).getTitle());
                            Logger.log(logTag, "Answer : "+feedbackAnswer+" : "+options.get(index).getTitle());
                            Logger.log(logTag, "Answer ID : "+feedbackAnswer+" : "+pagerInfo.getmFeedbackId());
                            Logger.log(logTag, "Answer QID : "+feedbackAnswer+" : "+pagerInfo.getmFeedbackQId());
                            // Uses the same three-column selection as the question query in
                            // loadAnswers, so the next resume reads this answer back and checks
                            // its option again.
                            QuizQuestionFragment.this.getActivity().getContentResolver().update(QuizContract.CONTENT_URI, cv, "_training_quiz_id=? AND _training_quiz_queid=? AND _training_type=?", new String[]{pagerInfo.getmFeedbackId(), pagerInfo.getmFeedbackQId(), trainingType});
                        } else {
                            ContentValues cv = new ContentValues();
                            cv.put("_training_quiz_answer_id", "");
                            cv.put("_training_quiz_answer", "");
                            QuizQuestionFragment.this.getActivity().getContentResolver().update(QuizContract.CONTENT_URI, cv, "_training_quiz_id=? AND _training_quiz_queid=? AND _training_type=?", new String[]{pagerInfo.getmFeedbackId(), pagerInfo.getmFeedbackQId(), trainingType});
                        }
                    }
                }
            } catch (Exception e) {
                Logger.log(logTag, e.toString());
            }
        }

        public class OptionViewHolder extends RecyclerView.ViewHolder {
            public AppCompatRadioButton radioButton;

            public OptionViewHolder(View view) {
                super(view);
                radioButton = view.findViewById(R.id.widgetRadioButton);
            }

        }
    }

    /**
     * The first call sets the adapter on the list, which then loads every row; later calls keep
     * the same adapter and post a redraw of all rows instead.
     */
    public final void updateView() {
        try {
            questionText.setText(questionTitle);
            if (adapter == null) {
                adapter = new OptionAdapter();
                // The list's size depends on how many options the question has, so it is not
                // marked as fixed.
                recyclerView.setHasFixedSize(false);
                recyclerView.setAdapter(adapter);
            } else {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (adapter.getItemCount() > 0) {
                                recyclerView.getAdapter().notifyItemRangeChanged(0, adapter.getItemCount());
                            }
                        } catch (Exception e) {
                            Logger.log(logTag, e.toString());
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.log(logTag, e.toString());
        }
    }

}
