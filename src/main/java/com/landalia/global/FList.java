/*
 * Keeps the signed-in user's cameras (Contact) in memory and reloads them from the database
 * whenever NpcCommon.mThreeNum differs from the user last loaded. Changes are written through
 * DataManager. Server reports, such as state refreshes, permission changes and visitor removal,
 * update the cached contacts and are sent on as broadcasts to the screens. A second list holds
 * cameras found on the LAN or by their hotspots that are not the user's yet; entries leave it once
 * the camera joins the account or a network. Only list() and the hotspot methods are synchronized.
 */
package com.landalia.global;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.text.TextUtils;

import com.landalia.data.Contact;
import com.landalia.data.DataManager;
import com.landalia.entity.ContactConfig;
import com.landalia.entity.LocalDevice;
import com.landalia.utils.ApUtils;
import com.landalia.utils.WifiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras of the signed-in account, kept in memory and in the contact table.
 */
public class FList {
    private static FList manager;
    /**
     * Replaced, not refilled, when the user changes. A reference kept from an earlier list() call
     * therefore still holds the old user's contacts.
     */
    private List<Contact> lists = new ArrayList<Contact>();
    /**
     * Starts as null, so the first list() call always differs from the current user and loads,
     * even when that user is empty.
     */
    private String loadedUser;
    /**
     * Cameras found on the LAN or by their hotspots.
     */
    private final List<LocalDevice> localDevices = new ArrayList<LocalDevice>();

    public static synchronized FList getInstance() {
        if (manager == null) {
            manager = new FList();
        }
        return manager;
    }

    /**
     * The list of the current user; it is read from the database when the user changed.
     */
    public synchronized List<Contact> list() {
        String user = NpcCommon.mThreeNum;
        if (!TextUtils.equals(user, loadedUser)) {
            loadedUser = user;
            // With no user signed in, an empty list is used without touching the database.
            lists = TextUtils.isEmpty(user) ? new ArrayList<Contact>()
                    : DataManager.findContactByActiveUser(MyApp.app, user);
        }
        return lists;
    }

    public Contact isContact(String contactId) {
        for (Contact contact : list()) {
            // The stored contactId is the receiver of equals, so a null argument simply matches
            // nothing.
            if (contact.contactId.equals(contactId)) {
                return contact;
            }
        }
        return null;
    }

    public void insert(Contact contact) {
        // A contact without an owner gets the current user before it is saved, so the user's query
        // finds it again after a reload.
        if (TextUtils.isEmpty(contact.activeUser)) {
            contact.activeUser = NpcCommon.mThreeNum;
        }
        // list() runs before the insert. If this first call loads from the database, it does so
        // without the new row, so the add below does not duplicate it.
        List<Contact> contacts = list();
        DataManager.insertContact(MyApp.app, contact);
        contacts.add(contact);
    }

    /**
     * Saves the contact and puts it in the place of the one with the same id.
     */
    public void update(Contact contact) {
        if (TextUtils.isEmpty(contact.activeUser)) {
            contact.activeUser = NpcCommon.mThreeNum;
        }
        DataManager.updateContact(MyApp.app, contact);
        List<Contact> contacts = list();
        // Only the first contact with this id is replaced. If none matches, the database row is
        // still updated but the in-memory list stays as it was.
        for (int i = 0; i < contacts.size(); i++) {
            if (contacts.get(i).contactId.equals(contact.contactId)) {
                contacts.set(i, contact);
                return;
            }
        }
    }

    public ContactConfig isContactWithConfig(String contactId) {
        return isContact(contactId).getContactConfig();
    }

    /**
     * Changes the cached contact only; nothing is written to the database.
     */
    public void setDefenceState(String contactId, int state) {
        Contact contact = isContact(contactId);
        if (contact != null) {
            contact.defenceState = state;
        }
    }

    public void setDeviceType(String contactId, int contactType, int subType) {
        Contact contact = isContact(contactId);
        if (contact != null) {
            contact.contactType = contactType;
            contact.subType = subType;
            update(contact);
        }
    }

