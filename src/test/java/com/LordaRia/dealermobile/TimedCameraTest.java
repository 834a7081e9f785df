package com.LordaRia.dealermobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;

import com.LordaRia.rosmobile.util.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.Launcher;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class TimedCameraTest {

	@Test
	public void framesComeOnTheTimerUntilPausedOrUntilTicksGoUnanswered() throws Exception {
		ServerStandIn.startFresh();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopyOfCameraActivity.class)
				.putExtra("shopName", "S01").putExtra("shopIP", "192.0.2.11");
		ActivityController<CopyOfCameraActivity> controller = Robolectric.buildActivity(CopyOfCameraActivity.class, intent).setup();
		TouchImageView view = (TouchImageView) controller.get().findViewById(R.id.img1);
		Button control = (Button) controller.get().findViewById(R.id.streamControlBtn);
		assertTrue(Launcher.runUntil(() -> ShopCameraTest.frame(view) != null));
		Bitmap first = ShopCameraTest.frame(view);
		// A reference comparison: each decoded answer is a new Bitmap, so a different object shows
		// that a later fetch has been displayed.
		assertTrue(Launcher.runUntil(() -> ShopCameraTest.frame(view) != first));
		assertEquals("Pause", control.getText().toString());

		control.performClick();
		assertEquals("Play", control.getText().toString());
		control.performClick();
		Bitmap resumed = ShopCameraTest.frame(view);
		assertTrue(Launcher.runUntil(() -> ShopCameraTest.frame(view) != resumed));

		// six ticks pass while no fetch can answer (the main loop is held): the timer stops itself
		Thread.sleep(13500);
		Launcher.runFor(100);
		assertEquals("Play", control.getText().toString());
		Launcher.runFor(2500);
		assertEquals("Play", control.getText().toString());
		controller.destroy();
	}
}
