/*
 * Stand-in for the HDL video player (it wraps a native player, not rebuilt here): a plain frame
 * that counts the play position in time and tells its listener prepared, playing, paused and
 * finished; a clip lasts DURATION.
 */
package com.hdl.vol;

public abstract class OnVedioPalyerListener {
    public void onStart() {
    }

    public void onPrepare(long duration) {
    }

    public void onStartPaly() {
    }

    public void onError(int code, Throwable e) {
    }

    public void onPuase(long position) {
    }

    public void onStop() {
    }

    public void onPlayFinished() {
    }

    public void onReload() {
    }

    public void onReloadSuccess() {
    }
}
