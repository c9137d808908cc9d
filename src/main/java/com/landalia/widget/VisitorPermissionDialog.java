/*
 * Lists the given permission items as checkboxes inside the dialog layout and writes each change
 * straight into its item, so the list always holds the edited state.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.landalia.entity.PermissionItem;
import com.liveeye.R;

import java.util.List;

/**
 * A switch for each of the visitor's permissions, changed in the list itself; Save hands the list
 * back.
 */
public class VisitorPermissionDialog extends Dialog {
    private onButtonClick listener;

    public interface onButtonClick {
        void saveClick(View v, List<PermissionItem> list);

        void cancleClick();
    }

    public VisitorPermissionDialog(Context context, final List<PermissionItem> items) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_visitor_permission);
        LinearLayout ll_items = (LinearLayout) findViewById(R.id.ll_items);
        for (final PermissionItem item : items) {
            CheckBox toggle = new CheckBox(context);
            toggle.setText(item.getPeimissionName());
            // Only 1 counts as on. Any other stored value shows unchecked and becomes 0 or 1 once
            // toggled.
            toggle.setChecked(item.getSwitchState() == 1);
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.setSwitchState(isChecked ? 1 : 0);
                }
            });
            ll_items.addView(toggle);
        }
        // The listener must be set before either button is tapped, because both buttons call it
        // directly.
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save does not close the dialog; the listener gets the already edited list.
                listener.saveClick(v, items);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel dismisses and then reports, but it does not undo edits already written
                // into the items.
                dismiss();
                listener.cancleClick();
            }
        });
    }

    public void setListener(onButtonClick listener) {
        this.listener = listener;
    }
}
