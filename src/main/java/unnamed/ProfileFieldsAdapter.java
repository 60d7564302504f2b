/*
 * Binds UserProfile items to RecyclerView rows. setItems swaps in a list and refreshes every row.
 * onCreateViewHolder inflates item_profile_field and keeps its two TextViews in a FieldViewHolder,
 * and onBindViewHolder copies the item's label and value into them.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.application.R;
import com.application.beans.UserProfile;

import java.util.ArrayList;

/**
 * The profile's fields, a label and a value each.
 */
public class ProfileFieldsAdapter extends RecyclerView.Adapter<ProfileFieldsAdapter.FieldViewHolder> {

    public final Context context;
    /**
     * Starts empty, so getItemCount is 0 before setItems. The list must never become null, because
     * getItemCount calls size on it.
     */
    public ArrayList<UserProfile> fields = new ArrayList<>();

    public ProfileFieldsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show only after another notify
     * call.
     */
    public void setItems(ArrayList<UserProfile> fields) {
        this.fields = fields;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return fields.size();
    }

    @NonNull
    @Override
    public FieldViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent still
        // supplies the layout params.
        return new FieldViewHolder(LayoutInflater.from(context).inflate(R.layout.item_profile_field, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FieldViewHolder holder, int position) {
        holder.label.setText(fields.get(position).getLabel());
        holder.value.setText(fields.get(position).getValue());
    }

    public static class FieldViewHolder extends RecyclerView.ViewHolder {
        public final TextView label, value;

        public FieldViewHolder(View view) {
            super(view);
            label = view.findViewById(R.id.field_label);
            value = view.findViewById(R.id.field_value);
        }
    }
}
