/*
 * Drives the pulling summary, save, saved-list and share screens under Robolectric against a
 * freshly created database and a fixed two-leg manual pulling. Each test starts from reset, which
 * clears the static state held by AppsConstant, DatabaseHelper and CalculationEngine, makes async
 * tasks run inline, and rebuilds the sample pulling through leg. Helpers build activities and
 * follow the last started Intent into the next screen. Others fill and confirm the save dialog,
 * unwrap chooser Intents and replay swipe gestures on the saved list. Tests then check database
 * rows, toasts, started screens, the written CSV and PNG files, and their content URIs.
 */
package com.renritec.pullingcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.databaseaccess.DatabaseHelper;
import com.renritec.engine.CalculationEngine;
import com.renritec.engine.DBEngine;
import com.renritec.objects.AppsConstant;
import com.renritec.objects.Legs;
import com.renritec.objects.Pulling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConduitSavedTest {

	/**
	 * Created with the test instance, before reset runs; the tests read saved pullings back
	 * through it.
	 */
	DBEngine db = DBEngine.getDBInstance();

	@Before
	public void reset() throws Exception {
		// These statics outlive a single test, so each is put back: not in edit mode, and pound
		// units, which the expected texts below assume.
		AppsConstant.isEdit = false;
		AppsConstant.trackUnit = "lbs";
		// Dropped so that a handle or listener left by an earlier test is not carried into this
		// one.
		DatabaseHelper._database = null;
		CalculationEngine.getInstance().setListener(null);
		// Makes AsyncTask work run on the calling thread, so loads and saves finish before the
		// next assertion; one test later swaps in a holding executor to delay them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// FileProvider caches its roots, and each test has its own files folder
		Field cache = FileProvider.class.getDeclaredField("sCache");
		// sCache is a private static map, so it is made accessible and read with a null instance.
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		// A throwaway Activity serves only as the Context for building the database.
		new DatabaseHelper(Robolectric.buildActivity(Activity.class).get()).createDataBase();
		// a manual pulling: 2 lb/ft, friction 0.5, 100 lb tension, two legs
		AppsConstant.pulling = new Pulling();
		AppsConstant.pulling.isManual = true;
		AppsConstant.pulling.totalWeightPerFoot = 2;
		AppsConstant.pulling.coefficient_friction = 0.5f;
		AppsConstant.pulling.initialCableTension = 100;
		// Leg one is 10 ft with a 6 ft rise at 90 degrees, whose force the CSV test expects as
		// 263.2 lb; leg two is 20 ft, level, at 45 degrees.
		leg(10, 6, 90);
		leg(20, 0, 45);
	}

	/**
	 * Appends the leg, then asks the engine to calculate it by index, size minus one, so the leg's
	 * force is set before any screen reads it; legs must therefore be added in order.
	 */
	static void leg(float length, float rise, float angle) {
		Legs l = new Legs();
		l.length = length;
		l.vertical_rise = rise;
		l.angle = angle;
		AppsConstant.pulling.vecLegs.add(l);
		CalculationEngine.getInstance().legCalculation(AppsConstant.pulling.vecLegs.size() - 1);
	}

	/**
	 * Runs SummaryActivity through its full lifecycle; true is the fresh view the save tests use,
	 * and false matches what the saved list sends when it reopens a pulling.
	 */
	static SummaryActivity summary(boolean isSummary) {
		return Robolectric.buildActivity(SummaryActivity.class,
				new Intent().putExtra("isSummary", isSummary)).setup().get();
	}

	/**
	 * Takes the Intent the previous screen started, checks it targets c, and builds c with that
	 * same Intent so its extras reach the new screen; if nothing was started it fails with a
	 * null-pointer error.
	 */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Taps save, types the title into the dialog's EditText and confirms with the neutral button,
	 * then drains the main looper so the save and any screen change settle before the caller
	 * checks them.
	 */
	static void save(SummaryActivity s, String title) {
		s.findViewById(R.id.tvSave).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(title);
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Asserts the next started Intent is a chooser and returns the share Intent wrapped in its
	 * EXTRA_INTENT, which carries the target package and attachment.
	 */
	static Intent shared(Activity a) {
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	/**
	 * A title of spaces only counts as blank: a toast appears, nothing is written and no screen
	 * opens.
	 */
	@Test
	public void aBlankTitleIsRefused() {
		SummaryActivity s = summary(true);
		save(s, "   ");
		assertEquals("Please fill Title", ShadowToast.getTextOfLatestToast());
		assertTrue(db.getPullingList().isEmpty());
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	/**
	 * Saves once, reloads the row by its pid, then walks the edit, friction, force and summary
	 * screens, changing only the initial tension to 150. It expects the second save to overwrite
	 * the row: still one row, same title, new tension, both legs.
	 */
	@Test
	public void anEditUpdatesTheSavedRowInsteadOfAddingOne() {
		SummaryActivity s = summary(true);
		save(s, "Run A");
		assertEquals(PullingMenu.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		String pid = AppsConstant.pulling.pid;
		// Reloading from the database makes the edit start from stored values rather than from the
		// in-memory object.
		AppsConstant.pulling = db.getPulling(pid);

		s = summary(false);
		s.findViewById(R.id.ivEdit).performClick();
		assertTrue(AppsConstant.isEdit);
		// a manual pulling reopens the friction screen
		FrictionCalculation f = next(s, FrictionCalculation.class);
		((EditText) f.findViewById(R.id.edtEnterInitialTension)).setText("150");
		f.findViewById(R.id.tvNext).performClick();
		ForceCalculation fc = next(f, ForceCalculation.class);
		fc.findViewById(R.id.tvSummary).performClick();
		s = next(fc, SummaryActivity.class);
		// No dialog is answered this time; in edit mode the save goes straight back to PullingMenu
		// with the first title kept.
		s.findViewById(R.id.tvSave).performClick();
		assertEquals(PullingMenu.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		assertEquals(1, db.getPullingList().size());
		Pulling saved = db.getPulling(pid);
		assertEquals("Run A", saved.title);
		assertEquals(150f, saved.initialCableTension, 0);
		assertEquals(2, saved.vecLegs.size());
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void emailWritesTheCsvAndAttachesItThroughTheFileProvider() throws Exception {
		AppsConstant.pulling.title = "Run A";
		SummaryActivity s = summary(false);
		// rows bound again give no extra lines, and a decimal-comma locale no extra columns
		((ListView) s.findViewById(R.id.lvSummary)).invalidateViews();
		idle();
		s.findViewById(R.id.ivEmail).performClick();
		List<String> csv = Files.readAllLines(new File(s.getFilesDir(), "Renritec/Run A.csv").toPath());
		// One header plus one line per leg gives 3 lines for the 2 legs.
		assertEquals(3, csv.size());
		assertEquals("Total_weight_per_foot(lbs),Initial_cable_tension(lbs),Coef. of Friction,Leg,Length(ft),Angle,V.Rise/Drop(ft),Force(lbs)", csv.get(0));
		// Leg one's force is written to one decimal, 263.2, with a dot despite the German locale,
		// and each data line ends with a trailing comma.
		assertEquals("2.0,100.0,0.5,1,10.0,90.0\u00b0,6.0,263.2,", csv.get(1));
		// Only the start of leg two's line is checked, so its force value is left free.
		assertTrue(csv.get(2).startsWith("2.0,100.0,0.5,2,20.0,45.0\u00b0,0.0,"));
		Uri uri = shared(s).getParcelableExtra(Intent.EXTRA_STREAM);
		// The space in the title is percent-encoded as %20, and the path starts with the
		// provider's root name for the Renritec folder.
		assertEquals("content://com.renritec.pullingcalculator.provider/renritec/Run%20A.csv", uri.toString());
	}

	/**
	 * Opens the summary twice and rebinds its rows, so a conversion applied once per open or per
	 * bind would show up twice in the texts.
	 */
	@Test
	public void kgsSummaryConvertsItsTextsOnlyOnce() {
		AppsConstant.trackUnit = "Kgs";
		Legs leg = AppsConstant.pulling.vecLegs.get(0);
		float force = leg.force;
		// This first screen is built only so that any conversion it applied would carry into the
		// second.
		summary(false);
		SummaryActivity s = summary(false);
		((ListView) s.findViewById(R.id.lvSummary)).invalidateViews();
		idle();
		// 2 lb/ft and 100 lb / 2.204; 10 ft and 6 ft / 3.28; 263.19 lb / 2.204
		assertEquals("0.907441", ((TextView) s.findViewById(R.id.tvSummaryTotalWeight)).getText().toString());
		assertEquals("45.37205", ((TextView) s.findViewById(R.id.tvSummaryInitialCable)).getText().toString());
		View row = ((ListView) s.findViewById(R.id.lvSummary)).getChildAt(0);
		// Row values show one decimal: 10 / 3.28 = 3.048 shows as 3.0, 6 / 3.28 = 1.829 as 1.8,
		// and 119.415 as 119.4, while the header totals keep full float digits.
		assertEquals("3.0", ((TextView) row.findViewById(R.id.summary2)).getText().toString());
		assertEquals("1.8", ((TextView) row.findViewById(R.id.summary4)).getText().toString());
		assertEquals("119.4", ((TextView) row.findViewById(R.id.summary5)).getText().toString());
		// the pulling keeps feet and pounds
		assertEquals(2f, AppsConstant.pulling.totalWeightPerFoot, 0);
		assertEquals(100f, AppsConstant.pulling.initialCableTension, 0);
		assertEquals(10f, leg.length, 0);
		assertEquals(6f, leg.vertical_rise, 0);
		assertEquals(force, leg.force, 0);
	}

	/**
	 * The Facebook and Twitter icons stay hidden until their packages are installed. A screen
	 * opened after installing shows both, and each tap shares the pulling's PNG, named after its
	 * title, to that app's package.
	 */
	@Test
	public void shareIconsFollowTheInstalledAppsAndShareAPng() {
		AppsConstant.pulling.title = "Run A";
		SummaryActivity s = summary(false);
		assertEquals(View.GONE, s.findViewById(R.id.ivfacebook).getVisibility());
		assertEquals(View.GONE, s.findViewById(R.id.ivtwitter).getVisibility());

		for (String app : new String[] { "com.facebook.katana", "com.twitter.android" }) {
			PackageInfo p = new PackageInfo();
			p.packageName = app;
			shadowOf(s.getPackageManager()).installPackage(p);
		}
		s = summary(false);
		// Advances the main looper five seconds so delayed work posted by the new screen has run
		// before the icons are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		for (int id : new int[] { R.id.ivfacebook, R.id.ivtwitter }) {
			assertEquals(View.VISIBLE, s.findViewById(id).getVisibility());
			s.findViewById(id).performClick();
			Intent share = shared(s);
			assertEquals(id == R.id.ivfacebook ? "com.facebook.katana" : "com.twitter.android", share.getPackage());
			Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals("content://com.renritec.pullingcalculator.provider/renritec/Run%20A.png", uri.toString());
			// The PNG must exist with content, not just be named in the URI.
			assertTrue(new File(s.getFilesDir(), "Renritec/Run A.png").length() > 0);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens PullingList, lets its load finish, and returns the list view; the activity goes out
	 * through the one-slot array because callers need both it and the list.
	 */
	static ListView savedList(Activity[] out) {
		out[0] = Robolectric.buildActivity(PullingList.class).setup().get();
		idle();
		return (ListView) out[0].findViewById(R.id.lvPulluings);
	}

	/**
	 * Sends one touch event at x and half the first row's height, so every gesture lands on row 0;
	 * downTime and eventTime are both 0.
	 */
	static void touch(ListView lv, int action, float x) {
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, lv.getChildAt(0).getHeight() / 2f, 0));
	}

	// swipes the first row open, then taps its menu at x
	static void swipeAndTap(ListView lv, float x) {
		// Press 5 px from the right edge, drag in two moves to 5 px from the left, then lift,
		// which opens the first row's menu.
		touch(lv, MotionEvent.ACTION_DOWN, lv.getWidth() - 5);
		touch(lv, MotionEvent.ACTION_MOVE, lv.getWidth() - 45);
		touch(lv, MotionEvent.ACTION_MOVE, 5);
		touch(lv, MotionEvent.ACTION_UP, 5);
		// A second press and release at x taps the opened menu; idle then runs whatever the tap
		// posted.
		touch(lv, MotionEvent.ACTION_DOWN, x);
		touch(lv, MotionEvent.ACTION_UP, x);
		idle();
	}

	/**
	 * The jammed flag and leg two's length, rise, angle and force must survive a save and a reopen
	 * from the list.
	 */
	@Test
	public void aSavedPullingIsListedAndReopensWithTheSameLegs() {
		AppsConstant.pulling.isJammed = true;
		save(summary(true), "Run A");
		Legs leg = AppsConstant.pulling.vecLegs.get(1);
		Activity[] list = new Activity[1];
		ListView lv = savedList(list);
		assertEquals(1, lv.getCount());
		assertEquals("Run A", ((TextView) lv.getChildAt(0).findViewById(R.id.title)).getText().toString());

		// Nulling the pulling proves the item click loads it again from the database rather than
		// reusing the object.
		AppsConstant.pulling = null;
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		idle();
		Intent i = shadowOf(list[0]).getNextStartedActivity();
		assertEquals(SummaryActivity.class.getName(), i.getComponent().getClassName());
		// With true as the default, this passes only if the extra is present and false.
		assertFalse(i.getBooleanExtra("isSummary", true));
		assertEquals(2, AppsConstant.pulling.vecLegs.size());
		assertTrue(AppsConstant.pulling.isJammed);
		Legs back = AppsConstant.pulling.vecLegs.get(1);
		assertEquals(leg.length, back.length, 0);
		assertEquals(leg.vertical_rise, back.vertical_rise, 0);
		assertEquals(leg.angle, back.angle, 0);
		assertEquals(leg.force, back.force, 0);
	}

	/**
	 * Two pullings are saved, then Run A's delete is swiped while async tasks are held, so the
	 * list reload has not run when row 1, Run B, is tapped.
	 */
	@Test
	public void aRowTappedWhileTheListReloadsOpensThePullingItShows() {
		save(summary(true), "Run A");
		// A new pid makes the second save add a second row rather than overwrite Run A.
		AppsConstant.pulling.pid = "B";
		save(summary(true), "Run B");
		Activity[] list = new Activity[1];
		ListView lv = savedList(list);
		assertEquals(2, lv.getCount());
		// the reload after deleting Run A has not ended when Run B's row is tapped
		List<Runnable> held = new ArrayList<>();
		// From here each AsyncTask is queued instead of run, until held is drained.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		// Mid-width falls in the middle third of the menu, which is delete.
		swipeAndTap(lv, lv.getWidth() / 2f);
		lv.performItemClick(lv.getChildAt(1), 1, 0);
		// The held reload runs only after the tap; afterwards one row must remain, and Run B, not
		// Run A, must have been opened.
		held.forEach(Runnable::run);
		idle();
		assertEquals(1, lv.getCount());
		assertEquals("Run B", AppsConstant.pulling.title);
		assertEquals(SummaryActivity.class.getName(),
				shadowOf(list[0]).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void swipeEditReopensAManualPullingOnTheFrictionScreenAndSwipeDeleteRemovesIt() {
		save(summary(true), "Run A");
		Activity[] list = new Activity[1];
		ListView lv = savedList(list);
		// the menu holds delete then edit, a third of the width each, at the right
		swipeAndTap(lv, lv.getWidth() - 5);
		// Edit on a manual pulling goes straight to FrictionCalculation in edit mode with the
		// saved pulling loaded.
		assertEquals(FrictionCalculation.class.getName(),
				shadowOf(list[0]).getNextStartedActivity().getComponent().getClassName());
		assertTrue(AppsConstant.isEdit);
		assertEquals("Run A", AppsConstant.pulling.title);

		swipeAndTap(lv, lv.getWidth() / 2f);
		// Delete removes both the list row and the database row.
		assertEquals(0, lv.getCount());
		assertTrue(db.getPullingList().isEmpty());
	}
}
