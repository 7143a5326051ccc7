/*
 * Drives the conduit calculator screens under Robolectric: cable weight and fill, friction, and
 * leg force. The tests check shown text, colours, warning dialogs and the shared
 * AppsConstant.pulling, in both lbs and Kgs. The @Before reset clears the statics and creates a
 * fresh database for each test. The helpers follow the tray test's pattern, but next builds
 * without idling, enter follows the text with an Enter key, and dialog reads and dismisses the
 * latest warning.
 */
package com.renritec.pullingcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.databaseaccess.DatabaseHelper;
import com.renritec.engine.CalculationEngine;
import com.renritec.objects.AppsConstant;
import com.renritec.objects.Legs;
import com.renritec.objects.Pulling;

import com.triggertrap.seekarc.SeekArc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ConduitCalculatorTest {

	@Before
	public void reset() throws Exception {
		AppsConstant.pulling = null;
		AppsConstant.isEdit = false;
		AppsConstant.trackUnit = "lbs";
		// The static DatabaseHelper._database is dropped, so each test's helper starts without the
		// previous test's connection.
		DatabaseHelper._database = null;
		CalculationEngine.getInstance().setListener(null);
		new DatabaseHelper(Robolectric.buildActivity(Activity.class).get()).createDataBase();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T next(Activity from, Class<T> c) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// Unlike the tray test's next, this one does not idle afterwards; callers idle when they
		// need posted work done.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void enter(EditText e, String s) {
		// Sets the text and then sends an Enter key down, as a user finishing the field would;
		// idle then runs any posted work.
		e.setText(s);
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
	}

	static void count(ListView lv, int row, int index) {
		((Spinner) lv.getChildAt(row - lv.getFirstVisiblePosition()).findViewById(R.id.spnNoOfUse)).setSelection(index);
		idle();
	}

	static String dialog() {
		// Reads the latest alert's message and closes it with the neutral button, so the next
		// warning has to come from a new dialog.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		String m = shadowOf(d).getMessage().toString();
		d.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		return m;
	}

	@Test
	public void newCalculationTotalsCatalogueCablesShowsFillAndWarnings() throws Exception {
		PullingMenu menu = Robolectric.buildActivity(PullingMenu.class).setup().get();
		menu.findViewById(R.id.tvNewPulling).performClick();
		CableWeightCalculatorActivity cw = next(menu, CableWeightCalculatorActivity.class);
		ListView lv = (ListView) cw.findViewById(R.id.lvSelectedCables);
		EditText id = (EditText) cw.findViewById(R.id.edtCounditId);
		TextView fill = (TextView) cw.findViewById(R.id.tvCounditFillt);
		// A new calculation starts with a single 14 AWG row.
		assertEquals("14 AWG", AppsConstant.pulling.vecCables.get(0).wire_size);

		cw.findViewById(R.id.ivAddCable).performClick();
		idle();
		// row 0 takes the first free size (10 AWG) from its dropdown; row 1 (12 AWG) is used twice
		lv.getChildAt(0).findViewById(R.id.spnCables).performClick();
		ListView dd = (ListView) cw.dropdown.getContentView().findViewById(R.id.lvDropDown);
		// Entry 0 of the drop-down is the first size not already in use by any row.
		dd.getAdapter().getView(0, null, dd).findViewById(R.id.tvDropDown).performClick();
		idle();
		count(lv, 1, 1);
		enter(id, "1");
		assertEquals("10 AWG", ((TextView) lv.getChildAt(0).findViewById(R.id.spnCables)).getText());
		assertEquals("0.086", text(cw, R.id.tvTotalCalcilatedWeight)); // 0.038 + 2 x 0.024
		assertEquals("6.070 %", fill.getText().toString()); // (0.164^2 + 2 x 0.13^2) / 1^2
		// A fill of 6.070 % is within its limit and shown in black; the fill at 0.4 in is in red.
		assertEquals(Color.BLACK, fill.getCurrentTextColor());
		enter(id, "0.4");
		assertEquals("37.935 %", fill.getText().toString()); // two cables: limit 31 %
		assertEquals(Color.RED, fill.getCurrentTextColor());

		lv.getChildAt(0).findViewById(R.id.ivRemoveCable).performClick();
		idle();
		assertEquals(1, AppsConstant.pulling.vecCables.size());
		// With one row left, its remove icon is invisible, so the last cable cannot be removed.
		assertEquals(View.INVISIBLE, lv.getChildAt(0).findViewById(R.id.ivRemoveCable).getVisibility());
		// three 12 AWG (0.13 in) in 0.36 in: 0.36 / 0.13 x 1.05 = 2.91 lies in the jam band
		count(lv, 0, 2);
		enter(id, "0.36");
		assertEquals(cw.getString(R.string.jamming_possible), dialog());
		// four of them need 2.4142 x 0.13 = 0.314 in
		enter(id, "0.3");
		count(lv, 0, 3);
		assertEquals(cw.getString(R.string.to_large_to_fit), dialog());
		// a warning closed with Back leaves the next one free to show
		idle();
		enter(id, "0.36");
		assertEquals(cw.getString(R.string.jamming_possible),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		idle();
		enter(id, "0.3");
		assertEquals(cw.getString(R.string.to_large_to_fit), dialog());

		// Next still goes to the friction screen after the warnings.
		cw.findViewById(R.id.tvNext).performClick();
		assertEquals(FrictionCalculation.class.getName(),
				shadowOf(cw).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void frictionSpinnersChainFromTheDatabaseAndSetTheCoefficient() {
		AppsConstant.pulling = new Pulling();
		FrictionCalculation f = Robolectric.buildActivity(FrictionCalculation.class).setup().get();
		Spinner duct = (Spinner) f.findViewById(R.id.spnDuctMaterial);
		Spinner ins = (Spinner) f.findViewById(R.id.spnCableInsulation);
		// The duct spinner holds five materials from the database.
		assertEquals(5, duct.getCount());
		assertEquals("PVC/Nylon (THHN)", ins.getSelectedItem());
		// nothing saved yet: the last value of PVC / THHN's range 0.10..0.35
		assertEquals(0.35f, AppsConstant.pulling.coefficient_friction, 0);
		assertEquals(f.getString(R.string.coef_of_friction) + " \n(0.10-0.35 )", text(f, R.id.tvCoeficientOfFriction));

		duct.setSelection(1);
		idle();
		ins.setSelection(2);
		idle();
		// The database is expected closed again after the spinner changes have queried it.
		assertFalse(DatabaseHelper._database.isOpen());
		((Spinner) f.findViewById(R.id.spncoeficientFriction)).setSelection(5);
		idle();
		assertEquals("Steel", AppsConstant.pulling.ductMaterial);
		assertEquals("Rubber (EPR)", AppsConstant.pulling.cableInsulation);
		assertEquals(0.60f, AppsConstant.pulling.coefficient_friction, 0);

		((EditText) f.findViewById(R.id.edtEnterInitialTension)).setText("100");
		((EditText) f.findViewById(R.id.edtEnterTotalWeight)).setText("2.5");
		// Typing a weight per foot switches the pulling to manual and stores the typed values
		// before Next.
		assertTrue(AppsConstant.pulling.isManual);
		assertEquals(2.5f, AppsConstant.pulling.totalWeightPerFoot, 0);
		assertEquals(100f, AppsConstant.pulling.initialCableTension, 0);
		f.findViewById(R.id.tvNext).performClick();
		Intent i = shadowOf(f).getNextStartedActivity();
		assertEquals(ForceCalculation.class.getName(), i.getComponent().getClassName());
		// Next sends leg index 0 and adds the first leg.
		assertEquals(0, i.getIntExtra("leg", -1));
		assertEquals(1, AppsConstant.pulling.vecLegs.size());
	}

	@Test
	public void legForceFromTypedValuesAndFromTheAngleArc() {
		AppsConstant.pulling = new Pulling();
		AppsConstant.pulling.isManual = true;
		AppsConstant.pulling.totalWeightPerFoot = 2;
		AppsConstant.pulling.coefficient_friction = 0.5f;
		AppsConstant.pulling.initialCableTension = 100;
		AppsConstant.pulling.vecLegs.add(new Legs());
		ForceCalculation fc = Robolectric.buildActivity(ForceCalculation.class,
				new Intent().putExtra("leg", 0)).setup().get();
		((EditText) fc.findViewById(R.id.tvLength)).setText("10");
		((EditText) fc.findViewById(R.id.tvVerticalRise)).setText("6");
		((EditText) fc.findViewById(R.id.tvBendAngle)).setText("90");
		// 12 lb rise + 20 lb x sin(acos 0.6) x 0.5 drag + 100 lb = 120 lb, times e^(0.5 x pi/2)
		assertEquals("263.19", text(fc, R.id.tvCalculatedForce));

		// Tapping the bend angle row shows the arc; a press and release at its bottom centre sets
		// the angle.
		fc.findViewById(R.id.llBendAngle).performClick();
		idle();
		SeekArc arc = (SeekArc) fc.findViewById(R.id.seekArc);
		assertTrue(arc.isShown());
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			arc.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action,
					arc.getWidth() / 2f, arc.getHeight() - 1, 0));
		// the bottom of the arc is 180 degrees: 120 x e^(0.5 x pi)
		assertEquals(180f, AppsConstant.pulling.vecLegs.get(0).angle, 0);
		assertEquals("577.26", text(fc, R.id.tvCalculatedForce));
		fc.findViewById(R.id.tvDone).performClick();
		// Done hides the drag panel rlDrag.
		assertEquals(View.GONE, fc.findViewById(R.id.rlDrag).getVisibility());

		fc.findViewById(R.id.tvNext).performClick();
		// Next adds a second leg and opens it with index 1.
		assertEquals(2, AppsConstant.pulling.vecLegs.size());
		assertEquals(1, shadowOf(fc).getNextStartedActivity().getIntExtra("leg", -1));
	}

	@Test
	public void withoutAPullingTheCalculatorScreensHandOverToThePullingMenu() {
		// Built without a pulling, both screens finish and start PullingMenu.
		for (Activity a : new Activity[] { Robolectric.buildActivity(CableWeightCalculatorActivity.class).setup().get(),
				Robolectric.buildActivity(ForceCalculation.class, new Intent().putExtra("leg", 0)).setup().get() }) {
			assertTrue(a.isFinishing());
			assertEquals(PullingMenu.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void kgsLegTakesMetresKeepsFeetAndPoundsAndShowsKgOnce() {
		AppsConstant.trackUnit = "Kgs";
		AppsConstant.pulling = new Pulling();
		AppsConstant.pulling.isManual = true;
		AppsConstant.pulling.totalWeightPerFoot = 2;
		AppsConstant.pulling.coefficient_friction = 0.5f;
		AppsConstant.pulling.initialCableTension = 100;
		Legs leg = new Legs();
		leg.length = 10;
		leg.vertical_rise = 6;
		leg.angle = 90;
		AppsConstant.pulling.vecLegs.add(leg);
		// The leg's force is worked out through the engine before the screen is built, so the
		// screen opens on a stored force.
		CalculationEngine.getInstance().legCalculation(0);
		Legs other = new Legs();
		other.angle = 360;
		AppsConstant.pulling.vecLegs.add(other);
		ForceCalculation fc = Robolectric.buildActivity(ForceCalculation.class,
				new Intent().putExtra("leg", 0)).setup().get();
		// 263.19 lbs (see legForceFromTypedValuesAndFromTheAngleArc) / 2.204, in both texts
		assertEquals(263.19f, leg.force, 0.01);
		assertEquals("119.42", text(fc, R.id.tvCalculatedForce));
		assertEquals("119.42", text(fc, R.id.tvCalculatedForc));

		// a lone "." or "-" is not a number yet; 5 m and 2 m are kept as 16.4 ft and 6.56 ft
		EditText length = (EditText) fc.findViewById(R.id.tvLength);
		EditText rise = (EditText) fc.findViewById(R.id.tvVerticalRise);
		length.setText(".");
		rise.setText("-");
		length.setText("5");
		enter(rise, "2");
		assertEquals(16.4f, leg.length, 0.001);
		assertEquals(6.56f, leg.vertical_rise, 0.001);
		// 13.12 + 32.8 x sin(acos 0.4) x 0.5 + 100 = 128.15 lbs, x e^(0.5 x pi/2) = 281.07 lbs
		assertEquals(281.07f, leg.force, 0.01);
		// The new force is shown in kg as 281.07 / 2.204 = 127.53.
		assertEquals("127.53", text(fc, R.id.tvCalculatedForce));

		// angles already over 360: each keystroke keeps the one open dialog
		EditText angle = (EditText) fc.findViewById(R.id.tvBendAngle);
		angle.setText("9");
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		angle.setText("90");
		assertEquals(d, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void kgsModeShowsTheKgsLabels() {
		AppsConstant.trackUnit = "Kgs";
		AppsConstant.pulling = new Pulling();
		CableWeightCalculatorActivity cw = Robolectric.buildActivity(CableWeightCalculatorActivity.class).setup().get();
		// The weight label carries the Kgs unit.
		assertEquals("Total Weight per Foot (Kgs)", text(cw, R.id.tv_total_force_unit));
		// the pulling keeps the catalogue's pounds per foot; only the text shows kg
		enter((EditText) cw.findViewById(R.id.edtCounditId), "");
		float lbs = AppsConstant.pulling.vecCables.get(0).weightPerFoot;
		assertEquals(lbs, AppsConstant.pulling.totalWeightPerFoot, 0);
		assertEquals(String.format("%.3f", lbs / 2.20462), text(cw, R.id.tvTotalCalcilatedWeight));
		FrictionCalculation f = Robolectric.buildActivity(FrictionCalculation.class).setup().get();
		assertEquals("Initial Cable Tension (Kgs)", text(f, R.id.c_tension));
		assertEquals("Or type the Total Weight per Foot (Kgs)", text(f, R.id.tv_total_force_unit));
		// so does the friction screen, which takes kg and keeps pounds
		assertEquals(String.format("%.3f", lbs / 2.20462f), text(f, R.id.edtEnterTotalWeight));
		((EditText) f.findViewById(R.id.edtEnterInitialTension)).setText("10");
		// 10 kg typed as the tension is stored as about 22.04 lb, 10 × 2.204.
		assertEquals(22.04f, AppsConstant.pulling.initialCableTension, 1e-3);
	}
}
