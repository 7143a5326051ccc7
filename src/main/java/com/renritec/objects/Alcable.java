/*
 * A mutable record for one cable entry. Callers set its public fields directly, and its type tag
 * is fixed at "Al" when it is created.
 */
package com.renritec.objects;

public class Alcable  implements Cloneable{

	public String wire_size,cable_type, pid;
	public Float conduitId,sheave_lb,WF1,WF2, WF3, WF4, WF5, WF0; 
	public Float quantityWeight, weightPerFoot, cableDiameter, jammingFactor, moronFactor;
	public int number_used;
	public boolean isJamming;


	/**
	 * number_used starts at one. The boxed Float fields start as null until a caller sets them.
	 */
	public Alcable()
	{
		number_used = 1;

		cable_type = "Al";
	}

	public Alcable clone() {
		Alcable o = null;
		try {
			// Makes a shallow copy that shares the immutable String and Float values. The empty
			// catch cannot run, because the class implements Cloneable.
			o = (Alcable) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}


}
