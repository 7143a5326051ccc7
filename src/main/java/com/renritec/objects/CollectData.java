/*
 * Pairs a float with an array of strings. The array is stored and returned by reference, so a
 * caller's later changes to it show through.
 */
package com.renritec.objects;

public class CollectData {

    private float packet;
    private String[] dataPacket;

    /**
     * A null array is accepted and stored as it is.
     */
    public CollectData(float packet, String[] dataPacket) {
        this.packet = packet;
        this.dataPacket = dataPacket;
    }

    public float getPacket() {
        return packet;
    }

    public void setPacket(float packet) {
        this.packet = packet;
    }

    public String[] getDataPacket() {
        return dataPacket;
    }

    public void setDataPacket(String[] dataPacket) {
        this.dataPacket = dataPacket;
    }

}
