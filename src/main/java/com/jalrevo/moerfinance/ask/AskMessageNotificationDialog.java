/*
 * Shows a dialog from the ask_msg_notification_dialog layout with two actions. Close only
 * dismisses it, while check opens the message-settings route through ARouter and then dismisses.
 * The caller's dismiss listener is registered in the constructor, so it runs after either action.
 */
package com.jalrevo.moerfinance.ask;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.caibuluo.app.R;
import com.jalrevo.moerfinance.framework.view.BaseDialog;

public class AskMessageNotificationDialog extends BaseDialog {

    private Context context;

    public AskMessageNotificationDialog(Context context, DialogInterface.OnDismissListener listener) {
        super(context, com.jalrevo.pay.R.style.emptyDialog);
        // initView inflates with context, so it is stored before initView runs.
        this.context = context;
        setOnDismissListener(listener);
        initView();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.close:
                    dismiss();
                    break;
                case R.id.check:
                    // Navigation is requested before dismissing, so the dismiss listener runs
                    // after the settings screen has been requested.
                    ARouter.getInstance().build("/set/MessageSetting").navigation();
                    dismiss();
                    break;
            }
        }
    };

    private void initView() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.ask_msg_notification_dialog, null);
        contentView.findViewById(R.id.close).setOnClickListener(clickListener);
        contentView.findViewById(R.id.check).setOnClickListener(clickListener);
        setContentView(contentView);
    }
}
