/*
 * Binds CourseCompletion rows into a RecyclerView and derives the status text and colour from the
 * status string and the mode given at construction. Clicks go to the listener with the position at
 * tap time and the whole list, so the caller decides what a tap does.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.application.R;
import com.application.beans.CourseCompletion;

import java.util.ArrayList;

/**
 * The manager dashboard's broadcasts: title, date sent and status in its colour. In Team mode a
 * pending row says that a tap sends a reminder.
 */
public class CourseCompletionAdapter extends RecyclerView.Adapter<CourseCompletionAdapter.RowViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position, ArrayList<CourseCompletion> courseList);
    }

    public final Context context;
    public final ArrayList<CourseCompletion> courseList;
    /**
     * Compared exactly with "Team"; any other value shows the plain status text.
     */
    public final String mode;
    public final OnItemClickListener listener;

    public CourseCompletionAdapter(Context context, ArrayList<CourseCompletion> courseList, String mode, OnItemClickListener listener) {
        this.context = context;
        this.courseList = courseList;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return courseList.size();
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RowViewHolder(LayoutInflater.from(context).inflate(R.layout.item_course_completion, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        CourseCompletion course = courseList.get(position);
        holder.title.setText(course.getTitle());
        holder.sentOn.setText(course.getSentOn());
        // Status matching is exact and case-sensitive, so "pending" counts as neither pending nor
        // completed.
        boolean pending = "Pending".equals(course.getStatus());
        holder.status.setText(course.getStatus() + (pending && "Team".equals(mode) ? " - tap to remind" : ""));
        // Pending gets one colour and Completed another. Any other status, null included, gets a
        // third colour.
        holder.status.setTextColor(Color.parseColor(pending ? "#FF544C" : "Completed".equals(course.getStatus()) ? "#34C759" : "#F8A000"));
        // getAdapterPosition is read when the tap happens, not at bind time, so the position stays
        // right after rows move without a rebind.
        holder.itemView.setOnClickListener(view -> listener.onItemClick(view, holder.getAdapterPosition(), courseList));
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder {
        public final TextView title, sentOn, status;

        public RowViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.course_title);
            sentOn = view.findViewById(R.id.course_sent_on);
            status = view.findViewById(R.id.course_status);
        }
    }
}
