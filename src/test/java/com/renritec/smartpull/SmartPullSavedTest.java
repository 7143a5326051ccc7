/*
 * Checks the saved-pull path of the app. It covers downloading a pull from GaugeStandIn into
 * tbl_pull_info and tbl_pull_data, the list of pulls, the summary screen with its graph,
 * swipe-to-delete, emailing a CSV and failed downloads. Some tests fill the database directly with
 * store(), which writes rows shaped like a parsed pull, so the list and menu code can be checked
 * without a download. Each download test first opens the saved-pulls screen through
 * openSavedPulls(), so the list is showing when the parser posts its result.
 */
package com.renritec.smartpull;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.databaseaccess.DatabaseHelper;
import com.renritec.pullingcalculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Downloading saved pulls, their list and summary (own JVM: the app's threads never end). */
@RunWith(RobolectricTestRunner.class)
public class SmartPullSavedTest extends SmartPullScreen {

	/**
	 * START is shared with SmartPullLiveTest.
	 */
	static final String START = "10:15:00 AM 07/12/2019", END = "10:16:00 AM 07/12/2019";
	/**
	 * Each row holds time in seconds, force, distance and speed, which gives nine rows in all.
	 */
	static final int[][] SAMPLES = { { 0, 0, 0, 0 }, { 1, 120, 2, 2 }, { 2, 250, 4, 2 }, { 3, 310, 6, 2 },
			{ 4, 280, 8, 2 }, { 5, 200, 10, 2 }, { 6, 150, 12, 2 }, { 7, 100, 14, 2 }, { 8, 50, 16, 2 } };

	private ListView openSavedPulls() throws InterruptedException {
		connect();
		tap(R.id.tvSavedPulls);
		return act.findViewById(R.id.lvPulluings);
	}

	private ListView download() throws InterruptedException {
		ListView list = openSavedPulls();
		gauge.savedPull(0, "PULL-A", "J SMITH", "SITE 7", 500, START, END, "PULL0001", SAMPLES);
		// Waits until the adapter holds exactly one pull, which means the parser's "SavedList"
		// result reached the list.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		return list;
	}

	private static int rows(String table) {
		return DatabaseHelper.getData("select * from " + table).getCount();
	}

	@Test
	public void aDownloadedPullIsListedAndItsSummaryShowsItsFieldsAndGraph() throws Exception {
		ListView list = download();
		assertEquals(R.drawable.data_complete, icon(R.id.dataState));
		assertEquals("100 %", text(R.id.filepercentage));
		assertEquals(9, rows("tbl_pull_data"));
		// Both the file name and the pull name are kept in pull_name, together with the header's
		// maximum force and unit.
		assertEquals(1, rows("tbl_pull_info where pull_name = 'PULL-A,PULL0001' and maxForce = '500' and unit = '0'"));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("PULL0001", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// The row shows only the file-name part and the date part of START.
		assertEquals("07/12/2019", ((TextView) row.findViewById(R.id.date)).getText().toString());

		list.performItemClick(row, 0, 0);
		shadowOf(getMainLooper()).idle();
		assertEquals("PULL0001", text(R.id.entry));
		assertEquals("07/12/2019\nStart: " + START + "\nEnd: " + END, text(R.id.tvdate));
		assertEquals("J SMITH", text(R.id.tvforeman));
		assertEquals("SITE 7", text(R.id.tvlocation));
		// the graph's scales come from the pull's rows
		assertEquals("Force (lbs) blue, up to 310; Distance (ft) orange, up to 16", text(R.id.tvStrengthLbl));
		assertEquals("Time (sec), 0 to 8", text(R.id.tvTimeLbl));
		assertEquals(600, ((BitmapDrawable) ((ImageView) act.findViewById(R.id.ivGraph)).getDrawable()).getBitmap().getWidth());

		View summary = act.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
		// The back key is sent to the summary fragment's view, which closes the summary and hides
		// its entry title.
		summary.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(getMainLooper()).idle();
		assertTrue(list.isShown());
		assertEquals(View.GONE, act.findViewById(R.id.entry).getVisibility());
	}

	// a pull as the parser stores it (see aDownloadedPull...), put straight into the database
	private static void store(String id) {
		// Each call adds one tbl_pull_info row and nine tbl_pull_data rows under the given
		// pull_id. That is where the 9 + 1 in deleteRemovesAPull comes from.
		DatabaseHelper.openDataBase().execSQL("insert into tbl_pull_info values (?, 'PULL-A,PULL0001', 'J SMITH', 'SITE 7', '', ?, ?, '500', '0', '1')",
				new Object[] { id, START, END });
		for (int[] s : SAMPLES)
			DatabaseHelper.openDataBase().execSQL("insert into tbl_pull_data values (?, ?, ?, ?, ?)",
					new Object[] { id, s[0], s[1], s[2], s[3] });
	}

	// swipes the first row open and taps its menu (delete, then email, each a third of the width)
	private ListView swipeAndTap(int button) throws InterruptedException {
		tap(R.id.tvSavedPulls);
		ListView list = act.findViewById(R.id.lvPulluings);
		// Lets the list finish laying out so that the width of the list and the height of its
		// first row are real.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		float w = list.getWidth(), y = list.getChildAt(0).getHeight() / 2f;
		// A short move first and then a long one to the left edge, so the list sees a horizontal
		// swipe before it opens the row.
		touch(list, MotionEvent.ACTION_DOWN, w - 5, y);
		touch(list, MotionEvent.ACTION_MOVE, w - 45, y);
		touch(list, MotionEvent.ACTION_MOVE, 5, y);
		touch(list, MotionEvent.ACTION_UP, 5, y);
		// The menu covers the right two thirds of the row. With w = 900, button 0 (delete) is
		// tapped at x = 310 and button 1 (email) at x = 610, 10 px into each.
		float x = w - (2 - button) * w / 3 + 10;
		touch(list, MotionEvent.ACTION_DOWN, x, y);
		touch(list, MotionEvent.ACTION_UP, x, y);
		// Gives the delete or email action and any dialog time to finish.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		return list;
	}

	@Test
	public void deleteRemovesAPull() throws Exception {
		store("11");
		store("22");
		ListView list = swipeAndTap(0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, rows("tbl_pull_info where pull_id = '11'") + rows("tbl_pull_data where pull_id = '11'"));
		// Pull 22 keeps its single info row and all nine samples.
		assertEquals(9 + 1, rows("tbl_pull_info where pull_id = '22'") + rows("tbl_pull_data where pull_id = '22'"));
	}

	@Test
	public void emailWritesThePullsCsvAndHandsItOverByContentUri() throws Exception {
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Send");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND_MULTIPLE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		// Registers an activity for ACTION_SEND_MULTIPLE with text/plain, so the share intent
		// resolves and gets recorded.
		shadowOf(act.getPackageManager()).addActivityIfNotPresent(mail);
		shadowOf(act.getPackageManager()).addIntentFilterForActivity(mail, filter);
		store("11");
		swipeAndTap(1);

		List<String> csv = Files.readAllLines(new File(act.getFilesDir(), "Renritec/PULL0001.csv").toPath());
		// One header line plus one line per sample. The first lines also carry a header name and
		// value after the sample.
		assertEquals(10, csv.size());
		assertEquals("TIME(sec),FORCE(lbs),DISTANCE(ft),AVSPEED(ft/s),RENRITEC,SMARTPULL", csv.get(0));
		assertEquals("0,0,0,0,pullName,PULL-A,", csv.get(1));
		assertEquals("3,310,6,2,Max Force Allowable,500,", csv.get(4));
		assertEquals("6,150,12,2,filename,PULL0001,", csv.get(7));
		// The last sample has no header pair left to add, so it ends after its four values.
		assertEquals("8,50,16,2,", csv.get(9));
		Intent sent = shadowOf(act).getNextStartedActivity();
		Uri uri = sent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
		// The file goes out through the app's provider authority, mapped to the Renritec folder,
		// not as a file path.
		assertEquals("content://com.renritec.pullingcalculator.provider/renritec/PULL0001.csv", uri.toString());
	}

	@Test
	public void emailOfAPullWhoseFileCannotBeWrittenClosesItsDialog() throws Exception {
		store("11");
		// The slash puts a path separator into the CSV file name, so the file cannot be written.
		DatabaseHelper.openDataBase().execSQL("update tbl_pull_info set pull_name = 'PULL-A,PULL/0001'");
		swipeAndTap(1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// No share intent may be started after the write fails.
		assertNull(shadowOf(act).getNextStartedActivity());
	}

	@Test
	public void aPayloadWithAWrongSumStoresNothing() throws Exception {
		openSavedPulls();
		// The last argument throws the payload sum off, so the whole pull is rejected with
		// data_failed.
		gauge.pull(0, GaugeStandIn.payload("PULL-A", "J SMITH", "SITE 7", 500, START, END, "PULL0001", SAMPLES), 0, 1);
		waitFor(() -> act.findViewById(R.id.dataState).isShown() && icon(R.id.dataState) == R.drawable.data_failed);
		assertEquals(0, rows("tbl_pull_info") + rows("tbl_pull_data"));
	}

	@Test
	public void aFailedDownloadKeepsThePullSavedBeforeIt() throws Exception {
		download();
		gauge.pull(0, GaugeStandIn.payload("PULL-B", "J SMITH", "SITE 7", 500, START, END, "PULL0002", SAMPLES), 0, 1);
		waitFor(() -> icon(R.id.dataState) == R.drawable.data_failed);
		// The PULL-A rows from the first download, all nine joined on pull_id, stay with validate
		// = 1 after the second pull fails.
		assertEquals(9, rows("tbl_pull_info natural join tbl_pull_data where pull_name = 'PULL-A,PULL0001' and validate = 1"));
	}

	@Test
	public void backFromASummaryThenBackAgainReturnsToTheMenu() throws Exception {
		store("11");
		ListView list = openSavedPulls();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		shadowOf(getMainLooper()).idle();
		// The first back leaves the summary for the list, and the second leaves the list for the
		// menu.
		back();
		back();
		assertTrue(top() instanceof ForceGaugeMenuActivity);
	}
}
