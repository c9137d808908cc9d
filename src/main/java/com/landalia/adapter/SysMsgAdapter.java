/*
 * Lists the messages held by MessageManager, one row each, showing title, summary, receive time
 * and an unread marker. The constructor takes the list from MessageManager, and onBindViewHolder
 * reads it by position. Each bound row gets click and long-click handlers that pass the row's
 * BaseMessage to the registered onItemClickListener. That listener is read when the click happens,
 * so it may be set before or after rows are bound.
 */
package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.message.BaseMessage;
import com.message.MessageManager;
import com.landalia.utils.DateUtils;
import com.liveeye.R;

import java.util.ArrayList;
import java.util.List;

public class SysMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<BaseMessage> list = new ArrayList<>();
    Context context;
    private onItemClickListener listener;

    public SysMsgAdapter(Context context){
        // This replaces the empty list from the field initializer, so the rows come from
        // MessageManager's list.
        list = MessageManager.getInstance().getMessages();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_sysmsg_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vieholder = (ViewHolder) holder;

        final BaseMessage msg = (BaseMessage) list.get(position);
        vieholder.tx_title.setText(msg.getTitle());

        // A message with a null or empty summary shows its full content in the summary slot
        // instead. For example, a summary of "" with content "Update ready" displays "Update
        // ready".
        if(TextUtils.isEmpty(msg.getSummary())) {
            vieholder.tx_summary.setText(msg.getContent());
        }else{
            vieholder.tx_summary.setText(msg.getSummary());
        }
        // The receive time goes through Long.valueOf to get a numeric value before DateUtils
        // formats it for display.
        vieholder.tx_time.setText(new DateUtils().getTimePoint(Long.valueOf(msg.getRecieveTime())));

        // INVISIBLE hides the unread marker but keeps its space, so read and unread rows line up
        // the same way.
        if(msg.isRead()){
            vieholder.iv_new.setVisibility(View.INVISIBLE);
        }else{
            vieholder.iv_new.setVisibility(View.VISIBLE);
        }

        // msg is final and captured per bind, so each click reports the message at the position
        // this view was last bound to.
        vieholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onItemClick(v,msg);
                }
            }
        });

        vieholder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(listener != null){
                    listener.onItemLongClick(v,msg);
                }
                // Returning true consumes the long press, so the ordinary click handler does not
                // also fire for the same touch.
                return true;
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView iv_type;
        private TextView tx_title;
        private TextView tx_time;
        private ImageView iv_new;
        private TextView tx_summary;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_type = (ImageView) itemView.findViewById(R.id.iv_type);
            tx_title = (TextView) itemView.findViewById(R.id.tx_title);
            tx_time = (TextView) itemView.findViewById(R.id.tx_time);
            iv_new = (ImageView) itemView.findViewById(R.id.iv_new);
            tx_summary = (TextView) itemView.findViewById(R.id.tx_summary);
        }
    }

    /**
     * Callback pair for item taps and long presses; both receive the tapped view and its message.
     */
    public interface onItemClickListener{
        void onItemClick(View v, BaseMessage msg);
        void onItemLongClick(View v,BaseMessage msg);
    }
    public void setOnItemClickListener(onItemClickListener listener){
        this.listener = listener;
    }
}
