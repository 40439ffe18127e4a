/*
 * Displays one picture from a list passed in the Intent and renames every file in the folder under
 * .ZRPicLock so it ends in .png while the screen is created, and in .img again on pause. onCreate
 * reads the list, the position and the folder name, renames the files, sets up the shared
 * ImageLoader through ZRFPic and then loads the picture's path. After being stopped, the screen
 * starts ZRCredtn with its own extras. Back starts ZRFPic for the folder.
 */
package com.zennovan.crdtn;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zennovan.piclock.ZRCredtn;
import com.zennovan.piclocker.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the picture at "pos" of the folder's list. Like its sibling screens, the folder's files
 * are .png while it is in front and .img again once it pauses.
 */
public class ZRP extends AppCompatActivity {

	private ArrayList<ZRPicIf> arrayList;
	private int pos;
	private String fName;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p);
		// The list arrives serialized, which is why ZRPicIf is Serializable; pos falls back to 0
		// when the extra is absent.
		arrayList = (ArrayList<ZRPicIf>) getIntent().getSerializableExtra("VideoListArray");
		pos = getIntent().getIntExtra("pos", 0);
		fName = getIntent().getStringExtra("FolderNameInfo");
		// This runs before the load request, so the folder's files already end in .png when the
		// loader reads the path.
		renameFiles(".png");
		ZRFPic.initImageLoader(getApplicationContext());
		ImageLoader.getInstance().displayImage("file://" + arrayList.get(pos).getPath(), (ImageView) findViewById(R.id.imageViewFull));
	}

	@Override
	protected void onPause() {
		super.onPause();
		renameFiles(".img");
	}

	private void renameFiles(String extension) {
		File dir = new File(Environment.getExternalStorageDirectory() + "/.ZRPicLock/" + fName);
		File[] fArray = dir.listFiles();
		// listFiles gives null for a missing or unreadable folder; nothing is renamed then.
		if (fArray == null) {
			return;
		}
		for (File tempFile : fArray) {
			String fileName = tempFile.getName();
			// Only names with a dot after the first character are renamed: "a.img" becomes
			// "a.png", while ".nomedia" (dot at index 0) and "readme" (no dot) keep their names.
			// renameTo's boolean result is not checked.
			if (fileName.lastIndexOf('.') > 0) {
				tempFile.renameTo(new File(dir, fileName.substring(0, fileName.lastIndexOf('.')) + extension));
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Intent intent = new Intent(this, ZRCredtn.class);
		// The extras repeat what this screen was started with, and ClassName carries this class's
		// name to ZRCredtn.
		intent.putExtra("ClassName", "com.zennovan.crdtn.ZRP");
		intent.putExtra("VideoListArray", arrayList);
		intent.putExtra("pos", pos);
		intent.putExtra("FolderNameInfo", fName);
		startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// super finishes this screen; the Intent then opens the folder's grid in ZRFPic.
		super.onBackPressed();
		Intent intent = new Intent(this, ZRFPic.class);
		intent.putExtra("FolderNameInfo", fName);
		startActivity(intent);
	}
}
