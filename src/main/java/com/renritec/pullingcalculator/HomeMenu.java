/*
 * Routes the home screen's three buttons. The estimator and settings replace this menu, while
 * Smart Pull opens on top of it. Smart Pull goes through openSmartPull, either at once or from
 * onRequestPermissionsResult once the Bluetooth connect permission is granted. A refusal shows an
 * explanation dialog whose Allow button asks again with the same request code.
 */
package com.renritec.pullingcalculator;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renritec.smartpull.SmartPullFragmentActivity;
import com.renritec.utils.WindowInsetsHelper;

/**
 * The first menu after the splash: the estimator (the two calculators), Smart Pull and settings.
 */
public class HomeMenu extends Activity implements View.OnClickListener {

	/**
	 * 1 while Smart Pull is open; BlutoothNotifier acts on Bluetooth going off only then.
	 */
	public static int isForceGaugeScreen = 0;

	/**
	 * Links onRequestPermissionsResult back to the BLUETOOTH_CONNECT request; results with other
	 * codes are ignored.
	 */
	private static final int BLUETOOTH_CONNECT_REQUEST = 2;

	TextView tvEstimator, tvForceGuage;
	ImageView btnSettingIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_menu);
		WindowInsetsHelper.configureSystemBars(this, true);
		tvEstimator = (TextView) findViewById(R.id.tvEstimator);
		tvForceGuage = (TextView) findViewById(R.id.tvForceGuage);
		btnSettingIcon = (ImageView) findViewById(R.id.btnSettingIcon);
		tvEstimator.setOnClickListener(this);
		tvForceGuage.setOnClickListener(this);
		btnSettingIcon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tvEstimator) {
			startActivity(new Intent(this, MenuActivity.class));
			// finish drops the home menu from the back stack, so Back from MenuActivity does not
			// return here. The same holds for settings below.
			finish();
		} else if (v == btnSettingIcon) {
			startActivity(new Intent(this, SettingsMenu.class));
			finish();
		} else if (v == tvForceGuage) {
			// From Android 12 the gauge can only be reached with the nearby devices permission.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
					&& ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT)
					!= PackageManager.PERMISSION_GRANTED) {
				// The answer arrives later in onRequestPermissionsResult, and nothing opens here.
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.BLUETOOTH_CONNECT}, BLUETOOTH_CONNECT_REQUEST);
			} else {
				openSmartPull();
			}
		}
	}

	private void openSmartPull() {
		// The flag is set before the activity starts, so it already reads 1 when Smart Pull comes
		// up.
		isForceGaugeScreen = 1;
		// There is no finish here, so the home menu stays underneath Smart Pull.
		startActivity(new Intent(this, SmartPullFragmentActivity.class));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != BLUETOOTH_CONNECT_REQUEST)
			return;
		// An empty result, which Android returns when the request is interrupted, counts as a
		// denial.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openSmartPull();
		} else {
			new AlertDialog.Builder(this)
					.setTitle(R.string.nearby_devices_permission_required)
					.setMessage(R.string.our_app_needs_access_to_nearby_devices_to_detect_and_connect_to_bluetooth_enabled_devices_around_you_please_grant_this_permission_to_enable_these_functionalities)
					.setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Asking again uses the same code, so a later grant comes back through
							// this method and opens Smart Pull. If the system skips the prompt,
							// the denial arrives again and so does this dialog.
							ActivityCompat.requestPermissions(HomeMenu.this,
									new String[]{Manifest.permission.BLUETOOTH_CONNECT}, BLUETOOTH_CONNECT_REQUEST);
						}
					})
					.setNegativeButton(R.string.cancel, null)
					.show();
		}
	}

}
