/*
 * Lists the countries that CountryCodeList allows for phone sign-up, each row showing its dialling
 * code and name. A radio icon marks the row whose country equals the one passed in. Tapping a row
 * passes that row's entry to the listener the caller sets. The marked row is read only from the
 * constructor's argument, so moving the mark needs a new adapter.
 */
package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.entity.CountryCode.CountryCodeBean;
import com.landalia.global.CountryCodeList;
import com.liveeye.R;

import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<CountryCodeBean> list;
    private onItemClickListener listener;
    private CountryCodeBean select;

    /**
     * The select argument must not be null and its getCountry() must not return null, since every
     * bind calls equals on it.
     */
    public CountryCodeAdapter(Context context,CountryCodeBean select) {
        this.context = context;
        list = CountryCodeList.getInstance().getSupportPhoneRegisterList();
        this.select = select;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed, the layout_ attributes on the layout's root are not applied, and
        // RecyclerView gives the row its default layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.list_country_code, null);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        CountryCodeBean countryCode = list.get(position);
        holder.tx_countrycode.setText(countryCode.getCountryCode());
        holder.tx_country.setText(countryCode.getCountryName());
        // The click handler holds the bound entry, not the position, so the listener gets the
        // entry this row was showing when it was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v,countryCode);
                }
            }
        });
        // Both branches set an icon, so a recycled row never keeps the mark from an earlier
        // country. Entries whose getCountry() values are equal are all marked.
        if (select.getCountry().equals(countryCode.getCountry())) {
            holder.iv_radio.setImageResource(R.drawable.icon_select);
        } else {
            holder.iv_radio.setImageResource(R.drawable.icon_unselect);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public interface onItemClickListener {
        void onItemClick(View v, CountryCodeBean countryCode);
    }

    /**
     * Static, so holders keep no reference to the adapter. Its itemView field holds the same view
     * as the base class's itemView.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tx_country;
        private TextView tx_countrycode;
        private ImageView iv_radio;
        private View itemView;

        public ViewHolder(View view) {
            super(view);
            itemView = view;
            iv_radio = (ImageView) view.findViewById(R.id.iv_radio);
            tx_countrycode = (TextView) view.findViewById(R.id.tx_countrycode);
            tx_country = (TextView) view.findViewById(R.id.tx_country);
        }
    }

}
