/*
 * Serves as a ContentProvider over one SQLite file whose single table holds MsgBean rows. Every
 * operation takes its table name from the Uri's last segment. It passes the caller's selection,
 * values and sort order straight to SQLiteDatabase and returns the result unchanged. onCreate must
 * run first: it makes the DB_PATH directory and the DBHelper through which query, insert, update
 * and delete open the database.
 */
package com.LordaRia.dealermobile;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;

/**
 * Stores the app's messages in the SQLite file at RTGlobalVariable.DATABASE_NAME_PATH. The last
 * segment of a Uri names the table.
 */
public class ContentProviderV01 extends ContentProvider {

	/**
	 * Must match the authority the provider is registered under, or Uris built from CONTENT_URI
	 * will not reach it.
	 */
	public static final String AUTHORITY = "com.LordaRia.dealermobile.ContentProviderV01";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	private DBHelper mHelper;

	static class DBHelper extends SQLiteOpenHelper {

		public DBHelper(Context context) {
			// No cursor factory and schema version 1; the file is opened lazily, on the first
			// getReadableDatabase or getWritableDatabase call.
			super(context, RTGlobalVariable.DATABASE_NAME_PATH, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database does not exist yet; msgid is the INTEGER PRIMARY KEY, so
			// it doubles as the rowid that insert returns.
			db.execSQL("CREATE TABLE " + MsgBean.TABLE_NAME + " ("
					+ MsgBean.COLUMN_MSGID + " INTEGER PRIMARY KEY, "
					+ MsgBean.COLUMN_MSGBODY + " TEXT, "
					+ MsgBean.COLUMN_MSGURL + " TEXT, "
					+ MsgBean.COLUMN_MSGTYPE + " TEXT, "
					+ MsgBean.COLUMN_MSGBACK + " TEXT, "
					+ MsgBean.COLUMN_MSGCALLACT + " TEXT, "
					+ MsgBean.COLUMN_MSGACTREG + " TEXT, "
					+ MsgBean.COLUMN_MSGREADSTATUS + " TEXT, "
					+ MsgBean.COLUMN_MSGSAVEPATH + " TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		// The directory is made before the helper opens the file inside it; mkdirs returns false
		// when the directory already exists, and that is ignored.
		new File(RTGlobalVariable.DB_PATH).mkdirs();
		mHelper = new DBHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Group-by and having are always null; a Uri that is CONTENT_URI with MsgBean.TABLE_NAME
		// appended queries that table.
		return mHelper.getReadableDatabase().query(uri.getLastPathSegment(), projection,
				selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// insert returns -1 when the row cannot be added, and that -1 is appended to the Uri like
		// any other id.
		long id = mHelper.getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().update(uri.getLastPathSegment(), values,
				selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mHelper.getWritableDatabase().delete(uri.getLastPathSegment(), selection,
				selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any Uri.
		return null;
	}
}
