/*
 * Lists the device's white-light schedule entries and lets the user toggle, delete, edit or add
 * them, writing the whole list back to the device after every change. onCreate takes a Contact and
 * a byte buffer from the intent. showView uses the buffer to choose between the list and the empty
 * prompt, and showWhiteLightSetting parses up to six 8-byte records into arrays and binds the
 * adapter. Edits and additions go through AddWhiteLightScheduleActivity with the current list, and
 * onActivityResult swaps in the returned list and rebuilds. Each change ends in
 * notifyDeviceChange, which re-encodes arrays into a 48-byte buffer.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hdl.log.AppLogger;
import com.landalia.adapter.WhiteLightAdapter;
import com.landalia.data.Contact;
import com.landalia.entity.WhiteLightScheduleInfo;
import com.landalia.utils.T;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.SwitchView;
import com.liveeye.R;
import com.p2p.core.P2PCore;

import java.util.ArrayList;
import java.util.Collections;

public class WhiteLightActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back_btn;
    private ImageView button_add;
    private ImageView img_add_whitelight_setting;
    private LinearLayout ll_add_new_whitelight;
    private LinearLayout ll_show_white_light;
    private RecyclerView rl_whitelight;

    private Context mContext;
    /**
     * Caps the list at six entries; six records of 8 bytes is why notifyDeviceChange allocates 48
     * bytes and why the parse loop reads up to data[47].
     */
    private static final int WHITELIGHTINFOMAXNUM = 6;//最多可设置的情况个数
    public WhiteLightAdapter adapter;
    /**
     * Current schedule entries; null until the first parse or returned result, and replaced rather
     * than merged by onActivityResult.
     */
    private ArrayList<WhiteLightScheduleInfo> arrays;
    /**
     * Raw schedule buffer from the intent, laid out as 8-byte records; byte 2 of each record is a
     * presence flag and bytes 3 to 7 hold the entry's fields.
     */
    private byte[] data;
    private static Contact contact;
    /**
     * Set to 1 after a delete or after a changed list comes back from the editor.
     */
    private int flag=0;

    /**
     * INIT parses data into a new list; RESET keeps the list already in arrays.
     */
    private static final int INIT = 0;
    private static final int RESET = 1;
    /**
     * REQUESTCODE is sent with both launches of AddWhiteLightScheduleActivity; only a reply
     * carrying RESULTCODE is taken as a changed list.
     */
    public static final int REQUESTCODE = 1;
    public static final int RESULTCODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_white_light);
        mContext = WhiteLightActivity.this;
        contact = (Contact) getIntent().getSerializableExtra("mContact");
        data = getIntent().getByteArrayExtra("data");
        initView();// 初始化界面
    }

    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        button_add = (ImageView) findViewById(R.id.button_add);
        img_add_whitelight_setting = (ImageView) findViewById(R.id.img_add_whitelight_setting);
        ll_add_new_whitelight = (LinearLayout) findViewById(R.id.ll_add_new_whitelight);
        ll_show_white_light = (LinearLayout) findViewById(R.id.ll_show_white_light);

        rl_whitelight = (RecyclerView) findViewById(R.id.rl_whitelight);
        rl_whitelight.setLayoutManager(new LinearLayoutManager(this));
        rl_whitelight.setHasFixedSize(true);

        showView();
        back_btn.setOnClickListener(this);
        button_add.setOnClickListener(this);
        img_add_whitelight_setting.setOnClickListener(this);
    }

    private void showView() {
    	AppLogger.d("showView");
        // Only the first record's flag decides: 1 shows the list, and anything else shows the add
        // prompt even if later records are filled.
        if (data[2] == (byte) 1) {
            showWhiteLightSetting(INIT);
        } else {
            ll_add_new_whitelight.setVisibility(View.VISIBLE);
            ll_show_white_light.setVisibility(View.GONE);
            // INVISIBLE hides the add button but keeps its space in the layout.
            button_add.setVisibility(View.INVISIBLE);
        }
    }

    public ArrayList<WhiteLightScheduleInfo> getArrays(){
        return arrays;
    }

    private void showWhiteLightSetting(int flagMode) {
        ll_show_white_light.setVisibility(View.VISIBLE);
        ll_add_new_whitelight.setVisibility(View.GONE);
        button_add.setVisibility(View.VISIBLE);
        // Record i starts at 8*i, so for i=1 the flag is data[10] and the fields are data[11] to
        // data[15]; records with a zero flag are skipped, so list positions need not match record
        // slots.
        if(flagMode==INIT){
            arrays = new ArrayList<WhiteLightScheduleInfo>();
            for (int i = 0; i < WHITELIGHTINFOMAXNUM; i++) {
                if (data[2 + 8 * i] != (byte) 0) {
                    arrays.add(new WhiteLightScheduleInfo(data[3 + 8 * i], data[4 + 8 * i],
                            data[5 + 8 * i], data[6 + 8 * i], data[7 + 8 * i]));
                }
            }
        }

        adapter = new WhiteLightAdapter(mContext, arrays);
        adapter.setOnItemClickLinstener(new WhiteLightAdapter.OnItemClickListener() {

            @Override
            public void onClick(WhiteLightAdapter.ViewHolder holder, View view, int position) {
                // Flips the enable byte based on the switch's current state, then redraws that row
                // and pushes the full list to the device.
                if (((SwitchView) view).getModeStatde() == 1){
                    arrays.get(position).setScheduleON_EN((byte) 0);
                }else{
                    arrays.get(position).setScheduleON_EN((byte) 1);
                }
                adapter.showView(holder, arrays.get(position));
                notifyDeviceChange();
            }

            @Override
            public void onLongClick(View view, final int position) {
                final ConfirmOrCancelDialog dialog = new ConfirmOrCancelDialog(mContext, R.color.text_color_blue, R.color.radar_blue);
                dialog.setTextNo(mContext.getString(R.string.cancel));
                dialog.setTextYes(mContext.getString(R.string.confirm));
                dialog.setTitle(mContext.getString(R.string.is_del_whitelight_timesetting));

                dialog.setOnNoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setOnYesClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // position was captured when the long click happened, so confirming
                        // removes that index.
                        arrays.remove(position);
                        adapter.notifyDataSetChanged();
                        // When the last entry goes, the view falls back to the add prompt; the
                        // device is still notified, which sends the empty-list record.
                        if(arrays.size()==0){
                            ll_add_new_whitelight.setVisibility(View.VISIBLE);
                            ll_show_white_light.setVisibility(View.GONE);
                            button_add.setVisibility(View.INVISIBLE);
                        }
                        /**
                         * 将设置的情况通知到设备端点
                         */
                        notifyDeviceChange();
                        flag = 1;
                    }
                });
                dialog.show();
            }

            @Override
            public void onItemClick(int position) {
            	AppLogger.d("onItemClick");
                updateWhiteLightInfo(position);
            }
        });
        // Sorts arrays in place, which requires WhiteLightScheduleInfo to be Comparable; this also
        // runs for RESET, so lists returned by the editor are re-sorted.
        Collections.sort(arrays);
        rl_whitelight.setAdapter(adapter);
    }

    private void updateWhiteLightInfo(int position) {
    	AppLogger.d("arrays==null"+(arrays==null));
        Intent intent = new Intent(mContext, AddWhiteLightScheduleActivity.class);
        // The position under "flag" marks an edit of an existing entry; addNewSetting sends the
        // list without it.
        intent.putExtra("flag", position);
        intent.putExtra("arrays", arrays);
        startActivityForResult(intent, REQUESTCODE);
    }
    
    /**
     * Writes each entry into its own 8-byte slot: bytes 0 and 1 are fixed values, byte 2 is 1, and
     * bytes 3 to 7 come from the getters in the same order the parser reads them. With two
     * entries, bytes 0 to 15 are filled and 16 to 47 stay zero. An empty list writes one slot with
     * byte 2 set to 2, and a null list sends the buffer untouched.
     */
    public void notifyDeviceChange(){
        byte[] info = new byte[48];
        if (arrays != null) {
            if (arrays.size() == 0) {
                info[0] = (byte) 0xF9;
                info[1] = (byte) 0x0;
                info[2] = (byte) 0x2;
            } else {
                for (int i = 0; i < arrays.size(); i++) {
                    info[0 + 8 * i] = (byte) 0xF9;
                    info[1 + 8 * i] = (byte) 0x0;
                    info[2 + 8 * i] = (byte) 0x1;
                    info[3 + 8 * i] = arrays.get(i).getHour();
                    info[4 + 8 * i] = arrays.get(i).getMin();
                    info[5 + 8 * i] = arrays.get(i).getScheduleON();
                    info[6 + 8 * i] = arrays.get(i).getScheduleON_EN();
                    info[7 + 8 * i] = arrays.get(i).getIndex();
                }
            }
        }
        // The contact read in onCreate supplies the device ID and password for the send.
        P2PCore.getInstance().setWhiteLightSchedule(contact.getRealContactID(), contact.contactPassword, info);
    }
    
    @Override
    public int getActivityInfo_2() {
        return 109;
    }
    
    @Override  
    public void onClick(View v) {  
        switch (v.getId()) {
        case R.id.button_add:
            // Refuses a seventh entry with a toast instead of opening the editor.
            if(arrays!=null &&arrays.size()>=WHITELIGHTINFOMAXNUM){
                T.showShort(mContext,getString(R.string.white_settings_capped));
            }else{
                addNewSetting();
            }
            break;
        case R.id.back_btn:
            finish();
            break;
        case R.id.img_add_whitelight_setting:
            addNewSetting();
            break;
        default:
            break;
        }
    }

    private void addNewSetting() {
        Intent intent = new Intent(mContext, AddWhiteLightScheduleActivity.class);
        intent.putExtra("arrays",arrays);
        startActivityForResult(intent,
                REQUESTCODE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUESTCODE
                && resultCode == RESULTCODE) {
            // The returned list replaces arrays wholesale; RESET then rebuilds the adapter around
            // it before the new list is sent to the device.
            arrays = (ArrayList<WhiteLightScheduleInfo>) data
                    .getSerializableExtra("arrays");
            showWhiteLightSetting(RESET);
            adapter.notifyDataSetChanged();
            notifyDeviceChange();
            flag = 1;
        }
    }

}
