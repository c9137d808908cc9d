package com.landalia.utils;

import android.content.Context;
import android.content.Intent;

import com.landalia.ApModePanoramaActivity;
import com.landalia.PanoramaActivity;
import com.landalia.PanormaPlayBackActivity;
import com.landalia.activity.ApMonitorActivity;
import com.landalia.activity.ChangeFocusZoomActivity;
import com.landalia.data.Contact;

/**
 * Picks the screen for a camera: the panorama screens for panoramic cameras, the others for the
 * rest. Callers add the extras themselves.
 */
public class IntentUtils {
    private static final IntentUtils INSTANCE = new IntentUtils();

    public static IntentUtils getInstance() {
        return INSTANCE;
    }

    public void changeMoniterIntent(Context context, Contact contact, Intent intent) {
        intent.setClass(context, contact.isPanorama() ? PanoramaActivity.class : ChangeFocusZoomActivity.class);
    }

    /**
     * The live view of a camera reached on its own hotspot.
     */
    public void changeApModeMoniterIntent(Context context, Contact contact, Intent intent) {
        intent.setClass(context, contact.isPanorama() ? ApModePanoramaActivity.class : ApMonitorActivity.class);
    }

    /**
     * The playback of a camera's recordings; the panorama playback shows other cameras plainly.
     */
    public void changePlaybackIntent(Context context, Contact contact, Intent intent) {
        intent.setClass(context, PanormaPlayBackActivity.class);
    }
}
