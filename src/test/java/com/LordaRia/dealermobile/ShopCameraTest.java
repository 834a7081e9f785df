/*
 * Tests the camera path from AppMenu to CameraActivity against a fresh ServerStandIn. The first
 * test picks a shop from the menu's dialog and starts CameraActivity with the intent the menu
 * produced. It follows frames by bitmap identity: a new frame is a different Bitmap object, while
 * a held frame stays the same one. Pause, resume and back are each checked that way. The second
 * test measures the longest gap between turns of the main loop while three frames arrive.
 */
package com.LordaRia.dealermobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.LordaRia.rosmobile.util.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Launcher;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class ShopCameraTest {

	static Bitmap frame(TouchImageView view) {
		// Null until the first frame is set; after that the view's drawable is expected to be a
		// BitmapDrawable.
		return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void aChosenShopsFramesFollowOneAnotherUntilPausedOrLeft() throws Exception {
		ServerStandIn.startFresh();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("userLogin", "admin").commit();
		AppMenu menu = Robolectric.buildActivity(AppMenu.class).setup().get();
		((ViewGroup) menu.findViewById(R.id.mainmenu)).getChildAt(1).performClick();
		assertTrue(Launcher.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog shops = ShadowAlertDialog.getLatestAlertDialog();
		// "all shop" may see every shop
		assertArrayEquals(new CharSequence[] { "S01", "S02", "S03" }, shadowOf(shops).getItems());
		shadowOf(shops).clickOnItem(2);
		Intent chosen = shadowOf(menu).getNextStartedActivity();

		// The menu only records the intent it started, so the camera screen is built from that
		// intent here.
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, chosen).setup().get();
		assertEquals("S03", ((TextView) camera.findViewById(R.id.shopName)).getText().toString());
		TouchImageView view = (TouchImageView) camera.findViewById(R.id.img1);
		assertTrue(Launcher.runUntil(() -> frame(view) != null));
		Bitmap first = frame(view);
		// Frames are decoded bitmaps, and 64 is the width of the server's frames.
		assertEquals(64, first.getWidth());
		// A different Bitmap object means a later frame has replaced the first.
		assertTrue(Launcher.runUntil(() -> frame(view) != null && frame(view) != first));

		Button control = (Button) camera.findViewById(R.id.streamControlBtn);
		control.performClick();
		assertEquals("Play", control.getText().toString());
		Bitmap paused = frame(view);
		Launcher.runFor(1500);
		// assertSame shows that no new bitmap was set during 1.5 s of pause.
		assertSame(paused, frame(view));

		control.performClick();
		// Tapping again resumes the frames and switches the label back.
		assertEquals("Pause", control.getText().toString());
		assertTrue(Launcher.runUntil(() -> frame(view) != null && frame(view) != paused));

		camera.onBackPressed();
		assertTrue(camera.isFinishing());
		Bitmap left = frame(view);
		Launcher.runFor(1500);
		// After back, no frame replaces the last one shown.
		assertSame(left, frame(view));
	}

	@Test
	public void framesArriveWithoutHoldingTheMainThread() throws Exception {
		ServerStandIn.startFresh();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)
				.putExtra("shopName", "S01").putExtra("shopIP", "192.0.2.11");
		TouchImageView view = (TouchImageView) Robolectric.buildActivity(CameraActivity.class, intent).setup().get()
				.findViewById(R.id.img1);
		// One-element arrays let the lambda update values it could not reassign as plain locals.
		long[] last = { System.nanoTime() }, longest = { 0 };
		Bitmap[] shown = { null };
		int[] frames = { 0 };
		assertTrue(Launcher.runUntil(() -> {
			long now = System.nanoTime();
			// The time between two calls of this condition is taken as one turn of the main loop.
			longest[0] = Math.max(longest[0], now - last[0]);
			last[0] = now;
			if (frame(view) != shown[0]) {
				shown[0] = frame(view);
				frames[0]++;
			}
			// Counts changes of the shown bitmap, so three distinct frames must be seen.
			return frames[0] == 3;
		}));
		// one turn of the main loop, frame included, takes far less than the 0.7 s between frames
		assertTrue(longest[0] < 400_000_000L);
	}
}
