/*
 * Loads checklist items for one shop. setQstr stores the shop, the task type and the operation
 * type in static fields. getData posts them as form fields from a background thread, turns the
 * returned JSON array into maps of name, trans, id and pass, and hands the list to the delegate
 * through a Handler on the calling thread. Because the parameters are static, every call uses the
 * most recent setQstr values.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONShopTaskFeeder {
	static String qstr;
	static String mShop;
	static String mTaskType;
	static String mType;
	public static final String KEY_NAME = "chklist_name";
	public static final String KEY_TRANS = "chklist_trans";
	public static final String KEY_ID = "id";
	public static final String KEY_PASS = "chklist_pass";
	static final String KEY_ITEM = "ev";
	
	/**
	 * The values are sent unchanged as the form fields shop, chk_type and opr_type on the next
	 * getData call.
	 */
	public static void setQstr(String shop, String tasktype, String type){
		mShop = shop;
		mTaskType = tasktype;
		mType = type;
	}
	
	/**
	 * The delegate is called exactly once. On failure it gets the items parsed so far, which may
	 * be none.
	 */
	public static void getData(final OnJSONReceiver delegate) {
		final Handler _handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			private DefaultHttpClient client;
			private HttpPost httpPost;
			private JSONArray jArray;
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
	        	String url = "http://mobileshop.shop-backend.example/ros/shopoperationlist.php";

				client = new DefaultHttpClient();
				
				httpPost = new HttpPost(url);
				
				// The list is created before the request so the final post always has a list to
				// deliver.
				final ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
				
				try {
					// The server receives plain form fields here, not a JSON keyword as in the
					// other feeders.
					prams.add(new BasicNameValuePair("shop", mShop));
					prams.add(new BasicNameValuePair("chk_type", mTaskType));
					prams.add(new BasicNameValuePair("opr_type", mType));
					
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
					
	            	// The array is parsed even after a non-200 status. The empty buffer then
	            	// throws a JSONException, which leaves the list empty.
	            	jArray = new JSONArray(str.toString());
	            	Log.i("--JSON--",str.toString());
	            	for (int i = 0; i < jArray.length(); i++) {
	            		HashMap<String, String> map = new HashMap<String, String>();
	        			JSONObject subObject = jArray.getJSONObject(i);
						// getString throws if any of the four keys is missing. That ends the loop,
						// but the items already added are kept.
						map.put(KEY_NAME, subObject.getString(KEY_NAME));
						map.put(KEY_TRANS, subObject.getString(KEY_TRANS));
						map.put(KEY_ID, subObject.getString(KEY_ID));
						map.put(KEY_PASS, subObject.getString(KEY_PASS));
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
				
				// The result is posted back even after an exception, so callers never wait without
				// an answer.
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
