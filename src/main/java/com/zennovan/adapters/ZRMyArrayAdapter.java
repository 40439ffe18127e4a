/*
 * Binds a list of ZRPicI folder entries to rows inflated from activity_rr, showing each entry's
 * folder name, a "N Photos" count and a checkbox that mirrors its selected flag. The list given to
 * the constructor is read directly by the count, item and view methods. Row views are recycled,
 * with their child views cached in a ViewHolder kept in the view's tag.
 */
package com.zennovan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zennovan.crdtn.ZRPicI;
import com.zennovan.crdtn.ZRPicIf;
import com.zennovan.piclocker.R;

import java.util.List;

public class ZRMyArrayAdapter extends ArrayAdapter<ZRPicI> {

    private LayoutInflater inflater;
    private List<ZRPicI> listData;
    private List<ZRPicIf> folderItems;

    /**
     * Keeps the caller's list itself, so later changes to that list appear the next time the rows
     * are redrawn.
     */
    public ZRMyArrayAdapter(Context context, int resource, List<ZRPicI> folderDetails) {
        super(context, resource, folderDetails);
        this.listData = folderDetails;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public ZRPicI getItem(int position) {
        return listData.get(position);
    }

    /**
     * The row position doubles as the id, so an id does not follow its item if the list is
     * reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available; caching the looked-up child views
        // in the tag lets reused rows skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_rr, null);
            holder = new ViewHolder();
            holder.folderName = convertView.findViewById(R.id.textView1);
            holder.count = convertView.findViewById(R.id.textView2);
            holder.box = convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.folderName.setText(listData.get(position).getFolderName());
        // A count of 12 shows as "12 Photos".
        holder.count.setText(listData.get(position).getCount() + " Photos");
        // The listener is replaced on every bind, so the position it captures always matches the
        // row now shown.
        holder.box.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listData.get(position).isSelected()) {
                    listData.get(position).setSelected(listData.get(position).isSelected());
                } else {
                    listData.get(position).setSelected(true);
                }
            }
        });
        try {
            if (holder.box != null) {
                // The checkbox is reset from the model on each bind, because a recycled row may
                // still carry another entry's check state.
                holder.box.setChecked(listData.get(position).isSelected());
                holder.box.setTag(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.box.setVisibility(View.INVISIBLE);
        return convertView;
    }

    public static class ViewHolder {
        TextView folderName;
        TextView count;
        CheckBox box;
    }
}
