package com.renritec.engine;

import static org.junit.Assert.assertEquals;

import com.renritec.objects.AppsConstant;
import com.renritec.objects.Legs;
import com.renritec.objects.Pulling;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of CalculationEngine.cabletraylegCalculation: 2 lb/ft, 4 lb of sheave per 90 degrees. */
@RunWith(RobolectricTestRunner.class)
public class CableTrayEngineTest {

    private final CalculationEngine engine = CalculationEngine.getInstance();

    @Before
    public void reset() {
        engine.setListener(null);
        AppsConstant.pulling = new Pulling();
        AppsConstant.pulling.totalWeightPerFoot = 2;
        AppsConstant.pulling.Totalsheave_LB = 4;
    }

    private static Legs leg(float length, float rise, float angle, float bendLength, String direction) {
        Legs leg = new Legs();
        leg.length = length;
        leg.vertical_rise = rise;
        leg.angle = angle;
        leg.bendlength = bendLength;
        leg.checkAngle = direction;
        AppsConstant.pulling.vecLegs.add(leg);
        return leg;
    }

    private float force(int i) {
        engine.cabletraylegCalculation(i);
        return AppsConstant.pulling.vecLegs.get(i).force;
    }

    @Test
    public void theBendDirectionPicksItsTermWithTheAngleInDegrees() {
        // 10 ft straight (drag 10 * 2 * 0.15 = 3) and a 90 degree bend over 5 ft
        Legs leg = leg(10, 0, 90, 5, "hor");
        assertEquals(3 + 5 * 2 * 0.15 + 4, force(0), 1e-4);
        // Up: the bend lifts its full weight; the horizontal bucket is cleared
        leg.checkAngle = "up";
        assertEquals(3 + 5 * 2 + 4, force(0), 1e-4);
        assertEquals(0, leg.bend_horizontal_length + leg.bend_horizontal_angle, 0);
        // Down: the bend's weight pulls with the cable
        leg.checkAngle = "down";
        assertEquals(3 - 5 * 2 + 4, force(0), 1e-4);
        assertEquals(0, leg.bend_up_length + leg.bend_up_angle, 0);
        // Up 30 degrees: sin 30 = 0.5 of the weight plus friction on cos 30, a third of the sheave
        leg.checkAngle = "up";
        leg.angle = 30;
        assertEquals(3 + 5 * 2 * (0.5 + Math.sqrt(3) / 2 * 0.15) + 4 / 3.0, force(0), 1e-4);
        // A 3 ft rise adds its weight
        leg.vertical_rise = 3;
        assertEquals(3 + 6 + 5 * 2 * (0.5 + Math.sqrt(3) / 2 * 0.15) + 4 / 3.0, force(0), 1e-4);
    }

    @Test
    public void aLegDoesNotChainFromThePreviousOneAndAnUnknownDirectionKeepsTheBend() {
        leg(100, 50, 0, 0, "hor");
        Legs second = leg(10, 0, 90, 5, "up");
        force(0);
        assertEquals(3 + 5 * 2 + 4, force(1), 1e-4);
        // Any other direction leaves the last bend values in place
        second.checkAngle = "sideways";
        second.angle = 45;
        second.bendlength = 20;
        assertEquals(3 + 5 * 2 + 4, force(1), 1e-4);
        assertEquals(90, second.bend_up_angle, 0);
    }
}
