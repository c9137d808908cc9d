/*
 * Builds a drop-up selector: a root button at the bottom and, stacked above it, one TextView per
 * item with thin dividers between them, all hidden until the root is tapped. setData rebuilds
 * every child from a list of SelectItem and highlights the item whose name matches the current
 * value. Tapping an item collapses the stack, copies its name onto the root button and reports the
 * item to the listener, with whether it equals the previous pick. onMeasure reserves height for
 * the root and every item even when collapsed, and onLayout places children bottom-up in reverse
 * child order. The state field, 0 collapsed and 1 expanded, gates the click handlers.
 */
package com.raltara.view.gwellviewlibrary;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class BoundSelectView<T extends SelectItem> extends ViewGroup {
    /**
     * Read from the subCount attribute with a default of 1, then replaced by the list size in
     * setData.
     */
    public int subCount = 3;  // 子元素个数
    private int state = 0; // menuview 目前是收取还是展开
    private View currentChild;
    /**
     * Items and dividers in child order, shown and hidden together; itemViews holds only the item
     * TextViews.
     */
    private ArrayList views = new ArrayList();
    private ArrayList<TextView> itemViews = new ArrayList<>();
    private ArrayList<T> items = new ArrayList<>();
    private TextView itemView;
    private TextView rootButton;
    private String currentText = "root";
    private Context context;
    private T selectedItem;
    private ItemClickListener listener;

    /**
     * Height from the last onMeasure; onLayout treats it as the bottom edge.
     */
    private int measuredHeight = 0;
    /**
     * Given in dp here and turned into pixels by the two-argument constructor.
     */
    private int bottomMargin = 5;
    private int itemHeight = 46;
    private int itemWidth = 0;
    private int rootHeight = 19;
    private int dividerHeight = 0;

    public BoundSelectView(Context context) {
        this(context, null);
    }

    public BoundSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BoundUpView);
        subCount = typedArray.getInteger(R.styleable.BoundUpView_subCount, 1);
        typedArray.recycle();
        bottomMargin = dpToPx(bottomMargin);
        itemHeight = dpToPx(itemHeight);
        itemWidth = dpToPx(37.5f);
        rootHeight = dpToPx(rootHeight);
        // dpToPx rounds, so at density 3 the 0.5 dp divider becomes 0.5 + 1.5 = 2 px.
        dividerHeight = dpToPx(0.5f);
    }

    /**
     * This constructor skips the attribute read and the dp conversion, and leaves context unset.
     */
    public BoundSelectView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
    }

    /**
     * Adds subCount item TextViews with a divider between each pair, then the root button, so the
     * child order is item, divider, ..., item, root; onLayout depends on items at even indices,
     * dividers at odd ones and the root last.
     */
    private void buildViews() {
        views.clear();
        int i = 0; // the index of itemView;
        for (i = 0; i < subCount; i++) {
            final int index = i;
            // 添加子view
            itemView = new TextView(context);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                itemView.setBackground(getResources().getDrawable(R.drawable.lib_textbg)); // 设置TextView的背景
            } else {
                itemView.setBackgroundDrawable(getResources().getDrawable(R.drawable.lib_textbg));
            }

            itemView.setTextSize(10);
            itemView.setWidth(dpToPx(37.5f));
            itemView.setHeight(dpToPx(46f));
            itemView.setVisibility(View.GONE);
            itemView.setTextSize(12);
            itemView.setTextColor(Color.WHITE);
            // When called from setData, this.items is still empty here, so setData fills in the
            // names afterwards.
            if (items != null && items.size() != 0) {
                // The catch covers an items list shorter than subCount or an item with a null
                // name.
                try {
                    itemView.setText(items.get(i).getName());
                    if (items.get(i).getName().equals(currentText)) {
                        itemView.setTextColor(getResources().getColor(R.color.libTextBlue));
                    } else {
                        itemView.setTextColor(Color.WHITE);
                    }
                } catch (Exception e) {
                    Log.d("selectview", "onClick: Exception");
                }

            }
            itemView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            views.add(itemView);
            itemViews.add(itemView);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Items respond only while expanded.
                    if (state == 1) {
                        collapse();
                        if (items != null && items.size() > 0) {
                            T item = items.get(index);
                            if (v instanceof TextView) {
                                currentText = ((TextView) v).getText().toString();
                                rootButton.setText(currentText);
                            }
                            if (listener != null) {
                                // sameAsLast uses SelectItem.equals, so it is false for the first
                                // pick, when selectedItem is still null.
                                listener.onItemClick(item, v, item.equals(selectedItem));
                            }
                            selectedItem = item;
                        }
                    }
                }
            });

            addView(itemView);

            // No divider follows the last item, so there are subCount - 1 dividers.
            if (i != subCount - 1) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.WHITE);
                divider.setVisibility(View.GONE);
                views.add(divider);
                addView(divider);
            }
        }
        rootButton = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(37.5f), dpToPx(19));
        rootButton.setLayoutParams(params);
        rootButton.setText(currentText);
        rootButton.setTextSize(11);
        rootButton.setTextColor(Color.WHITE);
        rootButton.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rootButton.setBackground(getResources().getDrawable(R.drawable.lib_rootbtn));
        } else {
            rootButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.lib_rootbtn));
        }
        rootButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // expand leaves state to the caller, while collapse resets it itself.
                if (state == 0) {
                    expand(v); // 扩展
                    state = 1;
                } else {
                    collapse(); // 收起
                }
            }
        });

        addView(rootButton);
    }

    public void collapse() {
        // Does nothing unless expanded; hides every item and divider, leaving only the root
        // visible.
        if (state == 1) {
            for (int i = 0; i < views.size(); i++) {
                View view = (View) views.get(i);
                view.setVisibility(View.GONE);
                state = 0;
            }
        }
    }

    /**
     * Also re-colours each item against the root's current text, so the highlight follows the
     * latest pick.
     */
    private void expand(View v) {
        for (int i = 0; i < views.size(); i++) {
            View view = (View) views.get(i);
            view.setVisibility(View.VISIBLE);
            if (view instanceof TextView) {
                updateItemColor(((TextView) view));
            }
        }
        bringToFront(); // 保证pull-bound-view显示在其他view上面
    }

    private void updateItemColor(TextView item) {
        if (item.getText().equals(rootButton.getText())) {
            item.setTextColor(getResources().getColor(R.color.libTextBlue));
        } else {
            item.setTextColor(Color.WHITE);
        }
    }

    public void getCurrentItem(){

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(widthMeasureSpec, heightMeasureSpec);// 调用子元素的measure方法

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = 0;
        int height = 0;
        if (widthMode == MeasureSpec.EXACTLY) { // 如果父容器的模式是精确的,就使用父容器的尺寸
            width = widthSize;
        } else {
            width = dpToPx(37.5f);
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // E.g. density 2 and three items: 38 + 3 * 93 + 10 = 327 px, where 46.5 dp covers one
            // item plus one divider.
            height = dpToPx(19f); // 设置默认的高度
            // All terms are already in pixels.
            height = height + subCount * dpToPx(46.5f) + bottomMargin;
        }
        measuredHeight = height;
        setMeasuredDimension(width, height); // 对高和宽进行设置
    }

    @Override
    protected void onLayout(boolean b, int i, int i1, int i2, int i3) {
        // 摆放子元素
        int childCount = getChildCount();
        int y = measuredHeight;

        // Walks children from last to first so the root lands at the bottom and items stack upward
        // from it.
        for (int index = childCount - 1; index >= 0; index--) { // 将所有子view竖直方向排列
            currentChild = getChildAt(index);

            if ((index == getChildCount() - 1)) { // 最底部的按钮(可见部分)
                // With measuredHeight 327 at density 2, the root spans 289 to 327 and y drops to
                // 327 - 38 - 10 = 279, leaving the bottom margin as a gap above the root.
                currentChild.layout(0, measuredHeight - rootHeight, itemWidth, measuredHeight);
                y = y - rootHeight - bottomMargin;
            } else if (index % 2 == 0) { // item
                // The next item then spans 187 to 279 (92 px), and a 1 px divider sits at 186 to
                // 187.
                currentChild.layout(0, y - itemHeight, itemWidth, y);
                y -= itemHeight;
            } else { // divider
                currentChild.layout(0, y - dividerHeight, itemWidth, y);
                y -= dividerHeight;
            }

        }

    }

    /**
     * Rebuilds from scratch; only a non-empty list creates children, and this.items ends up
     * holding the same elements as the argument.
     */
    public void setData(ItemClickListener listener, ArrayList<T> items, String currentValue) {
        this.listener = listener;
        clearViews();

        if (items != null && items.size() != 0) {
            subCount = items.size();
            buildViews();
            for (int i = 0; i < subCount; i++) {
                // Names are set here because this.items was empty while buildViews ran.
                itemViews.get(i).setText(items.get(i).getName());
                this.items.add(items.get(i));
            }
        }
        // A null or empty currentValue leaves the current text unchanged.
        if (!TextUtils.isEmpty(currentValue)) {
            currentText = currentValue;
            rootButton.setText(currentValue);

            // Only highlights; items that do not match keep the white set in buildViews.
            for (int i = 0; i < subCount; i++) {
                try {
                    if (items != null && items.size() != 0) {
                        if (items.get(i).getName().equals(currentValue)) {
                            itemViews.get(i).setTextColor(getResources().getColor(R.color.libTextBlue));
                        }
                    }
                } catch (Exception ignored){

                }
            }
        }
    }

    /**
     * Removes every child, the root button included; views itself is cleared in buildViews.
     */
    private void clearViews() {
        if (itemViews != null) {
            itemViews.clear();
        }
        if (items != null) {
            items.clear();
        }

        removeAllViews();

    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 37.5 dp at density 1.5 is 56.25 +
     * 0.5, giving 56.
     */
    private int dpToPx(float dp) {
        return (int) (0.5f + context.getResources().getDisplayMetrics().density * dp);
    }

    public interface ItemClickListener<T extends SelectItem> {
        /**
         * sameAsLast is true when the picked item equals the previous pick by name and mark.
         */
        void onItemClick(T item, View v, boolean sameAsLast);
    }
}
