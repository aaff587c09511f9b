// Stand-in for the Thinkive framework's module registry com.android.thinkive.framework.module.ModuleManager (no registry serves it).
package com.android.thinkive.framework.module;

import java.util.ArrayList;
import java.util.List;

public class ModuleManager {
    private static ModuleManager instance;

    private final List<IModule> modules = new ArrayList<>();

    private ModuleManager() {
    }

    public static synchronized ModuleManager getInstance() {
        if (instance == null) {
            instance = new ModuleManager();
        }
        return instance;
    }

    public synchronized void registerModule(IModule module) {
        if (module != null && !modules.contains(module)) {
            modules.add(module);
        }
    }
}
