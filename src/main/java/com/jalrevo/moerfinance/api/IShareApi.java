package com.jalrevo.moerfinance.api;

import android.app.Activity;

/**
 * What the share module offers the other modules through ApiManager.
 */
public interface IShareApi {

    boolean isAvailable();

    boolean isShareEnabled();

    ShareDialogBuilder getShareDialogBuilder(Activity activity);
}
