/*
 * Computes cable-pulling results from the shared AppsConstant.pulling model and the
 * AppsConstant.checkSheave flag, and writes every result back into that model instead of returning
 * it. calculateAll derives per-cable weight, sheave load, jamming, conduit fill, wedging and moron
 * values. It then runs a private pass over all legs in order, where each leg starts from the force
 * the previous leg ended with. legCalculation(int) and cabletraylegCalculation(int) recompute a
 * single leg, and calculateAllcabletray only totals weight per foot. Each public calculation
 * method ends by notifying the registered OnCalculationCompleteListener, if one is set, so callers
 * read the model from that callback.
 */
package com.renritec.engine;

import android.util.Log;

import com.renritec.Interface.OnCalculationCompleteListener;
import com.renritec.objects.AppsConstant;

import java.util.Random;

/**
 * Single shared engine obtained through getInstance. Its synchronized methods lock that one
 * instance, so calculations made through it run one at a time, while all their inputs and outputs
 * live in static AppsConstant state.
 */
public class CalculationEngine {
    /**
     * Told when a calculation has finished writing its results; null means nobody is notified.
     * Because the engine is shared, setting it replaces any listener an earlier caller registered.
     */
    OnCalculationCompleteListener listener;
    private static CalculationEngine calculationEngine;

    /**
     * Creates the engine on the first call and returns that same object afterwards, so every
     * caller shares one listener slot.
     */
    public static CalculationEngine getInstance() {
        if (calculationEngine == null) {
            calculationEngine = new CalculationEngine();
        }
        return calculationEngine;
    }

