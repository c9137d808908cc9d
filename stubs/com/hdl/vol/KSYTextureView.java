/*
 * Stand-in for the HDL video player (it wraps a native player, not rebuilt here): a plain frame
 * that counts the play position in time and tells its listener prepared, playing, paused and
 * finished; a clip lasts DURATION.
 */
package com.hdl.vol;

public class KSYTextureView {
    private final VedioPlayer player;

    KSYTextureView(VedioPlayer player) {
        this.player = player;
    }

    public void setBufferTimeMax(float seconds) {
    }

    public void setTimeout(int prepare, int read) {
    }

    public void setVideoScalingMode(int mode) {
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getDuration() {
        return VedioPlayer.DURATION;
    }

    public void release() {
        player.stopPlay();
    }
}
