/*
 * Lists the device's image buckets, each with a thumbnail and a photo count, and opens the chosen
 * bucket's pictures in ZRBPicActivity. On create it sets up a banner ad and image options. A
 * background task then queries MediaStore for every image's path and bucket name and groups them
 * into albumList. When the task finishes, the list gets a CustomAdapter that reads albumList
 * directly. The FolderNameInfo extra received at launch is passed on to every activity this one
 * starts, whether by item tap, the home button, back or a restart.
 */
package com.zennovan.crdtn;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovan.piclock.AdInit;
import com.zennovan.piclock.ZRCredtn;
import com.zennovan.piclocker.R;

import java.util.ArrayList;

public class ZRAllBckActivity extends AppCompatActivity {
    private AdView mAdView;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    ListView listView = null;
    DisplayImageOptions options = null;
    CustomAdapter adapter = null;
    String folderNameInfo = null;

    /**
     * Field initialisers run once the instance exists, so this holds the activity itself.
     */
    private Context mContext = ZRAllBckActivity.this;
    /**
     * Filled only by initlist on the background thread, and read by the adapter and the click
     * handler after the task completes.
     */
    private ArrayList<ZRPicFolder> albumList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.activity_bkt);
            AdInit.adjustAdContainer(this);
            mAdView = this.findViewById(R.id.adView);
            mAdView.loadAd(new AdRequest.Builder().build());

            ActionBar actionBar = getSupportActionBar();
            actionBar.show();

            // Bucket thumbnails show the placeholder while loading, for empty URIs and on failure,
            // and are cached in memory and on disk.
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.ic_all_bg)
                    .showImageForEmptyUri(R.drawable.ic_all_bg)
                    .showImageOnFail(R.drawable.ic_all_bg)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            listView = findViewById(R.id.listViewForBucket);
            albumList = new ArrayList<ZRPicFolder>();

            folderNameInfo = getIntent().getStringExtra("FolderNameInfo");
            // The scan runs off the UI thread, and the list has no adapter until onPostExecute
            // sets one.
            new DataLoaderForSendingFile().execute("");

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position,
                                        long id) {
                    try {
                        // Positions match albumList indices because the adapter draws albumList in
                        // order.
                        ZRPicFolder folder = albumList.get(position);
                        ArrayList<String> paths = folder.getPicturePaths();
                        Intent intent = new Intent(mContext, ZRBPicActivity.class);
                        intent.putExtra("FolderNameInfo", folderNameInfo);
                        // The bucket's full path list travels in the intent under the
                        // VideoListArray key.
                        intent.putExtra("VideoListArray", paths);
                        ZRAllBckActivity.this.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:

                // Home returns to ZRFPic with the same folder extra, then falls through to the
                // default handling.
                ZRAllBckActivity.this.startActivity(new Intent(ZRAllBckActivity.this, ZRFPic.class).putExtra("FolderNameInfo", folderNameInfo));
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    public void onBackPressed() {

        try {
            // super.onBackPressed finishes this activity, and ZRFPic is then started in its place
            // with the folder extra.
            super.onBackPressed();

            ZRAllBckActivity.this.startActivity(new Intent(ZRAllBckActivity.this, ZRFPic.class).putExtra("FolderNameInfo", folderNameInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // The ad is paused and destroyed before the superclass call and resumed after it,
        // following the activity lifecycle.
        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdView.resume();
    }

    @Override
    protected void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }

    protected void onRestart() {
        try {
            super.onRestart();
            // Every return from the stopped state launches ZRCredtn, passing this class's fully
            // qualified name and the folder extra.
            Intent intent = new Intent(ZRAllBckActivity.this, ZRCredtn.class);
            intent.putExtra("ClassName", "com.zennovan.crdtn.ZRAllBckActivity");
            intent.putExtra("FolderNameInfo", folderNameInfo);
            ZRAllBckActivity.this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initlist() {

        Cursor cur = null;
        try {
            String[] projection = new String[]{
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            };
            Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Log.i("URI", images.toString());
            // An empty sort order leaves the row order to the provider, and folders end up in the
            // order their first image appears.
            cur = getContentResolver().query(images,
                    projection, // Which columns to return
                    null,       // Which rows to return (all rows)
                    null,       // Selection arguments (none)
                    ""
            );
            Log.i("ListingImages", " query count=" + cur.getCount());

            // moveToFirst is false for an empty result, which leaves albumList empty.
            if (cur.moveToFirst()) {
                String bucket;
                ZRPicFolder picFolder = null;
                int bucketColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int columnIndx = (cur.getColumnIndex(MediaStore.Images.Media.DATA));
                // Rows (Camera, p1), (Screens, p2), (Camera, p3) yield two folders: Camera with
                // [p1, p3] and Screens with [p2].
                do {
                    boolean status = false;
                    bucket = cur.getString(bucketColumn);
                    String picPath = cur.getString(columnIndx);

                    // Group images by bucket: reuse an existing folder entry when one matches
                    for (int i = 0; i < albumList.size(); i++) {
                        ZRPicFolder existing = albumList.get(i);

                        // TextUtils.equals treats two nulls as equal, so images with no bucket
                        // name share one folder.
                        if (TextUtils.equals(existing.getFolderName(), bucket)) {
                            status = true;
                            picFolder = albumList.get(i);
                            break;
                        }
                    }
                    if (status == false) {
                        try {
                            picFolder = new ZRPicFolder();
                            picFolder.setFolderName(bucket);
                            // Every new folder gets this flag, so the adapter shows the folder's
                            // first path as its thumbnail.
                            picFolder.setIs_default_image(true);
                            ArrayList<String> aList = new ArrayList<String>();
                            aList.add(picPath);
                            picFolder.setPicturePaths(aList);
                            albumList.add(picFolder);
                        } catch (Exception e) {
                            Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        // The matched folder's own list is appended to, so the list object it
                        // holds stays the same.
                        ArrayList<String> image_list = picFolder.getPicturePaths();
                        image_list.add(picPath);
                        picFolder.setPicturePaths(image_list);
                    }

                } while (cur.moveToNext());
            }
        } catch (final Exception e) {
            // The scan runs in the background task, so the message is shown on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            e.printStackTrace();
        } finally {
            // The cursor is closed whether the scan finished or failed.
            if (cur != null) {
                cur.close();
            }
        }
    }

    private class DataLoaderForSendingFile extends AsyncTask<String, Void, String> {

        private ProgressDialog mmDialog;

        /**
         * Always returns null, because only the completion of the scan matters to onPostExecute.
         */
        protected String doInBackground(String... params) {
            try {
                initlist();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPreExecute() {

            try {
                mmDialog = new ProgressDialog(ZRAllBckActivity.this);
                mmDialog.setMessage("Loading..");
                mmDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread after initlist has returned, so albumList is complete; with no
         * images no adapter is set and the list stays blank.
         */
        protected void onPostExecute(String result) {
            try {
                mmDialog.cancel();
                if (albumList.size() > 0) {
                    adapter = new CustomAdapter(mContext);
                    listView.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    class CustomAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public CustomAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Reads albumList on each call, so the row count follows whatever the scan left in it.
         */
        public int getCount() {
            return albumList.size();
        }

        public Object getItem(int position) {
            return albumList.get(position);
        }

        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                System.out.println("");
                ZRPicFolder p_album = albumList.get(position);
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.activity_i, null);
                    holder = new ViewHolder();
                    holder.imageView = convertView.findViewById(R.id.imageViewBicket1);
                    holder.textView = convertView.findViewById(R.id.textViewBucket1);
                    holder.p_count = convertView.findViewById(R.id.textViewBucket2);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                String name = p_album.getFolderName();
                if (name != null || name != "") {
                    holder.textView.setText(name);
                }
                // A missing or empty bucket name is replaced by a fixed label.
                if (name == null || name.equals("")) {
                    holder.textView.setText("XYZ");
                }
                ArrayList<String> image_list = p_album.getPicturePaths();
                int count = image_list.size();
                String countStr = String.valueOf(count);
                // A bucket with 3 paths shows "3 Photos".
                holder.p_count.setText(countStr + " Photos");
                if (p_album.isIs_default_image()) {
                    String url = image_list.get(0);
                    String pathstr = "file://";
                    pathstr += url;

                    imageLoader.displayImage(pathstr, holder.imageView, options);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
    }
    }

    static class ViewHolder {
        TextView textView;
        ImageView imageView;
        TextView p_count;
    }
}
