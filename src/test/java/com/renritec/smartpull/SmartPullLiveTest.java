/*
 * Checks the live path of the app: connecting to GaugeStandIn, the monitor screen showing
 * readings, and its alarms, end-of-pull and navigation. The test methods drive the real activity
 * through the screen helpers inherited from SmartPullScreen. Each test runs connect() first when
 * it needs the link, and then tap(R.id.tvMonitorPull) to open ForceGaugePairingValue before it
 * sends any readings.
 */
package com.renritec.smartpull;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renritec.pullingcalculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Connecting to the gauge and the live screen (own JVM: the app's threads never end). */
@RunWith(RobolectricTestRunner.class)
public class SmartPullLiveTest extends SmartPullScreen {

	@Test
	public void tappingTheBluetoothIconConnectsTheGauge() throws Exception {
		// Before connecting, the status has no trailing newline; once connected it has one.
		assertEquals("SMART PULL NOT CONNECTED", text(R.id.tvConnectStatus));
		connect();
		assertEquals("SMART PULL CONNECTED\n", text(R.id.tvConnectStatus));
		assertEquals(GaugeStandIn.NAME, text(R.id.tvDeviceName));
		assertEquals(R.drawable.bluetooth_connected, icon(R.id.bluetooth));
	}

	/**
	 * Returns the colour of the first frame of the force panel's flashing background. The alarm
	 * level is checked through this colour.
	 */
	private int flash() {
		AnimationDrawable flash = (AnimationDrawable) act.findViewById(R.id.rlforceview).getBackground();
		return ((ColorDrawable) flash.getFrame(0)).getColor();
	}

	/**
	 * Asserts that the alarm sound is playing and returns its raw resource, so a silent alarm
	 * fails here.
	 */
	private int sound() {
		assertTrue(SmartPullFragmentActivity.mediaPlayer.isPlaying());
		return shadowOf(SmartPullFragmentActivity.mediaPlayer).getSourceResId();
	}

	@Test
	public void liveReadingsShowWithUnitLabelsAndAlarms() throws Exception {
		connect();
		tap(R.id.tvMonitorPull);
		// The arguments are force, distance, speed, unit, battery and the allowed maximum. 400 of
		// 500 is 80 %, which keeps the force text green with no flash.
		gauge.live(400, 35, 12, 0, 80, 500); // 80 %
		waitFor(() -> text(R.id.tvForceValue).equals("400"));
		assertEquals("35 12 80 %", text(R.id.tvDistancePull) + " " + text(R.id.tvSpeed) + " " + text(R.id.txtBattery));
		assertEquals("Force (lbs)", text(R.id.tvForceLbl));
		assertEquals("Distance of Pull (ft)", text(R.id.tvDistancePullLbl));
		assertEquals("Speed (ft/min)", text(R.id.tvSpeedLbl));
		assertEquals(Color.parseColor("#64CC00"), ((TextView) act.findViewById(R.id.tvForceValue)).getCurrentTextColor());

		// Unit 1 switches every label to N and M. 450 of 500 is 90 %, which gives the yellow
		// flash, the yellow sound and vibration.
		gauge.live(450, 40, 10, 1, 79, 500); // 90 %
		waitFor(() -> text(R.id.tvForceValue).equals("450"));
		assertEquals("Force (N)", text(R.id.tvForceLbl));
		assertEquals("Distance of Pull (M)", text(R.id.tvDistancePullLbl));
		assertEquals("Speed (M/min)", text(R.id.tvSpeedLbl));
		assertEquals(Color.parseColor("#eea326"), flash());
		assertEquals(R.raw.yellowstate, sound());
		assertTrue(shadowOf((Vibrator) act.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		// 500 of 500 is 100 %, which turns the flash and the sound red.
		gauge.live(500, 45, 10, 1, 79, 500); // 100 %
		waitFor(() -> text(R.id.tvForceValue).equals("500"));
		assertEquals(Color.parseColor("#f71414"), flash());
		assertEquals(R.raw.redstate, sound());
	}

	@Test
	public void aReadingWhoseLastByteArrivesAloneIsShown() throws Exception {
		connect();
		tap(R.id.tvMonitorPull);
		// The reading's last byte is split off into its own write, so the parser must join the
		// reading across two reads.
		gauge.lastByteApart = true;
		gauge.live(400, 35, 12, 0, 80, 500);
		waitFor(() -> text(R.id.tvForceValue).equals("400"));
	}

	@Test
	public void aPullSavedWhileTheLiveScreenShowsNoReadingYetLeavesItAsItIs() throws Exception {
		connect();
		tap(R.id.tvMonitorPull);
		String before = text(R.id.tvForceValue);
		// A saved pull arriving while the monitor is open must not change the screen or the force
		// shown.
		gauge.savedPull(0, "PULL-A", "J SMITH", "SITE 7", 500, SmartPullSavedTest.START, SmartPullSavedTest.END,
				"PULL0001", SmartPullSavedTest.SAMPLES);
		View state = act.findViewById(R.id.dataState);
		waitFor(() -> state.getVisibility() == View.VISIBLE && icon(R.id.dataState) == R.drawable.data_complete);
		// Runs the main looper so the "SavedList" message is handled before the screen is checked.
		shadowOf(getMainLooper()).idle(); // the "SavedList" message
		assertTrue(top() instanceof ForceGaugePairingValue);
		assertEquals(before, text(R.id.tvForceValue));
	}

	@Test
	public void theEndOfAPullClosesTheLiveScreen() throws Exception {
		connect();
		tap(R.id.tvMonitorPull);
		assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ForceGaugePairingValue);
		gauge.endOfPull();
		// The end-of-pull signal brings back the menu and resets SmartPullFragmentActivity.isView
		// to "0".
		waitFor(() -> act.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ForceGaugeMenuActivity);
		assertTrue(act.findViewById(R.id.tvMonitorPull).isShown());
		assertEquals("0", SmartPullFragmentActivity.isView);
	}

	/**
	 * Opens the monitor through Skip instead of a live reading, with no gauge connected.
	 */
	private void skip() {
		tap(R.id.tvMonitorPull);
		tap(R.id.tvSkip);
		assertTrue(top() instanceof ForceGaugePairingValue);
	}

	@Test
	public void aTapOnABlankPartOfTheLiveScreenStartsNoOtherScreen() {
		skip();
		int[] at = new int[2];
		// tvSavedPulls belongs to the menu that lies under the live screen. A touch at that spot
		// must be taken by the top screen and not pass through to the menu.
		act.findViewById(R.id.tvSavedPulls).getLocationInWindow(at); // under the live screen's labels
		View window = act.getWindow().getDecorView();
		touch(window, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20);
		touch(window, MotionEvent.ACTION_UP, at[0] + 20, at[1] + 20);
		shadowOf(getMainLooper()).idle();
		assertTrue(top() instanceof ForceGaugePairingValue);
	}

	@Test
	public void skipHidesTheMenuAsTheMenuItselfDoes() {
		skip();
		assertFalse(act.findViewById(R.id.tvMonitorPull).isShown());
	}

	@Test
	public void exitAfterSkipShowsTheMenuWithoutThePairingHelp() {
		skip();
		tap(R.id.tvExit);
		// Confirms the exit dialog. Afterwards only the menu fragment should remain, with no
		// pairing help screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, act.getSupportFragmentManager().getFragments().size());
		assertTrue(top() instanceof ForceGaugeMenuActivity);
	}
}
