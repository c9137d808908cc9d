/*
 * Finishes binding a device, either as its master naming a freshly configured device or as a
 * visitor accepting a shared one through an invite code. For a visitor, onCreate starts
 * getSharedDevice, and a successful reply goes to getSharedDeviceInfoSuccess, which builds a
 * Contact from the guest key, saves it in FList and drives the progress ring to status 1,
 * unlocking the name field and add button. Pressing add saves the name via modifyDevice, then
 * either opens monitoring (message-center launch) or broadcasts check and activation requests.
 * Back navigation sends those broadcasts only once a device is held, so the contact field is the
 * state every step shares.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.message.ShareMessage;
import com.message.MessageManager;
import com.example.libconfigprogress.ConfigProgressRing;
import com.example.libconfigprogress.ConfigProgressListener;
import com.landalia.data.Contact;
import com.landalia.entity.ShareUrlEntity;
import com.landalia.global.FList;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.DeviceName;
import com.cydara.entity.GetSharedDeviceInfoResult;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;
import com.p2p.core.api.HttpApi;
import com.p2p.core.P2PCore;
import com.p2p.core.analytics.EventReporter;

/**
 * The launching intent supplies contact, isMaster, shareEntity, ShareAddType, shareMessage and
 * three flags; visitor launches must carry shareMessage when ShareAddType is 2 and shareEntity
 * otherwise, since both are dereferenced without null checks.
 */
