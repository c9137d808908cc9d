/*
 * Base for screens that build their content in a fixed order and own a presenter that ends with
 * the activity. Subclasses supply the layout, the presenter and two set-up steps, and onDestroy
 * ends the presenter.
 */
package com.landalia.interfac;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.landalia.activity.BaseActivity;

/**
 * A screen with a presenter, which takes its own clicks: getLayoutResId() is shown, then initView
 * and initData; the presenter goes with the screen.
 */
public abstract class BaseMvpActivity extends BaseActivity implements View.OnClickListener {
    protected Context mContext;
    private BasePresenter presenter;

    protected abstract BasePresenter bindPresenter();

    public abstract int getLayoutResId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // bindPresenter runs after the layout is set and before initView and initData, so both can
        // rely on the views and on the presenter.
        setContentView(getLayoutResId());
        presenter = bindPresenter();
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // bindPresenter may return null for a screen without a presenter.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
