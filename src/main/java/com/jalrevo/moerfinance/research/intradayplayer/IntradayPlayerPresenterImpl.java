/*
 * Loads one intraday packet through the injected ResearchRepository and hands the result to the
 * callback given by setCallback. If no callback is set when the response arrives, the result is
 * dropped. Failures are only logged, so the view gets no signal on error.
 */
package com.jalrevo.moerfinance.research.intradayplayer;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.intradayplayer.contract.IntradayPlayerCallback;
import com.jalrevo.moerfinance.research.intradayplayer.contract.IntradayPlayerPresenter;
import com.jalrevo.moerfinance.research.model.IntradayPlayer;

public class IntradayPlayerPresenterImpl extends IntradayPlayerPresenter {

    private static final String TAG = "IntradayPlayerPresenter";

    private final ResearchRepository repository;
    private IntradayPlayerCallback callback;

    public IntradayPlayerPresenterImpl(ResearchRepository repository) {
        this.repository = repository;
    }

    @Override
    public void setCallback(IntradayPlayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadPlayer(String productId) {
        // The subscriber reads callback when the response arrives, not when the request starts, so
        // a callback set or cleared in between takes effect.
        repository.getIntradayPlayer(productId).subscribe(new ResponseSubscriber<IntradayPlayer>(this) {
            @Override
            public void onSuccess(IntradayPlayer player) {
                if (callback != null) {
                    callback.showIntradayPlayer(player);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.error(TAG, "loadPlayer failed: " + e);
            }
        });
    }
}
