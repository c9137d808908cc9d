/*
 * Shows one visitor's details for a device contact and lets the user rename the visitor, switch
 * per-feature permissions or delete the visitor, with each change sent to the server through
 * HttpApi. The visitor, contact and guest list arrive as serializable intent extras. The visitor's
 * permission value is wrapped in a VisitorPermission, and analyzeData unpacks it into
 * PermissionItem rows held in one list that the RecyclerView adapter and the permission dialog
 * share. Saving writes the rows' switch states back into VisitorPermission and sends the combined
 * value only when it differs from the visitor's stored one. Server replies follow one pattern: a
 * toast command is checked first, then the error code chooses between a session-error broadcast, a
 * notice that the visitor was removed from the device, success, or a generic error. The activity
 * closes with result code CLOSE or DELETE_VISITOR_SUCCESS and passes the visitor object back to
 * the caller.
 */
package com.landalia.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.adapter.VisitorPermissionAdapter2;
import com.landalia.data.Contact;
import com.landalia.entity.PermissionItem;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.ImputDialog;
import com.landalia.widget.NormalDialog;
import com.landalia.widget.VisitorPermissionDialog;
import com.cydara.entity.GetGuestListResult;
import com.cydara.entity.HttpResult;
import com.cydara.entity.ModifyPermissionResult;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;
import com.p2p.core.api.HttpApi;
import com.p2p.core.permission.VisitorPermission;

import java.util.ArrayList;
import java.util.List;

public class VisitorPermissionSetActivity extends BaseActivity implements View.OnClickListener {

