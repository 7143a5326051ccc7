/*
 * Checks CoreBluetoothDataParser end to end, with GaugeStandIn as the gauge that writes to
 * BtInterface. BtInterface and the parser share one CircularByteBuffer, so whatever the gauge
 * sends reaches the parse thread. Each test then checks three things: the strings the parser posts
 * to its Handler, the icons it passes to its listener, and the rows it leaves in tbl_pull_info and
 * tbl_pull_data. The setup has to run in order: the connection flag, the database and the static
 * progress dialog are in place before the parser is built.
 */
package com.renritec.parser;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.Ostermiller.util.CircularByteBuffer;
import com.android.databaseaccess.DatabaseHelper;
import com.renritec.Interface.BtInterface;
import com.renritec.pullingcalculator.R;
import com.renritec.smartpull.GaugeStandIn;
import com.renritec.smartpull.SmartPullFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The parser's rules, fed by the gauge stand-in through BtInterface as SmartPullFragmentActivity wires them. */
@RunWith(RobolectricTestRunner.class)
public class CoreBluetoothDataParserTest {

	static final String START = "10:15:00 AM 07/12/2019";
	static final int[][] SAMPLES = { { 0, 0, 0, 0 }, { 1, 120, 2, 2 }, { 2, 250, 4, 2 }, { 3, 310, 6, 2 },
			{ 4, 280, 8, 2 }, { 5, 200, 10, 2 }, { 6, 150, 12, 2 }, { 7, 100, 14, 2 } };
	/**
	 * Strings taken from each message's "receivedData" key, in the order the main looper delivers
	 * them.
	 */
	private final List<String> received = new ArrayList<>();
	/**
	 * Icon resources the parser reports, oldest first. Failures show up here even when no message
	 * is posted.
	 */
	private final List<Integer> icons = new ArrayList<>();
	private GaugeStandIn gauge;
	private CoreBluetoothDataParser parser;

	@Before
	public void startParser() throws Exception {
		// A string flag, not a boolean.
		SmartPullFragmentActivity.isBluetoothConnected = "1";
		gauge = new GaugeStandIn();
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		// Creates the database and reopens it through the static helpers, so that rows() and the
		// triggers in later tests see the same connection the parser writes through.
		new DatabaseHelper(act).createDataBase();
		DatabaseHelper.closedatabase();
		DatabaseHelper.openDataBase();
		SmartPullFragmentActivity.pd = new ProgressDialog(act);
		CircularByteBuffer buffer = new CircularByteBuffer(65350);
		// The same buffer goes to both BtInterface and the parser; connectDevice joins that link
		// to the GaugeStandIn device.
		SmartPullFragmentActivity.bt = new BtInterface(buffer, new Handler(getMainLooper()), 1, 1, act);
		SmartPullFragmentActivity.bt.connectDevice(act, GaugeStandIn.NAME);
		parser = new CoreBluetoothDataParser(buffer, new Handler(getMainLooper(), msg -> received.add(msg.getData().getString("receivedData"))),
				1, act, (context, type, percentage, icon) -> icons.add(icon));
	}

