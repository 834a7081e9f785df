/*
 * Runs MainActivityROS logins against a fresh ServerStandIn. logIn types the user and password
 * into a new activity and clicks submit, and each test then turns the main loop until the answer
 * has been handled. A good password must save the login, the permissions and the password, open
 * AppMenu and start NotificationService, restarting it if ActivityManager lists it as running. A
 * wrong one must show the server's message and save nothing.
 */
package com.LordaRia.dealermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Launcher;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void server() throws Exception {
		// Runs before every test, so no test sees server state that another one left.
		ServerStandIn.startFresh();
	}

	private MainActivityROS logIn(String user, String password) {
		MainActivityROS activity = Robolectric.buildActivity(MainActivityROS.class).setup().get();
		((EditText) activity.findViewById(R.id.username)).setText(user);
		((EditText) activity.findViewById(R.id.password)).setText(password);
		activity.findViewById(R.id.submitBtn).performClick();
		return activity;
	}

	@Test
	public void goodPasswordSavesTheUserOpensTheMenuAndStartsTheService() throws Exception {
		MainActivityROS activity = logIn("somchai", "pass123");
		// Finishing marks that the login answer was handled and the screen left.
		assertTrue(Launcher.runUntil(activity::isFinishing));

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertEquals("somchai", prefs.getString("userLogin", null));
		// userPerm holds the user's shop permissions from the server as one comma-separated
		// string.
		assertEquals("S01,S02", prefs.getString("userPerm", null));
		assertEquals("pass123", prefs.getString("password", null));
		assertEquals(AppMenu.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(NotificationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aRunningServiceIsFoundByItsNameAndRestarted() throws Exception {
		// Makes ActivityManager report NotificationService as running, matched by its component
		// name.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(RuntimeEnvironment.getApplication(), NotificationService.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		MainActivityROS activity = logIn("somchai", "pass123");
		assertTrue(Launcher.runUntil(activity::isFinishing));

		// The running service is stopped first and then started again.
		assertEquals(NotificationService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertEquals(NotificationService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		MainActivityROS activity = logIn("somchai", "wrong");
		assertTrue(Launcher.runUntil(() -> ShadowDialog.getLatestDialog() != null));

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Wrong user name or password", ((TextView) dialog.findViewById(R.id.errMsg)).getText().toString());
		assertFalse(activity.isFinishing());
		// Nothing about the user is saved after a refusal.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("userLogin"));
		dialog.findViewById(R.id.btncancel).performClick();
		// Cancel only closes the dialog; the login screen stays open for another try.
		assertFalse(dialog.isShowing());
	}
}
