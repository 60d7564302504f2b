/*
 * Feeds a fragment pager one page per question, choosing the fragment kind from each question's
 * feedback type. Every page receives its index, the quiz and training types and its own question.
 * The question list is held as given, not copied, so changes to it show only after the pager is
 * told that the data changed.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.application.beans.FeedbackPagerInfo;

import java.util.ArrayList;

/**
 * The quiz's question pages: a rating question gets the rating page, a question with options
 * ("radio", "checkbox") the choice page that lists them.
 */
public class FeedbackPagerAdapter extends FragmentStatePagerAdapter {

    public final String type, trainingType;
    public final ArrayList<FeedbackPagerInfo> questions;

    public FeedbackPagerAdapter(FragmentManager manager, String type, String trainingType, ArrayList<FeedbackPagerInfo> questions) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.type = type;
        this.trainingType = trainingType;
        this.questions = questions;
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Fragment getItem(int position) {
        FeedbackPagerInfo question = questions.get(position);
        // Calling equalsIgnoreCase on the literal makes "Rating" match and lets a null type fall
        // through to the choice page.
        if ("rating".equalsIgnoreCase(question.getmFeedbackType())) {
            return FeedbackFragment.newInstance(position, type, trainingType, question);
        }
        return QuizQuestionFragment.newInstance(position, type, trainingType, question);
    }
}
