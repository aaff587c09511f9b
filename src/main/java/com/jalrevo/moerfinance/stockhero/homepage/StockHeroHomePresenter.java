/*
 * Fetches trading days of the stock-hero home list into a list that the caller owns and shares
 * with the view. A reload clears that list and refills it, and loadMore asks the data source for
 * the days before the last trade date held. Results that arrive after the view is gone leave the
 * list untouched, and onFinish calls completeRefresh on the view if it is still there.
 */
package com.jalrevo.moerfinance.stockhero.homepage;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.stockhero.StockHeroDataSource;
import com.jalrevo.moerfinance.stockhero.model.HeroesOfOneDay;

import java.util.List;

/**
 * Fills the heroes list it shares with the view: a reload replaces it, loadMore appends the days
 * before the last one.
 */
public class StockHeroHomePresenter extends StockHeroHomeContract.Presenter {

    private final List<HeroesOfOneDay> heroes;
    private final StockHeroDataSource dataSource;

    public StockHeroHomePresenter(List<HeroesOfOneDay> heroes, StockHeroDataSource dataSource) {
        this.heroes = heroes;
        this.dataSource = dataSource;
    }

    @Override
    public void loadData(String date) {
        load(date, true);
    }

    @Override
    public void loadMore() {
        // The last element is the oldest day shown, so its trade date is the cursor; an empty list
        // sends null instead.
        String last = heroes.isEmpty() ? null : heroes.get(heroes.size() - 1).getTradeDate();
        load(last, false);
    }

    private void load(String beforeDate, final boolean refresh) {
        dataSource.getHeroesOfDays(beforeDate).subscribe(new ResponseSubscriber<List<HeroesOfOneDay>>(this) {
            @Override
            public void onResult(List<HeroesOfOneDay> days) {
                // The view may have detached while the request ran, and then the shared list stays
                // as it was.
                if (presenterView == null) {
                    return;
                }
                // Clearing only once new days have arrived keeps the old rows on screen during a
                // reload. An empty loadMore result means there are no earlier days, and adding it
                // changes nothing.
                if (refresh) {
                    heroes.clear();
                } else if (days.isEmpty()) {
                    presenterView.showNoMoreToast();
                }
                heroes.addAll(days);
                presenterView.notifyDataChanged();
            }

            @Override
            public void onFailed(Throwable e) {
                // When getContext returns null, the error is not reported.
                if (getContext() != null) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }

            @Override
            public void onFinish() {
                if (presenterView != null) {
                    presenterView.completeRefresh();
                }
            }
        });
    }
}
