/*
 * Presenter of the purchased authors list: it keeps the rows loaded so far and pushes them to the
 * view after each successful request. Paging goes through a PageCounter that loadPurchased takes
 * from its caller and stores, and refresh later resets that same object. Removal and the hot
 * recommended card each run their own request. Every callback checks that a view is still attached
 * before touching it.
 */
package com.jalrevo.moerfinance.mainpage.content.myfollowdynamic.purchased;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.attention.AttentionPageLoader;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.dynamics.model.HotRecommendedEntity;
import com.jalrevo.moerfinance.dynamics.model.PurchasedEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PurchasedPresenterImpl extends PurchasedContract.PurchasedPresenter {

    private static final String TAG = "PurchasedPresenter";

    private final AttentionPageLoader loader;
    /**
     * The rows shown, in server order across pages; replaced on a reload and appended to on
     * load-more.
     */
    private final List<PurchasedEntity> entities = new ArrayList<>();
    private PageCounter pageCounter = new PageCounter();

    public PurchasedPresenterImpl(AttentionPageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void loadPurchased(final boolean loadMore, final PageCounter pageCounter) {
        // Keeps the caller's counter object itself, so refresh and later loads move the same page
        // number the caller sees.
        this.pageCounter = pageCounter;
        // With the counter at 2, load-more requests page 3 and a reload requests page 2.
        final int page = loadMore ? pageCounter.getPage() + 1 : pageCounter.getPage();
        loader.getPurchased(String.valueOf(page)).subscribe(new ResponseSubscriber<List<PurchasedEntity>>(this) {
            @Override
            public void onSuccess(List<PurchasedEntity> list) {
                // The counter advances only on success, so a failed load-more leaves it unchanged
                // and the next try asks for the same page.
                pageCounter.setPage(page);
                if (!loadMore) {
                    entities.clear();
                }
                entities.addAll(list);
                // The response can arrive after the view is gone; finishLoading still runs on
                // failure so a spinner does not stay up.
                if (presenterView != null) {
                    presenterView.showPurchased(entities);
                    presenterView.finishLoading();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.error(TAG, "loadPurchased failed: " + e);
                if (presenterView != null) {
                    presenterView.finishLoading();
                }
            }
        });
    }

    @Override
    public void refresh() {
        // Page 0 with loadMore false requests page "0" and clears the rows once it succeeds.
        pageCounter.setPage(0);
        loadPurchased(false, pageCounter);
    }

    @Override
    public void removePurchased(final String authorId) {
        loader.removePurchased(authorId).subscribe(new ResponseSubscriber<String>(this) {
            @Override
            public void onSuccess(String response) {
                // Runs only after the server confirmed the removal, and drops every row with that
                // author id, not just the first; a null id removes nothing.
                Iterator<PurchasedEntity> iterator = entities.iterator();
                while (iterator.hasNext()) {
                    PurchasedEntity entity = iterator.next();
                    if (authorId != null && authorId.equals(entity.getAuthorId())) {
                        iterator.remove();
                    }
                }
                if (presenterView != null) {
                    presenterView.showPurchased(entities);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // On failure the local rows stay as they were and the view is not told.
                Logger.error(TAG, "removePurchased failed: " + e);
            }
        });
    }

    @Override
    public void loadHotRecommended(final AttentionItem model) {
        // "2": the most purchased articles, the card the list shows for objType "2" rows.
        loader.getHotRecommended("2", "1").subscribe(new ResponseSubscriber<List<HotRecommendedEntity>>(this) {
            @Override
            public void onSuccess(List<HotRecommendedEntity> list) {
                // Appends to the model's list rather than replacing it, before the view check, so
                // the model is filled even with no view attached.
                model.getHotRecommendedEntities().addAll(list);
                if (presenterView == null) {
                    return;
                }
                // Redraws only the rows of objType "2", the ones that show the card; other rows
                // are left alone.
                for (int i = 0; i < entities.size(); i++) {
                    if ("2".equals(entities.get(i).getObjType())) {
                        presenterView.notifyItemChanged(i);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.error(TAG, "loadHotRecommended failed: " + e);
            }
        });
    }
}