    /**
     * Returns a random whole number from 0 to 9,999,999 as a decimal string without leading zeros,
     * so its length varies from one to seven digits; a new Random is created on each call.
     */
    public static String generateRandomNumber() {
        try {
            Random random = new Random();
            return String.valueOf(random.nextInt(10000000));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    //listener on complete all calculation
    public void setListener(OnCalculationCompleteListener listener) {
        this.listener = listener;
    }

        /**
         * Full recalculation for a conduit pull: resets the aggregate fields, walks every cable to
         * refresh per-cable and aggregate values, scales the fill sum to a percentage, then
         * recomputes all legs from the new totals and notifies the listener. In manual mode the
         * cable loop is skipped, so the aggregates stay at zero and the legs use the entered
         * totalWeightPerFoot with the plain friction coefficient.
         */
        public synchronized void calculateAll() {


        // Manual mode keeps the entered total weight per foot; otherwise the loop below adds into
        // it, so it must start at zero.
        if (!AppsConstant.pulling.isManual)
            AppsConstant.pulling.totalWeightPerFoot = 0;

        // Reset even in manual mode, so the sheave total only holds what this call adds.
        AppsConstant.pulling.Totalsheave_LB = 0;


        AppsConstant.pulling.isJammed = false; // initially cable is not jammed
        // Conduit Fill%
        AppsConstant.pulling.conduitFillPercentage = 0;

        //wedging factor calculation
        AppsConstant.pulling.wedgingFactor = 0;

        // moron and wedgingFactor only rise inside the loop, each tracking the largest per-cable
        // value, so both start from zero to stop a previous call's result from carrying over.
        AppsConstant.pulling.moron = 0;


        // Overall Weight/foot

        if (!AppsConstant.pulling.isManual) {
            // For each cable this works out its weight, sheave load, jamming, fill contribution,
            // wedging factors and moron factor, and folds each into the pulling-wide aggregate.
            for (int i = 0; i < AppsConstant.pulling.vecCables.size(); i++) {

                // Weight per Foot
                // Weight per Foot * Quantity for each cable

                AppsConstant.pulling.vecCables.get(i).quantityWeight = (AppsConstant.pulling.vecCables.get(i).weightPerFoot * AppsConstant.pulling.vecCables.get(i).number_used);
                // Overall Weight/foot
                // For all Cables
                AppsConstant.pulling.totalWeightPerFoot += AppsConstant.pulling.vecCables.get(i).quantityWeight;


                // When checkSheave is set, quantityWeight is overwritten with the sheave product,
                // so after the loop it no longer holds the weight product computed just above.
                if (AppsConstant.checkSheave) {
                    try {
                        // Sheave lb * Quantity for each cable
                        AppsConstant.pulling.vecCables.get(i).quantityWeight = (AppsConstant.pulling.vecCables.get(i).sheave_lb * AppsConstant.pulling.vecCables.get(i).number_used);
                        // Overall Sheave lb/s
                        // For all cables
                        AppsConstant.pulling.Totalsheave_LB += AppsConstant.pulling.vecCables.get(i).quantityWeight;
                    } catch (NullPointerException e) {
                        // On a NullPointerException the cable's sheave values are zeroed and the
                        // running total restarts at zero, so what earlier cables added is dropped;
                        // later cables add to it again.
                        AppsConstant.pulling.vecCables.get(i).sheave_lb = 0.0F;
                        AppsConstant.pulling.vecCables.get(i).quantityWeight = 0f;
                        AppsConstant.pulling.Totalsheave_LB = 0;
                    }

                }


                // jamming factor

                if (AppsConstant.pulling.vecCables.get(i).number_used < 3)   // fewer than 3 cables
                {

                    // Fewer than three of a cable give no jamming factor, so isJamming ends false
                    // for it.
                    AppsConstant.pulling.vecCables.get(i).jammingFactor = 0.0F;
                } else // for other cases
                {
                    if (AppsConstant.pulling.conduitInternalDiameter != 0) {

                        // Ratio of conduit inner diameter to cable diameter, raised by 5%: a
                        // conduit of 3.0 and a cable of 1.1 give 3.0 / 1.1 × 1.05 ≈ 2.86.
                        AppsConstant.pulling.vecCables.get(i).jammingFactor = (float) ((AppsConstant.pulling.conduitInternalDiameter / AppsConstant.pulling.vecCables.get(i).cableDiameter) * 1.05);
                        Log.i("jamiing factor for" + i, AppsConstant.pulling.vecCables.get(i).jammingFactor + "  abcd");

                    } else {

                        AppsConstant.pulling.vecCables.get(i).jammingFactor = 0.0F;
                    }

                }

                // Only a factor strictly between 2.8 and 3.1 marks jamming, so the 2.86 example
                // jams while a zero factor never does. isJammed becomes true if any cable jams and
                // is not cleared again inside the loop.
                if (AppsConstant.pulling.vecCables.get(i).jammingFactor > 2.8 && AppsConstant.pulling.vecCables.get(i).jammingFactor < 3.1) {
                    AppsConstant.pulling.vecCables.get(i).isJamming = true;
                    AppsConstant.pulling.isJammed = true;
                } else
                    AppsConstant.pulling.vecCables.get(i).isJamming = false;


                // End Jamming//


                // Conduit Fill% //
                // Sum of (# used * CableDiameter2) for each cable

                // if conduit has no value
                if (AppsConstant.pulling.conduitInternalDiameter <= 0) {
                    // The fill sum uses diameter squared rather than area because the final
                    // conversion divides by the conduit diameter squared, so π/4 cancels: three
                    // 1.0 cables in a 2.0 conduit sum to 3.0, and 3.0 × 100 / 4 gives 75%. With no
                    // conduit diameter the sum stays zero, which also skips that conversion.
                    AppsConstant.pulling.conduitFillPercentage = 0;
                } else
                    AppsConstant.pulling.conduitFillPercentage += AppsConstant.pulling.vecCables.get(i).number_used * (AppsConstant.pulling.vecCables.get(i).cableDiameter * AppsConstant.pulling.vecCables.get(i).cableDiameter);


                // end Conduit Fill% //


                // Wedging factor Calculation //
                if (AppsConstant.pulling.conduitInternalDiameter > 0) {
                    // calculate Wedging factor for WF1 , WF2 , WF3 , WF4, WF5

                    // WF0 = (Cable Diameter / (inner diameter - Cable Diameter)) ^ 2
                    float diameterDifference = (AppsConstant.pulling.conduitInternalDiameter - AppsConstant.pulling.vecCables.get(i).cableDiameter);
                    // WF0 is the squared ratio of cable diameter to the clearance left beside it:
                    // a conduit of 3.0 and a cable of 1.0 give (1.0 / 2.0)² = 0.25. WF1 to WF5 all
                    // build on it.
                    AppsConstant.pulling.vecCables.get(i).WF0 = (AppsConstant.pulling.vecCables.get(i).cableDiameter / diameterDifference) * (AppsConstant.pulling.vecCables.get(i).cableDiameter / diameterDifference);


                    // For (innerDiameter/cableDiameter) < 3 AND # (# of cables) > 3
                    if (AppsConstant.pulling.conduitInternalDiameter / AppsConstant.pulling.vecCables.get(i).cableDiameter < 3 && AppsConstant.pulling.vecCables.get(i).number_used > 3) {
                        // Each WF branch sets its own value or zero. wedgingFactor keeps the
                        // largest value over every branch and cable, so the most tightly packed
                        // cable sets the friction multiplier used for every leg.
                        AppsConstant.pulling.vecCables.get(i).WF1 = ((2 * AppsConstant.pulling.vecCables.get(i).WF0) + 1);

                        if (AppsConstant.pulling.wedgingFactor < AppsConstant.pulling.vecCables.get(i).WF1)
                            AppsConstant.pulling.wedgingFactor = AppsConstant.pulling.vecCables.get(i).WF1;
                    } else
                        AppsConstant.pulling.vecCables.get(i).WF1 = 0f;


                    // For (innerDiameter / cableDiameter) < 3 AND # (# of cables) = 3
                    if (AppsConstant.pulling.conduitInternalDiameter / AppsConstant.pulling.vecCables.get(i).cableDiameter < 3 && AppsConstant.pulling.vecCables.get(i).number_used == 3) {
                        // With WF0 at 0.25 this gives 1 / √0.75 ≈ 1.155. WF1 and WF2 both need a
                        // diameter ratio below 3 and differ only in whether more than three or
                        // exactly three cables are used.
                        AppsConstant.pulling.vecCables.get(i).WF2 = (float) (1 / (Math.sqrt(1 - AppsConstant.pulling.vecCables.get(i).WF0)));

                        if (AppsConstant.pulling.wedgingFactor < AppsConstant.pulling.vecCables.get(i).WF2)
                            AppsConstant.pulling.wedgingFactor = AppsConstant.pulling.vecCables.get(i).WF2;
                    } else
                        AppsConstant.pulling.vecCables.get(i).WF2 = 0f;

                    // For (inner diameter / cableDiamter) ≧ 3 AND # (# of cables) > 3
                    if ((AppsConstant.pulling.conduitInternalDiameter / AppsConstant.pulling.vecCables.get(i).cableDiameter) >= 3 && AppsConstant.pulling.vecCables.get(i).number_used > 3) {
                        // With WF0 at 0.25, more than three cables give (1 − 0.0625) / 0.75 =
                        // 1.25.
                        AppsConstant.pulling.vecCables.get(i).WF3 = ((1 - AppsConstant.pulling.vecCables.get(i).WF0 / 4) / (1 - AppsConstant.pulling.vecCables.get(i).WF0));
                        Log.i("WF3 Value", AppsConstant.pulling.vecCables.get(i).WF3 + " abcd");


                        if (AppsConstant.pulling.wedgingFactor < AppsConstant.pulling.vecCables.get(i).WF3) {
                            AppsConstant.pulling.wedgingFactor = AppsConstant.pulling.vecCables.get(i).WF3;

                        }
                    } else
                        AppsConstant.pulling.vecCables.get(i).WF3 = 0f;

                    // For (inner diameter / cableDiamter) ≧ 3 AND # (# of cables) = 3
                    if ((AppsConstant.pulling.conduitInternalDiameter / AppsConstant.pulling.vecCables.get(i).cableDiameter) >= 3 && AppsConstant.pulling.vecCables.get(i).number_used == 3) {
                        // With WF0 at 0.25, exactly three cables give 0.25 / 3 × 4 + 1 ≈ 1.333,
                        // higher than the 1.25 that WF3 gives for more than three.
                        AppsConstant.pulling.vecCables.get(i).WF4 = (((AppsConstant.pulling.vecCables.get(i).WF0 / 3) * 4) + 1);
                        Log.i("WF4 Value", AppsConstant.pulling.vecCables.get(i).WF4 + " abcd");


                        if (AppsConstant.pulling.wedgingFactor < AppsConstant.pulling.vecCables.get(i).WF4) {
                            AppsConstant.pulling.wedgingFactor = AppsConstant.pulling.vecCables.get(i).WF4;
                        }
                    } else
                        AppsConstant.pulling.vecCables.get(i).WF4 = 0f;


                    // for # (# of cables) = 2
                    if (AppsConstant.pulling.vecCables.get(i).number_used == 2) {
                        // Unlike WF1 to WF4, WF5 does not test the diameter ratio: any cable used
                        // exactly twice gets 1 / √(1 − WF0), about 1.155 for WF0 at 0.25.
                        AppsConstant.pulling.vecCables.get(i).WF5 = (float) (1 / (Math.sqrt(1 - AppsConstant.pulling.vecCables.get(i).WF0)));
                        Log.i("WF5 Value", AppsConstant.pulling.vecCables.get(i).WF5 + " abcd");

                        if (AppsConstant.pulling.wedgingFactor < AppsConstant.pulling.vecCables.get(i).WF5) {
                            AppsConstant.pulling.wedgingFactor = AppsConstant.pulling.vecCables.get(i).WF5;
                        }
                    } else
                        AppsConstant.pulling.vecCables.get(i).WF5 = 0f;


                } else {
                    // With no conduit diameter the wedging factor is zero, which makes the leg
                    // pass use the plain friction coefficient.
                    AppsConstant.pulling.wedgingFactor = 0;

                }
                // end Wedging factor Calculation //


                // Moron Factor
                if (AppsConstant.pulling.conduitInternalDiameter > 0) {


                    /////////////////////////////////////// ONLY ONE CABLE PRESENT //////////////////////////////////////////
                    if (AppsConstant.pulling.vecCables.get(i).number_used == 1) {
                        // if ((# used * cable diameter) > inner diameter
                        if (AppsConstant.pulling.vecCables.get(i).number_used * AppsConstant.pulling.vecCables.get(i).cableDiameter > AppsConstant.pulling.conduitInternalDiameter) {

                            // A single cable wider than the conduit gets factor 1. moron therefore
                            // only ever holds 0 or 1, and becomes 1 when any cable fails its fit
                            // check.
                            AppsConstant.pulling.vecCables.get(i).moronFactor = 1f;

                            if (AppsConstant.pulling.vecCables.get(i).moronFactor > AppsConstant.pulling.moron)
                                AppsConstant.pulling.moron = AppsConstant.pulling.vecCables.get(i).moronFactor;

                        } else


                            AppsConstant.pulling.vecCables.get(i).moronFactor = 0f;
                    }


                    /////////////////////////////////////// TWO CABLES PRESENT //////////////////////////////////////////
                    else if (AppsConstant.pulling.vecCables.get(i).number_used == 2) {
                        // if ((2 * cable diameter) > inner diameter
                        if (AppsConstant.pulling.vecCables.get(i).cableDiameter * 2 > AppsConstant.pulling.conduitInternalDiameter) {

                            AppsConstant.pulling.vecCables.get(i).moronFactor = 1f;

                            if (AppsConstant.pulling.vecCables.get(i).moronFactor > AppsConstant.pulling.moron)
                                AppsConstant.pulling.moron = AppsConstant.pulling.vecCables.get(i).moronFactor;

                        } else
                            AppsConstant.pulling.vecCables.get(i).moronFactor = 0f;
                    }


                    /////////////////////////////////////// THREE CABLES PRESENT //////////////////////////////////////////

                    else if (AppsConstant.pulling.vecCables.get(i).number_used == 3) {
                        // if (2.1547 * cable diameter) > inner diameter
                        if (AppsConstant.pulling.vecCables.get(i).cableDiameter * 2.1547 > AppsConstant.pulling.conduitInternalDiameter) {

                            // Each count has its own multiple of the cable diameter that is
                            // compared with the conduit: 1, 2, 2.1547 and 2.4142 for one to four
                            // cables. Three cables of 1.0 in a 2.1 conduit give factor 1, since
                            // 2.1547 > 2.1.
                            AppsConstant.pulling.vecCables.get(i).moronFactor = 1f;

                            if (AppsConstant.pulling.vecCables.get(i).moronFactor > AppsConstant.pulling.moron)
                                AppsConstant.pulling.moron = AppsConstant.pulling.vecCables.get(i).moronFactor;

                        } else
                            AppsConstant.pulling.vecCables.get(i).moronFactor = 0f;
                    }


                    /////////////////////////////////////// FOUR CABLES PRESENT //////////////////////////////////////////

                    else if (AppsConstant.pulling.vecCables.get(i).number_used == 4) {
                        // if (2.4142 * cable diameter) > inner diameter
                        if (AppsConstant.pulling.vecCables.get(i).cableDiameter * 2.4142 > AppsConstant.pulling.conduitInternalDiameter) {

                            // Counts above four match no branch, so their moronFactor keeps
                            // whatever value it held before this call.
                            AppsConstant.pulling.vecCables.get(i).moronFactor = 1f;

                            if (AppsConstant.pulling.vecCables.get(i).moronFactor > AppsConstant.pulling.moron)
                                AppsConstant.pulling.moron = AppsConstant.pulling.vecCables.get(i).moronFactor;

                        } else
                            AppsConstant.pulling.vecCables.get(i).moronFactor = 0f;

                    }


                } else {
                    // With no conduit diameter, moron is set back to zero even if an earlier cable
                    // raised it.
                    AppsConstant.pulling.moron = 0;
                }


            }


        }

        // Convert the summed cable area into a percentage of the conduit area
        if (AppsConstant.pulling.conduitFillPercentage != 0)
            AppsConstant.pulling.conduitFillPercentage = AppsConstant.pulling.conduitFillPercentage * (100 / (AppsConstant.pulling.conduitInternalDiameter * AppsConstant.pulling.conduitInternalDiameter));


        // Legs are recomputed only after every cable aggregate is final, because the leg pass
        // reads totalWeightPerFoot and wedgingFactor.
        legCalculation();
        if (listener != null) {
            // Fires once, after both the cable and the leg results are written.
            listener.onCalculationComplete();
        }

    }

    /**
     * Tray variant that only rebuilds totalWeightPerFoot from the cables. It computes no sheave,
     * jamming, fill, wedging or leg values, so leg forces stay as they were until a leg method
     * runs.
     */
    public synchronized void calculateAllcabletray() {


        if (!AppsConstant.pulling.isManual)
            AppsConstant.pulling.totalWeightPerFoot = 0;


        if (!AppsConstant.pulling.isManual) {
            // Same weight-per-foot sum as calculateAll, including the rule that manual mode keeps
            // the entered total.
            for (int i = 0; i < AppsConstant.pulling.vecCables.size(); i++) {

                // Weight per Foot
                // Weight per Foot * Quantity for each cable

                AppsConstant.pulling.vecCables.get(i).quantityWeight = (AppsConstant.pulling.vecCables.get(i).weightPerFoot * AppsConstant.pulling.vecCables.get(i).number_used);
                // Overall Weight/foot
                // For all Cables
                AppsConstant.pulling.totalWeightPerFoot += AppsConstant.pulling.vecCables.get(i).quantityWeight;

            }

        }

        if (listener != null) {
            listener.onCalculationComplete();
        }

    }
    /**
     * Adds each cable's sheave_lb times its number used onto whatever Totalsheave_LB already
     * holds, without clearing it first; calculateAll is where it gets reset to zero.
     * quantityWeight is left holding the sheave product. The returned value is always 0, so
     * results are read from the shared model.
     */
    public synchronized float calculateTotalSheaveLbAdder() {


        for (int i = 0; i <AppsConstant.pulling.vecCables.size() ; i++) {

            AppsConstant.pulling.vecCables.get(i).quantityWeight =  (AppsConstant.pulling.vecCables.get(i).sheave_lb * AppsConstant.pulling.vecCables.get(i).number_used);
                AppsConstant.pulling.Totalsheave_LB += AppsConstant.pulling.vecCables.get(i).quantityWeight;

        }
        if (listener != null) {

            listener.onCalculationComplete();
        }

        return 0;
    }


    /**
     * Pass over all legs that fills drag, force before bend, bend increase and force.
     */
    private void legCalculation() {


        for (int i = 0; i < AppsConstant.pulling.vecLegs.size(); i++) {

            // Weight of cable along the leg and over its vertical rise: 2 lb/ft on a 100 ft leg
            // that rises 60 ft gives 200 and 120.
            AppsConstant.pulling.vecLegs.get(i).cableWeight = (AppsConstant.pulling.totalWeightPerFoot * AppsConstant.pulling.vecLegs.get(i).length);

            AppsConstant.pulling.vecLegs.get(i).vertical_weight = (AppsConstant.pulling.totalWeightPerFoot * AppsConstant.pulling.vecLegs.get(i).vertical_rise);


            // Fractional drag
            if (AppsConstant.pulling.vecLegs.get(i).length == 0)
                AppsConstant.pulling.vecLegs.get(i).fractional_drag = 0;

            else {
                float friction;
                // Friction is the coefficient alone when no wedging was found, otherwise the
                // coefficient times wedgingFactor, e.g. 0.5 × 1.25 = 0.625; the same choice is
                // repeated for the bend below.
                if (AppsConstant.pulling.wedgingFactor == 0)
                    friction = AppsConstant.pulling.coefficient_friction;
                else
                    friction = AppsConstant.pulling.coefficient_friction * AppsConstant.pulling.wedgingFactor;

                // sin(acos(rise / length)) is the horizontal share of the leg, so drag comes only
                // from weight resting along the run. A 60 ft rise over 100 ft gives 0.8, and with
                // friction 0.5 the drag is 0.8 × 200 × 0.5 = 80; a level leg gives sin(acos 0) =
                // 1.
                AppsConstant.pulling.vecLegs.get(i).fractional_drag = (float) (Math.sin(Math.acos(AppsConstant.pulling.vecLegs.get(i).vertical_rise / AppsConstant.pulling.vecLegs.get(i).length)) * AppsConstant.pulling.vecLegs.get(i).cableWeight * friction);
            }


            // Force before bend; the first leg starts from the initial cable tension
            if (i == 0) {
                // With 120 vertical weight, 80 drag and an initial tension of 50, the first leg
                // reaches its bend at 250.
                AppsConstant.pulling.vecLegs.get(i).force_before_bend = AppsConstant.pulling.vecLegs.get(i).vertical_weight + AppsConstant.pulling.vecLegs.get(i).fractional_drag + AppsConstant.pulling.initialCableTension;

            } else {
                // Each leg starts from the force the previous leg ended with, so legs must be
                // calculated in order from 0. Leg i - 1 stored that force just before, in this pass.
                AppsConstant.pulling.vecLegs.get(i).force_before_bend = AppsConstant.pulling.vecLegs.get(i).vertical_weight + AppsConstant.pulling.vecLegs.get(i).fractional_drag + AppsConstant.pulling.vecLegs.get(i - 1).force;
            }


            // Bend increase from the leg angle
            if (AppsConstant.pulling.vecLegs.get(i).force_before_bend < 0) {

                float friction;
                if (AppsConstant.pulling.wedgingFactor == 0)
                    friction = AppsConstant.pulling.coefficient_friction;
                else
                    friction = AppsConstant.pulling.coefficient_friction * AppsConstant.pulling.wedgingFactor;

                // The angle is converted from degrees to radians, and Math.pow(Math.exp(1), x)
                // below is e raised to x.
                float exponent = (float) (friction * AppsConstant.pulling.vecLegs.get(i).angle * Math.PI / 180);
                // A negative force is divided by e^(mu*angle) rather than multiplied, so the bend
                // shrinks its magnitude instead of growing it. For 100 lb at 90 degrees with mu
                // 0.5, exponent is about 0.785 and the positive branch gives about 219 lb.
                AppsConstant.pulling.vecLegs.get(i).bendIncrease = (float) (AppsConstant.pulling.vecLegs.get(i).force_before_bend / Math.pow(Math.exp(1), exponent));
            } else {
                float friction;
                if (AppsConstant.pulling.wedgingFactor == 0)
                    friction = AppsConstant.pulling.coefficient_friction;
                else
                    friction = AppsConstant.pulling.coefficient_friction * AppsConstant.pulling.wedgingFactor;

                float exponent = (float) (friction * AppsConstant.pulling.vecLegs.get(i).angle * Math.PI / 180);
                // A positive force grows by e^(friction × angle): 250 at a 90 degree bend with
                // friction 0.5 becomes about 548.
                AppsConstant.pulling.vecLegs.get(i).bendIncrease = (float) (AppsConstant.pulling.vecLegs.get(i).force_before_bend * Math.pow(Math.exp(1), exponent));
            }

            // Stored as force so the next leg chains from it, as in legCalculation(int). Tray legs
            // (checkSheave) keep the force cabletraylegCalculation gives them.
            if (!AppsConstant.checkSheave)
                AppsConstant.pulling.vecLegs.get(i).force = AppsConstant.pulling.vecLegs.get(i).bendIncrease;

        }
    }

    /**
     * Recomputes only leg i with the same formulas as the private pass, then notifies the
     * listener. For i above 0 it reads leg i − 1's stored force, so earlier legs must already be
     * current. Unlike that pass, it always overwrites force, whatever checkSheave holds.
     */
    public synchronized void legCalculation(int i) {

        AppsConstant.pulling.vecLegs.get(i).cableWeight = (AppsConstant.pulling.totalWeightPerFoot * AppsConstant.pulling.vecLegs.get(i).length);

        AppsConstant.pulling.vecLegs.get(i).vertical_weight = (AppsConstant.pulling.totalWeightPerFoot * AppsConstant.pulling.vecLegs.get(i).vertical_rise);


        // Fractional drag
        if (AppsConstant.pulling.vecLegs.get(i).length == 0)
            AppsConstant.pulling.vecLegs.get(i).fractional_drag = 0;

        else {
            float friction;
            if (AppsConstant.pulling.wedgingFactor == 0)
                friction = AppsConstant.pulling.coefficient_friction;
            else
                friction = AppsConstant.pulling.coefficient_friction * AppsConstant.pulling.wedgingFactor;

            AppsConstant.pulling.vecLegs.get(i).fractional_drag = (float) (Math.sin(Math.acos(AppsConstant.pulling.vecLegs.get(i).vertical_rise / AppsConstant.pulling.vecLegs.get(i).length)) * AppsConstant.pulling.vecLegs.get(i).cableWeight * friction);
        }


        // Force before bend; the first leg starts from the initial cable tension
        if (i == 0) {
            AppsConstant.pulling.vecLegs.get(i).force_before_bend = AppsConstant.pulling.vecLegs.get(i).vertical_weight + AppsConstant.pulling.vecLegs.get(i).fractional_drag + AppsConstant.pulling.initialCableTension;

        } else {
            // Uses whatever force leg i − 1 currently holds, so a changed earlier leg needs
            // recalculating first.
            AppsConstant.pulling.vecLegs.get(i).force_before_bend = AppsConstant.pulling.vecLegs.get(i).vertical_weight + AppsConstant.pulling.vecLegs.get(i).fractional_drag + AppsConstant.pulling.vecLegs.get(i - 1).force;
        }


        // Bend increase from the leg angle
        if (AppsConstant.pulling.vecLegs.get(i).force_before_bend < 0) {

            float friction;
            if (AppsConstant.pulling.wedgingFactor == 0)
                friction = AppsConstant.pulling.coefficient_friction;
            else
                friction = AppsConstant.pulling.coefficient_friction * AppsConstant.pulling.wedgingFactor;

            float exponent = (float) (friction * AppsConstant.pulling.vecLegs.get(i).angle * Math.PI / 180);
            AppsConstant.pulling.vecLegs.get(i).bendIncrease = (float) (AppsConstant.pulling.vecLegs.get(i).force_before_bend / Math.pow(Math.exp(1), exponent));
        } else {
            float friction;
            if (AppsConstant.pulling.wedgingFactor == 0)
                friction = AppsConstant.pulling.coefficient_friction;
            else
                friction = AppsConstant.pulling.coefficient_friction * AppsConstant.pulling.wedgingFactor;

            float exponent = (float) (friction * AppsConstant.pulling.vecLegs.get(i).angle * Math.PI / 180);
            AppsConstant.pulling.vecLegs.get(i).bendIncrease = (float) (AppsConstant.pulling.vecLegs.get(i).force_before_bend * Math.pow(Math.exp(1), exponent));
        }


        // Saved as force so that a later call for leg i + 1 chains from it; following legs are not
        // recomputed here.
        AppsConstant.pulling.vecLegs.get(i).force = AppsConstant.pulling.vecLegs.get(i).bendIncrease;

        if (listener != null) {
            listener.onCalculationComplete();
        }


    }

    /**
     * Computes the tray pulling force for leg i on its own. It reads no other leg's force, so legs
     * can be recomputed in any order, but it does read totalWeightPerFoot and Totalsheave_LB, so
     * those totals need to be current before the call.
     */
    public synchronized void cabletraylegCalculation(int i) {


        AppsConstant.pulling.vecLegs.get(i).cableWeight = (AppsConstant.pulling.totalWeightPerFoot * AppsConstant.pulling.vecLegs.get(i).length);
        AppsConstant.pulling.vecLegs.get(i).vertical_weight = (AppsConstant.pulling.totalWeightPerFoot * AppsConstant.pulling.vecLegs.get(i).vertical_rise);
        // checkAngle decides which bend slot receives the leg's angle and bend length. The other
        // two slots are zeroed so that only one bend type contributes. Any other value matches no
        // branch and leaves all six slots as they were.
        if(AppsConstant.pulling.vecLegs.get(i).checkAngle.equals("hor"))
        {
            AppsConstant.pulling.vecLegs.get(i).bend_horizontal_angle = AppsConstant.pulling.vecLegs.get(i).angle;
            AppsConstant.pulling.vecLegs.get(i).bend_horizontal_length = AppsConstant.pulling.vecLegs.get(i).bendlength;

            AppsConstant.pulling.vecLegs.get(i).bend_up_angle = 0;
            AppsConstant.pulling.vecLegs.get(i).bend_down_angle = 0;
            AppsConstant.pulling.vecLegs.get(i).bend_up_length = 0;
            AppsConstant.pulling.vecLegs.get(i).bend_down_length = 0;
        }
        else if(AppsConstant.pulling.vecLegs.get(i).checkAngle.equals("up")){
            AppsConstant.pulling.vecLegs.get(i).bend_up_angle = AppsConstant.pulling.vecLegs.get(i).angle;
            AppsConstant.pulling.vecLegs.get(i).bend_up_length = AppsConstant.pulling.vecLegs.get(i).bendlength;
            Log.i("Angleeeeee", String.valueOf(AppsConstant.pulling.vecLegs.get(i).angle));

            AppsConstant.pulling.vecLegs.get(i).bend_horizontal_angle = 0;
            AppsConstant.pulling.vecLegs.get(i).bend_down_angle = 0;
            AppsConstant.pulling.vecLegs.get(i).bend_horizontal_length = 0;
            AppsConstant.pulling.vecLegs.get(i).bend_down_length = 0;
        }
        else if(AppsConstant.pulling.vecLegs.get(i).checkAngle.equals("down")){
            AppsConstant.pulling.vecLegs.get(i).bend_down_angle = AppsConstant.pulling.vecLegs.get(i).angle;
            AppsConstant.pulling.vecLegs.get(i).bend_down_length = AppsConstant.pulling.vecLegs.get(i).bendlength;

            AppsConstant.pulling.vecLegs.get(i).bend_up_angle = 0;
            AppsConstant.pulling.vecLegs.get(i).bend_horizontal_angle = 0;
            AppsConstant.pulling.vecLegs.get(i).bend_up_length = 0;
            AppsConstant.pulling.vecLegs.get(i).bend_horizontal_length = 0;
        }


        Log.i("Pleaseeee", String.valueOf(AppsConstant.pulling.vecLegs.get(i).angle/90));




        // Sum of sections: the straight run and the horizontal bend length times 0.15, the
        // vertical weight, the up and down bends weighted by sin and cos of their angles (the down
        // term is subtracted), plus Totalsheave_LB scaled by angle / 90 for the set bend, so a 90
        // degree bend adds the whole sheave total. For 2 lb/ft, a 100 ft level leg, a 90 degree
        // horizontal bend 10 ft long and Totalsheave_LB 30: 200 × 0.15 + 2 × 10 × 0.15 + 30 = 63.
        AppsConstant.pulling.vecLegs.get(i).force = (float) (((AppsConstant.pulling.vecLegs.get(i).cableWeight * 0.15) +                                                                                                 //Horizontal Section
                (AppsConstant.pulling.totalWeightPerFoot * (AppsConstant.pulling.vecLegs.get(i).bend_horizontal_length) * 0.15) +
                (AppsConstant.pulling.Totalsheave_LB * (AppsConstant.pulling.vecLegs.get(i).bend_horizontal_angle/90))) +
                (AppsConstant.pulling.vecLegs.get(i).vertical_weight) +                                                                              //Vertical Section
                ((AppsConstant.pulling.vecLegs.get(i).bend_up_length * AppsConstant.pulling.totalWeightPerFoot * ((Math.sin(AppsConstant.pulling.vecLegs.get(i).bend_up_angle * Math.PI / 180)) + (Math.cos(AppsConstant.pulling.vecLegs.get(i).bend_up_angle * Math.PI / 180) * 0.15))) +    //Up Secction
                (AppsConstant.pulling.Totalsheave_LB * (AppsConstant.pulling.vecLegs.get(i).bend_up_angle/90))) +                                                        // Up sheave
                ((-AppsConstant.pulling.vecLegs.get(i).bend_down_length * AppsConstant.pulling.totalWeightPerFoot * ((Math.sin(AppsConstant.pulling.vecLegs.get(i).bend_down_angle * Math.PI / 180)) - (Math.cos(AppsConstant.pulling.vecLegs.get(i).bend_down_angle * Math.PI / 180) * 0.15))) +  //Down section
                (AppsConstant.pulling.Totalsheave_LB * (AppsConstant.pulling.vecLegs.get(i).bend_down_angle/90)))                                                           // Down Sheav

        );

        // Notifies after this single leg's force is stored; no other leg is touched.
        if (listener != null) {
            listener.onCalculationComplete();
        }


    }

}
