/*
 * Sends a group invitation for the users currently selected in InviteManager. On a good reply it
 * shows a one-line confirmation dialog that closes the calling activity. The selection is read
 * once as a single text value; an empty selection stops with a toast and sends no request. The
 * reply is checked by InviteManager, and a MoerException from that check goes to ExceptionHandler
 * instead of the dialog. A network failure is only logged.
 */
package com.jalrevo.moerfinance.group.invite;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.invite.InviteManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.pay.R;

/**
 * 邀请网络请求的协助类
 */

public class InviteHelper {
    private static final String TAG = "InviteNetworkHelper";

    /**
     * 发送邀请
     *
     * @param activity
     */
    public static void sendInvite(Activity activity, final String companyId) {
        // The selected ids come from InviteManager's shared selection, which the list adapters
        // toggle. They are read once here, so later toggles do not change this request.
        final String selectedIdsText = InviteManager.getInstance().getSelectedIdsText();
        if (selectedIdsText.isEmpty()) {
            ToastUtils.show("请先勾选用户");
            return;
        }

        InviteManager.getInstance().sendInvitation(companyId, selectedIdsText, "-1", "-1", new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());
                try {
                    // This check can throw MoerException. When it does, the rest of the block is
                    // skipped, including the result code and the dialog.
                    InviteManager.getInstance().isResponseSuccess(response.result.toString());
                    // Result code 700 is set before the finishing check, so it is in place even
                    // when no dialog is shown.
                    activity.setResult(700);
                    if (activity.isFinishing()) {
                        return;
                    }
                    ConfirmDialog dialog = new ConfirmDialog(activity, R.string.common_null, R.string.common_determine, R.string.common_determine);
                    dialog.applyMode(110);
                    dialog.setContentMargin(14);
                    // Every way out of the dialog sets 700 again and finishes the activity: either
                    // button, or a dismiss.
                    dialog.setNegativeListener(new ConfirmDialog.OnConfirmClickListener() {
                        @Override
                        public boolean onClick() {
                            activity.setResult(700);
                            activity.finish();
                            return true;
                        }
                    });

                    dialog.setPositiveListener(new ConfirmDialog.OnConfirmClickListener() {
                        @Override
                        public boolean onClick() {
                            activity.setResult(700);
                            activity.finish();
                            return true;
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            activity.setResult(700);
                            activity.finish();
                        }
                    });
                    // The message is a plain TextView added as the dialog's content. It is padded
                    // 8 dp on three sides and 10 dp at the bottom.
                    TextView title = new TextView(activity);
                    title.setText("已发送邀请，等待对方确定加入");
                    title.setTextSize(16);
                    title.setLineSpacing(0, 1.2f);
                    int padding = DimenUtils.dpToPx(8);
                    title.setPadding(padding, padding, padding, DimenUtils.dpToPx(10));
                    dialog.setButtonTextSize(16);
                    dialog.addContentView(title);
                    dialog.show();
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle((Context) activity, (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                Logger.exception(TAG, "onFailure: " + errorMsg, exception);
            }
        });
    }
}
