package com.LordaRia.dealermobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.Launcher;
import standin.ServerStandIn;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	@Test
	public void fetchedWallpaperIsShownCachedAndShownFromTheCacheOnTheNextStart() throws Exception {
		ServerStandIn.startFresh();
		MainActivityROS first = Robolectric.buildActivity(MainActivityROS.class).setup().get();
		ImageView wall = (ImageView) first.findViewById(R.id.vvbg);
		assertTrue(Launcher.runUntil(() -> wall.getDrawable() != null));
		assertEquals(View.GONE, first.findViewById(R.id.progressBar1).getVisibility());
		String cached = PreferenceManager.getDefaultSharedPreferences(first).getString("defWall", "nobg");
		// defWall falls back to nobg. Over 100 characters shows that an encoded picture was stored
		// rather than the fallback.
		assertTrue(cached.length() > 100);

		// the next start, its fetch held back: the cached picture shows
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		MainActivityROS next = Robolectric.buildActivity(MainActivityROS.class).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) next.findViewById(R.id.vvbg)).getDrawable()).getBitmap();
		// Robolectric keeps the bytes a bitmap was decoded from, so equality proves the shown
		// picture was decoded from the cached string.
		assertArrayEquals(Base64.decode(cached, Base64.DEFAULT), shadowOf(shown).getCreatedFromBytes());
	}
}
