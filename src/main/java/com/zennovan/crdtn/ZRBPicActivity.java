/*
 * Shows one album's pictures in a grid and lets the user hide or delete the checked ones. onCreate
 * reads the folder name and path list from the starting intent, and DataLoader turns those paths
 * into media store items for the grid off the UI thread. Hide and delete both start with
 * getSelectedImage, which splits the items into checked paths (arrayHide) and unchecked items
 * (tempArrayList). A background task then works through arrayHide, and on the UI thread the grid's
 * list is replaced with tempArrayList. When any file could not be moved or deleted, DataLoader
 * runs again so that file, whose media store row remains, reappears.
 */
package com.zennovan.crdtn;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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
import java.util.ArrayList;
import java.util.List;

public class ZRBPicActivity extends AppCompatActivity {

	/**
	 * Library singleton shared with the adapter's image loading; onStop stops its pending work.
	 */
	protected ImageLoader imageLoader=ImageLoader.getInstance();
	List<ZRPicIf> arrayList=null;
	/**
	 * Unchecked items from the last getSelectedImage call; they become the grid's list once a hide
	 * or delete finishes.
	 */
	ArrayList<ZRPicIf> tempArrayList=null;
	DisplayImageOptions options=null;
	/**
	 * selectAllToggle is 1 when the next Select All click checks every item and 0 when it unchecks
	 * them.
	 */
	int selectAllToggle=1, index =0;
	CheckBox dialogDeleteCheckBox=null;
	/**
	 * Paths of the checked items from the last getSelectedImage call, the files that hide and
	 * delete work on.
	 */
	ArrayList<String> arrayHide=null;
	/**
	 * Folder name from the intent; it names the subfolder hidden files are moved into and is
	 * passed on to the other screens.
	 */
	String fname="";
	private AdView mAdView;
	private GridView gridView=null;
	private ZRMyPicArrayAdapter m_adapter;
	private ArrayList<String> picturePaths=null;
	/**
	 * These belong to the hide dialog and stay null until showHideDialog builds it, which
	 * onProgressUpdate checks before using them.
	 */
	private TextView txtViewPrgss=null;
	private ProgressBar progressBarHiding=null;
	private Dialog dialog=null;
	private HideFilesTask hideTask=null;
	
	/**
	 * Sets up the loader with three threads below normal priority, a 1,500,000-byte memory cache
	 * keeping one size per image, MD5-named disk cache files, and LIFO order, so the most recently
	 * requested cells load first.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config=new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.threadPoolSize(3)
		.memoryCacheSize(1500000)
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.writeDebugLogs()
		.build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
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
			gridView=findViewById(R.id.gridViewGallery1);
			initImageLoader(getApplicationContext());
			// Cells show ic_all_bg while loading, for an empty uri and on failure; loading waits
			// 1000 ms, and RGB_565 uses two bytes per pixel instead of four.
			options=new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ic_all_bg)
			.showImageForEmptyUri(R.drawable.ic_all_bg)
			.showImageOnFail(R.drawable.ic_all_bg)
			.delayBeforeLoading(1000)
			.resetViewBeforeLoading(false)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			fname=getIntent().getStringExtra("FolderNameInfo");
			picturePaths=getIntent().getStringArrayListExtra("VideoListArray");
			// The grid gets its adapter only when DataLoader finishes.
			new DataLoader(this).execute("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_all, menu);
		return super.onCreateOptionsMenu(menu);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home returns to ZRAllBckActivity with the folder name and finishes this screen;
		// item_all_photo opens ZRGPic with the same path list under both "back" and
		// "VideoListArray" and keeps this screen.
		switch (item.getItemId()) {
		case android.R.id.home:
			try 
			{
				Intent intent = new Intent(ZRBPicActivity.this,ZRAllBckActivity.class);
				intent.putExtra("FolderNameInfo",fname);
				startActivity(intent);
				finish();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			break;
		case R.id.item_all_photo:
			try {
				Intent intent = new Intent(ZRBPicActivity.this,ZRGPic.class);
				intent.putExtra("back", picturePaths);  
				intent.putExtra("FolderNameInfo",fname);
				intent.putExtra("VideoListArray",picturePaths);
				startActivity(intent);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	@Override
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
		if(hideTask!=null){
			hideTask.cancel(false);
		}
		if(dialog!=null){
			dialog.dismiss();
		}
		mAdView.destroy();
		super.onDestroy();
	}
	
	
	/**
	 * Each checked item's path goes to arrayHide and each unchecked item to tempArrayList.
	 * Example: A (checked), B, C (checked) give arrayHide [A, C paths] and tempArrayList [B]. Both
	 * lists are new on every call.
	 */
	public void getSelectedImage() {
		arrayHide=new ArrayList<String>();
		tempArrayList=new ArrayList<ZRPicIf>();
		for(int i=0;i<arrayList.size();i++)
		{
			if(arrayList.get(i).isCheck()){
				arrayHide.add(arrayList.get(i).getPath());
			}
			else
			{
				tempArrayList.add(arrayList.get(i));
			}
		}
	}