    /**
     * The firmware the camera runs, from its update check.
     */
    public void setUpdate(String contactId, int result, String curVersion, String upgVersion) {
        // Only cur_version of the cached contact changes, and nothing is saved.
        Contact contact = isContact(contactId);
        if (contact != null) {
            contact.cur_version = curVersion;
        }
    }

    public void modifyDevicePermision(String contactId, int permission) {
        Contact contact = isContact(contactId);
        if (contact != null) {
            contact.setPermission(permission);
            update(contact);
        }
    }

    /**
     * The owner changed this visitor's rights.
     */
    public void updatePermission(String contactId, int permission, long modifyTime) {
        Contact contact = isContact(contactId);
        if (contact != null) {
            contact.setPermission(permission);
            contact.setModifyTime(String.valueOf(modifyTime));
            update(contact);
        }
        // Sent even when the camera is not in the list, so the screens hear of every change the
        // server reports.
        Intent intent = new Intent("com.liveeye.RET_PERMISSION_MODIFY");
        intent.putExtra("desID", contactId);
        intent.putExtra("permission", permission);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * The owner took this visitor's camera away.
     */
    public void deleteVisitor(String contactId, long modifyTime) {
        Contact contact = isContact(contactId);
        if (contact != null) {
            // Deletes the row under the contact's own owner, then drops the contact from the
            // current user's cached list.
            DataManager.deleteContact(MyApp.app, contact.activeUser, contactId);
            list().remove(contact);
        }
        Intent intent = new Intent("com.liveeye.RET_DELETE_VISITOR");
        intent.putExtra("deviceID", contactId);
        MyApp.app.sendBroadcast(intent);
    }

    public void frushContact(int count, String[] contactIds, int[] onlineStates, int[] contactTypes) {
        frushContact(count, contactIds, onlineStates, contactTypes, null, null, null, (byte) 0, null, null, null, null);
    }

    /**
     * The cameras' states as the P2P server reports them; the screens hear of it through
     * "com.liveeye.GET_FRIENDS_STATE".
     */
    public void frushContact(int count, String[] contactIds, int[] onlineStates, int[] contactTypes, int[] subTypes,
                             int[] defenceStates, int[] permissions, byte requestFlag, long[] modifyTimes,
                             int[][] firstInfos, int[][] secondInfos, int[] customFlags) {
        // Each array must hold at least count items. contactIds, onlineStates and contactTypes are
        // always indexed; the others only when they are not null.
        for (int i = 0; i < count; i++) {
            // Ids not in the user's list are skipped here but still go out in the broadcast below.
            Contact contact = isContact(contactIds[i]);
            if (contact == null) {
                continue;
            }
            // These changes stay in memory; none is written to the database.
            contact.onLineState = onlineStates[i];
            // A type of 0 keeps the known type. For example, types {0, 7} change only the second
            // camera.
            if (contactTypes[i] != 0) {
                contact.contactType = contactTypes[i];
            }
            if (subTypes != null) {
                contact.subType = subTypes[i];
            }
            if (defenceStates != null) {
                contact.defenceState = defenceStates[i];
            }
            if (customFlags != null) {
                // The camera's capability bits (Contact.isSupportFunction).
                contact.setConfigFunction(customFlags[i]);
            }
        }
        Intent intent = new Intent("com.liveeye.GET_FRIENDS_STATE");
        intent.putExtra("contactIDs", contactIds);
        intent.putExtra("status", onlineStates);
        intent.putExtra("type", contactTypes);
        intent.putExtra("subtype", subTypes);
        MyApp.app.sendBroadcast(intent);
    }

    /**
     * Cameras found on the LAN that are in the user's list now leave the found list.
     */
    public static void updateLocalDeviceWithLocalFriends() {
        FList flist = getInstance();
        // Loops over a copy, so entries can be removed from localDevices during the loop.
        for (LocalDevice device : new ArrayList<LocalDevice>(flist.localDevices)) {
            if (flist.isContact(device.contactId) != null) {
                flist.localDevices.remove(device);
            }
        }
    }

    public List<LocalDevice> getAllLocalDevice() {
        return localDevices;
    }

    /**
     * Takes the camera off the list; its row stays with drop flag 0 so that the next sync tells
     * the cloud. The handler hears when it is done.
     */
    public void delete(Contact contact, int position, Handler handler) {

        contact.setDropFlag(0);
        DataManager.updateContact(MyApp.app, contact);
        List<Contact> contacts = list();
        // The position is used only when it still points at this very object. Otherwise removal
        // goes by equals, for example when the list was reloaded and positions moved.
        if (position >= 0 && position < contacts.size() && contacts.get(position) == contact) {
            contacts.remove(position);
        } else {
            contacts.remove(contact);
        }
        // Message 0 is sent even when the contact was not in the cached list.
        handler.sendEmptyMessage(0);
    }

    public LocalDevice getLocalDeviceById(String contactId) {
        for (LocalDevice device : localDevices) {
            // contactId is the receiver of equals here, so it must not be null.
            if (contactId.equals(device.contactId)) {
                return device;
            }
        }
        return null;
    }

    /**
     * A LAN camera that took the user's id is the user's now and leaves the found list.
     */
    public void updateLocalDeviceId(String contactId, boolean success) {
        LocalDevice device = getLocalDeviceById(contactId);
        if (success && device != null) {
            localDevices.remove(device);
        }
    }

    /**
     * Whether the phone is on this camera's own hotspot.
     */
    public boolean isApMode(String contactId) {
        // The quotes Android puts around a connected SSID are stripped before comparing.
        String ssid = WifiUtils.getInstance().getConnectWifiName().replace("\"", "");
        return ApUtils.isApWifi(ssid) && ApUtils.wifiNameSubToContactID(ssid).equals(contactId);
    }

    /**
     * Finds the cameras' hotspots ("GW_AP_<id>") in the last Wi-Fi scan that are not the user's
     * cameras yet, then tells with com.liveeye.AP_SEARCH_END.
     */
    public synchronized void searchApDevice() {
        List<ScanResult> results = WifiUtils.getInstance().getLists();
        // Earlier AP_868 hotspots are dropped first, so hotspots missing from the new scan do not
        // linger. Other found devices stay.
        for (LocalDevice device : ApUtils.getApDeviceListByType(new ArrayList<LocalDevice>(localDevices), ApUtils.AP_868)) {
            localDevices.remove(device);
        }
        // A null scan counts as empty, and the end broadcast still goes out.
        for (ScanResult result : results == null ? new ArrayList<ScanResult>() : results) {
            String id = ApUtils.wifiNameSubToContactID(result.SSID);
            // Each hotspot is added only once: not when its id is already a contact, and not when
            // it was already found.
            if (ApUtils.isAPStartWifi(result.SSID) && isContact(id) == null && getLocalDeviceById(id) == null) {
                LocalDevice device = new LocalDevice();
                device.contactId = id;
                device.name = result.SSID;
                localDevices.add(device);
            }
        }
        MyApp.app.sendBroadcast(new Intent("com.liveeye.AP_SEARCH_END"));
    }

    public int getAp868DeviceListSize() {
        return ApUtils.getApDeviceListByType(localDevices, ApUtils.AP_868).size();
    }

    /**
     * The camera joined a network: its hotspot leaves the found list.
     */
    public synchronized void deleteApDevice(String deviceId) {
        // Iterates over a filtered copy, so removing from localDevices during the loop is allowed.
        for (LocalDevice device : ApUtils.getApDeviceListByType(new ArrayList<LocalDevice>(localDevices), ApUtils.AP_868)) {
            if (device.contactId.equals(deviceId)) {
                localDevices.remove(device);
            }
        }
    }

    /**
     * Marks a found camera: flag 1 when it has its password.
     */
    public void updateLocalDeviceFlag(String deviceId, int flag) {
        LocalDevice device = getLocalDeviceById(deviceId);
        if (device != null) {
            device.flag = flag;
        }
    }

    /**
     * A camera found on the LAN that has no password yet, or null.
     */
    public LocalDevice isContactUnSetPassword(String deviceId) {
        LocalDevice device = getLocalDeviceById(deviceId);
        // flag 0 means no password yet. A found camera with any other flag gives null.
        return device != null && device.flag == 0 ? device : null;
    }
}