    TextView tx_visitor_id;
    TextView tx_time;
    ConfirmOrCancelDialog deleteDialg;
    ImageView back_btn;
    /**
     * Edited in place when a rename or permission change succeeds, and returned to the caller in
     * the result intent, so the caller sees the latest name and permission.
     */
    GetGuestListResult.GuestListBean visitor;
    /**
     * Records whether br is registered, so onDestroy unregisters it at most once;
     * unregisterReceiver throws for a receiver that is not registered.
     */
    boolean isRegFilter = false;
    List<GetGuestListResult.GuestListBean> guestList;
    private TextView tx_visitor_nickname;
    private RecyclerView recyclerView;
    private VisitorPermissionAdapter2 adapter;
    private ImageView iv_modify_remark;
    private TextView tx_remarkName;
    /**
     * Loading dialog for permission saves and deletion, created by showLoadingDialog; the
     * permission reply is handled only while this dialog is still showing.
     */
    NormalDialog loadDialog;
    /**
     * The same instance is handed to the adapter and to the permission dialog; analyzeData clears
     * and refills it rather than replacing it, so both keep pointing at the current rows.
     */
    List<PermissionItem> list = new ArrayList<>();
    /**
     * Separate loading dialog used only by the remark-name change, created by showLoadDialog.
     */
    NormalDialog loadingdialog;
    ImputDialog modifyDialog;
    VisitorPermission visitorPermission;
    VisitorPermissionDialog permissionDialog;
    private GetGuestListResult getGuestListResult;
    Contact contact;
    RelativeLayout rl_permission_config;
    private Context context;
    ConfirmDialog confirmDialog;
    private TextView tx_configure_permission;
    /**
     * Result codes passed to setResult: DELETE_VISITOR_SUCCESS after a confirmed deletion, CLOSE
     * when the user leaves by the back button or back key.
     */
    public static final int DELETE_VISITOR_SUCCESS = 100;
    public static final int CLOSE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visitor_permission_set);
        // All three extras must be present, because visitor, contact and getGuestListResult are
        // each dereferenced a few lines below.
        visitor = (GetGuestListResult.GuestListBean) getIntent().getSerializableExtra("visitor");
        contact = (Contact) getIntent().getSerializableExtra("contact");
        getGuestListResult = (GetGuestListResult) getIntent().getSerializableExtra("getGuestList");
        guestList = getGuestListResult.getGuestList();
        visitorPermission = new VisitorPermission(visitor.getPermission(), visitor.getSupportPermission());
        // Permission rows are built only when permission management is on and addType is nonzero;
        // otherwise list stays empty, and initUI hides the configuration row under the same
        // condition.
        if (contact.isStartPermissionManage() && contact.getAddType() != 0) {
            analyzeData();
        }
        context = this;
        initUI();
        regFilter();
    }

    private void initUI() {
        tx_visitor_id = (TextView) findViewById(R.id.tx_visitor_id);
        tx_time = (TextView) findViewById(R.id.tx_time);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tx_visitor_nickname = (TextView) findViewById(R.id.tx_visitor_nickname);
        tx_remarkName = (TextView) findViewById(R.id.tx_remarkName);
        tx_configure_permission = (TextView) findViewById(R.id.tx_configure_permission);
        iv_modify_remark = (ImageView) findViewById(R.id.iv_modify_remark);
        rl_permission_config = (RelativeLayout) findViewById(R.id.rl_permission_config);

        // The remark label falls back to the guest ID when the visitor has no name, and
        // showModifyRemarkNameDialog later reads this label as the current name.
        tx_visitor_id.setText(visitor.getGuestID());
        tx_time.setText(getResources().getString(R.string.visitor_add_time) + ": " + Utils.utc2Local(visitor.getCreateTime()));
        if (!TextUtils.isEmpty(visitor.getName())) {
            tx_remarkName.setText(visitor.getName());
        } else {
            tx_remarkName.setText(visitor.getGuestID());
        }
        tx_visitor_nickname.setText(visitor.getNickName());
        back_btn.setOnClickListener(this);
        tx_configure_permission.setOnClickListener(this);
        iv_modify_remark.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter receives list itself, so the rows analyzeData already filled in onCreate
        // appear straight away.
        adapter = new VisitorPermissionAdapter2(context, list);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new VisitorPermissionAdapter2.OnItemClickListener() {
            @Override
            public void onDeleteClick() {
                // The delete action from the adapter always targets the visitor this activity was
                // opened for.
                showDeleteVisitorDialog(visitor);
            }

        });

        if (contact.isStartPermissionManage() && contact.getAddType() != 0) {
            rl_permission_config.setVisibility(View.VISIBLE);
        } else {
            rl_permission_config.setVisibility(View.GONE);
        }

    }


    /**
     * Listens only for the device-not-supported action; the receiver is removed again in
     * onDestroy.
     */
    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.liveeye.RET_DEVICE_NOT_SUPPORT");
        registerReceiver(br, filter);
        isRegFilter = true;
    }

    @Override
    public int getActivityInfo_2() {
        return 108;
    }


    BroadcastReceiver br = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
        }

    };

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
            case R.id.tx_configure_permission: {
                showConfigurePermission();
                break;
            }
            case R.id.iv_modify_remark: {
                showModifyRemarkNameDialog();
                break;
            }
            case R.id.back_btn: {
                closeActivity();
                break;
            }

        }

    }

    private void showModifyRemarkNameDialog() {
        // Taken from the label, so it may be the guest ID fallback; it is used both as the
        // dialog's initial text and to detect an unchanged entry.
        final String nickName = tx_remarkName.getText().toString();

        // A new input dialog is built only when none is showing, so repeated taps do not stack
        // dialogs.
        if (modifyDialog == null || (!modifyDialog.isShowing())) {
            modifyDialog = new ImputDialog(context, R.color.selector_gray_text_button, R.color.selector_blue_text_button);
            modifyDialog.SetText(getResources().getString(R.string.editor_remark_name),
                    getResources().getString(R.string.input_remark_name),
                    nickName, getResources().getString(R.string.cancel),
                    getResources().getString(R.string.confirm));
            // Limits the remark name the user can type to 24 characters.
            modifyDialog.setEdiTestMaxLength(24);
            modifyDialog.setOnMyinputClickListner(new ImputDialog.MyInputClickListner() {

                @Override
                public void onButton2Click(Dialog dialog, View v, String inputname) {


                    // An empty entry leaves the dialog open and only shows a toast.
                    if (TextUtils.isEmpty(inputname)) {
                        T.showShort(context, R.string.input_nickname);
                    } else {


                        if ((modifyDialog != null) && (modifyDialog.isShowing())) {
                            modifyDialog.inputDialogDismiss();
                        }
                        // Confirming the same text as before closes the dialog without contacting
                        // the server.
                        if (!inputname.equals(nickName)) {
                            showLoadDialog();
                            modifyVisitorRemarkName(inputname);
                        }
                    }
                }

                @Override
                public void onButton1Click(Dialog dialog, View v, String inputname) {

                    if ((modifyDialog != null) && (modifyDialog.isShowing())) {
                        modifyDialog.inputDialogDismiss();
                    }

                }
            });
            modifyDialog.show();
        }
    }

    /**
     * Reuses one NormalDialog for renames and adds a timeout listener on each call; unlike
     * showLoadingDialog it sets no explicit timeout.
     */
    private void showLoadDialog() {

        if (loadingdialog == null) {
            loadingdialog = new NormalDialog(context);
        }
        loadingdialog.showLoadingDialog();
        loadingdialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
            @Override
            public void onTimeOut() {
                T.showShort(context, R.string.other_was_checking);
            }
        });
    }

    private void showConfigurePermission() {
        if (permissionDialog == null || (!permissionDialog.isShowing())) {
            // The dialog gets the shared list, so its rows are the same PermissionItem objects the
            // adapter displays.
            permissionDialog = new VisitorPermissionDialog(context, list);
            permissionDialog.setListener(new VisitorPermissionDialog.onButtonClick() {
                @Override
                public void saveClick(View v, List<PermissionItem> list) {
                    if ((permissionDialog != null) && (permissionDialog.isShowing())) {
                        permissionDialog.dismiss();
                    }
                    // savePermission reads the field list, the instance given to the dialog when
                    // it was built, not the list parameter of this callback.
                    savePermission();

                }


                @Override
                public void cancleClick() {
                    // Cancelling rebuilds the rows from visitorPermission, so the shared list
                    // again matches the value loaded from the intent or last written by
                    // savePermission.
                    analyzeData();

                }

            });

            permissionDialog.show();
        }
    }

    /**
     * Copies each row's switch state into visitorPermission by permission index. For example, rows
     * (4, on) and (5, off) set bit index 4 and clear index 5; indices with no row keep their old
     * state.
     */
    private void savePermission() {
        for (int i = 0; i < list.size(); i++) {
            PermissionItem item = list.get(i);
            visitorPermission.setPermission(item.getPeimissionIndex(), item.getSwitchState());
        }
        // No request is sent when the combined value is unchanged, so saving without edits does
        // nothing visible.
        if (visitorPermission.getPermission() != visitor.getPermission()) {

            // The loading dialog must be showing before the request, because the reply handler
            // ignores responses while it is not.
            showLoadingDialog();
            modifyGuestPermision(visitorPermission.getPermission());
        }
    }

    private void showUpdateDialog() {
        if (confirmDialog == null || (!confirmDialog.isShowing())) {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitle(getResources().getString(R.string.not_support_authority_update));
            dialog.setGravity(Gravity.CENTER);
            dialog.setTxButton(getResources().getString(R.string.i_get_it));
            dialog.setOnComfirmClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            dialog.show();
        }
    }

    private void showDeleteVisitorDialog(final GetGuestListResult.GuestListBean visitor) {
        // A fresh confirmation dialog is built on every delete request.
        deleteDialg = new ConfirmOrCancelDialog(context, R.color.selector_blue_text_button,
                R.color.selector_gray_text_button);
        deleteDialg.setTitle(getResources().getString(R.string.delete_visitor_prompt));
        deleteDialg.setTextYes(getResources().getString(R.string.delete));
        deleteDialg.setTextNo(getResources().getString(R.string.cancel));
        deleteDialg.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialg.dismiss();
                // The dialog is dismissed first; deleteVisitor then shows its own loading dialog
                // from onStart.
                deleteVisitor(visitor);
            }
        });
        deleteDialg.setOnNoClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialg.dismiss();
            }
        });
        deleteDialg.show();
    }
    /**
     * 显示加载对话框
     */
    @Override
    public void showLoadingDialog() {
        // Reuses a dialog that is already showing; otherwise creates one that fires the timeout
        // toast after 30 seconds.
        if (loadDialog == null || (!loadDialog.isShowing())) {
            loadDialog = new NormalDialog(context);
            loadDialog.showLoadingDialog();
            loadDialog.setTimeOut(30 * 1000);
            loadDialog.setOnNormalDialogTimeOutListner(new NormalDialog.OnNormalDialogTimeOutListner() {
                @Override
                public void onTimeOut() {
                    T.showShort(context, R.string.other_was_checking);
                }
            });
        }
    }

    /**
     * Maps permission indices 3 to 8 to display strings; any other index yields an empty string.
     * For 8, execution continues into default, which only breaks, so the assigned name is kept.
     */
    public String getPermissionName(int permissionIndex) {
        String permissionName = "";


        switch (permissionIndex) {
            case 3:
                permissionName = Utils.getStringByResouceID(R.string.control_device_shake_head);
                break;
            case 4:
                permissionName = Utils.getStringByResouceID(R.string.speak);
                break;
            case 5:
                permissionName = Utils.getStringByResouceID(R.string.check_playback);
                break;
            case 6:
                permissionName = Utils.getStringByResouceID(R.string.set_defence);
                break;
            case 7:
                permissionName = Utils.getStringByResouceID(R.string.control_device_unlock);
                break;
            case 8:
                permissionName = Utils.getStringByResouceID(R.string.recieve_device_msg);
             default:
                break;
        }

        return permissionName;
    }

    /**
     * Rebuilds list from visitorPermission for indices 3 to 8. Index 3 is skipped for panoramic
     * contacts or those supporting function 8, index 6 is skipped for smart-home contacts, index 7
     * appears only when contactType is 5, and indices 4, 5 and 8 always appear. For example, a
     * contact of type 5 that is neither panoramic nor smart-home gets all six rows.
     */
    private void analyzeData() {
        list.clear();
        for (int i = 3; i <= 8; i++) {
            int switchState = visitorPermission.getPermission(i);
            String peimissionName = getPermissionName(i);
            PermissionItem item = new PermissionItem(i, switchState, peimissionName);
            if (i == 3){
                if (!(contact.isPanorama() || (contact.isSupportFunction(8)))){
                    list.add(item);
                }
            }else if (i == 6){
                if (!(contact.isSmartHomeContatct())){
                    list.add(item);
                }
            }else if (i == 7){
                if (contact.contactType == 5){
                    list.add(item);
                }

            }else {
                list.add(item);
            }

        }

    }

    /**
     * Sends the permission as the decimal text of the long value, using the real contact ID and
     * the visitor's guest ID.
     */
    private void modifyGuestPermision(long s) {
        final String permissionHex = String.valueOf(s);
        HttpApi.getInstance().modifyPermission2(contact.getRealContactID(), visitor.getGuestID(), permissionHex, new SubscriberListener<ModifyPermissionResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(ModifyPermissionResult result) {
                // A reply that arrives after loadDialog has closed is dropped without any message.
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                    // A toast command from the server takes precedence over the error code.
                    if (Utils.isTostCmd(result)) {
                        T.showLong(context, Utils.GetToastCMDString(result));
                        return;
                    }
                    switch (result.getError_code()) {
                        case "10902012":
                            Intent intent = new Intent();
                            intent.setAction("com.liveeye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            // A session error is broadcast app-wide and this screen closes.
                            finish();
                            break;
                        case "10905017":
                            T.showShort(context, R.string.visitor_deleted_the_device);
                            break;
                        case "0":
                            // Storing the new value in visitor means later saves compare against
                            // it and the caller receives it on close.
                            visitor.setPermission(String.valueOf(visitorPermission.getPermission()));
                            // Refreshes the rows so they show the saved switch states.
                            adapter.notifyDataSetChanged();
                            T.showShort(context, R.string.set_wifi_success);

                            break;
                        default:
                            T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                            break;
                    }
                }
            }

            @Override
            public void onError(String msg, Throwable e) {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                    T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, msg));
                }
            }
        });
    }

    /**
     * Deletes the visitor from the device identified by contact.contactId; the loading dialog
     * appears when the request starts.
     */
    public void deleteVisitor(final GetGuestListResult.GuestListBean visitor) {
        HttpApi.getInstance().deleteGuestInfo2(contact.contactId, visitor.getGuestID(), new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onNext(HttpResult result) {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                if (Utils.isTostCmd(result)) {
                    T.showLong(context, Utils.GetToastCMDString(result));
                    return;
                }
                switch (result.getError_code()) {
                    case "10902012":
                        Intent intent = new Intent();
                        intent.setAction("com.liveeye.SESSION_ID_ERROR");
                        MyApp.app.sendBroadcast(intent);
                        // Here the session error is broadcast but the activity stays open.
                        break;
                    case "10905017":
                        T.showShort(context, R.string.visitor_deleted_the_device);
                        break;
                    case "0":
                        Intent intent1 = new Intent();
                        intent1.putExtra("visitor",visitor);
                        // Returns the deleted visitor with DELETE_VISITOR_SUCCESS so the caller
                        // can remove it from its list.
                        setResult(DELETE_VISITOR_SUCCESS,intent1);
                        finish();
                        break;
                    default:
                        T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                        break;
                }
            }

            @Override
            public void onError(String msg, Throwable e) {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, msg));

            }
        });
    }

    /**
     * Sends the new remark name; the caller has already shown loadingdialog, which gates the
     * handling below.
     */
    private void modifyVisitorRemarkName(final String str) {
        HttpApi.getInstance().modifyVisitorRemarkName2(contact.getRealContactID(), visitor.getGuestID(), str, new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(HttpResult result) {
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                    if (Utils.isTostCmd(result)) {
                        T.showLong(context, Utils.GetToastCMDString(result));
                        return;
                    }
                    switch (result.getError_code()) {
                        case "10902012":
                            Intent intent = new Intent();
                            intent.setAction("com.liveeye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            finish();
                            break;
                        case "10905017":
                            T.showShort(context, R.string.visitor_deleted_the_device);
                            break;
                        case "0":
                            // On success the label and the visitor object are both updated, so the
                            // name survives into the result intent.
                            tx_remarkName.setText(str);
                            visitor.setName(str);
                            break;
                        default:
                            T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
                            break;
                    }
                }
            }

            @Override
            public void onError(String msg, Throwable e) {
                if (loadingdialog != null && loadingdialog.isShowing()) {
                    loadingdialog.dismiss();
                    T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, msg));
                }
            }
        });

    }

    /**
     * Ends with CLOSE and the possibly edited visitor, whether or not anything changed.
     */
    private void closeActivity() {
        Intent intent = new Intent();
        intent.putExtra("visitor",visitor);
        setResult(CLOSE,intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        // The back key is handled on ACTION_DOWN so it returns the same result as the back button;
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                closeActivity();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
