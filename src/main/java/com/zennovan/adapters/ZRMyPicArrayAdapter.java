/*
 * Shows picture entries as thumbnails loaded from local file paths, each with a check-mark image
 * that a tap on the thumbnail toggles along with the entry's check flag. Thumbnails go through the
 * shared Universal Image Loader with memory and disk caching. The check overlay is driven by the
 * list entries, which this adapter reads and changes in place. Recycled rows keep their two
 * ImageViews in a ViewHolder tag, and the row position stored on the check image tells the click
 * handler which entry to flip.
 */
package com.zennovan.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovan.crdtn.ZRPicIf;
import com.zennovan.piclocker.R;

import java.util.List;

public class ZRMyPicArrayAdapter extends ArrayAdapter<ZRPicIf> {
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    private List<ZRPicIf> imageInfos;
    private LayoutInflater inflater;

    public ZRMyPicArrayAdapter(Context context, int resource, List<ZRPicIf> getImages) {
        super(context, resource, getImages);
        imageInfos = getImages;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The same placeholder drawable is shown while loading, for an empty URI and on failure.
        // Loading waits 1000 ms, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.ic_all_bg)
                .showImageForEmptyUri(R.drawable.ic_all_bg)
                .showImageOnFail(R.drawable.ic_all_bg)
                .delayBeforeLoading(1000)
                .resetViewBeforeLoading(false)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return imageInfos.size();
    }

    @Override
    public ZRPicIf getItem(int position) {
        return imageInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_rl, null);
            holder = new ViewHolder();
            holder.imgThumb = convertView.findViewById(R.id.imageViewThumb);
            holder.imgCheck = convertView.findViewById(R.id.imageViewCheck);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.imgThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from the check image's tag, which each bind sets to the row's
                // current position.
                int index = (int) holder.imgCheck.getTag();
                if (imageInfos.get(index).isCheck()) {
                    imageInfos.get(index).setCheck(false);
                    holder.imgCheck.setVisibility(View.INVISIBLE);
                    // notifyDataSetChanged rebinds the visible rows, so every overlay reflects the
                    // updated flags.
                    notifyDataSetChanged();
                } else {
                    imageInfos.get(index).setCheck(true);
                    holder.imgCheck.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                }
            }
        });

        try {
            if (imageInfos.get(position).getPath() != null) {
                String url = imageInfos.get(position).getPath();
                String pathstr = "file://";
                pathstr += url;
                imageLoader.displayImage(pathstr, holder.imgThumb, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag is rewritten on every bind, so a reused view always points at the position it
        // now shows.
        holder.imgCheck.setTag(position);
        // Visibility is reapplied on every bind because a recycled row may still show the previous
        // entry's check mark.
        if (imageInfos.get(position).isCheck()) {
            holder.imgCheck.setVisibility(View.VISIBLE);
        } else {
            holder.imgCheck.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView imgThumb;
        ImageView imgCheck;
    }

}
