/*
 * Shows a scrollable list of country calling codes in a dialog and hands the current choice to the
 * adapter so the adapter can mark it. Item clicks go straight from the adapter to the listener
 * given in setOnItemClickListener.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.landalia.adapter.CountryCodeAdapter;
import com.landalia.entity.CountryCode;
import com.landalia.global.CountryCodeList;
import com.landalia.utils.Utils;
import com.liveeye.R;

public class CountryCodeDialog extends Dialog {

    private Context context;
    private RecyclerView recyclerView;
    CountryCodeAdapter adapter;
    CountryCodeAdapter.onItemClickListener listener;
    CountryCode.CountryCodeBean select;

    public CountryCodeDialog(Context context, CountryCode.CountryCodeBean select) {
        super(context, R.style.CustomnewInputDialog);
        this.context = context;
        this.listener = listener;
        this.select = select;
        // init inflates the layout and creates the adapter, so setOnItemClickListener works only
        // after this constructor has run.
        init();
    }

    public CountryCodeDialog(Context context, int themeResId) {
        super(context, themeResId);

    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_country_code, null);
        setContentView(view);
        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new CountryCodeAdapter(context, select);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // With more than 8 supported entries, the window gets a fixed width and a height of 404dp,
        // so the list scrolls inside the dialog instead of growing with it.
        if (CountryCodeList.getInstance().getSupportPhoneRegisterList().size() > 8) {
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = (int) context.getResources().getDimension(R.dimen.big_dialog_width);
            lp.height = Utils.dip2px(context, 404);

            dialogWindow.setAttributes(lp);
        }

    }


    public void setOnItemClickListener(CountryCodeAdapter.onItemClickListener listener) {
        this.listener = listener;
        // The adapter dispatches the clicks; the field only keeps a reference.
        adapter.setOnItemClickListener(listener);
    }
}
