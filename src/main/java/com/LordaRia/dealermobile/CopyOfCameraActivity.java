/*
 * A second webcam viewer on the same layout, paced by a java.util.Timer instead of a
 * self-restarting chain. callAsynchronousTask creates a Timer whose task fires at once and then
 * every 2100 ms. Each firing posts to a main-thread Handler, which updates two counters and either
 * starts a BmpFetchTask to download one image for the shop IP or stops the timer. A completed
 * download resets failcount. The timer therefore stops after several ticks in a row without a
 * finished download, or after a fixed number of ticks. ShopTask posts the user login to a
 * shop-list service and rebuilds the centre layout with one button per shop.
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
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.LordaRia.rosmobile.util.BitmapUtil;
import com.LordaRia.rosmobile.util.ImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class CopyOfCameraActivity extends Activity {
	private CopyOfCameraActivity mContext;
	/**
	 * The current timer task; its overridden cancel also cancels its Timer, so cancelling it stops
	 * all further ticks.
	 */
	private TimerTask doAsynchronousTask;

	private ImageView mVVbg;
	private ImageView mImg;

	private Button mCtrBtn;
	private LinearLayout mCenterLayout;

	private SharedPreferences prefs;
	private String perm, uName;

	private BitmapUtil mBmUtil;
	private Bitmap bm;
	private String defBg;
	private ImageLoader imgloader;

	private BmpFetchTask mCCap;

	private boolean streamstate;
	private TextView mShopTitle;
	
	private String shopName, shopIP;
	/**
	 * failcount counts ticks since the last finished download; loopCount counts ticks since the
	 * last automatic stop.
	 */
	private Integer failcount,loopCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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
		if (!defBg.equalsIgnoreCase("")) {
				bm = mBmUtil.StringToBitMap(defBg);
				mVVbg.setImageBitmap(bm);
		}
		callAsynchronousTask();
	}

	@Override
	public void onBackPressed() {
		// Only the timer is stopped; a download already started runs to its end on its own.
		doAsynchronousTask.cancel();
		finish();
	}

	@Override
	public void onDestroy() {
			doAsynchronousTask.cancel();
		super.onDestroy();
	}

	private void bindwidget() {
		mVVbg = (ImageView) findViewById(R.id.vvbg);
		mImg = (ImageView) findViewById(R.id.img1);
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
					// Pausing cancels the timer task, and with it its Timer. Play builds a new Timer
					// and task, because a cancelled TimerTask cannot be scheduled again.
					doAsynchronousTask.cancel();
					streamstate = false;
					mCtrBtn.setText("Play");
				}else{
					streamstate = true;
					// Without this reset, a run stopped by failures would stop again at its first
					// tick. loopCount is not reset, so after pausing at loopCount 30, play stops
					// by itself after 11 more ticks.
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

	public void callAsynchronousTask() {
		// Created on the calling thread, the main thread for both callers, so the posted work runs
		// where views may be touched.
		final Handler handler = new Handler();
		
        // A new Timer each time, because a cancelled Timer cannot schedule again.
        final Timer timer = new Timer();
        doAsynchronousTask = new TimerTask() {
            // The timer runs only this task, so it ends with it.
            @Override
            public boolean cancel() {
                timer.cancel();
                return super.cancel();
            }

            @Override
            public void run() {
                // The Timer calls run on its own background thread; posting moves the counters,
                // the view updates and AsyncTask.execute onto the main thread, where execute must
                // be called.
                handler.post(new Runnable() {
                    @Override
                    public void run() {       
                        try {
                        	Log.i("data","loop");
                        	Log.i("failcount",String.valueOf(failcount));
                        	// If no download ever completes, the ticks at 0, 2.1 s and so on raise
                        	// failcount to 6 on the sixth tick, 10.5 s after start, and the stream
                        	// stops. If each download finishes within 2.1 s, failcount stays near
                        	// 1.
                        	failcount++;
                        	loopCount++;
                        	
                        	// stop after too many failed fetches or too many frames
                        	if(failcount>5){
                        		loopCount = 0;
                        		doAsynchronousTask.cancel();
        						streamstate = false;
        						mCtrBtn.setText("Play");
                        	}else if(loopCount>40){
                        		loopCount = 0;
                        		doAsynchronousTask.cancel();
        						streamstate = false;
        						mCtrBtn.setText("Play");
                        	}else{
                        	mCCap = new BmpFetchTask();
        					mCCap.execute();
        					// Set on every tick so the button reads Pause while the timer runs.
        					streamstate = true;
        					mCtrBtn.setText("Pause");
                        	}

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        // A delay of 0 makes the first fetch start immediately; the period is counted from the
        // start of each firing.
        timer.schedule(doAsynchronousTask, 0, 2100);
	}
	
	class BmpFetchTask extends AsyncTask< String, Integer, Void > {
		private Bitmap bm;
		private InputStream is;
		private BufferedInputStream bis;

        @Override
        protected Void doInBackground(String... arg0) {
                // No wait here; the 2100 ms timer period paces the requests.
                String url = "http://mobile.shop.example/shopwebcam/webcammotion.php?shop_ip="+shopIP;
                Log.i("execute", url);
                try{
                    URL url1 = new URL(url);
                    URLConnection conn = url1.openConnection();
                    conn.connect();
                    is = conn.getInputStream();
                    bis = new BufferedInputStream(is,1024*8);
                    Log.i("bitmap data", bis.toString());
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
                mImg.setImageBitmap(bm);
                bm=null;
                // The reset happens even when bm is null, so failcount tracks ticks without a
                // completed task, not failed decodes.
                failcount = 0;
        }

	}
	/**
	 * Fetches the shop list for the logged-in user and shows one button per shop.
	 */
	class ShopTask extends AsyncTask< String, Integer, Void > {
		private DefaultHttpClient client;
		private HttpPost httpPost;
		private StringBuilder str;
		
		@Override
		protected Void doInBackground(String... arg0) {
			str = new StringBuilder();
			List<NameValuePair> prams = new ArrayList<NameValuePair>();
			// uName comes from the userLogin preference read in onCreate.
			prams.add(new BasicNameValuePair("uid", uName));

			String Url = "http://shoplist.example/shopwebcam/shop_list.php";
			client = new DefaultHttpClient();
			httpPost = new HttpPost(Url);

			try {
				httpPost.setEntity(new UrlEncodedFormEntity(prams));
				HttpResponse response = client.execute(httpPost);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// On any other status, str stays empty; new JSONArray("") then throws a
				// JSONException, which onPostExecute catches, so the layout is left unchanged.
				if (statusCode == 200) {

					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(content));
					String line;
					// Lines are joined without separators, which does not affect JSON parsing.
					while ((line = reader.readLine()) != null) {
						str.append(line);
					}
				} else {
					Log.e("Log", "Failed to connect server..");
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				JSONArray jsonArr = new JSONArray(str.toString());
				int loop = jsonArr.length();
				JSONObject jData;
				
				// The layout is cleared only after the whole response has parsed as a JSON array.
				mCenterLayout.removeAllViews();
				for(int i=0;i<loop;i++){
					// getJSONObject and getString throw if an entry or key is missing; this ends
					// the loop, and the buttons added so far stay.
					jData = jsonArr.getJSONObject(i);
					@SuppressWarnings("unused")
					String shopIP = jData.getString("mobile_ip");
					String shopName = jData.getString("shop_id");
					
					Button mButton = new Button(mContext,null,R.style.btnStyleBeige);
					mButton.setText(shopName);
					mButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						}
					});
					mCenterLayout.addView(mButton);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
