package com.renritec.smartpull;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.databaseaccess.DatabaseHelper;
import com.renritec.pullingcalculator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Downloading saved pulls, their list and summary (own JVM: the app's threads never end). */
@RunWith(RobolectricTestRunner.class)
public class SmartPullSavedTest extends SmartPullScreen {

	static final String START = "10:15:00 AM 07/12/2019", END = "10:16:00 AM 07/12/2019";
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
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("PULL0001", ((TextView) row.findViewById(R.id.title)).getText().toString());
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
		summary.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shadowOf(getMainLooper()).idle();
		assertTrue(list.isShown());
		assertEquals(View.GONE, act.findViewById(R.id.entry).getVisibility());
	}

	@Test
	public void aPayloadWithAWrongSumStoresNothing() throws Exception {
		openSavedPulls();
		gauge.pull(0, GaugeStandIn.payload("PULL-A", "J SMITH", "SITE 7", 500, START, END, "PULL0001", SAMPLES), 0, 1);
		waitFor(() -> act.findViewById(R.id.dataState).isShown() && icon(R.id.dataState) == R.drawable.data_failed);
		assertEquals(0, rows("tbl_pull_info") + rows("tbl_pull_data"));
	}
}
