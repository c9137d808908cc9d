/*
 * Starts a payment through PayManager and turns its callback into one of three strings passed to
 * the view's toPayResultPager. onDestroy drops the view, so results that arrive later go nowhere.
 */
package com.landalia.activity.vas.cloudservice;

import com.google.gson.Gson;
import com.landalia.entity.pay.PayCallback;
import com.landalia.entity.pay.PayType;
import com.landalia.entity.pay.WXPayOrderInfo;
import com.valtano.pay.PayManager;

/**
 * Pays the page's orders: Alipay takes the signed order as it is, WeChat Pay its JSON fields.
 */
public class ValueAddedPresenterImpl implements ValueAddedContact.IValueAddedPresenter {
    private ValueAddedContact.IValueAddedView view;

    public ValueAddedPresenterImpl(ValueAddedContact.IValueAddedView view) {
        this.view = view;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void pay(String signData, PayType type) {
        PayCallback callback = new PayCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                tell("SUCC");
            }

            @Override
            public void onError(String errorCode, Throwable t) {
                tell("FAIL");
            }

            @Override
            public void onCancle() {
                tell("CANCEL");
            }
        };
        // Only ALIPAY passes signData as a string; every other type parses it with Gson into
        // WXPayOrderInfo, so in that case signData must hold a JSON object.
        if (type == PayType.ALIPAY) {
            new PayManager<String>(view.getContext(), type).pay(signData, callback);
        } else {
            new PayManager<WXPayOrderInfo>(view.getContext(), type).pay(new Gson().fromJson(signData, WXPayOrderInfo.class), callback);
        }
    }

    private void tell(String result) {
        // The payment result can arrive after onDestroy has cleared the view; it is then dropped.
        if (view != null) {
            view.toPayResultPager(result);
        }
    }

    @Override
    public void onDestroy() {
        view = null;
    }
}
