/*
 * Shows a wait dialog, not closed by outside touches, whose percentage text a Handler raises by
 * one every 200 ms from construction. When the count passes 100, about 20 seconds later, it calls
 * the timeout listener if one is set and dismisses itself. Dismissing by any path also removes the
 * pending step, so the count stops.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.widget.TextView;

import com.liveeye.R;

public class IsBindWaitDialog extends Dialog {

	private TextView tx_inquire_device_info,tx_progress;
	private Context context;
	private int progress;
	private Handler handler=new Handler();
	private timeOutListener listener;
	public IsBindWaitDialog(Context context)   
    {   
		 super(context, R.style.dialog);   
		 this.context = context;   		    
		 setContentView(R.layout.dialog_isbind_wait);
		 init();
    }
	
	/**
	 * Skips setContentView and init, so with this constructor no views are bound and no counter
	 * runs.
	 */
	public IsBindWaitDialog(Context context, int theme)   
    {   
		 super(context, theme);   
		 this.context = context; 
    }

	private void init(){
		tx_inquire_device_info = (TextView)findViewById(R.id.tx_inquire_device_info);
		tx_progress = (TextView)findViewById(R.id.tx_progress);
		tx_inquire_device_info.setText(context.getResources().getString(R.string.inquire_device_info)+"...");
		this.setCanceledOnTouchOutside(false);
		// Counting starts at construction, not when the dialog is shown.
		handler.postDelayed(runnable, 200);
	}
	
	// Raises the progress by 1% every 200 ms; after 100% the listener is told of the timeout
	Runnable runnable=new Runnable(){
		public void run(){  			
			progress++;
			// Values 1 to 100 are displayed; the step that reaches 101 ends the count.
			if(progress<=100){
				tx_progress.setText(progress+"%");
				handler.postDelayed(runnable, 200);
			}else{				
				if(listener!=null){
					listener.timeOut();			
				}
				dismiss();
			}
		}
    };  
    
    public void dismiss(){
		super.dismiss();
		if(handler!=null){
			handler.removeCallbacks(runnable);
		}	
	}

    public interface timeOutListener{
    	void timeOut();
    }
    
    public void setTimeOutListener(timeOutListener listener){
    	this.listener = listener;
    }
}
