/*
 * Screen that shows a background wallpaper and holds the code for a server login. onCreate first
 * shows the wallpaper cached in preferences as a string, then BmpFetchTask downloads the image
 * again, re-caches it and displays it. LoginTask posts the typed user name and password as JSON,
 * reads the reply into a buffer and, in onPostExecute, either saves the permissions and
 * credentials to preferences and opens AppMenu, or shows the server's message in a dialog. Both
 * tasks share the bm field, prefs and mProgress with the activity.
 */
package com.LordaRia.dealermobile;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.View.OnClickListener;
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

public class testTab extends Activity {

	public BitmapUtil mBmUtil;

	public BmpFetchTask mBMPTask;
	/**
	 * Written by onCreate from the cache, then by BmpFetchTask's background thread, and read in
	 * onPostExecute; AsyncTask runs onPostExecute after doInBackground, so the read sees the
	 * downloaded value.
	 */
	public Bitmap bm;
	public FileOutputStream fos;
	private EditText mUserText, mPassword;

	public LoginTask mLoginTask;

	private SharedPreferences prefs;
	private ProgressBar mProgress;
	private testTab mContext;
	private ImageView mVVbg;
	private String defBg;
	
	
	public static ImageLoader imageLoader;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mContext = this;

		mBmUtil = new BitmapUtil();
		setContentView(R.layout.testtab);
		bindwidget();
		setlistener();
		
		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		// "nobg" is the default that marks no cached wallpaper; any other value is decoded back
		// into a bitmap.
		defBg = prefs.getString("defWall", "nobg");
		
		if (!defBg.equalsIgnoreCase("nobg")) {
			bm = mBmUtil.StringToBitMap(defBg);
			mVVbg.setImageBitmap(bm);
		}

		// The download runs even when a cached wallpaper was shown, so the cache is refreshed on
		// every start.
		mBMPTask = new BmpFetchTask();
		mBMPTask.execute();
		

	}

	

	private void bindwidget() {
		mVVbg = (ImageView) findViewById(R.id.vvbg);
		mProgress = (ProgressBar) findViewById(R.id.progressBar1);
	}

	private void setlistener() {
		
	}

	class LoginTask extends AsyncTask<String, Integer, Void> {

		private StringBuilder str;
		private DefaultHttpClient client;
		private HttpPost httpPost;

		private Dialog dialog;
		private Button btnCancel;
		private TextView tvPer;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgress.setVisibility(View.VISIBLE);
			// Starts empty on every run; onPostExecute parses whatever doInBackground appended.
			str = new StringBuilder();
			// The dialog is built before the request but shown only when the server rejects the
			// login.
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
			// The credentials are wrapped in one JSON object and sent as the single form field
			// "keyword".
			JSONObject data = new JSONObject();
			try {
				data.put("User", mUserText.getText().toString());
				data.put("Pass", mPassword.getText().toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String url = "http://server.example/saveData.php";
			client = new DefaultHttpClient();
			httpPost = new HttpPost(url);

			try {
				prams.add(new BasicNameValuePair("keyword", data.toString()));
				httpPost.setEntity(new UrlEncodedFormEntity(prams));
				HttpResponse resp = client.execute(httpPost);

				StatusLine statusLine = resp.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// Only a 200 reply is read; any other code or an exception leaves str empty.
				if (statusCode == 200) {
					HttpEntity entity = resp.getEntity();
					InputStream content = entity.getContent();
					BufferedReader buffer = new BufferedReader(
							new InputStreamReader(content));
					String line;
					while ((line = buffer.readLine()) != null) {
						str.append(line);
					}
				} else {
					Log.e("Log", "Failed to connect server..");
				}
			} catch (ClientProtocolException e) {
				Log.i("ERR1", "Post fail");
				e.printStackTrace();
			} catch (IOException e) {
				Log.i("ERR2", "Data fail");
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mProgress.setVisibility(View.GONE);
			Log.i("Login data", str.toString());
			try {
				// An empty or non-JSON reply throws JSONException here and ends in the toast
				// below.
				JSONObject subObject = new JSONObject(str.toString());

				String loginStatus = subObject.getString("status");
				Log.i("loginStatus", loginStatus);

				// The status is compared as text, case-insensitively, so "True" also counts as
				// success.
				if (loginStatus.equalsIgnoreCase("true")) {
					String perm = subObject.getString("msg");
					// userLogin saved here is what TesterApprove later reads as the request query.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("userPerm", perm);
					editor.putString("userLogin", mUserText.getText().toString());
					editor.putString("password", mPassword.getText().toString());
					editor.commit();
					Intent intent = new Intent(mContext,
							AppMenu.class);
					mContext.startActivity(intent);
					// Finishing removes this screen, so Back from AppMenu does not return to it.
					finish();
				} else {
					String mMsg = subObject.getString("msg");

					tvPer.setText(mMsg);

					// The listener only dismisses the dialog, leaving the user on this screen to
					// try again.
					btnCancel.setOnClickListener(new OnClickListener() {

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
	
	class BmpFetchTask extends AsyncTask<String, Integer, Void> {
		private InputStream is;
		private BufferedInputStream bis;

		@Override
		protected Void doInBackground(String... params) {

			String url = "http://images.example/shop_op/desktop.jpg";
			
			try {
				URL vUrl = new URL(url);
				URLConnection conn = vUrl.openConnection();
				conn.connect();
				is = conn.getInputStream();
				bis = new BufferedInputStream(is, 8192);
				// If an exception is thrown before this assignment, bm keeps the cached bitmap
				// from onCreate, or null when none was cached.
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
			// The bitmap is stored back as a string under defWall, so the next onCreate can show
			// it without waiting for the download.
			String tmpBm = mBmUtil.BitMapToString(bm);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("defWall", tmpBm);
			editor.commit();

			mProgress.setVisibility(View.GONE);
			mVVbg.setImageBitmap(bm);

		}

	}

	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bak_main, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	
}
