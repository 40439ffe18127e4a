/*
 * Shows the pictures of one folder under .ZRPicLock on external storage in a grid and lets the
 * user delete the checked ones. The folder name arrives in the FolderNameInfo extra. onCreate and
 * onResume rename every file in the folder to .png, and onPause renames them to .img. The delete
 * button splits the grid list into checked paths and kept items, then either shows a confirmation
 * dialog or runs DeleteImage at once, depending on the chk_del preference. DeleteImage removes the
 * files and their media store rows on a worker thread, then refills the grid with the kept items.
 */
package com.zennovan.crdtn;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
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

public class ZRRemovePic extends AppCompatActivity {

	GridView gridView;
	ZRMyPicArrayAdapter customImageArrayAdapter;
	Dialog dialog;
	String fName;
	int index;
	/**
	 * Select-all state: 1 means the next press checks every item, and 0 means it clears them. It
	 * changes only when that button is pressed.
	 */
	int selectAllToggle = 1;
	boolean checked;
	/**
	 * Set each time showDeleteDialog builds its dialog, and null until the first one is built.
	 */
	CheckBox dialogDeleteCheckBox = null;
	/**
	 * Items shown in the grid, built by getImages in onCreate. This same list object is handed to
	 * the adapter, and DeleteImage rewrites it in place before notifying. It stays null when no
	 * folder name was passed.
	 */
	private ArrayList<ZRPicIf> arrayList = null;
	/**
	 * Unchecked items from the last getSelectedPhotoPath call. After a delete with no failures
	 * they become the new grid contents.
	 */
	private ArrayList<ZRPicIf> tempArrayList = null;
	/**
	 * Paths of the checked items from the last getSelectedPhotoPath call. DeleteImage deletes
	 * exactly these paths.
	 */
	private ArrayList<String> arrayHide = null;
	private AdView mAdView;

