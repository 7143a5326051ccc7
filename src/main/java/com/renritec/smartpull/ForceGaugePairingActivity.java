/*
 * Pairing-instructions fragment that shows numbered steps as HTML, with two Bluetooth icons
 * supplied through its own image getter. Skip pops this screen, then adds the live value screen
 * over the hidden menu. The back key removes this fragment, pops the back stack and restores the
 * menu header. The host's isbackpressed flag decides which header onResume shows, and it is
 * cleared once read.
 */
package com.renritec.smartpull;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renritec.pullingcalculator.R;

public class ForceGaugePairingActivity extends Fragment implements
		View.OnClickListener, Html.ImageGetter {

	View rootView;
	TextView tvSkip, tvNewPulling;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.force_gauge_pairing, container,
				false);
		tvSkip = (TextView) rootView.findViewById(R.id.tvSkip);
		tvNewPulling = (TextView) rootView.findViewById(R.id.tvNewPulling);

		// The two img tags are passed to getDrawable below; the null tag handler leaves unknown
		// tags to Html's default handling.
		Spanned span = Html.fromHtml("1. On your phone, Go to settings and > Turn on Bluetooth.<br/><br/>"
						+ "2. You will see GN-SMARTPULL-XXXX, click on it to pair. Provide PIN 1234 to complete the pairing. <br/><br/>"
						+ "3. Once you are pair with your device, go back to your Smart Pull app and click on the <img src ='bluetooth_disconnected.png'> to connect.<br/><br/>"
						+ "4. Select GN-SMARTPULL-XXXX, and click on it to connect.<br/><br/>"
						+ "5. You will see a status that indicates pairing is complete <img src ='bluetooth_connected.png'>", this, null);
		tvNewPulling.setText(span);

		tvSkip.setOnClickListener(this);
		// Touch-mode focus lets the key listener below receive the back key.
		rootView.setFocusableInTouchMode(true);
		rootView.requestFocus();
		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Back's key down is consumed here (true), so the activity does not also handle
				// the press, and key up does not pop again. The header is restored to the menu
				// layout.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					FragmentManager fm = getActivity()
							.getSupportFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					// The removal is committed first; the pop then reverses the transaction that
					// added this screen and shows the menu again.
					ft.remove(ForceGaugePairingActivity.this);
					ft.commit();

					fm.popBackStack();

					SmartPullFragmentActivity.txtForce.setVisibility(View.VISIBLE);
					SmartPullFragmentActivity.rlBattery.setVisibility(View.GONE);
					SmartPullFragmentActivity.llstatus.setVisibility(View.GONE);
					SmartPullFragmentActivity.txtinstruction.setVisibility(View.GONE);
					SmartPullFragmentActivity.llsavedpulllist.setVisibility(View.GONE);
					return true;
				}

				return false;
			}

		});
		

		return rootView;
	}

	
	@Override
	public void onResume() {

		// A set flag means the menu header is wanted here. It is reset so that a later resume
		// shows the instructions header again.
		if(SmartPullFragmentActivity.isbackpressed)
		{
			SmartPullFragmentActivity.isbackpressed=false;
			SmartPullFragmentActivity.txtForce.setVisibility(View.VISIBLE);
			SmartPullFragmentActivity.rlBattery.setVisibility(View.GONE);
			SmartPullFragmentActivity.llstatus.setVisibility(View.GONE);
			SmartPullFragmentActivity.txtinstruction.setVisibility(View.GONE);
			SmartPullFragmentActivity.llsavedpulllist.setVisibility(View.GONE);
		}
		else
		{
			SmartPullFragmentActivity.txtForce.setVisibility(View.GONE);
			SmartPullFragmentActivity.rlBattery.setVisibility(View.GONE);
			SmartPullFragmentActivity.llstatus.setVisibility(View.GONE);
			SmartPullFragmentActivity.txtinstruction.setVisibility(View.VISIBLE);
			SmartPullFragmentActivity.llsavedpulllist.setVisibility(View.GONE);
		}
		

		super.onResume();

	}

	@Override
	public void onClick(View v) {
		if (v == tvSkip) {
			// Set to "1" before the value screen is added, the same as when the menu opens it
			// directly. Popping shows the menu again, so the transaction hides it as the menu's
			// own one does.
			SmartPullFragmentActivity.isView="1";
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// The pop runs at once, so findFragmentById on the next line finds the menu that the
			// pop revealed and not this fragment.
			fm.popBackStackImmediate();
			ft.hide(fm.findFragmentById(R.id.frame_container));

			ForceGaugePairingValue fragment = new ForceGaugePairingValue();
			ft.addToBackStack("xyz");
			ft.add(R.id.frame_container, fragment);
			ft.commit();
		}
	}

	@Override
	public Drawable getDrawable(String source) {
		// Stays 0 when the source matches neither name; the HTML above only uses these two names.
		int id = 0;

		if (source.equals("bluetooth_connected.png")) {
			id = R.drawable.bluetooth_connected;
		}

		if (source.equals("bluetooth_disconnected.png")) {
			id = R.drawable.bluetooth_disconnected;
		}  

		// Html draws an image within its drawable's bounds, so the icon is wrapped and given its
		// intrinsic size. For example, a 48 by 48 icon gets the bounds (0, 0, 48, 48).
		LevelListDrawable d = new LevelListDrawable();
		Drawable icon = getResources().getDrawable(id);
		d.addLevel(0, 0, icon);
		d.setBounds(0, 0, icon.getIntrinsicWidth(),
				icon.getIntrinsicHeight());

		return d;
	}
}
