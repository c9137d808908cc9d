/*
 * Shows the results of a Wi-Fi scan, one row per ScanResult. Each row has its SSID, an optional
 * lock icon, a check mark for the network named in nowWifi and a four-step signal icon.
 * getEncryption turns the capabilities text into a code that drives the lock icon and is sent with
 * each tap. A tap hands the SSID, that code, the 5 GHz flag from Utils.is5GWifi and the value from
 * Utils.isWifiOpen to ChooseWifiAdapterListener, if one is set. setNowWifis swaps in a new scan
 * and rebinds every row.
 */
package com.landalia.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.liveeye.R;

import java.util.List;

public class ChooseWifiAdapter extends RecyclerView.Adapter<ChooseWifiAdapter.WifiHolder> {
    /**
     * Held by reference; replace it through setNowWifis so the list is told to redraw.
     */
    private List<ScanResult> scanResults;
    /**
     * SSID of the current network; null or empty leaves every row unmarked.
     */
    private String nowWifi;
    private Context context;
    /**
     * When false, the lock icon is removed from the layout and the name is given a 17 dp left
     * margin.
     */
    private boolean isShowEncryption;
    private WifiManager wifiManager;
    private ChooseWifiAdapterListener listener;

    public ChooseWifiAdapter(Context context, List<ScanResult> scanResults, String nowWifi, boolean isShowEncryption) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.scanResults = scanResults;
        this.nowWifi = nowWifi;
        this.isShowEncryption = isShowEncryption;
    }

    public void setChooseWifiAdapterListener(ChooseWifiAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return scanResults.size();
    }

    @Override
    public WifiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_wifi_item, parent, false);
        return new WifiHolder(view);
    }

    @Override
    public void onBindViewHolder(WifiHolder holder, int i) {
        if (holder != null) {
            final ScanResult result = scanResults.get(i);
            // 1 for WEP, 2 for WPA, 0 otherwise, as worked out by getEncryption.
            final int encryption = getEncryption(result.capabilities);
            // Passed unchanged to the listener as its last argument.
            boolean isWifiEncrypt = Utils.isWifiOpen(result);

            if (isShowEncryption) {
                // Only WEP and WPA networks show the icon; INVISIBLE still takes up space, so
                // names stay lined up.
                if (encryption > 0) {
                    holder.wifiType.setVisibility(View.VISIBLE);
                } else {
                    holder.wifiType.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.wifiType.setVisibility(View.GONE);
                // Assumes the name sits inside a RelativeLayout; the params are set back so the
                // new margin is applied.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.name.getLayoutParams();
                layoutParams.setMargins(Utils.dip2px(context, 17), 0, 0, 0);
                holder.name.setLayoutParams(layoutParams);
            }
            holder.name.setText(result.SSID);
            // Both branches set the visibility because holders are reused for other rows.
            if (nowWifi != null && !nowWifi.equals("") && result.SSID.equals(nowWifi)) {
                holder.chooseImg.setVisibility(View.VISIBLE);
            } else {
                holder.chooseImg.setVisibility(View.INVISIBLE);
            }
            // With 4 levels the result is 0 to 3, so a signal at level 2 shows ic_strength3.
            switch (WifiManager.calculateSignalLevel(result.level, 4)) {
                case 0:
                    holder.wifiStrength.setImageResource(R.drawable.ic_strength1);
                    break;
                case 1:
                    holder.wifiStrength.setImageResource(R.drawable.ic_strength2);
                    break;
                case 2:
                    holder.wifiStrength.setImageResource(R.drawable.ic_strength3);
                    break;
                case 3:
                    holder.wifiStrength.setImageResource(R.drawable.ic_strength4);
                    break;
                case 4:
                    holder.wifiStrength.setImageResource(R.drawable.ic_strength4);
                    break;
            }
            // Hides the divider below the last row.
            if (i == scanResults.size() - 1) {
                holder.line.setVisibility(View.GONE);
            }
            // Captures this bind's result and encryption code; taps do nothing while no listener
            // is set.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.wifiItemClick(result.SSID, encryption, Utils.is5GWifi(result.frequency), isWifiEncrypt);
                    }
                }
            });
        }
    }

    /**
     * WEP is tested first, so text naming both gives 1; for example "[WPA2-PSK-CCMP][ESS]" gives 2
     * and "[ESS]" gives 0.
     */
    private int getEncryption(String capabilities) {
        if (capabilities.contains("WEP") || capabilities.contains("wep")) {
            return 1;
        } else if (capabilities.contains("WPA") || capabilities.contains("wpa")) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * Rebinds every row, since the old and new lists are not compared.
     */
    public void setNowWifis(List<ScanResult> nowWifis) {
        this.scanResults = nowWifis;
        notifyDataSetChanged();
    }


    public class WifiHolder extends RecyclerView.ViewHolder {
        public View view;
        public ImageView wifiType;
        public TextView name;
        public ImageView chooseImg;
        public ImageView wifiStrength;
        public View line;

        public WifiHolder(View view) {
            super(view);
            this.view = view;
            wifiType = (ImageView) view.findViewById(R.id.wifi_type);
            name = (TextView) view.findViewById(R.id.name);
            chooseImg = (ImageView) view.findViewById(R.id.choose_img);
            wifiStrength = (ImageView) view.findViewById(R.id.wifi_strength);
            line = view.findViewById(R.id.line);

        }
    }

    public interface ChooseWifiAdapterListener {
        void wifiItemClick(String ssid, int encrypt, boolean is5G, boolean isWifiEncrypt);
    }

}
