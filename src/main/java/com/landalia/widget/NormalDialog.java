/*
 * Holds texts set through the constructor or the setters and lays them into one shared layout when
 * a show method is called, switching the spinner, title, content and three buttons on or off for
 * each form. Every show path ends in showWithTimer, which shows the dialog and arms an optional
 * time-out on the main thread. Any dismissal clears that time-out through the single dismiss
 * listener installed in init. Cancels, whether from the second button or from the system, report
 * the loading mark to the custom cancel listener, while the alarm form leaves closing to its
 * listener.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liveeye.R;

/**
 * The app's general dialog: a loading spinner (with an optional time-out), a two-button
 * question, a network notice, an alarm with up to three buttons, and the cloud playback
 * explanation.
 */
public class NormalDialog extends Dialog {
    /**
     * Kept to resolve string resources for the loading text, the button texts and the explanation
     * texts.
     */
    private Context context;
    private CharSequence title = "";
    private String content = "";
    private String btnStr1 = "";
    private String btnStr2 = "";
    private String btnStr3 = "";
    private int style;
    /**
     * Handed unchanged to the custom cancel listener on every cancel.
     */
    private int loadingMark;
    /**
     * In milliseconds; 0 or less means no time-out.
     */
    private long timeOut;
    /**
     * Bound to the main looper, so the time-out task runs on the UI thread whatever thread set the
     * timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOutTask = new Runnable() {
        @Override
        public void run() {
            // A task that fires after the dialog was closed does nothing. The dismiss below also
            // runs the dismiss listener, which removes this task again.
            if (isShowing()) {
                dismiss();
                if (onNormalDialogTimeOutListner != null) {
                    onNormalDialogTimeOutListner.onTimeOut();
                }
            }
        }
    };

    private TextView tv_title, tv_content;
    private Button btn1, btn2, btn3;
    private ProgressBar progress;

    private OnNormalDialogTimeOutListner onNormalDialogTimeOutListner;
    private OnButtonOkListener onButtonOkListener;
    private OnCustomCancelListner onCustomCancelListner;
    private OnAlarmClickListner onAlarmClickListner;

    public NormalDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        init();
    }

    public NormalDialog(Context context, String title, String content, String okText, String cancelText) {
        this(context);
        this.title = title;
        this.content = content;
        this.btnStr1 = okText;
        this.btnStr2 = cancelText;
    }

    private void init() {
        setContentView(R.layout.dialog_normal);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        btn3 = (Button) findViewById(R.id.btn3);
        progress = (ProgressBar) findViewById(R.id.progress);
        // Goes through the override below, so even with no caller listener any cancel still
        // reports loadingMark. This covers the back key and the second button.
        setOnCancelListener(null);
        // Set on super, this is the dialog's only dismiss listener, so every way of closing clears
        // a pending time-out. A caller that sets its own dismiss listener replaces it.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancelTimer();
            }
        });
    }

    @Override
    public void setOnCancelListener(final OnCancelListener listener) {
        // Wraps the caller's listener: the custom cancel listener runs first with the current
        // loadingMark, then the given one. Null is allowed.
        super.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onCustomCancelListner != null) {
                    onCustomCancelListner.onCancle(loadingMark);
                }
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            }
        });
    }

    private void showText(TextView view, CharSequence text) {
        view.setText(text);
        // TextUtils.isEmpty also treats null as empty, so a null text hides the view.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private void showButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // A hidden button keeps its listener but cannot be tapped.
        button.setOnClickListener(listener);
    }

    private void showLoading(CharSequence text) {
        progress.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.GONE);
        // Empty text hides the content line, leaving only the spinner.
        showText(tv_content, text);
        btn1.setVisibility(View.GONE);
        btn2.setVisibility(View.GONE);
        btn3.setVisibility(View.GONE);
        showWithTimer();
    }

    /**
     * Every show path ends here. The old timer is removed before a new one is posted, so at most
     * one time-out is pending and showing again restarts the count. For example, with timeOut
     * 10000, a second call made 4 s after the first closes the dialog 10 s after that second call,
     * not 6 s.
     */
    private void showWithTimer() {
        show();
        cancelTimer();
        if (timeOut > 0) {
            handler.postDelayed(timeOutTask, timeOut);
        }
    }

    public void showLoadingDialog() {
        // With style 2 the title becomes the line under the spinner; otherwise the spinner shows
        // alone.
        showLoading(style == 2 ? title : "");
    }

    public void showLoadingDialog2() {
        showLoading(context.getString(R.string.loading));
    }

    /**
     * The two-button question built from the constructor's texts; with style 2 a titled loading
     * box.
     */
    public void showDialog() {
        if (style == 2) {
            showLoadingDialog();
            return;
        }
        showNormalDialog();
    }

