/*
 * Home screen for a signed-in account; without one it redirects to LoginActivity and closes. In
 * normal mode it connects P2PCore with the account's codes and syncs cameras with the cloud. It
 * then shows the cameras held in FList and asks each for its state. In hotspot mode the list is
 * one camera built from the current Wi-Fi name and the hotspot's IP address. The contacts list is
 * shared by the adapter, the receiver and the edit dialog, and refresh always rebuilds it from
 * scratch before notifying the adapter. State, defence, deletion and sync results all lead back to
 * refresh, while signing out or a session error clears the account and returns to sign-in.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cydara.entity.DeviceSync;
import com.cydara.entity.HttpResult;
import com.cydara.subscribers.SubscriberListener;
import com.landalia.VasPlayBackListActivity;
import com.landalia.data.Contact;
import com.landalia.entity.Account;
import com.landalia.fragment.UtilsFrag;
import com.landalia.fragment.message.MessageFrag;
import com.landalia.global.AccountPersist;
import com.landalia.global.FList;
import com.landalia.global.NpcCommon;
import com.landalia.listener.SyncDeviceListener;
import com.landalia.syncdevice.NetDeviceOptioner;
import com.landalia.syncdevice.SyncDeviceTaskImpl;
import com.landalia.utils.ApUtils;
import com.landalia.utils.DeviceLocationUtil;
import com.landalia.utils.IntentUtils;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.landalia.utils.WifiUtils;
import com.landalia.widget.AddDeviceSuccessDialog;
import com.landalia.widget.EditDialog;
import com.landalia.widget.devicecontrol.DeviceControlView;
import com.liveeye.R;
import com.message.MessageManager;
import com.p2p.core.P2PCore;
import com.p2p.core.api.HttpApi;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: the cameras of the signed-in account with their state, kept in sync with the
 * cloud, and the entries to the app's parts. On a camera's hotspot it shows that camera.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The row's controls that have screens: edit, settings, playback and defence (bits 0 to 3).
     */
    private static final byte SHOWN_CONTROLS = 0x0f;
    /**
     * Rebuilt only by refresh and read by the adapter. Changing it elsewhere without
     * notifyDataSetChanged would leave the list out of step.
     */
    private final List<Contact> contacts = new ArrayList<Contact>();
    private DeviceAdapter adapter;
    private TextView tx_no_device;
    /**
     * Read once from the starting intent. For this screen's whole life it chooses between the
     * hotspot camera and the account's cameras.
     */
    private boolean isConnectApWifi;
    /**
     * The kind of the camera whose hotspot the phone is on, as it answered.
     */
    private int apSubType;

    /**
     * Registered in onCreate after the account check and unregistered in onDestroy under the same
     * condition.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.liveeye.SESSION_ID_ERROR".equals(intent.getAction())) {
                T.showShort(MainActivity.this, R.string.session_id_error);
                leave();
            } else if ("com.liveeye.CHECK_MY_DEVICE".equals(intent.getAction())
                    || "com.liveeye.ADD_CONTACT_SUCCESS".equals(intent.getAction())) {
                // The list is reloaded and states are asked again, so a newly added camera shows
                // its state.
                refresh();
                requestStates();
                Contact added = (Contact) intent.getSerializableExtra("contact");
                // Only ADD_CONTACT_SUCCESS with a contact attached opens the success dialog;
                // CHECK_MY_DEVICE just reloads.
                if ("com.liveeye.ADD_CONTACT_SUCCESS".equals(intent.getAction()) && added != null) {
                    new AddDeviceSuccessDialog(MainActivity.this, added).show();
                }
            } else {
                // The other actions may carry camera IDs with their kinds. In hotspot mode, the
                // kind whose ID matches the single camera at index 0 is kept, and refresh then
                // puts it on the rebuilt camera.
                String[] ids = intent.getStringArrayExtra("contactIDs");
                int[] subTypes = intent.getIntArrayExtra("subtype");
                // Outside hotspot mode the loop never runs. In hotspot mode index 0 exists,
                // because refresh always adds the hotspot camera.
                for (int i = 0; isConnectApWifi && ids != null && subTypes != null && i < ids.length; i++) {
                    if (ids[i].equals(contacts.get(0).contactId)) {
                        apSubType = subTypes[i];
                    }
                }
                refresh();
            }
        }
    };

    /**
     * Told when a camera left the list.
     */
    private final Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message content is not used; any message just reloads the list from FList.
            refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account account = AccountPersist.getInstance().getActiveAccountInfo(this);
        // LogoActivity comes here without checking for an account: a signed-out user signs in
        // first.
        if (account == null) {
            // The early return skips setContentView and the receiver, leaving adapter null, which
            // onDestroy checks.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        NpcCommon.mThreeNum = account.three_number;
        // This account's messages are loaded for it, whatever came while no one was signed in.
        MessageManager.instance = null;
        isConnectApWifi = getIntent().getBooleanExtra("isConnectApWifi", false);
        if (!isConnectApWifi) {
            // Only a real sign-in closes the sign-in screen and opens the P2P connection. The
            // hotspot camera is reached without the account's connection.
            LoginActivity.signedIn();
            // Each number is converted by code, so a missing session id or verify code is passed
            // as 0.
            P2PCore.getInstance().connect(account.three_number, code(account.sessionId), code(account.SessionId2),
                    code(account.rCode1), code(account.rCode2), 0);
        }
        setContentView(R.layout.activity_main);
        tx_no_device = (TextView) findViewById(R.id.tx_no_device);
        findViewById(R.id.iv_message).setOnClickListener(this);
        findViewById(R.id.iv_account).setOnClickListener(this);
        findViewById(R.id.iv_add).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.rg_home)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.list_device);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceAdapter();
        list.setAdapter(adapter);

        IntentFilter filter = new IntentFilter("com.liveeye.refresh.contants");
        filter.addAction("com.liveeye.GET_FRIENDS_STATE");
        filter.addAction("com.liveeye.ADD_CONTACT_SUCCESS");
        filter.addAction("com.liveeye.CHECK_MY_DEVICE");
        filter.addAction("com.liveeye.RET_GET_REMOTE_DEFENCE");
        filter.addAction("com.liveeye.RET_DELETE_VISITOR");
        filter.addAction("com.liveeye.SESSION_ID_ERROR");
        registerReceiver(receiver, filter);

        // The local FList shows at once. The cloud sync's onCompleted refreshes again and asks for
        // states once its changes are in.
        refresh();
        if (!isConnectApWifi) {
            SyncDeviceTaskImpl.build().with(this).syncAllDevise(new SyncDeviceListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(List<DeviceSync> devices) {
                }

                @Override
                public void onError(String errorCode, Throwable throwable) {
                }

                @Override
                public void onCompleted() {
                    refresh();
                    requestStates();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Nothing is refreshed for a screen that is already closing.
        if (isFinishing()) {
            return;
        }
        refresh();
        requestStates();
        DeviceLocationUtil.getInstance().upLoadDeviceLocation();
    }

    private static int code(String number) {
        // Empty or null gives 0. Otherwise the string is parsed as a long and cast to int, keeping
        // the low 32 bits, so "4294967297" gives 1. Non-numeric text throws NumberFormatException.
        return TextUtils.isEmpty(number) ? 0 : (int) Long.parseLong(number);
    }

    /**
     * On a camera's hotspot the list is that camera; otherwise the user's cameras.
     */
    private void refresh() {
        contacts.clear();
        if (isConnectApWifi) {
            // The quotes around the Wi-Fi name are removed, so a name reported as "\"cam\""
            // becomes cam. The camera ID is derived from that name.
            String ssid = WifiUtils.getInstance().getConnectWifiName().replace("\"", "");
            Contact camera = new Contact();
            camera.contactId = ApUtils.wifiNameSubToContactID(ssid);
            camera.contactName = ssid;
            // The hotspot camera is always listed as online, with mode 1, and carries the kind
            // last reported by the receiver.
            camera.contactPassword = "0";
            camera.isConnectApWifi = true;
            camera.mode = 1;
            camera.onLineState = 1;
            camera.subType = apSubType;
            try {
                // The address comes from Utils.getAPDeviceIp. If it cannot be resolved, the camera
                // is listed without one.
                camera.ipadressAddress = InetAddress.getByName(Utils.getAPDeviceIp(this));
            } catch (UnknownHostException e) {
                camera.ipadressAddress = null;
            }
            contacts.add(camera);
        } else {
            contacts.addAll(FList.getInstance().list());
        }
        // The no-device hint shows whenever the rebuilt list is empty.
        tx_no_device.setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void requestStates() {
        if (isConnectApWifi) {
            // The camera of the hotspot is asked its kind, as the user's cameras are.
            P2PCore.getInstance().requestDeviceStatus(new String[]{contacts.get(0).contactId}, 1);
            return;
        }
        // With no cameras there is nothing to ask, so no status request is sent.
        if (FList.getInstance().list().isEmpty()) {
            return;
        }
        List<Contact> list = FList.getInstance().list();
        String[] ids = new String[list.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = list.get(i).contactId;
        }
        // All of the account's camera IDs go in one request, with the same second argument as the
        // hotspot request.
        P2PCore.getInstance().requestDeviceStatus(ids, 1);
    }

    private void watch(Contact contact) {
        Intent intent = new Intent();
        if (contact.isConnectApWifi) {
            IntentUtils.getInstance().changeApModeMoniterIntent(this, contact, intent);
        } else {
            IntentUtils.getInstance().changeMoniterIntent(this, contact, intent);
        }
        intent.putExtra("contact", contact);
        // The connect type is 1 for the hotspot camera and 0 otherwise, the same value the
        // settings screen receives.
        intent.putExtra("connectType", contact.isConnectApWifi ? 1 : 0);
        startActivity(intent);
    }

    private void edit(final Contact contact) {
        final EditDialog dialog = new EditDialog(this, contact);
        dialog.setOnItemClickListener(new EditDialog.onItemClickListener() {
            @Override
            public void onEditClick(Contact c, String name) {
                c.contactName = name;
                // The modify time is in whole seconds: 1700000000123 ms is stored as "1700000000".
                c.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
                // The local list is updated first, then the cloud is told, and refresh shows the
                // new name at once.
                FList.getInstance().update(c);
                NetDeviceOptioner.getInstance().modifyDevice(c);
                dialog.dismiss();
                refresh();
            }

            @Override
            public void onDeleteClick(Contact c) {
                c.setModifyTime(String.valueOf(System.currentTimeMillis() / 1000));
                // The index is taken before the deletion. deleteHandler refreshes the list once
                // FList has removed the camera, and the cloud is then told with the same modify
                // time.
                FList.getInstance().delete(c, contacts.indexOf(c), deleteHandler);
                NetDeviceOptioner.getInstance().deleteDevice(c.contactId, c.getModifyTime());
            }
        });
        dialog.show();
    }

    /**
     * The home screen's tabs: the cameras, their alarm messages (MessageFrag) or the phone's
     * gallery (UtilsFrag).
     */
    private void showTab(int tab) {
        // Each tab's fragment is added only the first time its tab is shown and is kept after
        // that. The new fragment built on later calls is simply not used.
        showTab(R.id.fl_message, new MessageFrag(), tab == R.id.rbtn_messages);
        showTab(R.id.fl_gallery, new UtilsFrag(), tab == R.id.rbtn_gallery);
        findViewById(R.id.ll_devices).setVisibility(tab == R.id.rbtn_devices ? View.VISIBLE : View.GONE);
    }

    private void showTab(int container, Fragment fragment, boolean shown) {
        // Hidden tabs keep their fragments; only the container's visibility changes.
        if (shown && getSupportFragmentManager().findFragmentById(container) == null) {
            getSupportFragmentManager().beginTransaction().add(container, fragment).commit();
        }
        findViewById(container).setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private void onControl(Contact contact, int item) {
        switch (item) {
            case 0:
                edit(contact);
                break;
            case DeviceControlView.Function.DEVICE_SET:
                Intent set = new Intent(this, MainControlActivity.class);
                set.putExtra("contact", contact);
                set.putExtra("type", contact.contactType);
                set.putExtra("connectType", contact.isConnectApWifi ? 1 : 0);
                startActivity(set);
                break;
            case DeviceControlView.Function.DEVICE_PLAYBACK:
                Intent playback = new Intent(this, VasPlayBackListActivity.class);
                playback.putExtra("contact", contact);
                playback.putExtra("isShowCloudPlayback", true);
                startActivity(playback);
                break;
            case DeviceControlView.Function.DEVICE_DEFENCE:
                // The request asks for the opposite state: 1 becomes 0, and anything else becomes
                // 1. The row is drawn with state 2 until the contact gets a new state.
                int defence = contact.defenceState == 1 ? 0 : 1;
                contact.defenceState = 2;
                P2PCore.getInstance().setRemoteDefence(contact.contactId, contact.getPassword(), defence);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_message:
                startActivity(new Intent(this, SysMsgActivity.class));
                break;
            case R.id.iv_account:
                showAccountMenu(v);
                break;
            case R.id.iv_add:
                startActivity(new Intent(this, ChooseAddDeviceWayActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The account's menu: a sign-in password for an account made by a third-party sign-in, About,
     * feedback, and signing out.
     */
    private void showAccountMenu(View anchor) {
        PopupMenu menu = new PopupMenu(this, anchor);
        // The password item is offered only when the active account's reserve is 1.
        if (AccountPersist.getInstance().getActiveAccountInfo(this).reserve == 1) {
            // String resource ids double as menu item ids, so the click handler compares against
            // the same ids.
            menu.getMenu().add(0, R.string.create_login_pwd, 0, R.string.create_login_pwd);
        }
        menu.getMenu().add(0, R.string.about, 0, R.string.about);
        menu.getMenu().add(0, R.string.feedback, 0, R.string.feedback);
        menu.getMenu().add(0, R.string.sign_out, 0, R.string.sign_out);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.string.create_login_pwd) {
                    startActivity(new Intent(MainActivity.this, CreateLoginPwdActivity.class));
                } else if (item.getItemId() == R.string.about) {
                    startActivity(new Intent(MainActivity.this, AboutActivity.class));
                } else if (item.getItemId() == R.string.feedback) {
                    startActivity(new Intent(MainActivity.this, FeedBackActivity.class));
                } else {
                    HttpApi.getInstance().exitApplication(new SubscriberListener<HttpResult>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onNext(HttpResult result) {
                            leave();
                        }

                        @Override
                        public void onError(String errorCode, Throwable throwable) {
                            leave();
                        }
                    });
                }
                return true;
            }
        });
        menu.show();
    }

    /**
     * Forgets the signed-in account and goes to the sign-in screen.
     */
    private void leave() {
        // Clearing the active account means the next start of this screen redirects to sign-in.
        AccountPersist.getInstance().setActiveAccount(this, null);
        NpcCommon.mThreeNum = "";
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * The account signed in on another phone.
     */
    @Override
    protected int onPreFinshByLoginAnother() {
        T.showShort(this, R.string.login_another);
        leave();
        return 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A non-null adapter means onCreate got past the account check and the receiver was
        // registered, so unregistering is then valid.
        if (adapter != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public int getActivityInfo_2() {
        // A fixed number for each screen; every activity here returns its own.
        return 1;
    }

    class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(MainActivity.this).inflate(R.layout.list_device_item, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            // Each row reads the shared contacts list directly, so it shows whatever the last
            // refresh built.
            final Contact contact = contacts.get(position);
            holder.tx_name.setText(contact.contactName);
            holder.tx_id.setText(contact.contactId);
            holder.tx_state.setText(contact.onLineState == 1 ? R.string.online : R.string.offline);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    watch(contact);
                }
            });
            // Hotspot rows get the hotspot control set; other rows get SHOWN_CONTROLS.
            holder.control.relayoutChild(contact.isConnectApWifi ? DeviceControlView.VISIBLE_AP : SHOWN_CONTROLS);
            holder.control.setDefenceDate(contact.defenceState);
            holder.control.setOnItemControlClickListener(new DeviceControlView.onItemControlClickListener() {
                @Override
                public void onItemClick(View view) {
                    // Each control's tag holds its item number, which onControl switches on; 0 is
                    // edit.
                    onControl(contact, (Integer) view.getTag());
                }
            });
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            /**
             * Found once when the row is created and reused on every bind.
             */
            final TextView tx_name, tx_id, tx_state;
            final DeviceControlView control;

            Holder(View itemView) {
                super(itemView);
                tx_name = (TextView) itemView.findViewById(R.id.tx_name);
                tx_id = (TextView) itemView.findViewById(R.id.tx_id);
                tx_state = (TextView) itemView.findViewById(R.id.tx_state);
                control = (DeviceControlView) itemView.findViewById(R.id.device_control);
            }
        }
    }
}