public class DeviceBindMasterAndAddVisitorActivity extends BaseActivity implements View.OnClickListener{
    private Context context;
    private Contact contact;
    private Button bt_add;
    private EditText et_name;
    private TextView tx_device_id;
    private ImageView back_btn;
    private TextView tx_title;
    private TextView tx_prompt;
    ConfigProgressRing view_progress;
    ImageView iv_success;
    DeviceName deviceName;
    /**
     * Set true only when the share lookup returns error code "0"; for visitors it gates the check
     * and activation broadcasts on back navigation.
     */
    boolean isGetShareDevice=false;
    boolean isMaster;
    ShareUrlEntity shareEntity;
    /**
     * Value 2 means the invite code comes from shareMessage's extra and the lookup result is
     * written back to that message; any other value reads the code and device id from shareEntity.
     */
    int shareAddType;
    ShareMessage shareMessage;
    ConfirmDialog invalidDialg;
    private LinearLayout ll_visitor;
    private LinearLayout ll_master;
    boolean isMsgCenter=false;
    boolean isNeedActivation;
    private boolean isManualNetwork;
    private ConfirmDialog addMoreDeviceDialog;
    /**
     * Fills the name field and moves the cursor to its end, then reports an analytics event for
     * positions 0 to 5; any other position only fills the text.
     */
    DeviceName.ItemOnclick itemOnclick=new DeviceName.ItemOnclick() {
        @Override
        public void onclick(String item, int position) {
            et_name.setText(item);
            et_name.setSelection(item.length());
            switch (position){
                case 0:
                    EventReporter.reportEvent(context, "device_name_living_room","Living room");
                    break;
                case 1:
                    EventReporter.reportEvent(context, "device_name_doorbell","Doorbell");
                    break;
                case 2:
                    EventReporter.reportEvent(context, "device_name_bedroom","Bedroom");
                    break;
                case 3:
                    EventReporter.reportEvent(context, "device_name_corridor","Corridor");
                    break;
                case 4:
                    EventReporter.reportEvent(context, "device_name_shop","Shop");
                    break;
                case 5:
                    EventReporter.reportEvent(context, "device_name_warehouse","Warehouse");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind_master);
        context=this;
        contact=(Contact) getIntent().getSerializableExtra("contact");
        // Defaults to true, so a launch without this extra takes the master path.
        isMaster=getIntent().getBooleanExtra("isMaster",true);
        shareEntity= (ShareUrlEntity) getIntent().getSerializableExtra("shareEntity");
        shareAddType=getIntent().getIntExtra("ShareAddType",0);
        shareMessage= (ShareMessage) getIntent().getSerializableExtra("shareMessage");
        isNeedActivation= getIntent().getBooleanExtra("isNeedActivation",false);
        isManualNetwork=getIntent().getBooleanExtra("isManualNetwork",false);
        isMsgCenter=getIntent().getBooleanExtra("isMsgCenter",false);
        // Views and the progress listener are set up before the request starts, so the
        // asynchronous reply finds them ready.
        initUI();

        if(!isMaster){
            if(shareAddType==2){
                getSharedDevice(shareMessage.getShareExtra());
            }else{
                getSharedDevice((shareEntity.getInviteCode()));
            }
            // The add button stays disabled until the progress ring finishes with status 1.
            bt_add.setEnabled(false);
        }

    }

    private void initUI(){
        back_btn= (ImageView) findViewById(R.id.back_btn);
        bt_add= (Button) findViewById(R.id.bt_add);
        et_name= (EditText) findViewById(R.id.et_name);
        tx_device_id=(TextView)findViewById(R.id.tx_device_id);
        tx_title= (TextView) findViewById(R.id.tx_title);
        tx_prompt=(TextView) findViewById(R.id.tx_prompt);
        view_progress=(ConfigProgressRing)findViewById(R.id.view_progress);
        iv_success=(ImageView)findViewById(R.id.iv_success);
        deviceName= (DeviceName) findViewById(R.id.deviceName);
        ll_visitor= (LinearLayout) findViewById(R.id.ll_visitor);
        ll_master= (LinearLayout) findViewById(R.id.ll_master);

        deviceName.setItemOnclick(itemOnclick);
        back_btn.setOnClickListener(this);
        bt_add.setOnClickListener(this);
        if(null!=contact){
            FList.getInstance().isContact(contact.contactId);
            tx_device_id.setText(getResources().getText(R.string.device_id)+":"+contact.contactId);
        }

        if(isMaster){
            tx_title.setText(getResources().getString(R.string.third_step_take_a_name));
            et_name.setHint(getResources().getString(R.string.please_input_device_name));
            ll_master.setVisibility(View.VISIBLE);
            ll_visitor.setVisibility(View.GONE);
        }else{
            if(shareAddType==2){
                tx_device_id.setVisibility(View.GONE);
            }else{
                tx_device_id.setVisibility(View.VISIBLE);
                tx_device_id.setText(getResources().getText(R.string.device_id)+":"+shareEntity.getDeviceId());
            }
            tx_title.setText(getResources().getString(R.string.connect_share_devide));
            ll_master.setVisibility(View.GONE);
            ll_visitor.setVisibility(View.VISIBLE);
            view_progress.setVisibility(View.VISIBLE);
            iv_success.setVisibility(View.GONE);
            et_name.setEnabled(false);
            tx_prompt.setVisibility(View.GONE);
            et_name.setHint(getResources().getString(R.string.input_device_name));
            // The ring's finish status decides the visitor outcome: 1 unlocks naming, anything
            // else closes the screen.
            view_progress.setProgressListner(new ConfigProgressListener<ConfigProgressRing>() {
                @Override
                public void onStart(ConfigProgressRing view) {
                    // The ring animates over 30 seconds (30 * 1000 milliseconds).
                    view.setDuratime(30 * 1000L);
                    view.setTextType(1);
                    super.onStart(view);
                }

                @Override
                public void onFinish(ConfigProgressRing view, int status) {
                    view.clearAnimation();
                    // Status 1 is only reached through getSharedDeviceInfoSuccess, which replaces
                    // contact with the shared device, so contact is non-null here; its name may be absent.
                    if (status == 1) {
                        view.setVisibility(View.GONE);
                        iv_success.setVisibility(View.VISIBLE);
                        tx_prompt.setVisibility(View.VISIBLE);
                        et_name.setText(contact.contactName);
                        et_name.setSelection(et_name.getText().length());
                        bt_add.setEnabled(true);
                        et_name.setEnabled(true);
                    } else {
                        // A non-success finish at full progress also shows a prompt before
                        // closing; below 100 the screen closes silently.
                        if(view.getProgress()==100){
                            T.showShort(context,R.string.other_was_checking);
                        }
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Both broadcasts carry the current contact and are limited to this app's package by
     * setPackage.
     */
    public void sendSuccessBroadcast() {
        // 发送广播，修改成功
        Intent mIntent = new Intent();
        mIntent.setAction("com.liveeye.ADD_CONTACT_SUCCESS");
        mIntent.setPackage(context.getPackageName());
        mIntent.putExtra("contact", contact);
        context.sendBroadcast(mIntent);

        Intent intent3 = new Intent();
        intent3.setAction("com.liveeye.refresh.contants");
        intent3.setPackage(context.getPackageName());
        intent3.putExtra("contact", contact);
        context.sendBroadcast(intent3);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                // Broadcasts are skipped for a visitor whose lookup has not succeeded and for any
                // message-center launch; finish runs in every case.
                if(isMaster||isGetShareDevice){
                    if(!isMsgCenter){
                        checkDevice();
                        activation();
                    }
                }
                finish();
                break;
            case R.id.bt_add:
                // Trimming makes a whitespace-only name count as empty, so it is rejected with a
                // toast.
                String contactName = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(contactName)) {
                    T.showShort(context, R.string.input_contact_name);
                    return;
                }
                // The name is set on the field's contact first, so intents sent afterwards carry
                // it even when modifyDevice finds no stored copy.
                contact.contactName = contactName;
                modifyDevice(contactName);
                // A message-center launch goes straight to monitoring; FLAG_ACTIVITY_NEW_TASK is
                // set on the intent before it is started.
                if(isMsgCenter){
                    Intent intent=new Intent();
                    IntentUtils.getInstance().changeMoniterIntent(context,contact,intent);
                    intent.putExtra("contact",contact);
                    intent.putExtra("connectType",0);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else{
                    checkDevice();
                    activation();
                }
                finish();

                break;
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 130;
    }

    /**
     * Allows exactly one automatic retry after a network error.
     */
    boolean isFirstAddShare=true;
    private void getSharedDevice(final String inviteCode){
        HttpApi.getInstance().getSharedDeviceInfo2(inviteCode, new SubscriberListener<GetSharedDeviceInfoResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(GetSharedDeviceInfoResult getSharedDeviceInfoResult) {
                // For a message-based share the error code is stored on the saved message before
                // any branching, so failures are recorded too.
                if(shareAddType==2){
                    ShareMessage shareMessage2=MessageManager.getInstance().getShareMessageById(shareMessage.getMesgId());
                    if(null!=shareMessage2){
                        shareMessage2.setShareOption(getSharedDeviceInfoResult.getError_code());
                        MessageManager.getInstance().updateReadState(shareMessage2);
                    }
                }
                // A toast-command result shows its own text and closes the screen before the error
                // code is examined.
                if(Utils.isTostCmd(getSharedDeviceInfoResult)){
                    T.showLong(context, Utils.GetToastCMDString(getSharedDeviceInfoResult));
                    finish();
                    return;
                }
                switch (getSharedDeviceInfoResult.getError_code()){
                    case "0":
                        EventReporter.reportEvent(context, "share_success","share success");
                        getSharedDeviceInfoSuccess(getSharedDeviceInfoResult);
                        isGetShareDevice = true;
                        return;
                    // These codes show the dialog and then break, which continues to the generic
                    // failure toast and finish below, unlike the cases that return.
                    case "10905014":
                    case "10905015":
                        showReadyAddMoreDeviceDialog();
                        break;

                    // Returns without finishing, so this screen stays open while the session error
                    // broadcast is handled elsewhere.
                    case "10902012"://您的SessionId错误
                        Intent intentt = new Intent();
                        intentt.setAction("com.liveeye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intentt);
                        return;
                    case "10905008"://该分享链接已过期

                        showInvalidDialog();
                        return;
                    case "10905009":
                        T.showLong(context,R.string.already_master);
                        finish();
                        return;
                }
                // Reached by any code not handled above; the toast includes the raw error code.
                T.showLong(context, Utils.getErrorWithCode(R.string.wechat_share_fail,getSharedDeviceInfoResult.getError_code()));

                finish();
            }

            @Override
            public void onError(String code, Throwable throwable) {
                // The first error retries with the same invite code and clears the flag; a second
                // error shows the code and closes the screen.
                if(isFirstAddShare){
                    getSharedDevice(inviteCode);
                    isFirstAddShare=false;
                }else{
                    T.showShort(context,Utils.getErrorWithCode(R.string.wechat_share_fail ,code));
                    finish();
                }

            }
        });
    }


    private void showReadyAddMoreDeviceDialog() {
        // A new dialog is built only when none exists or the previous one is no longer showing, so
        // repeated replies do not stack dialogs.
        if (null == addMoreDeviceDialog || !addMoreDeviceDialog.isShowing()) {
            addMoreDeviceDialog = new ConfirmDialog(context);
            addMoreDeviceDialog.setTitle(getResources().getString(R.string.add_more_device));
            addMoreDeviceDialog.setGravity(Gravity.TOP);
            addMoreDeviceDialog.setTxButton(getResources().getString(R.string.i_get_it));
            addMoreDeviceDialog.setOnComfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            addMoreDeviceDialog.show();
        }
    }

    private void modifyDevice(String name) {

        // This local variable shadows the field and holds the stored copy looked up by device id;
        // if none is stored, nothing is saved, broadcast or opened.
        Contact contact = FList.getInstance().isContact(
                this.contact.contactId);
        if (contact != null) {

            // Modify time is whole seconds since the epoch, e.g. 12345678 ms becomes "12345".
            contact.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));

            contact.contactName = name;
            FList.getInstance().update(contact);
            // 修改设置到服务器
            NetDeviceOptioner.getInstance().modifyDevice(contact);
            // 发送广播
            sendSuccessBroadcast();
            // Without manual networking the field is replaced by the stored instance, so the later
            // check and activation broadcasts carry it.
            if (isManualNetwork) {
                // 添加成功进入主页面
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            } else {
                this.contact = contact;
            }
        }
    }

    private void getSharedDeviceInfoSuccess(GetSharedDeviceInfoResult result){
        // Each guard only logs; the ring is not finished here, so naming stays locked.
        if(null==result){
            Log.e("leleTest","getSharedDeviceInfoSuccess GetSharedDeviceInfoResult is null");
        }else if(TextUtils.isEmpty(result.getGuestKey())){
            Log.e("leleTest","getSharedDeviceInfoSuccess GuestKey is null");
        }else if(TextUtils.isEmpty(NpcCommon.mThreeNum)){
            Log.e("leleTest","getSharedDeviceInfoSuccess NpcCommon.mThreeNum is null");
        }else{
            tx_device_id.setText(getResources().getText(R.string.device_id)+":"+result.getDeviceID());
            tx_device_id.setVisibility(View.VISIBLE);
            // The guest password is derived from the user's number and the server's guest key, and
            // the contact password is derived from that guest password.
            String userPassword = P2PCore.getInstance().getGuestPassword(
                    NpcCommon.mThreeNum, result.getGuestKey(), 128);

            contact = new Contact();
            contact.contactId = result.getDeviceID();
            contact.userPassword =userPassword;
            contact.contactPassword =P2PCore.getInstance().getContactPassword(userPassword);
            // The permission text must be numeric, or Integer.parseInt throws
            // NumberFormatException.
            contact.setPermission(Integer.parseInt(result.getPermission()));
            contact.activeUser=NpcCommon.mThreeNum;
            contact.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));


            Contact contact1 = FList.getInstance().isContact(
                    contact.contactId);
            // An existing entry keeps its local name and is updated; otherwise the server's remark
            // name is used and a new record inserted.
            if (contact1 != null) {
                contact.contactName = contact1.contactName;
                FList.getInstance().update(contact);
            }else{
                contact.contactName=result.getDeviceRemarkName();
                FList.getInstance().insert(contact);
            }

            // 发送获取设备状态指令
            final String[] ids = new String[1];
            ids[0]=contact.contactId;
            // Requests status for this single device.
            P2PCore.getInstance().requestDeviceStatus(ids, 1);
            // Finishing at 100 with status 1 runs the listener's success branch, which reads the
            // contact built here.
            view_progress.finishWithProgress(100,1);
        }

    }

    private void showInvalidDialog() {
        // Same guard as the add-more-device dialog.
        if (null == invalidDialg || !invalidDialg.isShowing()) {
            invalidDialg = new ConfirmDialog(context);
            // Message-based shares get a different title from link-based ones.
            if(shareAddType==2){
                invalidDialg.setTitle(getResources().getString(R.string.share_again));
            }else{
                invalidDialg.setTitle(getResources().getString(R.string.share_link_invalid));
            }
            invalidDialg.setGravity(Gravity.TOP);
            invalidDialg.setTxButton(getResources().getString(R.string.i_get_it));
            invalidDialg.setOnComfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            invalidDialg.show();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down event of the back key is intercepted, mirroring the back button's
        // rules.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(isMaster||isGetShareDevice){
                if(!isMsgCenter){
                    checkDevice();
                    activation();
                }
            }

            finish();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Broadcasts the current contact; for a visitor this is the one built from the share reply.
     */
    private void checkDevice() {
        Intent intent = new Intent();
        intent.setAction("com.liveeye.CHECK_MY_DEVICE");
        intent.setPackage(getPackageName());
        intent.putExtra("contact", contact);
        sendBroadcast(intent);
    }

    /**
     * 激活
     **/

    private void activation() {

        // Sent only when the launching intent asked for activation.
        if (isNeedActivation) {
            Intent intent = new Intent();
            intent.setAction("com.liveeye.SHOW_CLOUD_STORAGE_ACTIVATION_POPUP");
            intent.setPackage(context.getPackageName());
            intent.putExtra("contact", contact);
            context.sendBroadcast(intent);
        }
    }
}
