/*
 * Answer to binding a lock's owner, returning the guest key.
 */
package com.cydara.entity;

public class LockDeviceBindMasterResult extends HttpResult {

    private String GuestKey;

    public String getGuestKey() {
        return GuestKey;
    }
}
