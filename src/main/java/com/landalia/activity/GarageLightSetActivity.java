/*
 * Shows and changes a device's garage light settings: a light mode (0 for off, 1 to 3 for the
 * three flash choices) and an induction time in seconds. onCreate reads the Contact from the
 * intent, builds the views with the controls disabled, registers a receiver and asks the device
 * for its status through P2PCore. The receiver filters broadcasts by device id: a full status
 * report creates a GarageLightState, enables the controls and records the last confirmed mode and
 * time. Clicks change lightState at once and send a set command. A set acknowledgement of 9998
 * rolls the state back to the last confirmed values, and the receiver is unregistered in
 * onDestroy.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landalia.data.Contact;
import com.landalia.data.GarageLightState;
import com.landalia.utils.T;
import com.landalia.widget.ProgressTextView;
import com.landalia.widget.RadioDialog;
import com.landalia.widget.SwitchView;
import com.liveeye.R;
import com.p2p.core.P2PCore;

/** 车库灯设置界面*/
public class GarageLightSetActivity extends BaseActivity implements View.OnClickListener{
    private Context context;
    private ImageView back_btn;
    private Contact contact;
    /**
     * Stays null until the first status report with command 0x01 arrives. The click handlers
     * dereference it without a check and rely on the controls staying unclickable until then.
     */
    private GarageLightState lightState;              //设备车库灯状态
    /**
     * Lets onDestroy unregister the receiver only when it was registered; unregisterReceiver
     * throws for a receiver that is not registered.
     */
    private boolean isRegFilter = false;

    private RelativeLayout induction_time;            //感应时间
    private RelativeLayout rl_mode1, rl_mode2, rl_mode3;                //闪动方式
    private SwitchView iv_switch_mode;
    private ProgressTextView tx_induction_time;
    private CheckBox checkbox_select1, checkbox_select2, checkbox_select3;    //选中单选组件

    RadioDialog radioDialog;
    /**
     * Dialog labels in the same order as the seconds returned by getTimeByPosition, so a dialog
     * index maps straight to a time value.
     */
    private String times[];

    /**
     * Mode and time last confirmed by the device. A rejected set restores lightState from these
     * two fields.
     */
    private int lastLightMode = 0;
    private int lastInductionTime = 0;

