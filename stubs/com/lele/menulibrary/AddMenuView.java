/*
 * Stand-in for the in-house add menu view (not served by any registry): a row of the entries,
 * each a picture over its word; toggleMenu() hides the row and then tells the listener.
 */
package com.lele.menulibrary;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AddMenuView extends LinearLayout {
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);

        void hideAnimationEnd();
    }

    public AddMenuView(Context context, int[] imageIds, String[] texts) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.END);
        for (int i = 0; i < texts.length; i++) {
            TextView item = new TextView(context);
            item.setText(texts[i]);
            // Light text on the dark overlay the menu opens on.
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setCompoundDrawablesWithIntrinsicBounds(imageIds[i], 0, 0, 0);
            item.setCompoundDrawablePadding(16);
            item.setPadding(16, 16, 16, 16);
            final int position = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            addView(item);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void toggleMenu() {
        setVisibility(GONE);
        if (listener != null) {
            listener.hideAnimationEnd();
        }
    }
}
