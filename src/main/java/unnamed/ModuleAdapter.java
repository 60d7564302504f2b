/*
 * Binds a list of ModuleConfig to grid cells in a RecyclerView. The adapter keeps its own copy of
 * the list, which only updateModules replaces, and onBindViewHolder fills a recycled holder from
 * the config at that position. Clicks go to a listener that may be set or changed at any time,
 * since it is read when the click happens.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.application.R;
import com.application.beans.ModuleConfig;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * The home grid: a coloured cell per module or group, with its icon, name and unread count.
 */
public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.ModuleViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public final Activity activity;
    public ArrayList<ModuleConfig> modules;
    public OnItemClickListener listener;

    public ModuleAdapter(Activity activity, ArrayList<ModuleConfig> modules) {
        this.activity = activity;
        // new ArrayList copies references, so later adds or removals in the caller's list do not
        // reach the grid, while changes inside a shared ModuleConfig show once the cells are bound
        // again.
        this.modules = new ArrayList<>(modules);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Takes a copy of the new list and redraws every cell, whatever its size. */
    public void updateModules(ArrayList<ModuleConfig> modules) {
        this.modules = new ArrayList<>(modules);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    @NonNull
    @Override
    public ModuleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ModuleViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_module, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ModuleViewHolder holder, int position) {
        ModuleConfig module = modules.get(position);
        holder.name.setText(module.getmClientName());
        // The badge text is set even while the badge is hidden; only a count above 0 shows it.
        holder.unread.setVisibility(module.getmUnread() > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(String.valueOf(module.getmUnread()));
        try {
            // parseColor throws for a null or unrecognised string, and the catch then falls back
            // to colorPrimary, so "#FF5722" colours the cell but "" does not.
            holder.background.setBackgroundColor(Color.parseColor(module.getmColor()));
        } catch (Exception e) {
            holder.background.setBackgroundResource(R.color.colorPrimary);
        }
        // Order of preference: a downloaded icon file, then the server URL through resolveUrl with
        // the bundled icon as placeholder, then the bundled icon alone.
        if (!TextUtils.isEmpty(module.getmIconPath()) && new File(module.getmIconPath()).exists()) {
            Picasso.get().load(new File(module.getmIconPath())).into(holder.icon);
        } else if (!TextUtils.isEmpty(module.getmIconURL())) {
            Picasso.get().load(HttpHelper.resolveUrl(module.getmIconURL())).placeholder(R.drawable.ic_module).into(holder.icon);
        } else {
            holder.icon.setImageResource(R.drawable.ic_module);
        }
        holder.background.setOnClickListener(view -> {
            // getAdapterPosition is read at click time, so it reflects moves since binding and is
            // RecyclerView.NO_POSITION (-1) while the item is being removed.
            if (listener != null) listener.onItemClick(view, holder.getAdapterPosition());
        });
    }

    public static class ModuleViewHolder extends RecyclerView.ViewHolder {
        public final View background;
        public final ImageView icon;
        public final TextView name, unread;

        public ModuleViewHolder(View view) {
            super(view);
            background = view.findViewById(R.id.icon_bg);
            icon = view.findViewById(R.id.module_icon);
            name = view.findViewById(R.id.module_name);
            unread = view.findViewById(R.id.module_unread);
        }
    }
}
