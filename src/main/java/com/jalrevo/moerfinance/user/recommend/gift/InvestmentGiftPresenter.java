package com.jalrevo.moerfinance.user.recommend.gift;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.user.recommend.api.InvestmentGiftRepository;
import com.jalrevo.moerfinance.user.recommend.gift.contract.GiftPresenter;
import com.jalrevo.moerfinance.user.recommend.model.RecommendItem;

/**
 * Loads the gift pack from InvestmentGiftRepository and hands it to the view; a failed load leaves
 * the list as it is.
 */
public class InvestmentGiftPresenter extends GiftPresenter {

    private final InvestmentGiftRepository repository;

    public InvestmentGiftPresenter(InvestmentGiftRepository repository) {
        this.repository = repository;
    }

    @Override
    public void loadGifts(String userType) {
        repository.fetchGifts(userType).subscribe(new ResponseSubscriber<RecommendItem>(this) {
            @Override
            public void onSuccess(RecommendItem gift) {
                if (presenterView != null) {
                    presenterView.onGiftsLoaded(gift);
                }
            }
        });
    }
}
