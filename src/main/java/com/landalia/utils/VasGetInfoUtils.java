/*
 * Builds JSON-style text about the device contacts and the active account, and refreshes version
 * numbers for owned devices. Version text that is empty, "0" or "1" counts as unknown when
 * deciding whether to ask a device for its version. The JSON builders report empty or "0" as "1"
 * instead. requestAllContactVersion only sends the P2P requests. updateDeviceVersion is the method
 * that writes a new version into a contact, saves it to FList and syncs it through
 * NetDeviceOptioner.
 */
package com.landalia.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hdl.log.AppLogger;
import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.p2p.core.P2PCore;

import java.util.List;

public class VasGetInfoUtils {

    /**
     * Placeholder versions that mean no real version is known yet.
     */
    public static final String KEY_DEVICE_VERSION_DEFAULT0 = "0";
    public static final String KEY_DEVICE_VERSION_DEFAULT1 = "1";

    //请求获取所有拥有者设备的版本
    public static void requestAllContactVersion() {
        List<Contact> contactList = FList.getInstance().list();
        for (int i = 0; i < contactList.size(); i++) {
            Contact contact = contactList.get(i);
            //如果是拥有者
            if (contact.getAddType() == 1) {
                String versionStr = contact.cur_version;
                //如果还没有有效的版本号
                if (TextUtils.isEmpty(versionStr) || KEY_DEVICE_VERSION_DEFAULT0.equals(versionStr) || KEY_DEVICE_VERSION_DEFAULT1.equals(versionStr)) {
                    // One request per owner contact with an unknown version; nothing comes back
                    // from this call itself.
                    P2PCore.getInstance().getDeviceVersion(contact.contactId, contact.contactPassword);
                }
            }
        }
    }

    /**
     * 更新设备版本
     */
    public static void updateDeviceVersion(Contact contact, String version) {
        AppLogger.log("开始保存了。。。。cur_version=" + version + "\t" + contact);
        if (contact != null && !TextUtils.isEmpty(version)) {
            // Only acts when the version really changes, so a stored "2" and a new "2" leave the
            // modify time and both stores untouched.
            if (TextUtils.isEmpty(contact.cur_version) || !contact.cur_version.equals(version)) {
                contact.cur_version = version;
                // Modify time is whole seconds, e.g. 12345678 ms becomes "12345".
                contact.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
                // The local list is updated before the change is sent through NetDeviceOptioner.
                FList.getInstance().update(contact);
                NetDeviceOptioner.getInstance().modifyDevice(contact);
            }
        }
    }

    //    {"deviceId":"","deviceName":"","version":"","addType":"","online":""}
    public static String getCurDeviceInfo(Contact contact) {
        String version = contact.cur_version;
        if (TextUtils.isEmpty(version) || KEY_DEVICE_VERSION_DEFAULT0.equals(version)) {
            version = KEY_DEVICE_VERSION_DEFAULT1;
        }
        // Uses the same object shape as each element produced by getVasDeviceList.
        return "{\"deviceId\":\"" + contact.contactId + "\",\"deviceName\":\"" + contact.contactName + "\",\"version\":\"" + version + "\",\"addType\":\"" + contact.getAddTypeStr() + "\",\"online\":\"" + contact.onLineState + "\"}";
    }


    //    {"countryCode":"","phone":""}
    public static String getCurUserPhone(Context context) {
        // Stays an empty string, not JSON, when the context or the active account is null.
        String result = "";
        if (context != null) {
            Account account = AccountPersist.getInstance().getActiveAccountInfo(context);
            if (account != null) {
                result = "{\"countryCode\":\"" + account.countryCode + "\",\"phone\":\"" + account.phone + "\"}";
            }
        }
        return result;
    }


    //            [{"deviceId":"","deviceName":"","version":"","addType":"","online":""},{}]
    public static String getVasDeviceList(Context context) {
        //获取设备列表
        List<Contact> contactList = FList.getInstance().list();
        StringBuilder tmp = new StringBuilder();
        tmp.append("[");
        if (contactList != null) {
            for (Contact contact : contactList) {
                String version = contact.cur_version;
                // When the in-memory version is unknown, this looks up the stored contact for the
                // active user number and this contact id. A usable stored version is copied back
                // into the in-memory contact, so later calls find it directly.
                if (TextUtils.isEmpty(version) || KEY_DEVICE_VERSION_DEFAULT0.equals(version)) {
                    Contact findResult = DataManager.findContactByActiveUserAndContactId(context, NpcCommon.mThreeNum, contact.contactId);
                    if (!TextUtils.isEmpty(findResult.cur_version) && !KEY_DEVICE_VERSION_DEFAULT0.equals(findResult.cur_version)) {
                        version = findResult.cur_version;
                        contact.cur_version = version;
                    } else {
                        // Neither copy has a real version, so "1" is reported.
                        version = KEY_DEVICE_VERSION_DEFAULT1;
                    }
                }
                tmp.append("{\"deviceId\":\"" + contact.contactId + "\",\"deviceName\":\"" + contact.contactName + "\",\"version\":\"" + version + "\",\"addType\":\"" + contact.getAddTypeStr() + "\",\"online\":\"" + contact.onLineState + "\"},");
            }
        }

        String result;
        // A length of 1 means only "[" was appended because the list was null or empty, giving
        // "[]".
        if (tmp.length() == 1) {
            result = tmp + "]";
        } else {
            // This cuts the comma after the last object by keeping text up to the last '}', so
            // "[{a},{b}," becomes "[{a},{b}]".
            int pos = tmp.lastIndexOf("}");
            result = tmp.substring(0, pos + 1) + "]";
        }
        return result;
    }

    public static boolean isSupportVas() {
        return false;
    }


    public static String getDeviceIdsStr() {
        List<Contact> contactList = FList.getInstance().list();
        StringBuilder deviceIds = new StringBuilder();
        for (Contact contact : contactList) {
            // Every id gets a trailing comma, the last one included: ids a and b give "a,b,", and
            // an empty list gives "".
            deviceIds.append(contact.contactId + ",");
        }
        return deviceIds.toString();
    }

    //        {"deviceId":"","deviceName":"","version":"","addType":"","online":""}
    public static Contact getCurDeviceInfo(String jsonData) {
        // Splitting on double quotes puts the first key's value at index 3. For
        // {"deviceId":"123",...} the parts are "{", "deviceId", ":", "123", so the lookup uses
        // "123".
        String[] arr = jsonData.split("\"");
        return FList.getInstance().isContact(arr[3]);
    }
}
