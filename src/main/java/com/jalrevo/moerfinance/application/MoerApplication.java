package com.jalrevo.moerfinance.application;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.core.context.AppContextHolder;
import com.jalrevo.moerfinance.core.network.NetworkUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.util.DimenUtils;

/**
 * The app's Application: it makes the application context and the screen size known, starts the
 * router with the app's route table, and hands the rest of the start to the modules named in the
 * manifest through {@link ApplicationDelegate}.
 */
public class MoerApplication extends Application {

    private final ApplicationDelegate delegate = new ApplicationDelegate();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        delegate.initModules(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.getInstance().setContext(this);
        ToastUtils.init(this);

        DimenUtils.init(getResources());

        NetworkUtils.refreshConnectionState(this);

        RouteTable.prepare(this);
        ARouter.init(this);
        RouteTable.register(ARouter.getInstance());

        delegate.onAppCreate(this);
    }

    @Override
    public void onTerminate() {
        delegate.onAppTerminate(this);
        // the router keeps the application it was made with: a new one in this process makes it again
        ARouter.getInstance().destroy();
        super.onTerminate();
    }
}
