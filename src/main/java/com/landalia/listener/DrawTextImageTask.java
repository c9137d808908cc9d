/*
 * Decodes the screenshot at paths[0] in the background, draws the given bitmap over its top-left
 * corner and writes it back to the same file as JPEG at quality 90. It then posts message 1000.
 * The context argument is not kept.
 */
package com.landalia.listener;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.FileOutputStream;

/**
 * Draws the time label over a saved screenshot, then tells the handler (what 1000).
 */
public class DrawTextImageTask extends AsyncTask<String, Void, Boolean> {
    private final Handler handler;
    private final Bitmap overlay;

    public DrawTextImageTask(Handler handler, Bitmap overlay, Context context) {
        this.handler = handler;
        this.overlay = overlay;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        Bitmap shot = BitmapFactory.decodeFile(paths[0]);
        // A file that cannot be decoded ends the task early, but message 1000 still follows.
        if (shot == null) {
            return false;
        }
        // With no overlay, the file is left as it is.
        if (overlay != null) {
            // A decoded bitmap may be immutable, so the drawing goes onto a mutable ARGB_8888
            // copy.
            Bitmap copy = shot.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(copy).drawBitmap(overlay, 0, 0, null);
            try {
                // Overwrites the original screenshot with the new picture.
                FileOutputStream out = new FileOutputStream(paths[0]);
                copy.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // Sent on every outcome, so the handler learns only that the task ended.
        handler.sendEmptyMessage(1000);
    }
}
