/*
 * Builds a two-button confirmation dialog from the kh_confirm_dialog layout and routes text and
 * click listeners to its four text views through setters. The views are looked up once in the
 * constructor, so any setter works after construction, before or after show(). Neither button
 * dismisses the dialog on its own, so a listener that should close it must call dismiss() itself.
 */
package cn.com.solrinix.kaihu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.solrinix.sdk.kaihu.R;

/**
 * A title, a message and two buttons (cancel, confirm) of the account-opening module.
 */
public class ConfirmDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final TextView cancelView;
    private final TextView confirmView;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kh_confirm_dialog);
        titleView = (TextView) findViewById(R.id.kh_dialog_title);
        messageView = (TextView) findViewById(R.id.kh_dialog_message);
        cancelView = (TextView) findViewById(R.id.kh_dialog_cancel);
        confirmView = (TextView) findViewById(R.id.kh_dialog_confirm);
    }

    /**
     * Passing false leaves back-key cancelling as it is; only taps outside the window are
     * affected.
     */
    public void setOutsideCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        cancelView.setOnClickListener(listener);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }
}
