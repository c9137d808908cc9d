/*
 * Shows the right dialog after a device password failure, chosen by the contact's add type: a
 * reset notice, an invalid-share notice, or a password prompt. One shared instance keeps the last
 * context, the listener and all three dialogs. A dialog already on screen is therefore not opened
 * twice, and button presses are reported through ClickListener. dismissAllDialog closes whichever
 * dialogs are showing.
 */
package com.landalia.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.landalia.data.Contact;
import com.landalia.widget.ConfirmDialog;
import com.landalia.widget.InputPasswordDialog;
import com.liveeye.R;

public class PasswordErrorUtils {


    private static PasswordErrorUtils utils ;
    private Context context;
    ConfirmDialog resetDialog,unUseDialog;
    public InputPasswordDialog inputPwdDialog;

    /**
     * Created lazily and kept for the life of the process. A listener set by one caller stays in
     * place until another call replaces it.
     */
    public static PasswordErrorUtils getInstance(){
        if (utils==null){
            utils = new PasswordErrorUtils();
        }
        return utils;
    }

    public ClickListener listener;

    /**
     * OK forwards the entered id and password together with the still-open dialog, so the listener
     * decides when to close it. Cancel closes and drops the dialog first, then notifies the
     * listener.
     */
    InputPasswordDialog.InputPasswordClickListener inputPwdClickListener = new InputPasswordDialog.InputPasswordClickListener() {
        @Override
        public void onOkClick(String contactId, String password) {
            if (listener!= null)
                listener.inputPwdClick(inputPwdDialog, contactId, password);
        }

        @Override
        public void onCancelClick() {
            if (inputPwdDialog!=null){
                inputPwdDialog.dismiss();
                inputPwdDialog=null;
            }
            if (listener!= null){
                listener.cancleClick();
            }
        }
    };

    /**
     * Add type 1 shows the reset notice, 2 shows the invalid-share notice, and any other value
     * shows the password prompt. A null contact only calls T.showShort with password_error and
     * leaves the stored listener and context unchanged.
     */
    public void showPasswordError(final Context context, final Contact contact, ClickListener listener){
        if (contact == null) {
            T.showShort(context, R.string.password_error);
        } else {
            this.listener = listener;
            this.context = context;
            if (contact.getAddType() == 1) {
                showResetDialog();
            } else if (contact.getAddType() == 2) {
                showUnUseDialog(context);
            } else {
                showInputPassword(context, contact);

            }
        }
    }

    /**
     * Types 1 and 2 behave as in the listener variant, but any other type gets T.showShort instead
     * of a prompt. A listener kept from an earlier call still receives the knowClick callbacks.
     */
    public void showPasswordError(final Context context, final Contact contact){
        this.context = context;
        if (contact == null) {
            T.showShort(context, R.string.password_error);
        } else {
            if (contact.getAddType() == 1) {
                showResetDialog();
            } else if (contact.getAddType() == 2) {
                showUnUseDialog(context);
            } else {
                T.showShort(context, R.string.password_error);
            }
        }
    }

    public void setClickListener(ClickListener listener){
        this.listener =listener;
    }

    /**
     * Builds its text from the stored context, so showPasswordError must run first to set it.
     * Returns early while a reset dialog is already showing.
     */
    public void showResetDialog(){
        if (resetDialog!=null) {
            if (resetDialog.isShowing()){
                return;
            }
        }
        resetDialog = new ConfirmDialog(context);
        resetDialog.setTitle(context.getResources().getString(R.string.insufficient_permissions)+
                "!\n"+context.getResources().getString(R.string.master_reset_device));
        resetDialog.setGravity(Gravity.CENTER);
        resetDialog.setTxButton(context.getResources().getString(R.string.i_get_it));
        resetDialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (resetDialog!=null) {
                    resetDialog.dismiss();
                }
                if (listener!= null){
                    listener.knowClick();
                }
            }
        });
        resetDialog.show();

    }

    public boolean isShowResetDialog(){
        if(resetDialog!=null&&resetDialog.isShowing()){
            return  true;
        }
        return false;
    }


    /**
     * Ignores the call while a prompt is showing. The prompt carries the contact id so that
     * onOkClick can pass it back to the listener.
     */
    public void showInputPassword(Context context, Contact contact) {

        if (inputPwdDialog!=null) {
            if (inputPwdDialog.isShowing()){
                return;
            }
        }
        this.context = context;
        inputPwdDialog = new InputPasswordDialog(context);
        inputPwdDialog.setInputPasswordClickListener(inputPwdClickListener);
        inputPwdDialog.setContactId(contact.contactId);
        inputPwdDialog.show();
    }

    /**
     * Unlike the reset notice, this uses the context passed in and does nothing when it is null.
     */
    public void showUnUseDialog(Context context){
        if (context==null) {
            return;
        }
        if (unUseDialog!=null) {
            if (unUseDialog.isShowing()){
                return;
            }
        }
        unUseDialog = new ConfirmDialog(context);
        unUseDialog.setTitle(context.getResources().getString(R.string.share_device_invalid));
        unUseDialog.setGravity(Gravity.CENTER);
        unUseDialog.setTxButton(context.getResources().getString(R.string.i_get_it));
       unUseDialog.setOnComfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (unUseDialog!=null) {
                    unUseDialog.dismiss();
                }
               if (listener!= null){
                   listener.knowClick();
               }
            }
        });
        unUseDialog.show();
    }

    /**
     * cancleClick fires after the prompt is cancelled, inputPwdClick with the entered password,
     * and knowClick after either notice's confirm button.
     */
    public interface ClickListener{
        public void cancleClick();
        public void inputPwdClick(InputPasswordDialog dialog, String contactId, String password);
        public void knowClick();
    }


    /**
     * Only dismisses dialogs that are showing and keeps the references. Each show method builds a
     * fresh dialog on its next call, since it only returns early while its dialog is showing.
     */
    public void dismissAllDialog(){
        if (resetDialog!=null&&resetDialog.isShowing()){
            resetDialog.dismiss();
        }
        if (unUseDialog!=null&&unUseDialog.isShowing()){
            unUseDialog.dismiss();
        }
        if (inputPwdDialog!=null&&inputPwdDialog.isShowing()){
            inputPwdDialog.dismiss();
        }
    }
}
