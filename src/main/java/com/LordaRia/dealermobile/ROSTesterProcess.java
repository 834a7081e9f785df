/*
 * Shows one dealer document's header and its tester item rows, and sends approval posts to the
 * server. The header comes from the intent extras. The rows are requested through
 * JSONTesterItemFeeder with this activity as receiver, and onReceiveData later stores them in the
 * static mDataList and attaches the adapter. Each row's toggle posts a per-item approval. The
 * approve button posts approval of the whole document and closes the screen on success, and the
 * all-toggle posts approve-all and then document approval. The static fields mContext, dialog,
 * usrLogin, tAppAll and appItem are shared between the activity, the static adapter and the nested
 * tasks.
 */
package com.LordaRia.dealermobile;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.Toast;

import com.LordaRia.rosmobile.util.BitmapUtil;
import com.LordaRia.rosmobile.util.JSONTesterItemFeeder;
import com.LordaRia.rosmobile.util.OnJSONReceiver;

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
import org.json.JSONException;
import org.json.JSONObject;

public class ROSTesterProcess extends ListActivity implements
		OnJSONReceiver {

	/**
	 * Static so the static adapter and its tasks can build dialogs; onCreate sets it, so it always
	 * refers to the newest instance.
	 */
	public static ROSTesterProcess mContext;
	public BitmapUtil mBmUtil;

	private Intent mIntent;
	private TextView shopNameTxt;
	private TextView docNOTxt;
	private TextView docDateTxt;
	private TextView quanTxt;
	private TextView amountTxt;
	private Button docApprBtn;
	private ToggleButton appAllBtn;
	private SharedPreferences prefs;

	/**
	 * Read from the default shared preferences key "userLogin" (empty string when absent) and sent
	 * as allow_user by every post in this file.
	 */
	static String usrLogin;
	/**
	 * Set true in onCreate and cleared by getView whenever a row's allow_ord is not Y.
	 */
	public static boolean tAppAll;
	/**
	 * One shared slot for whichever confirmation or spinner dialog was built last; each new dialog
	 * replaces it, and onBackPressed dismisses the current one.
	 */
	public static Dialog dialog;
	private EfficientAdapter adapter;
	/**
	 * Copied from the adapter's testerID on every row toggle and posted as "appr".
	 */
	public static String appItem;
	private String shopName;
	private String docNO;
	private String docDate;
	private String quan;
	private String amount;
	
	/**
	 * Row maps keyed itemname, quantity, amount, itemid, allow_ord and itemcon; null until
	 * onReceiveData runs.
	 */
	static List<HashMap<String, String>> mDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws at
		// runtime.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Assigned before the adapter and feeder are created, because both take this context.
		mContext = ROSTesterProcess.this;
		mBmUtil = new BitmapUtil();
		setContentView(R.layout.testerprocess);

		bindwidget();
		setListener();
		// Reset before any row renders, so only rows from this load can clear it.
		tAppAll = true;

		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		usrLogin = prefs.getString("userLogin", "");

		mIntent = getIntent();

		// A missing extra gives null; TextView shows null as empty text, but the concatenated
		// labels below read for example "Date : null".
		shopName = mIntent.getStringExtra("sName");
		docNO = mIntent.getStringExtra("docNo");
		docDate = mIntent.getStringExtra("docDate");
		quan = mIntent.getStringExtra("quan");
		amount = mIntent.getStringExtra("amount");

		shopNameTxt.setText(shopName);
		docNOTxt.setText(docNO);
		docDateTxt.setText("Date : " + docDate);
		quanTxt.setText("Quantity : " + quan);
		amountTxt.setText("Amount : " + amount);

		// Created here but attached only in onReceiveData, because getCount dereferences
		// mDataList, which is null until the data arrives.
		adapter = new EfficientAdapter(mContext);
				
		// Asynchronous; the rows arrive later through onReceiveData.
		displayItem(docNO);

		mBmUtil = null;

	}

	/**
	 * Sets the document number as the feeder's query and then starts the fetch with this activity
	 * as the receiver; the cancel button of the approve-all dialog also calls it to reload.
	 */
	private void displayItem(String docNo) {
		JSONTesterItemFeeder.setQstr(docNo);
		JSONTesterItemFeeder.getData(mContext);
	}

	/**
	 * Must run before setListener, which attaches listeners to the buttons found here.
	 */
	private void bindwidget() {
		shopNameTxt = (TextView) findViewById(R.id.shopName);
		docNOTxt = (TextView) findViewById(R.id.docNo);
		docDateTxt = (TextView) findViewById(R.id.docDate);
		quanTxt = (TextView) findViewById(R.id.docQuan);
		amountTxt = (TextView) findViewById(R.id.docAmount);
		docApprBtn = (Button) findViewById(R.id.testerDocAppBtn);
		appAllBtn = (ToggleButton) findViewById(R.id.allswitch);
	}

	private void setListener() {
		docApprBtn.setOnClickListener(new View.OnClickListener() {

			private Button dialogCancelBtn;
			private TextView dialogHeader;
			private Button dialogOKBtn;
			private TextView dialogText;

			@Override
			public void onClick(View v) {
				// Not cancelable, so only its two buttons close it; it is stored in the shared
				// slot so that onBackPressed can reach it.
				dialog = new Dialog(mContext);
				dialog.setCancelable(false);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.confirmdialog);

				dialogHeader = (TextView) dialog.findViewById(R.id.dialogHeader);
				dialogHeader.setText("อนุมัติเอกสาร");
				dialogText = (TextView) dialog.findViewById(R.id.errMsg);
				dialogText.setText(R.string.tester_appdoc);

				dialogCancelBtn = (Button) dialog.findViewById(R.id.btncancel);
				dialogCancelBtn.setText("ไม่ใช่ตอนนี้");
				dialogCancelBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialogOKBtn = (Button) dialog.findViewById(R.id.btnOK);
				dialogOKBtn.setText("อนุมัติ");
				dialogOKBtn.setOnClickListener(new View.OnClickListener() {
					private appDocTask mAppDocTask;

					@Override
					public void onClick(View v) {
						// The dialog is closed first; appDocTask then finishes the activity on
						// success or shows a toast on failure.
						dialog.dismiss();
						
						mAppDocTask = new appDocTask();
						mAppDocTask.execute();

					}
				});

				dialog.show();

			}
		});

		// Only a change to checked opens the confirmation; unchecking posts nothing.
		appAllBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			private TextView dialogHeader;
			private TextView dialogText;
			private Button dialogCancelBtn;
			private Button dialogOKBtn;
			private appAllTesterTask appAllTask;

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				Log.i("Toggle State", String.valueOf(isChecked));

				if (isChecked) {
					dialog = new Dialog(mContext);
					dialog.setCancelable(false);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.confirmdialog);

					dialogHeader = (TextView) dialog
							.findViewById(R.id.dialogHeader);
					dialogHeader.setText("อนุมัติ Tester ทั้งหมด");
					dialogText = (TextView) dialog.findViewById(R.id.errMsg);
					dialogText.setText(R.string.tester_appall);

					dialogCancelBtn = (Button) dialog
							.findViewById(R.id.btncancel);
					dialogCancelBtn.setText("ไม่ใช่ตอนนี้");
					dialogCancelBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Reload the item list from the server
							displayItem(docNO);
							dialog.dismiss();
						}
					});

					dialogOKBtn = (Button) dialog.findViewById(R.id.btnOK);
					dialogOKBtn.setText("อนุมัติ");
					dialogOKBtn.setOnClickListener(new View.OnClickListener() {
						private appDocTask mAppDocTask;

						@Override
						public void onClick(View v) {
							// Starts approve-all and document approval one after the other without
							// waiting; only appDocTask's outcome decides whether the screen
							// closes.
							dialog.dismiss();
							appAllTask = new appAllTesterTask();
							appAllTask.execute();
							mAppDocTask = new appDocTask();
							mAppDocTask.execute();
						}
					});

					dialog.show();

				}

			}
		});
	}
	
	/**
	 * Posts docno and allow_user to the approve-all endpoint and reads the reply into str. There
	 * is no onPostExecute, so the UI never learns the outcome, and a non-200 status only reaches
	 * the log.
	 */
	class appAllTesterTask extends AsyncTask<String, Integer, Void> {

		private DefaultHttpClient client;
		private HttpPost httpPost;
		private StringBuilder str;

		@Override
		protected Void doInBackground(String... arg0) {
			
			List<NameValuePair> mPrams;

			mPrams = new ArrayList<NameValuePair>();
			client = new DefaultHttpClient();
			httpPost = new HttpPost("http://" + RTGlobalVariable.MOBILE_DATA_CONNECTION
					+ "/ros/tester_approveall.php");

			mPrams.add(new BasicNameValuePair("docno",docNO));
			mPrams.add(new BasicNameValuePair("allow_user", usrLogin));

			str = new StringBuilder();
			try {

				// UrlEncodedFormEntity form-encodes the pairs as the request body, for example
				// docno=X&allow_user=Y.
				httpPost.setEntity(new UrlEncodedFormEntity(mPrams));

				HttpResponse response = client.execute(httpPost);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == 200) {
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
					Log.e("app All", "Failed to connect server..");
				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}
		
	}
	
	/**
	 * Posts docno and allow_user to the document approval endpoint. done becomes true only when
	 * the status is 200 and the whole body was read, so a 500 reply or an IOException leaves it
	 * false.
	 */
	class appDocTask extends AsyncTask<String, Integer, Void> {

		private DefaultHttpClient client;
		private HttpPost httpPost;
		private StringBuilder str;
		private boolean done;

		@Override
		protected Void doInBackground(String... arg0) {
			
			List<NameValuePair> mPrams;

			mPrams = new ArrayList<NameValuePair>();
			client = new DefaultHttpClient();
			httpPost = new HttpPost("http://" + RTGlobalVariable.MOBILE_DATA_CONNECTION
					+ "/ros/tester_approvedoc.php");

			mPrams.add(new BasicNameValuePair("docno",docNO));
			mPrams.add(new BasicNameValuePair("allow_user", usrLogin));

			str = new StringBuilder();
			try {

				httpPost.setEntity(new UrlEncodedFormEntity(mPrams));

				HttpResponse response = client.execute(httpPost);
				StatusLine statusLine = response.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if (statusCode == 200) {
					HttpEntity entity = response.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(content));

					String line;
					while ((line = reader.readLine()) != null) {
						str.append(line);

					}
					reader.close();
					done = true;

				} else {
					Log.e("app All", "Failed to connect server..");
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
			// Runs on the UI thread after doInBackground: on success it closes the screen,
			// otherwise it shows a toast and the user stays on the document.
			if (done) {
				ROSTesterProcess.this.finish();
			} else {
				Toast.makeText(ROSTesterProcess.this, "Failed to connect server..", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	

	/**
	 * Static, so it reaches the activity only through the static fields mDataList, tAppAll,
	 * appItem, usrLogin, dialog and mContext. getItem and getItemId both return the position and
	 * not the row map.
	 */
	static class EfficientAdapter extends BaseAdapter {

		String testerID;

		static class ViewHolder {
			LinearLayout clayout;
			TextView mTesterCon;
			TextView mTesterText;
			TextView mTesterQuan;
			TextView mTesterAmount;
			ToggleButton mTesterButton;

		}

		private LayoutInflater mInflater;

		private String testerName;
		private String testerQuan;
		private String testerAmount;
		private String chkState;
		private String testerCon;
		private String testerTransID;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Relies on mDataList being set, which onReceiveData does just before it calls
			// setListAdapter.
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			final int pos = position;
			ViewHolder holder;
			
				// View-holder recycling: a row layout is inflated and its child views are looked
				// up once, then the holder is kept in the view's tag for reuse.
				if (convertView == null) {

					holder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.testerjobrow2, null);

					holder.clayout = (LinearLayout) convertView
							.findViewById(R.id.clayout);
					holder.mTesterText = (TextView) convertView
							.findViewById(R.id.testerName);
					holder.mTesterQuan = (TextView) convertView
							.findViewById(R.id.testerQuan);
					holder.mTesterAmount = (TextView) convertView
							.findViewById(R.id.testerAmount);
					holder.mTesterCon = (TextView) convertView
							.findViewById(R.id.testerCon);
					holder.mTesterButton = (ToggleButton) convertView
							.findViewById(R.id.toggleButton);

					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// These adapter fields are overwritten on every getView call and hold only the
				// current row's values.
				testerName = mDataList.get(pos).get("itemname");
				testerQuan = mDataList.get(pos).get("quantity");
				testerAmount = mDataList.get(pos).get("amount");
				testerTransID = mDataList.get(pos).get("itemid");
				chkState = mDataList.get(pos).get("allow_ord");
				testerCon = mDataList.get(pos).get("itemcon");

				holder.mTesterText.setText(testerName);
				holder.mTesterCon.setText(testerCon);

				holder.mTesterQuan.setText("Quantity : " + testerQuan);
				holder.mTesterAmount.setText("Amount : " + testerAmount);

				// The listener is removed before setChecked, so restoring a recycled row's state
				// does not fire a save post carrying another row's item id.
				holder.mTesterButton.setOnCheckedChangeListener(null);
				// Any case of "y" counts as approved; any other value leaves the toggle off and
				// marks that not all items are approved.
				if (chkState.equalsIgnoreCase("Y")) {
					holder.mTesterButton.setChecked(true);
				} else {
					tAppAll = false;
					holder.mTesterButton.setChecked(false);
				}

				// pos is captured as final, so the listener reads this row's itemid from mDataList
				// when it is clicked; isChecked is sent as the text "true" or "false".
				holder.mTesterButton
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							private saveTesterApprove mySaveTester;
							private String flagAllow;

							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {

								appItem = testerID;

								flagAllow = String.valueOf(isChecked);
								mySaveTester = new saveTesterApprove();
								mySaveTester.setVal(mDataList.get(pos).get("itemid"), String.valueOf(isChecked), usrLogin);
								mySaveTester.execute();

							}
						});
			return convertView;
		}

		/**
		 * Posts one item's approval flag. While the post runs, a spinner dialog fills the shared
		 * slot. Its cancel button cancels the task and dismisses the dialog, and after a cancel
		 * AsyncTask skips onPostExecute. Otherwise onPostExecute closes the spinner and parses the
		 * reply as JSON.
		 */
		class saveTesterApprove extends AsyncTask<String, Integer, Void> {

			private DefaultHttpClient client;
			private HttpPost httpPost;
			private StringBuilder str;
			private JSONObject jObj;
			private Button btnCancel;
			private String localTester;
			private String localFlag;
			private String localUser;

			/**
			 * Must be called before execute, because doInBackground reads only these fields.
			 */
			protected void setVal(String tester, String flag, String usr) {

				localFlag = flag;
				localUser = usr;
				localTester = tester;

			}

			@Override
			protected void onPreExecute() {

				str = new StringBuilder();
				super.onPreExecute();

				// mContext is used rather than a context of the adapter's own, since the static
				// nested class holds no reference to an activity.
				dialog = new Dialog(mContext);
				dialog.setCancelable(false);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.spinerdialog);

				btnCancel = (Button) dialog.findViewById(R.id.btncancel);
				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						cancel(true);
						dialog.dismiss();
					}
				});

				dialog.show();
			}

			@Override
			protected Void doInBackground(String... arg0) {
				List<NameValuePair> mPrams = new ArrayList<NameValuePair>();

				client = new DefaultHttpClient();
				httpPost = new HttpPost("http://" + RTGlobalVariable.MOBILE_DATA_CONNECTION
						+ "/ros/tester_approve.php");

				mPrams.add(new BasicNameValuePair("tid", localTester));
				mPrams.add(new BasicNameValuePair("allow_user", localUser));
				mPrams.add(new BasicNameValuePair("allow_flag", localFlag));
				mPrams.add(new BasicNameValuePair("appr", appItem));

				// Reset here, so a reply from this request is never appended to earlier text.
				str = new StringBuilder();
				try {

					httpPost.setEntity(new UrlEncodedFormEntity(mPrams));

					HttpResponse response = client.execute(httpPost);
					StatusLine statusLine = response.getStatusLine();
					int statusCode = statusLine.getStatusCode();
					if (statusCode == 200) {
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

				// Dismisses whatever dialog currently sits in the shared slot, which is normally
				// this task's spinner.
				dialog.dismiss();
				Log.i("rep_out", str.toString());

				try {
					// An empty body, left by a non-200 status or an IOException, makes JSONObject
					// throw a JSONException, which is caught and printed.
					jObj = new JSONObject(str.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onReceiveData(ArrayList<HashMap<String, String>> result) {
		// Replaces any earlier rows; setting the same adapter again makes the list read the new
		// count and rows.
		mDataList = result;

		setListAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		Log.i("dialog state", String.valueOf(dialog != null && dialog.isShowing()));
		// Because dialog is static and kept after dismissal, isShowing is checked as well as null,
		// so a closed dialog does not block leaving the screen.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else {
			finish();
		}
	}

}
