/*
 * Shows one report from a fixed list full-screen in a WebView, with the caller's name as its
 * title. The intent extra "id" indexes reportUrls and the extra "name" fills the title. Without
 * extras the title and WebView are never set up and nothing loads.
 */
package com.LordaRia.dealermobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.ArrayList;

public class Report extends Activity {
	
	private WebView webview;
	private TextView title;
	
	private String name;
	private int reportId;
	
	private ArrayList<String> reportUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window requests must come before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.report_view);
		// Order matters: a caller's id selects by list position, so 0 is the first entry and 6 the
		// last.
		reportUrls = new ArrayList<String>();
		reportUrls.add("http://mobiledl.example/report/km_question");
		reportUrls.add("http://mobiledl.example/report/km_outstanding");
		reportUrls.add("http://mobiledl.example/credit/creditdetail");
		reportUrls.add("http://mobiledl.example/report/report_sales");
		reportUrls.add("http://mobiledl.example/report/gain_monthly");
		reportUrls.add("http://mobiledl.example/report/gain_two_month");
		reportUrls.add("http://mobiledl.example/report/gain_year");
		
		Bundle extras = getIntent().getExtras();
        if(extras != null){
        	// getInt returns 0 when "id" is absent, which loads the first URL; an id outside 0 to
        	// 6 makes get throw IndexOutOfBoundsException.
        	reportId = extras.getInt("id");
        	name = extras.getString("name");
        	
        	title = (TextView)findViewById(R.id.title);
    		title.setText(name);
    		
    		webview = (WebView) findViewById(R.id.webView1);
			webview.requestFocus(View.FOCUS_DOWN);
			// App cache off together with LOAD_NO_CACHE means every open fetches the report fresh;
			// JavaScript is enabled so the report pages' scripts run.
			webview.getSettings().setAppCacheEnabled(false);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webview.loadUrl(reportUrls.get(reportId));
        }
	}

}