    //Action
    private final String ACK_RET_GET_GARAGE_LIGHT_STATUE = "com.liveeye.ACK_RET_GET_GARAGE_LIGHT_STATUE";
    private final String GARAGE_LIGHT_STATUE = "com.liveeye.RET_GARAGE_LIGHT_STATUE";   //获取车库灯状态结果返回
    private final String ACK_RET_SET_GARAGE_LIGHT_STATUE = "com.liveeye.ACK_RET_SET_GARAGE_LIGHT_STATUE";    //设置车库灯状态指令回复

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage_light_set);
        context = this;
        // The contact supplies the id and password for every request and the id used to ignore
        // broadcasts from other devices.
        contact =  (Contact) getIntent().getSerializableExtra("contact");

        initUI();
        // The receiver is registered before the status request is sent, so an early reply is still
        // received.
        regFilter();

        P2PCore.getInstance().getGarageLightStatus(contact.getRealContactID(), contact.getPassword());
    }

    private void initUI() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        iv_switch_mode = (SwitchView) findViewById(R.id.iv_switch_mode);
        tx_induction_time = (ProgressTextView) findViewById(R.id.tx_induction_time);
        induction_time = (RelativeLayout) findViewById(R.id.induction_time);

        checkbox_select1 = (CheckBox) findViewById(R.id.checkbox_select1);
        checkbox_select2 = (CheckBox) findViewById(R.id.checkbox_select2);
        checkbox_select3 = (CheckBox) findViewById(R.id.checkbox_select3);
        rl_mode1 = (RelativeLayout) findViewById(R.id.rl_mode1);
        rl_mode2 = (RelativeLayout) findViewById(R.id.rl_mode2);
        rl_mode3 = (RelativeLayout) findViewById(R.id.rl_mode3);

        back_btn.setOnClickListener(this);
        iv_switch_mode.setOnClickListener(this);
        induction_time.setOnClickListener(this);
        checkbox_select1.setOnClickListener(this);
        checkbox_select2.setOnClickListener(this);
        checkbox_select3.setOnClickListener(this);

        tx_induction_time.setProgressPosition(2);
        String min = getResources().getString(R.string.minute);
        times = new String[]{"30" + getResources().getString(R.string.second), "1" + min, "3" + min, "5" + min, "10" + min};

        // Every control except the back button stays disabled until the device reports its state,
        // so the user can still leave while waiting.
        setClickable(false);
    }

    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACK_RET_GET_GARAGE_LIGHT_STATUE);
        filter.addAction(GARAGE_LIGHT_STATUE);
        filter.addAction(ACK_RET_SET_GARAGE_LIGHT_STATUE);
        registerReceiver(br, filter);
        isRegFilter = true;
    }


    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACK_RET_GET_GARAGE_LIGHT_STATUE.equals(intent.getAction())) {
                String contactId = intent.getStringExtra("deviceId");
                int resultNum = intent.getIntExtra("result", -1);

                // Broadcasts for any other device are dropped by comparing the deviceId extra with
                // this contact.
                if (contactId.equals(contact.getRealContactID())) {

                    // On 9998 the status request is sent again, and this repeats for as long as
                    // the acknowledgement keeps returning 9998. On 9996 the screen closes after a
                    // permissions message, and any other result is ignored.
                    if (resultNum == 9998) {
                        P2PCore.getInstance().getGarageLightStatus(contact.getRealContactID(), contact.getPassword());

                    } else if (resultNum == 9996) {
                        T.showShort(context, R.string.insufficient_permissions);
                        finish();
                    }
                }
            } else if (GARAGE_LIGHT_STATUE.equals(intent.getAction())) {
                String contactId = intent.getStringExtra("deviceId");

                byte[] data = intent.getByteArrayExtra("data");

                if (contactId.equals(contact.getRealContactID())) {
                    // Payloads shorter than 4 bytes are ignored entirely.
                    if (data.length >= 4) {
                        // 命令码按无符号字节处理
                        int command = data[2];
                        // Java bytes are signed, so the code converts them. For example, byte 0xfd
                        // reads as -3, and -3 + 256 = 253, which matches the 0xfd case below.
                        if (command < 0) command = data[2] + 256;
                        if (command == 0x01)
                        {
                            setClickable(true);
                            // A 0x01 report carries the full state. GarageLightState parses it,
                            // and the parsed values become the new rollback point.
                            lightState = new GarageLightState(data);
                            lastLightMode = lightState.getLightMode();
                            lastInductionTime = lightState.getInductionTime();
                            changeUI();

                        }
                        else if (command == 0x00)
                        {
                            // A 0x00 result merges into the existing state. With no state yet,
                            // changeUI does nothing, but the success toast still shows.
                            if(lightState != null) {
                                lightState.retSetResult(data);
                                lastLightMode = lightState.getLightMode();
                                lastInductionTime = lightState.getInductionTime();
                            }
                            changeUI();
                            T.showShort(context, R.string.set_wifi_success);
                        }

                        else if (command == 0xfd)
                        {
                            // 0xfd closes the screen after the message, while 0xff only shows it
                            // and leaves the screen open.
                            T.showShort(context, R.string.device_not_support);
                            finish();
                        }
                        else if (command == 0xff)
                        {
                            T.showShort(context, R.string.device_not_support);
                        }
                    }
                }
            } else if (ACK_RET_SET_GARAGE_LIGHT_STATUE.equals(intent.getAction())) {
                String contactId = intent.getStringExtra("deviceId");
                int result = intent.getIntExtra("result", -1);
                if (contactId.equals(contact.getRealContactID())) {
                    // Only 9998 is handled here. The optimistic local change is undone and the
                    // views are redrawn from the restored values.
                    if(result == 9998)
                    {
                        if(lightState != null)
                        {
                            lightState.setLightMode(lastLightMode);
                            lightState.setInductionTime(lastInductionTime);
                        }
                        changeUI();
                        T.showShort(context, R.string.other_was_checking);
                    }
                }
            }
        }
    };

    /**
     * Redraws from lightState and does nothing while it is null. Mode 0 turns the switch to state
     * 2, clears all checkboxes and hides the mode rows. Modes 1 to 3 turn it to state 1, check
     * only the matching box and show the rows. Any other mode hides the rows but leaves the
     * checkboxes as they were.
     */
    private void changeUI() {
        if (lightState !=null ) {
            switch (lightState.getLightMode()) {
                case 0:
                    iv_switch_mode.setModeStatde(2);
                    checkbox_select1.setChecked(false);
                    checkbox_select2.setChecked(false);
                    checkbox_select3.setChecked(false);
                    setLightModeVisible(View.GONE);
                    break;
                case 1:
                    iv_switch_mode.setModeStatde(1);
                    checkbox_select1.setChecked(true);
                    checkbox_select2.setChecked(false);
                    checkbox_select3.setChecked(false);
                    setLightModeVisible(View.VISIBLE);
                    break;
                case 2:
                    iv_switch_mode.setModeStatde(1);
                    checkbox_select1.setChecked(false);
                    checkbox_select2.setChecked(true);
                    checkbox_select3.setChecked(false);
                    setLightModeVisible(View.VISIBLE);
                    break;
                case 3:
                    iv_switch_mode.setModeStatde(1);
                    checkbox_select1.setChecked(false);
                    checkbox_select2.setChecked(false);
                    checkbox_select3.setChecked(true);
                    setLightModeVisible(View.VISIBLE);
                    break;
                default:
                    iv_switch_mode.setModeStatde(2);
                    setLightModeVisible(View.GONE);
                    break;
            }

            // Times above 30 are shown in whole minutes by integer division, so 180 shows as "3"
            // plus the minute label and 90 shows as "1". A time of 30 or less shows as seconds.
            if(lightState.getInductionTime() > 30)
            {
                tx_induction_time.setModeStatde(1,lightState.getInductionTime()/60 + getResources().getString(R.string.minute));
            }
            else
            {
                tx_induction_time.setModeStatde(1,lightState.getInductionTime() + getResources().getString(R.string.second));
            }
        }
    }

    private void setLightModeVisible(int visible)
    {
        rl_mode1.setVisibility(visible);
        rl_mode2.setVisibility(visible);
        rl_mode3.setVisibility(visible);
    }

    private void setClickable(boolean isClick)
    {
        checkbox_select1.setClickable(isClick);
        checkbox_select2.setClickable(isClick);
        checkbox_select3.setClickable(isClick);

        induction_time.setClickable(isClick);
        iv_switch_mode.setClickable(isClick);
    }

    @Override
    public int getActivityInfo_2() {
        // Returns a fixed identifier for this screen to the base activity.
        return 139;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegFilter) {
            unregisterReceiver(br);
            isRegFilter = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.iv_switch_mode:
                // The switch is set to state 0 before the command goes out, so further taps are
                // ignored until a reply makes changeUI set it back to 1 or 2.
                if (iv_switch_mode.getModeStatde() != 0) {
                    iv_switch_mode.setModeStatde(0);

                    // Toggling from off (mode 0) selects mode 2, and toggling from any other mode
                    // turns the light off.
                    if(lightState.getLightMode() == 0)
                    {
                        byte data[] =  GarageLightState.getSetLightModeData(2);
                        lightState.setLightMode(2);
                        P2PCore.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), data);
                    }
                    else
                    {
                        byte data[] =  GarageLightState.getSetLightModeData(0);
                        lightState.setLightMode(0);
                        P2PCore.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), data);
                    }
                }
                break;
            case R.id.checkbox_select1:
            {
                byte data[] =  GarageLightState.getSetLightModeData(1);
                // Updates the state optimistically before the device answers. If the set is
                // acknowledged with 9998, the receiver reverts to lastLightMode.
                lightState.setLightMode(1);
                P2PCore.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), data);
                // Checkbox positions are 0-based while light modes are 1-based, so mode 1 maps to
                // position 0.
                setCheckPosition(0);
                break;
            }
            case R.id.checkbox_select2:
            {
                byte data[] =  GarageLightState.getSetLightModeData(2);
                lightState.setLightMode(2);
                P2PCore.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), data);
                setCheckPosition(1);
                break;
            }
            case R.id.checkbox_select3:
            {
                byte data[] =  GarageLightState.getSetLightModeData(3);
                lightState.setLightMode(3);
                P2PCore.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), data);
                setCheckPosition(2);
                break;
            }
            case R.id.induction_time:
                // The dialog opens only when the time view's state is not 2. changeUI always sets
                // that state to 1.
                if(tx_induction_time.getModeStatde() != 2)
                {
                    showSelectTimeDialog();
                }
                break;
        }
    }

    /**
     * Checks exactly one of the three boxes. A position outside 0 to 2 leaves all three unchanged.
     */
    private void setCheckPosition(int position) {
        if (position == 0) {
            checkbox_select1.setChecked(true);
            checkbox_select2.setChecked(false);
            checkbox_select3.setChecked(false);
        } else if (position == 1) {
            checkbox_select1.setChecked(false);
            checkbox_select2.setChecked(true);
            checkbox_select3.setChecked(false);
        } else if (position == 2) {
            checkbox_select1.setChecked(false);
            checkbox_select2.setChecked(false);
            checkbox_select3.setChecked(true);
        }
    }

    /**
     * 显示选择感应时间对话框
     */
    private void showSelectTimeDialog() {
        // A new dialog is built only when none is showing, which prevents stacked dialogs. It
        // preselects the entry for the current induction time.
        if (radioDialog == null || !radioDialog.isShowing()) {
            radioDialog = new RadioDialog(context, getResources().getString(R.string.induction_lighting_time),
                    times, getSelectPositon());
            radioDialog.setOnItemClickListener(new RadioDialog.onItemClickListenr() {
                @Override
                public void onItemClick(int positon, String data) {
                    // Dismissing and clearing the reference makes the next tap build a fresh
                    // dialog with the latest selection.
                    if (radioDialog != null && radioDialog.isShowing()) {
                        radioDialog.dismiss();
                        radioDialog = null;
                    }
                    int time = getTimeByPosition(positon);
                    // Nothing is sent when the chosen time equals the current one or when no state
                    // has arrived yet. Otherwise the label is updated locally before the command
                    // is sent.
                    if(lightState != null && time != lightState.getInductionTime())
                    {
                        byte cmd[] = GarageLightState.getSetInductionTimeData(time);
                        lightState.setInductionTime(time);

                        if(lightState.getInductionTime() > 30)
                        {
                            tx_induction_time.setModeStatde(1,lightState.getInductionTime()/60 + getResources().getString(R.string.minute));
                        }
                        else
                        {
                            tx_induction_time.setModeStatde(1,lightState.getInductionTime() + getResources().getString(R.string.second));
                        }
                        P2PCore.getInstance().setGarageLightStatus(contact.getRealContactID(), contact.getPassword(), cmd);

                    }
                }
            });
            radioDialog.show();
        }
    }

    /**
     * 根据对话框选中位置得到时间值（秒）
     */
    private int getTimeByPosition(int position)
    {
        // Positions 0 to 4 map to 30, 60, 180, 300 and 600 seconds, in the order of the times
        // labels. Any other position returns 0.
        int time = 0;

        switch (position)
        {
            case 0:
                time = 30;
                break;
            case 1:
                time = 60;
                break;
            case 2:
                time = 180;
                break;
            case 3:
                time = 300;
                break;
            case 4:
                time = 600;
                break;
        }
        return time;
    }

    private int getSelectPositon()
    {
        // This is the inverse of getTimeByPosition, so 300 seconds gives position 3. An unknown
        // time or a null state selects position 0, the 30-second entry.
        int position = 0;

        if(lightState != null)
        {
            switch (lightState.getInductionTime()) {
                case 30:
                    position = 0;
                    break;
                case 60:
                    position = 1;
                    break;
                case 180:
                    position = 2;
                    break;
                case 300:
                    position = 3;
                    break;
                case 600:
                    position = 4;
                    break;
            }
        }
        return position;
    }
}
