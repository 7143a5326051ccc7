/*
 * A mutable record for one cable entry with the same fields as Alcable. Its type tag is fixed at
 * "Cu" and number_used starts at one.
 */
package com.renritec.objects;

public class cable  implements Cloneable{

	public String wire_size, pid, cable_type;
	public Float conduitId,sheave_lb,WF1,WF2, WF3, WF4, WF5, WF0, quantityWeight, weightPerFoot, cableDiameter, jammingFactor, moronFactor; 
	public int number_used;
	public boolean isJamming;

	public cable()
	{
		number_used = 1;
		cable_type = "Cu";
	}
	
	public cable clone() {
		cable o = null;
		try {
			// Makes a shallow copy that shares the immutable String and Float values. The empty
			// catch is unreachable, because the class implements Cloneable.
			o = (cable) super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}


}
