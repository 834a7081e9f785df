/*
 * Checks NotificationService's version check. On create the service reads the installed version
 * code into vCode, compares it with the server's, and posts a notification only when the server's
 * is newer. Each test builds the service with create only, then turns the main loop until the
 * expected state is reached. The last test finds the Timer thread that create starts and checks
 * that destroy ends it.
 */
package com.LordaRia.dealermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.Launcher;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

	private Application app;
	private ShadowNotificationManager notifications;

	@Before
	public void server() throws Exception {
		ServerStandIn.startFresh();
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void anOlderVersionIsToldOfTheNewOneAndItsDownloadPage() throws Exception {
		NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
		// Waits until exactly one notification has been posted.
		assertTrue(Launcher.runUntil(() -> notifications.size() == 1));

		// vCode is the installed version code, 1 here, which is lower than the server's.
		assertEquals(1, service.vCode);
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("1.1", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Version 1.1 is ready to download", notification.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification opens the download page with ACTION_VIEW.
		Intent download = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://mobile.example/", download.getDataString());
	}

	@Test
	public void theCurrentVersionIsToldNothing() throws Exception {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode =
				ServerStandIn.CURRENT_VERSION_CODE;
		NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
		assertTrue(Launcher.runUntil(() -> service.vCode == ServerStandIn.CURRENT_VERSION_CODE));
		// Waiting for vCode shows the check ran; the extra second gives a late notification time
		// to appear before the count is read.
		Launcher.runFor(1000);
		assertEquals(0, notifications.size());
	}

	@Test
	public void aDestroyedServiceStopsItsTimer() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
		Thread timer = null;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// java.util.Timer names its thread Timer-N; comparing against the set taken before
			// create picks the thread this service started.
			if (!before.contains(t) && t.getName().startsWith("Timer")) {
				timer = t;
			}
		}
		assertTrue(timer.isAlive());
		service.destroy();
		// Waits at most 2 s for the thread to end after destroy.
		timer.join(2000);
		assertFalse(timer.isAlive());
	}
}
