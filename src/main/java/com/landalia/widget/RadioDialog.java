/*
 * Shows a single-choice list with one inflated item_radio row per name, each carrying a select or
 * unselect icon that marks the current choice. Tapping a row moves the mark at once through
 * selectItem, then reports the index and name to the listener shortly afterwards. itemViews and
 * ivSelects are filled in the same loop, so index j in both lists refers to the same row.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.liveeye.R;

import java.util.ArrayList;
import java.util.List;

public class RadioDialog extends Dialog {

    private Context context;
    List<View> itemViews = new ArrayList<>();
    List<ImageView> ivSelects = new ArrayList<>();
    List<TextView> txNames = new ArrayList<>();
    public onItemClickListenr listener;

    /**
     * Does not call init, so the lists stay empty and no rows exist until init is called.
     */
    public RadioDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

    }


    public RadioDialog(Context context, String title, String[] names, int selectPosition) {
        super(context, R.style.CustomnewInputDialog);
        this.context = context;
        init(title, names, selectPosition);
    }

    /**
     * A selectPosition outside 0 to names.length - 1, such as -1, starts with no row marked.
     */
    public void init(final String title, final String[] names, int selectPosition) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_radio, null);
        setContentView(view);

        TextView title_tx = view.findViewById(com.hdl.vol.R.id.title);
        title_tx.setText(title);
        LinearLayout ll_radio = view.findViewById(R.id.ll_radio);
        for (int i = 0; i < names.length; i++) {
            final View itemView = LayoutInflater.from(context).inflate(R.layout.item_radio, null);
            ImageView iv_select = itemView.findViewById(R.id.iv_select);
            TextView tx_name = itemView.findViewById(R.id.tx_phone);
            if (selectPosition == i) {
                iv_select.setImageResource(R.drawable.icon_select);
            } else {
                iv_select.setImageResource(R.drawable.icon_unselect);
            }
            tx_name.setText(names[i]);
            ll_radio.addView(itemView);
            itemViews.add(itemView);
            ivSelects.add(iv_select);
            // finalI holds a copy of the loop index, so each click handler keeps its own row
            // number.
            final int finalI = i;
            itemViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    selectItem(finalI);
                    // A Handler made without a Looper binds to the tapping thread's looper, so the
                    // listener runs on that thread about 100 ms after the icons change, and the
                    // dialog stays open.
                    Handler mainHandler = new Handler();
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onItemClick(finalI, names[finalI]);
                            }

                        }
                    }, 100);

                }
            });

        }
        setCanceledOnTouchOutside(true);
    }

    public interface onItemClickListenr {
        void onItemClick(int i, String name);
    }

    public void setOnItemClickListener(onItemClickListenr listener) {
        this.listener = listener;
    }


    /**
     * Marks row i and unmarks every other row, so an i outside the list unmarks all rows. For
     * example, with three rows selectItem(1) leaves the icons as unselect, select, unselect.
     */
    public void selectItem(int i) {
        for (int j = 0; j < itemViews.size(); j++) {
            if (j == i) {
                ivSelects.get(j).setImageResource(R.drawable.icon_select);
            } else {
                ivSelects.get(j).setImageResource(R.drawable.icon_unselect);
            }
        }
    }
}
