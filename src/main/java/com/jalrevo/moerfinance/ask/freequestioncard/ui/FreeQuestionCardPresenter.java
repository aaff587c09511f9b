/*
 * Fetches the free question cards from AskModel and passes them to the attached view's showCards.
 * A failed request is only logged, so the view is not told and keeps whatever it showed before.
 */
package com.jalrevo.moerfinance.ask.freequestioncard.ui;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.ask.freequestioncard.FreeQuestionCardContract;
import com.jalrevo.moerfinance.ask.freequestioncard.model.FreeQuestionCardInfo;
import com.jalrevo.moerfinance.core.ask.model.AskModel;
import com.jalrevo.moerfinance.core.utils.Logger;

/**
 * Loads the free question cards and hands them to the view.
 */
public class FreeQuestionCardPresenter extends FreeQuestionCardContract.Presenter {

    private static final String TAG = "FreeQuestionCardPresenter";

    private final AskModel model;

    public FreeQuestionCardPresenter(AskModel model) {
        this.model = model;
    }

    @Override
    public void loadData() {
        model.getFreeQuestionCards().subscribe(new ResponseSubscriber<FreeQuestionCardInfo>(this) {
            @Override
            public void onSuccess(FreeQuestionCardInfo info) {
                // The view may have detached before the response arrives, so it is checked each
                // time a result comes in.
                if (presenterView != null) {
                    presenterView.showCards(info);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.error(TAG, "loadData failed: " + e);
            }
        });
    }
}
