/*
 * Holds a device id, a time string and a list of LocalRec results as one Serializable value, with
 * plain accessors and a toString that prints all three fields.
 */
package com.landalia.entity;

import java.io.Serializable;
import java.util.List;

public class FilterOption implements Serializable {
    private String filterDeviceId;
    private String filterTime;
    /**
     * The setter stores the list it is given and the getter returns that same list, so changes
     * made through either side are seen by both.
     */
    private List<LocalRec> filterResults;

    public List<LocalRec> getFilterResults() {
        return filterResults;
    }

    public void setFilterResults(List<LocalRec> filterResults) {
        this.filterResults = filterResults;
    }

    public String getFilterDeviceId() {
        return filterDeviceId;
    }

    public void setFilterDeviceId(String filterDeviceId) {
        this.filterDeviceId = filterDeviceId;
    }

    public String getFilterTime() {
        return filterTime;
    }

    public void setFilterTime(String filterTime) {
        this.filterTime = filterTime;
    }

    @Override public String toString() {
        return "FilterOption{" +
                "filterDeviceId='" + filterDeviceId + '\'' +
                ", filterTime='" + filterTime + '\'' +
                ", filterResults=" + filterResults +
                '}';
    }
}
