/*
 * Turns the application's manifest meta-data into AppModule instances. loadModules reads the
 * bundle once, copies it into a sorted map, keeps the entries whose value is the marker string and
 * builds each one through createModule. Any lookup or creation failure is rethrown unchecked, so
 * one bad entry stops the app start instead of being skipped.
 */
package com.jalrevo.moerfinance.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Finds the app's modules in the manifest: each {@code <meta-data>} of the application whose value
 * is {@value #MODULE_VALUE} names an {@link AppModule} class by its key. Modules load in the order
 * of their class names.
 */
public class ModuleLoader {

    public static final String MODULE_VALUE = "AppModule";

    private final Context context;

    public ModuleLoader(Context context) {
        this.context = context;
    }

    public List<AppModule> loadModules() {
        List<AppModule> modules = new ArrayList<>();
        Bundle metaData;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("no application info for " + context.getPackageName(), e);
        }
        // An application with no meta-data at all gives an empty list, not an error.
        if (metaData == null) {
            return modules;
        }
        // TreeMap sorts by key, so entries named "b.X" and "a.Y" load as a.Y, then b.X, whatever
        // order the Bundle's keys come in.
        Map<String, Object> sorted = new TreeMap<>();
        for (String key : metaData.keySet()) {
            sorted.put(key, metaData.get(key));
        }
        for (Map.Entry<String, Object> entry : sorted.entrySet()) {
            if (MODULE_VALUE.equals(entry.getValue())) {
                modules.add(createModule(entry.getKey()));
            }
        }
        return modules;
    }

    private AppModule createModule(String className) {
        try {
            // The class needs a public no-argument constructor. A class that is not an AppModule
            // fails the cast and is reported the same way as a class that cannot be found or made.
            return (AppModule) Class.forName(className).newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new RuntimeException("cannot create module " + className, e);
        }
    }
}
