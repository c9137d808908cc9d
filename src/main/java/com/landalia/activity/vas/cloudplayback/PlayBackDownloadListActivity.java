/*
 * Switches a single container between two fragments that are created with the activity and kept in
 * fields, so each tap reuses the same fragment object. show marks the matching tab selected and
 * replaces the container's content.
 */
package com.landalia.activity.vas.cloudplayback;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.landalia.activity.BaseActivity;
import com.landalia.fragment.playback.downloadlist.DownLoadedFragment;
import com.landalia.fragment.playback.downloadlist.DownLoadingFragment;
import com.liveeye.R;

/**
 * The cloud clips being downloaded and those downloaded, a tab each.
 */
public class PlayBackDownloadListActivity extends BaseActivity implements View.OnClickListener {
    private final Fragment downloading = new DownLoadingFragment();
    private final Fragment downloaded = new DownLoadedFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback_download_list);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.tx_downloading).setOnClickListener(this);
        findViewById(R.id.tx_downloaded).setOnClickListener(this);
        // The screen opens on the downloading tab.
        show(downloading, R.id.tx_downloading);
    }

    private void show(Fragment fragment, int tab) {
        findViewById(R.id.tx_downloading).setSelected(tab == R.id.tx_downloading);
        findViewById(R.id.tx_downloaded).setSelected(tab == R.id.tx_downloaded);
        // replace removes whichever fragment was shown, so only one is attached at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragContainer, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_downloading:
                show(downloading, R.id.tx_downloading);
                break;
            case R.id.tx_downloaded:
                show(downloaded, R.id.tx_downloaded);
                break;
            // Any other click, which here can only be the back button, closes the screen.
            default:
                finish();
                break;
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 134;
    }
}
