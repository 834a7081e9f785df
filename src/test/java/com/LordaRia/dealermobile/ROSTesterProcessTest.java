/*
 * Tests ROSTesterProcess, the screen that approves one tester document item by item or as a whole,
 * against a fresh ServerStandIn. Every check reads the approval flags back from the server through
 * JSONTesterItemFeeder, so what counts is what was saved, not what the toggles show.
 * approveSecondItem is the shared start: it opens document TR-1001, checks its first rows and
 * approves item 1 alone. The tests then cover the all-switch with cancel and OK, a failing
 * document approval, and a reused list row.
 */
package com.LordaRia.dealermobile;

import static com.LordaRia.dealermobile.TesterApproveTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ToggleButton;

import com.LordaRia.rosmobile.util.JSONTesterFeeder;
import com.LordaRia.rosmobile.util.JSONTesterItemFeeder;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Launcher;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ROSTesterProcessTest {

	private static ArrayList<HashMap<String, String>> items(String docNo) throws Exception {
		return Feeds.rows(receiver -> {
			JSONTesterItemFeeder.setQstr(docNo);
			JSONTesterItemFeeder.getData(receiver);
		});
	}

	/**
	 * Compares KEY_APPR of the first flags.length items, in order; items past the last flag are
	 * not checked.
	 */
	private static boolean approved(String docNo, String... flags) throws Exception {
		ArrayList<HashMap<String, String>> items = items(docNo);
		for (int i = 0; i < flags.length; i++) {
			if (!flags[i].equals(items.get(i).get(JSONTesterItemFeeder.KEY_APPR))) {
				return false;
			}
		}
		return true;
	}

	private static ROSTesterProcess open() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ROSTesterProcess.class)
				.putExtra("docNo", "TR-1001").putExtra("sName", "Central Plaza").putExtra("docDate", "2026-12-01")
				.putExtra("quan", "6").putExtra("amount", "3610");
		ROSTesterProcess screen = Robolectric.buildActivity(ROSTesterProcess.class, intent).setup().get();
		// The adapter is set only after the items arrive, so its presence means the list is
		// filled.
		assertTrue(Launcher.runUntil(() -> screen.getListAdapter() != null));
		return screen;
	}

	private static void touch(ToggleButton toggle) throws Exception {
		toggle.performClick();
		// Returns once the latest dialog exists and is no longer showing.
		assertTrue(Launcher.runUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing()));
	}

	private static ROSTesterProcess approveSecondItem() throws Exception {
		ServerStandIn.startFresh();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("userLogin", "somchai").commit();
		ROSTesterProcess screen = open();
		assertEquals("Date : 2026-12-01", text(screen.getWindow().getDecorView(), R.id.docDate));
		// The document has three items, none approved at the start.
		assertEquals(3, screen.getListAdapter().getCount());
		View row = screen.getListAdapter().getView(1, null, screen.getListView());
		assertEquals("Perfume tester 50ml", text(row, R.id.testerName));
		assertEquals("Nearly empty", text(row, R.id.testerCon));
		ToggleButton toggle = (ToggleButton) row.findViewById(R.id.toggleButton);
		assertFalse(toggle.isChecked());
		touch(toggle);
		// Only item 1 changed, so the toggle saved just its own row.
		assertTrue(approved("TR-1001", "N", "Y", "N"));
		return screen;
	}

	@Test
	public void itemToggleAllSwitchAndApproveChangeTheServersState() throws Exception {
		ROSTesterProcess screen = approveSecondItem();

		ToggleButton all = (ToggleButton) screen.findViewById(R.id.allswitch);
		// Checking the all-switch opens a confirmation dialog before anything is saved.
		all.setChecked(true);
		Dialog confirmAll = ShadowDialog.getLatestDialog();
		assertEquals("อนุมัติ Tester ทั้งหมด", text(confirmAll.getWindow().getDecorView(), R.id.dialogHeader));
		// The pauses give any save started by the switch time to reach the server before the flags
		// are read.
		Launcher.runFor(500);
		confirmAll.findViewById(R.id.btncancel).performClick();
		Launcher.runFor(500);
		// cancelled: nothing approved
		assertTrue(approved("TR-1001", "N", "Y", "N"));

		all.setChecked(false);
		// The switch is unchecked first because a CompoundButton reports a change only when its
		// state actually changes.
		all.setChecked(true);
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		// After OK every item is Y and the screen finishes.
		assertTrue(Launcher.runUntil(screen::isFinishing));
		assertTrue(approved("TR-1001", "Y", "Y", "Y"));
		// After this approval, the user's tester list holds one document.
		assertEquals(1, Feeds.rows(receiver -> {
			JSONTesterFeeder.setQstr("somchai");
			JSONTesterFeeder.getData(receiver);
		}).size());
	}

	@Test
	public void aFailedDocumentApprovalKeepsTheScreenAndSaysSo() throws Exception {
		ROSTesterProcess screen = approveSecondItem();
		// Set to fail only after approveSecondItem, so only the document approval meets the
		// failure.
		ServerStandIn.failing("/ros/tester_approvedoc.php");

		screen.findViewById(R.id.testerDocAppBtn).performClick();
		Dialog confirmDoc = ShadowDialog.getLatestDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tester_appdoc), text(confirmDoc.getWindow().getDecorView(), R.id.errMsg));
		confirmDoc.findViewById(R.id.btnOK).performClick();
		// The failure shows as a toast and the screen stays open.
		assertTrue(Launcher.runUntil(() -> "Failed to connect server..".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aReusedRowSavesOnlyTheItemItNowShows() throws Exception {
		approveSecondItem();
		ROSTesterProcess screen = open();
		View row = screen.getListAdapter().getView(0, null, screen.getListView());
		// Passing row as convertView for position 1 returns the same view, now bound to item 1.
		assertEquals(row, screen.getListAdapter().getView(1, row, screen.getListView()));
		ToggleButton toggle = (ToggleButton) row.findViewById(R.id.toggleButton);
		// The reused toggle now shows item 1's saved Y.
		assertTrue(toggle.isChecked());
		Launcher.runFor(500);
		// Binding a checked toggle must not save anything, so the flags are unchanged.
		assertTrue(approved("TR-1001", "N", "Y", "N"));

		touch(toggle);
		// The touch saves item 1, the item the row now shows, not item 0 that the row was built
		// for.
		assertTrue(approved("TR-1001", "N", "N", "N"));
	}
}
