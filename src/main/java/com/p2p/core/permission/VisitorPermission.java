/*
 * Holds a visitor's permission switches as bits of one long, read and changed one bit at a time.
 */
package com.p2p.core.permission;

/**
 * A visitor's permissions as bits, one switch a bit.
 */
public class VisitorPermission {
    private long permission;

    public VisitorPermission(long permission, long supportPermission) {
        this.permission = permission;
    }

    /**
     * Sets bit index on (1) or off (0).
     */
    public void setPermission(int index, int switchState) {
        // Any state other than 1 clears the bit. For example, turning index 3 on from 0 gives 8.
        // Java masks the shift to 0 to 63.
        permission = switchState == 1 ? permission | 1L << index : permission & ~(1L << index);
    }

    public long getPermission() {
        return permission;
    }

    public int getPermission(int index) {
        // Always returns 0 or 1.
        return (int) (permission >> index & 1);
    }
}
