/*
 * Keeps one attached view and one current day, and loads that day's dynamics, listed stocks and
 * listed departments from the repository, each with its own request. Each load captures the
 * current day before subscribing. When the result arrives, it is bound only if a view is attached
 * and the same day instance is still current, so a holder rebound to another day gets no stale
 * rows.
 */
package com.jalrevo.moerfinance.stockhero.homepage;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockApi;
import com.jalrevo.moerfinance.core.stockhero.StockHeroRepository;
import com.jalrevo.moerfinance.stockhero.model.DayOfDepartmentStock;
import com.jalrevo.moerfinance.stockhero.model.DayOfIndividualStockList;
import com.jalrevo.moerfinance.stockhero.model.HeroesOfOneDay;

import java.util.ArrayList;

/**
 * Loads the parts of one day of the home list into the holder last attached; results of a day
 * the holder no longer shows are dropped.
 */
public class StockHeroPresenter implements StockHeroContract.Presenter {

    private final StockHeroRepository repository;
    private StockHeroContract.View2 view;
    /**
     * Compared by identity with the day captured in each request, so a different object with equal
     * fields still counts as another day.
     */
    private HeroesOfOneDay heroesOfOneDay;

    public StockHeroPresenter(StockHeroRepository repository) {
        this.repository = repository;
    }

    @Override
    public void attachView(StockHeroContract.View2 view) {
        this.view = view;
    }

    @Override
    public void setHeroesOfOneDay(HeroesOfOneDay heroesOfOneDay) {
        this.heroesOfOneDay = heroesOfOneDay;
    }

    @Override
    public void loadData() {
        // Captured in a final local so the callback can tell whether the day changed meanwhile.
        // For example, a request for day A whose result comes after setHeroesOfOneDay(B) is
        // dropped.
        final HeroesOfOneDay day = heroesOfOneDay;
        if (day == null) {
            return;
        }
        repository.getDynamics(day.getTradeDate()).subscribe(new ResponseSubscriber<ArrayList<PreferenceStockApi>>(null) {
            @Override
            public void onResult(ArrayList<PreferenceStockApi> list) {
                if (view != null && day == heroesOfOneDay) {
                    // The view gets a new copy of the list, not the subscriber's own list.
                    view.bindDynamics(new ArrayList<PreferenceStockApi>(list));
                }
            }

            @Override
            public void onFailed(Throwable e) {
                if (view != null && day == heroesOfOneDay) {
                    // On failure the view is bound with null instead of being left with rows it
                    // showed before.
                    view.bindDynamics(null);
                }
            }
        });
    }

    @Override
    public void loadIndividualStocks() {
        final HeroesOfOneDay day = heroesOfOneDay;
        if (day == null) {
            return;
        }
        // The request depends on the day and on the tab picked for it, so a tab change needs a new
        // call.
        repository.getIndividualStocks(day.getTradeDate(), day.getSelectedIndividualIndex())
                .subscribe(new ResponseSubscriber<DayOfIndividualStockList>(null) {
                    @Override
                    public void onResult(DayOfIndividualStockList result) {
                        // A response without a list binds nothing, so the view keeps its previous
                        // rows.
                        if (view != null && day == heroesOfOneDay && result.getIndividualStockBeanList() != null) {
                            view.bindIndividualStocks(result.getIndividualStockBeanList());
                        }
                    }
                });
    }

    @Override
    public void loadSalesDepartments() {
        final HeroesOfOneDay day = heroesOfOneDay;
        if (day == null) {
            return;
        }
        repository.getSalesDepartments(day.getTradeDate(), day.getSelectedSalesDepartmentIndex())
                .subscribe(new ResponseSubscriber<DayOfDepartmentStock>(null) {
                    @Override
                    public void onResult(DayOfDepartmentStock result) {
                        // The same day-identity and null-list checks as for the individual stocks.
                        if (view != null && day == heroesOfOneDay && result.getSalesDepartmentBeanList() != null) {
                            view.bindSalesDepartments(result.getSalesDepartmentBeanList());
                        }
                    }
                });
    }
}
