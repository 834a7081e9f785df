/*
 * Opens Report with an index and a name, as AppMenu passes them. It checks that the name becomes
 * the title and that the WebView loads the page for index 2.
 */
package com.LordaRia.dealermobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	@Test
	public void showsTheTitleAndLoadsThePageOfTheIndexGiven() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Report.class)
				.putExtra("id", 2).putExtra("name", "creditdetail");
		// setup runs create, start and resume, so the page load has already been requested by the
		// time it returns.
		Report report = Robolectric.buildActivity(Report.class, intent).setup().get();

		assertEquals("creditdetail", ((TextView) report.findViewById(R.id.title)).getText().toString());
		// getLastLoadedUrl records the last loadUrl call.
		assertEquals("http://mobiledl.example/credit/creditdetail",
				shadowOf((WebView) report.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
