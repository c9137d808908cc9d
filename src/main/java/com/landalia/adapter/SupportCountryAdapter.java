/*
 * Shows one row per supported phone-registration country, with its dialing code and name. The
 * constructor fetches the list once from the CountryCodeList singleton, and getItemCount and
 * onBindViewHolder both index into that same list. onCreateViewHolder inflates
 * list_support_country, and ViewHolder looks up its two text views once so binding can reuse them.
 */
package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.entity.CountryCode;
import com.landalia.global.CountryCodeList;
import com.liveeye.R;

import java.util.List;

public class SupportCountryAdapter extends RecyclerView.Adapter<SupportCountryAdapter.ViewHolder> {

    private List<CountryCode.CountryCodeBean> list;
    private Context context;

    public SupportCountryAdapter(Context context) {
        this.context = context;
        // The list is read only here, so the rows shown follow whatever this call returned at
        // construction time.
        list = CountryCodeList.getInstance().getSupportPhoneRegisterList();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_support_country, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position comes from the RecyclerView and stays within 0..list.size()-1 because
        // getItemCount reports that size.
        CountryCode.CountryCodeBean bean = list.get(position);
        holder.tx_countrycode.setText(bean.getCountryCode());
        holder.tx_country.setText(bean.getCountryName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the text views once per inflated row, so each bind only sets text.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tx_countrycode;
        private TextView tx_country;

        public ViewHolder(View itemView) {
            super(itemView);
            tx_countrycode = (TextView) itemView.findViewById(R.id.tx_countrycode);
            tx_country = (TextView) itemView.findViewById(R.id.tx_country);
        }
    }
}
