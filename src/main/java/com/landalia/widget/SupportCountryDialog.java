/*
 * Dialog that lists supported countries in a vertical RecyclerView fed by SupportCountryAdapter
 * and closes when tx_know is tapped. The context-only constructor applies R.style.dialog and
 * builds all content through init.
 */
package com.landalia.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.landalia.adapter.SupportCountryAdapter;
import com.landalia.global.CountryCodeList;
import com.landalia.utils.Utils;
import com.liveeye.R;

public class SupportCountryDialog extends BaseDialog{
    private TextView tx_know;
    private Context context;
    private RecyclerView recyclerView;
    private SupportCountryAdapter adapter;
    public SupportCountryDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        init();
    }

    public SupportCountryDialog(Context context,int themeResId) {
        super(context,themeResId);
    }

    private void init(){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_support_country,null);
        setContentView(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new SupportCountryAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // With six or fewer entries the layout's own height is kept; at seven or more the list is
        // fixed at 240dp, so the extra rows scroll inside that box.
        if (CountryCodeList.getInstance().getSupportPhoneRegisterList().size() > 6){
           recyclerView.getLayoutParams().height = Utils.dip2px(context, 240);
        }
        tx_know = (TextView) view.findViewById(R.id.tx_know);
        tx_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
