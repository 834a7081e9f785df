/*
 * Callback that SQLiteFeeder.getData calls once with every message row it read.
 */
package com.LordaRia.rosmobile.util;

import java.util.ArrayList;
import java.util.HashMap;

public interface OnSQLiteReceiver {
	public void onReceiveData(ArrayList<HashMap<String, String>> itemList);
	
}
