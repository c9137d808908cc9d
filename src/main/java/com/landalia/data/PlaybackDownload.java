/*
 * Holds one playback download record as a plain mutable bean whose fields mirror the columns of
 * the download_list table, so PlaybackDownloadDB can copy it field by field into ContentValues and
 * rebuild it from a Cursor. It is Serializable so it can be passed whole, and Comparable so a list
 * of records can be sorted by id with the highest first.
 */
package com.landalia.data;

import java.io.Serializable;

public class PlaybackDownload implements Serializable, Comparable<PlaybackDownload> {
    /**
     * Row id assigned by the database; insert does not write it, so it only carries a real value
     * on records read back through the find methods.
     */
    private int id;
    private String deviceId;
    private String activeUser;
	private String downloadTime;
    private int total;
    private int progress;
    /**
     * Holds one of the State codes below; the database layer stores and filters on this raw int.
     */
    private int state;
    private String url;
    private String fileName;
    private long itemFileSize;
    private String netSpeed;

    public String getNetSpeed() {
        return netSpeed;
    }

    public void setNetSpeed(String netSpeed) {
        this.netSpeed = netSpeed;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getItemFileSize() {
        return itemFileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setItemFileSize(long itemFileSize) {
        this.itemFileSize = itemFileSize;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getActiveUser() {
        return activeUser;
    }

    public void setActiveUser(String activeUser) {
        this.activeUser = activeUser;
    }

    public String getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "PlaybackDownload{" +
                "id=" + id +
                ", deviceId='" + deviceId + '\'' +
                ", activeUser='" + activeUser + '\'' +
                ", downloadTime='" + downloadTime + '\'' +
                ", itemFileSize=" + itemFileSize +
                ", total=" + total +
                ", progress=" + progress +
                ", state=" + state +
                ", url='" + url + '\'' +
                ", fileName='" + fileName + '\'' +
                ", netSpeed='" + netSpeed + '\'' +
                '}';
    }

    /**
     * Orders by id descending: comparing id 7 with id 3 returns -1, so 7 sorts before 3. Equal ids
     * return 1, never 0.
     */
    @Override
    public int compareTo(PlaybackDownload download) {
        if (id > download.getId()) {
            return -1;
        } else {
            return 1;
        }
    }



    /**
     * Integer codes kept in the state field and column; rows already stored keep these numbers,
     * and the two-state query in PlaybackDownloadDB sorts by them, so their values and relative
     * order matter.
     */
    public class State {
        public static final int STATE_DOWNLOADING = 0;
        public static final int STATE_DOWNLOADED = 1;
        public static final int STATE_DOWNLOAD_FAILED = 2;
        public static final int STATE_DOWNLOAD_PAUSE = 3;
        public static final int STATE_DOWNLOAD_LINE_UP = 4;
        public static final int STATE_DOWNLOAD_URL_INVALID = 5;
        
    }
}
