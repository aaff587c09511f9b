package com.jalrevo.moerfinance.user.recommend.gift.contract;

import com.jalrevo.moerfinance.framework.MvpContract;

/**
 * Loads the gift pack for a user type ("1" new user).
 */
public abstract class GiftPresenter extends MvpContract.BasePresenter<GiftView> {

    public abstract void loadGifts(String userType);
}
