/*
 * Shows a full-width popup with one or two lock rows, each an icon and a name, and turns taps and
 * long presses on them into lock indices for an OnLockListener. The constructor inflates the
 * layout and calls initUI, which picks the visible rows from showState and fills in names saved
 * for the contact. A tap on an icon reports 0, 1 or 2 through dealLockClick. A long press on a row
 * reports that row's name label through dealLongLockClick. After an unlock, resetLockState shows
 * the open icon and blocks both icons for one second.
 */
package com.landalia.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.data.SharedPreferencesManager;
import com.liveeye.R;

public class LockPopWindow extends BasePopWindow implements View.OnClickListener, View.OnLongClickListener {
    private Context context;
    private View conentView;
    private LayoutInflater inflater;
    private int showState;
    private LinearLayout ll_lock_one, ll_lock_two;
    private ImageView img_lock_one, img_lock_two;
    private TextView tx_lock_one, tx_lock_two;
    private OnLockListener onLockListener;
    private String contactId;
    public LockPopWindow(Context context, AttributeSet attrs, int defStyleAttr, int showState, String contactId) {
        super(context, attrs, defStyleAttr);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.conentView = inflater.inflate(R.layout.popwin_lock, null);
        // The defStyleAttr argument goes to the base class and is also used as the popup height in
        // pixels.
        setHeight(defStyleAttr);
        this.context = context;
        this.contactId = contactId;
        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.showState = showState;
        // initUI reads showState and contactId, so both must be assigned before this call.
        initUI(conentView);
    }

    private void initUI(View view) {
        ll_lock_one = view.findViewById(R.id.ll_lock_one);
        ll_lock_two = view.findViewById(R.id.ll_lock_two);
        img_lock_one = view.findViewById(R.id.img_lock_one);
        img_lock_two = view.findViewById(R.id.img_lock_two);
        tx_lock_one = view.findViewById(R.id.tx_lock_one);
        tx_lock_two= view.findViewById(R.id.tx_lock_two);
        //初始化锁显示名称
        String  lock_name0 = SharedPreferencesManager.getInstance().getData(context,"lock"+contactId,"0");
        // The three reads share one key built from the contact id and differ only in the last
        // argument; an empty result keeps the name from the layout.
        String lock_name1 = SharedPreferencesManager.getInstance().getData(context,"lock"+contactId,"1");
        String lock_name2 = SharedPreferencesManager.getInstance().getData(context,"lock"+contactId,"2");
        // State 0 shows only the first row, named from entry 0; any other state shows both rows
        // and names the first row from entry 1, so the first row stands for lock 0 or lock 1
        // depending on the state.
        if(showState == 0){
            ll_lock_one.setVisibility(View.VISIBLE);
            ll_lock_two.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(lock_name0))
            tx_lock_one.setText(lock_name0);
        }else{
            ll_lock_one.setVisibility(View.VISIBLE);
            ll_lock_two.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(lock_name1))
            tx_lock_one.setText(lock_name1);
        }
        // The second name is set even when its row is hidden.
        if(!TextUtils.isEmpty(lock_name2)) {
            tx_lock_two.setText(lock_name2);
        }
        img_lock_one.setOnClickListener(this);
        img_lock_two.setOnClickListener(this);
        // Long presses go to the whole rows, while taps go only to the icons.
        ll_lock_one.setOnLongClickListener(this);
        ll_lock_two.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (onLockListener != null) {
            // Mapping: the first icon gives 0 when showState is 0 and 1 when it is 1, and the
            // second icon gives 2; any other case stays -1 and is still passed on.
            int lockId = -1;
            if (view.getId() == R.id.img_lock_one){
                if (showState == 0){
                    lockId = 0;
                }
                else if (showState == 1){
                    lockId = 1;
                }
            }else if (view.getId() == R.id.img_lock_two){
                lockId = 2;
            }
            // The cast holds because only the two ImageViews register this listener.
            onLockListener.dealLockClick((ImageView) view, lockId);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (onLockListener != null) {
            int lockid = -1;
            // Stays null, with id -1, if the view is neither row.
            TextView currentView = null;
            if (v.getId() == R.id.ll_lock_one){
                if (showState == 0){
                    lockid = 0;
                }
                else if (showState == 1){
                    lockid = 1;
                }
                currentView = tx_lock_one;
            }
            else if (v.getId() == R.id.ll_lock_two){
                lockid = 2;
                currentView = tx_lock_two;
            }
            onLockListener.dealLongLockClick(currentView, lockid);
        }
        // Returning true consumes the long press, so no click fires for the same touch; this
        // happens even when no listener is set.
        return true;
    }

    public void resetLockState(int lockId){
        // A value of 1 targets the first icon and any other value targets the second; both icons
        // stop taking clicks while the open icon shows.
        if (lockId == 1){
            img_lock_one.setImageResource(R.drawable.lock_open);
            img_lock_one.setClickable(false);
            img_lock_two.setClickable(false);

            // The Handler binds to the calling thread's Looper, so this must run on a thread that
            // has one, normally the UI thread; after 1000 ms the closed icon returns and both
            // icons become clickable again.
            Handler handler = new Handler();
            Runnable runnable = new Runnable(){
                @Override
                public void run() {
                    img_lock_one.setImageResource(R.drawable.lock_close);
                    img_lock_one.setClickable(true);
                    img_lock_two.setClickable(true);
                }
            };
            handler.postDelayed(runnable, 1000);
        }
        else{
            img_lock_two.setImageResource(R.drawable.lock_open);
            img_lock_two.setClickable(false);
            img_lock_one.setClickable(false);

            Handler handler = new Handler();
            Runnable runnable = new Runnable(){
                @Override
                public void run() {
                    img_lock_two.setImageResource(R.drawable.lock_close);
                    img_lock_two.setClickable(true);
                    img_lock_one.setClickable(true);
                }
            };
            handler.postDelayed(runnable, 1000);
        }
    }

    public void setOnLockListener(OnLockListener listener){
        this.onLockListener = listener;
    }

    /**
     * Callbacks get the touched view so the receiver can update its image or label directly.
     */
    public interface OnLockListener{
        public void dealLockClick(ImageView currentView, int lockId);
        public void dealLongLockClick(TextView currentView, int lockId);
    }
}
