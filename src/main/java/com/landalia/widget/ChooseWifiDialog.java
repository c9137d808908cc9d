/*
 * Shows nearby Wi-Fi scan results in a list dialog whose height follows the number of entries. The
 * constructor first filters the given list and sorts it by signal level, then builds
 * ChooseWifiAdapter over it, then inflates the layout and sizes the window. init needs the adapter
 * and changeDialogHeight needs a non-null list, so this order matters. setNowWifis repeats the
 * filtering and sizing for a new list and passes it to the adapter.
 */
package com.landalia.widget;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.landalia.adapter.ChooseWifiAdapter;
import com.landalia.utils.ApUtils;
import com.landalia.utils.Utils;
import com.liveeye.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseWifiDialog extends BaseDialog {

    private Context context;
    private TextView wifiTitle;

    private ScrollView scvWifi;
    private RecyclerView rcWifi;
    private ChooseWifiAdapter wifiAdapter;
    /**
     * The caller's list object is held and filtered in place, so the caller sees the removals. A
     * null list is replaced by an empty one.
     */
    private List<ScanResult> scanResults;
    /**
     * Sizes in dp used by changeDialogHeight: one row, the height cap, the title, and the list
     * margin, which is counted twice.
     */
    private float itemHeight = 34f;
    private float maxHeight  = 446f;
    private float textViewHeight = 43.5f;
    private float rcvMargin  = 11f;


    /**
     * When false, filterScanResult removes the matching networks.
     */
    private boolean isShow5G, isShowAp;
    private ChooseWifiAdapter.ChooseWifiAdapterListener wifiAdapterListener;


    public ChooseWifiDialog(Context context, List<ScanResult> scanResults, String nowWifiName, boolean isShowCurWifi, boolean isShow5G, boolean isShowAp) {
        super(context);
        this.context = context;
        this.scanResults = scanResults;
        this.isShow5G = isShow5G;
        this.isShowAp = isShowAp;
        filterScanResult(nowWifiName);
        createAdapter(nowWifiName, isShowCurWifi);
        init();
    }

    public ChooseWifiDialog(Context context, List<ScanResult> scanResults, String nowWifiName, boolean isShowCurWifi, boolean isShow5G, boolean isShowAp, ChooseWifiAdapter.ChooseWifiAdapterListener wifiAdapterListener) {
        super(context);
        this.context = context;
        this.scanResults = scanResults;
        this.isShow5G = isShow5G;
        this.isShowAp = isShowAp;
        this.wifiAdapterListener = wifiAdapterListener;
        filterScanResult(nowWifiName);
        createAdapter(nowWifiName, isShowCurWifi);
        init();
    }

    /**
     * A null title is ignored. Both setTitle methods rely on init having set wifiTitle, which each
     * constructor does.
     */
    public void setTitle(String title) {
        if (title != null)
            wifiTitle.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        wifiTitle.setText(resId);
    }

    private void init() {
        // Inflated with no parent and set as the content only after its views are wired;
        // changeDialogHeight then sizes the window for the current list.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_chooose_wifi, null);
        wifiTitle = (TextView) rootView.findViewById(R.id.wifi_title);
        scvWifi = (ScrollView) rootView.findViewById(R.id.scv_wifi);
        rcWifi = (RecyclerView) rootView.findViewById(R.id.rc_wifi);
        RecyclerLinearLayoutManager recycleViewLinearLayoutManager = new RecyclerLinearLayoutManager(context);
        rcWifi.setLayoutManager(recycleViewLinearLayoutManager);
        if (wifiAdapterListener != null)
            wifiAdapter.setChooseWifiAdapterListener(wifiAdapterListener);
        rcWifi.setAdapter(wifiAdapter);
        rcWifi.setFocusable(false);
        scvWifi.scrollTo(0, 0);
        setCanceledOnTouchOutside(true);
        setContentView(rootView);
        changeDialogHeight();
    }

    public void setChooseWifiAdapterListener(ChooseWifiAdapter.ChooseWifiAdapterListener wifiAdapterListener) {
        if (wifiAdapter != null)
            wifiAdapter.setChooseWifiAdapterListener(wifiAdapterListener);
    }


    private void createAdapter(String nowWifiName, boolean isShowCurWifi) {
        wifiAdapter = new ChooseWifiAdapter(context, scanResults, nowWifiName, isShowCurWifi);
    }


    /**
     * Removes entries from scanResults while looping over a copy, so the removals do not disturb
     * the iteration. An entry whose SSID equals a non-empty nowWifiName is always kept and skips
     * the later checks. Otherwise, an empty SSID drops the entry, ApUtils.isApWifi drops it when
     * isShowAp is false, and Utils.is5GWifi drops it when isShow5G is false. The remaining entries
     * are then sorted by level.
     */
    private void filterScanResult(String nowWifiName) {
        if (null == scanResults) {
            scanResults = new ArrayList<>();
        }
        List<ScanResult> mCurrentScanResults = new ArrayList<>();
        mCurrentScanResults.addAll(scanResults);
        for (ScanResult scanResult : mCurrentScanResults) {
            if (null == nowWifiName) {
                if (scanResult.SSID.equals("")) {
                    scanResults.remove(scanResult);
                    continue;
                }

            } else {
                // When nowWifiName is empty, this first condition is false, so only the empty-SSID
                // check applies here.
                if (!nowWifiName.equals("") && scanResult.SSID.equals(nowWifiName)) {
                    continue;
                } else if (scanResult.SSID.equals("")) {
                    scanResults.remove(scanResult);
                    continue;
                }

            }
            if (!isShowAp) {
                if (ApUtils.isApWifi(scanResult.SSID)) {
                    scanResults.remove(scanResult);
                    continue;
                }
            }

            if (!isShow5G) {
                boolean is5g = Utils.is5GWifi(scanResult.frequency);
                if (is5g) {
                    scanResults.remove(scanResult);
                }
            }
        }

        sortByLevel();
    }

    /**
     * Takes a new list, filters and sorts it in place, resizes the window and scrolls the list
     * view back to the top.
     */
    public void setNowWifis(List<ScanResult> scanResults, String nowWifiName) {
        this.scanResults = scanResults;
        filterScanResult(nowWifiName);
        changeDialogHeight();
        wifiAdapter.setNowWifis(scanResults);
        scvWifi.scrollTo(0, 0);
    }


    /**
     * contentHeight is 446 - 43.5 - 2 * 11 = 380.5 dp for rows. With 11 results the rows need 374
     * dp, which fits, so the window is 374 + 43.5 + 22 = 439.5 dp. With 12 results they need 408
     * dp, and the window is capped at 446 dp. An empty list gives 65.5 dp.
     */
    private void changeDialogHeight() {
        float contentHeight = maxHeight - textViewHeight - rcvMargin * 2;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.5f;
        if (scanResults.size() * itemHeight > contentHeight) {
            params.height = Utils.dip2px(context, maxHeight);
        } else {
            float dialogHeight = scanResults.size() * itemHeight + textViewHeight + rcvMargin * 2;
            params.height = Utils.dip2px(context, dialogHeight);
        }
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * wifi list  sort order by level desc
     */
    private void sortByLevel() {
        // Sorts in place, strongest first. ScanResult levels are small dBm values, so rhs - lhs
        // puts -40 before -70 without overflowing.
        Collections.sort(scanResults, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult lhs, ScanResult rhs) {
                return (rhs.level - lhs.level);
            }
        });
    }

}
