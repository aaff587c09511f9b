package com.jalrevo.moerfinance.core.db;

import android.content.Context;
import android.net.Uri;

import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.utils.Logger;

/**
 * Opens the signed-in user's chat database: asks the content provider to create (or switch to)
 * the database keyed by the user token.
 */
public class DatabaseManager {

    private static final DatabaseManager INSTANCE = new DatabaseManager();

    private static final Uri PROVIDER_URI = Uri.parse("content://" + ProviderColumns.AUTHORITY);

    private DatabaseManager() {
    }

    public static DatabaseManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the database of the token stored now.
     */
    public void init(Context context) {
        init(context, UserDataManager.getInstance().initToken(context));
    }

    public void init(Context context, String token) {
        try {
            context.getContentResolver().call(PROVIDER_URI, ProviderColumns.CREATE, token, null);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }
}
