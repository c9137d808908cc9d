/*
 * Shows every country from CountryCodeList and narrows the shown list as the search text changes.
 * search rebuilds the shared shown list that the adapter reads, and a tap on a row broadcasts that
 * country and closes the screen, leaving RetPwdActivity's receiver to pick it up.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.landalia.entity.CountryCode;
import com.landalia.global.CountryCodeList;
import com.liveeye.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The country list, searched by name or dialling code; the chosen country goes out in the
 * com.liveeye.ACTION_COUNTRY_CHOOSE broadcast.
 */
public class SearchListActivity extends BaseActivity {
    /**
     * The rows the adapter binds; search clears and refills it, so a position is valid only until
     * the next search.
     */
    private final List<CountryCode.CountryCodeBean> shown = new ArrayList<>();
    private RecyclerView.Adapter<Holder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<Holder>() {
            @Override
            public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new Holder(LayoutInflater.from(SearchListActivity.this).inflate(R.layout.list_country_code, parent, false));
            }

            @Override
            public void onBindViewHolder(Holder holder, int position) {
                final CountryCode.CountryCodeBean bean = shown.get(position);
                holder.tx_country.setText(bean.getCountryName());
                holder.tx_countrycode.setText("+" + bean.getCountryCode());
                // Set on every bind because holders are reused for other rows; the listener
                // captures this row's bean.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent("com.liveeye.ACTION_COUNTRY_CHOOSE");
                        intent.putExtra("CountryCodeBean", bean);
                        // Sent without a package, so any receiver of this action gets the bean
                        // under "CountryCodeBean".
                        sendBroadcast(intent);
                        finish();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return shown.size();
            }
        };
        list.setAdapter(adapter);
        EditText et_search = (EditText) findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
        // Runs after the adapter exists, since search calls notifyDataSetChanged; the empty key
        // fills the full list because every name contains the empty string.
        search("");
    }

    private void search(String key) {
        shown.clear();
        for (CountryCode.CountryCodeBean bean : CountryCodeList.getInstance().getAll()) {
            // A row matches when its name contains the key, ignoring case, or its code starts with
            // the key minus any "+": "+4" becomes "4" and matches codes 44 and 49, while "ger"
            // matches a name such as Germany.
            if (bean.getCountryName().toLowerCase(Locale.getDefault()).contains(key.toLowerCase(Locale.getDefault()))
                    || bean.getCountryCode().startsWith(key.replace("+", ""))) {
                shown.add(bean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tx_country;
        final TextView tx_countrycode;

        Holder(View view) {
            super(view);
            tx_country = (TextView) view.findViewById(R.id.tx_country);
            tx_countrycode = (TextView) view.findViewById(R.id.tx_countrycode);
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 124;
    }
}
