/*
 * Callback interface that receives a list of rows, each a map of named string fields.
 */
package com.LordaRia.rosmobile.util;

import java.util.ArrayList;
import java.util.HashMap;

public interface OnJSONReceiver {
	public void onReceiveData(ArrayList<HashMap<String, String>> itemList);
}
