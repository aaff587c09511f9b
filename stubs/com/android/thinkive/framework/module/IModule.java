// Stand-in for the Thinkive framework's module interface com.android.thinkive.framework.module.IModule (no registry serves it).
package com.android.thinkive.framework.module;

import com.android.thinkive.framework.message.AppMessage;

public interface IModule {
    String onMessageReceive(AppMessage appMessage);

    void onModuleMessage(ModuleMessage moduleMessage);
}
