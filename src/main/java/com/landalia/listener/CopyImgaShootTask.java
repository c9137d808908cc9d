/*
 * Copies paths[0] to paths[1] on a background thread and creates the target folder first. Then it
 * posts message 1001 on the handler's thread with the given position in arg1.
 */
package com.landalia.listener;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the last screenshot to a preset's picture, then tells the handler the preset
 * (arg1).
 */
public class CopyImgaShootTask extends AsyncTask<String, Void, Boolean> {
    private final Handler handler;
    private final int position;

    public CopyImgaShootTask(Handler handler, int position) {
        this.handler = handler;
        this.position = position;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        File dest = new File(paths[1]);
        // Creates any missing folders. The target file is then opened for writing, which replaces
        // any file already there.
        dest.getParentFile().mkdirs();
        try {
            InputStream in = new FileInputStream(paths[0]);
            OutputStream out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        // Sent whether the copy succeeded or failed, so the handler cannot tell which.
        Message msg = handler.obtainMessage(1001);
        msg.arg1 = position;
        handler.sendMessage(msg);
    }
}
