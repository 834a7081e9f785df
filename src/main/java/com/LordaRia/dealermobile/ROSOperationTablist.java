/*
 * Shows the current shop and checklist period (daily, weekly or monthly), lets the user change the
 * period through a radio-button dialog, and can show a stored wallpaper. onCreate binds the views
 * and listeners, then reads shared preferences and sets up one tab that hosts testfragment. The
 * period code is saved under "defOPT", so the dialog and later launches see the last choice.
 * setChklistType saves the code and relabels the period button.
 */
package com.LordaRia.dealermobile;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.LordaRia.rosmobile.util.BitmapUtil;

@SuppressWarnings("unused")
public class ROSOperationTablist extends FragmentActivity {

	public BitmapUtil mBmUtil;
	/**
	 * Set in onCreate and used as the Context for preferences, tab setup and the dialog.
	 */
	public static ROSOperationTablist mContext;

	private Button mShopIDBtn, mOpChklistBtn;
	private ImageView mVVbg;
	private String shopid,mOperationType,defBg,lstate;
	private SharedPreferences prefs;
	private Bitmap bm;
	private FragmentTabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, so this comes first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		mContext = this;
		mBmUtil = new BitmapUtil();
		setContentView(R.layout.operationtablist);
		// Must run before setListener and the label updates, which use these button fields.
		bindwidget();
		setListener();

		prefs 	= PreferenceManager.getDefaultSharedPreferences(mContext);
		defBg 	= prefs.getString("defWall", "");

		shopid 		= prefs.getString("shopid", "");
		mOperationType 	= prefs.getString("defOPT", "M");
		mShopIDBtn.setText(shopid);

		// setup has to come before addTab; tab content goes into the realtabcontent container.
		tabHost.setup(mContext, getSupportFragmentManager(), R.id.realtabcontent);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("Tab 1"),testfragment.class, null);

		// With "nobg" as the default, a missing key skips the wallpaper branch below.
		defBg = prefs.getString("defWall", "nobg");

		// the wallpaper is stored as an encoded bitmap string
		if(!defBg.equalsIgnoreCase("nobg")){
			bm = mBmUtil.StringToBitMap(defBg);
			mVVbg.setImageBitmap(bm);
		}
		displayTask(shopid, mOperationType);
	}

	private void displayTask(String shopId, String operationType) {

		defaultButton(operationType);

	}

	/**
	 * Any code other than "D" or "W", including "M" or null, gives the Monthly label.
	 */
	private void defaultButton(String operationType) {

		if ("D".equals(operationType))
			mOpChklistBtn.setText("Daily Checklist");
		else if ("W".equals(operationType))
			mOpChklistBtn.setText("Weekly Checklist");
		else 
			mOpChklistBtn.setText("Monthly Checklist"); 
	}

	private void bindwidget(){

		mVVbg			= (ImageView) findViewById(R.id.vvbg);
		mShopIDBtn 		= (Button)findViewById(R.id.shopIDBtn);
		mOpChklistBtn 	= (Button)findViewById(R.id.chklistTypeBtn);
		tabHost			= (FragmentTabHost)findViewById(android.R.id.tabhost);
	}

	private void setListener(){
		mShopIDBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mOpChklistBtn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				showCustomDialog(); 
			}
		});
	}

	protected void showCustomDialog() {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.operationtype);

		// Re-read so the dialog checks the saved period; for example, a stored "W" checks the
		// second button.
		mOperationType 	= prefs.getString("defOPT", "M");

		RadioButton r1btn = (RadioButton) dialog.findViewById(R.id.radioButton1);
		r1btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Log.i("refresh content", "");
				// Saves the choice, refreshes the label through displayTask and then closes the
				// dialog.
				setChklistType("D");
				displayTask(shopid,"D");
				dialog.dismiss();
			}
		});

		RadioButton r2btn = (RadioButton) dialog.findViewById(R.id.radioButton2);
		r2btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Log.i("refresh content", "");
				setChklistType("W");
				displayTask(shopid,"W");
				dialog.dismiss();
			}
		});

		RadioButton r3btn = (RadioButton) dialog.findViewById(R.id.radioButton3);
		r3btn.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Log.i("refresh content", "");
				setChklistType("M");
				displayTask(shopid,"M");
				dialog.dismiss();
			}
		});

		// setChecked does not fire OnClickListener, so checking a button here saves nothing.
		if ("D".equals(mOperationType))
			r1btn.setChecked(true);
		else if ("W".equals(mOperationType))
			r2btn.setChecked(true);
		else 
			r3btn.setChecked(true);  
		dialog.show();
	}

	protected void setChklistType(String stype) {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("defOPT", stype);
		// commit writes synchronously, so the next preference read sees the new code.
		edit.commit();
		defaultButton(stype);
	}	
}
