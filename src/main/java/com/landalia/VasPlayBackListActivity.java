/*
 * Hosts the playback list screen for one device and switches between a local playback fragment and
 * a cloud playback fragment inside R.id.fl_container. onCreate reads the contact and flags from
 * the launching intent, builds the views through initView and picks the starting fragment. The
 * cloud fragment, the switch, the download service and the download link are used only when
 * isShowCloudPlayback is set, VasGetInfoUtils.isSupportVas() holds and the contact's add type is
 * not 2. The switch drives changeFragment, showDownloadListTextView and checkFilter together. A
 * broadcast receiver, registered in onCreate and unregistered in onDestroy, lets other components
 * close the screen.
 */
package com.landalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hdl.log.AppLogger;
import com.landalia.activity.BaseActivity;
import com.landalia.activity.vas.cloudplayback.PlayBackDownloadListActivity;
import com.landalia.data.Contact;
import com.landalia.fragment.playback.cloud.CloudPlayBackFragment;
import com.landalia.fragment.playback.local.LocalPlayBackListFrag;
import com.landalia.global.PlaybackDownloadService;
import com.landalia.utils.PasswordErrorUtils;
import com.landalia.utils.VasGetInfoUtils;
import com.landalia.widget.InputPasswordDialog;
import com.landalia.widget.SwitchButton;
import com.liveeye.R;

public class VasPlayBackListActivity extends BaseActivity {

