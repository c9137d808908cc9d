/*
 * Callbacks from PanoView's GL thread: surface ready, image load result, new frame.
 */
package com.raltara.pano;

public interface PanoListener {
    void onPanoReady();
    void onImageLoaded(int code, String path);
    void onFrameReady();
}
