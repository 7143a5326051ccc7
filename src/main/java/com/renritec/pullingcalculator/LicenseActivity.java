package com.renritec.pullingcalculator;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.renritec.utils.WindowInsetsHelper;

/**
 * Shows the licences of the third-party code and files the app ships (assets/licences.html).
 */
public class LicenseActivity extends Activity {
	WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.licences);
		WindowInsetsHelper.configureSystemBars(this, true);
		web = (WebView) findViewById(R.id.web);
		web.loadUrl("file:///android_asset/licences.html");
	}

}
