/*
 * Base popup window that spans the full width, animates with the popdown_up style, closes on
 * outside touches and dims its host while open. The context must be an Activity, because its
 * window alpha is cast from it and lowered to 0.4 during construction, not when the popup is
 * shown. The dismiss listener sets the alpha back to 1.
 */
package com.landalia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.liveeye.R;

public class BasePopWindow extends PopupWindow {
	
	private Context context;
	private int height;

	public BasePopWindow(Context context, int height) {
		super(context);
		this.context = context;
		initPop(height);
	}

	public BasePopWindow(Context context, AttributeSet attrs, int height) {
		super(context, attrs);
		this.context = context;
		initPop(height);
	}

	public BasePopWindow(Context context) {
		super(context);
		this.context = context;
		initPop(ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	

	private void initPop(int height){
		setHeight(height);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setAnimationStyle(R.style.popdown_up);
		// A non-null background lets the popup react to outside touches and the back key on older
		// platform versions.
		setBackgroundDrawable(new PaintDrawable(0));
		this.setFocusable(true); 
		this.setOutsideTouchable(true); 
		// INPUT_METHOD_NEEDED keeps the soft keyboard usable over input fields in the popup.
		setInputMethodMode(INPUT_METHOD_NEEDED);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);//防止键盘挤压,又不挡住界面的解决办法
		WindowManager.LayoutParams lp=((Activity)context).getWindow().getAttributes();   
		lp.alpha=0.4f;  
		((Activity)context).getWindow().setAttributes(lp);
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				 WindowManager.LayoutParams lp=((Activity)context).getWindow().getAttributes();   
                 lp.alpha = 1f;  
                 ((Activity)context).getWindow().setAttributes(lp);  
			}
		});
	}

}