	/**
	 * Sets up the Universal Image Loader singleton with three loader threads below normal
	 * priority, a 1,500,000-byte memory cache, MD5-hashed disc cache file names and
	 * last-in-first-out queueing, so the most recently requested images are loaded first. onCreate
	 * calls it each time the screen is created.
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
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
			setContentView(R.layout.activity_dlt);

			AdInit.adjustAdContainer(ZRRemovePic.this);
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

			// The rename to .png runs before getImages, so the collected paths already end in
			// .png.
			showFiles();

			if (fName != null) {
				arrayList = getImages(fName);
			}

			customImageArrayAdapter = new ZRMyPicArrayAdapter(ZRRemovePic.this,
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
			// Up navigation opens ZRFPic with the same folder name, and the call to super still
			// runs afterwards.
			Intent intent = new Intent(ZRRemovePic.this, ZRFPic.class);
			intent.putExtra("FolderNameInfo", fName);
			startActivity(intent);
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
			Intent restartIntent = new Intent(ZRRemovePic.this,
					ZRCredtn.class);
			restartIntent.putExtra("ClassName",
					"com.zennovan.crdtn.ZRRemovePic");
			restartIntent.putExtra("FolderNameInfo", fName);
			startActivity(restartIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the banner ad paused in onPause, then renames the folder's files back to .png.
		// On first start this repeats the rename from onCreate, where each target name already
		// equals the current one.
		mAdView.resume();
		showFiles();
	}
	@Override
	protected void onDestroy() {
		// The ad view is destroyed before the activity's own teardown.
		mAdView.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
			// super.onBackPressed finishes this activity, and ZRFPic is then started with the
			// folder name.
			Intent intent = new Intent(ZRRemovePic.this,
					ZRFPic.class);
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
			// listFiles gives null when the folder is missing. mkdirs then creates it, the loop
			// throws on the null array, and the catch ends the method.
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
	 * Splits the grid list by check state into two new lists. For items A checked, B unchecked and
	 * C checked, arrayHide gets the paths of A and C, and tempArrayList gets B. arrayList must be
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
		super.onPause();
		mAdView.pause();
		// Same rename loop as showFiles with .img as target. A missing folder ends it, and a
		// dot-less name is left as it is.
		String sourcePath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/.ZRPicLock/" + fName + "/";
		File file = new File(sourcePath);
		File[] fArray = file.listFiles();
		File dir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/.ZRPicLock/" + fName);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		if (fArray == null) {
			return;
		}
		for (File temp : fArray) {
			if (temp.getName().lastIndexOf('.') < 0) {
				continue;
			}
			sourcePath = temp.getName().substring(0,
					temp.getName().lastIndexOf('.'));
			File filMove = new File(dir.getAbsolutePath() + "/" + sourcePath
					+ ".img");
			temp.renameTo(filMove);
		}

	}

	/**
	 * Click handler for the delete and select-all buttons, told apart by the view id.
	 */
	public void MyClick(View view) throws IOException {
		switch (view.getId()) {

		case R.id.buttonDeleteImages:
			getSelectedPhotoPath();
			// When nothing is checked only a toast is shown, and no dialog or task starts.
			if (arrayHide.size() > 0) {
				SharedPreferences prefHideAlert = PreferenceManager
						.getDefaultSharedPreferences(ZRRemovePic.this);

				// chk_del defaults to false, so until it is stored as true the delete runs at once
				// without confirmation.
				boolean getCheckHideAlert = prefHideAlert.getBoolean(
						"chk_del", false);
				isToDialog();
				boolean deleteWithoutDialog;
				// Each branch writes back the value it just read, so this step leaves chk_del
				// unchanged. Only the dialog's check box changes it.
				if (getCheckHideAlert) {
					deleteWithoutDialog = false;
					prefHideAlert.edit().putBoolean("chk_del", true)
							.commit();
				} else {
					deleteWithoutDialog = true;
					prefHideAlert.edit().putBoolean("chk_del", false)
							.commit();
				}

				if (!deleteWithoutDialog) {
					showDeleteDialog();
				} else {
					// doInBackground never reads the string argument.
					new DeleteImage(ZRRemovePic.this).execute("");
				}
				break;
			} else {
				Toast.makeText(ZRRemovePic.this,
						getString(R.string.selectImage), Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.buttonSelectAll:
			try {

				// Example: starting at 1, the first press checks all items and sets 0, and the
				// second press clears them and sets 1 again.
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
			// Notifies once more after the loops, which also covers an empty list where the loops
			// never run.
			customImageArrayAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Deletes every path in arrayHide on a worker thread while a plain dialog is shown, then
	 * updates the grid and preferences on the UI thread. It relies on arrayHide and tempArrayList
	 * staying as getSelectedPhotoPath left them until onPostExecute.
	 */
	private class DeleteImage extends AsyncTask<String, Void, String> {
		private Dialog mmDialog;
		private Context cTx;
		/**
		 * Starts true and turns false on the first path that fails. It decides which toast is
		 * shown and how the grid is refilled.
		 */
		private boolean deleted = true;

		public DeleteImage(Context ctx) {
			cTx = ctx;
		}

		@Override
		protected String doInBackground(String... params) {
			// Each path has its own try, so a failure is noted and the later paths are still
			// deleted. A file that cannot be deleted keeps its media store entry.
			for (int i = 0; i < arrayHide.size(); i++) {
				try {
					String path = arrayHide.get(i);
					File d = new File(path);
					if (!d.delete()) {
						deleted = false;
						continue;
					}
					// Also drop the file's entry from the media store
					Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					String mSelectionClause = MediaStore.Images.Media.DATA
							+ "=?";
					String[] mSelectionArgs = { path };
					// The row is matched where the DATA column equals the full file path, so only
					// a row recorded under that exact path is removed.
					getContentResolver().delete(images, mSelectionClause,
							mSelectionArgs);
				} catch (Exception e) {
					deleted = false;
					e.printStackTrace();
				}
			}

			// The result is not used, because success is carried by deleted.
			return null;
		}

		@Override
		protected void onPreExecute() {

			try {
				// Built on the context given to the constructor, which here is the activity, using
				// the activity_pw layout with no title bar.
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
				// With an empty arrayList, the lists are left as they are. Nulling arrayHide and
				// tempArrayList is fine for the next delete, since getSelectedPhotoPath recreates
				// them. After a failure the folder is listed again, so what is left stays shown.
				if (arrayList.size() > 0) {
					arrayList.clear();
					arrayList.addAll(deleted ? tempArrayList : getImages(fName));
					customImageArrayAdapter.notifyDataSetChanged();
					tempArrayList.clear();
					tempArrayList = null;
					arrayHide.clear();
					arrayHide = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs whether or not a delete failed; the toast tells which.
			refreshListViewPrefrences();

			Toast.makeText(ZRRemovePic.this,
					getString(deleted ? R.string.delSuccess : R.string.delFailed), Toast.LENGTH_LONG).show();
		}
	}

	@SuppressWarnings("deprecation")
	private void showDeleteDialog() {
		// Confirmation dialog used when chk_del is true. OK starts DeleteImage and closes the
		// dialog, and Cancel only closes it, leaving the checked items checked.
		final Dialog dialogFolderDelete = new Dialog(ZRRemovePic.this);
		dialogFolderDelete.setContentView(R.layout.activiy_fda);
		dialogFolderDelete.setTitle("Are you sure to delete?");
		Button dialogbtnCancelDelete = dialogFolderDelete
				.findViewById(R.id.dialodButtonCancelDeleteAlert);
		Button dialogbtnOkDelete = dialogFolderDelete
				.findViewById(R.id.dialogButtonOKDeleteAlert);

		// Ticking this box stores chk_del as false, so the next delete runs without this dialog.
		dialogDeleteCheckBox = dialogFolderDelete
				.findViewById(R.id.checkBox1DeleteAlert);
		dialogDeleteCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Ticking stores isToDialog true and chk_del false. Unticking stores
						// chk_del true again, so the dialog keeps asking.
						if (isChecked) {
							savePreferences(isChecked);
							SharedPreferences prefHideAlert = PreferenceManager
									.getDefaultSharedPreferences(ZRRemovePic.this);
							if (isChecked) {
								prefHideAlert.edit().putBoolean("chk_del",
										false).commit();
							} else {
								prefHideAlert.edit().putBoolean("chk_del",
										false).commit();
							}
						} else {
							PreferenceManager.getDefaultSharedPreferences(ZRRemovePic.this)
									.edit().putBoolean("chk_del", true).commit();
						}
					}
				});

		dialogbtnCancelDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogFolderDelete.dismiss();
			}
		});

		dialogbtnOkDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The task starts before the dismiss, and its own dialog is already shown by
				// onPreExecute when execute returns.
				new DeleteImage(ZRRemovePic.this).execute("");
				dialogFolderDelete.dismiss();
			}
		});

		dialogFolderDelete.show();

	}

	/**
	 * Stores RefreshListView as true in the default preferences after each delete. Nothing in this
	 * class reads or clears it.
	 */
	public void refreshListViewPrefrences() {

		SharedPreferences prefRefreshListView = PreferenceManager
				.getDefaultSharedPreferences(ZRRemovePic.this);

		prefRefreshListView.edit().putBoolean("RefreshListView",
				true).commit();

	}

	/**
	 * Stores isToDialog, which isToDialog() reads back with false as default.
	 */
	private void savePreferences(boolean value) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isToDialog", value);
		editor.commit();
	}

	private boolean isToDialog() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		return sharedPreferences.getBoolean("isToDialog", false);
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
