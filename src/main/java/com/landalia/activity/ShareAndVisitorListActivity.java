/*
 * Loads a device's guest list and then shows either a visitor list fragment or a share fragment in
 * one container, with the title bar changed to match. onCreate reads the contact, sets up the
 * views, then requests the list. The response picks the path: any guests start the progress ring
 * with type 1, whose finish shows the list; no guests opens sharing at once; errors close the
 * screen. current_frag and guestListResult are shared state that the back button and back key read
 * to choose between returning to the list and closing.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.libconfigprogress.ConfigProgress;
import com.example.libconfigprogress.ConfigProgressRing;
import com.example.libconfigprogress.ProgressListener;
import com.landalia.data.Contact;
import com.landalia.fragment.ShareFrag;
import com.landalia.fragment.VisitorListFrag;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.cydara.entity.GetGuestListResult;
import com.cydara.entity.GetInviteCodeResult;
import com.cydara.subscribers.SubscriberListener;
import com.liveeye.R;
import com.p2p.core.api.HttpApi;

public class ShareAndVisitorListActivity extends BaseActivity implements View.OnClickListener {
    public static final int FRAG_VISITOR_LIST = 0;
    public static final int FRAG_SHARE = 1;

    RelativeLayout layout_title;
    TextView tx_title;
    ImageView back_btn;

    private Contact contact;
    private Context context;

    ShareFrag shareFrag;
    VisitorListFrag visitorListFrag;
    /**
     * Defaults to 0, which equals FRAG_VISITOR_LIST, so back closes the screen before any fragment
     * is shown.
     */
    int current_frag;
    GetGuestListResult guestListResult;
    GetInviteCodeResult getInviteCodeResult;
    ConfigProgressRing view_progress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_and_visitor_list);
        context = this;
        // The extra must be present, because getVisitorsList reads contact.contactId and a missing
        // extra would throw a NullPointerException there.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        initUI();
        // Runs after initUI because the response callbacks use view_progress and tx_title.
        getVisitorsList();

    }

    private void initUI() {
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        tx_title = (TextView) findViewById(R.id.tx_title);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        view_progress = (ConfigProgressRing) findViewById(R.id.view_progress);

        back_btn.setOnClickListener(this);
        view_progress.setProgressListner(new ProgressListener() {
            @Override
            public void onStart(ConfigProgress pg) {
                pg.setDuratime(100000L);
                super.onStart(pg);
            }

            @Override
            public void onFinish(ConfigProgress pg, int ringType) {
                // ring type 1 is the one started after the guest list arrived
                if (ringType == 1) {
                    // Only a finished type 1 ring, started after a stored result, swaps in the
                    // list; other ring types do nothing.
                    if (guestListResult != null) {
                        showVisitorList();
                    }
                }
            }
        });
    }


    /**
     * An exception from the transaction, such as a commit after state is saved, is caught and
     * printed, so that swap is skipped and the screen stays as it was.
     */
    public void replaceFragment(int fragContainerId, Fragment fragment) {
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragContainer, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new fragment and passes the stored result and contact as arguments, so
     * the list shows the last response.
     */
    private void showVisitorList() {
        current_frag = FRAG_VISITOR_LIST;
        tx_title.setText(context.getResources().getString(R.string.share_management));
        visitorListFrag = new VisitorListFrag();
        Bundle b = new Bundle();
        b.putSerializable("GetGuestListResult", guestListResult);
        b.putSerializable("contact", contact);
        visitorListFrag.setArguments(b);
        replaceFragment(R.id.fragContainer, visitorListFrag);
    }

    /**
     * guestListResult is always set before this runs from the response, including the zero-guest
     * case, so the share fragment receives it.
     */
    public void showShareDevice() {
        current_frag = FRAG_SHARE;
        tx_title.setText(context.getResources().getString(R.string.share_to_family));
        Bundle b = new Bundle();
        b.putSerializable("contact", contact);
        b.putSerializable("GetGuestListResult", guestListResult);
        shareFrag = new ShareFrag();
        shareFrag.setArguments(b);
        replaceFragment(R.id.fragContainer, shareFrag);
    }


    private void getVisitorsList() {
        HttpApi.getInstance().getGuestList2(contact.contactId, new SubscriberListener<GetGuestListResult>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onNext(GetGuestListResult getGuestListResult) {
                // A toast-command response shows its message and closes the screen without
                // checking the error code.
                if (Utils.isTostCmd(getGuestListResult)) {
                    T.showLong(context, Utils.GetToastCMDString(getGuestListResult));
                    finish();
                } else {
                    switch (getGuestListResult.getError_code()) {
                        case "0":
                            guestListResult = getGuestListResult;
                            // With a guest count of 3, the ring is set to 100 with type 1 and
                            // started, and the list appears when it finishes; with 0, the share
                            // screen opens directly.
                            if (getGuestListResult.getGuestCount() > 0) {
                                view_progress.setProgress(100, 1);
                                view_progress.start();
                            } else {
                                showShareDevice();
                            }
                            break;
                        case "10902012":
                            // This code broadcasts a session-id error action through the
                            // application context and closes the screen.
                            Intent intent = new Intent();
                            intent.setAction("com.liveeye.SESSION_ID_ERROR");
                            MyApp.app.sendBroadcast(intent);
                            finish();
                            break;
                        default:
                            // Any other code is shown inside the operator error text and the
                            // screen closes.
                            T.showLong(context, Utils.getErrorWithCode(R.string.operator_error, getGuestListResult.getError_code()));
                            finish();
                            break;
                    }
                }
            }

            @Override
            public void onError(String code, Throwable e) {
                // A failed request also closes the screen, after a short toast with the error
                // code.
                e.printStackTrace();
                T.showShort(context, Utils.getErrorWithCode(R.string.operator_error, code));
                finish();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Back returns to the list only from the share screen when the stored list is
                // non-empty; from the list, or with no guests, it closes. The check uses the list
                // size, not getGuestCount.
                if (current_frag == FRAG_SHARE && guestListResult != null && guestListResult.getGuestList().size() > 0) {
                    showVisitorList();
                } else
                    finish();
                break;
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 106;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Applies the same rule as the back button; returning true consumes the event so the base
        // class does not also close the screen, while other keys and key-up go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (current_frag == FRAG_SHARE && guestListResult != null && guestListResult.getGuestList().size() > 0) {
                showVisitorList();
            } else
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
