/*
 * Stand-in for the "com.hdl.log" logging library (not served by any registry): writes to the
 * Android log, and logToFile appends to a file in the app's files folder.
 */
package com.hdl.log;

import android.util.Log;

import com.landalia.global.MyApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class AppLogger {
    private static final String TAG = "AppLogger";

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        log(tag + ": " + msg);
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void trace(String msg) {
        Log.v(TAG, String.valueOf(msg), new Throwable());
    }

    public static void verbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void logToFile(String fileName, String content) {
        try {
            FileWriter writer = new FileWriter(new File(MyApp.app.getFilesDir(), fileName), true);
            writer.write(content + "\n");
            writer.close();
        } catch (IOException e) {
            Log.e(TAG, "logToFile " + fileName, e);
        }
    }
}
