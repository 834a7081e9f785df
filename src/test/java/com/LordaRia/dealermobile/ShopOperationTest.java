/*
 * Opens ROSOperationTablist with shopid saved as S02 and no checklist type saved. It then checks
 * the header buttons, the rows of the first tab and the type dialog. Choosing a type must save it
 * as defOPT and relabel the button, and reopening the dialog must check the radio button of the
 * saved type. The shop button must finish the screen.
 */
package com.LordaRia.dealermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Launcher;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ShopOperationTest {

	@Test
	public void showsTheShopAndItsChecklistAndSavesTheChosenType() throws Exception {
		ServerStandIn.startFresh();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putString("shopid", "S02").commit();
		ROSOperationTablist screen = Robolectric.buildActivity(ROSOperationTablist.class).setup().get();
		Button shop = (Button) screen.findViewById(R.id.shopIDBtn);
		Button type = (Button) screen.findViewById(R.id.chklistTypeBtn);
		assertEquals("S02", shop.getText().toString());
		// With no defOPT saved the type is Monthly, matching testfragment's default M.
		assertEquals("Monthly Checklist", type.getText().toString());

		// tab1 is the tag of the testfragment tab, and its list arrives asynchronously.
		testfragment tab = (testfragment) screen.getSupportFragmentManager().findFragmentByTag("tab1");
		assertTrue(Launcher.runUntil(() -> tab.getListAdapter() != null));
		ListAdapter rows = tab.getListAdapter();
		assertEquals(2, rows.getCount());
		// SimpleAdapter items are the row maps themselves, keyed as the feeder delivered them.
		assertEquals("Full stock count", ((Map<?, ?>) rows.getItem(0)).get("chklist_name"));
		assertEquals("N", ((Map<?, ?>) rows.getItem(0)).get("chklist_pass"));
		assertEquals("Y", ((Map<?, ?>) rows.getItem(1)).get("chklist_pass"));

		type.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// radioButton3 is checked for the current Monthly type.
		assertTrue(((RadioButton) dialog.findViewById(R.id.radioButton3)).isChecked());
		dialog.findViewById(R.id.radioButton1).performClick();
		// radioButton1 saves D, which the button shows as Daily.
		assertEquals("D", prefs.getString("defOPT", null));
		assertEquals("Daily Checklist", type.getText().toString());
		type.performClick();
		assertTrue(((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radioButton1)).isChecked());

		shop.performClick();
		// The shop button finishes the screen at once.
		assertTrue(screen.isFinishing());
	}
}
