/*
 * Tests what the Smart Pull screen does when the gauge link ends: a dropped ACL link, a tap on the
 * Bluetooth icon, or the adapter turning off. Each test connects through the SmartPullScreen base
 * class and triggers the loss. It then waits until the activity's isBluetoothConnected string
 * reads "0" and checks the gauge, icon and status text.
 */
package com.renritec.smartpull;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.renritec.pullingcalculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.stream.Collectors;

/** Losing the gauge (own JVM: the app's threads never end). */
@RunWith(RobolectricTestRunner.class)
public class SmartPullConnectionTest extends SmartPullScreen {

	private void assertDisconnected() throws Exception {
		waitFor(() -> SmartPullFragmentActivity.isBluetoothConnected.equals("0"));
		assertFalse(gauge.connected());
		assertEquals(R.drawable.bluetooth_disconnected, icon(R.id.bluetooth));
		assertEquals("SMART PULL NOT CONNECTED\n", text(R.id.tvConnectStatus));
	}

	@Test
	public void aDroppedConnectionShowsTheAlert() throws Exception {
		connect();
		act.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		shadowOf(getMainLooper()).idle();
		assertEquals("Smart Pull out of range or disconnected",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertDisconnected();
	}

	/**
	 * Finds live receiver threads by class-name suffix, so the one started by this connect can be
	 * told apart from those left by earlier tests.
	 */
	private static List<Thread> receivers() {
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getClass().getName().endsWith("BtInterface$ReceiverThread")).collect(Collectors.toList());
	}

	@Test
	public void disconnectingEndsTheThreadThatReadsTheGauge() throws Exception {
		List<Thread> earlier = receivers();
		connect();
		waitFor(() -> receivers().size() > earlier.size());
		Thread receiver = receivers().stream().filter(t -> !earlier.contains(t)).findFirst().get();
		tap(R.id.bluetooth);
		assertDisconnected();
		// join waits at most 5 seconds, and the thread must have ended by then.
		receiver.join(5000);
		assertFalse(receiver.isAlive());
	}

	@Test
	public void bluetoothTurnedOffClosesTheConnection() throws Exception {
		connect();
		assertTrue(gauge.connected());
		act.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE,
				BluetoothAdapter.STATE_OFF));
		shadowOf(getMainLooper()).idle();
		assertDisconnected();
	}
}
