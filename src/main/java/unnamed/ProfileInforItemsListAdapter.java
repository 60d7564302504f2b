/*
 * Feeds ProfileDialogInfoModel items to an AdapterView, using the same item_profile_field layout
 * as ProfileFieldsAdapter. Each getView fills the key and value TextViews of a recycled or newly
 * inflated row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.application.R;
import com.application.beans.ProfileDialogInfoModel;

import java.util.ArrayList;

/**
 * The contact details dialog's lines, a key and a value each.
 */
public class ProfileInforItemsListAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList<ProfileDialogInfoModel> items;

    public ProfileInforItemsListAdapter(Context context, ArrayList<ProfileDialogInfoModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled instead of inflated again. Its TextViews are looked up on
        // every call, because no holder is kept.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_profile_field, parent, false);
        ((TextView) view.findViewById(R.id.field_label)).setText(items.get(position).getKey());
        ((TextView) view.findViewById(R.id.field_value)).setText(items.get(position).getValue());
        return view;
    }
}
