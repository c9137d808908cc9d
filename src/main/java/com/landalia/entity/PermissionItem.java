/*
 * Holds one permission row: an index, an int switch state and a display name, set together through
 * the constructor and changed through plain setters.
 */
package com.landalia.entity;

public class PermissionItem {
    private  int peimissionIndex;
    private int SwitchState;
    private String peimissionName;

    /**
     * Argument order is index, switch state, then name; both leading arguments are ints, so
     * swapping them still compiles.
     */
    public PermissionItem( int peimissionIndex, int switchState, String peimissionName) {
        this.peimissionIndex = peimissionIndex;
        SwitchState = switchState;
        this.peimissionName = peimissionName;
    }

    public int getPeimissionIndex() {
        return peimissionIndex;
    }

    public void setPeimissionIndex(int peimissionIndex) {
        this.peimissionIndex = peimissionIndex;
    }

    public int getSwitchState() {
        return SwitchState;
    }

    public void setSwitchState(int switchState) {
        SwitchState = switchState;
    }

    public String getPeimissionName() {
        return peimissionName;
    }

    public void setPeimissionName(String peimissionName) {
        this.peimissionName = peimissionName;
    }
}
