/*
 * Builds the list of shop cameras a user may see. On a background thread, getData first posts the
 * user id to a permission endpoint and reads a comma-separated list of permitted shop ids from its
 * "msg" field. It then fetches the shop list with the stored query string and keeps only the
 * permitted entries, each as a map of shop_id and mobile_ip. The result goes to the delegate
 * through a Handler, so it arrives on the thread that called getData. setUid and setQstr write
 * static state that the worker thread reads, so they must be called before getData.
 */
package com.LordaRia.rosmobile.util;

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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONShopCameraFeeder {
	static String uid;
	static String qstr;
	public static final String KEY_LINK = "mobile_ip";
	public static final String KEY_NAME = "shop_id";
	static final String KEY_ITEM = "ev";
	
	/**
	 * The "?" is prepended here because getData appends qstr directly to the shop list URL, so
	 * "a=1" ends up as "shop_list.php?a=1".
	 */
	public static void setQstr(String query){
		qstr = "?"+query;
	}
	
	public static void setUid(String user){
		uid = user;
	}
	
	/**
	 * The delegate is called exactly once, even after a network or JSON failure, and the list then
	 * holds whatever was collected before the failure. It may be empty.
	 */
	public static void getData(final OnJSONReceiver delegate) {
		// The Handler binds to the calling thread's Looper, so getData must be called from a
		// thread that has one, such as the UI thread.
		final Handler _handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			private DefaultHttpClient client;
			private HttpPost httpPost;
			private HttpGet httpGet;
			private JSONArray jArray;
			private StringBuilder str;
			// This starts empty, so if the permission response can't be read or parsed, no ",id,"
			// substring matches and no shops are kept.
			private String permROS = "";
			private StringBuilder shopPerm;
			@Override
			public void run() {
				str = new StringBuilder();
				shopPerm = new StringBuilder();
				
				List<NameValuePair> prams = new ArrayList<NameValuePair>();
	        	JSONObject data = new JSONObject();
	        	try {
	        		data.put("User",uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
	        	String url = "http://web.shop-backend.example/saveData2.php";

				client = new DefaultHttpClient();
				
				httpPost = new HttpPost(url);
				
				try {
					// The user id travels as a JSON string in the form field "keyword", for
					// example keyword={"User":"u1"}.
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
							shopPerm.append(line);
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
				
				// Permitted shop ids, wrapped in commas for whole-id matching
				JSONObject jsonPerm;
				try {
					jsonPerm = new JSONObject(shopPerm.toString());
					// For example, msg "3,7" becomes ",3,7,". The check for ",7," then matches
					// shop 7 but not shop 17.
					permROS = "," + jsonPerm.getString("msg") + ",";
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				final ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
				url = "http://mobileshop.shop-backend.example/shop_op/shop_list.php"+qstr;
				Log.i("url", url+" ::"+permROS);

				// A fresh client is created for the second request rather than reusing the one
				// from the permission post.
				client = new DefaultHttpClient();
				httpGet = new HttpGet(url);
				
				try {
					HttpResponse response = client.execute(httpGet);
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

						// The body is parsed only on HTTP 200. Any other status leaves itemList
						// empty.
						jArray = new JSONArray(str.toString());
	            	
		            	for (int i = 0; i < jArray.length(); i++) {
		            		HashMap<String, String> map = new HashMap<String, String>();
		        			JSONObject subObject = jArray.getJSONObject(i);
		        			// The value "all shop" (any case) grants every entry. Otherwise the
		        			// shop_id must appear in the comma-wrapped list.
		        			if(permROS.equalsIgnoreCase(",all shop,")){
		        				map.put(KEY_NAME, subObject.getString(KEY_NAME));
		            			map.put(KEY_LINK, subObject.getString(KEY_LINK));
		            			itemList.add(map);
		        			}else if(permROS.contains(","+subObject.getString("shop_id")+",")){
		        				map.put(KEY_NAME, subObject.getString(KEY_NAME));
		            			map.put(KEY_LINK, subObject.getString(KEY_LINK));
		            			itemList.add(map);
		        			}
		        		}
					} else {
						Log.e("Log", "Failed to connect server..");
					}
					
	            } catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
	        		Log.e("Json error", "JSON Error");
	        		e.printStackTrace();
	        	}
				
				// Posting back through the Handler keeps delegate code off the worker thread. A
				// JSONException in the middle of the loop still delivers the maps added before it.
				_handler.post(new Runnable() {
					public void run() {
						delegate.onReceiveData(itemList);
					}
				});
			}
		});
		thread.start();
	}
}
