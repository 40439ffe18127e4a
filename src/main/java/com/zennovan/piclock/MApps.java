/*
 * Shows four fixed entries in a ListView, each with a name, a drawable icon and a market URI.
 * Tapping a row opens its URI with ACTION_VIEW and closes this screen, and Back leads to
 * ZRFActivity. MyAdapter and the click listener both read the list built in onCreate, so a row's
 * position picks the same entry in both.
 */
package com.zennovan.piclock;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zennovan.crdtn.ZRFActivity;
import com.zennovan.piclocker.R;

import java.util.ArrayList;
import java.util.List;

public class MApps extends AppCompatActivity {

    /**
     * Filled once in onCreate; row positions index directly into it.
     */
    private List<MyAppsInfo> list = null;
    private MyAdapter adapter = null;
    private ListView listView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapps);
        listView = findViewById(R.id.listView1);

        list = new ArrayList<MyAppsInfo>();

        // Each index selects one branch of the if-chain; for example, i = 2 sets the third name,
        // icon and URI. If the bound were raised without adding a branch, an entry with null name
        // and URI and icon 0 would be added.
        for (int i = 0; i < 4; i++) {
                MyAppsInfo myAppsInfo = new MyAppsInfo();
            if (i == 0) {
                myAppsInfo.setAppName("Video downloader for Facebook");
                myAppsInfo.setIcon(R.drawable.ic_fd);
                myAppsInfo.setPkgName("market://details?id=com.zennovan.viddownloaderfb");
            } else if (i == 1) {
                myAppsInfo.setAppName("Pics Grid - Collage Maker");
                myAppsInfo.setIcon(R.drawable.ic_pics_grid);
                myAppsInfo.setPkgName("market://details?id=com.zennovan.picsgrid");
            } else if (i == 2) {
                myAppsInfo.setAppName("Audio Extractor extact audio from video");
                myAppsInfo.setIcon(R.drawable.ic_mp3);
                myAppsInfo.setPkgName("market://details?id=com.zr.audioextracter");
            } else if (i == 3) {
                myAppsInfo.setAppName("Video Locker hide videos from gallery");
                myAppsInfo.setIcon(R.drawable.ic_vl);
                myAppsInfo.setPkgName("market://details?id=com.zennovan.vidlocker");
            }
            list.add(myAppsInfo);
        }

        adapter = new MyAdapter(this,R.layout.row_mapps,list);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The stored value is a full market: URI, so it is parsed and passed as the
                    // intent's data for the system to resolve.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(list.get(position).getPkgName()));
                    // finish runs only when startActivity succeeds. If nothing handles the URI,
                    // ActivityNotFoundException is logged and this screen stays open.
                    try {
                        startActivity(i);
                        finish();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
            }
        });

    }


    /**
     * Holds one row's data; pkgName holds the whole URI handed to the intent, not a bare package
     * name.
     */
    class MyAppsInfo {
        private String appName;
        private int icon;
        private String pkgName;

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getPkgName() {
            return pkgName;
        }

        public void setPkgName(String pkgName) {
            this.pkgName = pkgName;
        }

    }

    /**
     * Starts ZRFActivity before finishing, so Back leads there rather than to whatever lies below
     * in the task. super.onBackPressed then runs its default handling.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,ZRFActivity.class));
        finish();
        super.onBackPressed();
    }

    /**
     * ArrayAdapter over the activity's list that recycles row views through ViewHolder tags.
     */
    private class MyAdapter extends ArrayAdapter<MyAppsInfo>
    {

        public MyAdapter(Context context, int resource, List<MyAppsInfo> objects) {
            super(context, resource, objects);

        }

        /**
         * A row is inflated only when no recycled view is offered. Its two child views are then
         * looked up once and cached in the tag, so recycled rows skip findViewById. Text and icon
         * are set on every call because a recycled row still shows an earlier position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null)
            {
                LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.row_mapps, null);
                holder = new ViewHolder();
                holder.txtNme = convertView.findViewById(R.id.textView1);
                holder.imgView = convertView.findViewById(R.id.imageView1);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder)convertView.getTag();
            }
            // Reads the outer list rather than getItem; both refer to the list given to the
            // constructor.
            holder.txtNme.setText(list.get(position).getAppName());
            holder.imgView.setImageResource(list.get(position).getIcon());

            return convertView;
        }
    }

    /**
     * Caches one row's text and image views, stored on the row view with setTag.
     */
    static class ViewHolder
    {
        private TextView txtNme;
        private ImageView imgView;
    }

}
