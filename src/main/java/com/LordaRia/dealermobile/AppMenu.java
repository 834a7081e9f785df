/*
 * Serves as the menu screen: every public method that takes a View is a button handler, and each
 * one starts another activity, either at once or from the item a list dialog hands back. The shop
 * lists arrive asynchronously from JSONShopCameraFeeder and JSONShopFeeder. Their callbacks turn
 * the received rows into dialog labels through showList, and read the same rows again when an item
 * is clicked. The login read in onCreate is the query both feeders are given, so onCreate must run
 * before any handler.
 */
package com.LordaRia.dealermobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;

import com.LordaRia.rosmobile.util.JSONShopCameraFeeder;
import com.LordaRia.rosmobile.util.JSONShopFeeder;
import com.LordaRia.rosmobile.util.OnJSONReceiver;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main menu that login opens. Each button of app_menu opens one screen, after a list dialog
 * where that screen needs a shop or a report chosen.
 */
public class AppMenu extends Activity {

	// Report's pages, in the order of its list: the index is the id it is opened with
	static final String[] REPORT_NAMES = { "km_question", "km_outstanding", "creditdetail",
			"report_sales", "gain_monthly", "gain_two_month", "gain_year" };

	/**
	 * Kept so the anonymous listeners can pass the activity as a Context.
	 */
	private AppMenu mContext;
	private SharedPreferences prefs;
	private String userLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this;
		setContentView(R.layout.app_menu);

		prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Empty when nothing was saved under userLogin, and then the shop lists are asked for with
		// an empty id.
		userLogin = prefs.getString("userLogin", "");
	}

	public void openTester(View v) {
		startActivity(new Intent(mContext, TesterApprove.class));
	}

	public void openCamera(View v) {
		// Both the uid and the query text carry the login; for a login X the query reads "uid=X".
		JSONShopCameraFeeder.setUid(userLogin);
		JSONShopCameraFeeder.setQstr("uid=" + userLogin);
		JSONShopCameraFeeder.getData(new OnJSONReceiver() {
			@Override
			public void onReceiveData(final ArrayList<HashMap<String, String>> itemList) {
				// The labels come from KEY_NAME, and which is the clicked label's index, so
				// itemList.get(which) is the row that label was read from.
				showList("Shop Camera", itemList, JSONShopCameraFeeder.KEY_NAME, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent mIntent = new Intent(mContext, CameraActivity.class);
						mIntent.putExtra("shopName", itemList.get(which).get(JSONShopCameraFeeder.KEY_NAME));
						// KEY_LINK of the same row is passed as shopIP for CameraActivity.
						mIntent.putExtra("shopIP", itemList.get(which).get(JSONShopCameraFeeder.KEY_LINK));
						startActivity(mIntent);
					}
				});
			}
		});
	}

	public void openOperation(View v) {
		// Unlike the camera feeder, this one is given the bare login as its query.
		JSONShopFeeder.setQstr(userLogin);
		JSONShopFeeder.getData(new OnJSONReceiver() {
			@Override
			public void onReceiveData(final ArrayList<HashMap<String, String>> itemList) {
				// Labels show KEY_FULLNAME, yet the id saved below is KEY_NAME of the same row: a
				// shop shown by its full name is stored by its short name.
				showList("Shop Operation", itemList, JSONShopFeeder.KEY_FULLNAME, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("shopid", itemList.get(which).get(JSONShopFeeder.KEY_NAME));
						// commit writes before it returns, so shopid is already in the preferences
						// when ROSOperationTablist and its tab read it.
						editor.commit();
						startActivity(new Intent(mContext, ROSOperationTablist.class));
					}
				});
			}
		});
	}

	public void openReport(View v) {
		new AlertDialog.Builder(mContext).setTitle("Report")
				.setItems(REPORT_NAMES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent mIntent = new Intent(mContext, Report.class);
						mIntent.putExtra("id", which);
						mIntent.putExtra("name", REPORT_NAMES[which]);
						startActivity(mIntent);
					}
				}).show();
	}

	/**
	 * Builds one label per row, in row order, so a dialog index maps back to itemList; a row
	 * lacking key gives a null label, and an empty list gives a dialog with no items.
	 */
	private void showList(String title, ArrayList<HashMap<String, String>> itemList, String key,
			DialogInterface.OnClickListener listener) {
		String[] names = new String[itemList.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = itemList.get(i).get(key);
		}
		new AlertDialog.Builder(mContext).setTitle(title).setItems(names, listener).show();
	}
}
