package com.renritec.objects;

/**
 * A paired gauge as listed by Smart Pull: its name and "1" while connected, else "0".
 */
public class Deviceinfo {

    private String name;
    private String isConnected;

    public Deviceinfo(String name, String isConnected) {
        this.name = name;
        this.isConnected = isConnected;
    }

    public String getName() {
        return name;
    }

    public void setIsConnected(String isConnected) {
        this.isConnected = isConnected;
    }
}
