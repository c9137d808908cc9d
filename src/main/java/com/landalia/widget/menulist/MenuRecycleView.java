/*
 * Shows a sorted list of MenuItemView objects in a vertical RecyclerView, binding each one into a
 * plain LinearLayout holder. setDatas replaces the list and addItem extends it; both re-sort it
 * with Collections.sort before notifying MyAdapter. addItem also skips any item whose getFunType
 * matches one already held, and it resets bottom margins. Binding moves the stored view into the
 * holder after detaching it from any previous parent.
 */
package com.landalia.widget.menulist;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 抽屉菜单view，用于存放侧滑菜单项
 */
public class MenuRecycleView<T> extends RecyclerView {

    private Context context;
    /**
     * Holds the item views themselves, not data; the adapter moves these same instances between
     * holders.
     */
    private List<MenuItemView> datas = new ArrayList<>();
    private MyAdapter myAdapter;
    /**
     * Static, so one value is shared by every instance; it only carries the position being bound.
     */
    private static int index = 0;

    public MenuRecycleView(Context context) {
        this(context, null);
    }

    public MenuRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        //设置布局管理器
        this.setLayoutManager(new LinearLayoutManager(context));
        this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        myAdapter = new MyAdapter();
        this.setAdapter(myAdapter);
    }

    public void setDatas(List<MenuItemView> datas) {
        // Clears and then copies, so the caller's list object is not kept; a null argument makes
        // addAll throw NullPointerException. Unlike addItem, this leaves the bottom margins
        // unchanged.
        if (this.datas != null && this.datas.size() > 0) this.datas.clear();
        this.datas.addAll(datas);

        // Sorting requires MenuItemView to be Comparable, and its ordering decides the menu order.
        Collections.sort(this.datas); //重新排序
        myAdapter.notifyDataSetChanged();
    }

    public boolean isEmpty(){
        return !(datas.size() > 0);
    }

    public void addItem(MenuItemView item) {
        // Items are treated as duplicates by function type, so adding the same funType twice
        // leaves the list and the adapter untouched.
        for (MenuItemView menuItemView : datas) {
            if (item.getFunType() == menuItemView.getFunType()) {
                return;
            }
        }
        datas.add(item);

        Collections.sort(datas); //重新排序
        // After sorting, every item but the last gets a bottom margin of 15; with three items, the
        // first two get 15 and the third gets 0.
        for (int i = 0; i < datas.size() - 1; i++)
            datas.get(i).setMarginBottom(15); //设置item间距
        //最后的不设置间距
        datas.get(datas.size() - 1).setMarginBottom(0);
        myAdapter.notifyDataSetChanged();
    }

    public void clearDatas() {
        datas.clear();
        myAdapter.notifyDataSetChanged();
    }

    public void notifyDataChange () {
        myAdapter.notifyDataSetChanged();
    }

    class MyAdapter extends Adapter<MyAdapter.MViewHolder> {
        @Override
        public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MViewHolder(new LinearLayout(context));
        }

        @Override
        public void onBindViewHolder(MViewHolder holder, int position) {
            MenuItemView itemView;
            index = position;
            itemView = datas.get(index);
            // A recycled holder may still contain an earlier item's view, so it is cleared first.
            if (holder.menuItemView.getChildCount() > 0) {
                holder.menuItemView.removeAllViews();
            }
            // The item view may still sit in another holder; a view that has a parent cannot be
            // added again, so it is detached first.
            if (itemView.getParent() != null) {
                ((ViewGroup) itemView.getParent()).removeView(itemView);
            }
            holder.menuItemView.addView(itemView);

        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MViewHolder extends ViewHolder {
            private LinearLayout menuItemView;

            public MViewHolder(View itemView) {
                super(itemView);
                menuItemView = (LinearLayout) itemView;
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returns false without calling super, so key events are not passed to the list or its
        // items.
        return false;
    }

}
