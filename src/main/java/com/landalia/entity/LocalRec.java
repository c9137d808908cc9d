/*
 * Describes one saved image or video file on local storage: fields hold its name, date and time
 * strings, File and type, and getters derive size, contact id and resolution from the File on each
 * call. Instances sort by recDate and compare equal by file name alone, so two records in
 * different folders with the same file name count as equal.
 */
package com.landalia.entity;

import android.media.MediaMetadataRetriever;

import com.landalia.utils.Utils;

import java.io.File;
import java.io.Serializable;

/**
 * 本地录像
 */
public class LocalRec implements Serializable, Comparable<LocalRec> {
    public String localName;
    public String recDate;
    public String recTime;
    public File file;
    public int type;
    private long lastModify;
    // 图片或视频的分辨率（宽、高）
    private int[] Resolution = new int[2];
    /**
     * Kept as a string; getSubtype parses it and falls back to 0 when it is not a number, so "abc"
     * and null both yield 0.
     */
    private String Subtype = "0";

    public int getSubtype() {
        int subtype = 0;
        try {
            subtype = Integer.parseInt(Subtype);
        }catch (Exception e){
        }
        return subtype;
    }

    public void setSubtype(String subtype) {
        Subtype = subtype;
    }

    private String fileSize;

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getRecTime() {
        return recTime;
    }

    public void setRecTime(String recTime) {
        this.recTime = recTime;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getRecDate() {
        return recDate;
    }

    public void setRecDate(String recDate) {
        this.recDate = recDate;
    }

    public long getLastModify() {
        return lastModify;
    }

    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    @Override
    public int compareTo(LocalRec localRec2) {
        String recDate2 = localRec2.getRecDate();
        // Plain string comparison of recDate in ascending order, so dates sort correctly only if
        // they all share one fixed-width format.
        return recDate.compareTo(recDate2);
    }

    /**
     * 获取文件大小
     */
    public String getFileSize() {
        return Utils.displayFileSize(file.length());
    }

    public String getContactId() {
        // Example: "abc_01.jpg" gives "abc"; a name with no "_" (indexOf returns -1) or one
        // starting with "_" gives an empty string.
        int infoSplit = (file.getName().indexOf("_"));
        String contactId = file.getName().substring(0, infoSplit <= 0 ? 0 : infoSplit);
        return contactId;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof LocalRec) {
            LocalRec mLocalRec = (LocalRec) o;
            return mLocalRec.getFile().getName().equals(file.getName());
        } else {
            return false;
        }
    }

    /**
     * getResolution treats any type other than TypeVideo as an image.
     */
    public static class Type {
        public static int TypeImage = 0;
        public static int TypeVideo = 1;
    }

    public int[] getResolution() {
        try {
            if (type == Type.TypeVideo) {
                MediaMetadataRetriever retr = new MediaMetadataRetriever();
                retr.setDataSource(file.getPath());
                String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 视频高度
                String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 视频宽度
                // Width is stored before height is parsed, so if the height is missing only
                // Resolution[0] has changed when the exception path returns {0, 0}.
                int iWidth = Integer.parseInt(width);
                Resolution[0] = iWidth;
                int iHeight = Integer.parseInt(height);
                Resolution[1] = iHeight;
            } else {
                // The field is replaced here by the array the helper returns, not filled in place.
                Resolution = Utils.getDrawableWAndrH(file.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new int[]{0, 0};
        }
        // Returns the field itself, so callers share the stored array and can alter it.
        return Resolution;
    }

    public void setResolution(int[] resolution) {
        Resolution = resolution;
    }

    private String cutRatio = "100";

    public String getCutRatio() {
        return cutRatio;
    }

    public void setCutRatio(String cutRatio) {
        this.cutRatio = cutRatio;
    }

    @Override
    public String toString() {
        return "LocalRec{" +
                "localName='" + localName + '\'' +
                ", recDate='" + recDate + '\'' +
                ", recTime='" + recTime + '\'' +
                ", file=" + file +
                ", type=" + type +
                ", lastModify=" + lastModify +
                '}';
    }
}
