/*
 * Lets the user browse every image the MediaStore lists on external storage, newest first, check
 * some in a grid, and then either move them into a hidden folder or delete them. DataLoader fills
 * the shared arrayList off the main thread and binds it to the grid through ZRMyPicArrayAdapter. A
 * button press goes through ClickGalleryImages, which first calls getSelectedPhotoPath to split
 * arrayList into arrayHide (checked paths) and tempArrayList (unchecked items). HideFile and
 * DeleteImage read those lists, so that split must come first. After either task the grid shows
 * only tempArrayList, and any failure triggers a fresh load. The folder name from the Intent names
 * the hidden subfolder and, with the path list, is passed on when leaving this screen.
 */
package com.zennovan.crdtn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zennovan.adapters.ZRMyPicArrayAdapter;
import com.zennovan.piclock.AdInit;
import com.zennovan.piclock.ZRCredtn;
import com.zennovan.piclocker.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ZRGPic extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Paths of the checked items, rebuilt by getSelectedPhotoPath before each hide or delete;
     * DeleteImage sets it to null afterwards, so it is only valid right after that call.
     */
    private ArrayList<String> arrayHide;
    private GridView gridView;
    private ZRMyPicArrayAdapter m_adapter;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;
    /**
     * 1 means the next Select All press checks every item, 0 means it unchecks them; the value
     * flips on each press.
     */
    int selectAllState = 1;
    int hideIndex = 0;
    CheckBox dialogDeleteCheckBox = null;
    private TextView txtViewPrgss = null;
    private ProgressBar progressBarHiding = null;
    private AdView mAdView;
    Dialog dialog;
    /**
     * Kept so onDestroy can cancel a hide that is still running.
     */
    private AsyncTask<String, Integer, String> hideTask;
    /**
     * Every loaded picture in grid order. getAllImages replaces it with a new list on each load,
     * and the hide and delete tasks overwrite its contents in place with tempArrayList.
     */
    private ArrayList<ZRPicIf> arrayList = null;
    /**
     * Unchecked items from the last getSelectedPhotoPath call; after a hide or delete these become
     * the grid contents.
     */
    private ArrayList<ZRPicIf> tempArrayList = null;
    Cursor cursor;
    /**
     * Folder name from the FolderNameInfo extra. hideFile uses it as the subfolder under
     * .ZRPicLock, and it is sent back out on every navigation.
     */
    String fname;
    /**
     * Path list from the VideoListArray extra; this screen never reads it, only passes it to the
     * next activity.
     */
    private ArrayList<String> picturePaths = null;

    /**
     * Configures the shared ImageLoader singleton with three worker threads below normal priority
     * and a 1.5 MB memory cache holding one size per image. Disk cache files are named by an MD5
     * of the URI, and LIFO order serves the latest request before older queued ones.
     */
    public static void initImageLoader(Context context) {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .threadPoolSize(3)
                .memoryCacheSize(1500000) // 1.5 Mb
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);

    }

    /**
     * The whole setup sits in one try block, so a failure at any step, such as a missing action
     * bar, only prints a trace and leaves the screen partly built. The grid view is looked up
     * before DataLoader starts because its onPostExecute sets the adapter on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_gi);
            AdInit.adjustAdContainer(this);
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);


            ActionBar actionBar = getSupportActionBar();
            actionBar.show();
            initImageLoader(getApplicationContext());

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
            gridView = findViewById(R.id.gridViewGallery1);

            fname = getIntent().getStringExtra("FolderNameInfo");
            picturePaths = getIntent().getStringArrayListExtra("VideoListArray");
            // Loading runs in the background; until onPostExecute binds the adapter the grid is
            // empty and arrayList may still be null.
            new DataLoader(ZRGPic.this).execute("");
            gridView.setOnItemClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Splits arrayList by check state into fresh lists, keeping order. Example: five items with
     * the second and fourth checked give arrayHide two paths and tempArrayList the other three
     * items. If arrayList is still null, the exception is caught and arrayHide stays empty, so
     * callers fall back to the select-image toast.
     */
    public void getSelectedPhotoPath() {
        try {
            arrayHide = new ArrayList<String>();
            tempArrayList = new ArrayList<ZRPicIf>();
            for (int i = 0; i < arrayList.size(); i++) {
                if (arrayList.get(i).isCheck()) {
                    arrayHide.add(arrayList.get(i).getPath());
                } else {
                    tempArrayList.add(arrayList.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation starts the folder screen again with the same extras; with no break or
            // other case, control then reaches the superclass call.
            case android.R.id.home:
                try {
                    Intent i = new Intent(ZRGPic.this, ZRBPicActivity.class);
                    i.putExtra("VideoListArray", picturePaths);
                    i.putExtra("FolderNameInfo", fname);
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every return to this activity after it was stopped launches ZRCredtn, telling it this
     * class's name and carrying the same extras.
     */
    @Override
    protected void onRestart() {
        try {

            super.onRestart();
            Intent i = new Intent(ZRGPic.this, ZRCredtn.class);
            i.putExtra("ClassName", "com.zennovan.crdtn.ZRGPic");
            i.putExtra("FolderNameInfo", fname);
            i.putExtra("VideoListArray", picturePaths);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {

            // The superclass call finishes this activity first; the folder screen is then started
            // with the extras it needs.
            super.onBackPressed();
            Intent i = new Intent(ZRGPic.this, ZRBPicActivity.class);
            i.putExtra("VideoListArray", picturePaths);
            i.putExtra("FolderNameInfo", fname);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onPause() {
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
        // A running hide finishes its moves but no longer touches this screen or its dialog.
        if (hideTask != null) {
            hideTask.cancel(false);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Stops the image loader's pending work while the screen is not visible.
        imageLoader.stop();
        super.onStop();
    }

    /**
     * Dispatches on the clicked view's id to the hide, select-all and delete buttons; other ids do
     * nothing.
     */
    public void ClickGalleryImages(View view) throws IOException {
        switch (view.getId()) {
            case R.id.buttonHide1:
                getSelectedPhotoPath();
                // The task is started only when at least one item is checked, so HideFile never
                // runs with an empty arrayHide.
                if (arrayHide.size() > 0) {
                    hideTask = new HideFile().execute("");
                } else {
                    Toast.makeText(ZRGPic.this, getString(R.string.selectImage), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.buttonSelectAll1:
                try {
                    // Toggles between checking and unchecking every item, then redraws the grid.
                    // Before loading finishes arrayList is null and the exception is caught.
                    if (selectAllState == 1) {
                        selectAllState = 0;
                        for (int i = 0; i < arrayList.size(); i++) {
                            arrayList.get(i).setCheck(true);
                            m_adapter.notifyDataSetChanged();
                        }
                    } else {
                        selectAllState = 1;
                        for (int i = 0; i < arrayList.size(); i++) {
                            arrayList.get(i).setCheck(false);
                            m_adapter.notifyDataSetChanged();
                        }
                    }

                    m_adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.buttonDelete1:

                getSelectedPhotoPath();
                if (arrayHide.size() > 0) {
                    // Only chk_del decides the path here. When it is false, which is also the
                    // default when unset, the picture is deleted at once; when it is true the
                    // confirmation dialog opens. Each branch writes back the same value it read,
                    // and isToShowDialog being true leads to DeleteImage without any dialog.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                    boolean chkDel = prefs.getBoolean("chk_del", false);
                    boolean isToShowDialog = isToDialog();
                    if (chkDel) {
                        isToShowDialog = false;
                        prefs.edit().putBoolean("chk_del", true).commit();
                    } else {
                        isToShowDialog = true;
                        prefs.edit().putBoolean("chk_del", false).commit();
                    }
                    if (isToShowDialog) {
                        new DeleteImage(ZRGPic.this).execute("");
                    } else {
                        showDeleteDialog();
                    }
                } else {
                    Toast.makeText(ZRGPic.this, getString(R.string.selectImage), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Ticking the checkbox stores isToDialog true and chk_del false, so later deletes skip this
     * dialog. Unticking stores chk_del true again.
     */
    private void showDeleteDialog() {
        final Dialog dialogFolderDelete = new Dialog(ZRGPic.this);
        dialogFolderDelete.setContentView(R.layout.activiy_fda);
        dialogFolderDelete.setTitle(getString(R.string.del));
        Button dialogbtnCancelDelete = dialogFolderDelete.findViewById(R.id.dialodButtonCancelDeleteAlert);
        Button dialogbtnOkDelete = dialogFolderDelete.findViewById(R.id.dialogButtonOKDeleteAlert);
        dialogDeleteCheckBox = dialogFolderDelete.findViewById(R.id.checkBox1DeleteAlert);
        dialogDeleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checkedValue) {
                if (checkedValue) {

                    savePreferences(checkedValue);
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZRGPic.this);
                    if (checkedValue) {
                        prefs.edit().putBoolean("chk_del", false).commit();
                    } else {
                        prefs.edit().putBoolean("chk_del", false).commit();
                    }
                } else {
                    PreferenceManager.getDefaultSharedPreferences(ZRGPic.this).edit().putBoolean("chk_del", true).commit();
                }
            }
        });
        dialogbtnCancelDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the dialog without deleting; items stay checked.
                dialogFolderDelete.dismiss();
            }
        });
        dialogbtnOkDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The task reads arrayHide and tempArrayList, which ClickGalleryImages filled
                // before opening this dialog.
                new DeleteImage(ZRGPic.this).execute("");
                dialogFolderDelete.dismiss();
            }
        });
        dialogFolderDelete.show();
    }

    /**
     * Sets RefreshListView true after each delete; nothing in this class reads or clears it.
     */
    public void refreshListViewPrefrences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.edit().putBoolean("RefreshListView", true).commit();
    }

    /**
     * Stores isToDialog; only called with true, from the dialog checkbox.
     */
    private void savePreferences(boolean checkedValue) {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isToDialog", checkedValue);
        editor.commit();
    }

    private boolean isToDialog() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // use getBoolean method to fetch data and provide default value if not present.
        // In this case the default value is false.
        return preferences.getBoolean("isToDialog", false);
    }

    /**
     * Runs on DataLoader's background thread. Queries all external images with no filter, newest
     * DATE_ADDED first, and turns each row into an unselected ZRPicIf with id, file path and
     * display name. arrayList is replaced before querying, so an error partway keeps only the rows
     * read so far, and the cursor is closed on every path. A null cursor makes moveToFirst throw,
     * which DataLoader catches, leaving the list empty.
     */
    private ArrayList<ZRPicIf> getAllImages() {

        arrayList = new ArrayList<ZRPicIf>();

        String[] thumbColumns = {MediaStore.Images.Thumbnails.DATA,
                MediaStore.Images.Thumbnails.IMAGE_ID};

        String[] mediaColumns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};

        cursor = ZRGPic.this.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaColumns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " desc");

        if (cursor.moveToFirst()) {
            try {
                do {
                    ZRPicIf info = new ZRPicIf();

                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    info.setId(id);

                    // Each item receives the same thumbnail column-name array.
                    info.setCursor(thumbColumns);

                    info.setPath(cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                    info.setName(name);
                    info.setSelected(false);

                    arrayList.add(info);

                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            cursor.close();
        }

        return arrayList;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    }

    /**
     * Shows a progress dialog, runs getAllImages off the main thread, then binds a new adapter to
     * the grid. A reload builds new items from MediaStore, so pictures still on disk and listed
     * there reappear. With no images no adapter is set and the grid keeps what it showed before.
     */
    private class DataLoader extends AsyncTask<String, Void, String> {
        private Context cTx;
        private Dialog mmDialog;

        public DataLoader(Context mTx) {
            cTx = mTx;
        }

        protected String doInBackground(String... urls) {

            try {
                arrayList = getAllImages();

            } catch (Exception e) {
                e.printStackTrace();

            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {

                mmDialog = new Dialog(cTx);
                mmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mmDialog.setContentView(R.layout.activity_pw);
                mmDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            try {
                mmDialog.dismiss();
                if (arrayList != null) {
                    if (arrayList.size() > 0) {
                        m_adapter = new ZRMyPicArrayAdapter(ZRGPic.this,
                                R.layout.activity_rg, arrayList);
                        gridView.setAdapter(m_adapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletes each checked file, then its MediaStore row by exact path; a failure on one file
     * clears deleted but the loop goes on. Example: with three paths where only the second cannot
     * be deleted, the first and third are removed, the failed toast shows and the grid is
     * reloaded.
     */
    private class DeleteImage extends AsyncTask<String, Void, String> {

        private Context cTx;
        private Dialog mmDialog;
        /**
         * Starts true; any file that could not be deleted, or any exception, sets it false for the
         * whole batch.
         */
        private boolean deleted = true;

        public DeleteImage(Context mTx) {
            cTx = mTx;
        }

        protected String doInBackground(String... urls) {
            for (int i = 0; i < arrayHide.size(); i++) {
                try {
                    String path = arrayHide.get(i);
                    File fdelete = new File(path);
                    if (!fdelete.delete()) {
                        deleted = false;
                        continue;
                    }
                    Uri targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String mSelectionClause = MediaStore.Images.Media.DATA + "=?";
                    String[] mSelectionArgs = {path};
                    // The MediaStore row is removed by exact DATA path once the file is gone; a
                    // file that cannot be deleted keeps its row.
                    getContentResolver().delete(
                            targetUri, mSelectionClause, mSelectionArgs);
                } catch (Exception e) {
                    deleted = false;
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            try {
                mmDialog = new Dialog(cTx);
                mmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mmDialog.setContentView(R.layout.activity_pw);
                mmDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                mmDialog.cancel();

                // Shows only the unchecked items, then nulls both work lists. The next action
                // rebuilds them through getSelectedPhotoPath. The refresh flag is set whether or
                // not anything changed. Pictures that could not be deleted come back with a reload.
                if (arrayList.size() > 0) {
                    arrayList.clear();
                    arrayList.addAll(tempArrayList);
                    m_adapter.notifyDataSetChanged();
                    tempArrayList.clear();
                    tempArrayList = null;
                    arrayHide.clear();
                    arrayHide = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            refreshListViewPrefrences();
            if (!deleted) {
                new DataLoader(ZRGPic.this).execute("");
            }
            Toast.makeText(ZRGPic.this, getString(deleted ? R.string.delSuccess : R.string.delFailed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * "photo.jpg" becomes <external storage>/.ZRPicLock/<fname>/photo.img, keeping only the text
     * before the last dot, or photo_1.img when that name is taken. A name with no dot makes
     * substring throw; the catch leaves that file in place. Returns whether the file was moved.
     */
    public boolean hideFile(String pathImage) {
        try {

            File file = new File(pathImage);
            String fileName = file.getName().substring(0, file.getName().lastIndexOf('.'));

            // Hidden files go under .ZRPicLock on external storage, in a subfolder named by fname;
            // string concatenation turns a null fname into a folder named null.
            File dir = new File(Environment.getExternalStorageDirectory()
                    + "/.ZRPicLock" + "/" + fname);

            if (!dir.exists()) {
                dir.mkdirs();
            }
            File filMove = new File(dir.getAbsolutePath() + "/" + fileName
                    + ".img");
            // Counts up until a free name is found. Example: if photo.img and photo_1.img already
            // exist the file becomes photo_2.img.
            for (int n = 1; filMove.exists(); n++) {
                filMove = new File(dir.getAbsolutePath() + "/" + fileName + "_" + n + ".img");
            }

            // The MediaStore row is deleted by the original path only once the file has moved.
            if (!file.renameTo(filMove)) {
                return false;
            }
            Uri targetUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String mSelectionClause = MediaStore.Images.Media.DATA + "=?";
            String[] mSelectionArgs = {file.getAbsolutePath()};
            getContentResolver().delete(targetUri, mSelectionClause,
                    mSelectionArgs);
            return true;

        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Shows the progress dialog, then moves every checked file with hideFile on the background
     * thread, reporting the count done after each one. Cancel in that dialog only hides it; the
     * moves continue.
     */
    private class HideFile extends AsyncTask<String, Integer, String> {
        private String size = null;
        /**
         * Stays true only if every hideFile call returned true.
         */
        private boolean hidden = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showHideDialog();

        }

        @Override
        protected String doInBackground(String... sUrl) {

            try {
                // The total is taken once as text; onProgressUpdate parses it back for the bar
                // maximum.
                size = String.valueOf(arrayHide.size());
                for (int i = 0; i < arrayHide.size(); i++) {
                    if (!hideFile(arrayHide.get(i))) {
                        hidden = false;
                    }
                    // Reports files processed, counting failures too. Example: with four paths,
                    // after the second call the dialog reads 2 / 4.
                    publishProgress(i + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Replaces the list contents with the unchecked items. tempArrayList and arrayHide are
         * kept, unlike after a delete. Pictures that could not be moved come back with a reload.
         */
        @Override
        protected void onPostExecute(String result) {
            // Closes the dialog opened by showHideDialog, even if the user already dismissed it.
            dialog.dismiss();
            if (arrayList.size() > 0) {
                arrayList.clear();
                arrayList.addAll(tempArrayList);
                m_adapter.notifyDataSetChanged();

            }
            if (!hidden) {
                new DataLoader(ZRGPic.this).execute("");
            }
            Toast.makeText(ZRGPic.this, getString(hidden ? R.string.hideSuccess : R.string.hideFailed), Toast.LENGTH_LONG).show();
            hideIndex = 0;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (txtViewPrgss != null && progressBarHiding != null) {
                txtViewPrgss.setText(progress[0] + " / " + size);
                progressBarHiding.setMax(Integer.parseInt(size));
                progressBarHiding.setProgress(progress[0]);
            }
        }
    }

    /**
     * Builds the hide progress dialog and keeps it, its text and its bar in fields so HideFile can
     * update and close them. Runs on the main thread from HideFile.onPreExecute.
     */
    public void showHideDialog() {
        try {
            dialog = new Dialog(ZRGPic.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_dlg_lyt);
            Button btnCancel = dialog
                    .findViewById(R.id.button__canl_hide);
            txtViewPrgss = dialog.findViewById(R.id.textViewPrgrss);
            progressBarHiding = dialog
                    .findViewById(R.id.progressBarHiding);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
