/*
 * Binds one research-service row: portrait, VIP type icon, service name, formatted due date, a
 * remaining-days label and a purchase button. The constructor wires the purchase button to the
 * adapter's click listener. bind stores the row position in the button tag and shows the button
 * only when paying is open. The remaining-days string drives both the label text, through
 * formatRemainingDays and isOutsideWarningWindow, and its color, through remainingDaysColor.
 */
package com.jalrevo.moerfinance.account.order.research;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.account.model.ResearchServiceInfo;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.login.LoginUtil;

/**
 * 研究机构文章服务数据持有者对象
 *
 */
public class ResearchHolder extends RecyclerView.ViewHolder {
    private View rootView;
    private ImageView portraitView;
    private ImageView typeView;
    private TextView serviceNameView;
    private TextView dueDateView;
    private TextView remainingDaysView;
    private Button purchaseButton;

    /**
     * Server codes compared as strings: "1" means last day and "-1" means overdue; "n" means no
     * day count; counts above WARNING_DAYS get no label.
     */
    private final String LAST_DAY_CODE = "1";
    private final String OVERDUE_CODE = "-1";
    private final String OPEN_FLAG = "1";
    private final String NO_DAYS_VALUE = "n";
    private final int WARNING_DAYS = 7;

    public ResearchHolder(View itemView, View.OnClickListener listener) {
        super(itemView);
        rootView = itemView;
        portraitView = itemView.findViewById(R.id.user_portrait);
        typeView = itemView.findViewById(R.id.user_type);
        serviceNameView = itemView.findViewById(R.id.service_name);
        dueDateView = itemView.findViewById(R.id.due_date);
        remainingDaysView = itemView.findViewById(R.id.remaining_days);
        purchaseButton = itemView.findViewById(R.id.purchase);
        purchaseButton.setOnClickListener(listener);
    }

    /**
     * 展示数据
     */
    public void bind(ResearchServiceInfo info, int position) {
        // A null info returns before anything is set, so a recycled holder keeps the previous
        // row's content.
        if (rootView == null || info == null) return;

        // Boxed as Integer because the adapter's onClick casts the tag back to Integer.
        purchaseButton.setTag(Integer.valueOf(position));
        // Only an exact "1" shows the button; null or any other value hides it.
        if (OPEN_FLAG.equals(info.getIsOpenPay())) {
            purchaseButton.setVisibility(View.VISIBLE);
        } else {
            purchaseButton.setVisibility(View.GONE);
        }

        serviceNameView.setText(info.getServiceName());

        dueDateView.setText(rootView.getContext().getString(com.jalrevo.pay.R.string.article_monthly_service_due_date, info.getDueDate()));

        String remainingDays = info.getRemainingDays();
        remainingDaysView.setText(formatRemainingDays(remainingDays));
        remainingDaysView.setTextColor(remainingDaysColor(remainingDays));
        LoginUtil.setVipIcon(info.getUserType(), typeView);
        ImageLoadUtils.displayLargePortrait(info.getUserPortrait(), portraitView);
    }

    /**
     * 格式化剩余天数文本显示内容
     *
     * @param remainingDays 服务剩余的到期天数，如果只剩一天则显示"最后一天"，-1表示到期
     */
    private String formatRemainingDays(String remainingDays) {
        // The special codes are checked before the numeric window. For example, "-1" would parse
        // to -1, which is within 7, and would otherwise render as a remaining-days text instead of
        // the overdue text.
        if (LAST_DAY_CODE.equals(remainingDays)) {
            return rootView.getContext().getString(com.jalrevo.pay.R.string.article_monthly_service_last_day);
        }
        if (OVERDUE_CODE.equals(remainingDays)) {
            return rootView.getContext().getString(com.jalrevo.pay.R.string.common_overdue);
        }
        // For example, "12" gives an empty label, while "5" falls through to the remaining-days
        // text with 5 inserted.
        if (isOutsideWarningWindow(remainingDays)) {
            return "";
        }
        return rootView.getContext().getString(com.jalrevo.pay.R.string.article_monthly_service_remaining_days, remainingDays);
    }

    /**
     * 获取剩余天数对应文本的颜色值
     */
    private int remainingDaysColor(String remainingDays) {
        // Only the overdue code gets color8; every other value, including blank labels, uses
        // color2.
        if (OVERDUE_CODE.equals(remainingDays)) {
            return rootView.getContext().getResources().getColor(com.jalrevo.lib.R.color.color8);
        }
        return rootView.getContext().getResources().getColor(com.jalrevo.lib.R.color.color2);
    }

    /**
     * 是否不符合倒计时提醒文言展示
     */
    private boolean isOutsideWarningWindow(String remainingDays) {
        // Defaults to outside the window, so null, empty, "n" or unparseable text such as "abc"
        // all yield an empty label.
        boolean result = true;
        try {
            if (!StringUtils.isEmpty(remainingDays) && !NO_DAYS_VALUE.equals(remainingDays)) {
                // "0" parses to 0, which is not above 7, so it shows the remaining-days text with
                // 0.
                result = Integer.parseInt(remainingDays) > WARNING_DAYS;
            }
        } catch (Exception e) {
            // Covers a NumberFormatException from parseInt.
            result = true;
        }
        return result;
    }
}
