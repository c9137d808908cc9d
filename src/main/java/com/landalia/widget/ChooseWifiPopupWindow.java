/*
 * Drops down a full-width popup that lists Wi-Fi scan results through ChooseWifiPopWindowAdapter.
 * Its height is one 45 dp row per result, capped at four rows, and is applied both to the popup
 * and to the inflated root view. The setContentView override ignores null and measures the view
 * before handing it over; the other overrides only delegate.
 */
package com.landalia.widget;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.landalia.adapter.ChooseWifiPopWindowAdapter;
import com.landalia.global.MyApp;
import com.liveeye.R;
import com.p2p.core.utils.CommonUtils;

import java.util.List;

public class ChooseWifiPopupWindow extends PopupWindow {

    private Context context;
    private RecyclerView recyclerView;
    private ChooseWifiPopWindowAdapter adapter;
    List<ScanResult> scanResults;
    /**
     * Computed when the field is initialised, using MyApp.app, so that application reference must
     * be set before this popup is created.
     */
    private int itemHight = CommonUtils.dip2px(MyApp.app, 45);
    public ChooseWifiPopupWindow(Context context, List<ScanResult> scanResults) {
        this.context = context;
        this.scanResults = scanResults;
        init();
    }
    private float mShowAlpha = 0.88f;

    private void init() {
        // The list must not be null. For example, 3 results give 3 rows (135 dp), while 7 results
        // are capped at 4 rows (180 dp).
        if (scanResults.size() <= 4 )
            setHeight(itemHight * scanResults.size());
        else
            setHeight(itemHight * 4);

        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);

        View view = View.inflate(context, R.layout.pop_choose_wifi, null);
        setContentView(view);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The same height is set on the root view, so the layout inside the popup matches the
        // window height chosen above.
        if (scanResults.size() <= 4)
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHight * scanResults.size()));
        else
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHight * 4));

        adapter = new ChooseWifiPopWindowAdapter(context, scanResults);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }

    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);
    }

    @Override
    public void setContentView(View contentView) {
        if (contentView != null) {
            // measure(0, 0) passes an unspecified measure spec in both directions, so the view
            // works out its natural size before the popup takes it.
            contentView.measure(0, 0);
            super.setContentView(contentView);
        }
    }
}