	/**
	 * Polls for up to 500 rounds of 20 ms, about 10 s, running the main looper each time so queued
	 * handler messages land in received. The assertion is for an exact count, so an extra message
	 * fails the test too.
	 */
	private void waitForMessages(int count) throws InterruptedException {
		for (int i = 0; i < 500 && received.size() < count; i++) {
			org.robolectric.Shadows.shadowOf(getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(count, received.size());
	}

	private static int rows(String table) {
		return DatabaseHelper.getData("select * from " + table).getCount();
	}

	@Test
	public void aLiveReadingIsTakenWhenItsChecksumIsRightOrOneOver() throws Exception {
		// Checksum offsets 2 and -1 are rejected and 1 and 0 are kept, so only the second pair of
		// readings gets through.
		gauge.live(100, 1, 1, 0, 50, 500, 2);
		gauge.live(101, 1, 1, 0, 50, 500, -1);
		gauge.live(102, 2, 3, 1, 50, 500, 1);
		gauge.live(103, 2, 3, 1, 49, 500, 0); // the unit byte is not summed
		waitForMessages(2);
		// Each kept reading comes back as one comma-joined string.
		assertEquals(Arrays.asList("102,2,3,50,500,1", "103,2,3,49,500,1"), received);
	}

	@Test
	public void aPullIsTakenOnlyWithItsRightHeaderChecksum() throws Exception {
		String text = GaugeStandIn.payload("PULL-A", "J SMITH", "SITE 7", 500, START, START, "PULL0001", SAMPLES);
		// The first argument is the header's unit byte. Offsets 1 and -1 each give data_failed, so
		// a pull, unlike a live reading, does not allow one over.
		gauge.pull(0, text, 1, 0);
		gauge.pull(0, text, -1, 0);
		gauge.pull(1, text, 0, 0);
		waitForMessages(1);
		assertEquals("SavedList", received.get(0));
		// Two failures, then the good pull shows downloading twice before complete.
		assertEquals(Arrays.asList(R.drawable.data_failed, R.drawable.data_failed, R.drawable.data_downloading,
				R.drawable.data_downloading, R.drawable.data_complete), icons);
		// One row for each of the eight SAMPLES.
		assertEquals(8, rows("tbl_pull_data"));
		assertEquals(1, rows("tbl_pull_info where unit = '1'")); // the header's unit byte
	}

	@Test
	public void aPayloadWithTooFewLinesStoresNothing() throws Exception {
		// Six sample rows are too few lines, yet a message still arrives for them.
		int[][] six = Arrays.copyOf(SAMPLES, 6);
		gauge.savedPull(0, "PULL-A", "J SMITH", "SITE 7", 500, START, START, "PULL0001", six);
		waitForMessages(1);
		String text = GaugeStandIn.payload("PULL-A", "J SMITH", "SITE 7", 500, START, START, "PULL0001", SAMPLES);
		gauge.pull(0, text.replace(",pullName,PULL-A", ""), 0, 0); // line 1 with 4 fields
		waitForMessages(2);
		assertEquals(0, rows("tbl_pull_info") + rows("tbl_pull_data"));
	}

	@Test
	public void aPullSentInTwoPacketsIsStoredOnceAndWhole() throws Exception {
		String text = GaugeStandIn.payload("PULL-A", "J SMITH", "SITE 7", 500, START, START, "PULL0001", SAMPLES);
		// The cut falls just after a line break past the middle, so each packet holds whole lines.
		int cut = text.indexOf("\r\n", text.length() / 2) + 2;
		gauge.packet(1, 2, 0, text.substring(0, cut), 0, 0);
		gauge.packet(2, 2, 0, text.substring(cut), 0, 0);
		Thread.sleep(1000); // the parse thread takes both before the handler runs
		waitForMessages(1);
		assertEquals(8, rows("tbl_pull_data"));
		// The stored name is the pull name and the file name joined by a comma.
		assertEquals(1, rows("tbl_pull_info where pull_name = 'PULL-A,PULL0001'"));
	}

	@Test
	public void aPullWhoseSaveFailsIsReportedFailedAndLeavesNoRows() throws Exception {
		// storage refusing the rows (e.g. a full disk)
		DatabaseHelper.openDataBase().execSQL("create trigger refuse before insert on tbl_pull_data begin select raise(abort, 'full'); end");
		// The trigger aborts every data insert. The expected empty tbl_pull_info as well shows
		// that the header row must not outlive the failed samples.
		gauge.savedPull(0, "PULL-A", "J SMITH", "SITE 7", 500, START, START, "PULL0001", SAMPLES);
		for (int i = 0; i < 500 && !icons.contains(R.drawable.data_failed) && !icons.contains(R.drawable.data_complete); i++) {
			org.robolectric.Shadows.shadowOf(getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(R.drawable.data_failed, (int) icons.get(icons.size() - 1));
		assertFalse(SmartPullFragmentActivity.pd.isShowing());
		assertEquals(0, received.size() + rows("tbl_pull_info") + rows("tbl_pull_data"));
	}

	@Test
	public void stopParseEndsTheParseThreadAndNotTheCaller() throws Exception {
		Thread engine = parser.parseEngine;
		parser.stopParse();
		// Thread.interrupted() also clears the flag, but it fails here if stopParse interrupted
		// the test thread.
		assertFalse(Thread.interrupted());
		engine.join(5000);
		assertFalse(engine.isAlive());
	}
}
