/*
 * Declares callbacks for adding a preset position and viewing one by number.
 */
package com.landalia.widget;

/**
 * The panel of preset positions: what it reports.
 */
public class PreSetLocationLayout {

    public interface PreSetLocationListener {
        void addPresetLocation();

        void lookPresetLocation(int prePoints);
    }
}
