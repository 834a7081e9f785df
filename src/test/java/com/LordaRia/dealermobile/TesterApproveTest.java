/*
 * Checks the tester-approval list against ServerStandIn's seed data. With a seeded user stored as
 * the login, the screen lists only that user's unapproved documents, and clicking a row starts
 * ROSTesterProcess with that row's fields as extras. The text helper reads the text of a TextView
 * inside a row view that the list adapter builds.
 */
package com.LordaRia.dealermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Launcher;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class TesterApproveTest {

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheUsersPendingDocumentsAndARowOpensItsDocument() throws Exception {
		ServerStandIn.startFresh();
		// Written before the activity is built, so the screen's request carries this user. The
		// seed gives this user shops S01 and S02, so the S03 document is left out.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("userLogin", "somchai").commit();
		TesterApprove screen = Robolectric.buildActivity(TesterApprove.class).setup().get();
		assertTrue(Launcher.runUntil(() -> screen.getListAdapter() != null));

		assertEquals(2, screen.getListAdapter().getCount());
		View row = screen.getListAdapter().getView(1, null, screen.getListView());
		assertEquals("Fashion Island", text(row, R.id.shopName));
		assertEquals("TR-1002(2026-12-03)", text(row, R.id.docNo));
		// The S02 document has one item of 4 units worth 1000, so the summed totals equal that
		// item's values.
		assertEquals("Quantity :4", text(row, R.id.docQuan));
		assertEquals("Amount :1000", text(row, R.id.docAmount));

		// The click goes to the testerlayout child view, not to the list row.
		row.findViewById(R.id.testerlayout).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(ROSTesterProcess.class.getName(), open.getComponent().getClassName());
		assertEquals("TR-1002", open.getStringExtra("docNo"));
		assertEquals("Fashion Island", open.getStringExtra("sName"));
		assertEquals("2026-12-03", open.getStringExtra("docDate"));
		assertEquals("4", open.getStringExtra("quan"));
		assertEquals("1000", open.getStringExtra("amount"));
	}
}
