/*
 * Shows a fixed list of mail providers as icons, optionally followed by one text row for any other
 * mailbox, and hands each tap to an onItemClickListener. The arrays emails, smtp and drawbleId are
 * read at the same position, so one index describes one provider. getItemCount adds the extra row
 * only when isSupportManual is true. That row sits at position emails.length, shows tx_other_email
 * instead of an icon and calls onOtherEmailClick. A listener must be set before any row is tapped,
 * because the click handler calls it directly.
 */
package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.liveeye.R;

public class ChooseEmailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These entries line up with smtp and drawbleId and must keep the same order and count, or a
     * tap sends one provider's suffix with another's server; each suffix keeps its leading @.
     */
    String[] emails = {"@qq.com", "@yahoo.com", "@gmail.com", "@hotmail.com", "@163.com", "@sina.com"};
    /**
     * Each entry is passed on as one string; the third holds several comma-separated hosts.
     */
    String[] smtp = {"smtp.qq.com", "smtp.mail.yahoo.com", "173.194.193.108,173.194.67.108,smtp.gmail.com", "smtp.live.com", "smtp.163.com", "smtp.sina.com.cn"};
    int[] drawbleId = {R.drawable.icon_qq_email, R.drawable.icon_yahoo_email, R.drawable.icon_gmail_email, R.drawable.icon_hotmail_email,
            R.drawable.icon_163_email, R.drawable.icon_sina_email
    };

    private Context context;
    public onItemClickListener listener;
    boolean isSupportManual;

    public ChooseEmailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_choose_email, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // With six providers, positions 0 to 5 are icons, and position 6 exists only when
        // isSupportManual adds it.
        if (position == emails.length) {
            //其他邮箱
            holder.iv_email.setVisibility(View.GONE);
            holder.tx_other_email.setVisibility(View.VISIBLE);
        } else {
            holder.tx_other_email.setVisibility(View.GONE);
            holder.iv_email.setImageResource(drawbleId[position]);
            holder.iv_email.setVisibility(View.VISIBLE);
        }
        // The handler is set again on every bind, so it always uses the position of the current
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == emails.length) {
                    listener.onOtherEmailClick();
                } else {
                    listener.onChooseEmailClick(emails[position], smtp[position]);
                }
            }
        });

    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView iv_email;
        private TextView tx_other_email;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_email = (ImageView) itemView.findViewById(R.id.iv_email);
            tx_other_email = (TextView) itemView.findViewById(R.id.tx_other_email);

        }
    }

    public void setonItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        //是否支持其他邮箱的手动设置
        return isSupportManual ? emails.length + 1 : emails.length;
    }

    /**
     * Read by getItemCount; nothing is notified here, so set it before the list is shown.
     */
    public void setisSupportManual(boolean isSupportManual) {
        this.isSupportManual = isSupportManual;
    }

    /**
     * onChooseEmailClick gets the provider suffix, with its @, and the matching smtp string.
     */
    public interface onItemClickListener {
        void onChooseEmailClick(String email, String smtp);

        void onOtherEmailClick();
    }

}
