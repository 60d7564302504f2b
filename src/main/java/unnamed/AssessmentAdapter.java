/*
 * Binds a list of Assessment beans to item_assessment rows and forwards taps and long presses to
 * the listeners set on it, passing the row's current adapter position. As the divider's visibility
 * provider, it also decides which rows get a divider below them.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.application.R;
import com.application.beans.Assessment;
import com.application.beans.AssessmentFileInfo;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;

import java.util.ArrayList;

/**
 * The question bank list: each assessment's title, author and date, and its summary (topics,
 * time limit, attempts, points); unread ones in bold.
 */
public class AssessmentAdapter extends RecyclerView.Adapter<AssessmentAdapter.AssessmentViewHolder>
        implements FlexibleDividerDecoration.VisibilityProvider {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public final Activity activity;
    public ArrayList<Assessment> items;
    public final View emptyView;
    public final boolean showTraining;
    public OnItemClickListener clickListener;
    public OnItemLongClickListener longClickListener;

    public AssessmentAdapter(Activity activity, ArrayList<Assessment> items, View emptyView, boolean showTraining) {
        this.activity = activity;
        this.items = items;
        this.emptyView = emptyView;
        this.showTraining = showTraining;
    }

    /**
     * Only swaps the list reference; RecyclerView learns of the change only when the caller
     * follows with a notify call.
     */
    public void setItems(ArrayList<Assessment> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The last item has no divider under it.
     */
    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        return position == items.size() - 1;
    }

    @NonNull
    @Override
    public AssessmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AssessmentViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_assessment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AssessmentViewHolder holder, int position) {
        Assessment assessment = items.get(position);
        holder.title.setText(assessment.getmTitle());
        // Read rows use the normal typeface and unread rows bold. The style is set on every bind
        // because recycled holders keep the previous row's style.
        holder.title.setTypeface(null, assessment.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.by.setText(assessment.getmBy());
        // Each assessment needs at least one file info entry, and only the first one is shown. For
        // pages 3, duration 10 min, attempts 2 and questions 20, the line reads "3 | 10 min | 2
        // attempts | 20".
        AssessmentFileInfo summary = assessment.getmFileInfo().get(0);
        holder.summary.setText(summary.getmPages() + " | " + summary.getmDuration() + " | " + summary.getmAttempts()
                + " attempts | " + summary.getmQuestions());
        // Like count, then view count, each behind its own symbol and separated by three spaces.
        holder.counts.setText("\u2665 " + assessment.getmLikeCount() + "   \u25C9 " + assessment.getmViewCount());
        holder.card.setOnClickListener(view -> {
            // The position is read at tap time rather than captured at bind time, because rows can
            // move after binding; after a removal it can be RecyclerView.NO_POSITION.
            if (clickListener != null) clickListener.onItemClick(view, holder.getAdapterPosition());
        });
        holder.card.setOnLongClickListener(view -> {
            if (longClickListener != null) longClickListener.onItemLongClick(view, holder.getAdapterPosition());
            // Returning true consumes the long press, so the ordinary click listener does not also
            // fire.
            return true;
        });
    }

    public static class AssessmentViewHolder extends RecyclerView.ViewHolder {
        public final View card;
        public final TextView title, by, summary, counts;

        public AssessmentViewHolder(View view) {
            super(view);
            card = view.findViewById(R.id.title_label);
            title = view.findViewById(R.id.assessment_item_title);
            by = view.findViewById(R.id.assessment_item_by);
            summary = view.findViewById(R.id.assessment_item_summary);
            counts = view.findViewById(R.id.assessment_item_counts);
        }
    }
}
