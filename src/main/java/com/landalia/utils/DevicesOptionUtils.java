/*
 * Compares, filters and merges lists of DeviceSync records, and converts between them and local
 * Contact objects. The diff helpers match either by device ID alone or by all fields through
 * compareDevice. The conversions strip '|' and ',' from names and encrypt or decrypt the secret
 * keyed by NpcCommon.mThreeNum. Several helpers return null, or the very list passed in, on empty
 * input rather than a new list, so callers must handle null and shared lists.
 */
package com.landalia.utils;

import android.text.TextUtils;

import com.landalia.data.Contact;
import com.landalia.entity.Account;
import com.landalia.global.AccountPersist;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.cydara.entity.DeviceSync;
import com.p2p.core.P2PCore;
import com.p2p.core.utils.CommonUtils;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DevicesOptionUtils {
    private static final String TAG="DevicesOptionUtils";
    /**
     * 比较两个设备的所有字段是否相同
     */
    public static boolean compareDevice(DeviceSync device1, DeviceSync device2){
        // Calls equals on device1's values, so every getter of device1 must return non-null.
        // device2's fields may be null and then simply don't match.
        if(device1.getDeviceID().equals(device2.getDeviceID())
                &&device1.getSecretKey().equals(device2.getSecretKey())
                &&device1.getDeviceInfoVersion().equals(device2.getDeviceInfoVersion())
                &&device1.getDropFlag().equals(device2.getDropFlag())
                &&device1.getGroupID().equals(device2.getGroupID())
                &&device1.getModifyTime().equals(device2.getModifyTime())
                &&device1.getPermission().equals(device2.getPermission())
                &&device1.getRemarkName().equals(device2.getRemarkName())
                ){
            return true;
        }
        return false;
    }

    /**
     * 清空缓存列表
     */
    public static void clearList(List<DeviceSync> list){
        // Null or empty lists are left untouched.
        if(list!=null&&list.size()>0){
            list.clear();
        }
    }

    /**
     * 返回列表是否有元素
     */
    public static boolean isNotNullList(List<DeviceSync> list){
        if(list!=null&&list.size()>0){
            return true;
        }
        return false;
    }

    /**
     * 取前一个列表中与后一个列表不同的元素
     */
    public static List<DeviceSync> filtDifferent(boolean contained,List<DeviceSync> sameList, List<DeviceSync> list) {
        // If list is empty, sameList itself is returned, possibly null. If list has items but
        // sameList is empty, the result is null.
        if(isNotNullList(list)){
            if(!isNotNullList(sameList)){
                return null;
            }
        }else {
            return sameList;
        }

        // Keeps each element of sameList with no match in list. For example, sameList [A,B] and
        // list [A] give [B]. Duplicates in sameList are kept.
        List<DeviceSync> listr=new ArrayList<>();
        for(DeviceSync device:sameList){
            boolean isFlag=false;
            for(DeviceSync localDevice:list){
                // With contained true a match needs all fields equal, so a device whose fields
                // changed counts as different. Otherwise an equal device ID is enough.
                if(contained){
                    if(DevicesOptionUtils.compareDevice(device, localDevice)){
                        isFlag=true;
                        break;
                    }
                }else {
                    if(device.getDeviceID().equals(localDevice.getDeviceID())){
                        isFlag=true;
                        break;
                    }
                }
            }
            if(!isFlag){
                listr.add(device);
            }
        }
        return listr;
    }

    /**
     * @return 获取网络不同
     */
    public static List<DeviceSync> getNetDeviceAndLocalNo(List<DeviceSync> netDevices, List<DeviceSync> localDevices) {
        // Same empty rules as filtDifferent: empty localDevices returns netDevices itself, and
        // empty netDevices returns null. Otherwise it returns the net devices whose ID no local
        // device has.
        if(isNotNullList(localDevices)){
            if(!isNotNullList(netDevices)){
                return null;
            }
        }else {
            return netDevices;
        }

        List<DeviceSync> listr=new ArrayList<>();
        for(DeviceSync device:netDevices){
            boolean isFlag=false;
            for(DeviceSync localDevice:localDevices){
                if(device.getDeviceID().equals(localDevice.getDeviceID())){
                    isFlag=true;
                    break;
                }
            }
            if(!isFlag){
                listr.add(device);
            }
        }
        return listr;
    }

    /**
     * 获取本地有网络不同
     */
    public static List<DeviceSync> getLocalDeviceAndNetNo(List<DeviceSync> localDevices, List<DeviceSync> netDevices) {

        // Mirror of getNetDeviceAndLocalNo: empty netDevices returns localDevices itself, and
        // empty localDevices returns null. Otherwise it returns the local devices whose ID no net
        // device has.
        if(isNotNullList(netDevices)){
            if(!isNotNullList(localDevices)){
                return null;
            }
        }else {
            return localDevices;
        }

        List<DeviceSync> listr=new ArrayList<>();
        for(DeviceSync device:localDevices){
            boolean isFlag=false;
            for(DeviceSync netDevice:netDevices){
                if(device.getDeviceID().equals(netDevice.getDeviceID())){
                    isFlag=true;
                    break;
                }
            }
            if(!isFlag){
                listr.add(device);
            }
        }
        return listr;
    }

    /**
     * 全集
     */
    public static List<DeviceSync> mergeList(List<DeviceSync> netDevices, List<DeviceSync> localDevices) {

        // Both empty gives null. If exactly one side has items, that list object is returned as
        // is.
        if(!isNotNullList(netDevices)&&!isNotNullList(localDevices)){
            return null;
        }else if((isNotNullList(netDevices)&&!isNotNullList(localDevices))||(!isNotNullList(netDevices)&&isNotNullList(localDevices))){
            return isNotNullList(netDevices)?netDevices:localDevices;
        }

        // Appends to localDevices in place, so the caller's list changes. A net device with a
        // local ID but a changed field is appended too, leaving two entries with that ID.
        localDevices.addAll(filtDifferent(true,netDevices,localDevices));
        return localDevices;
    }


    /**
     * Contact List 转化成 DeviceSync List
     */
    public static List<DeviceSync> castContacts2Devices(List<Contact> contacts) {
        // Null or empty input gives null. Contacts that fail conversion are skipped, so the result
        // can be shorter than the input.
        if(contacts==null||contacts.size()==0){
            return null;
        }
        List<DeviceSync> deviceSyncs =new ArrayList<>();
        for(Contact contact:contacts){
            DeviceSync deviceSync =castContact2Device(contact);
            if(deviceSync!=null){
                deviceSyncs.add(deviceSync);
            }
        }
        return deviceSyncs;
    }

    /**
     * Contact 转化成 DeviceSync
     */
    public static DeviceSync castContact2Device(Contact contact) {
        // Nothing is built without mThreeNum. The name is edited on the passed Contact itself,
        // removing '|' and ',', the separators used by the joined strings in this package.
        if (contact!=null && !TextUtils.isEmpty(NpcCommon.mThreeNum)){
            contact.contactName = contact.contactName.replace("|","");
            contact.contactName = contact.contactName.replace(",","");
            DeviceSync deviceSync =new DeviceSync();

            deviceSync.setModifyTime(contact.getModifyTime()+"");
            deviceSync.setDropFlag(contact.getDropFlag()+"");
            deviceSync.setDeviceID(contact.contactId);

            deviceSync.setRemarkName(contact.contactName);

            // userPassword is preferred and contactPassword is the fallback. With neither set, the
            // contact is not converted.
            String secretKey=contact.userPassword;
            if(TextUtils.isEmpty(secretKey)){
                secretKey=contact.contactPassword;
            }
            if(TextUtils.isEmpty(secretKey)){
                return null;
            }
            try {
                // A NullPointerException from encryption, version conversion or permission drops
                // this contact by returning null. An empty cur_version is sent as "1".
                deviceSync.setSecretKey(P2PCore.getInstance().encryptSecret(NpcCommon.mThreeNum,secretKey,128));
                deviceSync.setDeviceInfoVersion(TextUtils.isEmpty(contact.cur_version)?"1":Utils.getBitProcessingVersion(contact.cur_version));
                deviceSync.setPermission(String.valueOf(contact.getPermission()));
            }catch (NullPointerException e){
                return null;
            }
            return deviceSync;
        }
        return null;
    }

    /**
     * DeviceSync 转化成 Contact
     */
    public static Contact castDevice2Contact(Contact contact, DeviceSync deviceSync) {
        // The passed contact is filled in and returned, so it must be non-null whenever deviceSync
        // is.
        if (deviceSync==null){
            return null;
        }
        String remarkName = deviceSync.getRemarkName().replace("|","");
        remarkName = remarkName.replace(",","");
        contact.setModifyTime(deviceSync.getModifyTime()+"");
        contact.setDropFlag(Integer.valueOf(deviceSync.getDropFlag()));
        contact.contactId=deviceSync.getDeviceID();

        //remarkName转码
        try {
            // Decoding runs after stripping. If decoding fails, the stripped but undecoded name is
            // kept.
            remarkName= URLDecoder.decode(remarkName,"UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        contact.contactName=remarkName;
        if("0".equals(deviceSync.getDeviceInfoVersion())||"1".equals(deviceSync.getDeviceInfoVersion())){
            contact.cur_version=deviceSync.getDeviceInfoVersion();
        }else {
            try {
                byte[] cur_version_bytes=CommonUtils.intToBytes(Integer.valueOf(deviceSync.getDeviceInfoVersion()));
                contact.cur_version=cur_version_bytes[0]+"."+cur_version_bytes[1]+"."+cur_version_bytes[2]+"."+cur_version_bytes[3];
            }catch (NumberFormatException e){
                contact.cur_version="1";
            }
        }

        // If decryption throws or returns empty, the password falls back to "0".
        String loginPwd="0";

        try {
            loginPwd=P2PCore.getInstance().decryptSecret(NpcCommon.mThreeNum,deviceSync.getSecretKey(),128);
        } catch (Exception e) {
        }

        if(TextUtils.isEmpty(loginPwd)){
            loginPwd="0";
        }

        // contactPassword holds the encoded form and userPassword the plain text.
        contact.contactPassword=P2PCore.getInstance().encodePassword(loginPwd);
        contact.userPassword=loginPwd;
        Account accout = AccountPersist.getInstance().getActiveAccountInfo(MyApp.app);
        if(accout!=null){
            contact.activeUser=accout.three_number;
        }
        try {
            // An unparsable permission leaves the contact's current permission unchanged.
            contact.setPermission(Integer.parseInt(deviceSync.getPermission()));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return contact;
    }

    /**
     *@return 获取本地的与网络设备id相同但其它数据不同的部分
     */
    public static List<DeviceSync> getLocalDeviceWhenIdSame(List<DeviceSync> deviceSyncs, List<DeviceSync> everydeviceSyncs) {
        // Collects elements of deviceSyncs whose ID appears in everydeviceSyncs with some field
        // different. One element is added once per differing match, so duplicate IDs in the second
        // list can add it more than once.
        List<DeviceSync> noUpgList=new ArrayList<>();
        for(DeviceSync everyDeviceSync:deviceSyncs){
            for(DeviceSync netDeviceSync:everydeviceSyncs){
                if(everyDeviceSync.getDeviceID().equals(netDeviceSync.getDeviceID())){
                    if(!compareDevice(everyDeviceSync, netDeviceSync)){
                        noUpgList.add(everyDeviceSync);
                    }
                }
            }
        }
        return noUpgList;
    }

    /**
     * 组装需要更新的设备ID,以|分隔,列表为空时返回"1"
     */
    public static String getLocalUpgDeviceIDs(List<DeviceSync> deviceSyncs) {
        // [A,B,C] gives "A|B|C" and a single device gives "A". The loop stops after appending the
        // last ID, so there is no trailing separator.
        if(deviceSyncs!=null&&deviceSyncs.size()>0){
            int len=deviceSyncs.size()-1;
            StringBuilder sb=new StringBuilder();
            int i=0;
            while (true){
                sb.append(deviceSyncs.get(i).getDeviceID());
                if(i<len){
                    sb.append("|");
                }else {
                    break;
                }
                i++;
            }
            return sb.toString();
        }
        return "1";
    }
}
