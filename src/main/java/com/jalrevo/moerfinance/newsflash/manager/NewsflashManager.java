/*
 * Process-wide singleton holding newsflash notification state. It keeps an on/off switch persisted
 * in preferences, an in-memory flag for whether to check the dialog, and the current message type.
 * After register adds it to ServiceRegistry under its tag, onLogout resets the message type to "1"
 * and turns the stored switch off.
 */
package com.jalrevo.moerfinance.newsflash.manager;

import android.content.Context;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IUserApi;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.moerfinance.service.ServiceRegistry;

public class NewsflashManager implements ServiceRegistry.CouponCardService {

    private static final String TAG = "NewsflashManager";
    private static volatile NewsflashManager instance;

    private boolean shouldCheckDialog = true;
    private String messageType = "1";

    private NewsflashManager() {

    }

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static NewsflashManager getInstance() {
        if (instance == null) {
            synchronized (NewsflashManager.class) {
                if (instance == null) {
                    instance = new NewsflashManager();
                }
            }
        }
        return instance;
    }

    public void register() {
        ServiceRegistry.getInstance().register(TAG, this);
    }

    public boolean isNotificationOn() {
        return SpManager.getInstance().getPreference().isNotificationOn();
    }

    public void setNotificationOn(boolean on) {
        SpManager.getInstance().getPreference().setNotificationOn(on);
    }

    public boolean isShouldCheckDialog() {
        return shouldCheckDialog;
    }

    public void setShouldCheckDialog(boolean shouldCheckDialog) {
        this.shouldCheckDialog = shouldCheckDialog;
    }


    public String getMessageType() {
        // Type "4" is not returned while logged out. Reading it in that state rewrites the field
        // to "1", and the field stays "1" after a later login until setMessageType is called
        // again.
        if (messageType.equals("4") && !LoginUtil.isLogin()) {
            messageType = "1";
        }
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    @Override
    public void onLogout() {
        messageType = "1";
        SpManager.getInstance().getPreference().setNotificationOn(false);
    }

    public void showNotificationDialogIfNeeded(Context context){
        // The user API decides whether the dialog is shown; this method only forwards the context.
        ApiManager.getInstance().getApi(IUserApi.class).checkIfShowNewsflashMessageNotificationStateDialog(context);
    }
}
