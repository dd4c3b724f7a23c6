/*
 * Shows the FAQ by loading HTML from a raw resource into a WebView, and the action bar Up button
 * closes the screen.
 */
package com.pelvatix.wi_fi.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.pelvatix.wi_fi.AppUtils;
import com.pelvatix.wi_fi.R;

/**
 * Shows the FAQ page.
 */
public class FAQActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		setContentView(R.layout.activity_faq);
		WebView mWebView = (WebView) findViewById(R.id.faqs);
		String html = AppUtils.readRawResource(this, R.raw.faq);
		// The HTML is passed as inline data rather than a URL, with an empty encoding argument.
		mWebView.loadData(html,  "text/html", "");

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		//UP navigation
		case android.R.id.home: {
			// Up simply finishes, which returns to whichever activity started this one.
			finish();
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}
	
	
}
