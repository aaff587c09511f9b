package com.jalrevo.moerfinance.framework.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.view.Window;

/**
 * Dialog without the platform title and frame; subclasses set their own content.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        init();
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    /**
     * @param cancelable whether back and outside touches close the dialog
     */
    public BaseDialog(Context context, boolean cancelable) {
        super(context);
        init();
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Background of the dialog window.
     */
    public void setBackgroundResource(int resId) {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(resId);
        }
    }

}
