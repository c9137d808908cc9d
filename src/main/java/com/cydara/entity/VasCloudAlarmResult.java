/*
 * A read-only record of one cloud alarm: an id, a time string, a picture count, a name, a source
 * id, a URL, a sub tag and a list of picture strings. It is Serializable, so serializing it also
 * needs the list it holds to be serializable. fpicnum is an int kept apart from fpic, so nothing
 * here ties it to the list's size.
 */
package com.cydara.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One cloud alarm message.
 */
public class VasCloudAlarmResult implements Serializable {

    private String fid;
    private String ftime;
    private int fpicnum;
    private String fname;
    private String fsourceid;
    private String furl;
    private String fsubtag;
    private List<String> fpic;

    public String getFid() {
        return fid;
    }

    public String getFtime() {
        return ftime;
    }

    public int getFpicnum() {
        return fpicnum;
    }

    public String getFname() {
        return fname;
    }

    public String getFsourceid() {
        return fsourceid;
    }

    public String getFurl() {
        return furl;
    }

    public String getFsubtag() {
        return fsubtag;
    }

    public List<String> getFpic() {
        return fpic;
    }
}
