/*
 * Loads the commodity monitor info and toggles the subscription of its price-rise news, passing
 * results to a callback that may be unset. A load hands the info straight to the callback. A
 * toggle asks the repository for the opposite of the news card's current flag, writes the server's
 * answer back into that same news object and asks the view to redraw its first item. Failures are
 * only logged.
 */
package com.jalrevo.moerfinance.research.monitoring;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.MonitorInfo;
import com.jalrevo.moerfinance.research.model.PriceRiseNewsBean;
import com.jalrevo.moerfinance.research.monitoring.contract.MonitorCallback;
import com.jalrevo.moerfinance.research.monitoring.contract.MonitorPresenter;

/**
 * The commodity monitor through the research repository.
 */
public class MonitorPresenterImpl extends MonitorPresenter {

    private static final String TAG = "MonitorPresenterImpl";

    private final ResearchRepository repository;
    /**
     * Null until setCallback, so each result checks it before use and is dropped without it.
     */
    private MonitorCallback callback;

    public MonitorPresenterImpl(ResearchRepository repository) {
        this.repository = repository;
    }

    @Override
    public void setCallback(MonitorCallback callback) {
        this.callback = callback;
    }

    @Override
    public void loadMonitorInfo() {
        repository.getMonitorInfo().subscribe(new ResponseSubscriber<MonitorInfo>(this) {
            @Override
            public void onSuccess(MonitorInfo info) {
                if (callback != null) {
                    callback.showMonitorInfo(info);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.error(TAG, "loadMonitorInfo failed: " + e);
            }
        });
    }

    @Override
    public void updateMonitorInfo(final MonitorInfo monitorInfo) {
        if (monitorInfo == null || monitorInfo.getPriceRiseNews() == null) {
            return;
        }
        final PriceRiseNewsBean news = monitorInfo.getPriceRiseNews();
        // The request is the inverse of the current flag: a collected news (true) sends false to
        // unsubscribe.
        final boolean subscribe = !news.isCollectFlag();
        repository.subscribeNews(subscribe).subscribe(new ResponseSubscriber<Boolean>(this) {
            @Override
            public void onSuccess(Boolean subscribed) {
                // The flag is set from the server's reply, not from the requested value, and on
                // the passed-in info's own news object, so the refreshed first item reads it.
                news.setCollectFlag(subscribed);
                if (callback != null) {
                    callback.refreshFirstItem();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.error(TAG, "subscribe failed: " + e);
            }
        });
    }
}
