/*
 * Holds eight text fields that the constructor sets once and only the getters read back. With no
 * setters, a header stays fixed after construction.
 */
package com.renritec.objects;

/**
 * The header of a saved gauge pull (tbl_pull_info), kept as the device's text.
 */
public class PullInfo {

    private String pull_id;
    private String pull_name;
    private String foreman_name;
    private String location;
    private String date;
    private String start_time;
    private String end_time;
    private String unit;

    /**
     * Every argument is a String in the same order as the fields, so swapping two neighbours
     * compiles without error. Nothing checks them: date, start_time, end_time and unit stay as
     * given, empty or null included.
     */
    public PullInfo(String pull_id, String pull_name, String foreman_name, String location, String date,
                    String start_time, String end_time, String unit) {
        this.pull_id = pull_id;
        this.pull_name = pull_name;
        this.foreman_name = foreman_name;
        this.location = location;
        this.date = date;
        this.start_time = start_time;
        this.end_time = end_time;
        this.unit = unit;
    }

    public String getPull_id() {
        return pull_id;
    }

    public String getPull_name() {
        return pull_name;
    }

    public String getForeman_name() {
        return foreman_name;
    }

    public String getLocation() {
        return location;
    }

    public String getDate() {
        return date;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getUnit() {
        return unit;
    }
}
