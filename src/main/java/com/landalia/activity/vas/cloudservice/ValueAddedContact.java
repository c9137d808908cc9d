/*
 * Declares the view the page implements, the presenter that pays an order for it, and a two-way
 * callback for the tip dialog's buttons.
 */
package com.landalia.activity.vas.cloudservice;

import android.app.Activity;

import com.landalia.entity.pay.PayType;
import com.landalia.interfac.BasePresenter;

/**
 * Contract of the value-added services page: its view and presenter.
 */
public class ValueAddedContact {

    public interface IValueAddedView {
        void showMsg(String msg);

        Activity getContext();

        /**
         * Tells the page how the payment ended: "SUCC", "FAIL" or "CANCEL".
         */
        void toPayResultPager(String result);

        /**
         * The listener learns which of the dialog's two buttons was pressed.
         */
        void showTipDialog(String msg, OnClickOkOrCancelBtnListener listener);
    }

    public interface IValueAddedPresenter extends BasePresenter {
        void pay(String signData, PayType type);
    }

    public interface OnClickOkOrCancelBtnListener {
        void onOk();

        void onCancel();
    }
}
