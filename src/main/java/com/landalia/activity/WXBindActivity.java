/*
 * Shows the profile carried by the launch intent (a WXUserInfo, FBLoginResult or LineProfile) and
 * hosts an account-binding flow in the frag_wxbind container. onCreate reads the three extras,
 * fills the avatar, greeting and title, loads a WXBeforeBindFragment, and then registers a
 * receiver. That fragment calls towxbindfragment to swap in a WXBindFragment. Two broadcast
 * actions open and close a loading dialog. The receiver registered in onCreate is unregistered in
 * onDestroy, so those two calls must stay paired.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hdl.log.AppLogger;
import com.landalia.entity.FBLoginResult;
import com.landalia.entity.WXUserInfo;
import com.landalia.fragment.WXBeforeBindFragment;
import com.landalia.fragment.WXBindFragment;
import com.landalia.global.MyApp;
import com.landalia.imageload.ImageLoaderUtils;
import com.landalia.utils.T;
import com.landalia.widget.CircleImageView;
import com.landalia.widget.NormalDialog;
import com.linecorp.linesdk.LineProfile;
import com.liveeye.R;

public class WXBindActivity extends BaseActivity implements View.OnClickListener,
        WXBeforeBindFragment.ClickBindCallback {

    private ImageView iv_back;
    private CircleImageView iv_headimg;
    private TextView tx_name;
    /**
     * Only one of the three profile fields drives the screen. If several are set, WXUserInfo wins,
     * then FBLoginResult, then LineProfile, following the else-if order in initComponent and
     * towxbindfragment.
     */
    private WXUserInfo wxUserInfo;
    private FBLoginResult fbLoginResult;
    private LineProfile lineProfile;
    /**
     * A new transaction is begun before each fragment swap because a committed transaction cannot
     * be committed again.
     */
    private FragmentTransaction transaction;
    private  FragmentManager manager;
    /**
     * Null while no loading dialog is open. closeDialog resets it so the next showDialog builds a
     * new one.
     */
    private NormalDialog dialog;
    private Context mContext;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_wxbind);
        manager = getSupportFragmentManager();
        // Any of these extras may be null. If all are null, the header keeps its default image and
        // the fragment receives an empty bundle.
        wxUserInfo = (WXUserInfo) getIntent().getSerializableExtra("wxUserInfo");
        fbLoginResult = (FBLoginResult) getIntent().getSerializableExtra("fbUserInfo");
        lineProfile = getIntent().getParcelableExtra("lineUserInfo");
        initComponent();
        // Registration happens after the fragment commit, so broadcasts sent before this point are
        // not received.
        regFilter();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the two actions added in regFilter can reach this switch.
            switch (intent.getAction()) {
                case "com.liveeye.SHOW_WXBIND_NETDIALOG":
                    showDialog();
                    break;
                case "com.liveeye.CLOSE_WXBIND_NETDIALOG":
                    closeDialog();
                    break;
            }
        }
    };

    private void showDialog() {
        // An existing dialog is reused, so repeated SHOW broadcasts reopen one dialog instead of
        // stacking new ones.
        if (dialog == null) {
            dialog = new NormalDialog(this);
            dialog.setTimeOut(30000);
            dialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                @Override
                public void onTimeOut() {
                    // The timeout listener only shows a message and leaves the dialog field set
                    // until a CLOSE broadcast arrives.
                    T.showShort(mContext,R.string.other_was_checking);
                }
            });
            dialog.setTitle(mContext.getResources().getString(R.string.login_ing));
        }
        dialog.showLoadingDialog();
    }

    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Clearing the field makes a second CLOSE a no-op and forces a fresh dialog on the
            // next SHOW.
            dialog = null;
        }
    }

    private void initComponent() {
        iv_headimg = (CircleImageView) findViewById(R.id.iv_headimg);
        tx_name = (TextView) findViewById(R.id.tx_name);
        if (wxUserInfo != null) {
            if (!TextUtils.isEmpty(wxUserInfo.headimgurl)) {
                ImageLoaderUtils.getInstance(MyApp.app).loadWeixinHeader(wxUserInfo.headimgurl, iv_headimg, R.drawable.wx_user_default_img);
            }
            if (!TextUtils.isEmpty(wxUserInfo.nickname)) {
                // The hello resource is used as a format string with the name as its argument; for
                // example, a nickname of "Ann" fills its placeholder.
                tx_name.setText(String.format(getResources().getString(R.string.hello), wxUserInfo.nickname));
            }
        } else if(fbLoginResult != null) {
            // Only the picture object and its URL text are checked before loading; an empty URL
            // leaves the layout's default avatar in place.
            if (fbLoginResult.getPicture() != null && !TextUtils.isEmpty(fbLoginResult.getPicture().getData().getUrl())) {
                ImageLoaderUtils.getInstance(MyApp.app).loadWeixinHeader(fbLoginResult.getPicture().getData().getUrl(), iv_headimg, R.drawable.wx_user_default_img);
            }
            if (!TextUtils.isEmpty(fbLoginResult.getName())) {
                tx_name.setText(String.format(getResources().getString(R.string.hello), fbLoginResult.getName()));
            }
        } else if (lineProfile != null) {
            // The LINE picture URL is converted to a string before it is checked and loaded.
            if (lineProfile.getPictureUrl() != null && !TextUtils.isEmpty(lineProfile.getPictureUrl().toString())) {
                AppLogger.log("用户头像" + lineProfile.getPictureUrl().toString());
                ImageLoaderUtils.getInstance(MyApp.app).loadWeixinHeader(lineProfile.getPictureUrl().toString(), iv_headimg, R.drawable.wx_user_default_img);
            }
            if (!TextUtils.isEmpty(lineProfile.getDisplayName())) {
                tx_name.setText(String.format(getResources().getString(R.string.hello), lineProfile.getDisplayName()));
            }
        }

        transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        // The keys must match what the fragments read. The LINE profile goes under "lineProfile",
        // not the intent key "lineUserInfo".
        if (wxUserInfo != null) {
            bundle.putSerializable("wxUserInfo", wxUserInfo);
        } else if(fbLoginResult != null) {
            bundle.putSerializable("fbUserInfo", fbLoginResult);
        } else if(lineProfile != null) {
            bundle.putParcelable("lineProfile", lineProfile);
        }
        WXBeforeBindFragment fragment = new WXBeforeBindFragment();
        fragment.setCallback(this);
        fragment.setArguments(bundle);
        // Using replace means whatever fragment currently occupies frag_wxbind is swapped out, not
        // layered under a new one.
        transaction.replace(R.id.frag_wxbind, fragment);
        transaction.commit();

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The title format takes the app name from the com.hdl.vol resource class.
        tv_title.setText(String.format(getResources().getString(R.string.ralate_account),
                getResources().getString(com.hdl.vol.R.string.app_name)));
    }

    private void regFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.liveeye.SHOW_WXBIND_NETDIALOG");
        intentFilter.addAction("com.liveeye.CLOSE_WXBIND_NETDIALOG");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes the registerReceiver call in regFilter. Without it the destroyed activity
        // would stay registered.
        unregisterReceiver(receiver);
    }

    @Override
    public int getActivityInfo_2() {
        return 95;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled, and it simply closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void towxbindfragment() {
        tv_title.setText(R.string.ver_wx_account);
        transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        if (wxUserInfo != null) {
            bundle.putSerializable("wxUserInfo", wxUserInfo);
        } else if(fbLoginResult != null) {
            bundle.putSerializable("fbUserInfo", fbLoginResult);
        } else if(lineProfile != null) {
            bundle.putParcelable("lineProfile", lineProfile);
        }
        // Unlike the pre-bind fragment, this fragment gets no callback, so this activity receives
        // no further calls from it through setCallback.
        WXBindFragment fragment = new WXBindFragment();
        fragment.setArguments(bundle);
        transaction.replace(R.id.frag_wxbind, fragment);
        transaction.commit();
    }
}
