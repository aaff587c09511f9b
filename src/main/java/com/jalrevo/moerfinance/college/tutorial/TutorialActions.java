/*
 * Static helpers used by the tutorial pages. collectComment flips a camp comment's like state on
 * the server and, on success, updates the comment and its row in place. showPurchaseDialog puts up
 * the locked-lesson prompt, and receiveShareCoupon reports a share and shows any coupon returned.
 * requestReward wraps receiveShareCoupon for callers that need a success or cancel outcome. Server
 * answers arrive through HttpCallback, and parse errors go to ExceptionHandler.
 */
package com.jalrevo.moerfinance.college.tutorial;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.tutorial.TutorialArticle;
import com.jalrevo.moerfinance.college.tutorial.introduction.CouponCardDialog;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.couponcard.CouponCard;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.tutorial.parser.TutorialParser;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.interfaces.comment.Comment;

/**
 * Actions shared by the tutorial pages: liking a camp comment, the purchase prompt of a locked
 * lesson, and the coupon a share earns.
 */
public class TutorialActions {

    private static final String TAG = "TutorialActions";

    public interface ActionCallback {
        void onSuccess();

        void onFailure();
    }

    public interface RewardCallback {
        void onSuccess();

        void onCancel();
    }

    /**
     * Likes or unlikes a camp comment and redraws its collect area (icon and count).
     */
    public static void collectComment(final Context context, final Comment comment, final RelativeLayout collectArea) {
        // The request asks for the opposite of the current state: an unliked comment is liked and
        // a liked one is unliked.
        final boolean collect = !comment.isCollected();
        ArticleManager.getInstance().praiseComment(comment.getCommentId(), collect, "2", new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    // verifyResponse can throw MoerException. When it does, nothing below runs and
                    // the comment keeps its old state.
                    ArticleManager.getInstance().verifyResponse(response.body.toString());
                    int count;
                    try {
                        count = Integer.parseInt(comment.getCollectCount());
                    } catch (NumberFormatException e) {
                        // A count that is not a number is treated as 0.
                        count = 0;
                    }
                    // The count never goes below zero: unliking with a count of "0" gives max(0,
                    // -1) = 0, and liking with "12" gives 13.
                    count = Math.max(0, count + (collect ? 1 : -1));
                    comment.setZan(collect);
                    comment.setZanCount(String.valueOf(count));
                    // The views are looked up inside the tapped area and may be absent, hence the
                    // null checks.
                    ImageView icon = (ImageView) collectArea.findViewById(R.id.collect_icon);
                    TextView countView = (TextView) collectArea.findViewById(R.id.collect_count);
                    if (icon != null) {
                        icon.setSelected(collect);
                    }
                    if (countView != null) {
                        // The shown text is read back from the comment after the update, and the
                        // colour follows the new like state.
                        countView.setText(comment.getCollectCount());
                        countView.setTextColor(context.getResources().getColor(collect ? com.jalrevo.lib.R.color.color2 : com.jalrevo.pay.R.color.color18));
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(context, e);
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                // On failure only a log entry is written; the comment and its views stay as they
                // were.
                Logger.exception(TAG, "collectComment onFailure " + error, e);
            }
        });
    }

    /**
     * Tells that a lesson opens only after the camp is bought; the positive button goes on to
     * buying through the listener.
     */
    public static void showPurchaseDialog(Context context, TutorialArticle article, ConfirmDialog.OnConfirmClickListener listener,
                                          int negativeText, int positiveText) {
        // ConfirmDialog needs an Activity, so no prompt is shown from any other context.
        if (!(context instanceof Activity)) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog((Activity) context, com.jalrevo.pay.R.string.tutorial_info_bottom_title_buy_no,
                negativeText, positiveText);
        // Only the positive button gets a listener here; the negative button just shows the given
        // label.
        dialog.setPositiveListener(listener);
        dialog.show();
    }

    /**
     * Reports a share of a camp; a coupon the server grants for it is shown in a dialog.
     */
    public static void receiveShareCoupon(final Context context, String articleId, int shareType, String source, String campId,
                                          final ActionCallback callback) {
        TutorialParser.getInstance().requestShareReward(articleId, shareType, campId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    // A null card shows no dialog, yet callback.onSuccess still runs, so callback
                    // must not be null.
                    showCoupon(context, TutorialParser.getInstance().parseCouponCard(response.body.toString()));
                    callback.onSuccess();
                } catch (MoerException e) {
                    // A parse error is reported through ExceptionHandler and then turned into
                    // onFailure.
                    ExceptionHandler.getInstance().handle(context, e);
                    callback.onFailure();
                }
            }

            @Override
            public void onFailure(HttpException e, String error) {
                Logger.exception(TAG, "receiveShareCoupon onFailure " + error, e);
                // Network failures are logged and also end in onFailure.
                callback.onFailure();
            }
        });
    }

    /**
     * Reports a share of a lesson; the server's reward (a coupon) is shown, then the page reloads.
     */
    public static void requestReward(final Context context, String tutorialId, int shareType, String source, String campId,
                                     final RewardCallback callback) {
        // The lesson id is sent as the article id, and any failure is passed on as onCancel.
        receiveShareCoupon(context, tutorialId, shareType, source, campId, new ActionCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure() {
                callback.onCancel();
            }
        });
    }

    private static void showCoupon(Context context, CouponCard card) {
        if (card != null) {
            CouponCardDialog dialog = new CouponCardDialog(context);
            dialog.setCoupon(card);
            dialog.show();
        }
    }
}
