/*
 * Holds one camera's state. Part of it is what ContactDB stores in the contact table; the rest are
 * values that live only in memory, such as online and defence state, LAN address and video size.
 * The packed permission int is read bit by bit, with hasPermission taking a bit index, while
 * isSupportFunction tests the capability int against a mask. getIpContactId chooses between the
 * LAN mark and the stored id, so callers get the short form whenever an address has been set.
 */
package com.landalia.data;

import android.text.TextUtils;

import com.landalia.entity.ContactConfig;

import java.io.Serializable;
import java.net.InetAddress;

/**
 * One camera of the signed-in account: a row of the contact table and the model FList keeps.
 */
public class Contact implements Serializable {
    public String contactId;
    public String contactName;
    /**
     * The password as sent to the camera (P2PCore.encryptPassword of userPassword); "0" for a
     * camera watched on its own hotspot.
     */
    public String contactPassword;
    public String userPassword;
    public String activeUser;
    public int contactType;
    public int subType;
    /**
     * 0 off, 1 on, 2 loading, 3/4/5 the camera answered wrong password / timeout / no permission.
     */
    public int defenceState = 2;
    public int messageCount;
    public int onLineState;
    public int mode;
    public String cur_version;
    /**
     * When this is null, getIpMark returns "" and getIpContactId falls back to contactId.
     */
    public InetAddress ipadressAddress;
    public boolean isConnectApWifi;
    public int vasRemind;
    public int videow;
    public int videoh;
    public int fishPos;

    private int permission;
    private int configFunction;
    private int cutRatio;
    private int cutXValue;
    private int cutYValue;
    /**
     * These defaults give a new contact a modify time of "0" and a drop flag of 1. Once inserted,
     * it is therefore listed by ContactDB.findByActiveUser even with all false.
     */
    private String modifyTime = "0";
    private int dropFlag = 1;
    private int customId;
    private String mac = "";
    private int defenceFlag;
    private ContactConfig contactConfig;
    private String alarmDeadline;
    private String alarmPhone;
    private String storageDeadline;
    private String liveDeadline;

    public String getContactId() {
        return contactId;
    }

    public String getRealContactID() {
        return contactId;
    }

    /**
     * The last octet of the camera's LAN address, or "" when it is not reached on the LAN.
     */
    public String getIpMark() {
        if (ipadressAddress == null) {
            return "";
        }
        String ip = ipadressAddress.getHostAddress();
        return ip.substring(ip.lastIndexOf('.') + 1);
    }

    /**
     * The id to call: the LAN mark when the camera is on the LAN, else its id.
     */
    public String getIpContactId() {
        String ipMark = getIpMark();
        return TextUtils.isEmpty(ipMark) ? contactId : ipMark;
    }

    public String getPassword() {
        return contactPassword;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public boolean hasPermission(int bit) {
        // Takes a bit index, not a mask. For permission 6 (binary 110), hasPermission(1) and
        // hasPermission(2) are true and hasPermission(0) is false.
        return ((permission >> bit) & 1) == 1;
    }

    /**
     * 0 = kept on this phone only, 1 = the account owns it (owner permission bit 1),
     * 2 = shared with the account as a visitor.
     */
    public int getAddType() {
        // Zero is tested first, so with no bits set the result is 0 rather than 2, even though bit
        // 1 is also clear. Permission 4 (binary 100) has bit 1 clear and gives 2.
        if (permission == 0) {
            return 0;
        }
        return hasPermission(1) ? 1 : 2;
    }

    public String getAddTypeStr() {
        return String.valueOf(getAddType());
    }

    /**
     * Whether the visitor's rights are set one by one (bit 2) rather than all granted.
     */
    public boolean isStartPermissionManage() {
        return hasPermission(2);
    }

    public boolean isSupportFunction(int bit) {
        // Takes a mask, not a bit index. FUNCTION_SMART_HOME is 16, so a configFunction of 17
        // supports it and 15 does not.
        return (configFunction & bit) != 0;
    }

    public void setConfigFunction(int configFunction) {
        this.configFunction = configFunction;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public boolean isPanorama() {
        // Subtypes 33 to 36 count as panoramas. The odd ones, 33 and 35, count as 360, and the
        // even ones, 34 and 36, count as 180.
        return subType >= 33 && subType <= 36;
    }

    public boolean is360Panorama() {
        return subType == 33 || subType == 35;
    }

    public boolean is180Panorama() {
        return subType == 34 || subType == 36;
    }

    /**
     * A camera can be watched once a password is known for it.
     */
    public boolean isCanMonitor() {
        return !TextUtils.isEmpty(contactPassword);
    }

    /**
     * Capability bit of cameras with linked smart-home sensors and lamps.
     */
    public static final int FUNCTION_SMART_HOME = 16;

    public boolean isSmartHomeContatct() {
        return isSupportFunction(FUNCTION_SMART_HOME);
    }

    public int getCutRatio() {
        return cutRatio;
    }

    public void setCutRatio(int cutRatio) {
        this.cutRatio = cutRatio;
    }

    public int getCutXValue() {
        return cutXValue;
    }

    public void setCutXValue(int cutXValue) {
        this.cutXValue = cutXValue;
    }

    public int getCutYValue() {
        return cutYValue;
    }

    public void setCutYValue(int cutYValue) {
        this.cutYValue = cutYValue;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getDropFlag() {
        return dropFlag;
    }

    public void setDropFlag(int dropFlag) {
        this.dropFlag = dropFlag;
    }

    public int getCustomId() {
        return customId;
    }

    public void setCustomId(int customId) {
        this.customId = customId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setDefenceFlag(int defenceFlag) {
        this.defenceFlag = defenceFlag;
    }

    public ContactConfig getContactConfig() {
        return contactConfig;
    }

    public void setContactConfig(ContactConfig contactConfig) {
        this.contactConfig = contactConfig;
    }

    public void setAlarmDeadline(String alarmDeadline) {
        this.alarmDeadline = alarmDeadline;
    }

    public void setAlarmPhone(String alarmPhone) {
        this.alarmPhone = alarmPhone;
    }

    public void setStorageDeadline(String storageDeadline) {
        this.storageDeadline = storageDeadline;
    }

    public void setLiveDeadline(String liveDeadline) {
        this.liveDeadline = liveDeadline;
    }
}
