/*
 * Same enable step and title as the ask option; only the tip text differs.
 */
package com.jalrevo.moerfinance.setting.notification;

import com.jalrevo.pay.R;

/**
 * 回答通知 选项
 */
public class AnswerNotifyOption extends AskNotifyOption {


    @Override
    public int getTipResId() {
        return R.string.notify_open_answer_tip;
    }
}
