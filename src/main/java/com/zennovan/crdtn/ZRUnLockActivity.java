/*
 * Shows the pictures of one folder under .ZRPicLock on external storage in a grid, and moves the
 * checked ones out to an UnhideImages folder on external storage. The folder name travels in the
 * FolderNameInfo extra, and files are renamed to .png on create and resume and to .img on pause.
 * The unhide button starts UnhideFilesTask. The task splits the list into checked paths and kept
 * items on the UI thread, moves each path with UnhideFile on a worker thread while a progress
 * dialog counts up, then refills the grid. onDestroy cancels a running task and dismisses the
 * dialog.
 */
package com.zennovan.crdtn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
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

public class ZRUnLockActivity extends AppCompatActivity {

    /**
     * Progress dialog built by showHideDialog. onPostExecute, onDestroy and its own Cancel button
     * dismiss it.
     */
    Dialog dialog;
    ZRMyPicArrayAdapter customImageArrayAdapter;
    String fName;
    GridView gridView;
    int index;
    /**
     * Select-all state: 1 means the next press checks every item, and 0 means it clears them. Only
     * that button's press flips it.
     */
    int selectAllToggle = 1;
    /**
     * Items shown in the grid, built by getImages in onCreate and handed to the adapter as this
     * same object. It stays null when no folder name was passed.
     */
    private ArrayList<ZRPicIf> arrayList = null;
    /**
     * Unchecked items from the last split. After a run with no failures they become the grid
     * contents.
     */
    private ArrayList<ZRPicIf> tempArrayList = null;
    /**
     * Paths of the checked items from the last split. The worker thread moves exactly these paths.
     */
    private ArrayList<String> arrayHide = null;

    /**
     * Views inside the progress dialog, null until showHideDialog has found them. onProgressUpdate
     * skips its update while either is null.
     */
    private TextView txtViewPrgss = null;
    private ProgressBar progressBarHiding = null;

    private AdView mAdView;
    /**
     * Handle to the most recent unhide run, kept so onDestroy can cancel it. Each press of the
     * unhide button replaces it.
     */
    private AsyncTask<String, Integer, String> unhideTask;

    /**
     * Sets up the Universal Image Loader singleton with three loader threads below normal
     * priority, a 1,500,000-byte memory cache, MD5-hashed disc cache names and last-in-first-out
     * queueing, so the newest image requests are served first.
     */
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .threadPoolSize(3)
                .memoryCacheSize(1500000)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any failure during setup is printed and leaves the screen partly built. Examples are a
        // null action bar or a folder that getImages cannot list.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_lk);

            AdInit.adjustAdContainer(this);
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            ActionBar actionBar = getSupportActionBar();
            actionBar.show();
            initImageLoader(getApplicationContext());

            gridView = findViewById(R.id.gridView_im);
            Intent intent = getIntent();
            // With no extra, fName is null, getImages is skipped and the adapter receives a null
            // list.
            fName = intent.getStringExtra("FolderNameInfo");

            // Renaming to .png before getImages means the collected paths already end in .png.
            showFiles();

            if (fName != null) {
                arrayList = getImages(fName);
            }

