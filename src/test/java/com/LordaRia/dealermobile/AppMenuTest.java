/*
 * Drives AppMenu under Robolectric against a fresh ServerStandIn and clicks each child of mainmenu
 * in turn, checking which activity is started and with which extras. Child 0 starts its screen at
 * once. Children 1 to 3 first show a list dialog, which open waits for because the shop lists
 * arrive asynchronously. The steps share one activity, so each started intent is read with
 * getNextStartedActivity right after its click.
 */
package com.LordaRia.dealermobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Launcher;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class AppMenuTest {

	/**
	 * getLatestAlertDialog keeps returning the previous step's dialog, so the wait is for a
	 * different dialog, not just for any dialog.
	 */
	private AlertDialog open(ViewGroup menu, int entry) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		menu.getChildAt(entry).performClick();
		assertTrue(Launcher.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void eachEntryOpensItsScreenWithWhatItNeeds() throws Exception {
		ServerStandIn.startFresh();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Saved before the activity is built because AppMenu reads userLogin in onCreate.
		prefs.edit().putString("userLogin", "somchai").commit();
		AppMenu activity = Robolectric.buildActivity(AppMenu.class).setup().get();
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.mainmenu);

		menu.getChildAt(0).performClick();
		assertEquals(TesterApprove.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		AlertDialog cameras = open(menu, 1);
		// The camera dialog lists each row's name; clicking index 1 must pass that same row's name
		// and link.
		assertArrayEquals(new CharSequence[] { "S01", "S02" }, shadowOf(cameras).getItems());
		shadowOf(cameras).clickOnItem(1);
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		assertEquals("S02", camera.getStringExtra("shopName"));
		assertEquals("192.0.2.12", camera.getStringExtra("shopIP"));

		AlertDialog shops = open(menu, 2);
		// The labels are full names, but choosing index 0 stores that row's short name as shopid.
		assertArrayEquals(new CharSequence[] { "Central Plaza", "Fashion Island" }, shadowOf(shops).getItems());
		shadowOf(shops).clickOnItem(0);
		assertEquals(ROSOperationTablist.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("S01", prefs.getString("shopid", null));

		AlertDialog reports = open(menu, 3);
		// Index 3 must arrive as id, and REPORT_NAMES[3] as name.
		assertEquals(7, shadowOf(reports).getItems().length);
		shadowOf(reports).clickOnItem(3);
		Intent report = shadowOf(activity).getNextStartedActivity();
		assertEquals(Report.class.getName(), report.getComponent().getClassName());
		assertEquals(3, report.getIntExtra("id", -1));
		assertEquals("report_sales", report.getStringExtra("name"));
	}
}
