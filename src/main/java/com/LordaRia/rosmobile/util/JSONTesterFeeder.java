/*
 * Loads tester documents for a user from a server and delivers them as a list of maps; it also
 * holds two AsyncTask subclasses that fill instance fields with shop data. The static path is
 * setQstr then getData: the user is wrapped as a User field in a JSON object and posted as the
 * form field keyword. The reply's two parallel arrays are then joined by index into one map per
 * shop. The inner tasks are non-static, so each needs an enclosing JSONTesterFeeder and writes its
 * fields from onPostExecute on the main thread; listShopNameTask sends shoplist, so listShopTask
 * must finish first.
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

public class JSONTesterFeeder {
	/**
	 * Keys of each result map built by getData; the response fields read for them have other names
	 * (doc_no, doc_date, quan), which the loop maps onto these keys.
	 */
	public static final String KEY_SHOPNAME = "shopname";	
	public static final String KEY_DOCNO = "docno";	
	public static final String KEY_DOCDATE = "docdate";
	public static final String KEY_QUAN = "quantity";
	public static final String KEY_AMOUNT = "amount";
	
static final String KEY_ITEM = "ev";
static String qstr;
protected static listShopTask mListShopTask;
public String shoplist;
public String shopnamelist;
/**
 * listShopNameTask's onPostExecute replaces this with a new empty list; getData is static and
 * fills its own local list, so it never touches this field.
 */
