/*
 * Reads and writes message records through the app's content provider, at the URI made by
 * appending MsgBean.TABLE_NAME to ContentProviderV01.CONTENT_URI. insert stores one MsgBean.
 * listMsg and fetchMSG act as an iterator: listMsg opens a cursor over all messages with the
 * highest id first, and each fetchMSG returns the current row and moves on. query reads a single
 * message by id into a MsgBean. query and listMsg share one cursor field, so calling query during
 * a listing closes that listing.
 */
package com.LordaRia.dealermobile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class ContentDataAdapter {

	private Context mContext;
	/**
	 * Shared by listMsg, fetchMSG and query; each new query closes the one before it.
	 */
	private Cursor mCursor;

	public ContentDataAdapter(Context context){
		this.mContext = context;
	}
	
	public void insert(MsgBean msgBean){
		ContentValues values = new ContentValues();
    	values.put(MsgBean.COLUMN_MSGID, msgBean.getID());
    	values.put(MsgBean.COLUMN_MSGBODY, msgBean.getMsgbody());
    	values.put(MsgBean.COLUMN_MSGURL, msgBean.getMsgURL());
    	values.put(MsgBean.COLUMN_MSGTYPE, msgBean.getMsgType());
    	values.put(MsgBean.COLUMN_MSGBACK, msgBean.getMsgBack());
    	values.put(MsgBean.COLUMN_MSGCALLACT, msgBean.getMsgCallAct());
    	values.put(MsgBean.COLUMN_MSGACTREG, msgBean.getMsgActReg());
    	// Every inserted message gets read status "1" and an empty save path, whatever the bean
    	// holds.
    	values.put(MsgBean.COLUMN_MSGREADSTATUS, "1");
    	values.put(MsgBean.COLUMN_MSGSAVEPATH, "");
    	
    	Uri cpUri = Uri.withAppendedPath(ContentProviderV01.CONTENT_URI, MsgBean.TABLE_NAME);    	
    	mContext.getContentResolver().insert(cpUri, values);
	}

	public void listMsg(){
		String[] columns = new String[] {
				MsgBean.COLUMN_MSGID,
				MsgBean.COLUMN_MSGBODY,
				MsgBean.COLUMN_MSGURL,
				MsgBean.COLUMN_MSGTYPE,
				MsgBean.COLUMN_MSGBACK,
				MsgBean.COLUMN_MSGCALLACT,
				MsgBean.COLUMN_MSGACTREG,
				MsgBean.COLUMN_MSGREADSTATUS,
				MsgBean.COLUMN_MSGSAVEPATH
	 	};

    	Uri cpUri = Uri.withAppendedPath(ContentProviderV01.CONTENT_URI, MsgBean.TABLE_NAME);
    	String sortOrder = MsgBean.COLUMN_MSGID
                + " DESC";
		if (mCursor != null) mCursor.close();
		mCursor = mContext.getContentResolver().query(cpUri, columns, null, null, sortOrder);
		// For an empty result, isAfterLast is true at once, so the first fetchMSG returns null.
		mCursor.moveToFirst();
	}
	
	/**
	 * listMsg must run first, since mCursor is read without a null check. The read-status and
	 * save-path columns are queried but not copied into the bean.
	 */
	public final MsgBean fetchMSG(){
		MsgBean myMsgBean = new MsgBean();
		// With three rows, three calls return them in id-descending order; the fourth returns null
		// and closes the cursor.
		if(mCursor.isAfterLast()){
			myMsgBean=null;
			mCursor.close();
		}
		else{
			myMsgBean.setMSGID(mCursor.getString(mCursor.getColumnIndex(MsgBean.COLUMN_MSGID)));
			myMsgBean.setMSGBody(mCursor.getString(mCursor.getColumnIndex(MsgBean.COLUMN_MSGBODY)));
			myMsgBean.setMSGtype(mCursor.getString(mCursor.getColumnIndex(MsgBean.COLUMN_MSGTYPE)));
			myMsgBean.setMSGUrl(mCursor.getString(mCursor.getColumnIndex(MsgBean.COLUMN_MSGURL)));
			myMsgBean.setMSGback(mCursor.getString(mCursor.getColumnIndex(MsgBean.COLUMN_MSGBACK)));
			myMsgBean.setMSGcallact(mCursor.getString(mCursor.getColumnIndex(MsgBean.COLUMN_MSGCALLACT)));
			myMsgBean.setMSGarg(mCursor.getString(mCursor.getColumnIndex(MsgBean.COLUMN_MSGACTREG)));
			mCursor.moveToNext();
		}
		return myMsgBean;
	}
	
    public MsgBean query(String _msgid) {
    	MsgBean myMsgBean = new MsgBean();
		String[] columns = new String[] {
				MsgBean.COLUMN_MSGID,
				MsgBean.COLUMN_MSGBODY,
				MsgBean.COLUMN_MSGURL,
				MsgBean.COLUMN_MSGTYPE,
				MsgBean.COLUMN_MSGBACK,
				MsgBean.COLUMN_MSGCALLACT,
				MsgBean.COLUMN_MSGACTREG,
				MsgBean.COLUMN_MSGREADSTATUS,
				MsgBean.COLUMN_MSGSAVEPATH
	 	};
    	
    	Uri cpUri = Uri.withAppendedPath(ContentProviderV01.CONTENT_URI, MsgBean.TABLE_NAME);
    	String selection = MsgBean.COLUMN_MSGID
                + "=?";
		if (mCursor != null) mCursor.close();
		// The id is bound through the "?" placeholder, so it is passed as a value and not spliced
		// into the SQL.
		mCursor = mContext.getContentResolver().query(cpUri, columns, selection, new String[]{_msgid}, MsgBean.COLUMN_MSGID+" DESC");
		mCursor.moveToFirst();
    	
    	// Assumes a row with this id exists; these reads run on the first row with no check.
    	myMsgBean.setMSGID(mCursor.getString(mCursor.getColumnIndex(MsgBean.COLUMN_MSGID)));
    	myMsgBean.setMSGBody(mCursor.getString(mCursor.getColumnIndex(MsgBean.COLUMN_MSGBODY)));
    	myMsgBean.setMSGtype(mCursor.getString(mCursor.getColumnIndex(MsgBean.COLUMN_MSGTYPE)));
    	myMsgBean.setMSGUrl(mCursor.getString(mCursor.getColumnIndex(MsgBean.COLUMN_MSGURL)));
    	myMsgBean.setMSGback(mCursor.getString(mCursor.getColumnIndex(MsgBean.COLUMN_MSGBACK)));
    	myMsgBean.setMSGcallact(mCursor.getString(mCursor.getColumnIndex(MsgBean.COLUMN_MSGCALLACT)));
    	myMsgBean.setMSGarg(mCursor.getString(mCursor.getColumnIndex(MsgBean.COLUMN_MSGACTREG)));
		return myMsgBean;
    }
}
