/*
 * One pull's setup and results: text settings, a list of legs, two cable lists and float totals,
 * all public and mutable.
 */
package com.renritec.objects;

import java.util.Vector;

public class Pulling {

	public String title, type, pid, unit, ductMaterial, cableInsulation, date;
	public Vector<Legs> vecLegs;
	public Vector<cable> vecCables;
	public Vector<Alcable> vecAlCables;

	public float Totalsheave_LB, wedgingFactor, totalWeightPerFoot, initialCableTension, moron;
	public float coefficient_friction, conduitInternalDiameter, conduitFillPercentage;
	public boolean isManual, isJammed;
	
	public int ctml;

	public Pulling()
	{
		// pid is the creation time in milliseconds as text, so pulls created in the same
		// millisecond get the same id.
		pid =Long.valueOf(System.currentTimeMillis()).toString();
		// The three Vectors start empty rather than null, so callers can add legs and cables
		// straight away.
		vecLegs = new Vector<Legs>();
		vecCables = new Vector<cable>();
		vecAlCables = new Vector<Alcable>();
	}

}
