/*
 * Fetches the checklist rows asynchronously and shows them in the fragment's list.
 * onActivityCreated sets the feeder's query from the preferences and registers the fragment itself
 * as the receiver. onReceiveData binds whatever rows arrive.
 */
package com.LordaRia.dealermobile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ListFragment;
import android.widget.SimpleAdapter;

import com.LordaRia.rosmobile.util.JSONShopTaskFeeder;
import com.LordaRia.rosmobile.util.OnJSONReceiver;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ROSOperationTablist's first tab: the checklist of the chosen shop (prefs shopid) for the saved
 * checklist type (prefs defOPT), each row its name and its pass state.
 */
public class testfragment extends ListFragment implements OnJSONReceiver {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A missing shopid gives an empty shop id, and a missing defOPT gives the type M.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// "1": the checklist of the first tab
		JSONShopTaskFeeder.setQstr(prefs.getString("shopid", ""), "1", prefs.getString("defOPT", "M"));
		// The rows come back later through onReceiveData below, not from this call.
		JSONShopTaskFeeder.getData(this);
	}

	@Override
	public void onReceiveData(ArrayList<HashMap<String, String>> itemList) {
		// The screen may have closed while the list was fetched
		if (!isAdded()) {
			return;
		}
		// Each row map fills two lines, KEY_NAME into text1 and KEY_PASS into text2; an empty list
		// leaves the list empty.
		setListAdapter(new SimpleAdapter(getActivity(), itemList, android.R.layout.simple_list_item_2,
				new String[] { JSONShopTaskFeeder.KEY_NAME, JSONShopTaskFeeder.KEY_PASS },
				new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
