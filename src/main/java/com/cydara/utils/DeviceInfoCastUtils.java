/*
 * Converts device sync records to and from a text form in which records are separated by commas
 * and fields by vertical bars. getDeviceInfo builds the outgoing string for one operation type.
 * getDevices splits an incoming string with paresStr and maps each record to a DeviceSync through
 * castToDeviceSync. The two layouts differ: outgoing records start with an operation flag, while
 * incoming ones start with the modify time and carry a drop flag as their eighth field.
 */
package com.cydara.utils;

import com.cydara.entity.DeviceSync;
import com.cydara.entity.OptionType;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfoCastUtils {

    /**
     * 将设备同步列表按操作类型拼接为字符串
     *
     * @param type 操作类型
     */
    public static String getDeviceInfo(OptionType type, List<DeviceSync> sync) {
        // Add, Drop and Update map to "1", "2" and "3", and any other type keeps "0".
        String flag = "0";
        switch (type) {
            case Add:
                flag = "1";
                break;
            case Drop:
                flag = "2";
                break;
            case Update:
                flag = "3";
                break;
            default:
                break;
        }

        StringBuilder sb = new StringBuilder();

        for (DeviceSync deviceSync : sync) {
            // Fields are joined as text, so a null value is written as "null".
            String devices = flag + "|" + deviceSync.getModifyTime() + "|" + deviceSync.getDeviceInfoVersion() + "|" + deviceSync.getGroupID() + "|" + deviceSync.getDeviceID() + "|" + deviceSync.getPermission() + "|" + deviceSync.getSecretKey() + "|" + deviceSync.getRemarkName() + ",";
            sb.append(devices);
        }

        String tmp = sb.toString();
        // An empty list yields an empty string; otherwise the trailing comma is cut, so one Add
        // record gives "1|time|version|group|device|permission|key|name".
        if (tmp.isEmpty()) {
            return tmp;
        }
        return tmp.substring(0, tmp.length() - 1);
    }


    /**
     * 返回数据解析
     */
    public static List<DeviceSync> getDevices(String devices) {
        List<DeviceSync> deviceSyncList = new ArrayList<>();
        String[][] str = paresStr(devices);
        // Null or empty input yields an empty list, never null.
        if (str == null) {
            return deviceSyncList;
        }
        for (int i = 0; i < str.length; i++) {
            DeviceSync deviceSync = castToDeviceSync(str[i]);
            if (deviceSync != null) {
                deviceSyncList.add(deviceSync);
            }
        }
        return deviceSyncList;
    }

    private static DeviceSync castToDeviceSync(String[] s) {

        // Records with fewer than eight fields are dropped; because split removes trailing empty
        // strings, "a|b|c|d|e|f|g|" gives only seven fields and is skipped. Fields past the eighth
        // are ignored.
        if (s.length < 8) {
            return null;
        }
        DeviceSync deviceSync = new DeviceSync();
        for (int i = 0; i < s.length; i++) {
            switch (i) {
                case 0://ModifyTime上次设备变更时刻
                    deviceSync.setModifyTime(s[i]);
                    break;
                case 1://设备信息版本
                    deviceSync.setDeviceInfoVersion(s[i]);
                    break;
                case 2://组ID
                    deviceSync.setGroupID(s[i]);
                    break;
                case 3://设备ID
                    deviceSync.setDeviceID(s[i]);
                    break;
                case 4://权限
                    deviceSync.setPermission(s[i]);
                    break;
                case 5://密钥
                    deviceSync.setSecretKey(s[i]);
                    break;
                case 6://设备名称
                    String remarkName = s[i];
                    try {
                        // The name is URL-decoded as UTF-8, and if decoding fails the raw text is
                        // kept.
                        deviceSync.setRemarkName(URLDecoder.decode(remarkName, "utf-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        deviceSync.setRemarkName(remarkName);
                    }
                    break;
                case 7:// 设备删除状态
                    deviceSync.setDropFlag(s[i]);
                    break;
                default:
                    break;
            }
        }
        return deviceSync;
    }

    public static String[][] paresStr(String devices) {
        if (null == devices || "".equals(devices)) {
            return null;
        }
        // An empty segment, such as the middle of "a,,b", becomes a one-field record that
        // getDevices later drops.
        String[] array = devices.split(",");
        String[][] full_array = new String[array.length][];
        for (int i = 0; i < array.length; i++) {
            String[] arr = array[i].split("\\|");
            full_array[i] = new String[arr.length];
            for (int j = 0; j < arr.length; j++) {
                full_array[i][j] = arr[j];
            }
        }
        return full_array;
    }
}
