package com.renritec.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renritec.objects.AppsConstant;
import com.renritec.objects.Legs;
import com.renritec.objects.Pulling;
import com.renritec.objects.cable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric only for android.util.Log, which the engine calls
@RunWith(RobolectricTestRunner.class)
public class CalculationEngineTest {

	CalculationEngine engine = CalculationEngine.getInstance();

	@Before
	public void reset() {
		engine.setListener(null);
		AppsConstant.checkSheave = false;
		AppsConstant.pulling = new Pulling();
	}

	static cable cable(float diameter, int count) {
		cable c = new cable();
		c.weightPerFoot = 0.5f;
		c.cableDiameter = diameter;
		c.number_used = count;
		return c;
	}

	Pulling run(float conduitId, cable... cables) {
		AppsConstant.pulling = new Pulling();
		AppsConstant.pulling.conduitInternalDiameter = conduitId;
		for (cable c : cables)
			AppsConstant.pulling.vecCables.add(c);
		engine.calculateAll();
		return AppsConstant.pulling;
	}

	static double w0(double id, double d) {
		return (d / (id - d)) * (d / (id - d));
	}

	static Legs leg(float length, float rise, float angle) {
		Legs l = new Legs();
		l.length = length;
		l.vertical_rise = rise;
		l.angle = angle;
		AppsConstant.pulling.vecLegs.add(l);
		return l;
	}

	@Test
	public void wedgingFactorFollowsTheRatioAndCountCases() {
		double tight = w0(1.5, 0.6), loose = w0(2, 0.6); // I.D./d = 2.5 and 3.33
		assertEquals(2 * tight + 1, run(1.5f, cable(0.6f, 4)).wedgingFactor, 1e-4);
		assertEquals(1 / Math.sqrt(1 - tight), run(1.5f, cable(0.6f, 3)).wedgingFactor, 1e-4);
		assertEquals((1 - loose / 4) / (1 - loose), run(2, cable(0.6f, 4)).wedgingFactor, 1e-4);
		assertEquals(loose / 3 * 4 + 1, run(2, cable(0.6f, 3)).wedgingFactor, 1e-4);
		assertEquals(1 / Math.sqrt(1 - loose), run(2, cable(0.6f, 2)).wedgingFactor, 1e-4);
		assertEquals(0, run(2, cable(0.6f, 1)).wedgingFactor, 0);
		// the largest over all cables; no conduit I.D. gives none
		assertEquals(loose / 3 * 4 + 1, run(2, cable(0.6f, 2), cable(0.6f, 3)).wedgingFactor, 1e-4);
		assertEquals(0, run(0, cable(0.6f, 3)).wedgingFactor, 0);
		// weight and fill come from the same pass: 2 x 0.5 lb/ft, 2 x 0.6^2 / 2^2
		Pulling p = run(2, cable(0.6f, 2));
		assertEquals(1f, p.totalWeightPerFoot, 1e-6);
		assertEquals(18f, p.conduitFillPercentage, 1e-4);
	}

	@Test
	public void tooLargeCasesPerCableCount() {
		// count, diameter that does not fit a 1 in conduit, one that does
		float[][] cases = { { 1, 1.1f, 0.9f }, { 2, 0.55f, 0.45f }, { 3, 0.47f, 0.46f }, { 4, 0.42f, 0.41f } };
		for (float[] c : cases) {
			assertEquals("count " + c[0], 1f, run(1, cable(c[1], (int) c[0])).moron, 0);
			assertEquals("count " + c[0], 0f, run(1, cable(c[2], (int) c[0])).moron, 0);
		}
		assertEquals(1f, run(1, cable(0.2f, 1), cable(0.55f, 2)).moron, 0);
		assertEquals(0f, run(0, cable(1.1f, 1)).moron, 0);
	}

	@Test
	public void legsChainFromTheInitialTensionAndThenFromThePreviousLeg() {
		Pulling p = AppsConstant.pulling;
		p.vecCables.add(cable(0.6f, 4)); // 2 lb/ft, no I.D. so no wedging
		p.coefficient_friction = 0.5f;
		p.initialCableTension = 100;
		Legs first = leg(10, 6, 90), second = leg(20, 0, 0);
		engine.calculateAll();
		assertEquals(2f, p.totalWeightPerFoot, 1e-6);
		// 12 lb of rise + 20 lb x sin(acos 0.6) x 0.5 of drag + the tension
		assertEquals(120f, first.force_before_bend, 1e-3);
		engine.legCalculation(0);
		assertEquals(120 * Math.exp(0.5 * Math.PI / 2), first.force, 1e-3);
		engine.legCalculation(1);
		assertEquals(first.force + 20, second.force, 1e-3);

		// the full pass stores every leg's force too: twice the cables, 4 lb/ft
		p.vecCables.get(0).number_used = 8;
		engine.calculateAll();
		assertEquals(140 * Math.exp(0.5 * Math.PI / 2), first.force, 1e-3);
		assertEquals(first.force + 40, second.force, 1e-3);
		p.vecCables.get(0).number_used = 4;

		// a wedging factor multiplies the friction of the drag
		p.conduitInternalDiameter = 1.5f;
		engine.calculateAll();
		engine.legCalculation(1);
		assertEquals(first.force + 40 * 0.5 * p.wedgingFactor, second.force, 1e-3);
		assertTrue(p.wedgingFactor > 1);
	}

	@Test
	public void aBendOnANegativeForceShrinksItByTheSameFactor() {
		AppsConstant.pulling.isManual = true;
		AppsConstant.pulling.totalWeightPerFoot = 2;
		AppsConstant.pulling.coefficient_friction = 0.5f;
		Legs drop = leg(10, -10, 90); // straight down: no drag, -20 lb
		engine.legCalculation(0);
		assertEquals(-20 / Math.exp(0.5 * Math.PI / 2), drop.force, 1e-3);
	}
}
