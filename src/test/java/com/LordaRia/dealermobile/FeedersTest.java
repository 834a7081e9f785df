/*
 * Checks two feeders through Feeds.rows against a fresh ServerStandIn. The first test asks both
 * task feeders for the same shop, tab and type and expects equal rows. The second makes the camera
 * feeder's permissions endpoint fail and expects an empty list rather than no answer.
 */
package com.LordaRia.dealermobile;

import static org.junit.Assert.assertEquals;

import com.LordaRia.rosmobile.util.JSONShopCameraFeeder;
import com.LordaRia.rosmobile.util.JSONShopTaskFeeder;
import com.LordaRia.rosmobile.util.JSONTaskFeeder;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class FeedersTest {

	@Test
	public void taskFeederDeliversTheSameChecklistAsTheShopTaskFeeder() throws Exception {
		ServerStandIn.startFresh();
		// Both feeders get the same arguments: shop S01, tab "1" and type W.
		ArrayList<HashMap<String, String>> shopTasks = Feeds.rows(receiver -> {
			JSONShopTaskFeeder.setQstr("S01", "1", "W");
			JSONShopTaskFeeder.getData(receiver);
		});
		ArrayList<HashMap<String, String>> tasks = Feeds.rows(receiver -> {
			JSONTaskFeeder.setQstr("S01", "1", "W");
			JSONTaskFeeder.getData(receiver);
		});

		assertEquals(2, tasks.size());
		assertEquals("Clean the display shelves", tasks.get(0).get(JSONTaskFeeder.KEY_NAME));
		assertEquals("S01-W3", tasks.get(0).get(JSONTaskFeeder.KEY_TRANS));
		// ArrayList and HashMap equality compare contents, so every key of every row must match.
		assertEquals(shopTasks, tasks);
	}

	@Test
	public void cameraShopsWithoutAnAnswerOnPermissionsAreNone() throws Exception {
		ServerStandIn.startFresh();
		// Feeds.rows still needs the receiver to be called, so this also checks that a failure is
		// delivered as zero rows.
		ServerStandIn.failing("/saveData2.php");
		assertEquals(0, Feeds.rows(receiver -> {
			JSONShopCameraFeeder.setUid("admin");
			JSONShopCameraFeeder.setQstr("uid=admin");
			JSONShopCameraFeeder.getData(receiver);
		}).size());
	}
}