    public void showNormalDialog() {
        progress.setVisibility(View.GONE);
        showText(tv_title, title);
        showText(tv_content, content);
        showButton(btn1, btnStr1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the time-out is cleared before the callback
                // runs.
                dismiss();
                if (onButtonOkListener != null) {
                    onButtonOkListener.onClick();
                }
            }
        });
        showButton(btn2, btnStr2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() runs the cancel listeners and then dismisses, so the second button
                // reports the same way a back press does.
                cancel();
            }
        });
        // The third button is used only by the alarm form.
        btn3.setVisibility(View.GONE);
        showWithTimer();
    }

    public void showNetTipDialog() {
        showNormalDialog();
    }

    public void showCloudPlaybackExplain() {
        // Overwrites the stored texts, so any later showNormalDialog on this instance shows the
        // explanation again.
        title = context.getString(R.string.cloud_playback_explain_title);
        content = context.getString(R.string.cloud_playback_explain);
        btnStr1 = context.getString(R.string.feedback);
        btnStr2 = context.getString(R.string.i_get_it);
        showNormalDialog();
    }

    /**
     * The alarm dialog with the camera's mute banner in it; tapping the banner asks to mute.
     */
    public void showAlarmDialog(boolean isSupportDelete, final String contactId, final AlarmCloseVoice view) {
        ViewGroup content = (ViewGroup) findViewById(R.id.ll_extra);
        // Removes the banner of an earlier call, so showing again still holds only one banner.
        content.removeAllViews();
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setcloseClickListener(new AlarmCloseVoice.closeClickListener() {
            @Override
            public void onclose(String id, int state) {
                if (onAlarmClickListner != null) {
                    onAlarmClickListner.onCloceVoice(contactId, view);
                }
            }
        });
        showAlarmDialog(isSupportDelete, contactId);
    }

    public void showAlarmDialog(final boolean isSupportDelete, final String contactId) {
        progress.setVisibility(View.GONE);
        showText(tv_title, title);
        showText(tv_content, content);
        // None of the alarm buttons closes the dialog; each listener is given the dialog so it can
        // close it.
        showButton(btn1, btnStr1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAlarmClickListner != null) {
                    onAlarmClickListner.onOkClick(contactId, isSupportDelete, NormalDialog.this);
                }
            }
        });
        showButton(btn2, btnStr2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAlarmClickListner != null) {
                    onAlarmClickListner.onCancelClick(contactId, isSupportDelete, NormalDialog.this);
                }
            }
        });
        // The third button shows only when deletion is supported and a third text was set;
        // otherwise it is hidden.
        showButton(btn3, isSupportDelete ? btnStr3 : "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAlarmClickListner != null) {
                    onAlarmClickListner.onDeleteClick(contactId, isSupportDelete, NormalDialog.this);
                }
            }
        });
        showWithTimer();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Only stores the text. It reaches the view on the next show call, not at once.
        this.title = title;
    }

    public void setContentStr(String content) {
        this.content = content;
    }

    public void setbtnStr1(int resId) {
        btnStr1 = context.getString(resId);
    }

    public void setbtnStr1(String text) {
        btnStr1 = text;
    }

    public void setbtnStr2(int resId) {
        btnStr2 = context.getString(resId);
    }

    public void setbtnStr2(String text) {
        btnStr2 = text;
    }

    public void setbtnStr3(int resId) {
        btnStr3 = context.getString(resId);
    }

    /**
     * Only the value 2 changes behaviour, in showDialog and showLoadingDialog.
     */
    public void setStyle(int style) {
        this.style = style;
    }

    /**
     * After this many milliseconds a showing dialog closes itself and reports the time-out; a
     * dialog already showing counts from now.
     */
    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
        if (isShowing()) {
            // A zero or negative time-out here just removes the pending one, since the new post is
            // skipped.
            showWithTimer();
        }
    }

    public void cancelTimer() {
        handler.removeCallbacks(timeOutTask);
    }

    public void setLoadingMark(int loadingMark) {
        this.loadingMark = loadingMark;
    }

    public void setOnNormalDialogTimeOutListner(OnNormalDialogTimeOutListner listener) {
        this.onNormalDialogTimeOutListner = listener;
    }

    public void setOnButtonOkListener(OnButtonOkListener listener) {
        this.onButtonOkListener = listener;
    }

    public void setOnCustomCancelListner(OnCustomCancelListner listener) {
        this.onCustomCancelListner = listener;
    }

    public void setOnAlarmClickListner(OnAlarmClickListner listener) {
        this.onAlarmClickListner = listener;
    }

    public interface OnNormalDialogTimeOutListner {
        void onTimeOut();
    }

    public interface OnButtonOkListener {
        void onClick();
    }

    public interface OnCustomCancelListner {
        void onCancle(int loadingMark);
    }

    public interface OnAlarmClickListner {
        void onOkClick(String contactId, boolean isSupportDelete, Dialog dialog);

        void onDeleteClick(String contactId, boolean isSupportDelete, Dialog dialog);

        void onCancelClick(String contactId, boolean isSupportDelete, Dialog dialog);

        void onCloceVoice(String contactId, AlarmCloseVoice view);
    }
}
