/*
 * Builds and shows four dialogs around limited free answers and free question cards. The two
 * ConfirmDialogs are kept in fields, built on the first call for each and shown again on later
 * calls. The two card dialogs are built fresh from layouts on every call. Their buttons pass the
 * click to the caller's listener, if one is given, and then dismiss the dialog. highlightKeyword
 * colors the remaining-count part of the free card message.
 */
package com.jalrevo.moerfinance.ask.questionandanswererlist;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrevo.moerfinance.core.ask.LimitFreeAnswerer;
import com.jalrevo.moerfinance.core.utils.SpanUtil;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.pay.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class FreeCardDialogHelper {
    /**
     * Built on the first showLimitFullDialog call and reused after that, so the listeners and text
     * from that first call stay in place, and listeners passed on later calls are not attached.
     */
    private ConfirmDialog limitFullDialog;
    private ConfirmDialog limitRushedDialog;

    public void showLimitFullDialog(Context context, ConfirmDialog.OnConfirmClickListener listener, ConfirmDialog.OnConfirmClickListener cancelListener) {
        // ConfirmDialog is built from a BaseActivity, so any other context returns without showing
        // anything.
        if (!(context instanceof BaseActivity)) {
            return;
        }
        if (limitFullDialog == null) {
            limitFullDialog = new ConfirmDialog((BaseActivity) context, R.string.common_null, R.string.continue_ask, R.string.studio_roger);
            limitFullDialog.setPositiveListener(listener);
            limitFullDialog.setNegativeListener(cancelListener);
            TextView textView = new TextView(context);
            textView.setText(R.string.limit_free_is_full);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            // The dimension resource is already in pixels, so COMPLEX_UNIT_PX applies it as is,
            // with no second scaling.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_18));
            limitFullDialog.addContentView(textView);
        }

        limitFullDialog.show();
    }


    public void showLimitRushedDialog(Context context, ConfirmDialog.OnConfirmClickListener listener, ConfirmDialog.OnConfirmClickListener cancelListener) {
        if (!(context instanceof BaseActivity)) {
            return;
        }
        // Cached like limitFullDialog and built only once, but with its own message and button
        // strings.
        if (limitRushedDialog == null) {
            limitRushedDialog = new ConfirmDialog((BaseActivity) context, R.string.common_null, R.string.studio_roger, R.string.ask);
            limitRushedDialog.setPositiveListener(listener);

            limitRushedDialog.setNegativeListener(cancelListener);
            TextView textView = new TextView(context);
            textView.setText(R.string.limit_free_is_rushed);
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.text_18));
            limitRushedDialog.addContentView(textView);
        }
        limitRushedDialog.show();
    }

    /**
     * 将文本中所有匹配 key 的部分标为高亮颜色，key 不是合法正则时原样返回
     */
    private SpannableString highlightKeyword(Context context, String text, String key) {
        SpannableString result = new SpannableString(text);
        Pattern pattern;
        try {
            // The key is compiled as a regular expression, so regex characters in the formatted
            // text act as syntax. A key that fails to compile returns the text with no color.
            pattern = Pattern.compile(key);
        } catch (PatternSyntaxException e) {
            return result;
        }
        Matcher m = pattern.matcher(result);

        ForegroundColorSpan span = new ForegroundColorSpan(context.getResources().getColor(R.color.color1));
        while (m.find()) {
            result.setSpan(span, m.start(), m.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    public void showFreeCardDialog(Context context, LimitFreeAnswerer limitFreeAnswerer,  View.OnClickListener toAnsClickListener) {
        // A new Dialog is created on every call and nothing is cached, so each call shows a
        // separate instance.
        final Dialog freeCardDialog = new Dialog(context, R.style.emptyDialog);
        freeCardDialog.setContentView(com.caibuluo.app.R.layout.ask_activity_free_card_dialog);
        Button getFreeCard = (Button) freeCardDialog.findViewById(com.caibuluo.app.R.id.get_the_free_card);

        ImageView close = (ImageView) freeCardDialog.findViewById(com.caibuluo.app.R.id.close);
        TextView freeCardMess = (TextView) freeCardDialog.findViewById(R.id.name);
        // When there is no user info the message keeps the layout's default text.
        if(limitFreeAnswerer.getUserInfo() != null){
            String prefix = String.format(context.getString(R.string.whose_card), limitFreeAnswerer.getUserInfo().getNickName());
            String suffix = String.format(context.getString(R.string.card_only_residue_number), limitFreeAnswerer.getRemainingCount());
            // The full text is prefix plus suffix, and the key is the same suffix formatted again.
            // For example, with a remaining count of 3 both suffix strings hold 3, so the pattern
            // matches the tail of the message.
            freeCardMess.setText(highlightKeyword(context, prefix + suffix, String.format(context.getString(R.string.card_only_residue_number), limitFreeAnswerer.getRemainingCount())));
        }

        // The main button runs the optional caller listener first and then dismisses the dialog.
        getFreeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(toAnsClickListener != null){
                    toAnsClickListener.onClick(v);
                }
                freeCardDialog.dismiss();
            }
        });
        // Close only dismisses. No caller callback runs.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                freeCardDialog.dismiss();
            }
        });

        freeCardDialog.show();
        // Called after show. With it, back and outside touches do not close the dialog, which
        // leaves only its two buttons.
        freeCardDialog.setCancelable(false);
    }

    public void showFreeCardConfirmDialog(Context context, String nickname, View.OnClickListener listener, View.OnClickListener cancelListener) {
        final Dialog freeCardConfirmDialog = new Dialog(context, R.style.emptyDialog);
        freeCardConfirmDialog.setContentView(com.caibuluo.app.R.layout.ask_activity_free_card_confirm_dialog);
        // Unlike showFreeCardDialog, this close button also runs a caller listener,
        // cancelListener.
        Button getFreeCard = (Button) freeCardConfirmDialog.findViewById(com.caibuluo.app.R.id.to_ask_questions);
        ImageView close = (ImageView) freeCardConfirmDialog.findViewById(com.caibuluo.app.R.id.close);
        TextView freeCardMess = (TextView) freeCardConfirmDialog.findViewById(com.caibuluo.app.R.id.confirm_card_text);
        String message = String.format(context.getString(R.string.confirm_card_text), nickname);
        // Highlights characters 4 to 10 by fixed position. The range does not follow the length of
        // nickname, and it assumes the formatted string is long enough.
        freeCardMess.setText(SpanUtil.colorSpan(message,4,10,context.getResources().getColor(R.color.color1)));

        getFreeCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick(v);
                }
                freeCardConfirmDialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelListener != null){
                    cancelListener.onClick(v);
                }
                freeCardConfirmDialog.dismiss();
            }
        });

        freeCardConfirmDialog.show();
        freeCardConfirmDialog.setCancelable(false);
    }

}
