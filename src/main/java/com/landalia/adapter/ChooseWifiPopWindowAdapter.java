/*
 * Shows scanned Wi-Fi networks in a pop-up list, with each row's SSID, a check-mark slot and a
 * four-step signal icon, and reports a tap through ChooseWifiListener. The row logic matches
 * ChooseWifiAdapter. Here, however, isShowEncryption is never set to true and nowWifi is never
 * assigned. As a result, every row hides its lock icon, gets the 17 dp name margin and leaves the
 * check mark invisible. The list given to the constructor is held by reference, so the caller must
 * notify the adapter after changing it.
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

public class ChooseWifiPopWindowAdapter extends RecyclerView.Adapter<ChooseWifiPopWindowAdapter.ViewHoler> {

    private Context context;
   /**
    * Only assigned here, so the lock-icon branch below is never taken.
    */
   private boolean isShowEncryption=false;
    private WifiManager wifiManager;
    private List<ScanResult> scanResults;
    private String nowWifi;
    private ChooseWifiListener listener;

    public ChooseWifiPopWindowAdapter(Context context, List<ScanResult> scanResults){
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.scanResults=scanResults;
    }
    @Override
    public ViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_pop_choose_wifi,parent,false);


        return new ViewHoler(view);
    }

    @Override
    public void onBindViewHolder(ViewHoler holer,final int i) {
        if(holer!=null){
            final ScanResult result = scanResults.get(i);
            // 1 for WEP, 2 for WPA, 0 otherwise; only sent to the listener, since the icon stays
            // hidden.
            int encryption = getEncryption(result.capabilities);
            // Sent unchanged to the listener as its last argument.
            boolean isWifiEncrypt = Utils.isWifiOpen(result);
            if (isShowEncryption) {
                if (encryption > 0) {
                    holer.wifiType.setVisibility(View.VISIBLE);
                } else {
                    holer.wifiType.setVisibility(View.INVISIBLE);
                }
            } else {
                holer.wifiType.setVisibility(View.GONE);
                // Assumes a RelativeLayout parent; setting the params back applies the 17 dp left
                // margin.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holer.name.getLayoutParams();
                layoutParams.setMargins(Utils.dip2px(context, 17), 0, 0, 0);
                holer.name.setLayoutParams(layoutParams);
            }
            holer.name.setText(result.SSID);
            // nowWifi is null here, so this always takes the else branch.
            if (nowWifi != null && !nowWifi.equals("") && result.SSID.equals(nowWifi)) {
                holer.chooseImg.setVisibility(View.VISIBLE);
            } else {
                holer.chooseImg.setVisibility(View.INVISIBLE);
            }
            // calculateSignalLevel with 4 levels returns 0 to 3; a reading at level 0 shows
            // ic_strength1.
            switch (WifiManager.calculateSignalLevel(result.level, 4)) {
                case 0:
                    holer.wifiStrength.setImageResource(R.drawable.ic_strength1);
                    break;
                case 1:
                    holer.wifiStrength.setImageResource(R.drawable.ic_strength2);
                    break;
                case 2:
                    holer.wifiStrength.setImageResource(R.drawable.ic_strength3);
                    break;
                case 3:
                    holer.wifiStrength.setImageResource(R.drawable.ic_strength4);
                    break;
                case 4:
                    holer.wifiStrength.setImageResource(R.drawable.ic_strength4);
                    break;
            }
            // Hides the divider under the last row.
            if (i == scanResults.size() - 1) {
                holer.line.setVisibility(View.GONE);
            }
            // listener stays null until setChooseWifiListener is called; taps before that do
            // nothing.
            holer.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener !=  null) {
                        listener.wifiItemClick(result.SSID, encryption, Utils.is5GWifi(result.frequency), isWifiEncrypt);
                    }
                }
            });
        }
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    public static  class ViewHoler extends RecyclerView.ViewHolder{
        public View view;
        public ImageView wifiType;
        public TextView name;
        public ImageView chooseImg;
        public ImageView wifiStrength;
        public View line;

        public ViewHoler(View itemView) {
            super(itemView);
            this.view=itemView;
            wifiType = (ImageView) view.findViewById(R.id.wifi_type);
            name = (TextView) view.findViewById(R.id.name);
            chooseImg = (ImageView) view.findViewById(R.id.choose_img);
            wifiStrength = (ImageView) view.findViewById(R.id.wifi_strength);
            line = view.findViewById(R.id.line);
        }
    }

    public void setChooseWifiListener(ChooseWifiListener listener){
        this.listener=listener;
    }
    public interface ChooseWifiListener {
        void wifiItemClick(String ssid, int encrypt, boolean is5G, boolean isWifiEncrypt);
    }

    /**
     * WEP is tested before WPA, so capabilities naming both give 1.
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
     * The list given to the constructor must not be null, since its size is read here.
     */
    @Override
    public int getItemCount() {
        return scanResults.size();
    }
}
