/*
 * Shows a shop's webcam as a stream of still images fetched one after another. onCreate reads the
 * shop name and IP from the launching intent, draws the saved wallpaper behind the view if there
 * is one, and starts a fetch chain. Each BmpFetchTask waits, downloads one image for that IP,
 * shows it, and then starts the next task, so only one task runs at a time and mCCap holds it. The
 * button, Back and onDestroy end the chain by cancelling that task, because a cancelled AsyncTask
 * skips onPostExecute and so never starts a successor.
 */
package com.LordaRia.dealermobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.LordaRia.rosmobile.util.BitmapUtil;
import com.LordaRia.rosmobile.util.ImageLoader;
import com.LordaRia.rosmobile.util.TouchImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class CameraActivity extends Activity {
	private CameraActivity mContext;
	private TimerTask doAsynchronousTask;

	private ImageView mVVbg;
	private TouchImageView mImg;

	private Button mCtrBtn;
	private LinearLayout mCenterLayout;

	private SharedPreferences prefs;
	private String perm, uName;

	private BitmapUtil mBmUtil;
	private Bitmap bm;
	private String defBg;
	private ImageLoader imgloader;

	/**
	 * The one task of the chain now in flight; replaced on every callAsynchronousTask, so
	 * cancelling it is enough to stop the whole chain.
	 */
	private BmpFetchTask mCCap;

	/**
	 * True while frames are being fetched; the button reads it to decide between pause and play.
	 */
	private boolean streamstate;
	private TextView mShopTitle;
	
	private String shopName, shopIP;
	private Integer failcount,loopCount;
	
	private ProgressBar progressBar;
	private TextView tvLoading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature must run before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mContext = this;

		mBmUtil = new BitmapUtil();
		failcount = 0;
		loopCount = 0;
		imgloader = new ImageLoader(mContext);

		setContentView(R.layout.camera_capture);
		streamstate = true;

		bindwidget();
		setlistener();

		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		defBg = prefs.getString("defWall", "");
		perm = prefs.getString("userPerm", "");
		uName = prefs.getString("userLogin", "");

		Intent mIntent = getIntent();
		shopName = mIntent.getStringExtra("shopName");
		shopIP = mIntent.getStringExtra("shopIP");

		mShopTitle.setText(shopName);
		// An empty defWall preference means no wallpaper; otherwise BitmapUtil turns the stored
		// string into the background bitmap.
		if (!defBg.equalsIgnoreCase("")) {
				bm = mBmUtil.StringToBitMap(defBg);
				mVVbg.setImageBitmap(bm);
		}
		callAsynchronousTask();
	}

	@Override
	public void onBackPressed() {
		// cancel(false) lets a running download finish, but its onPostExecute is skipped, so no
		// next frame is requested.
		mCCap.cancel(false);
		finish();
	}

	@Override
	public void onDestroy() {
			mCCap.cancel(false);
		super.onDestroy();
	}

	private void bindwidget() {
		mVVbg = (ImageView) findViewById(R.id.vvbg);
		mImg = (TouchImageView) findViewById(R.id.img1);
		mCtrBtn = (Button) findViewById(R.id.streamControlBtn);
		mCenterLayout = (LinearLayout) findViewById(R.id.centerLayout);
		mShopTitle = (TextView) findViewById(R.id.shopName);
	}
	
	private void setlistener() {
		mCtrBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("stream",String.valueOf(streamstate));
				if(streamstate){
					// cancel(true) interrupts the worker; if it is in its sleep, the
					// InterruptedException is caught and the fetch still runs, but the result is
					// dropped and the chain ends.
					mCCap.cancel(true);
					streamstate = false;
					mCtrBtn.setText("Play");
				}else{
					streamstate = true;
					// Starts a fresh chain; the cancelled task cannot be reused.
					failcount = 0;
					callAsynchronousTask();
					mCtrBtn.setText("Pause");
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bak_main, menu);
		return true;
	}

	/**
	 * A new task object each time, because an AsyncTask instance can be executed only once.
	 */
	public void callAsynchronousTask() {
		mCCap = new BmpFetchTask();
		mCCap.execute();
	}

	class BmpFetchTask extends AsyncTask< String, Integer, Void > {
		private Bitmap bm;
		private InputStream is;
		private BufferedInputStream bis;
       
        @Override
        protected void onPreExecute(){
                super.onPreExecute();
                Log.i("Thread Start", "start");
        }

        @Override
        protected Void doInBackground(String... arg0) {
                // Waits 700 ms before each fetch, off the main thread, so a new frame arrives about
                // every 0.7 s plus the fetch time.
                try {
					Thread.sleep(700);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
                // shopIP is appended as given; a missing extra becomes the text "null" in the
                // query.
                String url = "http://mobile.shop.example/shopwebcam/webcammotion.php?shop_ip="+shopIP;
                Log.i("execute", url);
                try{
                    URL url1 = new URL(url);
                    URLConnection conn = url1.openConnection();
                    conn.connect();
                    is = conn.getInputStream();
                    bis = new BufferedInputStream(is,1024*8);
                    Log.i("bitmap data", bis.toString());
                    // decodeStream returns null for data that is not an image, and any exception
                    // leaves this task's bm null too; either way the view is then cleared.
                    bm = BitmapFactory.decodeStream(bis);
                    bis.close();
                }catch(Exception e){
                	e.printStackTrace();
                }
                return null;
        }

        @Override
        protected void onPostExecute(Void result){
                super.onPostExecute(result);
                // Uses the task's own bm, not the activity's wallpaper bitmap.
                mImg.setImageBitmap(bm);
                bm=null;
                // Runs on the main thread, where starting the next AsyncTask is allowed; the new
                // task first sleeps 700 ms.
                failcount = 0;

                // fetch the next frame
                callAsynchronousTask();
        }

	}

}
