package com.jalrevo.moerfinance.api.preferences;

import android.os.RemoteException;

import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.i.preferences.PreferenceStore;

/**
 * Coupon hints: whether the coupon tip on the home page is still to show, and whether the user
 * has opened the coupon card in a studio.
 */
public class CouponTipPreference {

    private static final String KEY_COUPON_TIP_NEEDED = "coupon_tip_needed";

    private final PreferenceStore prefs;

    public CouponTipPreference(PreferenceStore prefs) {
        this.prefs = prefs;
    }

    public boolean isCouponTipNeeded() {
        return prefs.getBoolean(KEY_COUPON_TIP_NEEDED, true);
    }

    public void setCouponTipNeeded(boolean needed) {
        prefs.putBoolean(KEY_COUPON_TIP_NEEDED, needed).commit();
    }

    /**
     * Kept in the user store, where the other studio views mark the coupon card.
     */
    public void setCouponCardClicked() {
        try {
            SpManager.getInstance().getUserPreferences().markCouponCardClicked();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
