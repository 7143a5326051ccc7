package com.renritec.smartpull;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.Ostermiller.util.CircularByteBuffer;
import com.android.databaseaccess.DatabaseHelper;
import com.renritec.pullingcalculator.HomeMenu;
import com.renritec.pullingcalculator.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

/** Opens Smart Pull from the home menu with the gauge stand-in paired; shared by the Smart Pull tests. */
abstract class SmartPullScreen {

	GaugeStandIn gauge;
	SmartPullFragmentActivity act;

	@Before
	public void openSmartPull() {
		SmartPullFragmentActivity.isBluetoothConnected = "0";
		SmartPullFragmentActivity.isView = "0";
		SmartPullFragmentActivity.isViewSaved = "0";
		SmartPullFragmentActivity.isAppBackground = 0;
		// a fresh buffer and database keep the threads of earlier tests (they never end) away
		SmartPullFragmentActivity.dataCBBuffer = new CircularByteBuffer(65350);
		DatabaseHelper.closedatabase();
		gauge = new GaugeStandIn();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		HomeMenu home = Robolectric.buildActivity(HomeMenu.class).setup().get();
		home.findViewById(R.id.tvForceGuage).performClick();
		act = Robolectric.buildActivity(SmartPullFragmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	String text(int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	int icon(int id) {
		return shadowOf(((ImageView) act.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	void connect() throws InterruptedException {
		act.findViewById(R.id.bluetooth).performClick();
		waitFor(() -> SmartPullFragmentActivity.isBluetoothConnected.equals("1"));
	}

	void tap(int id) {
		act.findViewById(id).performClick();
		shadowOf(getMainLooper()).idle();
	}

	static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	void back() {
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(getMainLooper()).idle();
	}

	Fragment top() {
		return act.getSupportFragmentManager().findFragmentById(R.id.frame_container);
	}
}
