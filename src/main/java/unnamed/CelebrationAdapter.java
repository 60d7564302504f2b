/*
 * Binds each row of a celebrations cursor to an inflated item_celebration view. It fills in name,
 * channel and location, a subtitle built from the mode and the date, and a Picasso-loaded picture.
 * It also sets up wish and message buttons whose visibility comes from the constructor flags and
 * whose state comes from the row. The adapter holds one shared cursor that is read by position.
 * Clicks are forwarded to two optional listeners, one for the buttons and one for the whole row.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.application.R;
import com.squareup.picasso.Picasso;

/**
 * The people celebrating, one row each from the celebrations cursor (mode 1 birthdays, 2 work
 * anniversaries), with wish and message buttons where the server enables them.
 */
public class CelebrationAdapter extends RecyclerView.Adapter<CelebrationAdapter.CelebrationViewHolder> {

    /**
     * Receives wish and message button clicks; the view argument tells which of the two buttons
     * was pressed.
     */
    public interface ItemListener {
        void onItemClick(View view, Cursor cursor, int position);
    }

    /**
     * Receives clicks on the row itself, outside the buttons.
     */
    public interface ItemClickListener {
        void onItemClick(Cursor cursor, int position);
    }

    public final Activity activity;
    /**
     * Shared by every row and by both listeners; onBindViewHolder moves its position, so it points
     * at whichever row was bound last.
     */
    public Cursor cursor;
    /**
     * Set once; they decide whether the buttons show at all, for every row.
     */
    public final boolean wishEnabled, messageEnabled;
    /**
     * 1 gives the "Birthday" subtitle; any other value gives "Work Anniversary".
     */
    public final int mode;
    public ItemListener itemListener;
    public ItemClickListener itemClickListener;

    public CelebrationAdapter(Activity activity, Cursor cursor, boolean wishEnabled, boolean messageEnabled, int mode) {
        this.activity = activity;
        this.cursor = cursor;
        this.wishEnabled = wishEnabled;
        this.messageEnabled = messageEnabled;
        this.mode = mode;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Empties the list.
     */
    public void clear() {
        // Only drops the reference; getItemCount then reports 0, so nothing reads the cursor
        // again.
        cursor = null;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A closed cursor counts as empty, so binding never reads from one.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @NonNull
    @Override
    public CelebrationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CelebrationViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_celebration, parent, false));
    }

    public final String text(String column) {
        // Reads the cursor's current row, so it depends on onBindViewHolder having moved the
        // cursor first.
        return cursor.getString(cursor.getColumnIndex(column));
    }

    @Override
    public void onBindViewHolder(@NonNull CelebrationViewHolder holder, int position) {
        // Must come before every text() call, because they all read the row the cursor is on.
        cursor.moveToPosition(position);
        holder.name.setText(text("employee_name"));
        // Joins with " | ", e.g. channel "Sales" and location "Pune" show as "Sales | Pune".
        holder.details.setText(TextUtils.join(" | ", new String[]{text("employee_channel"), text("employee_location")}));
        // Example: mode 1, date "12 Mar" and an empty celebration_subtitle give "Birthday 12 Mar";
        // with subtitle "25 years" the text becomes "Birthday 12 Mar - 25 years".
        holder.subtitle.setText((mode == 1 ? "Birthday" : "Work Anniversary") + " " + text("employee_celebration_date")
                + (TextUtils.isEmpty(text("celebration_subtitle")) ? "" : " - " + text("celebration_subtitle")));
        // Without a URL no load is started for this row.
        if (!TextUtils.isEmpty(text("profile_picture_url"))) {
            Picasso.get().load(HttpHelper.resolveUrl(text("profile_picture_url"))).placeholder(R.drawable.default_profile_icon).into(holder.picture);
        }
        // The row flags are the text "1"; any other value, including null, counts as not yet done.
        boolean wished = "1".equals(text("is_wished")), messaged = "1".equals(text("is_messaged"));
        holder.wishButton.setVisibility(wishEnabled ? View.VISIBLE : View.GONE);
        // A done action keeps its button visible but disabled, and the label switches to the past
        // form.
        holder.wishButton.setEnabled(!wished);
        holder.wishButton.setText(wished ? R.string.wished : R.string.wish);
        holder.messageButton.setVisibility(messageEnabled ? View.VISIBLE : View.GONE);
        holder.messageButton.setEnabled(!messaged);
        holder.messageButton.setText(messaged ? R.string.messaged : R.string.message);
        // One listener serves both buttons. It reads the holder's position at click time rather
        // than the bound position, so it still points to the right row after items move. Because
        // the cursor is passed as it stands, the listener must move it to that position itself.
        View.OnClickListener buttonListener = view -> {
            if (itemListener != null) itemListener.onItemClick(view, cursor, holder.getAdapterPosition());
        };
        holder.wishButton.setOnClickListener(buttonListener);
        holder.messageButton.setOnClickListener(buttonListener);
        // Passes the adapter position taken at click time; the cursor's own position may belong to
        // another row.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) itemClickListener.onItemClick(cursor, holder.getAdapterPosition());
        });
    }

    /**
     * Looks up the row's views once per inflated view so that binding does not search the
     * hierarchy again.
     */
    public static class CelebrationViewHolder extends RecyclerView.ViewHolder {
        public final ImageView picture;
        public final TextView name, details, subtitle;
        public final AppCompatButton wishButton, messageButton;

        public CelebrationViewHolder(View view) {
            super(view);
            picture = view.findViewById(R.id.profile_picture);
            name = view.findViewById(R.id.employee_name);
            details = view.findViewById(R.id.employee_details);
            subtitle = view.findViewById(R.id.celebration_subtitle);
            wishButton = view.findViewById(R.id.wish_button);
            messageButton = view.findViewById(R.id.msg_button);
        }
    }
}
