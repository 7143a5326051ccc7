/*
 * Drives the cable tray screens end to end under Robolectric: menu, tray calculator, friction
 * screen, leg force screens, feeders page, summary and saved list. The tests check what each
 * screen shows and what lands in the shared AppsConstant.pulling and in the database. Every test
 * starts from the @Before reset, which clears the static state, makes background tasks run inline
 * and opens a fresh database. The helpers click, type or select and then idle the main looper, so
 * posted work has finished before anything is asserted. Moving between screens goes through next,
 * which takes the intent the previous activity started and builds that activity from it, so the
 * steps must run in the order a user would take them.
 */
package com.renritec.pullingcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.view.MotionEvent.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.databaseaccess.DatabaseHelper;
import com.renritec.engine.CalculationEngine;
import com.renritec.engine.DBEngine;
import com.renritec.objects.AppsConstant;
import com.renritec.objects.Legs;
import com.renritec.objects.Pulling;
import com.renritec.objects.cable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CableTrayTest {

    /**
     * The statics in AppsConstant and the CalculationEngine singleton outlive a single test, so
     * each is put back here; otherwise a pulling or listener left behind by one test would feed
     * the next.
     */
    @Before
    public void reset() throws Exception {
        AppsConstant.trackUnit = "lbs";
        AppsConstant.pulling = null;
        AppsConstant.isEdit = false;
        AppsConstant.checkweight = false;
        AppsConstant.onLoad = true;
        CalculationEngine.getInstance().setListener(null);
        // Runs AsyncTask work at once on the calling thread, so database loads have finished
        // before the next assertion; traySavedListTakesATapWhileTheReloadAfterADeleteRuns
        // overrides this again to hold its queries back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // FileProvider caches its roots, and each test has its own files folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it is opened by reflection and read with a null
        // instance; clearing it lets the email test build its content URI for the current test's
        // files folder.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The database is created from a throwaway activity's context and then opened, before any
        // test reads from DBEngine.
        new DatabaseHelper(Robolectric.buildActivity(Activity.class).get()).createDataBase();
        DatabaseHelper.openDataBase();
    }

    /**
     * Runs every task queued on the main looper; each helper calls it after acting so that posted
     * UI updates and listener work are done before a value is read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity `from` started, checked to be `cls` and brought up with its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // taken only once; if nothing was started it returns null and getComponent fails the test.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible, so its views exist
        // and are laid out before the test touches them.
        T a = Robolectric.buildActivity(cls, i).setup().get();
        idle();
        return a;
    }

    /**
     * performClick runs the click listener synchronously; idle then drains anything that listener
     * posted.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * setText fires any text watchers at once; idle flushes the work they post.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
        idle();
    }

    /** The view `id` inside an activity or a row. */
    private static <V extends View> V find(Object in, int id) {
        // An Activity is searched from its window's decor view; anything else is cast to View and
        // searched inside, so passing neither kind throws ClassCastException.
        return (in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in).findViewById(id);
    }

    private static String text(Object in, int id) {
        return ((TextView) find(in, id)).getText().toString();
    }

    /**
     * idle lets the spinner's selection callback run before the caller checks its effect.
     */
    private static void select(Object in, int id, int pos) {
        ((Spinner) find(in, id)).setSelection(pos);
        idle();
    }

    /** A finger on a spinner: the touch, then the pick. */
    private static void touchSelect(Object in, int id, int pos) {
        // A down and then a cancel at (1, 1) give the spinner a touch like a finger's before pos
        // is selected; ending with a cancel rather than an up keeps the gesture from counting as a
        // click.
        for (int action : new int[] { ACTION_DOWN, ACTION_CANCEL })
            find(in, id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        select(in, id, pos);
    }

    /** Opens row `row`'s size drop-down and taps `size`. */
    private static void pick(CableTrayCalculatorActivity calc, int row, String size) {
        // Clicking the row's size view opens calc.dropdown, a popup whose lvDropDown list holds
        // the sizes on offer.
        calc.lvCables.getChildAt(row).findViewById(R.id.spnTrayCables).performClick();
        ListView sizes = calc.dropdown.getContentView().findViewById(R.id.lvDropDown);
        // There is no upper bound: if size is not listed, getView is asked for a position past the
        // adapter's end and throws, which fails the test.
        for (int i = 0; ; i++) {
            // Each entry is built afresh from the adapter rather than read from the list's
            // children, so entries need not be on screen; clicking the built text view runs its
            // own click listener.
            View v = sizes.getAdapter().getView(i, null, sizes);
            if (text(v, R.id.tvDropDown).equals(size)) {
                v.findViewById(R.id.tvDropDown).performClick();
                break;
            }
        }
        idle();
    }

    /** Asserts row `row`'s size, type and count as the screen shows them. */
    private static void row(CableTrayCalculatorActivity calc, int row, String size, String type, String count) {
        // getChildAt counts on-screen children, so row is a position among the visible rows; the
        // h640dp qualifier on one test keeps both of its rows visible.
        View r = calc.lvCables.getChildAt(row);
        assertEquals(size, text(r, R.id.spnTrayCables));
        shows(r, R.id.llCableTrayspinnerTypeOf, type);
        shows(r, R.id.spinnerCableTrayNoOfUse, count);
    }

    /** Asserts spinner `id` of row view `r` shows `value`, with the room to show it. */
    private static void shows(View r, int id, String value) {
        // The spinner's selected view is read as a TextView; the width check fails a spinner too
        // narrow for its value even when the text is right, e.g. a 100 px view with 10 px padding
        // on each side leaves 80 px, so a value measuring 85 px fails.
        TextView shown = (TextView) ((Spinner) find(r, id)).getSelectedView();
        assertEquals(value, shown.getText().toString());
        assertTrue(shown.getWidth() - shown.getTotalPaddingLeft() - shown.getTotalPaddingRight()
                >= shown.getPaint().measureText(value));
    }

    /** Asserts the shown force and its colour. */
    private static void force(Activity leg, double expected, int colour) {
        TextView f = leg.findViewById(R.id.tvCalculatedForce);
        // The shown text is parsed and compared within 0.006 to allow for rounding, so an expected
        // 12.345 shown as "12.35" passes; the colour must match exactly.
        assertEquals(expected, Double.parseDouble(f.getText().toString()), 0.006);
        assertEquals(colour, f.getCurrentTextColor());
    }

    /** Swipes list row `row` open and taps its menu item `index`. */
    private static void swipe(ListView list, int row, int index) {
        ViewGroup r = (ViewGroup) list.getChildAt(row);
        // The gesture starts 5 px from the list's right edge at the row's vertical middle, moves
        // 40 px left, then to x = 5 and lifts, dragging the row open.
        float y = r.getTop() + r.getHeight() / 2f, x = list.getWidth() - 5;
        for (float[] e : new float[][] { { ACTION_DOWN, x }, { ACTION_MOVE, x - 40 }, { ACTION_MOVE, 5 }, { ACTION_UP, 5 } })
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, (int) e[0], e[1], y, 0));
        // After idle, the row's second child is taken as the revealed menu and its child at index
        // is clicked, e.g. index 0 or 1 in the tests below.
        idle();
        ((ViewGroup) r.getChildAt(1)).getChildAt(index).performClick();
        idle();
    }

    /** Summary -> feeders page -> summary in summary mode. */
    private static Activity toSummary(Activity leg) {
        // Goes from a leg screen through the feeders page to the summary; the final check fails if
        // the summary opened with its llBottom bar not visible.
        click(leg, R.id.tvSummary);
        Activity feeders = next(leg, CableTrayFeederActivity.class);
        click(feeders, R.id.tv_feeder_Next);
        Activity summary = next(feeders, CableTraySummaryActivity.class);
        assertEquals(View.VISIBLE, summary.findViewById(R.id.llBottom).getVisibility());
        return summary;
    }

    @Test
    public void newTrayCalculationIsWorkedOutSavedReopenedEmailedAndUpdated() throws Exception {
        // The menu activity is kept for the whole test; after the save returns to the menu, its
        // saved-list button is clicked on this same instance.
        Activity menu = Robolectric.buildActivity(CableTrayMenu.class).setup().get();
        click(menu, R.id.tvNewCableTray);
        CableTrayCalculatorActivity calc = next(menu, CableTrayCalculatorActivity.class);

        // Switching the row to Al lists the tray_cable sizes not in use
        View row = calc.lvCables.getChildAt(0);
        // Position 1 of the type spinner switches row 0 to Al, which the test reads back from the
        // shared pulling.
        touchSelect(row, R.id.llCableTrayspinnerTypeOf, 1);
        assertEquals("Al", AppsConstant.pulling.vecCables.get(0).cable_type);
        row.findViewById(R.id.spnTrayCables).performClick();
        ListView sizes = calc.dropdown.getContentView().findViewById(R.id.lvDropDown);
        // Expected entries: the Al catalogue size less one, the size the row already holds, with 6
        // AWG listed first.
        assertEquals(DBEngine.getDBInstance().getAlCableList().size() - 1, sizes.getAdapter().getCount());
        assertEquals("6 AWG", text(sizes.getAdapter().getView(0, null, sizes), R.id.tvDropDown));
        calc.dropdown.dismiss();
        // Count position 1 stands for two cables, so the expected weight and sheave load below are
        // twice those of one 8 AWG Al cable.
        select(row, R.id.spinnerCableTrayNoOfUse, 1);

        cable al8 = DBEngine.getDBInstance().getAlCableList().get("8 AWG");
        float w = 2 * al8.weightPerFoot, sheave = 2 * al8.sheave_lb;
        // The total weight is expected with three decimals, formatted as String.format does in the
        // default locale.
        assertEquals(String.format("%.3f", w), text(calc, R.id.tvTotalCalcilatedWeight));
        type(calc, R.id.edtCableTrayEnterInitialTension, "50");
        // The max load of 2 decides the force colour on the leg screens: forces above it are
        // expected in red.
        type(calc, R.id.edtCableTrayMaxLoad, "2");
        click(calc, R.id.tvNext);

        // Leg 1: 100 ft with a 90 degree bend over 10 ft, horizontal, up (over the 2 lb max
        // load: red), down
        Activity leg = next(calc, CableTrayForceCalculation.class);
        type(leg, R.id.tvLength, "100");
        type(leg, R.id.tvBendAngle, "90");
        type(leg, R.id.tvBendLength, "10");
        // Flat leg: 0.15 friction on 100 ft plus 0.15 friction on the 10 ft bend, plus the sheave
        // load of the two cables.
        force(leg, w * 100 * 0.15 + w * 10 * 0.15 + sheave, Color.BLACK);
        select(leg, R.id.llHorizontalSpinner, 1);
        assertEquals("up", AppsConstant.pulling.vecLegs.get(0).checkAngle);
        // In "up" the bend's 10 ft adds its full weight w × 10 instead of w × 10 × 0.15, which
        // puts the force over the 2 lb max load, so it shows in red.
        force(leg, w * 100 * 0.15 + w * 10 + sheave, Color.RED);
        select(leg, R.id.llHorizontalSpinner, 2);
        // Position 2, "down", takes w × 10 off instead, and the force is expected in black again.
        force(leg, w * 100 * 0.15 - w * 10 + sheave, Color.BLACK);

        // Add leg 2 (400 ft), add leg 3, delete it (back to leg 2), previous to leg 1
        click(leg, R.id.tvNext);
        leg = next(leg, CableTrayForceCalculation.class);
        assertEquals("Leg 2", text(leg, R.id.legNumber));
        type(leg, R.id.tvLength, "400");
        // Leg 2 has no bend and no sheave term, so its force is only 0.15 friction on 400 ft, and
        // it is over the max load.
        force(leg, w * 400 * 0.15, Color.RED);
        click(leg, R.id.tvNext);
        leg = next(leg, CableTrayForceCalculation.class);
        assertEquals(3, AppsConstant.pulling.vecLegs.size());
        // Deleting leg 3 reopens a leg screen, expected to be leg 2 with two legs left.
        click(leg, R.id.tvDelete);
        leg = next(leg, CableTrayForceCalculation.class);
        assertEquals(2, AppsConstant.pulling.vecLegs.size());
        assertEquals("Leg 2", text(leg, R.id.legNumber));
        click(leg, R.id.tvPrevious);
        leg = next(leg, CableTrayForceCalculation.class);
        // Leg 1 comes back with "down" still selected and with its length shown as the hint
        // "100.0" rather than as text.
        assertEquals(2, ((Spinner) leg.findViewById(R.id.llHorizontalSpinner)).getSelectedItemPosition());
        assertEquals("100.0", ((EditText) leg.findViewById(R.id.tvLength)).getHint().toString());

        // Feeders page: leg 2 is over the max load and takes one feeder
        click(leg, R.id.tvSummary);
        Activity feeders = next(leg, CableTrayFeederActivity.class);
        ListView lv = feeders.findViewById(R.id.lvfeeder);
        // One feeders row per leg; leg 1 is expected to take no feeder and leg 2 one.
        assertEquals(2, lv.getChildCount());
        assertEquals("0", text(lv.getChildAt(0), R.id.edtnumberOffeeder));
        assertEquals("1", text(lv.getChildAt(1), R.id.edtnumberOffeeder));
        List<Legs> legs = AppsConstant.pulling.vecLegs;
        // Leg 2's row shows, without feeders, the sum of both legs' forces to one decimal, the
        // force reached at the end of leg 2.
        assertEquals(String.format("%.1f", legs.get(0).force + legs.get(1).force),
                text(lv.getChildAt(1), R.id.withoutfeeder));
        click(feeders, R.id.tv_feeder_Next);
        Activity summary = next(feeders, CableTraySummaryActivity.class);

        // Save with a title
        click(summary, R.id.tvSave);
        // The title goes into the dialog's EditText, the neutral button saves, and the app is
        // expected to return to the menu.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Tray A");
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        next(summary, CableTrayMenu.class);

        // The saved list shows it; opening it shows its summary
        click(menu, R.id.tvSavedCableTray);
        CableTrayPullingList list = next(menu, CableTrayPullingList.class);
        ListView saved = list.findViewById(R.id.lvPulluings);
        assertEquals(1, saved.getAdapter().getCount());
        assertEquals("Tray A", text(saved.getChildAt(0), R.id.title));
        // performItemClick on position 0 runs the list's item click listener, which opens that
        // pulling's summary.
        saved.performItemClick(saved.getChildAt(0), 0, 0);
        idle();
        summary = next(list, CableTraySummaryActivity.class);
        // tvSummaryCoef is expected to show the max load of 2 typed at the start.
        assertEquals("2", text(summary, R.id.tvSummaryCoef));
        assertEquals("cabletray", AppsConstant.pulling.type);
        assertEquals(2, AppsConstant.pulling.vecLegs.size());
        // The reloaded pulling keeps leg 1's last direction, "down".
        assertEquals("down", AppsConstant.pulling.vecLegs.get(0).checkAngle);

        // The CSV email
        click(summary, R.id.ivEmail);
        Intent chooser = shadowOf(summary).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://"));
        List<String> csv = Files.readAllLines(new File(summary.getFilesDir(), "Renritec/Tray A.csv").toPath());
        assertTrue(csv.get(0).startsWith("Total_weight_per_foot(lbs)"));
        // Only the header's first column and a fragment of the first data line are checked, the
        // fragment including leg 1's typed length 100.0 and bend angle 90.0.
        assertTrue(csv.get(1).contains(",2,1,100.0,90.0"));

        // Edit and update: leg 1 becomes 200 ft, the same row is updated
        click(summary, R.id.ivEdit);
        calc = next(summary, CableTrayCalculatorActivity.class);
        // Editing reopens the calculator with the saved max load already filled in.
        assertEquals("2", text(calc, R.id.edtCableTrayMaxLoad));
        click(calc, R.id.tvNext);
        leg = next(calc, CableTrayForceCalculation.class);
        type(leg, R.id.tvLength, "200");
        summary = toSummary(leg);
        click(summary, R.id.tvSave);
        next(summary, CableTrayMenu.class);
        // Saving again updates the existing record: the database still holds one tray pulling,
        // found by the pid now in AppsConstant.pulling, with leg 1 at 200 ft.
        assertEquals(1, DBEngine.getDBInstance().getCableTrayPullingList().size());
        Pulling stored = DBEngine.getDBInstance().getCableTrayPulling(AppsConstant.pulling.pid);
        assertEquals(200f, stored.vecLegs.get(0).length, 0);
        assertEquals("cabletray", stored.type);
    }

    @Test
    @Config(qualifiers = "h640dp") // a phone's height: both rows show
    public void traySizesPickedFromTheDropDownStayAndRemovingARowKeepsTheRowsBelow() {
        // A fresh Pulling is set before the calculator is built, because built without one it
        // hands over to the menu, as trayScreensOpenedWithoutAPullingHandOverToTheMenu shows.
        AppsConstant.pulling = new Pulling();
        CableTrayCalculatorActivity calc = Robolectric.buildActivity(CableTrayCalculatorActivity.class).setup().get();
        idle();
        pick(calc, 0, "12 AWG");
        // Count position 3 is expected to show "4" and position 2 to show "3", so positions count
        // from one cable.
        touchSelect(calc.lvCables.getChildAt(0), R.id.spinnerCableTrayNoOfUse, 3);
        click(calc, R.id.ivAddCable);
        touchSelect(calc.lvCables.getChildAt(1), R.id.llCableTrayspinnerTypeOf, 1);
        pick(calc, 1, "500 kcmil");
        touchSelect(calc.lvCables.getChildAt(1), R.id.spinnerCableTrayNoOfUse, 2);
        row(calc, 0, "12 AWG", "Cu", "4");
        row(calc, 1, "500 kcmil", "Al", "3");
        float cu = DBEngine.getDBInstance().getCableList().get("12 AWG").weightPerFoot;
        float al = DBEngine.getDBInstance().getAlCableList().get("500 kcmil").weightPerFoot;
        // Expected total: 4 × the 12 AWG Cu weight per foot plus 3 × the 500 kcmil Al weight per
        // foot, with three decimals.
        assertEquals(String.format("%.3f", 4 * cu + 3 * al), text(calc, R.id.tvTotalCalcilatedWeight));

        // Removing row 0 must not disturb the row below it: the Al row moves up with its size,
        // type and count, and the total drops to 3 × al.
        calc.lvCables.getChildAt(0).findViewById(R.id.ivCableTrayRemoveCable).performClick();
        idle();
        assertEquals(1, calc.lvCables.getChildCount());
        row(calc, 0, "500 kcmil", "Al", "3");
        assertEquals(String.format("%.3f", 3 * al), text(calc, R.id.tvTotalCalcilatedWeight));
    }

    @Test
    public void savedTrayIsSwipeEditedFromItsSummaryAsATrayPullingAndSwipeDeleted() {
        // A two-leg tray pulling with one 8 AWG Al cable and 50 ft legs is saved directly through
        // DBEngine, marked jammed, and read back to check that the flag was stored.
        Pulling p = AppsConstant.pulling = new Pulling();
        p.vecCables.add(DBEngine.getDBInstance().getAlCableList().get("8 AWG"));
        p.vecLegs.add(new Legs());
        p.vecLegs.add(new Legs());
        p.vecLegs.get(0).length = p.vecLegs.get(1).length = 50;
        p.title = "Tray B";
        p.type = "cabletray";
        p.isJammed = true;
        DBEngine.getDBInstance().addPullingToDB();
        assertTrue(DBEngine.getDBInstance().getCableTrayPulling(p.pid).isJammed);

        // Saved list: swipe edit opens the calculator; on to the summary
        CableTrayPullingList list = Robolectric.buildActivity(CableTrayPullingList.class).setup().get();
        idle();
        // Menu item 1 of row 0 is edit; the test expects it to set isEdit and open the calculator.
        swipe(list.findViewById(R.id.lvPulluings), 0, 1);
        CableTrayCalculatorActivity calc = next(list, CableTrayCalculatorActivity.class);
        assertTrue(AppsConstant.isEdit);
        click(calc, R.id.tvNext);
        Activity summary = toSummary(next(calc, CableTrayForceCalculation.class));

        // Summary swipe delete shows the tray summary again, one leg less
        swipe(summary.findViewById(R.id.lvSummary), 1, 1);
        assertEquals(1, AppsConstant.pulling.vecLegs.size());
        assertTrue(summary.isFinishing());
        summary = next(summary, CableTraySummaryActivity.class);

        // Summary swipe edit opens the tray leg screen; the update stays a tray pulling
        swipe(summary.findViewById(R.id.lvSummary), 0, 0);
        Activity leg = next(summary, CableTrayForceCalculation.class);
        type(leg, R.id.tvLength, "75");
        summary = toSummary(leg);
        click(summary, R.id.tvSave);
        // The update keeps the type "cabletray", the new length of 75 and the single remaining
        // leg.
        Pulling stored = DBEngine.getDBInstance().getCableTrayPulling(p.pid);
        assertEquals("cabletray", stored.type);
        assertEquals(75f, stored.vecLegs.get(0).length, 0);
        assertEquals(1, stored.vecLegs.size());

        // Saved list: swipe delete removes it
        list = Robolectric.buildActivity(CableTrayPullingList.class).setup().get();
        idle();
        // In the saved list, menu item 0 deletes the pulling from both the adapter and the
        // database.
        swipe(list.findViewById(R.id.lvPulluings), 0, 0);
        assertEquals(0, ((ListView) list.findViewById(R.id.lvPulluings)).getAdapter().getCount());
        assertEquals(0, DBEngine.getDBInstance().getCableTrayPullingList().size());
    }

    @Test
    public void trayFrictionScreenChainsItsSpinnersAndHandsTheMaxLoadToTheLegs() {
        AppsConstant.pulling = new Pulling();
        CableTrayFrictionCalculation f = Robolectric.buildActivity(CableTrayFrictionCalculation.class).setup().get();
        idle();
        // Steel is chosen by its index in the database's duct list, and the insulation spinner is
        // then expected on PVC/Nylon (THHN).
        select(f, R.id.spnDuctMaterial, DBEngine.getDBInstance().getDuctList().indexOf("Steel"));
        assertEquals("Steel", AppsConstant.pulling.ductMaterial);
        assertEquals("PVC/Nylon (THHN)", ((Spinner) f.findViewById(R.id.spnCableInsulation)).getSelectedItem());
        // Coefficient position 0 gives 0.15, the value the first test's expected forces use.
        select(f, R.id.spncoeficientFriction, 0);
        assertEquals(0.15f, AppsConstant.pulling.coefficient_friction, 0);
        type(f, R.id.edtCableTrayMaxLoad, "");
        click(f, R.id.tvNext);
        // An empty max load is sent as ICheckLoad 0, read as an int here.
        assertEquals(0, shadowOf(f).getNextStartedActivity().getIntExtra("ICheckLoad", -1));
        type(f, R.id.edtCableTrayMaxLoad, "900");
        click(f, R.id.tvNext);
        // Next has also added the first leg; the typed 900 is sent as ICheckLoad 900.
        assertEquals(1, AppsConstant.pulling.vecLegs.size());
        assertEquals(900, shadowOf(f).getNextStartedActivity().getIntExtra("ICheckLoad", 0));
    }

    @Test
    public void trayScreensOpenedWithoutAPullingHandOverToTheMenu() {
        // Each screen is built with pulling still null from the reset; the calculator and the
        // feeders page start CableTrayMenu, while the friction screen starts PullingMenu.
        next(Robolectric.buildActivity(CableTrayCalculatorActivity.class).setup().get(), CableTrayMenu.class);
        next(Robolectric.buildActivity(CableTrayFeederActivity.class).setup().get(), CableTrayMenu.class);
        next(Robolectric.buildActivity(CableTrayFrictionCalculation.class).setup().get(), PullingMenu.class);
    }

    @Test
    @Config(qualifiers = "de")
    public void trayCalculatorNextTakesARestoredWeightInAGermanLocaleAndADecimalMaxLoad() {
        cable al8 = DBEngine.getDBInstance().getAlCableList().get("8 AWG");
        AppsConstant.pulling = new Pulling();
        AppsConstant.pulling.vecCables.add(al8);
        AppsConstant.pulling.totalWeightPerFoot = al8.weightPerFoot;
        // checkweight is set with totalWeightPerFoot already filled in, so the weight comes from
        // the restored pulling rather than from a typed one.
        AppsConstant.checkweight = true;
        CableTrayCalculatorActivity calc = Robolectric.buildActivity(CableTrayCalculatorActivity.class).setup().get();
        idle();
        type(calc, R.id.edtCableTrayMaxLoad, "12.5");
        click(calc, R.id.tvNext);
        Intent leg = shadowOf(calc).getNextStartedActivity();
        // The 0.0005 tolerance allows for a weight that was shown with three decimals and read
        // back; ICheckLoad is read here as a float, 12.5.
        assertEquals(al8.weightPerFoot, leg.getFloatExtra("EditTotalWeight", 0), 0.0005);
        assertEquals(12.5f, leg.getFloatExtra("ICheckLoad", 0), 0);
    }

    @Test
    public void trayRowKeepsItsCableWhenEverySizeOfTheNewTypeIsInUse() {
        // Row 0 is Cu 12 AWG and every Al size already has a row, so switching row 0 to Al finds
        // no free size.
        Pulling p = AppsConstant.pulling = new Pulling();
        p.vecCables.add(DBEngine.getDBInstance().getCableList().get("12 AWG"));
        p.vecCables.addAll(DBEngine.getDBInstance().getAlCableList().values());
        int rows = p.vecCables.size();
        CableTrayCalculatorActivity calc = Robolectric.buildActivity(CableTrayCalculatorActivity.class).setup().get();
        idle();
        touchSelect(calc.lvCables.getChildAt(0), R.id.llCableTrayspinnerTypeOf, 1);
        // The row count stays the same, and row 0 keeps both its size and its Cu type.
        assertEquals(rows, p.vecCables.size());
        assertEquals("12 AWG", p.vecCables.get(0).wire_size);
        assertEquals("Cu", p.vecCables.get(0).cable_type);
    }

    @Test
    public void trayWarningClosedWithBackIsShownAgain() {
        AppsConstant.pulling = new Pulling();
        AppsConstant.pulling.conduitInternalDiameter = 0.01f; // every cable too large to fit
        CableTrayCalculatorActivity calc = Robolectric.buildActivity(CableTrayCalculatorActivity.class).setup().get();
        idle();
        // The warning shown when the screen is built is closed with Back; typing a tension then
        // recalculates, and a new dialog must be showing, not the closed one.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        first.onBackPressed();
        idle();
        type(calc, R.id.edtCableTrayEnterInitialTension, "5");
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != first && again.isShowing());
    }

    @Test
    public void traySavedListTakesATapWhileTheReloadAfterADeleteRuns() {
        for (String pid : new String[] { "1", "2" }) {
            AppsConstant.pulling = new Pulling();
            // Two tray pullings are saved, each using its pid as its title, so the saved list
            // starts with two rows.
            AppsConstant.pulling.pid = AppsConstant.pulling.title = pid;
            AppsConstant.pulling.type = "cabletray";
            DBEngine.getDBInstance().addPullingToDB();
        }
        CableTrayPullingList list = Robolectric.buildActivity(CableTrayPullingList.class).setup().get();
        idle();
        ListView lv = list.findViewById(R.id.lvPulluings);
        List<Runnable> queries = new ArrayList<>();
        // From here on AsyncTask work is collected in queries instead of running, so the reload
        // that follows the swipe delete is still pending when row 1 is tapped.
        ShadowPausedAsyncTask.overrideExecutor(queries::add);
        swipe(lv, 0, 0);
        lv.performItemClick(lv.getChildAt(1), 1, 0); // a tap before the query ends
        // Running the held reload after the tap must leave the adapter with one row.
        queries.get(0).run();
        idle();
        assertEquals(1, lv.getAdapter().getCount());
    }

    @Test
    public void trayFeedersAndKgsSummaryShowTheSameValuesHoweverOftenTheyAreDrawn() throws Exception {
        AppsConstant.trackUnit = "Kgs";
        Pulling p = AppsConstant.pulling = new Pulling();
        p.title = "Tray F";
        // ctml 300 is the max load per feeder used on the feeders page, in pounds even though the
        // unit is Kgs.
        p.ctml = 300;
        for (float force : new float[] { 661.2f, 220.4f }) {
            Legs l = new Legs();
            l.length = 10;
            l.force = force;
            p.vecLegs.add(l);
        }
        // Feeders page drawn twice: 661.2 takes two feeders (261.2 left), 220.4 none
        Activity feeders = Robolectric.buildActivity(CableTrayFeederActivity.class).setup().get();
        idle();
        ListView lv = feeders.findViewById(R.id.lvfeeder);
        // invalidateViews redraws every row; the values must not change on the second draw, e.g.
        // leg 1's feeder count stays 2.
        lv.invalidateViews();
        idle();
        // Without feeders: 661.2 + 220.4 = 881.6; with them: 261.2 + 220.4 = 481.6.
        assertEquals("881.6", text(lv.getChildAt(1), R.id.withoutfeeder));
        assertEquals("481.6", text(lv.getChildAt(1), R.id.withfeeder));
        assertEquals(2, p.vecLegs.get(0).No_Of_Feeder);

        // Summary opened twice, its rows drawn twice: shown in Kgs once, stored values kept
        click(feeders, R.id.tv_feeder_Next);
        next(feeders, CableTraySummaryActivity.class);
        // A second summary is built directly with isSummary false, and its rows are drawn twice as
        // well.
        Activity summary = Robolectric.buildActivity(CableTraySummaryActivity.class,
                new Intent().putExtra("isSummary", false)).setup().get();
        idle();
        lv = summary.findViewById(R.id.lvSummary);
        lv.invalidateViews();
        idle();
        // The max load of 300 lb is shown in kg as 136, and the running force at leg 2, 881.6 lb,
        // as 881.6 / 2.204 = 400.0.
        assertEquals("136", text(summary, R.id.tvSummaryCoef));
        assertEquals("10.0", text(lv.getChildAt(1), R.id.summary2));
        assertEquals("400.0", text(lv.getChildAt(1), R.id.summary5));
        // The stored values stay in pounds after all this drawing.
        assertEquals(300, p.ctml);
        assertEquals(220.4f, p.vecLegs.get(1).force, 0);
        click(summary, R.id.ivEmail);
        // Three CSV lines are expected: the header plus one line per leg.
        assertEquals(3, Files.readAllLines(new File(summary.getFilesDir(), "Renritec/Tray F.csv").toPath()).size());
    }
}
