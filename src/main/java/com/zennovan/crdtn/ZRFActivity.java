/*
 * Shows the folders under the hidden .ZRPicLock directory on external storage as a list, and lets
 * the user open, create and delete them. onCreate checks two runtime permissions and either shows
 * an explanation dialog or calls initUI, which creates the default folder, scans the root with
 * getListFolder and binds the result through ZRMyArrayAdapter. folder_details is shared by the
 * list adapter, the create dialog and the delete flow; each either rebuilds it from disk or
 * removes one entry before refreshing the view. Deletion passes its work to DataLoader through the
 * fields arrayList and delFolder, which must be set before it runs. isAdShown ties the
 * interstitial ad to the check in onRestart.
 */
package com.zennovan.crdtn;

import static android.Manifest.permission.GET_ACCOUNTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zennovan.adapters.ZRMyArrayAdapter;
import com.zennovan.piclock.AdInit;
import com.zennovan.piclock.MApps;
import com.zennovan.piclock.MySharePrefrences;
import com.zennovan.piclock.Singelton;
import com.zennovan.piclock.ZRCredtn;
import com.zennovan.piclock.ZRSttng;
import com.zennovan.piclocker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZRFActivity extends AppCompatActivity {
	EditText editTextDialog = null;
	List<ZRPicI> tempFolderList = null;

	Context context = this;

	/**
	 * Must run before the adapter asks ImageLoader for images, so initUI calls it ahead of
	 * building the adapter. Workers run at priority NORM_PRIORITY - 2 (5 - 2 = 3), newest requests
	 * load first (LIFO), each image is kept in memory at one size only, and disk cache files are
	 * named by MD5 hash.
	 */
	public static void initImageLoader(Context context) {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();

		ImageLoader.getInstance().init(config);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			// With readAgain false, the defaults from prfsstng are written only the first time and
			// never overwrite values the user has changed.
			PreferenceManager.setDefaultValues(this, R.xml.prfsstng, false);
			setContentView(R.layout.activity_f);
			mContext = this;
			// permissionsEnabled also shows the "Allow" snackbar when it returns false. The
			// explanation dialog appears only until its OK button has been pressed once; after
			// that the list is built even while permissions are missing.
			if (!permissionsEnabled(this, permissions)) {
				if (!MySharePrefrences.isPermissionDialogShown(this)) {
					showPermissionAlert();
				} else {
					initUI();
				}

			} else {
				initUI();

			}

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	private Context mContext;

	/**
	 * Builds the folder list and the ads. It is only reached from onCreate, so listView,
	 * folder_details and customArrayAdapter stay null until it has run.
	 */
	private void initUI() {
		AdInit.adjustAdContainer(this);

		listView = findViewById(R.id.listView1);
		ActionBar actionbar = getSupportActionBar();
		actionbar.show();
		initImageLoader(getApplicationContext());
		// Creating the default folder before scanning guarantees it appears in the list whenever
		// storage can be written.
		createFolder();
		folder_details = getListFolder();

		customArrayAdapter = new ZRMyArrayAdapter(this, R.layout.activity_rr, folder_details);

		listView.setAdapter(customArrayAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				ZRPicI info = folder_details.get(position);
				Intent intent = new Intent(ZRFActivity.this, ZRFPic.class);
				intent.putExtra("FolderNameInfo", info.getFolderName());
				startActivity(intent);
				// Finishing here means the next screen is responsible for coming back to this
				// list.
				ZRFActivity.this.finish();
			}
		});
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				// Also stored in the folderName field. The default folder can never be deleted
				// from here; any other long press goes to the delete flow.
				folderName = folder_details.get(position).getFolderName();
				if (!folderName.equals(privatePic))
					showDeleteFolderDialog(folderName, position);
				else
					Toast.makeText(ZRFActivity.this, getString(R.string.privatePicDel), Toast.LENGTH_SHORT).show();
				// Returning true consumes the long press so it does not also fire onItemClick.
				return true;
			}

		});
		mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();

		mAdView.loadAd(adRequest);

		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId(getResources().getString(R.string.intrst_ad_unit_id));

		mInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The interstitial is shown as soon as it loads. isAdShown marks that the next
				// onRestart was caused by the ad and not by the user leaving the app.
				if (mInterstitial.isLoaded()) {
					mInterstitial.show();
					isAdShown = true;
				}
			}

			public void onAdClosed() {

			}

		});
		mInterstitial.loadAd(new AdRequest.Builder().build());

		// A shared interstitial from Singelton that has already loaded is shown straight away and
		// sets the same flag.
		if (Singelton.mInterstitial.isLoaded()) {
			Singelton.mInterstitial.show();
			isAdShown = true;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.item_createfolder:
			showAlert();
			break;
		case R.id.item_settgs:

			startActivity(new Intent(this, ZRSttng.class));

			break;

		case R.id.more:

			startActivity(new Intent(this, MApps.class));

			break;

		default:
			break;
		}

		// Every item, handled or not, is still passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		// Another screen can set RefreshListView to ask for a rescan. The flag is cleared after
		// the rebuild so the rescan happens only once.
		boolean refreshList = pref.getBoolean("RefreshListView", false);

		if (refreshList) {
			// A null folder_details means initUI never ran, so there is no list or adapter to
			// rebuild.
			if (folder_details != null) {
				folder_details.clear();
				folder_details = getListFolder();
				customArrayAdapter = new ZRMyArrayAdapter(this, R.layout.activity_rr, folder_details);
				listView.setAdapter(customArrayAdapter);
				pref.edit().putBoolean("RefreshListView", false).commit();

			}
		}

		// Coming back from anything other than the interstitial replaces this screen with
		// ZRCredtn. Coming back from the ad only resets the flag, so the next return is checked
		// again.
		if (!isAdShown) {
			startActivity(new Intent(this, ZRCredtn.class));
			finish();
		} else {
			isAdShown = false;
		}
	}

	@Override
	public void onBackPressed() {
		// The explicit finish keeps the activity from lingering if the superclass did not already
		// end it.
		super.onBackPressed();
		finish();

	}

	private static final int MY_PERMISSIONS = 100;
	private ListView listView = null;
	private List<ZRPicI> folder_details = null;
	private ZRMyArrayAdapter customArrayAdapter = null;
	private boolean isAdShown = false;
	private AdView mAdView;
	private InterstitialAd mInterstitial;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case MY_PERMISSIONS:
			// The activity restarts through ZRCredtn whenever the result arrays have matching
			// lengths, for a grant or a denial alike; the permissions are checked again on the
			// next creation.
			if (permissions.length == grantResults.length) {
				this.finish();
				startActivity(new Intent(this, ZRCredtn.class));
			}
			break;
		}
	}

	private String permissions[] = { GET_ACCOUNTS, WRITE_EXTERNAL_STORAGE };

	/**
	 * Counts granted entries, e.g. only storage granted gives 1 of 2, so the method returns false
	 * and shows an indefinite snackbar that requests the full list again from its action.
	 */
	public boolean permissionsEnabled(Activity activity, String[] requestPermissions) {
		int permissionsAvailable = 0;
		for (int x = 0; x < requestPermissions.length; x++) {
			if (ContextCompat.checkSelfPermission(activity, requestPermissions[x]) == PackageManager.PERMISSION_GRANTED) {
				permissionsAvailable++;
			}
		}
		if (permissionsAvailable == requestPermissions.length) {
			return true;
		} else {
			Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Please allow all permission", Snackbar.LENGTH_INDEFINITE).setAction("Allow", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ActivityCompat.requestPermissions(ZRFActivity.this, permissions, MY_PERMISSIONS);
				}
			});

			View snackbarView = snackbar.getView();
			// The snackbar normally sits at the bottom; its parent is assumed to use FrameLayout
			// parameters so it can be moved to the top.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbarView.getLayoutParams();
			params.gravity = Gravity.TOP;
			snackbarView.setLayoutParams(params);
			snackbar.show();
			return false;
		}
	}

	private void showPermissionAlert() {

		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setMessage(buildString());
		builder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				ActivityCompat.requestPermissions(ZRFActivity.this, permissions, MY_PERMISSIONS);
				MySharePrefrences.setPermissionDialogShown(mContext, true);

			}
		});
		AlertDialog alert11 = builder1.create();
		alert11.show();
		// Not cancelable, so the only way out is OK, which requests the permissions and records
		// that the dialog was shown.
		alert11.setCancelable(false);

		TextView text = alert11.findViewById(android.R.id.message);
		// The message is set again as a spannable with a link movement method so the Privacy
		// Policy link is clickable; the builder's plain message would not react to taps.
		text.setMovementMethod(LinkMovementMethod.getInstance());
		text.setText(buildString(), TextView.BufferType.SPANNABLE);
	}

	private SpannableStringBuilder buildString() {
		SpannableStringBuilder sp1 = new SpannableStringBuilder();
		sp1.append("PERMISSIONS REQUIRED");
		sp1.setSpan(new StyleSpan(Typeface.BOLD), 0, sp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp1.append("\n");
		sp1.append("Photo Locker access to the following.");
		sp1.append("\n");
		sp1.append("\n");

		sp1.append("Access Accounts");
		// The offset 15 is the length of "Access Accounts", so only that heading gets bold italic.
		sp1.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), sp1.length() - 15, sp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp1.append("\n");
		sp1.append("Allowing Photo Locker to access your accounts, to send your newly created or forgotten password.");
		sp1.append("\n");
		sp1.append("\n");

		sp1.append("Media & Storage");
		// "Media & Storage" is also 15 characters, so the same offset covers exactly that heading.
		sp1.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), sp1.length() - 15, sp1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp1.append("\n");
		sp1.append("Allowing Photo Locker to access your SD Card to save your hidden photos, and view or play in future.");

		sp1.append("\n");
		sp1.append("\n");

		sp1.append("Privacy Policy");
		String url = "http://www.app-vendor.example/privacy/phl.html";
		// "Privacy Policy" is 14 characters; the URL span covers just that text.
		sp1.setSpan(new URLSpan(url), sp1.length() - 14, sp1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return sp1;

	}

	@Override
	protected void onPause() {
		// Pause the AdView.
		if (mAdView != null) {
			mAdView.pause();
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Resume the AdView.
		if (mAdView != null) {
			mAdView.resume();
		}
	}

	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		// Destroy the AdView.
		if (mAdView != null) {
			mAdView.destroy();
		}

		super.onDestroy();
	}

	static File dir = null;

	/**
	 * mkdirs also creates the .ZRPicLock root when it is missing. A failure is only printed, and
	 * the scan that follows then finds nothing.
	 */
	private void createFolder() {
		try {
			File dir = new File(Environment.getExternalStorageDirectory() + "/.ZRPicLock/" + privatePic);

			if (!dir.exists()) {
				dir.mkdirs();
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	private String privatePic = "Private Picture";

	/**
	 * Each entry in the root, file or folder, becomes one ZRPicI holding its name, full path and
	 * item count as a string.
	 */
	public ArrayList<ZRPicI> getListFolder() {

		ArrayList<ZRPicI> arrayList = new ArrayList<ZRPicI>();

		File dir = new File(Environment.getExternalStorageDirectory() + "/.ZRPicLock/");

		File fArry[] = dir.listFiles();
		// Without the storage permission the root cannot be made or read, and the list stays empty.
		if (fArry == null) {
			return arrayList;
		}

		for (File tempFile : fArry) {

			int count = 0;
			// The shared field folder is reused as a scratch object; each pass puts a new instance
			// in it before adding it.
			folder = new ZRPicI();

			folder.setFolderName(tempFile.getName());
			folder.setFolderPath(Environment.getExternalStorageDirectory() + "/.ZRPicLock/" + folder.getFolderName());

			File f = new File(Environment.getExternalStorageDirectory() + "/.ZRPicLock/" + folder.getFolderName() + "/");
			// The count is the number of direct children, counting files and subfolders alike,
			// e.g. a folder with 3 photos gives "3"; a plain file gives "0".
			if (f.isDirectory()) {
				File[] arr = f.listFiles();
				count = arr.length;
				folder.setCount(String.valueOf(count));

			} else {

				folder.setCount(String.valueOf(0));
			}

			arrayList.add(folder);

		}

		return arrayList;

	}

	List<String> arrayList = null;
	ZRPicI folder = null;

	/**
	 * The confirmation dialog's OK button and the no-confirm path run the same steps: gather the
	 * folder's child paths into arrayList, drop the row at position from folder_details, then
	 * start DataLoader.
	 */
	private void showDeleteFolderDialog(final String folderName, final int position) {
		final Dialog dialogFolderDelete = new Dialog(this);
		dialogFolderDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogFolderDelete.setContentView(R.layout.activiy_fda);
		dialogFolderDelete.setTitle(getString(R.string.delFolder));

		Button dialogbtnCancelDelete = dialogFolderDelete.findViewById(R.id.dialodButtonCancelDeleteAlert);
		Button dialogbtnOkDelete = dialogFolderDelete.findViewById(R.id.dialogButtonOKDeleteAlert);

		dialogDeleteCheckBox = dialogFolderDelete.findViewById(R.id.checkBox1DeleteAlert);

		dialogbtnCancelDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogFolderDelete.dismiss();
			}
		});

		dialogDeleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking the box turns off later confirmations by storing "chk_del_folder" as
				// false. Unticking turns them back on.
				if (isChecked == true) {
					// Also writes isToDialog as true; unticking leaves that key unchanged.
					savePreferences(isChecked);
					PreferenceManager.getDefaultSharedPreferences(ZRFActivity.this).edit().putBoolean("chk_del_folder", false).commit();

				} else {
					PreferenceManager.getDefaultSharedPreferences(ZRFActivity.this).edit().putBoolean("chk_del_folder", true).commit();
				}
			}
		});
		dialogbtnOkDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogFolderDelete.dismiss();

				// delFolder must be set here, because DataLoader.onPostExecute deletes whatever it
				// points to once the file loop ends.
				delFolder = new File(Environment.getExternalStorageDirectory() + "/.ZRPicLock/" + folderName + "/");
				File fArry[] = delFolder.listFiles();
				arrayList = new ArrayList<String>();
				for (File tempFile : fArry) {
					try {
						arrayList.add(tempFile.getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The row leaves the list before deletion starts; the adapter is told only in
				// onPostExecute.
				folder_details.remove(position);
				new DataLoader(ZRFActivity.this).execute("");
			}
		});
		toShowDialog = isToDialog();

		// The default of true means a confirmation is shown until the box has been ticked once.
		boolean confirmDelete = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("chk_del_folder", true);
		if (confirmDelete == true) {
			toShowDialog = false;
		}

		else {
			toShowDialog = true;
		}

		// toShowDialog false means the dialog is shown; true skips it and deletes at once.
		if (toShowDialog == false) {
			dialogFolderDelete.show();
		} else {
			dialogFolderDelete.dismiss();
			delFolder = new File(Environment.getExternalStorageDirectory() + "/.ZRPicLock/" + folderName + "/");
			File fArry[] = delFolder.listFiles();
			arrayList = new ArrayList<String>();
			for (File tempFile : fArry) {
				try {
					arrayList.add(tempFile.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			folder_details.remove(position);
			new DataLoader(this).execute("");

		}

	}

	private void savePreferences(boolean value) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("isToDialog", value);
		editor.commit();
	}

	private boolean isToDialog() {
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("isToDialog", false);

	}

	File delFolder = null;
	String folderName = null;
	CheckBox dialogDeleteCheckBox = null;
	boolean toShowDialog;

	private void showAlert() {

		final Dialog dialog = new Dialog(context);

		dialog.setContentView(R.layout.activity_foldr_cte);
		dialog.setTitle(getString(R.string.createnewFolder));

		final EditText editTextDialog = dialog.findViewById(R.id.editTextfolder);
		Button dialogButton = dialog.findViewById(R.id.dialogButtonOK);

		dialogButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean create = true;
				// The name is trimmed, and every existing folder with the same name shows the
				// "exists" message and closes the dialog.
				String string = editTextDialog.getText().toString().trim();

				for (int i = 0; i < folder_details.size(); i++) {
					ZRPicI folderInfo = folder_details.get(i);
					if (folderInfo.getFolderName().equals(string.trim())) {
						Toast.makeText(ZRFActivity.this, getString(R.string.folderExist), Toast.LENGTH_SHORT).show();
						editTextDialog.setText("");
						dialog.dismiss();
						create = false;
					}
				}

				if (create) {
					// Only letters, digits and underscore pass, e.g. "Trip_2" is accepted and
					// "Trip 2" is rejected.
					boolean isValid = string.matches("[a-zA-Z_0-9]*");

					if (isValid) {
						if (editTextDialog.getText().toString().length() > 0) {
							try {

								File dir = new File(Environment.getExternalStorageDirectory() + "/.ZRPicLock/" + string);
								// The success toast appears only when the folder was actually
								// made; an existing directory or a failed mkdirs creates nothing
								// and shows no toast.
								if (!dir.exists() && dir.mkdirs()) {
									Toast.makeText(ZRFActivity.this, getString(R.string.crtd_sccflly), Toast.LENGTH_SHORT).show();
								}

								// The list is rescanned from disk only when it already had
								// entries.
								if (folder_details.size() > 0) {
									folder_details.clear();
									customArrayAdapter.notifyDataSetChanged();
									folder_details = getListFolder();
									customArrayAdapter = new ZRMyArrayAdapter(ZRFActivity.this, R.layout.activity_rr, folder_details);
									listView.setAdapter(customArrayAdapter);
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							dialog.dismiss();

						} else {
							Toast.makeText(ZRFActivity.this, getString(R.string.enterFolderName), Toast.LENGTH_LONG).show();
							dialog.dismiss();
						}
					} else {
						Toast.makeText(ZRFActivity.this, getString(R.string.invalidchar), Toast.LENGTH_SHORT).show();
						editTextDialog.setText("");
						dialog.dismiss();
					}
				}
			}
		});
		Button buttonCancel = dialog.findViewById(R.id.buttonkkkk1);
		buttonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();
		// Keeps the soft keyboard open while the dialog has focus, so the name can be typed at
		// once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * Deletes the files whose paths are in arrayList off the UI thread while a modal progress
	 * dialog blocks input, then removes the folder on the UI thread.
	 */
	private class DataLoader extends AsyncTask<String, Void, String> {

		private Context cTx;
		private ProgressDialog mmDialog;

		public DataLoader(Context mTx) {
			cTx = mTx;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Reads the outer arrayList field, so it must be filled before execute and not
				// replaced while the task runs.
				for (int i = 0; i < arrayList.size(); i++) {
					File f = new File(arrayList.get(i));
					f.delete();
				}
				// Clearing leaves no paths behind for the next delete.
				arrayList.clear();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;

		}

		protected void onPreExecute() {

			try {
				mmDialog = new ProgressDialog(cTx);
				mmDialog.setMessage("Wait...");
				mmDialog.setCancelable(false);
				mmDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Runs on the UI thread after the file loop, so the folder removal and the list refresh
		 * happen only once the files are gone.
		 */
		protected void onPostExecute(String result) {
			try {
				mmDialog.cancel();
				// Removes delFolder and anything the loop left, such as nested subfolders.
				DeleteRecursive(delFolder);
				Toast.makeText(ZRFActivity.this, getString(R.string.delSuccess), Toast.LENGTH_LONG).show();
				customArrayAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Deletes children first, depth first, because File.delete removes a directory only once it is
	 * empty.
	 */
	void DeleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				DeleteRecursive(child);

		fileOrDirectory.delete();
	}
}
