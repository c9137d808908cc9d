/*
 * Models a guest-list result made of a guest count, a guest maximum and a list of GuestListBean
 * entries. All three arrive as strings and are turned into numbers by getters that fall back to 0
 * on bad input. Once the list is present it is the source of truth: the count comes from its size,
 * and the remaining share slots are the maximum minus that size. GuestListBean entries are matched
 * only by GuestID, so removeGuest can drop an entry using any bean that carries the same ID.
 */
package com.cydara.entity;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class GetGuestListResult extends HttpResult implements Serializable {

    /**
     * 访客总数 1
     */
    private String GuestCount = "0";
    /**
     * 1 新增 2 已拉取 3 已读 4 拒绝 5 忽略 0默认
     */
    public static class Status {
        /**
         * Compare these with GuestListBean.getStatus(), which yields 0, i.e. DEFAUlT, when the raw
         * status is missing or not numeric.
         */
        public static final int DEFAUlT = 0x0;
        public static final int NEW_ADD = 0x1;//新增
        public static final int ALREADY_PULL = 0x2;
        public static final int READ = 0x3;
        public static final int REJECT = 0x4;
        public static final int IGNORE = 0x5;
    }
    /**
     * 访客列表 2
     */
    private ArrayList<GuestListBean> GuestList;

    /**
     * 访客数上限 3
     */
    private String GuestMax = "10";

    public int getCanShareCount() {
        // The result is clamped at zero. With GuestMax "10" and 12 listed guests, 10 - 12 = -2
        // becomes 0. With no list, the result is simply the parsed maximum.
        return Math.max(getGuestMax() - (GuestList == null ? 0 : GuestList.size()),0);
    }

    public void setCanShareCount(int canShareCount) {
        CanShareCount = canShareCount;
    }

    private int CanShareCount;

    public int getGuestCount() {
        int res = 0;
        // A non-null list wins over the GuestCount string. This holds even for an empty list,
        // which gives 0.
        if (GuestList != null)
            return GuestList.size();
        try {
            // parseInt also throws NumberFormatException for null, so a null or non-numeric
            // GuestCount is logged and yields 0.
            res = Integer.parseInt(GuestCount);
        } catch (NumberFormatException e) {
            Log.e("cydara", "NumberFormatException getGuestCount error :" + GuestCount);
        }
        return res;
    }

    public void setGuestCount(String guestCount) {
        GuestCount = guestCount;
    }

    public ArrayList<GuestListBean> getGuestList() {
        return GuestList;
    }

    public void setGuestList(ArrayList<GuestListBean> guestList) {
        GuestList = guestList;
    }

    public int getGuestMax() {
        int res = 0;
        try {
            // The default "10" parses to 10. A null or non-numeric value is logged and gives 0,
            // which in turn makes getCanShareCount return 0.
            res = Integer.parseInt(GuestMax);
        } catch (NumberFormatException e) {
            Log.e("cydara", "NumberFormatException getGuestMax error :" + GuestMax);
        }

        return res;
    }

    public void setGuestMax(String guestMax) {
        GuestMax = guestMax;
    }

    /**
     * 从访客列表中移除
     * @param bean 实体
     */
    public void removeGuest(GuestListBean bean){
        // The guard skips a null or empty list. Removal relies on GuestListBean.equals, so only
        // the first entry with the same non-empty GuestID is removed, and a bean with no ID
        // removes nothing.
        if (GuestList != null && GuestList.size()>0){
            GuestList.remove(bean);
        }
    }

    @Override
    public String toString() {
        return "GetGuestListResult{" +
                super.toString()+
                "GuestCount='" + GuestCount + '\'' +
                ", GuestList=" + GuestList +
                '}';
    }

    /**
     * One guest entry exactly as received, with every value held as a string. The numeric getters
     * parse on each call.
     */
    public static class GuestListBean implements Serializable {
        private String GuestID;
        private String ImageID;
        private String ImageURL;
        private String Permission;
        private String Name;
        private String CreateTime;
        private String Status;
        private String NickName;
        private String SupportPermission;

        public String getGuestID() {
            return GuestID;
        }

        public void setGuestID(String guestID) {
            GuestID = guestID;
        }

        public String getImageID() {
            return ImageID;
        }

        public void setImageID(String imageID) {
            ImageID = imageID;
        }

        public String getImageURL() {
            return ImageURL;
        }

        public void setImageURL(String imageURL) {
            ImageURL = imageURL;
        }

        /**
         * Unlike the other numeric getters, this has no fallback: a null or non-numeric Permission
         * makes Long.parseLong throw NumberFormatException to the caller.
         */
        public long getPermission() {
            return Long.parseLong(Permission);
        }

        public void setPermission(String permission) {
            Permission = permission;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String createTime) {
            CreateTime = createTime;
        }

        public int getStatus() {
            int res = 0;
            try {
                // A null or non-numeric Status silently becomes 0, the DEFAUlT code. For example,
                // "4" gives REJECT.
                res = Integer.parseInt(Status);
            } catch (NumberFormatException e) {
            }
            return res;
        }

        public void setStatus(String status) {
            Status = status;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public long getSupportPermission() {
            long res = 0;
            try {
                // A null or non-numeric value is swallowed and reads as 0.
                res = Long.parseLong(SupportPermission);
            } catch (NumberFormatException e) {

            }

            return res;
        }

        public void setSupportPermission(String supportPermission) {
            SupportPermission = supportPermission;
        }

        @Override
        public boolean equals(Object o) {
            // Two beans are equal only when both GuestIDs are non-empty and match. A bean with an
            // empty ID equals nothing, not even itself.
            boolean res = false;
            if (o != null && o instanceof GuestListBean) {
                GuestListBean item = (GuestListBean) o;

                if (!TextUtils.isEmpty(GuestID) && !TextUtils.isEmpty(item.GuestID)) {
                    res = GuestID.equals(item.getGuestID());
                }
            }
            return res;
        }

        @Override
        public int hashCode() {
            // Kept consistent with equals: an empty ID hashes to 0, and equal beans share the hash
            // of their GuestID.
            return TextUtils.isEmpty(GuestID)? 0 : GuestID.hashCode();
        }

        @Override
        public String toString() {
            return "GuestListBean{" +
                    "GuestID='" + GuestID + '\'' +
                    ", ImageID='" + ImageID + '\'' +
                    ", ImageURL='" + ImageURL + '\'' +
                    ", Permission='" + Permission + '\'' +
                    ", Name='" + Name + '\'' +
                    ", CreateTime='" + CreateTime + '\'' +
                    ", Status='" + Status + '\'' +
                    ", NickName='" + NickName + '\'' +
                    ", SupportPermission='" + SupportPermission + '\'' +
                    '}';
        }
    }
}
