package com.renritec.swipeListView;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.databaseaccess.DatabaseHelper;
import com.renritec.engine.DBEngine;
import com.renritec.objects.AppsConstant;
import com.renritec.objects.Legs;
import com.renritec.objects.Pulling;
import com.renritec.pullingcalculator.CableWeightCalculatorActivity;
import com.renritec.pullingcalculator.PullingList;
import com.renritec.pullingcalculator.R;
import com.renritec.pullingcalculator.SummaryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

	@Before
	public void reset() {
		AppsConstant.pulling = null;
		AppsConstant.isEdit = false;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void touch(ListView list, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		list.dispatchTouchEvent(e);
		e.recycle();
	}

	private static float rowY(ListView list, int row) {
		View v = list.getChildAt(row);
		return v.getTop() + v.getHeight() / 2f;
	}

	// A drag from the row's right edge to its left edge; the first step decides its direction.
	private static void drag(ListView list, int row, float dx, float dy) {
		float x = list.getWidth() - 5, y = rowY(list, row);
		touch(list, ACTION_DOWN, x, y);
		touch(list, ACTION_MOVE, x - dx, y - dy);
		touch(list, ACTION_MOVE, 5, y - 5 * dy);
		touch(list, ACTION_UP, 5, y - 5 * dy);
		idle();
	}

	private static void swipe(ListView list, int row) {
		drag(list, row, 40, 0);
	}

	private static void tap(ListView list, int row, float x) {
		touch(list, ACTION_DOWN, x, rowY(list, row));
		touch(list, ACTION_UP, x, rowY(list, row));
		idle();
	}

	private static int scroll(ListView list, int row) {
		return list.getChildAt(row).getScrollX();
	}

	@Test
	public void swipeOpensAPullingsMenuWhoseSecondButtonEditsItAndATapStillOpensItsSummary() throws Exception {
		ActivityController<PullingList> controller = Robolectric.buildActivity(PullingList.class);
		new DatabaseHelper(controller.get()).createDataBase();
		DatabaseHelper.openDataBase();
		for (String title : new String[] { "First", "Second" }) {
			AppsConstant.pulling = new Pulling();
			AppsConstant.pulling.pid = title;
			AppsConstant.pulling.type = "conduit";
			AppsConstant.pulling.title = title;
			AppsConstant.pulling.date = "0";
			AppsConstant.pulling.vecLegs.add(new Legs());
			DBEngine.getDBInstance().addPullingToDB();
		}
		PullingList activity = controller.setup().get();
		idle();
		ListView list = activity.findViewById(R.id.lvPulluings);
		assertEquals(2, list.getChildCount());

		swipe(list, 1);
		assertNull(shadowOf(activity).getNextStartedActivity());
		// The menu's second (edit) button sits at the right edge of the opened row.
		tap(list, 1, list.getWidth() - 5);
		assertEquals(CableWeightCalculatorActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Second", AppsConstant.pulling.title);
		assertTrue(AppsConstant.isEdit);
		assertEquals(0, scroll(list, 1)); // the listener returned false: closed

		tap(list, 0, 20);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(SummaryActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("First", AppsConstant.pulling.title);

		// A summary opened for viewing sets no menu creator: its rows do not swipe.
		ListView legs = Robolectric.buildActivity(SummaryActivity.class, opened).setup().get()
				.findViewById(R.id.lvSummary);
		idle();
		swipe(legs, 0);
		assertEquals(0, scroll(legs, 0));
	}

	@Test
	public void rowsSwipeOnlyWithACreatorWhereTheAdapterAllowsOneAtATimeCloseOnDataChangeAndTheListStillScrolls() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SwipeMenuListView list = new SwipeMenuListView(activity, null);
		activity.setContentView(list);
		BaseSwipListAdapter adapter = new BaseSwipListAdapter() {
			public int getCount() { return 30; }
			public Object getItem(int p) { return null; }
			public long getItemId(int p) { return p; }
			public View getView(int p, View convertView, ViewGroup parent) {
				TextView row = new TextView(activity);
				row.setText("row " + p);
				row.setPadding(0, 30, 0, 30);
				return row;
			}
			public boolean getSwipEnableByPosition(int p) { return p != 2; }
		};
		list.setAdapter(adapter);
		idle();
		swipe(list, 0);
		assertEquals(0, scroll(list, 0)); // no creator yet

		list.setMenuCreator(menu -> {
			SwipeMenuItem item = new SwipeMenuItem(activity);
			item.setWidth(100);
			menu.addMenuItem(item);
		});
		swipe(list, 2);
		assertEquals(0, scroll(list, 2)); // the adapter forbids row 2
		swipe(list, 0);
		assertEquals(100, scroll(list, 0));
		swipe(list, 1); // a touch off the open menu only closes it
		assertEquals(0, scroll(list, 0));
		assertEquals(0, scroll(list, 1));
		swipe(list, 1);
		assertEquals(100, scroll(list, 1));

		adapter.notifyDataSetChanged();
		idle();
		assertEquals(0, scroll(list, 1));
		swipe(list, 0);
		assertEquals(100, scroll(list, 0));

		drag(list, 3, 0, 40); // closes row 0 only
		drag(list, 3, 0, 40); // a vertical drag scrolls the list, opening no row
		assertTrue(list.getFirstVisiblePosition() > 0);
		for (int i = 0; i < list.getChildCount(); i++)
			assertEquals(0, scroll(list, i));
	}
}
