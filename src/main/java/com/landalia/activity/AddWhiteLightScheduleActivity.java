/*
 * Adds a new white-light schedule entry (hour, minute, on/off) or edits an existing one, then
 * returns the whole schedule list to the caller. onCreate reads the target index and the list from
 * the intent before initView runs, because initView uses them to preload the pickers and the
 * on/off choice in edit mode. The picker and list listeners keep currentHour, currentMin and
 * lightState up to date. On save, onClick calls isRepect to reject a clashing time, updates or
 * appends the entry, and sends the list back with result code 2.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hdl.log.AppLogger;
import com.landalia.adapter.BellChoiceAdapter;
import com.landalia.entity.WhiteLightScheduleInfo;
import com.landalia.utils.T;
import com.landalia.widget.PickView;
import com.liveeye.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddWhiteLightScheduleActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back_btn;
    private Button save;
    private TextView tv_title;
    private PickView pickview_hour;
    private PickView pickview_minute;
    private ListView list_open_or_close;
    private Context mContext;
    private BellChoiceAdapter adapter;
    /**
     * Picker values. They stay at 00:00 for a new entry unless the user moves a picker.
     */
    private byte currentHour = 0;
    private byte currentMin = 0;
    /**
     * 1 means the "open" row (row 0) is checked and 0 means the "close" row (row 1) is checked.
     * The mapping is set in initView and in the row click listener.
     */
    private byte lightState= 1;
    private HashMap map;
    /**
     * Index into arrays of the entry being edited, or -1 when a new entry is being added.
     */
    private int flag = -1;
    private ArrayList<WhiteLightScheduleInfo> arrays;
    /**
     * Set by isRepect to the first entry with the same hour and minute. It is only meaningful
     * right after isRepect returns true.
     */
    private int sameIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_white_light_schedule);
        flag = getIntent().getIntExtra("flag", -1);
        arrays = (ArrayList<WhiteLightScheduleInfo>) getIntent().getSerializableExtra("arrays");
        initView();
        mContext = this;
    }

    private void initView() {

        save = (Button) findViewById(R.id.save);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        tv_title = (TextView) findViewById(R.id.tv_title);
        save.setOnClickListener(this);
        back_btn.setOnClickListener(this);

        // In edit mode, arrays must be non-null and contain index flag.
        if (flag != -1) {
            tv_title.setText(R.string.white_light_time_edit);
            currentMin = arrays.get(flag).getMin();
            currentHour = arrays.get(flag).getHour();
            lightState = arrays.get(flag).getScheduleON();
        }
        pickview_hour = (PickView) findViewById(R.id.pickview_hour);
        pickview_minute = (PickView) findViewById(R.id.pickview_minute);
        pickview_minute.setSelected(currentMin);
        List<String> hour = new ArrayList<String>();
        List<String> min = new ArrayList<String>();
        // Labels are zero-padded, so position i holds value i. That lets setSelected take the
        // stored value as an index, and Byte.parseByte turns a label such as "07" back into 7.
        for (int i = 0; i < 24; i++) {
            hour.add(i < 10 ? "0" + i : "" + i);
        }
        for (int i = 0; i < 60; i++) {
            min.add(i < 10 ? "0" + i : "" + i);
        }
        pickview_hour.setData(hour);
        pickview_hour.setSelected(currentHour);
        pickview_minute.setData(min);
        pickview_minute.setOnSelectListener(new PickView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                currentMin = Byte.parseByte(text);
            }
        });
        pickview_hour.setOnSelectListener(new PickView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                currentHour = Byte.parseByte(text);
            }
        });
        list_open_or_close = (ListView) findViewById(R.id.list_open_or_close);
        ArrayList<HashMap<String, String>> list_OpenOrClose = new ArrayList<HashMap<String, String>>();
        map = new HashMap<>();
        map.put("bellName",getResources().getString(R.string.white_light_open));
        map.put("bellId","0");
        list_OpenOrClose.add(map);
        map = new HashMap<>();
        map.put("bellName",getResources().getString(R.string.white_light_close));
        map.put("bellId","1");
        list_OpenOrClose.add(map);
        adapter = new BellChoiceAdapter(this, list_OpenOrClose, 1);
        // A stored state of 1 checks row 0 ("open"); any other value checks row 1.
        adapter.setCheckedId(lightState== 1 ?0 :1);
        list_open_or_close.setAdapter(adapter);
        list_open_or_close.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int arg2,
                                    long arg3) {
                AppLogger.d("arg2:"+arg2);
                adapter.setCheckedId(arg2);
                adapter.notifyDataSetChanged();
                // Row 0 ("open") stores 1 and row 1 ("close") stores 0, the reverse of the bellId
                // values in the row maps.
                if (arg2 == 0)
                    lightState =1;
                else
                    lightState = 0;
            }
        });
        list_open_or_close.addFooterView(new View(this));
    }

    @Override
    public int getActivityInfo_2() {
        return 109;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                AddWhiteLightScheduleActivity.this.finish();
                break;
            case R.id.save:
                // A matching time is rejected if it belongs to another entry, or if it is the
                // edited entry itself and the state is unchanged. For example, editing index 2
                // from 08:30 open to 08:30 close passes, while saving 08:30 open again is
                // rejected. When adding, flag is -1 and sameIndex is at least 0, so the first test
                // is true and arrays.get(-1) is never reached.
                if (isRepect() && (sameIndex != (flag) || lightState == (arrays.get(flag).getScheduleON()))) {
                    T.showShort(mContext, getString(R.string.the_timeset_already_exists));
                    break;
                }
                if (flag != -1) {
                    arrays.get(flag).setHour(currentHour);
                    arrays.get(flag).setMin(currentMin);
                    arrays.get(flag).setScheduleON(lightState);
                } else {
                    WhiteLightScheduleInfo whiteLightScheduleInfo = new WhiteLightScheduleInfo(currentHour, currentMin, lightState,
                            (byte) 1, (byte) 0);
                    // arrays can be null when the caller passed no list.
                    if (arrays == null) {
                        arrays = new ArrayList<>();
                    }
                    arrays.add(whiteLightScheduleInfo);
                }
                // The updated list goes back on the launching intent, so the caller reads "arrays"
                // under result code 2.
                Intent intent = getIntent();
                intent.putExtra("arrays", arrays);
                setResult(2, intent);
                finish();
                break;
        }
    }


    /**
     * Does a linear scan and stops at the first entry whose hour and minute both match; the on/off
     * state is ignored. It returns false when arrays is null or empty, and then sameIndex keeps
     * its earlier value.
     */
    private boolean isRepect() {
        boolean result = false;
        if (arrays != null) {
            for (int i = 0; i < arrays.size(); i++) {
                WhiteLightScheduleInfo temp = arrays.get(i);
                if (temp.getHour() == currentHour && temp.getMin() == currentMin) {
                    result = true;
                    sameIndex = i;
                    break;
                }
            }
        }
        return result;
    }
}
