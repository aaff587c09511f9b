package com.jalrevo.moerfinance.application;

import android.app.Application;
import android.content.Context;

import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.login2.LoginAgency;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * Sets up the user module (its APIs and cache) and the login hub when the app is created.
 */
public class UserModule implements AppModule, AppLifecycle {

    @Override
    public void injectAppLifecycles(Context context, List<AppLifecycle> lifecycles) {
        lifecycles.add(this);
    }

    @Override
    public void injectActivityLifecycles(Context context, List<Application.ActivityLifecycleCallbacks> lifecycles) {
    }

    @Override
    public void initModules(Context context) {
    }

    @Override
    public void onAppCreate(Application application) {
        UserManager.getInstance().initUserModule(application);
        LoginAgency.getInstance().init(application);
    }

    /**
     * The login hub registered itself on EventBus in onAppCreate; a second create in the same
     * process (a test's new Application) can register it again only after this.
     */
    @Override
    public void onAppTerminate(Application application) {
        EventBus.getDefault().unregister(LoginAgency.getInstance());
    }
}
