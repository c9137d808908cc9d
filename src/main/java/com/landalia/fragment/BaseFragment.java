/*
 * Gives fragments one loading dialog held in a field. Both show methods build a new NormalDialog,
 * set its listeners, mark and optional timeout, and then show it.
 */
package com.landalia.fragment;

import android.support.v4.app.Fragment;

import com.landalia.widget.NormalDialog;

/**
 * The fragments' common base: one shared loading dialog, as BaseActivity keeps for activities.
 */
public class BaseFragment extends Fragment {
    public NormalDialog dialog;

    public void showLoadingDialog(NormalDialog.OnCustomCancelListner onCustomCancelListner, int loadingMark) {
        // Each call replaces the field, so hindLoadingDialog only reaches the latest dialog. The
        // dialog is built on getActivity(), so call this while the fragment is attached.
        dialog = new NormalDialog(getActivity());
        dialog.setOnCustomCancelListner(onCustomCancelListner);
        dialog.setLoadingMark(loadingMark);
        dialog.showLoadingDialog();
    }

    public void showLoadingDialog(int loadingMark, NormalDialog.OnNormalDialogTimeOutListner onTimeOutListner,
                                  NormalDialog.OnCustomCancelListner onCustomCancelListner, long timeOut) {
        dialog = new NormalDialog(getActivity());
        dialog.setOnCustomCancelListner(onCustomCancelListner);
        dialog.setOnNormalDialogTimeOutListner(onTimeOutListner);
        dialog.setLoadingMark(loadingMark);
        dialog.setTimeOut(timeOut);
        dialog.showLoadingDialog();
    }

    public void hindLoadingDialog() {
        // Does nothing before the first show, or once the dialog is no longer showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
