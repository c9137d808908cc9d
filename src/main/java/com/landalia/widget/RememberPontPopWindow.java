/*
 * Builds in code a row of five square slots and two text buttons, Add and Delete, and puts them in
 * the popup through the inherited content and size calls. Two bit masks drive everything:
 * prePointInfo marks saved presets and selected marks slots picked for deletion. show() redraws
 * every slot from both masks. The buttons only report to the listener; the masks change when the
 * caller answers through addPrepoint or DeletePrepoint.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.utils.Utils;
import com.liveeye.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The camera's five preset positions with their pictures: add the current one, or pick some and
 * delete them. prePointInfo has a bit set for each saved preset.
 */
public class RememberPontPopWindow extends prepointPopwindow {
    private static final int COUNT = 5;
    private final Contact contact;
    private int prePointInfo;
    /**
     * Bit i is set when slot i is picked for deletion; only saved slots can be picked.
     */
    private int selected;
    private final ImageView[] slots = new ImageView[COUNT];
    private OnPopwindowListner listener;

    public RememberPontPopWindow(Context context, Contact contact, byte prePointInfo) {
        super(context);
        this.contact = contact;
        // The mask keeps the byte unsigned, so a byte of -1 becomes 255, not -1.
        this.prePointInfo = prePointInfo & 0xff;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout row = new LinearLayout(context);
        int size = Utils.dip2px(context, 56);
        for (int i = 0; i < COUNT; i++) {
            final int index = i;
            slots[i] = new ImageView(context);
            slots[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            slots[i].setPadding(4, 4, 4, 4);
            slots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the pick of saved slots only. With prePointInfo 0b00101, tapping
                    // slot 2 flips value 4 in selected, while tapping slot 1 does nothing.
                    if ((RememberPontPopWindow.this.prePointInfo >> index & 1) == 1) {
                        selected ^= 1 << index;
                        show();
                    }
                }
            });
            row.addView(slots[i], new LinearLayout.LayoutParams(size, size));
        }
        root.addView(row);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button(context, R.string.add_preset, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the lowest free slot: with 0b01011 saved, it asks for slot 2. When all
                // five low bits are set, nothing is reported.
                for (int i = 0; i < COUNT; i++) {
                    if ((RememberPontPopWindow.this.prePointInfo >> i & 1) == 0) {
                        if (listener != null) {
                            listener.addPrepoint(i);
                        }
                        return;
                    }
                }
            }
        }));
        buttons.addView(button(context, R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indexes come as strings in rising order along with the raw mask; for example,
                // selected 0b00110 gives ["1", "2"] and 6. An empty pick is still reported, and
                // nothing is cleared here.
                List<String> chosen = new ArrayList<String>();
                for (int i = 0; i < COUNT; i++) {
                    if ((selected >> i & 1) == 1) {
                        chosen.add(String.valueOf(i));
                    }
                }
                if (listener != null) {
                    listener.onDeletePrepoint(chosen, selected);
                }
            }
        }));
        root.addView(buttons);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        show();
    }

    private TextView button(Context context, int text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(24, 24, 24, 24);
        button.setOnClickListener(listener);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private void show() {
        for (int i = 0; i < COUNT; i++) {
            File picture = new File(Utils.getPrepointPath(contact.contactId, i));
            // A saved preset without its picture file falls back to the default image, as does
            // every unsaved slot.
            if ((prePointInfo >> i & 1) == 1 && picture.exists()) {
                slots[i].setImageBitmap(BitmapFactory.decodeFile(picture.getPath()));
            } else {
                slots[i].setImageResource(R.drawable.remember_defalt);
            }
            slots[i].setBackgroundColor((selected >> i & 1) == 1 ? Color.rgb(0x1e, 0x88, 0xe5) : Color.TRANSPARENT);
        }
    }

    public void setOnPopwindowListner(OnPopwindowListner listener) {
        this.listener = listener;
    }

    public void addPrepoint(int point) {
        // Sets the bit without a range check, so point must be 0 to 4 to show in a slot.
        prePointInfo |= 1 << point;
        show();
    }

    /**
     * Clears the presets whose bits are set in the mask.
     */
    public void DeletePrepoint(byte resultMask) {
        // Also drops those slots from the pick; for example, mask 0x06 turns saved 0x07 into 0x01.
        prePointInfo &= ~(resultMask & 0xff);
        selected &= ~(resultMask & 0xff);
        show();
    }

    public void disMiss() {
        dismiss();
    }
}
