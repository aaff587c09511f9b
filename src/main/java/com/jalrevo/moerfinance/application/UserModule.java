package com.jalrevo.moerfinance.application;

import android.app.Application;

import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.login2.LoginAgency;
import com.jalrevo.moerfinance.studio.chat.ChatMessageAgency;

import org.greenrobot.eventbus.EventBus;

/**
 * Sets up the user module (its APIs and cache), the login hub and the connection to the chat
 * service (which logs the user in to the chat once bound) when the app is created.
 */
public class UserModule extends AppLifecycleModule {

    @Override
    public void onAppCreate(Application application) {
        UserManager.getInstance().initUserModule(application);
        LoginAgency.getInstance().init(application);
        ChatMessageAgency.getInstance().init(application);
    }

    /**
     * The login hub registered itself on EventBus in onAppCreate; a second create in the same
     * process (a test's new Application) can register it again only after this. The chat service
     * is stopped, so that such a create binds it again.
     */
    @Override
    public void onAppTerminate(Application application) {
        EventBus.getDefault().unregister(LoginAgency.getInstance());
        ChatMessageAgency.getInstance().stopChatService();
    }
}
