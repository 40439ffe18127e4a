/*
 * Shows a grid of the files stored in one folder under a hidden directory on external storage,
 * with the folder name taken from the launching intent's "FolderNameInfo" extra. While the
 * activity is in front, showFiles gives every file in that folder a .png extension, and onPause
 * gives them .img, so the names switch on each resume and pause. getImages turns the folder's
 * entries into ZRPicIf items, which the inner ImageArrayAdapter draws as thumbnails through
 * Universal Image Loader. A tap, the menu, the buttons, restart and back each start another
 * activity, and most of them pass the shared fName along.
 */
package com.zennovan.crdtn;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zennovan.piclock.AdInit;
import com.zennovan.piclock.ZRCredtn;
import com.zennovan.piclocker.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class ZRFPic extends AppCompatActivity {
		
	/**
	 * Starts empty and is replaced only when fName is present; the adapter and the click intent
	 * share this same list object, and its size decides whether the delete and unhide buttons act.
	 */
	private ArrayList<ZRPicIf> arrayList=new ArrayList<ZRPicIf>();
	private GridView gridView;
	private ImageArrayAdapter customImageArrayAdapter;

	/**
	 * Every path and outgoing intent uses this; when it is null, string concatenation puts the
	 * text "null" into the paths built in showFiles and onPause.
	 */
	private String fName;
	private AdView mAdView;
	
	
	/**
	 * Sets up the singleton loader with 3 threads below normal priority, about 1.5 MB of memory
	 * cache holding one size per image, MD5-hashed disc cache names and LIFO order, so the most
	 * recently requested thumbnails load first.
	 */
	public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
            .threadPriority(Thread.NORM_PRIORITY - 2)
            .denyCacheImageMultipleSizesInMemory()
            .threadPoolSize(3)
            .memoryCacheSize(1500000)             // 1.5 Mb
            .discCacheFileNameGenerator(new Md5FileNameGenerator())
            .tasksProcessingOrder(QueueProcessingType.LIFO)
            .writeDebugLogs()
            .build();
        ImageLoader.getInstance().init(config);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		// Any exception is printed and the rest of the setup is skipped, for example if
		// getSupportActionBar returns null before show().
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_ig);

			AdInit.adjustAdContainer(this);
			ActionBar actionBar=getSupportActionBar();
			actionBar.show();


			initImageLoader(getApplicationContext());
			gridView = findViewById(R.id.gridView_im);
			
				
			// When the extra is absent, arrayList stays empty and the grid shows no pictures.
			fName = getIntent().getStringExtra("FolderNameInfo");
			// Must run before getImages so the listed paths carry the .png names that showFiles
			// just gave the files.
			showFiles();
			if(fName!=null)
			{
				arrayList=getImages(fName);
			}
			// The adapter keeps a reference to arrayList, so it must be assigned after getImages
			// has replaced the list.
			customImageArrayAdapter = new ImageArrayAdapter(this, R.layout.activity_ih, arrayList);
			gridView.setAdapter(customImageArrayAdapter);
						
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,	int position, long id) 
				{
					try 

					{
						Intent intent =new Intent(ZRFPic.this,ZRP.class);
						// The list goes as a Serializable extra along with the folder name and the
						// tapped cell index; tapping the third cell sends pos 2.
						intent.putExtra("VideoListArray", arrayList);
						intent.putExtra("FolderNameInfo",fName);
						intent.putExtra("pos", position);
						startActivity(intent);
					} 
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			});
			
			mAdView = findViewById(R.id.adView);

		    AdRequest adRequest = new AdRequest.Builder()
		        .build();

		    // Start loading the ad in the background.
		    mAdView.loadAd(adRequest);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	//Ads
	 /** Called when returning to the activity */
    @Override
    protected void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
        // Renames files that onPause switched to .img back to .png. On first launch this runs
        // after onCreate's own call and finds the names already ending in .png.
        showFiles();
    }

    /** Called when leaving the activity */
    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
    
    public void showFiles()
	{
		try
		{
			// sourcePath and dir name the same folder, one with a trailing slash.
			String sourcePath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/.ZRPicLock/"+fName+"/";
			
			File file = new File(sourcePath);
			// If the folder does not exist yet, listFiles returns null and the loop throws; the
			// catch then ends the method after mkdirs has created the folder.
			File[] fArray =file.listFiles();
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/.ZRPicLock/"+fName);
			if(!dir.exists())
			{
				dir.mkdirs();
			}
			for(File tempFile: fArray)
			{
				// Keeps everything before the last dot, so "a.b.img" becomes "a.b" and then
				// "a.b.png"; a name with no dot makes substring throw, which stops the loop and
				// leaves later files unrenamed.
				String fileName =tempFile.getName().substring(0, tempFile.getName().lastIndexOf('.'));
				File filMove = new File(dir.getAbsolutePath()+"/"+fileName+".png");
				// The boolean from renameTo is ignored, so a file that cannot be renamed keeps its
				// old name.
				tempFile.renameTo(filMove);
			}
		}
	catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() 
	{
		try 

		{
			super.onPause();
			// mAdView is null if onCreate stopped before assigning it; the exception then skips
			// the renaming below.
			mAdView.pause();
			// Same loop as showFiles, but it gives every file the .img extension while the activity
			// is not in front.
			String sourcePath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/.ZRPicLock/"+fName+"/";
			
			File file = new File(sourcePath);
			File[] fArray =file.listFiles();
			File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/.ZRPicLock/"+fName);
			if(!dir.exists())
			{
				dir.mkdirs();
			}
			for(File tempFile: fArray)
			{
				String fileName =tempFile.getName().substring(0, tempFile.getName().lastIndexOf('.'));
				// For example, "x.png" becomes "x.img".
				File filMove = new File(dir.getAbsolutePath()+"/"+fileName+".img");
				tempFile.renameTo(filMove);
			}
		} 

		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
    
   @Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_pic, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Every branch still falls through to the super call, so its result is returned whichever
		// item was chosen.
		switch (item.getItemId()) 
		{
		case R.id.item_open:
			Intent intent=new Intent(this,ZRAllBckActivity.class);
			intent.putExtra("FolderNameInfo", fName);
			startActivity(intent);
			
			break;

		case android.R.id.home:
           startActivity(new Intent(this,ZRFActivity.class));
            break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);

	}
	
	/**
	 * Both buttons act only when the grid lists at least one entry; with an empty list a long
	 * toast is shown instead.
	 */
	public void MyClick(View v)throws IOException
	{
		switch(v.getId())
		{
			case R.id.buttonDeleteImages:
								
				if (arrayList.size() > 0)
				{
					Intent delete=new Intent(this,ZRRemovePic.class);
					delete.putExtra("FolderNameInfo",fName);
					startActivity(delete);
					
				} 

				else 
				{
					Toast.makeText(this, "No Images for deleting", Toast.LENGTH_LONG).show();
				}
				
				break;
			case R.id.buttonUnHide:
				
				if(arrayList.size()>0)
				{

					Intent intent=new Intent(this,ZRUnLockActivity.class);
					intent.putExtra("FolderNameInfo", fName);
					startActivity(intent);
					
				}
				else
				{
					Toast.makeText(this, "No Images for unhide", Toast.LENGTH_LONG).show();
				}
				
			default:
				break;		
		}
	}
	
	
	/**
	 * Lists every entry in the folder without filtering, in listFiles order, each unselected; a
	 * missing folder makes fArry null and the loop throws to the caller.
	 */
	public ArrayList<ZRPicIf> getImages(String folderName)
	{
		ArrayList<ZRPicIf> imgPath=new ArrayList<ZRPicIf>();

		 File dir =new File(Environment.getExternalStorageDirectory() + "/.ZRPicLock/"+folderName+"/");
		 File[] fArry= dir.listFiles();
		 for(File tempFile :  fArry)
		 {
			 ZRPicIf imageInfo=new ZRPicIf();
			 imageInfo.setPath(tempFile.getAbsolutePath());
			 imageInfo.setSelected(false);
			 imgPath.add(imageInfo);
		 }			
	
		return imgPath;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		// Runs each time the activity returns after being stopped, passing this class's full name
		// and the folder name.
		Intent intent=new Intent(this,ZRCredtn.class);
		intent.putExtra("ClassName", "com.zennovan.crdtn.ZRFPic");
		intent.putExtra("FolderNameInfo", fName);
		startActivity(intent);
	}
	
	@Override
	public void onBackPressed() {
		// The super call finishes this activity before ZRFActivity is started.
		super.onBackPressed();
		Intent intent =new Intent(this,ZRFActivity.class);
		startActivity(intent);
	}
	
	public class ImageArrayAdapter extends ArrayAdapter<ZRPicIf> {

		DisplayImageOptions options;
		protected ImageLoader imageLoader = ImageLoader.getInstance();
		private LayoutInflater inflater;
		private ArrayList<ZRPicIf> imageInfos;

		public ImageArrayAdapter(Context context, int textViewResourceId,
				ArrayList<ZRPicIf> objects) {
			super(context, textViewResourceId, objects);
			imageInfos = objects;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// ic_all_bg is shown while loading, for an empty URI and on failure. Each load waits
			// 1000 ms and is cached in memory and on disc, and RGB_565 uses 2 bytes per pixel
			// instead of the 4 of ARGB_8888.
			options =new DisplayImageOptions.Builder()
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
			// The row id is the position itself.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled cells reuse their ViewHolder, so findViewById runs only when a new cell is
			// inflated.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_ih, null);
				holder = new ViewHolder();
				
				holder.imgThumb = convertView
						.findViewById(R.id.imageViewHide);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				if (imageInfos.get(position).getPath() != null) {
					String uri = "file://";

					 uri += imageInfos.get(position).getPath();
					imageLoader.displayImage(uri, holder.imgThumb, options);
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			return convertView;

		}
	
		class ViewHolder {
			ImageView imgThumb;
		}
		
	}
}
