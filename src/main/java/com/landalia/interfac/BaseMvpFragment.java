/*
 * Base for fragments that inflate their layout and set up in a fixed order, with a presenter that
 * ends in onDestroy. mContext is the host activity, set on each onCreateView.
 */
package com.landalia.interfac;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landalia.widget.NormalDialog;

/**
 * A fragment with a presenter: it inflates getLayoutResId(), then initView and initData; the
 * presenter goes with the fragment.
 */
public abstract class BaseMvpFragment extends Fragment {
    protected Context mContext;
    protected NormalDialog dialog;
    private BasePresenter presenter;

    protected abstract BasePresenter bindPresenter();

    public abstract int getLayoutResId();

    public abstract void initView(View view);

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before anything else, so initView and initData can use it. It stays null until the
        // first onCreateView.
        mContext = getActivity();
        View view = inflater.inflate(getLayoutResId(), container, false);
        presenter = bindPresenter();
        initView(view);
        initData();
        return view;
    }

    /**
     * The presenter ends with the fragment in onDestroy, not with its view in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
