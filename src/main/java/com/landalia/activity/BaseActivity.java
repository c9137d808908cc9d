/*
 * Base screen that picks a status bar colour from the code returned by the subclass's
 * getActivityInfo_2 when it is created. On every resume it checks the clipboard for a share URL
 * and opens the add-share screen for it. It also provides a loading dialog kept in the public
 * dialog field, which subclasses close themselves.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.landalia.entity.ShareUrlEntity;
import com.landalia.global.NpcCommon;
import com.landalia.utils.Utils;
import com.landalia.widget.NormalDialog;
import com.liveeye.R;
import com.p2p.core.BaseCoreActivity;

public abstract class BaseActivity extends BaseCoreActivity {

    /**
     * Holds the most recent loading dialog. Each showLoadingDialog call replaces it, so closing
     * dialog reaches only the latest one.
     */
    public NormalDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 判断页面是否要设置状态栏颜色
        if (isSetStatusColor()) {
            //       根据布局头色，设置状态栏颜色
            if (this.getActivityInfo_2() == 111) {
                Utils.setStatusColor(this, R.color.black_night);
            } else if (this.getActivityInfo_2() == 2) {
                Utils.setStatusColor(this, R.color.bg_login);
            } else if (this.getActivityInfo_2() == 87 || this.getActivityInfo_2() == 112 || this.getActivityInfo_2() == 113 ||
                    this.getActivityInfo_2() == 23 || this.getActivityInfo_2() == 95) {
                Utils.setStatusColor(this, R.color.white);
            } else if (this.getActivityInfo_2() == 106 || this.getActivityInfo_2() == 137 || this.getActivityInfo_2() == 138) {
                Utils.setStatusColor(this, R.color.navigation_bar_start_blue);
            } else if (this.getActivityInfo_2() >= 119 && this.getActivityInfo_2() <= 131) {
                Utils.setStatusColor(this, R.color.white);
            } else {
                Utils.setStatusColor(this, R.drawable.shap_navigation_bar);
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a share link copied in another app is picked up when the user
        // comes back.
        clipboardTextIsShareUrl();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onGoBack() {

    }

    @Override
    protected void onExit() {
    }

    @Override
    protected void onGoFront() {

    }

    @Override
    public abstract int getActivityInfo_2();

    /**
     * The listener may be null, as the Wi-Fi screen passes it.
     */
    public void showLoadingDialog(NormalDialog.OnCustomCancelListner onCustomCancelListner, int loadingMark) {
        dialog = new NormalDialog(this);
        dialog.setOnCustomCancelListner(onCustomCancelListner);
        dialog.setLoadingMark(loadingMark);
        dialog.showLoadingDialog();
    }

    public void showLoadingDialog() {
        dialog = new NormalDialog(this);
        dialog.showLoadingDialog();
    }

    @Override
    protected int onPreFinshByLoginAnother() {
        // Closes this screen when the core reports a login elsewhere, then returns 0.
        finish();
        return 0;
    }

    /**
     * 判断页面是否需要设置状态栏颜色
     */
    protected boolean isSetStatusColor() {
        // Codes 68, 32, 134 and 67 keep the default status bar.
        return this.getActivityInfo_2() != 68 && this.getActivityInfo_2() != 32 && this.getActivityInfo_2() != 134 &&
                this.getActivityInfo_2() != 67;
    }

    private void clipboardTextIsShareUrl() {
        String clipboardText = Utils.getClipboardText();
        final ShareUrlEntity entity = new ShareUrlEntity(clipboardText);
        // Skipped when no user number is set or it equals one excluded value, and a share URL
        // whose share ID is the current user's own is ignored.
        if (!TextUtils.isEmpty(NpcCommon.mThreeNum) && !NpcCommon.mThreeNum.equals("0517401")) {
            if (entity.isShareUrl() && !entity.getShareId().equals(NpcCommon.mThreeNum)) {
                // Cleared before launching so the same URL does not reopen the add screen on the
                // next resume.
                Utils.clearClipboard();
                Intent intent = new Intent(this, AddShareDeviceActivity.class);
                intent.putExtra("result", entity.getUrl());
                startActivity(intent);
            }
        }
    }
}
