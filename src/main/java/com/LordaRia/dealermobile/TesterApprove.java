/*
 * Shows the signed-in user's tester requests as a clickable list and opens ROSTesterProcess for
 * the tapped request. onCreate reads the login name saved in preferences, passes it to
 * JSONTesterFeeder as the query and asks for data with this activity as the OnJSONReceiver.
 * onReceiveData stores the rows in the static mDataList and only then attaches the adapter, which
 * reads every row from that list. The nested adapter is static, so it reaches the rows and the
 * activity through the static fields mDataList and mContext.
 */
package com.LordaRia.dealermobile;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.LordaRia.rosmobile.util.BitmapUtil;
import com.LordaRia.rosmobile.util.JSONTesterFeeder;
import com.LordaRia.rosmobile.util.OnJSONReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TesterApprove extends ListActivity implements OnJSONReceiver {
	/**
	 * Static so the static adapter can read it; it stays null until the first onReceiveData, which
	 * is why the adapter is attached only there.
	 */
	static List<HashMap<String, String>> mDataList;
	/**
	 * Lets the static adapter's click listener start activities, since the adapter holds no
	 * reference to the activity.
	 */
	public static TesterApprove mContext;
	public BitmapUtil mBmUtil;
	private static SharedPreferences prefs;
	private TextView mAppName;
	private EfficientAdapter adapter;
	private String userID;
	@Override
	protected void onResume() {
		// The fetch is repeated every time the activity comes back to the front, so the list is
		// reloaded after returning from ROSTesterProcess.
		super.onResume();
		JSONTesterFeeder.setQstr(userID);
		JSONTesterFeeder.getData(TesterApprove.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		
		mBmUtil = new BitmapUtil();
		setContentView(R.layout.app_menu_space);
		bindwidget();
		setListener();
		
		mAppName.setText("Tester Request List");
		
		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Empty string when no login has been saved; that value is still sent as the query.
		userID = prefs.getString("userLogin", "");
		adapter = new EfficientAdapter(this);
		// The query is set on JSONTesterFeeder before getData, so the request uses this user's ID.
		JSONTesterFeeder.setQstr(userID);
		JSONTesterFeeder.getData(TesterApprove.this);
		
	}

	private void bindwidget() {
		mAppName = (TextView) findViewById(R.id.appName);
	}

	private void setListener() {
		
	}

	@Override
	public void onReceiveData(ArrayList<HashMap<String, String>> result) {
		mDataList = result;
		// Attaching the adapter after mDataList is assigned makes getCount see the new rows
		// instead of null.
		setListAdapter(adapter);

	}

	
	static class EfficientAdapter extends BaseAdapter{
		
		private LayoutInflater mInflater;
		
		public EfficientAdapter(Context context){
			// Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return mDataList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A new row layout is inflated only when there is no recycled view; a recycled view
			// reuses the ViewHolder stored in its tag.
			if (convertView == null) {
                convertView = mInflater.inflate(R.layout.testerrow, null);

                // Creates a ViewHolder and stores references to the child views
                // we want to bind data to.
                holder = new ViewHolder();
                
                holder.clayout = (LinearLayout) convertView.findViewById(R.id.testerlayout);
                holder.shopName = (TextView) convertView.findViewById(R.id.shopName);
                holder.docNO = (TextView) convertView.findViewById(R.id.docNo);
                holder.quan = (TextView) convertView.findViewById(R.id.docQuan);
                holder.amount = (TextView) convertView.findViewById(R.id.docAmount);
                
                convertView.setTag(holder);
			} else {
	            // Get the ViewHolder back to get fast access to the child views.
	            holder = (ViewHolder) convertView.getTag();
	        }
			
			holder.shopName.setText(mDataList.get(position)
					.get("shopname"));
			// Missing keys print as "null"; for example docno "T100" and docdate "D" give
			// "T100(D)".
			holder.docNO.setText(mDataList.get(position).get("docno") + "(" + mDataList.get(position).get("docdate") + ")");
			holder.quan.setText("Quantity :" + mDataList.get(position).get("quantity"));
			holder.amount.setText("Amount :" + mDataList.get(position).get("amount"));
			
			// A new listener is set on every bind, so a recycled row opens the request now at its
			// position.
			holder.clayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The five fields of the tapped row are passed as extras under the keys
					// ROSTesterProcess reads.
					Intent mIntent = new Intent(mContext,ROSTesterProcess.class);
					mIntent.putExtra("docNo", mDataList.get(position).get("docno"));
					mIntent.putExtra("sName", mDataList.get(position).get("shopname"));
					mIntent.putExtra("docDate", mDataList.get(position).get("docdate"));
					mIntent.putExtra("quan", mDataList.get(position).get("quantity"));
					mIntent.putExtra("amount", mDataList.get(position).get("amount"));
					mContext.startActivity(mIntent);
				}
			});
			
			return convertView;
		}
		
		static class ViewHolder {
            TextView shopName;
            TextView docNO;
            LinearLayout clayout;
            TextView quan;
            TextView amount;
            Button iButton;
        }
		
	}

}
