/*
 * Pops up a list of Contact entries plus a separate no-device entry, and reports the chosen one to
 * an OnItemClickListener after closing. The constructor configures the window, inflates the
 * content, sizes the RecyclerView by list length and attaches DeviceInfoAdapter. Every show
 * variant dims the host Activity window from full alpha to mShowAlpha, and dismiss animates it
 * back. The overridden setOutsideTouchable and setBackgroundDrawable keep a background installed
 * only while outside touches are enabled. The back key closes the popup through a key listener on
 * the content view.
 */
package com.landalia.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.liveeye.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 设备列表弹窗
 */
public class DevicePopupWindow extends PopupWindow {

    private Context mContext;

    /**
     * Shared by the no-device entry and every list row. When it is null, choosing an entry only
     * closes the popup.
     */
    private OnItemClickListener onItemClickListener;

    private DeviceInfoAdapter adapter;

    /**
     * Background remembered across setOutsideTouchable calls, so it can be reapplied when outside
     * touches are turned back on.
     */
    private Drawable mBackgroundDrawable;

    /**
     * Window alpha reached while the popup is shown; the host window fades from 1.0 to this value.
     */
    private float mShowAlpha = 0.88f;


    public DevicePopupWindow(Context mContext, List<Contact> list) {
        this.mContext = mContext;
        initBasePopupWindow(list);

    }

    @Override
    public void setOutsideTouchable(boolean touchable) {
        super.setOutsideTouchable(touchable);

        // With outside touches on, a background is always installed, defaulting to a fully
        // transparent ColorDrawable(0) when none was given. With them off, the background is
        // removed.
        if (touchable) {
            //点击外面关闭
            if (mBackgroundDrawable == null) {
                mBackgroundDrawable = new ColorDrawable(0);
            }
            super.setBackgroundDrawable(mBackgroundDrawable);

        } else {
            super.setBackgroundDrawable(null);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Stores the drawable and routes through setOutsideTouchable, so the drawable is applied
        // only while outside touches are enabled.
        mBackgroundDrawable = background;
        setOutsideTouchable(isOutsideTouchable());
    }

    /**
     * 创建View
     */
    private void initBasePopupWindow(List<Contact> list) {

        //设置动画
        setAnimationStyle(android.R.style.Animation_Dialog);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Installs the transparent default background through the override above.
        setOutsideTouchable(true);
        setFocusable(true);

        /**
         * 创建View
         */
        View view = View.inflate(mContext, R.layout.pop_deviceinfo, null);

        view.findViewById(R.id.tv_device_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The no-device entry closes the popup first, then reports a new Contact whose
                // contactId is "-1".
                dismiss();
                if (onItemClickListener != null) {
                    Contact contact = new Contact();
                    contact.contactId = "-1";
                    onItemClickListener.click(v, contact);
                }
            }
        });
        setContentView(view);

        RecyclerView rv_deviceinfo = (RecyclerView) view.findViewById(R.id.rv_deviceinfo);
        rv_deviceinfo.setLayoutManager(new LinearLayoutManager(mContext));
        // List height scales with entry count. Under 5 entries the layout's own size stays, 5 to 7
        // entries use a third of the screen height, and 8 or more use half. For example, 6 entries
        // on a 1920 px screen get 640 px.
        if (list.size() >= 5 && list.size() < 8) {
            rv_deviceinfo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, MyApp.SCREENHIGHT / 3));
        } else if (list.size() >= 8) {
            rv_deviceinfo.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, MyApp.SCREENHIGHT / 2));
        }
        adapter = new DeviceInfoAdapter(list);

        rv_deviceinfo.setAdapter(adapter);


    }


    @Override
    public void setContentView(View contentView) {
        if (contentView != null) {
            // Measuring with spec 0 (UNSPECIFIED) gives the view its natural size before it is
            // displayed; a null view is ignored entirely.
            contentView.measure(0, 0);
            super.setContentView(contentView);
            // Back-key handling is attached to every content view that is set, including the one
            // from initBasePopupWindow.
            addKeyListener(contentView);
        }
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // The dim animation starts after the popup is shown; every show overload does the same.
        showAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        showAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        showAnimator().start();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        showAnimator().start();
    }

    @Override
    public void dismiss() {
        // Closing restores the host window alpha; item clicks and the back key all go through
        // here.
        super.dismiss();
        dismissAnimator().start();
    }

    private ValueAnimator showAnimator() {
        // Animates alpha from 1.0 to 0.88 over 360 ms and writes each frame's value to the host
        // window.
        ValueAnimator va = ValueAnimator.ofFloat(1.0f, mShowAlpha);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                setWindowBackgroundAlpha(alpha);
            }
        });
        va.setDuration(360);
        return va;
    }

    private ValueAnimator dismissAnimator() {
        // Reverse of showAnimator: alpha goes from 0.88 back to 1.0 over 320 ms.
        ValueAnimator va = ValueAnimator.ofFloat(mShowAlpha, 1.0f);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                setWindowBackgroundAlpha(alpha);
            }
        });
        va.setDuration(320);
        return va;
    }

    /**
     * 添加按键监听
     */
    private void addKeyListener(View contentView) {
        if (contentView != null) {
            // The view must be focusable, in touch mode too, to receive key events such as back.
            contentView.setFocusable(true);
            contentView.setFocusableInTouchMode(true);
            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // Back is consumed after closing the popup; other keys return false
                            // and pass on.
                            dismiss();
                            return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 设置背景透明度
     */
    private void setWindowBackgroundAlpha(float f) {
        // The context must be an Activity, because the alpha is applied to its whole window, not
        // just to the popup.
        Activity activity = (Activity) getContext();
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = f;
        window.setAttributes(lp);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void click(View view, Contact contact);
    }


    class DeviceInfoAdapter extends RecyclerView.Adapter<DeviceInfoAdapter.DViewHolder> {

        private List<Contact> data = new ArrayList<>();

        public DeviceInfoAdapter(List<Contact> data) {
            this.data = data;
        }

        @Override
        public DViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_deviceinfo_item, parent, false));
        }

        @Override
        public void onBindViewHolder(DViewHolder holder, int position) {

            final Contact contact = data.get(position);

            holder.tv_device_name.setText(contact.contactName);
            // For a contactId of 42 this shows "( ID:42 )".
            holder.tv_device_id.setText("( ID:" + contact.contactId + " )");
            holder.ll_device.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row click closes the popup before reporting its Contact.
                    dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.click(v, contact);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        class DViewHolder extends RecyclerView.ViewHolder {

            LinearLayout ll_device;
            TextView tv_device_id;
            TextView tv_device_name;

            public DViewHolder(View itemView) {
                super(itemView);
                ll_device = (LinearLayout) itemView.findViewById(R.id.ll_device_item);
                tv_device_id = (TextView) itemView.findViewById(R.id.tv_device_id);
                tv_device_name = (TextView) itemView.findViewById(R.id.tv_device_name);
            }
        }

    }


}
