/*
 * Shows the utc_number values in a list dialog backed by ChooseUtcRecyAdapter and passes a
 * preselected index and a selection listener on to that adapter. Each constructor stores its
 * arguments before setContentView and init, because init builds the adapter and forwards them at
 * that moment. Later setters go straight to the adapter, which exists once any constructor has
 * returned.
 */
package com.landalia.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landalia.adapter.ChooseUtcRecyAdapter;
import com.liveeye.R;

public class ChooseUtcDialog extends BaseDialog {


    private Context                                context;
    private TextView                               utcTitle;
    private ScrollView                             scvUtc;
    private RecyclerView                           rcUtc;
    private ChooseUtcRecyAdapter                   adapter;
    private double[]                               utc_number;
    /**
     * -1 means no preselection. init and setSelectIndex forward only values above -1, so a
     * negative index never reaches the adapter.
     */
    private int                                    selectIndex = -1;
    private ChooseUtcRecyAdapter.ChooseUtcAdapterListener chooseUtcAdapterListener;

    public ChooseUtcDialog(Context context, double[] utc_number) {
        super(context);
        this.context = context;
        this.utc_number = utc_number;
        setContentView(R.layout.dialog_chooose_device_utc);
        init();
    }

    public ChooseUtcDialog(Context context, double[] utc_number, int selectIndex) {
        super(context);
        this.context = context;
        this.utc_number = utc_number;
        this.selectIndex = selectIndex;
        setContentView(R.layout.dialog_chooose_device_utc);
        init();
    }

    public ChooseUtcDialog(Context context, double[] utc_number, int selectIndex, ChooseUtcRecyAdapter.ChooseUtcAdapterListener chooseUtcAdapterListener) {
        super(context);
        this.context = context;
        this.utc_number = utc_number;
        this.selectIndex = selectIndex;
        this.chooseUtcAdapterListener = chooseUtcAdapterListener;
        setContentView(R.layout.dialog_chooose_device_utc);
        init();
    }

    /**
     * Replaces both the stored listener and the adapter's listener. This works at any point after
     * construction, since init has already created the adapter.
     */
    public void setChooseUtcAdapterListener(ChooseUtcRecyAdapter.ChooseUtcAdapterListener chooseUtcAdapterListener) {
        this.chooseUtcAdapterListener = chooseUtcAdapterListener;
        adapter.setChooseUtcAdapterListener(chooseUtcAdapterListener);
    }

    private void init() {

        // Dims the screen behind the dialog to half strength; the flag added below enables the
        // dimming.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        utcTitle = (TextView) findViewById(R.id.utc_title);
        scvUtc = (ScrollView) findViewById(R.id.scv_utc);
        rcUtc = (RecyclerView) findViewById(R.id.rc_utc);
        RecyclerLinearLayoutManager recycleViewLinearLayoutManager = new RecyclerLinearLayoutManager(context);
        rcUtc.setLayoutManager(recycleViewLinearLayoutManager);
        adapter = new ChooseUtcRecyAdapter(context, utc_number);
        if (chooseUtcAdapterListener != null) {
            adapter.setChooseUtcAdapterListener(chooseUtcAdapterListener);
        }
        rcUtc.setAdapter(adapter);
        // The list is made non-focusable and the wrapping ScrollView is scrolled back to its top.
        rcUtc.setFocusable(false);
        scvUtc.scrollTo(0, 0);

        // A preselection given to a constructor is applied once here, after the adapter is
        // attached to the list.
        if (selectIndex > -1) {
            adapter.setSelectIndex(selectIndex);
        }
        // Tapping outside the dialog cancels it.
        setCanceledOnTouchOutside(true);
    }


    /**
     * Values of -1 or less are ignored, leaving the previous selection and the stored index as
     * they were.
     */
    public void setSelectIndex(int selectIndex) {
        if (selectIndex > -1) {
            this.selectIndex = selectIndex;
            adapter.setSelectIndex(selectIndex);
        }
    }


}
