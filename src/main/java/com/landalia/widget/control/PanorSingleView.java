/*
 * Shows a tappable control in the bottom-right corner of its parent only while the given contact
 * reports is180Panorama(), and forwards taps to the listener set through
 * setOnMonitorPanClickListner. Visibility is decided when the view is attached and rechecked on
 * every configuration change, which hides the control in landscape.
 */
package com.landalia.widget.control;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.landalia.data.Contact;

public class PanorSingleView extends MonitorPanControlView {
    private Contact mContact;
    private MonitorPanView.onMonitorPanClickListner ItemClick;
    public PanorSingleView(Context context, int[] drawable,Contact mContact) {
        super(context, drawable);
        this.mContact = mContact;
    }

    /**
     * This constructor leaves mContact null, so initVisible hides any view built this way.
     */
    public PanorSingleView(Context context, int[] drawable, int pos) {
        super(context, drawable, pos);
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initVisible();
        initUI();
    }
    private void initVisible(){
        if(mContact !=null && mContact.is180Panorama()){
            setVisibility(View.VISIBLE);
        }else{
            setVisibility(View.GONE);
        }
    }
    /**
     * These layout params replace whatever the parent assigned and assume a RelativeLayout parent,
     * pinning the view to its bottom-right corner.
     */
    private void initUI(){
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setLayoutParams(params);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap made before a listener is set is dropped.
                if(ItemClick!=null){
                    ItemClick.onItemClick(v,4,1);
                }
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setVisibility(GONE);
        } else {
            // Going back to portrait does not force VISIBLE; it reruns the contact check, so a
            // non-panorama contact stays hidden.
            initVisible();
        }
    }
    public void   setOnMonitorPanClickListner(MonitorPanView.onMonitorPanClickListner ItemClick){
        this.ItemClick = ItemClick;
    }
}
