/*
 * Menu fragment for the force gauge, with two entries that each open another screen over it in the
 * host activity's frame container. Monitor Pull reads the host's shared connection flag string:
 * "0" leads to the pairing instructions, and any other value leads to the live value screen. Saved
 * Pulls opens the saved list. Each transaction hides this menu and is put on the back stack, so
 * popping it shows the menu again. On resume, the host's shared header views are reset to the menu
 * layout.
 */
package com.renritec.smartpull;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renritec.pullingcalculator.R;

public class ForceGaugeMenuActivity extends Fragment implements
		View.OnClickListener {

	View rootView;
	/**
	 * Static so that other classes can write the device name and status; they hold the views from
	 * the most recent onCreateView.
	 */
	public static  TextView tvDeviceName;
	public static  TextView tvDeviceStatus;
	TextView tvMonitorPull, tvSavedPulls;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.forcegauge_menu, container, false);

		tvMonitorPull = (TextView) rootView.findViewById(R.id.tvMonitorPull);
		tvSavedPulls = (TextView) rootView.findViewById(R.id.tvSavedPulls);
		tvDeviceStatus = (TextView) rootView.findViewById(R.id.tvConnectStatus);
		tvDeviceName = (TextView) rootView.findViewById(R.id.tvDeviceName);
		tvMonitorPull.setOnClickListener(this);
		tvSavedPulls.setOnClickListener(this);
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		return rootView;

	}

	@Override
	public void onClick(View v) {

		
		
		if (v == tvMonitorPull) {
			// The host's data-state image and percentage text are hidden before either pull screen
			// opens.
			SmartPullFragmentActivity.imageDataState.setVisibility(View.GONE);
			SmartPullFragmentActivity.filepercentage.setVisibility(View.GONE);
			if(SmartPullFragmentActivity.isBluetoothConnected.equalsIgnoreCase("0"))
			{
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ForceGaugePairingActivity fragment = new ForceGaugePairingActivity();
				// The back-stack entry makes popping undo both the add and the hide, so the menu
				// returns.
				ft.addToBackStack("xyz");
				ft.hide(this);
				ft.add(R.id.frame_container, fragment);
				ft.commit();
			}
			else
			{
				// Set to "1" before the value screen is added, so the flag is in place when that
				// screen starts.
				SmartPullFragmentActivity.isView="1";
				FragmentTransaction ft = getFragmentManager()
						.beginTransaction();
				ForceGaugePairingValue fragment = new ForceGaugePairingValue();
				ft.addToBackStack("xyz");
				ft.hide(this);
				ft.add(R.id.frame_container, fragment);
				ft.commit();
			}
			
		} else if (v == tvSavedPulls) {
			
			// The saved-list flag is set before that screen is added, in the same way as the value
			// screen's flag.
			SmartPullFragmentActivity.isViewSaved="1";
			FragmentTransaction ft = getFragmentManager()
					.beginTransaction();
			ForceGaugeSavedPulls fragment = new ForceGaugeSavedPulls();
			ft.addToBackStack("xyz");
			ft.hide(this);
			ft.add(R.id.frame_container, fragment);
			ft.commit();


		}
	}
	
	@Override
	public void onResume() 
	{		
		
		
		// Only the force title stays visible; battery, status, instruction and saved-list views
		// belong to other screens.
		SmartPullFragmentActivity.txtForce.setVisibility(View.VISIBLE);
		SmartPullFragmentActivity.rlBattery.setVisibility(View.GONE);
		SmartPullFragmentActivity.llstatus.setVisibility(View.GONE);
		SmartPullFragmentActivity.txtinstruction.setVisibility(View.GONE);
		SmartPullFragmentActivity.llsavedpulllist.setVisibility(View.GONE);
		
			
		super.onResume();
	}
	


}
