/*
 * Shows a screen of force, distance and speed readouts with their labels, and exposes its text
 * views and layout through static fields. While the screen is shown, it hides several static views
 * owned by SmartPullFragmentActivity, both on creation and on every resume, and sets the battery
 * text to "0 %". There are two ways to leave: pressing Back, or tapping the exit text and
 * confirming with Yes. Both set isbackpressed, reset isView to "0", remove this fragment, pop the
 * back stack and show txtForce again. Only the Back path also stops and releases the activity's
 * media player.
 */
package com.renritec.smartpull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renritec.pullingcalculator.R;

import java.io.File;
import java.io.FileOutputStream;

public class ForceGaugePairingValue extends Fragment implements View.OnClickListener {
	/**
	 * These are static, so they can be reached without an instance of this fragment. Each
	 * onCreateView reassigns them, so they refer to the views of the most recently inflated
	 * layout.
	 */
	public static TextView deviceStatus;
	public static TextView tvExit;
	public static TextView tvForceValue,tvDistancePull,tvSpeed,tvForceValuelbl,tvDistancePulllbl,tvSpeedlbl;
	public static RelativeLayout rlforceview;
	View rootView;

    File file;
	File root;
	FileOutputStream f;
	File dir;

	public ForceGaugePairingValue() {

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		rootView = inflater.inflate(R.layout.forceguage_pairing_value,
				container, false);
		tvExit = (TextView) rootView.findViewById(R.id.tvExit);
		deviceStatus = (TextView) rootView.findViewById(R.id.deviceStatus);
		tvForceValue = (TextView) rootView.findViewById(R.id.tvForceValue);
		tvDistancePull= (TextView) rootView.findViewById(R.id.tvDistancePull);
		tvSpeed= (TextView) rootView.findViewById(R.id.tvSpeed);
		tvForceValuelbl = (TextView) rootView.findViewById(R.id.tvForceLbl);
		tvDistancePulllbl= (TextView) rootView.findViewById(R.id.tvDistancePullLbl);
		tvSpeedlbl= (TextView) rootView.findViewById(R.id.tvSpeedLbl);
		rlforceview=(RelativeLayout)rootView.findViewById(R.id.rlforceview);
		tvExit.setOnClickListener(this);
		// The root view must be focusable in touch mode and hold focus to receive the Back key
		// events handled by the listener below.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only Back's key down is handled, so one press leaves once and not again on key
				// up. Returning true stops further handling of that key event; every other event
				// returns false and falls through to default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					SmartPullFragmentActivity.isbackpressed = true;
					// Removing this fragment and then popping the back stack returns to the
					// previous screen. The exit dialog's Yes button repeats the same steps.
					FragmentManager fm = getActivity().getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fm
							.beginTransaction();
					fragmentTransaction
							.remove(ForceGaugePairingValue.this);
					fragmentTransaction.commit();
					fm.popBackStack();
					SmartPullFragmentActivity.txtForce.setVisibility(View.VISIBLE);
					SmartPullFragmentActivity.rlBattery.setVisibility(View.GONE);
					SmartPullFragmentActivity.llstatus.setVisibility(View.GONE);
					SmartPullFragmentActivity.txtinstruction.setVisibility(View.GONE);
					SmartPullFragmentActivity.llsavedpulllist.setVisibility(View.GONE);
					// A null or already released player makes these calls throw, and the catch
					// swallows that so the exit still finishes. A second Back press after a
					// release lands here.
					try{
						if(SmartPullFragmentActivity.mediaPlayer.isPlaying()){
							SmartPullFragmentActivity.mediaPlayer.stop();
							SmartPullFragmentActivity.mediaPlayer.release();
						}}
					catch (Exception e){
						e.printStackTrace();
					}
					SmartPullFragmentActivity.isView = "0";
					return true;
				}
				return false;
			}
		});
		// These lines hide the activity's views while this screen is up and reset its battery
		// text. onResume repeats them.
		SmartPullFragmentActivity.txtForce.setVisibility(View.GONE);
		SmartPullFragmentActivity.rlBattery.setVisibility(View.GONE);
		SmartPullFragmentActivity.llstatus.setVisibility(View.GONE);
		SmartPullFragmentActivity.txtinstruction.setVisibility(View.GONE);
		SmartPullFragmentActivity.llsavedpulllist.setVisibility(View.GONE);
		SmartPullFragmentActivity.tvBattery.setText("0 %");
		return rootView;
	}


	@Override
	public void onResume() {
		super.onResume();
		// onCreateView runs only when the view is built, so the activity's views are hidden again
		// here each time the fragment returns to the foreground.
		SmartPullFragmentActivity.txtForce.setVisibility(View.GONE);
		SmartPullFragmentActivity.rlBattery.setVisibility(View.GONE);
		SmartPullFragmentActivity.llstatus.setVisibility(View.GONE);
		SmartPullFragmentActivity.txtinstruction.setVisibility(View.GONE);
		SmartPullFragmentActivity.llsavedpulllist.setVisibility(View.GONE);
		SmartPullFragmentActivity.tvBattery.setText("0 %");
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	// call the activity back press for back button
	public void callBack() {
		getActivity().onBackPressed();
	}

	@Override
	public void onClick(View v) {
		if (v == tvExit) {
			// A single listener serves both dialog buttons and tells them apart by the which code.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// These are the Back key's exit steps, but the media player is left as
							// it is.
							SmartPullFragmentActivity.txtForce.setVisibility(View.VISIBLE);
							SmartPullFragmentActivity.rlBattery.setVisibility(View.GONE);
							SmartPullFragmentActivity.llstatus.setVisibility(View.GONE);
							SmartPullFragmentActivity.txtinstruction.setVisibility(View.GONE);
							SmartPullFragmentActivity.llsavedpulllist.setVisibility(View.GONE);
							SmartPullFragmentActivity.isView="0";
							SmartPullFragmentActivity.isbackpressed = true;
							FragmentManager fm = getActivity()
									.getSupportFragmentManager();
							FragmentTransaction fragmentTransaction = fm
									.beginTransaction();
							fragmentTransaction
									.remove(ForceGaugePairingValue.this);
							fragmentTransaction.commit();
							fm.popBackStack();
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							// No only closes the dialog, and the fragment stays on screen.
							dialog.dismiss();
							break;
					}
				}
			};
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("Do you want to go to Smart Pull menu?")
					.setPositiveButton("Yes", dialogClickListener)
					.setNegativeButton("No", dialogClickListener).show();
		}

	}
}
