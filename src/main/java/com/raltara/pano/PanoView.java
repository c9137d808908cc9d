/*
 * Renders a panorama through static native methods, with the view acting as its own GLSurfaceView
 * renderer and touch listener, so surface setup, resizing, drawing and normalized touch
 * coordinates go straight to the native side. On each surface creation it builds an external OES
 * texture wrapped in a SurfaceTexture that another component can write frames into. Each new frame
 * sets a flag on the GL thread, and the next draw latches that frame and passes the stored
 * timestamp. Still images are decoded from a file path and uploaded as a 2D texture on the GL
 * thread. Public setters either queue work onto the GL thread or call the native side directly,
 * and a PanoListener hears about readiness, image loads and frames.
 */
package com.raltara.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class PanoView extends GLSurfaceView implements GLSurfaceView.Renderer, View.OnTouchListener {
    private final String logTag = "gwpano";

    static {
        // Loads the native library that implements every n* method; class initialization fails if
        // it cannot be found.
        System.loadLibrary("GWPano");
    }

    public PanoView(Context context) {
        super(context);
        // ES 2.0 must be requested before setRenderer; after that the Renderer callbacks below run
        // on the view's own GL thread.
        setEGLContextClientVersion(2);
        setRenderer(this);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Maps the touch to normalized coordinates in [-1, 1] with y pointing up: on a 1080x1920
        // view, (540, 0) becomes (0, 1).
        float x1 = event.getX() / v.getWidth() * 2 - 1;
        float y1 = -(event.getY() / v.getHeight() * 2 - 1);
        // getAction() is compared unmasked, so secondary-pointer down and up events match no case
        // and send nothing to the native side.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                nTouchDown(x1, y1);
                break;
            case MotionEvent.ACTION_UP:
                nTouchUp(x1, y1);
                break;
            case MotionEvent.ACTION_MOVE:
                // With one pointer, (2, 2) is passed for the second pointer, a value no real touch
                // can produce in the normalized range.
                float x2 = 2, y2 = 2;
                if (event.getPointerCount() == 1) {
                    nTouchMove(x1, y1, x2, y2);
                } else {
                    x2 = event.getX(1) / v.getWidth() * 2 - 1;
                    y2 = -(event.getY(1) / v.getHeight() * 2 - 1);
                    nTouchMove(x1, y1, x2, y2);
                }
                break;
        }
        // Returning true for every event keeps the rest of each gesture coming to this listener.
        return true;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs on the GL thread after every context creation, so the SurfaceTexture and its
        // texture are rebuilt each time.
        createTexture();
        // Ids from an earlier context are gone, so clearing this stops loadImage from deleting a
        // stale texture id.
        imageTextureId = 0;
        nSurfaceCreated();
        if (listener != null) listener.onPanoReady();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        nSurfaceChanged(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // The flag is only written by a runnable queued onto this same GL thread, and
        // updateTexImage must run on the thread that owns the context.
        if (frameAvailable) {
            surfaceTexture.updateTexImage();
            nSetVideoPts(videoPts);
            frameAvailable = false;
        }
        if (captureRequested) {
            // The capture is 0.618 of the image size: a 4000x2000 image gives 2472x1236 before
            // clamping.
            captureWidth = (int)(imageWidth * 0.618f);
            captureHeight = (int)(imageHeight * 0.618f);

            int w = getWidth();
            int h = getHeight();
            // If the view is smaller, one capture side is clamped to the view. The other side is
            // scaled by the same ratio before the clamped side is overwritten.
            if (w < captureWidth || h < captureHeight) {
                // E.g. a 1080x1920 view against 2472x1236: w < h, so height becomes 1080 / 2472 *
                // 1236 = 540 and width 1080.
                if (w < h) {
                    captureHeight = (int)(1.f * w / captureWidth * captureHeight);
                    captureWidth = w;
                } else {
                    captureWidth = (int)(1.f * h / captureHeight * captureWidth);
                    captureHeight = h;
                }
            }

            // The capture size is passed before the draw, and glReadPixels reads right after that
            // draw on the same thread.
            nCaptureQuad(captureWidth, captureHeight);
            nDrawFrame();

            // Allocated once, at 4 bytes per RGBA pixel (2472 * 1236 * 4 = 12,221,568 bytes), and
            // reused on later captures.
            if (pixelBuffer == null) {
                pixelBuffer = ByteBuffer.allocate(captureWidth * captureHeight * 4);
            }
            pixelBuffer.position(0);
            long s = System.currentTimeMillis();
            GLES20.glReadPixels(0, 0, captureWidth, captureHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
            Log.e(logTag, "glReadPixels: " + (System.currentTimeMillis() - s));
            captureRequested = false;
            // Re-applies the mode last given to setShowMode once the capture pass is done.
            nSetShowMode(showMode);
        } else {
            nDrawFrame();
        }
    }

    private native static void nTouchUp(float x1, float y1);

    private native static void nTouchMove(float x1, float y1, float x2, float y2);

    private native static void nTouchDown(float x1, float y1);

    /**
     * Must run on the GL thread with a current context; a SurfaceTexture can only feed a texture
     * bound to the external OES target.
     */
    private void createTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int textureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // onFrameAvailable may fire on another thread, so the flag is set through the GL
                // queue and the next onDrawFrame latches the frame.
                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        frameAvailable = true;
                        if (listener != null) listener.onFrameReady();
                    }
                });
            }
        });
        this.textureId = textureId;
    }

    /**
     * Does nothing before the first onSurfaceCreated. The size is kept for captures, and the
     * native side is told on the GL thread that the external texture (type 1, against type 0 for
     * still images) has this size.
     */
    public void setTextureSize(final int w, final int h) {
        if (textureId != 0) {
            this.imageWidth = w;
            this.imageHeight = h;
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    nSetTexture(1, textureId, w, h);
                }
            });
        }
    }

    /**
     * Null before the first onSurfaceCreated; each later surface creation replaces the instance.
     */
    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    /**
     * All GL work runs on the GL thread. Each call makes a new texture and deletes the previous
     * one once the new one is set.
     */
    public void loadImage(final String path) {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                int[] textures = new int[1];
                GLES20.glGenTextures(1, textures, 0);
                int textureId = textures[0];
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

                boolean success = true;
                Bitmap bitmap = null;
                try {
                    // decodeFile returns null for unreadable files rather than throwing, so a
                    // null bitmap is treated as a failure below.
                    bitmap = BitmapFactory.decodeFile(path);
                } catch (Exception e) {
                    // Treated like a null result, so the new texture is deleted below.
                    success = false;
                    e.printStackTrace();
                }
                if (bitmap != null) {
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
                    imageWidth = bitmap.getWidth();
                    imageHeight = bitmap.getHeight();
                    // The native side gets the new texture before the previous one is deleted,
                    // both on this GL thread.
                    nSetTexture(0, textureId, bitmap.getWidth(), bitmap.getHeight());
                    if (imageTextureId != 0) {
                        GLES20.glDeleteTextures(1, new int[] { imageTextureId }, 0);
                    }
                    imageTextureId = textureId;
                    // GL has its own copy of the pixels once texImage2D returns, so the bitmap can
                    // be freed.
                    bitmap.recycle();
                } else {
                    success = false;
                    // On failure only the new texture is deleted; the previously loaded image
                    // stays current.
                    GLES20.glDeleteTextures(1, textures, 0);
                }
                // Reports 1 for success and 0 for failure, from the GL thread.
                if (listener != null) listener.onImageLoaded(success ? 1 : 0, path);
            }
        });
    }

    public void setPanoListener(PanoListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike setTextureSize and loadImage, this and the native setters below call the native side
     * on the caller's thread without queueing.
     */
    public void setCutParam(float r, float w, float h) {
        nSetCutParam(r, w, h);
    }

    public void setShowMode(int mode) {
        // Kept so onDrawFrame can restore the mode after a capture.
        this.showMode = mode;
        nSetShowMode(mode);
    }

    public void setWideAngleAuto(boolean enable) {
        nSetWideAngleAuto(enable);
    }

    public void setVideoFrame(long id) {
        nSetVideoFrame(id);
    }

    public void setTrackEnable(boolean enable) {
        nSetTrackEnable(enable);
    }

    /**
     * Written and cleared only on the GL thread.
     */
    private boolean frameAvailable = false;
    private SurfaceTexture surfaceTexture = null;
    /**
     * Id of the external texture behind surfaceTexture; 0 until the first onSurfaceCreated.
     */
    private int textureId = 0;
    /**
     * Texture of the current still image, or 0 when none is loaded in this context.
     */
    private int imageTextureId = 0;
    private long videoPts = 0;

    private int showMode = 0;
    private static native void nSetShowMode(int mode);

    private static native void nCaptureQuad(int width, int height);
    private int captureWidth, captureHeight;
    /**
     * When set, the next onDrawFrame draws at capture size, reads the pixels into pixelBuffer and
     * clears it.
     */
    private boolean captureRequested = false;
    private ByteBuffer pixelBuffer = null;

    private static native void nSetVideoPts(long pts);
    private static native void nSetWideAngleAuto(boolean enable);
    private static native void nSetVideoFrame(long id);
    private static native void nSetTrackEnable(boolean enable);

    private PanoListener listener = null;
    /**
     * Set by loadImage or setTextureSize; onDrawFrame derives the capture size from them.
     */
    private int imageWidth = 0, imageHeight = 0;

    public void setVideoPts(long videoPts) {
        this.videoPts = videoPts;
    }

    private static native void nSetCutParam(float r, float w, float h);

    /**
     * type is 0 for a still image from loadImage and 1 for the external texture from
     * setTextureSize.
     */
    private static native void nSetTexture(int type, int texture, int width, int height);

    private static native void nSurfaceCreated();

    private static native void nSurfaceChanged(int width, int height);

    private static native void nDrawFrame();
}
