/*
 * Composes two bitmaps taken from the application-wide Global object into one image, shows it, and
 * lets the user share it through the media store or save it as a PNG on external storage. onCreate
 * reads bm1 and bm2, wires the buttons, then starts DownloadFileFromURL, which draws bm2 centred
 * over bm1 into mybitmap; its onPostExecute displays the result and reveals the save button only
 * when composition succeeded. Share and save both read mybitmap, so they depend on that task
 * having finished. All tasks share the progress field, so each new dialog replaces the one
 * onDestroy will dismiss.
 */
package app.brinedor.faceprojection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

@SuppressLint("NewApi")
public class FullScreenViewActivity extends Activity{

	Button btnClose;
	Button btnShare;
	Button btnSave;
	ImageView iv;
	Bitmap mybitmap=null;
	ProgressDialog progress;
	Global mGlobal;
	File file;
	Bitmap bm1;
	Bitmap bm2;		 
	 InterstitialAd interstitial;
	 
	 
	 /**
	  * Builds a fresh interstitial each call, replacing the field, so every button press requests
	  * a new ad; the listener shows it as soon as it loads, and a failed load is silently ignored.
	  */
	 public void loadAds(){
		 
		 
			
			
			AdRequest adRequest = new AdRequest.Builder()
	        .build();
			
			interstitial = new InterstitialAd(this);
		     interstitial.setAdUnitId(getResources().getString(R.string.adUnitId_intersitial));
		     interstitial.loadAd(adRequest);
		     interstitial.setAdListener(new AdListener() {
			    	public void onAdLoaded() {
			    		if (interstitial.isLoaded()) {
			    			interstitial.show();
			        }
			    	}
			    	
			    	public void onAdFailedToLoad(int errorCode) {
				    	}
			    	
			    	
			    });
	 }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	
        // Window features must be requested before setContentView, otherwise the framework throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_full_screen_view);
   
        AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest_banner = new AdRequest.Builder().build();
		adView.loadAd(adRequest_banner);        
        loadAds();
        // The bitmaps arrive through the Application object rather than the intent; if either is
        // null, composition fails inside the task's try block and no image is shown.
        mGlobal=(Global) getApplicationContext();
        
        bm1=mGlobal.getBm1();
        bm2=mGlobal.getBm2();
        
