/*
 * Stand-in for the Android device: the host's part of starting the app, and no more. It brings up
 * the server stand-in, launches the manifest's launcher activity under Robolectric, runs the main
 * loop while the screen's first fetches arrive, and prints each visible view and its text.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

public class Launcher {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Device.class);
		for (Failure f : result.getFailures()) {
			System.err.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	public interface Condition {
		boolean met() throws Exception;
	}

	/** Runs the main loop, as the device does, until done is met or about ten seconds pass. */
	public static boolean runUntil(Condition done) throws Exception {
		// Unlike a device's main thread, which handles messages as they come, the main looper here
		// runs queued messages only at each idle call, so handling can lag about 50 ms behind.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.met()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Runs the main loop for about the given time. */
	public static void runFor(int millis) throws Exception {
		int[] rounds = { millis / 50 };
		runUntil(() -> --rounds[0] < 0);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Device {

		@Test
		public void launch() throws Exception {
			ServerStandIn.startFresh();
			Context context = RuntimeEnvironment.getApplication();
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			Activity activity = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// the first fetches have arrived once no progress bar shows
			runUntil(() -> !busy(activity.getWindow().getDecorView()));
			System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
			print(activity.getWindow().getDecorView(), "");
		}

		private static boolean busy(View v) {
			if (v.getVisibility() != View.VISIBLE) {
				return false;
			}
			if (v instanceof android.widget.ProgressBar) {
				return true;
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					if (busy(((ViewGroup) v).getChildAt(i))) {
						return true;
					}
				}
			}
			return false;
		}

		private static void print(View v, String indent) {
			if (v.getVisibility() != View.VISIBLE) {
				return;
			}
			StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
			if (v.getId() != View.NO_ID && v.getId() > 0) {
				line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			}
			if (v instanceof TextView) {
				TextView t = (TextView) v;
				if (t.getText().length() > 0) {
					line.append(" \"").append(t.getText()).append('"');
				} else if (t.getHint() != null) {
					line.append(" (hint \"").append(t.getHint()).append("\")");
				}
			}
			if (v instanceof ImageView) {
				line.append(((ImageView) v).getDrawable() != null ? " [picture]" : " [no picture]");
			}
			System.out.println(line);
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					print(((ViewGroup) v).getChildAt(i), indent + "  ");
				}
			}
		}
	}
}