public List<HashMap<String, String>> itemList;


	public static void setQstr(String user){
		JSONTesterFeeder.qstr = user;
	}
	
	
	public static void getData(final OnJSONReceiver delegate) {

		
		 // The Handler binds to the calling thread's Looper, so getData must be called from a
		 // thread that has one, such as the main thread, and the delegate is invoked there.
		 final Handler handler = new Handler();  
		   
		 new Thread(new Runnable() {  
			 private StringBuilder str;
			 private JSONObject jObject;
			 private JSONArray shopnameArr;
			 private JSONArray tdataArr;
				private DefaultHttpClient client;
				private HttpPost httpPost;
				private String docNO;
				private String amount;
				private String quan;
				private String docDate;		  				
		      public void run() {  
		        // time-consuming
		    	  str = new StringBuilder();
		  			List<NameValuePair> prams = new ArrayList<NameValuePair>();  		
		  			
		  			JSONObject data = new JSONObject();  
		  			try {
		  				data.put("User", qstr);
		  			} catch (JSONException e) {
		  				e.printStackTrace();
		  			}
		  			
		  			String url = "http://app-server.example/ros/tester_request.php";
		  			client = new DefaultHttpClient();
		  			httpPost = new HttpPost(url);
		  			final ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
		  			 
		  			try{
						// The whole JSON object text, for example {"User":"abc"} after
						// setQstr("abc"), is sent as one form value rather than as separate
						// fields.
						prams.add(new BasicNameValuePair("keyword", data.toString()));
		  				
		  				httpPost.setEntity(new UrlEncodedFormEntity(prams));		  				
		  				HttpResponse response = client.execute(httpPost);
		  				int statusCode = response.getStatusLine().getStatusCode();

		  				// On a non-200 status str stays empty, so the JSONObject constructor below
		  				// throws JSONException and the delegate receives an empty list.
		  				if(statusCode == 200){
		  					HttpEntity entity = response.getEntity();
		  					InputStream content = entity.getContent();
		  					BufferedReader in = new BufferedReader(new InputStreamReader(content));
		  					
		  					String line;
		  					while((line = in.readLine()) != null){
		  						str.append(line);
		  					}
		  					in.close();
		  				}else {
							Log.e("Log", "Failed to connect server..");
						}
		  				Log.i("JSON DATA", str.toString());
		  				jObject = new JSONObject(str.toString());	
		  			
		  				// Both fields are read as strings and parsed again, which accepts either
		  				// an embedded array or a string holding array text.
		  				shopnameArr = new JSONArray(jObject.getString("shopname"));
							tdataArr = new JSONArray(jObject.getString("tdata"));
							
		  				Log.i("shopname", String.valueOf(shopnameArr.length()));
			  			// The loop runs over shop names and reads tdata at the same index, so the
			  			// two arrays must line up. If tdata is shorter, getString throws
			  			// JSONException at the first missing index and the delegate gets only the
			  			// earlier rows; for example, 3 shop names and 2 tdata entries yield 2
			  			// maps.
			  			for (int i = 0; i < shopnameArr.length(); i++) {				

			  				Log.i("shopname", shopnameArr.getString(i));	
			  				// Each tdata entry is parsed again as its own object; a missing
			  				// doc_no, doc_date, amount or quan ends the loop the same way.
			  				JSONObject tmpTesterData = new JSONObject(tdataArr.getString(i));
			  				docNO = tmpTesterData.getString("doc_no");
			  				docDate = tmpTesterData.getString("doc_date");	
			  				amount = tmpTesterData.getString("amount");
			  				quan = tmpTesterData.getString("quan");
			  				HashMap<String, String> map; 
			  				map = new HashMap<String, String>();
		  					map.put(KEY_SHOPNAME,shopnameArr.getString(i));	
		  					map.put(KEY_DOCNO,docNO);	
		  					map.put(KEY_DOCDATE,docDate);	
		  					map.put(KEY_QUAN,quan);	
		  					map.put(KEY_AMOUNT,amount);
			  				itemList.add(map);
			  			}
			  			
		  			}catch(ClientProtocolException e){
		  				Log.i("ERR1", "Post fail");
		  				e.printStackTrace();
		  			}catch(IOException e){
		  				Log.i("ERR2", "Data fail");
		  				e.printStackTrace();
		  			} catch (JSONException e) {
		  				e.printStackTrace();
		  			}  
		  			// Reached after every outcome of the try block, because all its checked
		  			// exceptions are caught above; this releases the client's connections before
		  			// the result is posted.
		  			client.getConnectionManager().shutdown();
	  			
		        // Hand the result to the delegate on the caller's thread
		        handler.post(new Runnable() {  
		          public void run() {  
		        	  delegate.onReceiveData( itemList );
		          }  
		        });  
		      }  
		    }).start();  
	}
	
	
	 /**
	  * Posts the user to a separate endpoint and stores the reply's msg field in the enclosing
	  * instance's shoplist, which listShopNameTask later sends. Every exception in doInBackground
	  * is swallowed, so a failed request leaves str empty; onPostExecute's parse then throws
	  * JSONException and shoplist keeps its old value.
	  */
	 class listShopTask extends AsyncTask<String, Integer, Void> {
		    private HttpPost httpPost;
		    /**
		     * Created once per task object; an AsyncTask can be executed only once, so the buffer
		     * never needs resetting.
		     */
		    StringBuilder str = new StringBuilder();
		    
			private JSONObject jObject;
			private DefaultHttpClient client;
		     @Override
		     protected Void doInBackground(String... arg) {
		       
		    	 List<NameValuePair> prams = new ArrayList<NameValuePair>();  		
			  			
			  			JSONObject data = new JSONObject();  
			  			try {
			  				data.put("User", qstr);
			  			} catch (JSONException e) {
			  				e.printStackTrace();
			  			}		  			
			  			String url = "http://data-server.example/saveData2.php";
			  			client = new DefaultHttpClient();
			  			httpPost = new HttpPost(url);
			  			 
			  			try{
							prams.add(new BasicNameValuePair("keyword", data.toString()));
			  				
			  				httpPost.setEntity(new UrlEncodedFormEntity(prams));		  				
			  				HttpResponse response = client.execute(httpPost);
			  				StatusLine statusLine = response.getStatusLine();
			  				int statusCode = statusLine.getStatusCode();

			  				if(statusCode == 200){
			  					HttpEntity entity = response.getEntity();
			  					InputStream content = entity.getContent();
			  					BufferedReader in = new BufferedReader(new InputStreamReader(content));
			  					
			  					String line;
			  					while((line = in.readLine()) != null){
			  						str.append(line);
			  					}		  					
			  				}else {
								Log.e("Log", "Failed to connect server..");
							}
			  			}catch(Exception e){  				
			  				
			  			}  
		       

		      
		       return null;
		     }
		     
		     /**
		      * AsyncTask runs this on the main thread after doInBackground returns, so shoplist is
		      * set only once the whole response has been read.
		      */
		     protected void onPostExecute(Void unused) {
		       try {
				jObject = new JSONObject(str.toString());
				shoplist = jObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		     }
		     
		  }
	
	
	
	
   /**
    * Posts the current shoplist as the keyword field and, on success, reads shopname and msg from
    * the reply into shopnamelist and shoplist. doInBackground reads shoplist, so this task must
    * start after listShopTask's onPostExecute has set it.
    */
   class listShopNameTask extends AsyncTask<String, Integer, Void> {
		  private StringBuilder str;
		  
		    private HttpPost httpPost;
			private JSONObject jObject;
			private DefaultHttpClient client;
		     @Override
		     protected Void doInBackground(String... arg) {
		    	  ArrayList<HashMap<String, String>> itemList = new ArrayList<HashMap<String, String>>();
				  
				  client = new DefaultHttpClient();
					httpPost = new HttpPost("http://app-server.example/ros/shopname.php");
					Log.i("shoplist", shoplist);
					List<NameValuePair> prams = new ArrayList<NameValuePair>(); 
					 prams.add(new BasicNameValuePair("keyword", shoplist));
					
					 
					 str = new StringBuilder();
		  				
			  			try{
			  				httpPost.setEntity(new UrlEncodedFormEntity(prams));
			  				HttpResponse response = client.execute(httpPost);
			  				StatusLine statusLine = response.getStatusLine();
			  				int statusCode = statusLine.getStatusCode();

			  				if(statusCode == 200){
			  					HttpEntity entity = response.getEntity();
			  					InputStream content = entity.getContent();
			  					BufferedReader in = new BufferedReader(new InputStreamReader(content));
			  					
			  					String line;
			  					while((line = in.readLine()) != null){
			  						str.append(line);
			  					}		  					
			  				}else {
								Log.e("Shop name", "Failed to connect server..");
							}
			  				
			  				
			  			}catch(ClientProtocolException e){
			  				e.printStackTrace();
			  			}catch(IOException e){
			  				e.printStackTrace();
			  			} 

		      
		       return null;
		     }
		     
		     protected void onPostExecute(Void unused) {
		    	 // Reset to an empty list on every completion, whether or not parsing below
		    	 // succeeds.
		    	 itemList = new ArrayList<HashMap<String, String>>();
		    	 try {
				  		
				  			Log.i("str", str.toString());			  			
				  			jObject = new JSONObject(str.toString());
				  			shopnamelist = jObject.getString("shopname");
				  			shopnamelist.split(",");		  			
				  			Log.i("Shop name", shopnamelist);					  		
				  			// msg overwrites the shoplist value this task sent, so afterwards the
				  			// field holds this endpoint's reply instead.
				  			shoplist = jObject.getString("msg");
				  			shoplist.split(",");
				  			
				  			
				  			} catch (JSONException e) {
								e.printStackTrace();
							}
		     }
		   
		  }
}