    private TextView tvDownloadList;
    private SwitchButton sbtnLocalAndCloud;
    private Contact contact;
    private boolean isOpenStorageService;
    private CloudPlayBackFragment cloudPlayBackFragment;
    private LocalPlayBackListFrag localPlayBackFragment;
    private boolean isShowCloudPlayback;
    private RelativeLayout rlTitle;
    private ImageView ivRedPoint;
    private ImageView ivFilter;
    /**
     * Last filter state reported by the local fragment; checkFilter reads it so the icon can come
     * back when the user switches from cloud to local.
     */
    private boolean isShowFilter = false;
    /**
     * Set only once the receiver is registered, so onDestroy unregisters it once and skips it when
     * onCreate returned early with no contact.
     */
    private boolean isRegFilter = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists from Lollipop on, and the colour only takes effect after the
        // translucent flag is cleared and system-bar background drawing is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //         ------ set statusBarColor透明化  前面加上这段 ------
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // ------ set statusBarColor透明化  前面加上这段 ------
            window.setStatusBarColor(getResources().getColor(R.color.navigation_bar_start_blue));

        }
        setContentView(R.layout.activity_vas_playback_list);
        isOpenStorageService = getIntent().getBooleanExtra("isOpenStorageService", false);
        isShowCloudPlayback = getIntent().getBooleanExtra("isShowCloudPlayback", false);
        contact = (Contact) getIntent().getSerializableExtra("contact");
        connectType = getIntent().getIntExtra("connectType", 0);
        // initView runs before the null check below, which is why it tests contact for null
        // itself.
        initView();

        // With no contact the activity finishes before the receiver is registered, so isRegFilter
        // stays false and onDestroy skips the unregister.
        if (contact == null) {
            finish();
            return;
        }

        // This shows the password-error dialog, and its acknowledge button closes this screen
        // through pwdlistener.
        if (contact.getAddType() == 2 && "0".equals(contact.getPassword())) {//密码错误
            PasswordErrorUtils.getInstance().showPasswordError(this, contact, pwdlistener);
        }
        AppLogger.log("contact " + contact.getAddType());

        // The download service is started only in the cloud-capable case, the same three-part test
        // used for the fragments and in initView.
        if (isShowCloudPlayback && VasGetInfoUtils.isSupportVas() && contact.getAddType() != 2) {
            startService(new Intent(this, PlaybackDownloadService.class));
        }
        regFilter();

        // The local fragment is built every time, because it is the fallback in every branch and
        // changeFragment assumes it is not null.
        if (localPlayBackFragment == null) {
            localPlayBackFragment = new LocalPlayBackListFrag();
            localPlayBackFragment.setOnLocalPlaybackListener(new LocalPlayBackListFrag
                    .OnLocalPlaybackListener() {
                @Override
                public void onFilter(boolean isOpen) {
                    VasPlayBackListActivity.this.isShowFilter = isOpen;
                    checkFilter(isOpen);
                }
            });
            localPlayBackFragment.setContact(contact);
            localPlayBackFragment.setConnectType(connectType);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (savedInstanceState != null) {
            // Fragments restored into the container are dropped so only the ones built here remain.
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored.getId() == R.id.fl_container) {
                    transaction.remove(restored);
                }
            }
        }
        if (isShowCloudPlayback && VasGetInfoUtils.isSupportVas() && contact
                .getAddType() != 2) {
            if (cloudPlayBackFragment == null) {
                cloudPlayBackFragment = new CloudPlayBackFragment();
                cloudPlayBackFragment.setOnCloudPlaybackListener(new CloudPlayBackFragment
                        .OnCloudPlaybackListener() {
                    @Override
                    public void onDownload() {
                        ivRedPoint.setVisibility(View.VISIBLE);
                    }
                });
                cloudPlayBackFragment.setContact(contact);
            }
            // The intent flag picks the starting side, and the switch is set to match it. For
            // example, with cloud supported and isOpenStorageService true, the cloud fragment is
            // added first and the switch is checked.
            if (isOpenStorageService) {
                transaction.add(R.id.fl_container, cloudPlayBackFragment).show(
                        cloudPlayBackFragment).commit();
                sbtnLocalAndCloud.setChcked(true);
            } else {
                transaction.add(R.id.fl_container, localPlayBackFragment).show(localPlayBackFragment).commit();
            }
        } else {
            transaction.add(R.id.fl_container, localPlayBackFragment).show(localPlayBackFragment).commit();
        }
        // When cloud playback is unavailable, the switch is forced to local even though initView
        // has already hidden it.
        if (contact.getAddType() == 2 || !VasGetInfoUtils
                .isSupportVas()) {
            sbtnLocalAndCloud.setChcked(false);
        }
    }

    public void regFilter(){
        isRegFilter = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.liveeye.FINISH_PLAYBACKLIST");
        registerReceiver(br, filter);
    }


    /**
     * Closes the screen when any component sends the FINISH_PLAYBACKLIST action; the isFinishing
     * check avoids a second finish while one is already under way.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.liveeye.FINISH_PLAYBACKLIST")) {
                if (!VasPlayBackListActivity.this.isFinishing()) {
                    finish();

                }
            }
        }
    };
    /**
     * Read from the intent with a default of 0 and only passed on to the local fragment.
     */
    int connectType;

    /**
     * The icon shows only when the filter is open, the switch is on local (unchecked) and the
     * local fragment last reported it open. Closing always hides it.
     */
    private void checkFilter( boolean isOpen ) {
        if (isOpen) {
            if (!sbtnLocalAndCloud.isChcked() && isShowFilter) {
                ivFilter.setVisibility(View.VISIBLE);
            }
        } else {
            ivFilter.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (contact == null) {
            finish();
        }
    }

    private void initView() {
        ivFilter = (ImageView) findViewById(R.id.iv_filter);
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                if (localPlayBackFragment != null) {
                    localPlayBackFragment.showChooseTimeDialog();
                }

            }
        });

        tvDownloadList = (TextView) findViewById(R.id.tv_download_list);
        tvDownloadList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Cloud playback is paused before the download list opens on top, and the red
                // download marker is cleared after this click.
                cloudPlayBackFragment.pausePlay();
                startActivity(new Intent(VasPlayBackListActivity.this, PlayBackDownloadListActivity.class));
                AppLogger.log("点击了，隐藏。。。。。。。。");
                ivRedPoint.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                finish();
            }
        });
        sbtnLocalAndCloud = (SwitchButton) findViewById(R.id.sbtn_local_cloud);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // Same cloud-capable test as in onCreate; only then is the title replaced by the
        // local/cloud switch.
        if (isShowCloudPlayback && VasGetInfoUtils.isSupportVas() && contact != null && contact
                .getAddType() != 2) {
            tvTitle.setVisibility(View.GONE);
            sbtnLocalAndCloud.setVisibility(View.VISIBLE);
            sbtnLocalAndCloud.setChcked(isOpenStorageService);
            showDownloadListTextView(isOpenStorageService);
            sbtnLocalAndCloud.setText(getString(R.string.guide_vas_title2),
                    getString(R.string.playback_local));
            sbtnLocalAndCloud.setOnCheckedChangeListener(new SwitchButton
                    .OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged( boolean isChecked ) {
                    // Checked means cloud. Switching to cloud hides the filter icon; switching to
                    // local lets it return if the local fragment had it open.
                    changeFragment(isChecked);
                    showDownloadListTextView(isChecked);
                    checkFilter(!isChecked);
                }
            });
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            sbtnLocalAndCloud.setVisibility(View.GONE);
        }
        rlTitle = (RelativeLayout) findViewById(R.id.layout_title);
        ivRedPoint = (ImageView) findViewById(R.id.iv_download_red_point);
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        // Back is handled on key down and consumed, so the screen finishes at once instead of
        // through the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }

    /**
     * Showing the download link always hides the filter icon, since the two belong to the cloud
     * and local sides respectively.
     */
    public void showDownloadListTextView( boolean show ) {
        if (show) {
            tvDownloadList.setVisibility(View.VISIBLE);
            ivFilter.setVisibility(View.GONE);
        } else {
            tvDownloadList.setVisibility(View.GONE);
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 32;
    }

    /**
     * Adds each fragment that is not yet attached, then hides one and shows the other in one
     * commit. For example, on the first switch from local to cloud, the cloud fragment is added,
     * the local one is hidden and the cloud one is shown.
     */
    public void changeFragment( boolean isCloud ) {
        if (!isCloud) {
            cloudPlayBackFragment.pausePlay();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (cloudPlayBackFragment != null && !cloudPlayBackFragment.isAdded()) {
            transaction.add(R.id.fl_container, cloudPlayBackFragment);

        }
        if (!localPlayBackFragment.isAdded()) {
            transaction.add(R.id.fl_container, localPlayBackFragment);
        }
        if (isCloud) {
            transaction.hide(localPlayBackFragment).show(cloudPlayBackFragment).commit();
        } else {
            transaction.hide(cloudPlayBackFragment).show(localPlayBackFragment).commit();
        }
    }

    @Override
    public void onConfigurationChanged( Configuration config ) {
        super.onConfigurationChanged(config);

        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            rlTitle.setVisibility(View.VISIBLE);
        } else {
            rlTitle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isRegFilter){
            unregisterReceiver(br);
            isRegFilter = false;
        }

    }

    /**
     * Only the acknowledge action does anything: it closes the screen. Password input and cancel
     * are left as no-ops.
     */
    PasswordErrorUtils.ClickListener pwdlistener = new PasswordErrorUtils.ClickListener() {

        @Override
        public void knowClick() {
            finish();
        }

        @Override
        public void inputPwdClick( InputPasswordDialog pwdon, String passwordnew, String passwordnew2 ) {

        }

        @Override
        public void cancleClick() {

        }
    };
}
