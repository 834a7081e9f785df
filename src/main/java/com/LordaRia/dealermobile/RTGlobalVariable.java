/*
 * Holds app-wide constants: server host names that other classes join into request URLs, and a
 * database file path inside external storage.
 */
package com.LordaRia.dealermobile;

import android.os.Environment;

public class RTGlobalVariable {
	
	public static final String WIFI_GNC = "G9711";
	public static final String WIFI_OP = "9711";
	public static final String WIFI_CPS = "C9711";
	
	public static final String WIFI_CONNECTION = "mshop.example";
	public static final String MOBILE_DATA_CONNECTION = "mobileshop.example";
	
	/**
	 * Evaluated once, when the class loads. DATABASE_NAME_PATH joins this root, the Downloads
	 * folder, OPM_member and the file name.
	 */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String FOLDER_NAME = "/"+Environment.DIRECTORY_DOWNLOADS;
	public static final String DB_PATH = SDCARD_PATH + FOLDER_NAME + "/OPM_member";
	private static final String DATABASE_NAME = "OPMobile.db";
	public static final String DATABASE_NAME_PATH = DB_PATH + "/" + DATABASE_NAME;
	
}
