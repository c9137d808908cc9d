/*
 * Stand-in for the native video and audio player of the P2P engine (a renderer, not rebuilt
 * here). It gives a plain frame while a stream runs, counts what it gives, writes that frame as a
 * screenshot or a recording's frame; it hands the talk-back mute, pan/tilt and the playback
 * controls on to the simulated camera.
 */
package com.p2p.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaPlayer {
    private static final MediaPlayer INSTANCE = new MediaPlayer();
    private static long frameId;
    private long streamStart;
    private long bytes;

    public interface PlayerListener {
        void onPreCapture(int width, int height);
    }

    public static MediaPlayer getInstance() {
        return INSTANCE;
    }

    public void _SetMute(boolean mute) throws IOException {
        P2PEngine.talk(!mute);
    }

    public void _OnGesture(int code, int value, float x, float y) throws IOException {
    }

    /**
     * A pan/tilt/zoom command for the camera of the call; 0 = taken.
     */
    public int native_p2p_hxst_control(int cmd, byte[] data) {
        return P2PEngine.control(cmd);
    }

    /**
     * The plain frame of the running stream: a grey picture with its time in it.
     */
    public synchronized Bitmap getFrame(int width, int height) {
        if (streamStart == 0) {
            streamStart = SystemClock.uptimeMillis();
        }
        Bitmap frame = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(0x45, 0x5a, 0x64));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(height / 12f);
        new Canvas(frame).drawText("LIVE " + getVideoPts() / 1000 + "s", width / 20f, height / 6f, paint);
        frameId++;
        bytes += width * height * 4L;
        return frame;
    }

    public synchronized long getVideoPts() {
        return streamStart == 0 ? 0 : SystemClock.uptimeMillis() - streamStart;
    }

    /**
     * The bytes of frames given since the last call.
     */
    public synchronized int takeBytesCount() {
        int count = (int) bytes;
        bytes = 0;
        return count;
    }

    public static long GetVideoFrameId() {
        return frameId;
    }

    /**
     * Writes the current frame as a JPEG; false when it can't be written.
     */
    public static boolean ScreenShot(String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        return writeFrame(file, false);
    }

    /**
     * Writes the current frame as a JPEG, or adds it to the end of the file (a recording).
     */
    static boolean writeFrame(File file, boolean append) {
        Bitmap frame = getInstance().getFrame(640, 360);
        try {
            FileOutputStream out = new FileOutputStream(file, append);
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * SD-card playback control: 2 pause, 3 resume, 4 seek, 7 next file, 8/9 fast forward on/off.
     */
    public static int iRecFilePlayingControl(int cmd, int value, byte[] data) {
        return P2PEngine.playbackControl(cmd, value, data);
    }
}
