package com.LordaRia.dealermobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.LordaRia.rosmobile.util.OnSQLiteReceiver;
import com.LordaRia.rosmobile.util.SQLiteFeeder;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoredMessagesTest {

	private ArrayList<HashMap<String, String>> rows;

	@Test
	public void insertedMessagesAreListedAndFoundById() throws Exception {
		ContentDataAdapter adapter = new ContentDataAdapter(RuntimeEnvironment.getApplication());
		adapter.insert(new MsgBean(701, "Stock check", "http://mobile.example/a", "info", "b1", "AppMenu", "x", "0", "/p"));
		adapter.insert(new MsgBean(702, "New tester", "http://mobile.example/b", "tester", "b2", "TesterApprove", "y", "0", "/q"));

		SQLiteFeeder.setContext(RuntimeEnvironment.getApplication());
		SQLiteFeeder.getData(new OnSQLiteReceiver() {
			@Override
			public void onReceiveData(ArrayList<HashMap<String, String>> itemList) {
				rows = itemList;
			}
		});
		for (int i = 0; i < 100 && rows == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}

		// newest id first
		assertEquals("702", rows.get(0).get(SQLiteFeeder.KEYNAME_MSGID));
		assertEquals("New tester", rows.get(0).get(SQLiteFeeder.KEYNAME_MSGBODY));
		assertEquals("TesterApprove", rows.get(0).get(SQLiteFeeder.KEYNAME_MSGCALLACT));
		assertEquals("701", rows.get(1).get(SQLiteFeeder.KEYNAME_MSGID));
		assertEquals("info", rows.get(1).get(SQLiteFeeder.KEYNAME_MSGTYPE));

		MsgBean found = adapter.query("701");
		assertEquals("Stock check", found.getMSGBody());
		assertEquals("http://mobile.example/a", found.getMsgURL());
		assertEquals("x", found.getMsgActReg());
	}
}
