/*
 * Requests a free-question card for a limit-free answerer, parses the reply into that answerer,
 * then shows a dialog or toast chosen by the answerer's resulting status. showFreeAskDialog is
 * requestFreeAsk without a request listener. The status is acted on only when parsing succeeds; a
 * parse error goes to the shared exception handler, and a network failure is logged and dismisses
 * the loading indicator.
 */
package com.jalrevo.moerfinance.ask.questionandanswererlist;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ask.LimitFreeAnswerer;
import com.jalrevo.moerfinance.core.ask.manager.AskManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.pay.R;

public class FreeAskHelper {
    public static void showFreeAskDialog(Context context, LimitFreeAnswerer answerer, View.OnClickListener confirmListener, ConfirmDialog.OnConfirmClickListener fullViewConfirmListener, ConfirmDialog.OnConfirmClickListener rushedViewConfirmListener) {
        requestFreeAsk(context, answerer, confirmListener, fullViewConfirmListener, rushedViewConfirmListener, null);
    }

    /**
     * Listeners pass through unchanged: confirmListener and requestListener go to the confirm
     * dialog, and the other two go to the full or rushed dialogs.
     */
    public static void requestFreeAsk(final Context context, final LimitFreeAnswerer answerer, final View.OnClickListener confirmListener, final ConfirmDialog.OnConfirmClickListener fullViewConfirmListener, final ConfirmDialog.OnConfirmClickListener rushedViewConfirmListener, final View.OnClickListener requestListener) {
        AskManager.getInstance().loadFreeCard(answerer.getAnswererId(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info("ContentValues", response.body.toString());
                try {
                    AskManager.getInstance().parseFreeCard(response.body.toString(), answerer);
                    handleFreeCardState(context, answerer, confirmListener, fullViewConfirmListener, rushedViewConfirmListener, requestListener);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(context, (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception("ContentValues", "onFailure: " + msg, error);
                LoadingUtils.dismiss(context);
            }
        });
    }

    /**
     * Status 0 shows the confirm dialog with the answerer's nickname, 3 shows the rushed dialog
     * and 4 shows a toast; 1, 2 and every unlisted value show the full dialog.
     */
    private static void handleFreeCardState(Context context, LimitFreeAnswerer answerer, View.OnClickListener confirmListener, ConfirmDialog.OnConfirmClickListener fullViewConfirmListener, ConfirmDialog.OnConfirmClickListener rushedViewConfirmListener, View.OnClickListener requestListener) {
        FreeCardDialogHelper dialogHelper = new FreeCardDialogHelper();
        switch (answerer.getStatus()) {
            case 0:
                dialogHelper.showFreeCardConfirmDialog(context, answerer.getAnswerer().getNickname(), confirmListener, requestListener);
                break;
            case 1:
                dialogHelper.showLimitFullDialog(context, fullViewConfirmListener, rushedViewConfirmListener);
                // Each full-dialog case puts the answerer back to status 0 once the dialog is
                // shown.
                answerer.setStatus(0);
                break;
            case 2:
                dialogHelper.showLimitFullDialog(context, fullViewConfirmListener, rushedViewConfirmListener);
                answerer.setStatus(0);
                break;
            case 3:
                // The rushed dialog takes the two dialog listeners in the opposite order to the
                // full dialog.
                dialogHelper.showLimitRushedDialog(context, rushedViewConfirmListener, fullViewConfirmListener);
                break;
            case 4:
                ToastUtils.showToast(R.string.can_not_get_your_own_free_card);
                break;
            default:
                dialogHelper.showLimitFullDialog(context, fullViewConfirmListener, rushedViewConfirmListener);
                answerer.setStatus(0);
                break;
        }
    }
}
