/*
 * Reacts to a Bluetooth adapter state broadcast: only while the home menu's force-gauge flag is 1
 * and the state is anything but on, it marks the smart-pull screen as backgrounded and runs its
 * connection-loss handling.
 */
package com.renritec.smartpull;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renritec.pullingcalculator.HomeMenu;

public class BlutoothNotifier extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.e("Connection", "lost");
		if (HomeMenu.isForceGaugeScreen == 1) {
			// A broadcast without the state extra yields -1, which also takes the default branch.
			switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
			case BluetoothAdapter.STATE_ON:
				break;
			default:
				SmartPullFragmentActivity activity = new SmartPullFragmentActivity();
				SmartPullFragmentActivity.isAppBackground = 1;
				activity.connectionLoss(context);
				break;
			}
		} 
		

	}

}
