/*
 * Holds one summary row as eight strings: three totals (weight per foot, initial cable tension and
 * tray maximum load) together with a leg's number, length, angle, rise or drop, and force. Values
 * are stored exactly as given, with no parsing or checks, and every field can be read or replaced
 * through its getter and setter pair.
 */
package com.renritec.objects;

public class SummaryCsv {

    private String Total_weight_per_foot;
    private String Initial_cable_tension;
    private String Cable_tray_max_load;
    private String Leg;
    private String Length;
    private String Angle;
    private String Rise_Drop;
    private String Force;

    /**
     * All eight parameters are Strings in a fixed order. Swapping two of them, such as length and
     * angle, still compiles but files each value under the wrong field. Null is accepted for any
     * of them.
     */
    public SummaryCsv(String total_weight_per_foot, String initial_cable_tension, String cable_tray_max_load, String leg, String length, String angle, String rise_Drop, String force) {
        Total_weight_per_foot = total_weight_per_foot;
        Initial_cable_tension = initial_cable_tension;
        Cable_tray_max_load = cable_tray_max_load;
        Leg = leg;
        Length = length;
        Angle = angle;
        Rise_Drop = rise_Drop;
        Force = force;
    }

    /**
     * The accessor names keep the fields' underscores, such as getTotal_weight_per_foot and
     * getRise_Drop, so callers must use that exact spelling.
     */
    public String getTotal_weight_per_foot() {
        return Total_weight_per_foot;
    }

    public void setTotal_weight_per_foot(String total_weight_per_foot) {
        Total_weight_per_foot = total_weight_per_foot;
    }

    public String getInitial_cable_tension() {
        return Initial_cable_tension;
    }

    public void setInitial_cable_tension(String initial_cable_tension) {
        Initial_cable_tension = initial_cable_tension;
    }

    public String getCable_tray_max_load() {
        return Cable_tray_max_load;
    }

    public void setCable_tray_max_load(String cable_tray_max_load) {
        Cable_tray_max_load = cable_tray_max_load;
    }

    public String getLeg() {
        return Leg;
    }

    public void setLeg(String leg) {
        Leg = leg;
    }

    public String getLength() {
        return Length;
    }

    public void setLength(String length) {
        Length = length;
    }

    public String getAngle() {
        return Angle;
    }

    public void setAngle(String angle) {
        Angle = angle;
    }

    public String getRise_Drop() {
        return Rise_Drop;
    }

    public void setRise_Drop(String rise_Drop) {
        Rise_Drop = rise_Drop;
    }

    public String getForce() {
        return Force;
    }

    public void setForce(String force) {
        Force = force;
    }
}
