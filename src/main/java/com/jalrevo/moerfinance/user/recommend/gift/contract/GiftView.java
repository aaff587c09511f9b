package com.jalrevo.moerfinance.user.recommend.gift.contract;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.user.recommend.model.RecommendItem;

/**
 * The gift pack list: shows the gift pack once it has loaded.
 */
public interface GiftView extends MvpContract.MvpView<GiftPresenter> {

    void onGiftsLoaded(RecommendItem gift);
}
