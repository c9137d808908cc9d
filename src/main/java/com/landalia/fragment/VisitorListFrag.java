/*
 * Shows the guests a device has been shared with, built from a guest-list result and a contact
 * passed in as fragment arguments. The guest list feeds a RecyclerView adapter and two counters:
 * guests already shared and shares still available. Tapping a guest opens a permission screen, and
 * its result either removes that guest or updates its permission and name in the same list object.
 * The share button hands off to the hosting activity, or shows a limit dialog when no shares
 * remain. A server delete call removes a guest after a success code, then redraws the list and the
 * counters.
 */
package com.landalia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.landalia.activity.ShareAndVisitorListActivity;
import com.landalia.activity.VisitorPermissionSetActivity;
import com.landalia.adapter.VisitorListAdapter;
import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.ConfirmOrCancelDialog;
import com.landalia.widget.NormalDialog;
import com.cydara.entity.GetGuestListResult;
import com.cydara.entity.HttpResult;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;
import com.p2p.core.api.HttpApi;
import com.p2p.core.analytics.EventReporter;

import java.util.List;

public class VisitorListFrag extends BaseFragment implements View.OnClickListener {
    private Button bt_share;
    private Context context;
    RecyclerView recyclerView;
    VisitorListAdapter adapter;
    private Button bt_shared_number;
    private Button bt_can_share_number;
    /**
     * Guest list and counts from the arguments; result handling and deletion change it in place,
     * and the counters are always re-read from it.
     */
    GetGuestListResult getGuestList;
    ConfirmDialog limitDialog;
    private ShareAndVisitorListActivity mActivity;
    ConfirmOrCancelDialog deleteDialg;
    private TextView tx_deviceName;
    private Contact contact;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visitor_list, container, false);
        context = getActivity();
        // The host must be a ShareAndVisitorListActivity, or this cast throws ClassCastException.
        mActivity = (ShareAndVisitorListActivity) getActivity();
        // Both values come from the arguments bundle; a missing guest-list entry fails later in
        // initUI, when its list is read.
        getGuestList = (GetGuestListResult) getArguments().getSerializable("GetGuestListResult");
        contact = (Contact) getArguments().getSerializable("contact");
        initUI(view);

        return view;
    }

    private void initUI(View view) {
        bt_share = (Button) view.findViewById(R.id.bt_share);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        bt_shared_number = (Button) view.findViewById(R.id.bt_shared_number);
        bt_can_share_number = (Button) view.findViewById(R.id.bt_can_share_number);
        tx_deviceName = (TextView) view.findViewById(R.id.tx_deviceName);
        bt_share.setOnClickListener(this);
        adapter = new VisitorListAdapter(context, getGuestList.getGuestList());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.setItemOnclickListener(new VisitorListAdapter.itemOnclickListener() {
            @Override
            public void onItemClick(GetGuestListResult.GuestListBean visitor, int position) {
                // The old status is read before the next line overwrites it, so only a guest that
                // was unread (1) triggers a redraw.
                int status = visitor.getStatus();
                // mark as read (2); refresh only if it was unread (1)
                visitor.setStatus(String.valueOf(2));
                if (status == 1) {
                    adapter.notifyDataSetChanged();
                }
                Intent intent = new Intent(context, VisitorPermissionSetActivity.class);
                intent.putExtra("visitor", visitor);
                intent.putExtra("contact", contact);
                intent.putExtra("getGuestList", getGuestList);
                // Request code 1 is the one onActivityResult checks; the permission screen gets
                // the visitor, the device contact and the whole guest list.
                startActivityForResult(intent, 1);
            }

            @Override
            public void delete(GetGuestListResult.GuestListBean visitor, int position) {
            }
        });
        setShareNumber();
    }

    private void setShareNumber() {
        // Appending "" turns the counts into text, so setText does not take an int as a string
        // resource id.
        bt_shared_number.setText(getGuestList.getGuestCount() + "");
        bt_can_share_number.setText(getGuestList.getCanShareCount() + "");
        if (contact != null) {
            // Label reads as the tab_device string, a colon, then the contact name; with no
            // contact the layout's own text stays.
            tx_deviceName.setText(getResources().getString(R.string.tab_device) + ":" + contact.contactName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_share:
                // The event is reported on every tap, before the share limit is checked.
                EventReporter.reportEvent(context,"share_manage_share","share manage share");
                // A count of 0 or below shows the limit dialog; a count of 3, for example, opens
                // the share flow in the activity.
                if (getGuestList.getCanShareCount() <= 0) {
                    showVisitorLimitDialog();
                } else {
                    mActivity.showShareDevice();
                }
                break;
        }
    }

    private void showVisitorLimitDialog() {
        // A new dialog is built only when none exists or the last one is closed, so repeated taps
        // do not stack dialogs.
        if (limitDialog == null || !limitDialog.isShowing()) {
            limitDialog = new ConfirmDialog(context);
            limitDialog.setTitle(getResources().getString(R.string.most_add_visitor));
            limitDialog.setGravity(Gravity.TOP);
            limitDialog.setTxButton(getResources().getString(R.string.i_get_it));
            limitDialog.show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 means the guest was removed on the permission screen; result 200 means its
        // permission or name changed. Both read the visitor from the returned intent.
        if (requestCode == 1 && resultCode == 100) {
            GetGuestListResult.GuestListBean visitor = (GetGuestListResult.GuestListBean) data.getSerializableExtra("visitor");
            // Removal happens before the redraw and the recount, because setShareNumber reads the
            // counts from the updated list.
            getGuestList.removeGuest(visitor);
            adapter.notifyDataSetChanged();
            setShareNumber();
        } else if (requestCode == 1 && resultCode == 200) {
            GetGuestListResult.GuestListBean visitor = (GetGuestListResult.GuestListBean) data.getSerializableExtra("visitor");
            List<GetGuestListResult.GuestListBean> guestList = getGuestList.getGuestList();
            // Guests are matched by guest ID; the permission is always copied, but only a changed
            // name redraws the list.
            for (int i = 0; i < guestList.size(); i++) {
                if (guestList.get(i).getGuestID().equals(visitor.getGuestID())){
                    guestList.get(i).setPermission(String.valueOf(visitor.getPermission()));
                    if (!guestList.get(i).getName().equals(visitor.getName())){
                        guestList.get(i).setName(visitor.getName());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }
    }
    /**
     * The Yes button closes the dialog and then deletes the guest on the server; No only closes
     * it. Each call builds a new dialog and stores it in the field.
     */
    private void showDeleteVisitorDialog(final GetGuestListResult.GuestListBean visitor, final int position){
        deleteDialg = new ConfirmOrCancelDialog(context, R.color.selector_blue_text_button, R.color.selector_gray_text_button);
        deleteDialg.setTitle(getResources().getString(R.string.delete_visitor_prompt));
        deleteDialg.setTextYes(getResources().getString(R.string.delete));
        deleteDialg.setTextNo(getResources().getString(R.string.cancel));
        deleteDialg.setOnYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialg.dismiss();
                deleteVisitor(visitor, position);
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
    public void deleteVisitor(final GetGuestListResult.GuestListBean visitor , int position) {
        // The request names the device by contact ID and the guest by guest ID; onStart, onNext
        // and onError drive the loading dialog and the outcome.
        HttpApi.getInstance().deleteGuestInfo2(contact.contactId, visitor.getGuestID(), new SubscriberListener<HttpResult>() {
            @Override
            public void onStart() {
                // The loading dialog times out after 30 * 1000 = 30000 ms and then shows a toast;
                // its cancel callback does nothing.
                showLoadingDialog(0, new NormalDialog.OnNormalDialogTimeOutListner() {
                    @Override
                    public void onTimeOut() {
                        T.showShort(context, R.string.other_was_checking);
                    }
                }, new NormalDialog.OnCustomCancelListner() {
                    @Override
                    public void onCancle(int type) {
                    }
                }, 30 * 1000);
            }

            @Override
            public void onNext(HttpResult httpResult) {
                hindLoadingDialog();
                // Responses flagged as toast commands show their message and skip the error-code
                // switch.
                if (Utils.isTostCmd(httpResult)) {
                    T.showLong(context, Utils.GetToastCMDString(httpResult));
                } else {
                    switch (httpResult.getError_code()) {
                        // Code "0" is success: the guest is removed locally the same way as a
                        // result-100 return from the permission screen.
                        case "0":
                            getGuestList.removeGuest(visitor);
                            adapter.notifyDataSetChanged();
                            setShareNumber();
                            break;
                        case "10902012":
                            // session expired
                            Intent i = new Intent();
                            // The session-error broadcast is sent through the application object,
                            // so receivers outside this screen can react.
                            i.setAction("com.liveeye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(i);
                            break;

                        default:
                            // Any other code is shown through the operator_error string together
                            // with the code.
                            T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, httpResult.getError_code()));
                            break;
                    }

                }
            }

            @Override
            public void onError(String code, Throwable e) {
                // Failures that never reach onNext still close the loading dialog and show the
                // error code.
                hindLoadingDialog();
                T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, code));
            }
        });
    }

}
