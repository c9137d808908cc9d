/*
 * Stand-in for the in-house "libconfigprogress" module: what a progress view reports.
 */
package com.example.libconfigprogress;

public abstract class ConfigProgressListener<T extends ConfigProgress> {

    /**
     * Called when the view starts; the default sets the run going.
     */
    public void onStart(T view) {
        view.run();
    }

    public abstract void onFinish(T view, int status);
}
