/*
 * Numeric state for one leg. All floats start at zero, and checkAngle starts as "hor".
 */
package com.renritec.objects;

public class Legs {

	public float force_before_bend, force,angle, length,  vertical_rise, fractional_drag,cableWeight, vertical_weight, bend_up_angle, bend_horizontal_angle, 
								bend_down_angle, bend_up_length, bend_horizontal_length,bend_down_length, bendlength, bendup, benddown,bendIncrease;
	public String checkAngle="hor";
	/**
	 * lid is the creation time in milliseconds as text, so two legs created in the same
	 * millisecond share an id.
	 */
	public String lid =Long.valueOf(System.currentTimeMillis()).toString();

	public int No_Of_Feeder;
}
