/*
 * Started service that checks for an app update right away and then every two hours. A Timer
 * thread posts each check to a Handler. The posted runnable reads the installed version code into
 * vCode and starts appVTask, which posts the app name and vCode to a server. If the reply says a
 * newer version exists, a notification with the reply's name and description opens a web page when
 * tapped. pMSGTask is a separate task that posts an empty JSON object and collects the reply text.
 */
package com.LordaRia.dealermobile;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class NotificationService extends Service{
	/**
	 * Created with the service on the thread that builds it, so posted runnables run there, which
	 * is where AsyncTask.execute is expected to be called.
	 */
	private Handler mHandler = new Handler();
	private Timer mTimer = null;
	/**
	 * 7200 * 1000 ms = 7,200,000 ms, which is two hours.
	 */
	public static final long NOTIFY_INTERVAL = 7200 * 1000; 
	/**
	 * Written by the posted runnable just before each appVTask starts, and read by that task's
	 * doInBackground.
	 */
	public int vCode;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	 @Override
	    public void onCreate() {
		 	super.onCreate();
	        if (mTimer != null) {
	        	mTimer.cancel();
	        } else {
	            mTimer = new Timer();
	        }
	        // A delay of 0 makes the first check run as soon as the service is created.
	        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL);
	    }

	    @Override
	    public void onDestroy() {
	    	Log.i("myservice", "service destroy");
	    	// Stops future checks. A later start of the service makes a new timer in onCreate.
	    	mTimer.cancel();
	        super.onDestroy();
	    }
	    
	    class TimeDisplayTimerTask extends TimerTask {	        
	    	protected appVTask mAppVTask;

	        @Override
	        public void run() {
	            // post the version check to the service's handler
	            mHandler.post(new Runnable() {
	                @Override
	                public void run() {
	                	// If the package lookup fails, this empty PackageInfo remains, and its
	                	// versionCode of 0 is what gets sent.
	                	PackageInfo pInfo = new PackageInfo();
	                	
	                	try {
	                		pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
	                	} catch (PackageManager.NameNotFoundException e) {
	                		e.printStackTrace();
	                	}
	                	vCode = pInfo.versionCode;
	                	mAppVTask = new appVTask();
	                	mAppVTask.execute();
	                }
	            });
	        }
	        /**
	         * Returns the current local time formatted as year-month-day hours:minutes:seconds in
	         * 24-hour form.
	         */
	        protected String displaytime(){
	        	String formattedDate = "";
				Calendar c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				formattedDate = df.format(c.getTime());
				return formattedDate;				
	        }
	    }
	    
	    class pMSGTask extends AsyncTask<String, Integer,Void>{
	    	private DefaultHttpClient client;
	    	private HttpPost httpPost;
	    	private StringBuilder str;
	    	@Override
	    	protected Void doInBackground(String... params) {
	    		String url = "http://mobile.example/personal_msg.php";
	            client = new DefaultHttpClient();
	            str = new StringBuilder();
	    		List<NameValuePair> prams = new ArrayList<NameValuePair>();
	    		httpPost = new HttpPost(url);
	    		JSONObject data = new JSONObject();
	            try {
	            	// An empty JSONObject serializes to "{}", so the "keyword" field is sent as
	            	// "{}". Any exception is swallowed and leaves str partly filled or empty.
	            	String param = data.toString();
	                prams.add(new BasicNameValuePair("keyword", param));
	                	                
	                httpPost.setEntity(new UrlEncodedFormEntity(prams));
	                
	                HttpResponse response = client.execute(httpPost);
	                StatusLine statusLine = response.getStatusLine();
	                
	                if (statusLine.getStatusCode() == 200) {
	                    HttpEntity entity = response.getEntity();
	                    InputStream content = entity.getContent();
	                    BufferedReader reader = new BufferedReader(
	                            new InputStreamReader(content));
	                    String line;
	                    while ((line = reader.readLine()) != null) {
	                        str.append(line);
	                    }
	                } else {
	                    Log.e("Log", "Failed to connect server..");
	                }
	            } catch (Exception e) {
				}	            
	    		return null;
	    	}	 
	    }
	    
	    @SuppressLint("NewApi")
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		class appVTask extends AsyncTask<String, Integer,Void>{
	    	private DefaultHttpClient client;
	    	private HttpPost httpPost;
	    	private StringBuilder str;
	    	@Override
	    	protected Void doInBackground(String... params) {
	    		String url = "http://mobile.example/ros/appversion.php";
	    		
	    		client = new DefaultHttpClient();
	    		str = new StringBuilder();
	    		List<NameValuePair> prams = new ArrayList<NameValuePair>();
	    		httpPost = new HttpPost(url);
	    		JSONObject data = new JSONObject();
	    		try{
		    	   		prams.add(new BasicNameValuePair("appname", "supervisor"));
		    	   		prams.add(new BasicNameValuePair("vcode", String.valueOf(vCode)));
		    	   		
		    	   		httpPost.setEntity(new UrlEncodedFormEntity(prams));
		    	   		
		    	   		HttpResponse response = client.execute(httpPost);
		    	   		StatusLine statusLine = response.getStatusLine();
		    	   		
		    	   		// A non-200 reply or an exception leaves str empty, so onPostExecute's
		    	   		// parse throws JSONException and no notification is posted.
		    	   		if (statusLine.getStatusCode() == 200) {
		    	   			HttpEntity entity = response.getEntity();
		    	   			InputStream content = entity.getContent();
		    	   			BufferedReader reader = new BufferedReader(
		    	   			new InputStreamReader(content));
		    	   			String line;
		    	   			while ((line = reader.readLine()) != null) {
		    	   				str.append(line);
		    	   			}
		    	   			reader.close();
		    	   		} else {
		    	   			Log.e("Log", "Failed to connect server..");
		    	   		}
	    	   		} catch (Exception e) {

	    	   		}
	    		// Placed outside the try, so connections are released after every attempt,
	    		// including failed ones.
	    		client.getConnectionManager().shutdown();
	    		
	    		return null;
	    	}
	    	
	    	@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				try {
					JSONObject subObject;
					Context superContext = getApplicationContext();
					// The reply must hold "newversion", "vname" and "update_desc". If any key is
					// missing, a JSONException skips the notification.
					subObject = new JSONObject(str.toString());							
			        String newVersion = subObject.getString("newversion");
			        String vName = subObject.getString("vname");
			        String updateDesc = subObject.getString("update_desc");
			        
			        // A newer version exists: notify the user, with an intent to the download page
			        if(newVersion.equalsIgnoreCase("true")){
			        	String url = "http://mobile.example/";
			            Intent intent = new Intent(Intent.ACTION_VIEW);
			            intent.setData(Uri.parse(url));
			            // Request code 0 and flags 0 wrap the view intent so the notification can
			            // launch it later.
			            PendingIntent sender = PendingIntent.getActivity(superContext,
			    	            0, intent, 0);
			            // The build uses Notification.Builder, which the NewApi and TargetApi
			            // annotations on the class let lint accept.
			            Notification notification = new Notification.Builder(superContext)
			            		.setSmallIcon(R.drawable.ic_launcher)
			            		.setContentTitle(vName)
			            		.setContentText(updateDesc)
			            		.setContentIntent(sender)
			            		.setAutoCancel(true)
			            		.build();
			            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			            // A fixed id of 1 means each new update notification replaces one still
			            // showing, so checks every two hours do not stack up. setAutoCancel
			            // removes it when tapped.
			            manager.notify(1, notification);
				        }
				        
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	}
	    }
	
}
