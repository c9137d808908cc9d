/*
 * Builds a three-entry add menu inside ll_add, turns the add button 135 degrees on open, and sends
 * each menu tap to one of three activities before closing itself. A tap on the button or its
 * container toggles the menu and turns the button back. When the menu's hide animation finishes,
 * the page closes with no transition. Through setup and the opening rotation the button is
 * unclickable, so it cannot toggle the menu mid-animation.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lele.menulibrary.AddMenuView;
import com.liveeye.R;
import com.p2p.core.analytics.EventReporter;

//智能在线添加、手动添加、扫一扫一键添加 选择页面
public class ChooseAddDeviceWayActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private ImageView button_add;
    private AddMenuView addMenuView;
    private LinearLayout ll_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_add_device_way);
        context = this;
        initUI();
    }

    private void initUI() {
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_add.setOnClickListener(this);
        button_add = (ImageView) findViewById(R.id.button_add);
        button_add.setOnClickListener(this);
        // Icons and labels are passed in matching order. Both arrays hold three entries, and
        // onItemClick handles positions 0 to 2 only.
        int[] mImagesIds = {
                R.drawable.bg_intelligent_online_add,
                R.drawable.bg_manually_add,
                R.drawable.bg_sweep_one_sweep_add,
        };
        String[] test = {getResources().getString(R.string.moni_shuju1) , getResources().getString(R.string.add_online_device), getResources().getString(R.string.add_share_device)};

        addMenuView = new AddMenuView(context, mImagesIds, test);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.RIGHT;
        // Layout margins are in pixels, so 32 is not scaled by screen density.
        layoutParams.rightMargin = 32;
        addMenuView.setLayoutParams(layoutParams);
        addMenuView.setOnItemClickListener(listener);
        ll_add.addView(addMenuView);
        // Cleared here and restored in onAnimationEnd of startRightRotate, which blocks button
        // taps during the 400 ms opening turn.
        button_add.setClickable(false);
        startRightRotate();
    }

    @Override
    public int getActivityInfo_2() {
        return 111;
    }

    @Override
    public void onClick(View v) {
        // The button and its surrounding layout act as the same toggle. Each tap animates the
        // button from 135 back to 0, whatever state the menu is left in.
        if (v.getId() == R.id.button_add || v.getId() == R.id.ll_add) {
            addMenuView.toggleMenu();
            startLeftRotate();
        }
    }

    /**
     * Built when the instance is constructed, before onCreate, so it is already set when initUI
     * registers it.
     */
    AddMenuView.OnItemClickListener listener = new AddMenuView.OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Each branch starts its target and finishes this page, so going back from the target
            // skips this chooser. Only positions 1 and 2 report an analytics event first.
            if (position == 0) {
                Intent intent = new Intent(context, NetworkModeActivity.class);
                context.startActivity(intent);
                finish();
            } else if (position == 1) {
                EventReporter.report(context, "add_networked_device", "Add online device");
                Intent intent = new Intent(context, AddContactActivity.class);
                context.startActivity(intent);
                finish();
            }
            else if (position == 2) {
                EventReporter.report(context, "add_share_device", "Add share device");
                Intent intent = new Intent(context, AddShareDeviceActivity.class);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void hideAnimationEnd() {
            ChooseAddDeviceWayActivity.this.finish();
            // Passing 0 for both the enter and exit animations makes the close instant, right
            // after the menu's own hide animation.
            ChooseAddDeviceWayActivity.this.overridePendingTransition(0, 0);

        }
    };

    //车轮动画效果
    private void startRightRotate() {
        // Pivots at half the view's width and height, so the button spins around its center.
        // setFillAfter keeps it at 135 degrees once the 400 ms are over.
        Animation animation = new RotateAnimation(0, 135,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(400);
        animation.setFillAfter(true);
        button_add.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                button_add.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    //车轮动画效果
    private void startLeftRotate() {
        // Mirrors the opening turn, from 135 back to 0 over the same 400 ms. It sets no listener,
        // so clickability is left as it is.
        Animation animation = new RotateAnimation(135, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(400);
        animation.setFillAfter(true);
        button_add.startAnimation(animation);
    }
}
