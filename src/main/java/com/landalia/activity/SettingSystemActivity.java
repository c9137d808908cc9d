/*
 * Ties two check boxes to stored booleans under the keys gesture_horizontal_flip and
 * gesture_vertical_flip, reading each one at start and writing it back on every change.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.landalia.data.SharedPreferencesManager;
import com.liveeye.R;

/**
 * The picture settings of the live view: flip it horizontally or vertically.
 */
public class SettingSystemActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_system);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bind((CheckBox) findViewById(R.id.cb_flip_horizontal), "gesture_horizontal_flip");
        bind((CheckBox) findViewById(R.id.cb_flip_vertical), "gesture_vertical_flip");
    }

    private void bind(CheckBox box, final String key) {
        // The stored value is applied before the listener is attached, so filling in the box does
        // not write the value back.
        box.setChecked(SharedPreferencesManager.getInstance().getBooleanData(this, key));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved at once, with no save button; leaving the screen keeps the last state.
                SharedPreferencesManager.getInstance().putBooleanData(SettingSystemActivity.this, key, isChecked);
            }
        });
    }

    @Override
    public int getActivityInfo_2() {
        return 120;
    }
}
