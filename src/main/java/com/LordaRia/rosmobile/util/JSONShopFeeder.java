/*
 * Turns a user's permitted shop ids into display entries. The static getData posts the user value
 * to the shop-name endpoint on a background thread. It splits the "msg" field into ids and the
 * "shopname" field into display names, pairing them by index, and delivers maps of name and
 * fullname through a Handler. Two inner AsyncTasks do similar work against an instance.
 * listShopTask posts the user to the permission endpoint and stores "msg" in shoplist.
 * listShopNameTask sends shoplist to the shop-name endpoint and rebuilds itemList on the UI
 * thread. listShopNameTask reads shoplist, so listShopTask must have set it first.
 */
package com.LordaRia.rosmobile.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONShopFeeder {
	static String qstr;
	public static final String KEY_NAME = "name";
	public static final String KEY_FULLNAME = "fullname";
	public static final String KEY_BG = "bg";
	static final String KEY_ITEM = "ev";
	/**
	 * This list is replaced and refilled only by listShopNameTask.onPostExecute. The static
	 * getData delivers its own separate list.
	 */
	public List<HashMap<String, String>> itemList;
	protected static listShopTask mListShopTask;
	/**
	 * This holds the comma-separated shop ids from a response's "msg" field. Both inner tasks
	 * write it, and listShopNameTask also sends it.
	 */
	public String shoplist;
	public String shopnamelist;
	
	/**
	 * The value is stored as given and sent as the "User" field by getData and listShopTask.
	 */
	public static void setQstr(String user){
		qstr = user;
	}
	
	/**
	 * The delegate always receives a list, which is empty when the request or parsing fails. The
	 * callback runs on the thread that called getData, which must have a Looper.
	 */
	public static void getData(final OnJSONReceiver delegate) {
		final Handler _handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			private DefaultHttpClient client;
			private HttpPost httpPost;
			private JSONObject jObject;
			private StringBuilder str;
			@Override
			public void run() {
				str = new StringBuilder();
				
				List<NameValuePair> prams = new ArrayList<NameValuePair>();
	        	JSONObject data = new JSONObject();
	        	try {
	        		data.put("User",qstr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        	String url = "http://mobileshop.shop-backend.example/ros/shopname.php";

				client = new DefaultHttpClient();
				
				httpPost = new HttpPost(url);
				// The list is created before the request so the final post can hand over a list
				// whatever happens in the try block.
				final ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
				
				try {
					prams.add(new BasicNameValuePair("keyword", data.toString()));
					
					httpPost.setEntity(new UrlEncodedFormEntity(prams));
					HttpResponse response = client.execute(httpPost);
					StatusLine statusLine = response.getStatusLine();
					int statusCode = statusLine.getStatusCode();
					if (statusCode == HttpStatus.SC_OK) {
						HttpEntity entity = response.getEntity();
						InputStream content = entity.getContent();
						BufferedReader reader = new BufferedReader(new InputStreamReader(content));
						String line;
						while ((line = reader.readLine()) != null) {
							str.append(line);
						}
					} else {
						Log.e("Log", "Failed to connect server..");
					}

	            	Log.i("JSON DATA",str.toString());
	            	// Parsing runs even after a non-200 status. The empty buffer then makes
	            	// JSONObject throw, and the list stays empty.
	            	jObject = new JSONObject(str.toString());
		            	// These are locals. The instance fields of the same names are not touched
		            	// by this static method.
		            	String shoplist = jObject.getString("msg");
		            	String[] shoparr = shoplist.split(",");
	            	String shopnamelist = jObject.getString("shopname");
	            	String shopname[] = shopnamelist.split(","); 
		            	
	            	for (int i = 0; i < shoparr.length; i++) {
	            		HashMap<String, String> map = new HashMap<String, String>();
	            		map.put(KEY_NAME, shoparr[i]);
	            		// Names pair with ids by position. If msg is "A,B,C" and shopname is
	            		// "Alpha,Beta", C falls back to "C" as its fullname. String.split drops
	            		// trailing empty strings, so a trailing comma adds no extra entry.
	            		map.put(KEY_FULLNAME, i < shopname.length ? shopname[i] : shoparr[i]);
						itemList.add(map);
						
					}
	            } catch (ClientProtocolException e) {
					Log.i("ERR1", "Post fail");
					e.printStackTrace();
				} catch (IOException e) {
					Log.i("ERR2", "Data fail");
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				_handler.post(new Runnable() {
					public void run() {
						delegate.onReceiveData(itemList);
					}
				});
			}
		});
		thread.start();
	}
	
	/**
	 * This task must run after shoplist is set, since doInBackground logs and posts it.
	 */
	class listShopNameTask extends AsyncTask<String, Integer, Void> {
		private DefaultHttpClient client;
		private HttpPost httpPost;
		private JSONObject jObject;
		private StringBuilder str;
		
		@Override
		protected Void doInBackground(String... params) {
			final ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
			client = new DefaultHttpClient();
			httpPost = new HttpPost("http://mobileshop.shop-backend.example/ros/shopname.php");
			Log.i("shoplist",shoplist);
			List<NameValuePair> prams = new ArrayList<NameValuePair>();
			// The raw id list is sent as keyword, unlike getData, which sends a JSON object
			// holding the user.
			prams.add(new BasicNameValuePair("keyword", shoplist));
			str = new StringBuilder();
	        
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(prams));
				HttpResponse response = client.execute(httpPost);
				StatusLine stsLine = response.getStatusLine();
				int statusCode = stsLine.getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					String line;
					while ((line = reader.readLine()) != null) {
						str.append(line);
					}
				} else {
					Log.e("Shop name", "Failed to connect server..");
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
			// The list is replaced before parsing, so a failed parse leaves itemList empty rather
			// than holding the previous results.
			itemList = new ArrayList<HashMap<String, String>>();
			try {
				jObject = new JSONObject(str.toString());
				shopnamelist = jObject.getString("shopname");
				String[] shopnamearr = shopnamelist.split(",");
				Log.i("Shop name",shopnamelist);
				// The server's "msg" overwrites shoplist, so later runs send the ids the server
				// returned.
				shoplist = jObject.getString("msg");
				String[] shoparr = shoplist.split(",");
            	
            	for (int i = 0; i < shoparr.length; i++) {
            		HashMap<String, String> map = new HashMap<String, String>();
            		map.put(KEY_NAME, shoparr[i]);
            		map.put(KEY_FULLNAME, i < shopnamearr.length ? shopnamearr[i] : shoparr[i]);

					itemList.add(map);
				}
        
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
	
	/**
	 * Only shoplist is produced here. It is the input that listShopNameTask expects.
	 */
	class listShopTask extends AsyncTask<String, Integer, Void> {
		private DefaultHttpClient client;
		private HttpPost httpPost;
		private JSONObject jObject;
		/**
		 * The buffer is created when the task is constructed. An AsyncTask instance can execute
		 * only once, so it is never appended to twice.
		 */
		StringBuilder str = new StringBuilder();
		
		@Override
		protected Void doInBackground(String... arg0) {
			List<NameValuePair> prams = new ArrayList<NameValuePair>();
        	JSONObject data = new JSONObject();
        	try {
        		data.put("User",qstr);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			String url = "http://web.shop-backend.example/saveData2.php";

			client = new DefaultHttpClient();
			httpPost = new HttpPost(url);
	        try {
				prams.add(new BasicNameValuePair("keyword", data.toString()));
				httpPost.setEntity(new UrlEncodedFormEntity(prams));
				HttpResponse response = client.execute(httpPost);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					String line;
					while ((line = reader.readLine()) != null) {
						str.append(line);
					}
				} else {
					Log.e("Log", "Failed to connect server..");
				}
			} catch (Exception e) {
				// Failures are ignored; onPostExecute handles the missing data
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			try {
				// When the request failed, str is empty and JSONObject throws, so shoplist keeps
				// its previous value.
				jObject = new JSONObject(str.toString());
				shoplist = jObject.getString("msg");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		
	}
}
