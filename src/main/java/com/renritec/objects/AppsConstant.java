/*
 * Global mutable flags and the current Pulling, shared through static fields, so every reader sees
 * the latest write.
 */
package com.renritec.objects;

public class AppsConstant {

    public  static boolean check123, isEdit=false, checkForce, checkweight, checkSheave;
	public static String trackUnit ="lbs";
    public static boolean onLoad =true;
    public static Pulling pulling;
    public static boolean isMetalType=false;
}
