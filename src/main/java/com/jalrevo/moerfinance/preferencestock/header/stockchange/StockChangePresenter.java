/*
 * Reads and writes the user's stock-change settings through the repository and reports back to the
 * bound view. Both calls subscribe with a ResponseSubscriber tied to this presenter. Results reach
 * the view only while one is attached, and failures go to the shared ExceptionHandler when a
 * context is available.
 */
package com.jalrevo.moerfinance.preferencestock.header.stockchange;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.preferencestock.repository.ProductRepository;
import com.jalrevo.moerfinance.preferencestock.header.stockchange.model.StockChangeSetting;

/**
 * Loads the user's stock-change settings into the page and saves each change the user makes.
 */
public class StockChangePresenter extends StockChangeContract.Presenter {

    private final ProductRepository repository;

    public StockChangePresenter(ProductRepository repository) {
        this.repository = repository;
    }

    @Override
    public void loadSettings() {
        // The fetched setting is handed whole to bindSettings, and the view reads the ticked types
        // and groups from it.
        repository.getStockChangeSetting().subscribe(new ResponseSubscriber<StockChangeSetting>(this) {
            @Override
            public void onResult(StockChangeSetting setting) {
                if (presenterView != null) {
                    presenterView.bindSettings(setting);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // Without a context the error is dropped, so the user sees nothing.
                if (getContext() != null) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }
        });
    }

    @Override
    public void saveSettings(String groups, String types, boolean remind, boolean push) {
        // The server's string reply is not read; the view learns of success through
        // onSettingSaved.
        repository.saveStockChangeSetting(groups, types, remind, push).subscribe(new ResponseSubscriber<String>(this) {
            @Override
            public void onResult(String result) {
                if (presenterView != null) {
                    presenterView.onSettingSaved();
                }
            }

            @Override
            public void onFailed(Throwable e) {
                if (getContext() != null) {
                    ExceptionHandler.getInstance().handle(getContext(), e);
                }
            }
        });
    }
}
