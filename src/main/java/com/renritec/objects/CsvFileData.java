/*
 * Holds one row of pull values as strings: pull id, time, force, distance, average speed and name.
 * Each value is kept exactly as given, with no parsing or checks, so malformed numeric text and
 * null pass through unchanged.
 */
package com.renritec.objects;

public class CsvFileData {

    private String pullid;
    private String time;
    private String force;
    private String distance;
    private String avgspeed;
    private String pullname;

    /**
     * The arguments are positional and all Strings, so swapping two of them, such as distance and
     * avgspeed, still compiles but stores each value under the wrong field.
     */
    public CsvFileData(String pullid, String time, String force, String distance, String avgspeed, String pullname) {
        this.pullid = pullid;
        this.time = time;
        this.force = force;
        this.distance = distance;
        this.avgspeed = avgspeed;
        this.pullname = pullname;
    }

    public String getPullid() {
        return pullid;
    }

    /**
     * Every field has a setter, so a row can still be changed after it is constructed.
     */
    public void setPullid(String pullid) {
        this.pullid = pullid;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getForce() {
        return force;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAvgspeed() {
        return avgspeed;
    }

    public void setAvgspeed(String avgspeed) {
        this.avgspeed = avgspeed;
    }

    public String getPullname() {
        return pullname;
    }

    public void setPullname(String pullname) {
        this.pullname = pullname;
    }
}
