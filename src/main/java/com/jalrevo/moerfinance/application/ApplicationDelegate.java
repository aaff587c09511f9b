/*
 * Fans application and activity lifecycle events out to modules found by ModuleLoader. initModules
 * must run first. It lets each loaded module add entries to the AppLifecycle list and the
 * ActivityLifecycleCallbacks list, then calls initModules on every collected AppLifecycle.
 * onAppCreate forwards the event and registers each activity callback with the Application.
 * onAppTerminate forwards the event and unregisters the callbacks in the same list order.
 */
package com.jalrevo.moerfinance.application;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * App Application回调
 *
 */
public class ApplicationDelegate implements AppLifecycle {
    /**
     * APP生命周期回调
     */
    private List<AppLifecycle> appLifecycles = new ArrayList<>();

    /**
     * 注册的Application.ActivityLifecycleCallbacks列表
     */
    private List<Application.ActivityLifecycleCallbacks> lifecycleCallbacks = new ArrayList<>();

    private List<AppModule> moduleList;

    @Override
    public void initModules(Context context) {
        ModuleLoader moduleLoader = new ModuleLoader(context);
        moduleList = moduleLoader.loadModules();
        // With no modules, or a null list, both lists stay empty and the later lifecycle methods
        // do nothing.
        if(moduleList != null && moduleList.size() > 0){
            for (AppModule module : moduleList) {
                // Null module entries are skipped rather than failing the whole load.
                if(module != null){
                    module.injectAppLifecycles(context,appLifecycles);
                    module.injectActivityLifecycles(context,lifecycleCallbacks);
                }
            }
        }
        // This runs only after every module has injected, so each AppLifecycle is initialised once
        // the full list is known.
        if(appLifecycles != null && appLifecycles.size() > 0){
            for (AppLifecycle c : appLifecycles) {
                c.initModules(context);
            }
        }
    }

    @Override
    public void onAppCreate(Application application) {
        if(appLifecycles != null && appLifecycles.size() > 0){
            for (AppLifecycle c : appLifecycles) {
                c.onAppCreate(application);
            }
        }
        // Activity callbacks are registered after the AppLifecycle onAppCreate calls, so they see
        // activity events only from that point on.
        if(lifecycleCallbacks != null && lifecycleCallbacks.size() > 0){
            for (Application.ActivityLifecycleCallbacks callbacks : lifecycleCallbacks) {
                application.registerActivityLifecycleCallbacks(callbacks);
            }
        }
    }

    @Override
    public void onAppTerminate(Application application) {
        if(appLifecycles != null && appLifecycles.size() > 0){
            for (AppLifecycle c : appLifecycles) {
                c.onAppTerminate(application);
            }
        }
        if(lifecycleCallbacks != null && lifecycleCallbacks.size() > 0){
            for (Application.ActivityLifecycleCallbacks callbacks : lifecycleCallbacks) {
                application.unregisterActivityLifecycleCallbacks(callbacks);
            }
        }
    }
}
