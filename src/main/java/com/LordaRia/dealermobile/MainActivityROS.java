/*
 * Shows a login screen over a background picture, which is first drawn from a copy cached in
 * shared preferences and then replaced by one downloaded at start-up, and that download is cached
 * again for the next launch. Pressing submit runs LoginTask, which posts the typed user name and
 * password as JSON and gathers the reply into one string. When the reply's status is "true", the
 * reply message, user name and password are saved, the menu activity opens, NotificationService is
 * started afresh and this screen closes. Any other status shows the reply message in a dialog.
 * Both tasks read prefs, which onCreate sets before any task can finish.
 */
package com.LordaRia.dealermobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.LordaRia.rosmobile.util.BitmapUtil;
import com.LordaRia.rosmobile.util.ImageLoader;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityROS extends Activity {
    private ProgressBar mProgress;
    private EditText mUserText;
    private EditText mPassword;
    private Button mSubmitBtn;
    private ImageView mVVbg;
    /**
     * Refers to this activity itself, so the inner tasks and listeners can pass it where a Context
     * is needed.
     */
    private MainActivityROS mContext;
    /**
     * Shared picture: onCreate fills it from the cache, BmpFetchTask overwrites it on its
     * background thread, and that task's onPostExecute reads it back.
     */
    public Bitmap bm;
    private SharedPreferences prefs;
    private String defBg;
    public FileOutputStream fos;
    public BmpFetchTask mBMPTask;
    public LoginTask mLoginTask;
    public BitmapUtil mBmUtil;
	public static ImageLoader imageLoader;   

    @SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
 
        mContext = this;
        mBmUtil = new BitmapUtil();
        setContentView(R.layout.activity_mainros);
        // Widgets are bound before setlistener runs, because setlistener attaches a listener to
        // mSubmitBtn.
        bindwidget();
        setlistener();
        
        // Show the cached wallpaper until the fresh one has been fetched
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		// "nobg" means nothing is cached yet. A cached picture is the string that
		// BitmapUtil.BitMapToString produced in BmpFetchTask.onPostExecute.
		defBg = prefs.getString("defWall", "nobg");
		// The empty branch keeps whatever background the layout itself gives.
		if(defBg.equalsIgnoreCase("nobg")){
		}else{
			bm = mBmUtil.StringToBitMap(defBg);
			mVVbg.setImageBitmap(bm);
		}
	    // The download runs on every creation, even when a cached picture is already on screen.
	    mBMPTask = new BmpFetchTask();
	    mBMPTask.execute();
    }

    private void bindwidget() {
    	mVVbg = (ImageView) findViewById(R.id.vvbg);
        mProgress = (ProgressBar) findViewById(R.id.progressBar1);
        mUserText = (EditText) findViewById(R.id.username);
        mPassword = (EditText) findViewById(R.id.password);
        mSubmitBtn  = (Button) findViewById(R.id.submitBtn);       
    }
    
    private void setlistener(){
    	// Each click builds a new LoginTask, because an AsyncTask instance can be executed only
    	// once.
    	mSubmitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLoginTask = new LoginTask();
				mLoginTask.execute();
			}
		});
    }

    /**
     * Downloads the background picture off the UI thread and then swaps it in and caches it; its
     * String parameters are not read.
     */
    class BmpFetchTask extends AsyncTask<String, Integer,Void> {
		private InputStream is;
		private BufferedInputStream bis;
		
		@SuppressWarnings("null")
		@Override
		protected Void doInBackground(String... params) {
			String url = "http://mobile.example/shop_op/desktop.jpg";
			 try {
			        URL url2 = new URL(url);
			        URLConnection conn;
			        conn = url2.openConnection();
			        conn.connect();
			        is = conn.getInputStream();
			        // Wraps the connection's stream in an 8192-byte buffer for decoding.
			        bis = new BufferedInputStream(is, 8192);
			        // Any exception is caught below and printed. If one is thrown before this
			        // line, bm keeps the value it already had.
			        bm = BitmapFactory.decodeStream(bis);
			        bis.close();
			} catch (Exception e) {
	            e.printStackTrace();
	        }
				return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The picture is stored as a string under "defWall", replacing the old cache, so the
			// next onCreate shows this one at once.
			String tmpBm = mBmUtil.BitMapToString(bm);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("defWall",tmpBm);
			editor.commit();
			mProgress.setVisibility(View.GONE);
        	mVVbg.setImageBitmap(bm);
		}
	}
    
    /**
     * Sends the credentials on a background thread, then handles the server reply on the UI
     * thread.
     */
    class LoginTask extends AsyncTask<String, Integer,Void>{
    	private DefaultHttpClient client;
    	private HttpPost httpPost;
    	private StringBuilder str;
    	private Dialog dialog;
    	private TextView tvPer;
    	private Button btnCancel;

    	@Override
    	protected void onPreExecute() {
    		super.onPreExecute();
    		// The progress bar stays visible until onPostExecute hides it. The dialog is prepared
    		// here on the UI thread but is shown only for a failed login.
    		mProgress.setVisibility(View.VISIBLE);
    		str = new StringBuilder();
    		dialog = new Dialog(mContext);
    		dialog.setCancelable(false);
    		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		dialog.setContentView(R.layout.msgdialog);
    		tvPer = (TextView) dialog.findViewById(R.id.errMsg);
    		btnCancel = (Button) dialog.findViewById(R.id.btncancel);
    	}
    	@Override
    	protected Void doInBackground(String... params) {
    		List<NameValuePair> prams = new ArrayList<NameValuePair>();
    		// Builds a JSON object with keys "User" and "Pass" and sends it as the single form
    		// field "keyword".
    		JSONObject data = new JSONObject();
    		try {
				data.put("User", mUserText.getText().toString());
				data.put("Pass", mPassword.getText().toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
    		String url = "http://web.example/saveData.php";
            client = new DefaultHttpClient();
            httpPost = new HttpPost(url);
            try {
                prams.add(new BasicNameValuePair("keyword", data.toString()));
                
                 httpPost.setEntity(new UrlEncodedFormEntity(prams));
             
                HttpResponse response = client.execute(httpPost);
                StatusLine statusLine = response.getStatusLine();
                // Only a 200 reply is read. On any other status str stays empty, so
                // onPostExecute's parse of "" throws JSONException and a toast is shown.
                if (statusLine.getStatusCode() == 200) {
                    HttpEntity entity = response.getEntity();
                    InputStream content = entity.getContent();
                    BufferedReader reader = new BufferedReader(
                            new InputStreamReader(content));
                    String line;
                    // readLine drops line breaks, so a multi-line reply is joined into one string
                    // before it is parsed as JSON.
                    while ((line = reader.readLine()) != null) {
                        str.append(line);
                    }
                    reader.close();
                } else {
                    Log.e("Log", "Failed to connect server..");
                }
            }
            catch(ClientProtocolException e)
            {
                Log.i("ERR1", "Post fail");
                e.printStackTrace();
            }
            catch(IOException e)
            {
            	Log.i("ERR2", "Data fail");
                e.printStackTrace();
            }
    		return null;
    	}

		@Override
		protected void onPostExecute(Void result) {
			mProgress.setVisibility(View.GONE);
			JSONObject subObject;

			try {
				// The reply must be a JSON object with "status" and "msg". A missing key throws
				// JSONException, which leads to the same toast as a failed connection.
				subObject = new JSONObject(str.toString());							
		        String loginStatus = subObject.getString("status");
		        Log.i("loginStatus",loginStatus);
		        
				// Only "true", in any letter case, counts as success. On success, "msg" holds the
				// value saved as "userPerm".
				if(loginStatus.equalsIgnoreCase("true")){
					String perm = subObject.getString("msg");
					Log.i("Perm",perm);
		            SharedPreferences.Editor editor = prefs.edit();
		            editor.putString("userPerm", perm);
		            editor.putString("userLogin", mUserText.getText().toString());
		            editor.putString("password", mPassword.getText().toString());
		            editor.commit();
		            Intent intent = new Intent(mContext, AppMenu.class);
					mContext.startActivity(intent);
					
					// When the service is already running it is stopped and started again, so its
					// onCreate runs anew and its timer restarts with an immediate check.
					if(isMyServiceRunning(NotificationService.class.getName())){
						Log.i("Service status", "My service run");
						stopService(new Intent(mContext, NotificationService.class));
						startService(new Intent(mContext, NotificationService.class));
					}else{
						Log.i("Service status","My service not run");
						startService(new Intent(mContext, NotificationService.class));
					}
					
					// Closes the login screen so that going back from the menu does not return to
					// it.
					finish();
				}
				else{
					String mMsg = subObject.getString("msg");
					tvPer.setText(mMsg);
					// The listener is attached each time the failure branch runs, and it only
					// hides this task's dialog.
					btnCancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}        
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "Failed to connect server..", Toast.LENGTH_LONG).show();
			}			
		}		
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bak_main, menu);
        return true;
    }
    
    /**
     * Compares the given full class name with every service the ActivityManager reports as
     * running. Integer.MAX_VALUE places no limit on how many are listed.
     */
    private boolean isMyServiceRunning(String sname)
    {
    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (sname.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    
}
