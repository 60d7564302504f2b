/*
 * Shows one card per DashboardItem. Each card gets one inflated text view per rating, prefixed by
 * a filled star when the rating is starred and an empty star otherwise. updateItems swaps in a new
 * list.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.application.R;
import com.application.beans.DashboardItem;
import com.application.beans.DashboardRating;

import java.util.List;

/**
 * The rating dashboard: a card per item with its ratings, starred ones marked.
 */
public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.ItemViewHolder> {

    public final Activity activity;
    public List<DashboardItem> items;

    public DashboardAdapter(Activity activity, List<DashboardItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void updateItems(List<DashboardItem> items) {
        // The new list replaces the old one without a notify call, so the caller has to refresh
        // the view.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_dashboard, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        DashboardItem item = items.get(position);
        holder.title.setText(item.getDashboardItemTitle());
        // Holders are recycled, so rating views left from an earlier item are cleared first;
        // otherwise ratings would pile up across binds.
        holder.ratings.removeAllViews();
        for (DashboardRating rating : item.getDashboardRatings()) {
            // Each rating view is inflated against the ratings container with attachToRoot false
            // and then added by hand, so it gets that container's layout parameters.
            TextView view = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_dashboard_rating, holder.ratings, false);
            view.setText((rating.isStarred() ? "\u2605 " : "\u2606 ") + rating.getRatingTitle());
            holder.ratings.addView(view);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final LinearLayout ratings;

        public ItemViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.dashboard_item_title);
            ratings = view.findViewById(R.id.dashboard_ratings);
        }
    }
}
