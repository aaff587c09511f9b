/*
 * Reports the share module as always available and hands each caller a new ShareDialog builder for
 * the given activity.
 */
package com.jalrevo.moerfinance.socialshare;

import android.app.Activity;

import com.jalrevo.moerfinance.api.IShareApi;
import com.jalrevo.moerfinance.api.ShareDialogBuilder;

/**
 * The share module's {@link IShareApi}: the share sheet is {@link ShareDialog}.
 */
public class ShareApiImpl implements IShareApi {

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isShareEnabled() {
        // Sharing follows availability, so changing isAvailable also switches sharing on or off.
        return isAvailable();
    }

    @Override
    public ShareDialogBuilder getShareDialogBuilder(Activity activity) {
        return new ShareDialog.ShareDialogBuilder(activity);
    }
}
