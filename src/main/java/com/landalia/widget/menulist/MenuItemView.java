package com.landalia.widget.menulist;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * One button of the live view's side menu: an icon with a pressed state, or a switch with
 * off, on and loading icons. Items sort by their show position.
 */
public class MenuItemView extends ImageView implements Comparable<MenuItemView> {
    private int funType;
    private int showPosition;
    private boolean isOpen;
    private int[] switchIcons;
    private OnClickMenuItemViewListener listener;

    public interface OnClickMenuItemViewListener {
        void onClick(MenuItemView view);
    }

    public MenuItemView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(MenuItemView.this);
                }
            }
        });
    }

    public void buildDefualtType(int normalRes, int pressedRes) {
        switchIcons = null;
        setImageDrawable(states(normalRes, pressedRes));
    }

    /**
     * A switch: the off pair, the on pair, and the icon shown while the state is asked.
     */
    public void buildSwitchLoaddingType(int offNormal, int offPressed, int onNormal, int onPressed, int loadingRes) {
        switchIcons = new int[]{offNormal, offPressed, onNormal, onPressed, loadingRes};
        setImageResource(loadingRes);
    }

    private StateListDrawable states(int normalRes, int pressedRes) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(pressedRes));
        drawable.addState(new int[]{}, getResources().getDrawable(normalRes));
        return drawable;
    }

    public void setFunType(int funType) {
        this.funType = funType;
    }

    public int getFunType() {
        return funType;
    }

    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }

    public void setOpen(boolean open) {
        isOpen = open;
        if (switchIcons != null) {
            setImageDrawable(open ? states(switchIcons[2], switchIcons[3]) : states(switchIcons[0], switchIcons[1]));
        }
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setMarginBottom(int px) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = px;
        setLayoutParams(params);
    }

    public void setOnClickMenuItemViewListener(OnClickMenuItemViewListener listener) {
        this.listener = listener;
    }

    @Override
    public int compareTo(MenuItemView other) {
        return showPosition - other.showPosition;
    }
}
