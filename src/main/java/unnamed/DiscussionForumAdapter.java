/*
 * Binds forum posts plus one trailing footer row that also triggers paging: binding the footer
 * while more data may exist asks the activity for the next page. The activity sends results back
 * through setItems, setNoMoreData and updateItem.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.application.R;
import com.application.beans.DiscussionForumItem;
import com.application.ui.activity.DiscussionForumSearchActivity;

import java.util.ArrayList;

/**
 * Discussion forum posts, then a footer row: while more may come, showing it asks the activity
 * for the next page.
 */
public class DiscussionForumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final DiscussionForumSearchActivity activity;
    public final String title;
    public final int mode;
    public ArrayList<DiscussionForumItem> items = new ArrayList<>();
    /**
     * Starts true, so no page is requested until the activity says more data exists.
     */
    public boolean noMoreData = true;

    public DiscussionForumAdapter(DiscussionForumSearchActivity activity, String title, int mode) {
        this.activity = activity;
        this.title = title;
        this.mode = mode;
    }

    public void setItems(ArrayList<DiscussionForumItem> items) {
        // A copy is kept, so later changes to the caller's list do not reach the adapter
        // unnoticed.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void setNoMoreData(boolean noMoreData) {
        // There is no notify here, so the footer text and paging change on the footer's next bind.
        this.noMoreData = noMoreData;
    }

    /**
     * Puts the post that came back from its details screen in place of the old one.
     */
    public void updateItem(String id, String moduleId, ArrayList links, DiscussionForumItem item) {
        for (int i = 0; i < items.size(); i++) {
            // Every post with a matching id is replaced, and a null item leaves the list as it
            // was.
            if (items.get(i).getBroadcastID().equals(id) && item != null) {
                items.set(i, item);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, even when the list is empty. With 10 posts there are 11
        // rows and the footer sits at position 10.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? 1 : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == 1 ? R.layout.item_forum_footer : R.layout.item_forum_post;
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == items.size()) {
            // With no posts the footer is hidden and no page is requested.
            holder.itemView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
            ((TextView) holder.itemView).setText(noMoreData ? R.string.forum_no_more : R.string.app_loading_message);
            if (!noMoreData && !items.isEmpty()) {
                // The flag is cleared before the request so that rebinding the footer does not ask
                // for the same page twice. The activity must set it back to false when another
                // page may follow. Posting defers the call until after the current layout pass.
                noMoreData = true;
                holder.itemView.post(() -> activity.loadMoreData(items, false, false));
            }
            return;
        }
        DiscussionForumItem item = items.get(position);
        TextView postTitle = holder.itemView.findViewById(R.id.post_title);
        postTitle.setText(item.getTitle());
        postTitle.setTypeface(null, item.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        ((TextView) holder.itemView.findViewById(R.id.post_description)).setText(item.getDescription());
        ((TextView) holder.itemView.findViewById(R.id.post_details)).setText(item.getBy() + " | " + item.getSentDate()
                + " | \u2665 " + item.getLikeCount());
        // The post is looked up by the holder's current position at tap time.
        holder.itemView.setOnClickListener(view -> activity.openDetails(items.get(holder.getAdapterPosition())));
    }
}