        iv=(ImageView) findViewById(R.id.imgDisplay);
		btnClose = (Button) findViewById(R.id.btnClose);
		btnShare = (Button) findViewById(R.id.btnShare);
		btnSave = (Button) findViewById(R.id.btnSave);
		
		
		btnShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadAds();
				// insertImage adds the bitmap to the system gallery and returns its content URI as
				// a string, or null when the insert fails, which is why the null check follows.
				String pathofBmp = 
		         MediaStore.Images.Media.insertImage(getContentResolver(),mybitmap, "title", null);
		        if (pathofBmp == null) {
		        	Toast.makeText(FullScreenViewActivity.this, "Image not shared", Toast.LENGTH_SHORT ).show();
		        	return;
		        }
		        Uri bmpUri = Uri.parse(pathofBmp);
		        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		        sharingIntent.setType("image/*");
		        sharingIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
		        startActivity(Intent.createChooser(sharingIntent, "Share image using"));
		        // The activity closes as soon as the chooser is launched, so sharing is a one-shot
		        // action.
		        finish();
				
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadAds();
				// The bitmap is captured at click time, so the task writes whatever mybitmap held
				// then.
				SaveFile mSaveFile = new SaveFile(mybitmap);
				mSaveFile.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				
			}
		});
		
		btnClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadAds();
				onBackPressed();
			}
		});
		
        // The task ignores its parameters, so none are passed; the thread pool lets it run
        // alongside a save task.
        DownloadFileFromURL mDownloadFileFromURL= new DownloadFileFromURL();
		mDownloadFileFromURL.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
       
    }




	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		getActionBar().setTitle(Html.fromHtml("<font color='#000000'>Projection Simulated</font>"));
		        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#EfD7AD")));
		        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        
	        
	        // Opens GiftActivity; any other item also returns true, so every selection is reported
	        // as handled.
	        case R.id.iconcut:
	                Intent intent = new Intent(FullScreenViewActivity.this, GiftActivity.class);
					startActivity(intent);
	            return true;
	        
	        default:
	            return true;
	    }
	}
	

	/**
	 * Writes bmp as a PNG into a "Tatto" folder on external storage on the caller's thread, naming
	 * it "image" plus the current time in milliseconds (12345 gives "image12345.png"), and returns
	 * that name, or null after logging any failure.
	 */
	private String captureImage(Bitmap bmp) {
		 
			progress =  ProgressDialog.show(FullScreenViewActivity.this, "",
	                "Please wait...");
	    OutputStream output = null;
	    Log.i("captureImage call   ", "start");
	 
	    // Find the SD Card path
	    Calendar cal = Calendar.getInstance();
	    File filepath=  Environment.getExternalStorageDirectory();
	 
	    // Create a new folder in SD Card
	    File dir = new File(filepath.getAbsolutePath() +"/Tatto/");
	    // The mkdirs result is ignored; an existing folder is fine, and a missing one shows up as
	    // an exception when the stream is opened.
	    dir.mkdirs();
	 
	    // Create a name for the saved image
	    String mImagename = "image"+cal.getTimeInMillis()+".png";
	 
	    file = new File(dir, mImagename);
	 
	    try {
	 
	        // Create a new file output stream
	    	output = new FileOutputStream(file);
	 
	        // Compress into png format image from 0% - 100%
	        if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, output))
	        	throw new IOException("PNG not written");
	        output.flush();
	        output.close();
	        
	    }
	    catch (Exception e)
	    {
	    	e.printStackTrace();
	    	progress.dismiss();
	    	Log.i("captureImage call + in catch   ", ""+e);
	    	// The stream may already be open when the failure happens, so it is closed here; close
	    	// tolerates null.
	    	close(output);
	    	return null;
	    }
	    progress.dismiss();
	    return mImagename;
		}

	
	/**
	 * Composes the two shared bitmaps off the main thread and hands the result to the image view.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, Bitmap> {

		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress =  ProgressDialog.show(FullScreenViewActivity.this, "",
	                "Please wait...");

		}

		@Override
		protected Bitmap doInBackground(String... f_url) {
			Log.i("asynk call ", "from");
		
		
			// Any exception is logged and swallowed, and mybitmap is cleared so no partial image is
			// shown, shared or saved.
			try {
				// The output takes bm1's size, so bm1 fills it exactly and bm2 is placed relative
				// to it.
				mybitmap=Bitmap
						.createBitmap(bm1.getWidth(),
								bm1.getHeight(),
								Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(mybitmap);
				
				Drawable drawable1 = new BitmapDrawable(
						bm1);
				Drawable drawable2 = new BitmapDrawable(
						bm2);

				// Center the second bitmap over the first
				int left = (mybitmap.getWidth() - bm2
						.getWidth()) / 2;
				int top = (mybitmap.getHeight() - bm2
						.getHeight()) / 2;
				// Example: bm1 400x300 and bm2 200x100 give left 100 and top 100; a bm2 larger
				// than bm1 gives negative offsets and is clipped at the canvas edges.
				drawable1.setBounds(0, 0,
						bm1.getWidth(),
						bm1.getHeight());

				drawable2.setBounds(
						left,
						top,
						left + bm2.getWidth(),
						top + bm2
								.getHeight());

				// bm1 is drawn first so that bm2 ends up on top of it.
				drawable1.draw(c);
				 drawable2.draw(c);
				 

			} 
			catch (Exception e) {
				Log.i("asynk call ", "in catch"+e );
				mybitmap = null;
			}
			

			
			Log.i("asynk call end  ", "from");

			return mybitmap;

		}

		

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread; a null result clears the view and leaves the save button
			// hidden.
			iv.setImageBitmap(result);
			if (result != null)
				btnSave.setVisibility(View.VISIBLE);
			progress.dismiss();
			Toast.makeText(FullScreenViewActivity.this, "Image Saved...", Toast.LENGTH_SHORT );
		}

	}

	
	/**
	 * Saves the bitmap given at construction by the same steps as captureImage, but on a
	 * background thread, returning the file name or null.
	 */
	class SaveFile extends AsyncTask<String, String, String> {

		Bitmap bmp;
		
		public SaveFile(Bitmap bmp) {
			this.bmp = bmp;
			
		}
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progress =  ProgressDialog.show(FullScreenViewActivity.this, "",
	                "Please wait...");


		}

		@Override
		protected String doInBackground(String... f_url) {
			 OutputStream output = null;
			 Log.i("asynk call ", "from");
			
			 
			 Calendar cal = Calendar.getInstance();
			    File filepath=  Environment.getExternalStorageDirectory();
			 
			    // Create a new folder in SD Card
			    File dir = new File(filepath.getAbsolutePath() +"/Tatto/");
			    dir.mkdirs();
			 
			    // Create a name for the saved image
			    String mImagename = "image"+cal.getTimeInMillis()+".png";
			 
			    file = new File(dir, mImagename);
			 
			    try {
			 
			        // Create a new file output stream
			    	output = new FileOutputStream(file);
			 
			        // Compress into png format image from 0% - 100%
			        if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, output))
			        	throw new IOException("PNG not written");
			        output.flush();
			        output.close();
			        
			    }
			    catch (Exception e)
			    {
			    	e.printStackTrace();
			    	progress.dismiss();
			    	Log.i("captureImage call + in catch   ", ""+e);
			    	close(output);
			    	return null;
			    }
			
			Log.i("asynk call end  ", "from");

			return mImagename;

		}

		@Override
		protected void onPostExecute(String result) {
			// On success the save button is hidden so the same image is not written twice; after a
			// failure it stays visible for another attempt.
			if (result != null)
				btnSave.setVisibility(View.GONE);
			progress.dismiss();
			Toast.makeText(FullScreenViewActivity.this, result == null ? "Image not saved" : "Image Saved...", Toast.LENGTH_SHORT ).show();
		}

	}
	
	/**
	 * Close errors are ignored because this runs only on a path that is already reporting failure.
	 */
	private static void close(OutputStream output) {
		try {
			if (output != null)
				output.close();
		} catch (IOException e) {
		}
	}

	@Override
	protected void onDestroy() {
		// progress stays null until a task or captureImage shows a dialog; dismissing here keeps
		// the dialog from outliving the window.
		if (progress != null)
			progress.dismiss();
		super.onDestroy();
	}

	@Override 
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

}
