/*
 * Shows the first page of a sound-wave sending guide. onCreateView inflates a layout with one GIF
 * view, and initUI keeps that view's GifDrawable in a field. startAnimation restarts the GIF. It
 * has no null check, so callers must wait until onCreateView has run.
 */
package com.landalia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.liveeye.R;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class SendSoundWaveGuideFrag1 extends BaseFragment {

    /**
     * Set once in initUI and not read again here; the drawable field is what the other methods
     * use.
     */
    private GifImageView iv_sound;
    GifDrawable gifDrawable;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_send_soundwave_guide1, container, false);
        initUI(v);
        return v;
    }

    private void initUI(View v) {
        iv_sound = (GifImageView) v.findViewById(R.id.iv_sound);
        // The cast assumes the layout gives iv_sound a GifDrawable; any other drawable
        // throws ClassCastException here.
        gifDrawable = (GifDrawable) iv_sound.getDrawable();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Throws NullPointerException if called before onCreateView, because gifDrawable is still null
     * then.
     */
    public void startAnimation(){
        // reset() rewinds the GIF to its first frame and plays it again, so each call restarts the
        // animation rather than resuming it.
        gifDrawable.reset();
    }

}
