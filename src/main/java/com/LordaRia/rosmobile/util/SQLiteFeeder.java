/*
 * Reads every stored message through a ContentDataAdapter on a new worker thread. It turns each
 * MsgBean into a map keyed by the KEYNAME constants and passes the whole list to an
 * OnSQLiteReceiver. The delivery runs on the thread that called getData. setContext has to run
 * before getData.
 */
package com.LordaRia.rosmobile.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.LordaRia.dealermobile.ContentDataAdapter;
import com.LordaRia.dealermobile.MsgBean;

import java.util.ArrayList;
import java.util.HashMap;

public class SQLiteFeeder {
	
	static Context pContext;
	
	public static MsgBean mBean;
	
	static final String KEY_ITEM = "ev";
	
	/**
	 * Each row map uses these fields as its keys, so a receiver should read values with the same
	 * fields.
	 */
	public static String KEYNAME_MSGID = "id";
	public static String KEYNAME_MSGBODY = "msgbody";
	public static String KEYNAME_MSGURL = "msgurl";
	public static String KEYNAME_MSGTYPE = "msgtype";
	public static String KEYNAME_MSGBACK = "msgback";
	public static String KEYNAME_MSGCALLACT = "callact";
	public static String KEYNAME_MSGACTREG = "actreg";
	public static String KEYNAME_MSGREADSTATUS = "readstatus";
	public static String KEYNAME_MSGSAVEPATH = "savepath";
	
	static ContentDataAdapter msgDataAdapter;
	
	public static void setContext(Context context) {
		pContext = context;
	}
	
	public static void getData(OnSQLiteReceiver delegate) {
		// The Handler binds to the calling thread's Looper, so a thread with no Looper fails here.
		final Handler handler = new Handler();
		final OnSQLiteReceiver pDelegate = delegate; 
		
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				StringBuilder builder = new StringBuilder();
				// setContext must have run first, since this worker reads pContext.
				// Each call reads through its own adapter and bean, so overlapping calls don't mix.
				ContentDataAdapter msgDataAdapter = new ContentDataAdapter(pContext);
				MsgBean mBean;
				
				final ArrayList<HashMap<String,String>> itemList = new ArrayList<HashMap<String,String>>();
				
				// List Total Data
				msgDataAdapter.listMsg();
				
				// The final null fetch adds nothing to the list, so an empty table still calls the
				// delegate with an empty list.
				do {
					HashMap<String, String> map = new HashMap<String, String>();
					
					mBean = msgDataAdapter.fetchMSG();
					
					if (mBean == null) {
						Log.i("test fech", "Null String");
					} else {
						
						// String.valueOf turns the numeric id into a string, while the other
						// values go in as returned.
						map.put(KEYNAME_MSGID, String.valueOf(mBean.getMSGID()));
						map.put(KEYNAME_MSGBODY, mBean.getMSGBody());
						map.put(KEYNAME_MSGURL, mBean.getMsgURL());
						map.put(KEYNAME_MSGTYPE, mBean.getMsgType());
						map.put(KEYNAME_MSGBACK, mBean.getMsgBack());
						map.put(KEYNAME_MSGCALLACT, mBean.getMsgCallAct());
						map.put(KEYNAME_MSGACTREG, mBean.getMsgActReg());
						map.put(KEYNAME_MSGREADSTATUS, mBean.getMsgReadStatus());
						map.put(KEYNAME_MSGSAVEPATH, mBean.getMsgSavepath());
						
						itemList.add(map);
						Log.i("test fetch", "Bdata :: '" + mBean.getMsgType() + "'");
					}
					
				} while (mBean != null);
				
				// Posting runs the delegate on the caller's thread only after the worker has
				// finished filling the list.
				handler.post(new Runnable() {
					@Override
					public void run() {
						pDelegate.onReceiveData(itemList);
					}
					
				});
			}
			
		});
		// getData returns at once, and the rows arrive later through the delegate.
		t.start();		
	}	// End of getData
	
}
