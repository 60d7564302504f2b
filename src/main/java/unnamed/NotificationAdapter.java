/*
 * Binds a list of NotificationCenter items to rows in a RecyclerView. The adapter keeps its own
 * copy of the list, which updateItems swaps, and onBindViewHolder sets every field of a recycled
 * row from the item at that position. The read state drives both the title weight and the unread
 * dot.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.application.R;
import com.application.beans.NotificationCenter;

import java.util.ArrayList;

/**
 * The notification centre's rows: a date header where the day changes, then title, message and
 * time, unread rows in bold with a dot.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public final Context context;
    public ArrayList<NotificationCenter> items;
    public OnItemClickListener listener;

    public NotificationAdapter(Context context, ArrayList<NotificationCenter> items) {
        this.context = context;
        // new ArrayList copies references only, so edits inside an item the caller still holds
        // appear after reset, but adding to or removing from the caller's list does not.
        this.items = new ArrayList<>(items);
    }

    /** Takes a copy of the new list and redraws every row, whatever its size. */
    public void updateItems(ArrayList<NotificationCenter> items) {
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    /**
     * Draws every row again from the list.
     */
    public void reset() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NotificationViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NotificationViewHolder holder, int position) {
        NotificationCenter item = items.get(position);
        // A null or empty header is hidden; the header text comes from the item itself, not from
        // comparing neighbouring rows here.
        holder.header.setVisibility(TextUtils.isEmpty(item.getmHeader()) ? View.GONE : View.VISIBLE);
        holder.header.setText(item.getmHeader());
        holder.title.setText(item.getmTitle());
        // Both branches set a style, so a recycled bold row turns normal again once its item is
        // read.
        holder.title.setTypeface(null, item.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.message.setText(item.getmMessage());
        holder.time.setText(item.getmTime());
        // INVISIBLE, not GONE, keeps the dot's space, so read and unread rows line up.
        holder.unreadDot.setVisibility(item.isRead() ? View.INVISIBLE : View.VISIBLE);
        holder.content.setOnClickListener(view -> {
            // The position is looked up at click time and is -1 (NO_POSITION) while the row is
            // being removed.
            if (listener != null) listener.onClick(view, holder.getAdapterPosition());
        });
    }

    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        public final View content, unreadDot;
        public final TextView header, title, message, time;

        public NotificationViewHolder(View view) {
            super(view);
            content = view.findViewById(R.id.contentView);
            unreadDot = view.findViewById(R.id.unread_dot);
            header = view.findViewById(R.id.notification_header);
            title = view.findViewById(R.id.notification_title);
            message = view.findViewById(R.id.notification_message);
            time = view.findViewById(R.id.notification_time);
        }
    }
}
