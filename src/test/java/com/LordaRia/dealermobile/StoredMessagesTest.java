/*
 * Checks that messages stored through ContentDataAdapter come back through SQLiteFeeder's callback
 * read, and through the adapter's lookup by id. It also checks that two reads started together
 * each return the whole table. Both tests write to the same Robolectric application's database and
 * wait for results, which arrive by callback, by running the main looper between checks.
 */
package com.LordaRia.dealermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.LordaRia.rosmobile.util.OnSQLiteReceiver;
import com.LordaRia.rosmobile.util.SQLiteFeeder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Launcher;

@RunWith(RobolectricTestRunner.class)
public class StoredMessagesTest {

	/**
	 * Set by the feeder's callback and null until the read finishes, which is the condition the
	 * wait loop below polls.
	 */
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
		// Waits at most 100 rounds of 50 ms, about five seconds. If no result arrives, rows stays
		// null and the next line fails with a NullPointerException rather than an assertion
		// message.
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

		// The lookup takes the id as a string, while the bean was built with an int, and it
		// returns the same body, URL and act-reg fields that were inserted.
		MsgBean found = adapter.query("701");
		assertEquals("Stock check", found.getMSGBody());
		assertEquals("http://mobile.example/a", found.getMsgURL());
		assertEquals("x", found.getMsgActReg());
	}

	@Test
	public void overlappingReadsEachGetEveryRow() throws Exception {
		ContentDataAdapter adapter = new ContentDataAdapter(RuntimeEnvironment.getApplication());
		for (int i = 1; i <= 300; i++) {
			adapter.insert(new MsgBean(i, "Message " + i, "", "info", "", "", "", "0", ""));
		}
		SQLiteFeeder.setContext(RuntimeEnvironment.getApplication());
		// A thread-safe list, so rows added by the callbacks are seen by the size check that
		// runUntil polls between looper runs.
		List<ArrayList<HashMap<String, String>>> reads = new CopyOnWriteArrayList<>();
		SQLiteFeeder.getData(reads::add);
		SQLiteFeeder.getData(reads::add);
		assertTrue(Launcher.runUntil(() -> reads.size() == 2));

		// every row once in each, whatever rows the other test left
		assertTrue(reads.get(0).size() >= 300);
		// Equal lists hold the same rows in the same order, so neither overlapping read lost,
		// repeated or reordered rows.
		assertEquals(reads.get(0), reads.get(1));
	}
}
