/*
 * Shows the second page of the sound-wave guide: two text lines and a GIF. initUI holds the GIF
 * stopped, and a host restarts it with startAnimation. setSendSoundWaveUI changes the first line
 * to the connecting-wifi string and hides the second. Both public methods use views bound in
 * onCreateView, so they need the view to exist. Only startAnimation checks for null first.
 */
package com.landalia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liveeye.R;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

public class SendSoundWaveGuideFrag2 extends BaseFragment {
    private Context context;

    private TextView tx_send_sound_wave1;
    private TextView tx_send_sound_wave2;
    private GifImageView iv_send_sound_wave;
    GifDrawable gifDrawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_send_soundwave_guide2, container, false);
        // Taken from the host activity at view creation, so it is null until onCreateView runs.
        context = this.getActivity();
        initUI(v);
        return v;
    }

    private void initUI(View v) {
        tx_send_sound_wave1 = (TextView) v.findViewById(R.id.tx_send_sound_wave1);
        tx_send_sound_wave2 = (TextView) v.findViewById(R.id.tx_send_sound_wave2);
        iv_send_sound_wave = (GifImageView) v.findViewById(R.id.iv_send_sound_wave);
        // The cast assumes the layout gives iv_send_sound_wave a GifDrawable, or it
        // throws ClassCastException.
        gifDrawable = (GifDrawable) iv_send_sound_wave.getDrawable();
        // setLoopCount(0) and stop() leave the GIF at rest when the view is built, so it plays only once
        // startAnimation is called.
        gifDrawable.setLoopCount(0);
        gifDrawable.stop();
    }

    /**
     * getResources() needs the fragment to be attached, and the text views are null before
     * onCreateView, so calling this early throws.
     */
    public void setSendSoundWaveUI() {
        tx_send_sound_wave1.setText(getResources().getString(R.string.connectting_wifi));
        // INVISIBLE keeps the view's layout space, unlike GONE, so the first line does not move
        // when the second disappears.
        tx_send_sound_wave2.setVisibility(View.INVISIBLE);
    }

    public void startAnimation() {
        // This guard lets a host call startAnimation before the view exists. The call then does
        // nothing instead of throwing.
        if(gifDrawable != null) {
            gifDrawable.reset();
        }
    }

}