            customImageArrayAdapter = new ZRMyPicArrayAdapter(ZRUnLockActivity.this,
                    R.layout.activity_ih, arrayList);
            gridView.setAdapter(customImageArrayAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    // Up navigation opens ZRFPic with the same folder name. Any failure is only
                    // printed, and super still runs.
                    Intent intent = new Intent(ZRUnLockActivity.this,
                            ZRFPic.class);
                    intent.putExtra("FolderNameInfo", fName);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestart() {
        try {
            super.onRestart();
            // Each return from the background, after onStop, starts ZRCredtn with this class's
            // full name and the folder name as extras.
            Intent restartIntent = new Intent(ZRUnLockActivity.this,
                    ZRCredtn.class);
            restartIntent.putExtra("ClassName",
                    "com.zennovan.crdtn.ZRUnLockActivity");
            restartIntent.putExtra("FolderNameInfo", fName);
            startActivity(restartIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the banner ad paused in onPause, then renames the files back to .png. On first
        // start this repeats onCreate's rename, where each target already equals the current name.
        mAdView.resume();
        showFiles();
    }
    @Override
    protected void onDestroy() {
        // A running unhide finishes its moves but no longer touches this screen or its dialog.
        if (unhideTask != null) {
            unhideTask.cancel(false);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
            // super.onBackPressed finishes this activity, and ZRFPic is then opened on the same
            // folder.
            Intent intent = new Intent(ZRUnLockActivity.this, ZRFPic.class);
            intent.putExtra("FolderNameInfo", fName);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Renames every file in the folder to its base name plus .png. For example, x.img becomes
     * x.png and a.b.jpg becomes a.b.png, because only the text after the last dot is replaced.
     */
    public void showFiles() {
        try {
            String sourcePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/.ZRPicLock/" + fName + "/";
            File file = new File(sourcePath);
            // A missing folder gives a null array. mkdirs then creates the folder, and the loop
            // throws into the catch, so nothing is renamed.
            File[] fArray = file.listFiles();
            File dir = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/.ZRPicLock/" + fName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            for (File temp : fArray) {
                // For a name with no dot, lastIndexOf returns -1 and substring throws, so files
                // not yet reached keep their names.
                sourcePath = temp.getName().substring(0,
                        temp.getName().lastIndexOf('.'));
                File filMove = new File(dir.getAbsolutePath() + "/" + sourcePath
                        + ".png");
                // The result of renameTo is ignored, so a file that cannot be renamed keeps its
                // old name.
                temp.renameTo(filMove);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the grid list by check state into two new lists. For A checked, B unchecked and C
     * checked, arrayHide holds the paths of A and C, and tempArrayList holds B. arrayList must be
     * non-null.
     */
    public void getSelectedPhotoPath() {

        arrayHide = new ArrayList<String>();
        tempArrayList = new ArrayList<ZRPicIf>();
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).isCheck()) {
                arrayHide.add(arrayList.get(i).getPath());
            } else {
                tempArrayList.add(arrayList.get(i));
            }
        }
    }

    @Override
    protected void onPause() {
        // The try keeps a missing folder or dot-less name from throwing out of onPause; it only
        // stops the renaming.
        try {
            super.onPause();
            mAdView.pause();
            String sourcePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/.ZRPicLock/" + fName + "/";
            File file = new File(sourcePath);
            File[] fArray = file.listFiles();
            File dir = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/.ZRPicLock/" + fName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            for (File temp : fArray) {
                sourcePath = temp.getName().substring(0,
                        temp.getName().lastIndexOf('.'));
                File filMove = new File(dir.getAbsolutePath() + "/" + sourcePath
                        + ".img");
                temp.renameTo(filMove);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler for the unhide and select-all buttons, told apart by the view id. The outer
     * catch prints any failure, such as a null list.
     */
    public void MyClick(View view) throws IOException {
        try {
            switch (view.getId()) {

                case R.id.buttonUnHide:
                    getSelectedPhotoPath();
                    // This split only decides between a toast and starting the task.
                    if (arrayHide.size() > 0) {
                        // UnhideFilesTask rebuilds the same split itself, on the UI thread, before
                        // moving anything.
                        unhideTask = new UnhideFilesTask().execute("");
                        break;
                    } else {
                        Toast.makeText(ZRUnLockActivity.this, getString(R.string.selectImage),
                                Toast.LENGTH_LONG).show();
                    }
                    break;

                case R.id.buttonSelectAll:
                    try {

                        // Example: starting at 1, the first press checks every item and sets 0,
                        // and the second press clears them and sets 1.
                        if (selectAllToggle == 1) {
                            selectAllToggle = 0;
                            for (int i = 0; i < arrayList.size(); i++) {
                                arrayList.get(i).setCheck(true);
                                customImageArrayAdapter.notifyDataSetChanged();
                            }
                        } else {
                            selectAllToggle = 1;
                            for (int i = 0; i < arrayList.size(); i++) {
                                arrayList.get(i).setCheck(false);
                                customImageArrayAdapter.notifyDataSetChanged();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Notifies once more after the loops, which also covers an empty list where
                    // the loops never run.
                    customImageArrayAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the title-less progress dialog and stores its text and bar views in the fields read
     * by onProgressUpdate.
     */
    public void showHideDialog() {

        try {
            dialog = new Dialog(ZRUnLockActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_dlg_lock);
            Button btnCancel = dialog
                    .findViewById(R.id.button__canl_hide);

            txtViewPrgss = dialog.findViewById(R.id.textViewPrgrss);
            progressBarHiding = dialog
                    .findViewById(R.id.progressBarHiding);

            // Cancel only closes the dialog. The moves keep running, and onPostExecute still
            // refills the grid and shows the toast.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Moves one file into UnhideImages with the base name kept and a .png extension. For example,
     * ".ZRPicLock/Trips/beach.img" becomes "UnhideImages/beach.png", or "beach_1.png" when that
     * name is taken. Returns whether the file was moved.
     */
    public boolean UnhideFile(String filePath) {
        try {
            File file = new File(filePath);
            // A name with no dot makes substring throw. The catch below then returns false without
            // moving anything.
            String fileName = file.getName().substring(0,
                    file.getName().lastIndexOf('.'));
            File dir = new File(Environment.getExternalStorageDirectory()
                    + "/UnhideImages");
            if (!dir.exists()) {
                // The target folder is created on first use and reused after that.
                dir.mkdirs();
            }
            File filMove = new File(dir.getAbsolutePath() + "/" + fileName + ".png");
            // Counts up until a free name is found. For example, with beach.png and beach_1.png
            // already present, the file becomes beach_2.png.
            for (int n = 1; filMove.exists(); n++) {
                filMove = new File(dir.getAbsolutePath() + "/" + fileName + "_" + n + ".png");
            }
            // renameTo reports failure by returning false, and in that case the media scanner is
            // not asked to scan.
            if (!file.renameTo(filMove)) {
                return false;
            }
            // Make the restored picture visible to the gallery
            MediaScannerConnection
                    .scanFile(
                            ZRUnLockActivity.this,
                            new String[]{filMove.getAbsolutePath()},
                            null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Moves every checked file out of the folder on a worker thread while updating the progress
     * dialog. The grid is then refilled on the UI thread.
     */
    private class UnhideFilesTask extends AsyncTask<String, Integer, String> {

        /**
         * The number of paths as text. It is set in doInBackground before the first
         * publishProgress and parsed back to an int for the bar's maximum.
         */
        private String size = null;
        /**
         * Starts true and turns false as soon as any UnhideFile call returns false. It picks the
         * toast text and how the grid is refilled.
         */
        private boolean unhidden = true;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The split is taken from the current checks on the UI thread, so the worker thread
            // only reads arrayHide.
            getSelectedPhotoPath();
            showHideDialog();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            if (txtViewPrgss != null && progressBarHiding != null) {
                // Example: with 5 paths, after the third move the text reads 3 / 5 and the bar
                // stands at 3 of a maximum of 5.
                txtViewPrgss.setText(progress[0] + " / " + size);
                progressBarHiding.setMax(Integer.parseInt(size));
                progressBarHiding.setProgress(progress[0]);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                size = String.valueOf(arrayHide.size());
                for (int i = 0; i < arrayHide.size(); i++) {
                    // A failed move still counts toward progress, so the bar reaches the total
                    // even when some moves fail.
                    if (!UnhideFile(arrayHide.get(i))) {
                        unhidden = false;
                    }
                    publishProgress(i + 1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Closes the progress dialog before the grid changes, unless Cancel has already closed
            // it.
            dialog.dismiss();
            // Keeps only unchecked items in the grid; an empty list leaves it unchanged. After a
            // failure the folder is listed again, so what is left stays shown.
            if (arrayList.size() > 0) {
                arrayList.clear();
                arrayList.addAll(unhidden ? tempArrayList : getImages(fName));
                customImageArrayAdapter.notifyDataSetChanged();
            }
            // This notify runs even when an empty list was left as it was.
            customImageArrayAdapter.notifyDataSetChanged();
            index = 0;
            // A single failed move is enough to show the failure message instead of the success
            // one.
            Toast.makeText(ZRUnLockActivity.this,
                    getString(unhidden ? R.string.unhideSuccess : R.string.unhideFailed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Lists every file in the folder, with no filter on extension, as unselected ZRPicIf items
     * holding absolute paths. A missing folder makes listFiles return null and the loop throw, so
     * callers get an exception rather than an empty list.
     */
    public ArrayList<ZRPicIf> getImages(String folderName) {
        // This local list shadows the field, and the caller decides where the result is stored.
        ArrayList<ZRPicIf> arrayList = new ArrayList<ZRPicIf>();
        File dir = new File(Environment.getExternalStorageDirectory()
                + "/.ZRPicLock/" + folderName + "/");

        File[] fArry = dir.listFiles();

        for (File temp : fArry) {
            ZRPicIf info = new ZRPicIf();
            info.setPath(temp.getAbsolutePath());
            info.setSelected(false);
            arrayList.add(info);
        }
        return arrayList;
    }
}
