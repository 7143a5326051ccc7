/*
 * Maps each permission kind to an integer id.
 */
package com.renritec.objects;

public enum MyPermission {

    CALL(0),
    EXTERNAL_STORAGE(1);

    private int mValue;

    private MyPermission(int value) {
        this.mValue = value;
    }

    /**
     * Searches the values in order. An unknown id falls back to CALL instead of returning null, so
     * fromId(5) yields CALL.
     */
    public static MyPermission fromId(int value) {
        for (MyPermission permissions : values()) {
            if (permissions.id() == value) {
                return permissions;
            }
        }
        return CALL;
    }

    public int id() {
        return mValue;
    }

}
