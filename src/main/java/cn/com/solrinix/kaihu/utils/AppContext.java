package cn.com.solrinix.kaihu.utils;

import android.content.Context;

/**
 * The application context of the account-opening module, kept from the first entry into it.
 */
public class AppContext {

    private static Context context;

    public static void set(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    public static Context get() {
        return context;
    }
}
