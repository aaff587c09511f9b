/*
 * Non-cancelable prompt that asks the user to turn on one kind of push notification. The
 * constructor picks a NotifyOption from the numeric type, fills the title and tip from that
 * option, and wires both buttons to one listener. Confirming switches on the master push flag plus
 * the option's category in PushSetting and UserSettings, persists the push setting, opens the
 * system notification screen only when the app's notifications are off, then closes; the other
 * button just closes.
 */
package com.jalrevo.moerfinance.setting.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.core.push.PushSetting;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.i.preferences.UserSettings;
import com.jalrevo.moerfinance.setting.SettingManager;

/**
 * 消息通知开关设置 - 弹窗
 */
public class MessageNotificationDialog extends BaseDialog {
    /**
     * Field initializers, including userSettings, run before the constructor body, so initViews can
     * rely on them.
     */
    private static final String TAG = "MessageNotificationStateDialog";
    private TextView titleView;
    private TextView tipView;
    private TextView notNowView;
    private PushSetting pushSetting;
    private NotifyOption option;
    private UserSettings userSettings = SpManager.getInstance().getUserSettings();
    private Context context;

    /**
     * 构建一个可以设置的弹框
     *
     * @param context     上下文
     * @param notifyType  消息通知的类型
     * @param dismissListener 弹框消失的监听
     */
    public MessageNotificationDialog(Context context, int notifyType, OnDismissListener dismissListener) {
        // Delegates first so the views are fully built before the optional dismiss listener is
        // attached; a null listener is simply skipped.
        this(context, notifyType);
        if (dismissListener != null) {
            setOnDismissListener(dismissListener);
        }
    }

    public MessageNotificationDialog(Context context, int notifyType) {
        super(context, com.jalrevo.pay.R.style.emptyDialog);
        this.context = context;
        this.pushSetting = SettingManager.getPushSetting();
        // The option must exist before initViews, which reads its title and tip ids; context is
        // stored first because initViews inflates with it.
        this.option = createOption(notifyType);
        initViews();
        // Back presses and outside taps cannot close the dialog, so it ends only through one of
        // its two buttons.
        setCancelable(false);
    }

    private NotifyOption createOption(int notifyType) {
        // Types 1 to 4 map to the article, ask, answer and newsflash options; any other value
        // dismisses the dialog and yields null.
        switch (notifyType) {
            // 文章
            case 1:
                return new ArticleNotifyOption();
            // 提问
            case 2:
                return new AskNotifyOption();
            // 回答
            case 3:
                return new AnswerNotifyOption();
            //  快讯
            case 4:
                return new NewsflashNotifyOption();
            default:
                dismiss();
                return null;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.check:// 前往系统设置
                    // Settings are saved before the system screen opens, so the app-side flags are
                    // on even if the user then leaves system notifications off.
                    saveSettings();
                    NotificationManagerCompat manager = NotificationManagerCompat.from(getContext());
                    if (!manager.areNotificationsEnabled()) {
                        SettingManager.openNotificationSettings(getContext());
                    }
                    dismiss();
                    break;
                case R.id.not_now:// 取消按钮
                    dismiss();
                    break;
            }
        }
    };

    /**
     * The master push switch is turned on together with the chosen category, because the category
     * alone has no effect while push is off. Only pushSetting is passed to savePushSetting.
     */
    private void saveSettings() {
        pushSetting.setPushEnabled(true);
        userSettings.setPushEnabled(true);
        option.enable(pushSetting, userSettings);
        SettingManager.savePushSetting(getContext(), pushSetting);
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.msg_notification_common_dialog, null);
        titleView = view.findViewById(androidx.room.R.id.title);
        tipView = view.findViewById(R.id.tip);
        view.findViewById(R.id.check).setOnClickListener(clickListener);
        notNowView = view.findViewById(R.id.not_now);
        notNowView.setOnClickListener(clickListener);

        titleView.setText(option.getTitleResId());
        tipView.setText(option.getTipResId());
        setContentView(view);
    }

}
