/*
 * Holds five text fields that the constructor sets once and the getters read back. There are no
 * setters, so a row never changes after it is built.
 */
package com.renritec.objects;

/**
 * One sample row of a saved gauge pull (tbl_pull_data), kept as the device's text.
 */
public class PullData {

    private String pull_id;
    private String time;
    private String force;
    private String distance;
    private String avspeed;

    /**
     * Nothing is parsed or checked here. Time, force, distance and avspeed stay exactly as the
     * caller passed them, null included, so callers convert them to numbers themselves.
     */
    public PullData(String pull_id, String time, String force, String distance, String avspeed) {
        this.pull_id = pull_id;
        this.time = time;
        this.force = force;
        this.distance = distance;
        this.avspeed = avspeed;
    }

    public String getPull_id() {
        return pull_id;
    }

    public String getTime() {
        return time;
    }

    public String getForce() {
        return force;
    }

    public String getDistance() {
        return distance;
    }

    public String getAvspeed() {
        return avspeed;
    }
}