	@Override 
	protected void onStop() {
		imageLoader.stop();
		super.onStop();
	}


	@SuppressLint("NewApi")
	public void ClickGalleryImages(View v) {
		try {
			switch (v.getId()) {
			case R.id.buttonHide1:
				getSelectedImage();
				if(arrayHide.size()>0)
				{
					hideTask=new HideFilesTask();
					hideTask.execute();
				}

				else 
				{
					Toast.makeText(this, getString(R.string.selectImage), Toast.LENGTH_LONG).show();
				}
				break;

			case R.id.buttonSelectAll1:
				try {
					// Check state is kept in the ZRPicIf items, so the adapter must be told to
					// redraw after they change.
					if(selectAllToggle==1){
						selectAllToggle=0;
						for(int i=0;i<arrayList.size();i++){
							arrayList.get(i).setCheck(true);
							m_adapter.notifyDataSetChanged();
						}
					}
					else {
						selectAllToggle=1;
						for(int i=0;i<arrayList.size();i++){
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
				getSelectedImage();
				if(arrayHide.size()>0)
				{
					// The stored "chk_del" flag picks the path: true shows the confirmation
					// dialog, while false or absent deletes at once; either way the flag is
					// written back with the value it had.
					SharedPreferences prfs= PreferenceManager.getDefaultSharedPreferences(getBaseContext());
					Boolean chkdelpop=prfs.getBoolean("chk_del", false);
					Boolean deldialog=isToDialog();
					boolean status=false;
					if(chkdelpop){
						status=false;
						PreferenceManager.getDefaultSharedPreferences(getBaseContext())
						.edit().putBoolean("chk_del",true).commit();
					} else {
						status=true;
						PreferenceManager.getDefaultSharedPreferences(getBaseContext())
						.edit().putBoolean("chk_del",false).commit();
					}
					if(!status) {
						showDeleteDialog();
					}
					else {
						new DeleteImage(this).execute("");
					}
				}else {
					Toast.makeText(this, getString(R.string.selectImage), Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * OK starts DeleteImage and closes the dialog; Cancel only closes it. Ticking the box stores
	 * "isToDialog" true and "chk_del" false, so later deletes skip this dialog; unticking sets
	 * "chk_del" true again.
	 */
	private void showDeleteDialog() {
		final Dialog dialogFolderDelete= new Dialog(ZRBPicActivity.this);
		dialogFolderDelete.setContentView(R.layout.activiy_fda);
		dialogFolderDelete.setTitle(getString(R.string.del));
		Button dialogbtnCancelDelete=dialogFolderDelete.findViewById(R.id.dialodButtonCancelDeleteAlert);
		Button dialogbtnOkDelete=dialogFolderDelete.findViewById(R.id.dialogButtonOKDeleteAlert);
		dialogDeleteCheckBox=dialogFolderDelete.findViewById(R.id.checkBox1DeleteAlert);
		dialogDeleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					savePreferences(isChecked);
					if(isChecked){
						PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("chk_del", false).commit();
					}else{
						PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("chk_del", false).commit();
					}
				}else{
					PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putBoolean("chk_del", true).commit();
				}
			}
		});
		dialogbtnCancelDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogFolderDelete.dismiss();

			}
		});
		dialogbtnOkDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				new DeleteImage(ZRBPicActivity.this).execute("");
				dialogFolderDelete.dismiss();
			}
		});
		dialogFolderDelete.show();
	}
	
	
	/**
	 * Called after every delete run to raise the "RefreshListView" flag in the default
	 * preferences.
	 */
	public void refreshListViewPrefrences() {
		SharedPreferences prfs= PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		prfs.edit().putBoolean("RefreshListView",true).commit();
	}


	private  void savePreferences(boolean value) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ZRBPicActivity.this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isToDialog",value);
		editor.commit();
	}


	private boolean isToDialog() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ZRBPicActivity.this);
		return prefs.getBoolean("isToDialog",false);
	}
	
	
	// Moves the file into the hidden folder as ".img" under a free name and removes it from the
	// media store. A file that cannot be moved keeps its media store row.
	public boolean hideFile(String filePath)
	{
		File file=new File(filePath);
		// Only the last extension is dropped: "a.b.jpg" gives "a.b", and a name without a dot is
		// kept whole.
		int dot=file.getName().lastIndexOf( '.' );
		String fileName=dot<0 ? file.getName() : file.getName().substring(0, dot);
		File dir=new File(Environment.getExternalStorageDirectory()+"/.ZRPicLock/"+ fname);
		if(!dir.exists()){
			dir.mkdirs();
		}
		File filMove=new File(dir.getAbsolutePath()+"/"+ fileName+".img");
		// Finds a free target: if "a.img" exists it tries "a_1.img", then "a_2.img" and so on, so
		// no hidden file is overwritten.
		for(int n=1;filMove.exists();n++){
			filMove=new File(dir.getAbsolutePath()+"/"+ fileName+"_"+n+".img");
		}
		if(!file.renameTo(filMove)){
			return false;
		}
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String mSelectionClause = MediaStore.Images.Media.DATA+"=?";
		// The row is matched by the original path; renameTo does not change the File object's
		// path.
		String[] mSelectionArgs = { file.getAbsolutePath() };
		getContentResolver().delete(uri, mSelectionClause, mSelectionArgs);
		return true;
	}

	
	/**
	 * Builds the untitled hide progress dialog and keeps its counter and bar for onProgressUpdate;
	 * Cancel only closes the dialog and does not stop the task.
	 */
	public void showHideDialog()
	{

		dialog = new Dialog(ZRBPicActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_dlg_lyt);
		Button btnCancel=dialog.findViewById(R.id.button__canl_hide);
		txtViewPrgss=dialog.findViewById(R.id.textViewPrgrss);
		progressBarHiding=dialog.findViewById(R.id.progressBarHiding) ;
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		}); 
		dialog.show();
	}


	@Override
	public void onBackPressed() {
		try {
			super.onBackPressed();
			Intent intent = new Intent(ZRBPicActivity.this, ZRAllBckActivity.class);
			intent.putExtra("FolderNameInfo", fname);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Every return from the stopped state starts ZRCredtn with this class's full name, the folder
	 * name and the path list.
	 */
	@Override
	protected void onRestart() {
		try {
			super.onRestart();
			Intent intent=new Intent(ZRBPicActivity.this,ZRCredtn.class);
			intent.putExtra("ClassName","com.zennovan.crdtn.ZRBPicActivity");
			intent.putExtra("FolderNameInfo", fname);
			intent.putExtra("VideoListArray", picturePaths);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Looks up each path in the media store by exact DATA match, and each matching row becomes a
	 * ZRPicIf with the row id, thumbnail column names and stored path. Paths with no row add
	 * nothing, so hidden or deleted files drop out. The result is also stored in the arrayList
	 * field.
	 */
	private List<ZRPicIf> getPictures(ArrayList<String>picturePaths) {
		arrayList=new ArrayList<ZRPicIf>();
		for(int i=0; i<picturePaths.size();i++){
			File picturePath = new File(picturePaths.get(i));
			ZRPicIf info=null;
			String[] thumbColumns = { MediaStore.Images.Thumbnails.DATA,
					MediaStore.Images.Thumbnails.IMAGE_ID };
			String[] proj = { MediaStore.Images.Media._ID,MediaStore.Images.Media.DATA };
			Cursor imagecursor = getContentResolver()
					.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							proj,
							MediaStore.Images.Media.DATA+"=?",
							new String[] {picturePath.getAbsolutePath()}, null);
			// The cursor is closed on both branches, even when reading a row throws.
			if (imagecursor.moveToFirst()) 
			{
				try {
					do {
						info = new ZRPicIf();
						int id = imagecursor.getInt(imagecursor.getColumnIndex(MediaStore.Images.Media._ID));
						info.setId(id);
						info.setCursor(thumbColumns);
						String fullPath=imagecursor.getString(imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						info.setPath(fullPath);
						arrayList.add(info);
					} while (imagecursor.moveToNext());
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally
				{
					imagecursor.close();
				}

			}
			else
			{
				imagecursor.close();
			}
		}
		return arrayList;
	}


	/**
	 * Shows "Loading.." while arrayList is rebuilt off the UI thread, then attaches a new adapter
	 * to the grid; an empty result sets no adapter.
	 */
	private class DataLoader extends AsyncTask<String, Void, String> {
		private  ProgressDialog mmDialog;
		private Context cTx;	
		
		public DataLoader(Context mTx)
		{
			cTx=mTx;
		}
		

		protected String doInBackground(String... path) {
			try {
				// An empty path list skips the query and leaves arrayList as it was.
				if(picturePaths.size()>0){
					arrayList=getPictures(picturePaths);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		
		protected void onPreExecute() {
			try {
				mmDialog = new  ProgressDialog(cTx);
				mmDialog.setMessage("Loading..");
				mmDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		

		protected void onPostExecute(String result) {
			try {
				mmDialog.dismiss();
				if(arrayList.size()>0)
				{
					m_adapter=new ZRMyPicArrayAdapter(ZRBPicActivity.this,R.layout.activity_rg,arrayList);
					gridView.setAdapter(m_adapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Deletes each file in arrayHide behind a plain progress dialog; deleted ends false if any
	 * file could not be removed.
	 */
	private class DeleteImage extends AsyncTask<String, Void, String> {
		private  Dialog mmDialog;
		private Context cTx;
		private boolean deleted=true;

		public DeleteImage(Context mTx)
		{
			cTx=mTx;
		}

		protected String doInBackground(String... path) {
			// Each path has its own try; a file that cannot be deleted keeps its media store row.
			for(int i=0;i<arrayHide.size();i++){
				try {
					String s=arrayHide.get(i);
					File f=new File(s);
					if(!f.delete()){
						deleted=false;
						continue;
					}

					Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					String mSelectionClause = MediaStore.Images.Media.DATA+"=?";
					String[] mSelectionArgs = { s };
					getContentResolver().delete(uri, mSelectionClause, mSelectionArgs);
				} catch (Exception e) {
					deleted=false;
					e.printStackTrace();
				}
			}
			return null;
		}

		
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
		
		
		protected void onPostExecute(String result) {
			try {
				mmDialog.cancel();
				// With a non-empty list, the grid now shows only the unchecked items, and both
				// working lists are released.
				if(arrayList.size()>0){
					arrayList.clear();
					arrayList.addAll(tempArrayList);
					m_adapter.notifyDataSetChanged();
					tempArrayList.clear();
					tempArrayList=null;
					arrayHide.clear();
					arrayHide=null;
				}	
			} catch (Exception e) {
				e.printStackTrace();
			}
			refreshListViewPrefrences();
			// Pictures that could not be deleted come back with the album's reload.
			if(!deleted){
				new DataLoader(ZRBPicActivity.this).execute("");
			}
			Toast.makeText(ZRBPicActivity.this, getString(deleted ? R.string.delSuccess : R.string.delFailed),Toast.LENGTH_LONG).show();
		}
	}


	/**
	 * Moves each path in arrayHide with hideFile and reports progress after each file; hidden ends
	 * false if any move fails.
	 */
	private class HideFilesTask extends AsyncTask<Void,Integer,Void>
	{
		private String size=null;
		private boolean hidden=true;

		@Override
		protected void onPreExecute() {
			showHideDialog();
			super.onPreExecute();
		}
		
		@SuppressWarnings("deprecation")
		@Override
		protected Void doInBackground(Void... params) {
			// getSelectedImage runs again here, on the background thread, so the working lists
			// reflect the check state when the task starts.
			getSelectedImage();
			size=String.valueOf(arrayHide.size());
			for(int i=0;i<arrayHide.size();i++)
			{
				if(!hideFile(arrayHide.get(i))){
					hidden=false;
				}
				// Progress counts from 1: after the third of five files the dialog shows "3 / 5"
				// and the bar, whose maximum is 5, stands at 3.
				publishProgress(i+1);
			}
			arrayHide=null;
			return null;

		}
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			if(txtViewPrgss!=null&&progressBarHiding!=null)
			{
				txtViewPrgss.setText(values[0]+" / " + size);
				progressBarHiding.setMax(Integer.parseInt(size));
				progressBarHiding.setProgress(values[0]);
			}

		}
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			dialog.dismiss();
			// The grid's list changes here on the UI thread; pictures that could not be moved
			// come back with the album's reload.
			arrayList.clear();
			arrayList.addAll(tempArrayList);
			tempArrayList=null;
			m_adapter.notifyDataSetChanged();
			if(!hidden){
				new DataLoader(ZRBPicActivity.this).execute("");
			}
			Toast.makeText(ZRBPicActivity.this, getString(hidden ? R.string.hideSuccess : R.string.hideFailed),Toast.LENGTH_LONG).show();
		}
	}

}
