/*
 * Dialog for renaming or deleting one Contact, showing its name in an editable field and its id
 * below. The edit button starts grey and unclickable. It turns blue and clickable only while the
 * trimmed text is non-empty and differs from the current name. Edit passes the trimmed name to the
 * listener and leaves the dialog open; delete closes the dialog and then reports the Contact.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.liveeye.R;

/**
 * @Description 编辑设备弹窗
 */
public class EditDialog extends Dialog implements View.OnClickListener {

    EditText et_name;

    RelativeLayout rl_edit;

    RelativeLayout rl_delete;

    TextView tx_deviceId;

    private onItemClickListener listener;

    Contact contact;

    private Context context;


    /**
     * The contact must be non-null, since init reads its name while building the view.
     */
    public EditDialog(Context context, Contact contact) {
        super(context, R.style.CustomnewInputDialog);
        this.context = context;
        this.contact = contact;

        init();
    }


    public EditDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    private void init() {
        setContentView(R.layout.dialog_edit);
        et_name = (EditText) findViewById(R.id.et_name);
        rl_edit = (RelativeLayout) findViewById(R.id.rl_edit);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        tx_deviceId = (TextView) findViewById(R.id.tx_deviceId);
        rl_edit.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
        // setOnClickListener makes the view clickable, so clicking is switched off again here; the
        // text watcher turns it back on.
        rl_edit.setClickable(false);
        // The initial name is set before the watcher is added, so it does not trigger the button
        // update.
        et_name.setText(contact.contactName);
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = et_name.getText().toString().trim();
                // With a current name of "Garage", typing " Garage " trims to the same name and
                // the button stays grey, while "Garage 2" turns it blue.
                if (!TextUtils.isEmpty(name) && !name.equals(contact.contactName)) {
                    rl_edit.setBackgroundResource(R.drawable.bg_blue_right_round);
                    rl_edit.setClickable(true);
                } else {
                    rl_edit.setBackgroundResource(R.drawable.bg_gray_right_round);
                    rl_edit.setClickable(false);
                }
            }
        });
        if (contact != null) {
            tx_deviceId.setText(context.getResources().getString(R.string.device_id) + ":" + contact.contactId);
        }

    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_edit:
                String name = et_name.getText().toString().trim();
                // The dialog stays open after an edit; closing it is left to the listener's owner.
                if (listener != null) {
                    listener.onEditClick(contact, name);
                }
                break;
            case R.id.rl_delete:
                // Delete closes the dialog before the callback runs.
                dismiss();
                if (listener != null) {
                    listener.onDeleteClick(contact);
                }
                break;
        }
    }

    public interface onItemClickListener {
        void onEditClick(Contact contact, String name);

        void onDeleteClick(Contact contact);
    }
}
