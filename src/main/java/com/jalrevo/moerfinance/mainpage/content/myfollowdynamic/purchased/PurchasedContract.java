package com.jalrevo.moerfinance.mainpage.content.myfollowdynamic.purchased;

import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.dynamics.model.PurchasedEntity;
import com.jalrevo.moerfinance.framework.MvpContract;

import java.util.List;

/**
 * The purchased authors list of the follow page.
 */
public interface PurchasedContract {

    interface PurchasedView extends MvpContract.MvpView<PurchasedPresenter> {

        void showPurchased(List<PurchasedEntity> entities);

        void finishLoading();

        void notifyDataChanged();

        void notifyItemChanged(int position);
    }

    abstract class PurchasedPresenter extends MvpContract.BasePresenter<PurchasedView> {

        public PurchasedView getView() {
            return presenterView;
        }

        /** loadMore true loads the page after pageCounter's and appends it; false reloads its page. */
        public abstract void loadPurchased(boolean loadMore, PageCounter pageCounter);

        /** Reloads from the first page. */
        public abstract void refresh();

        /** Drops the author's row from the list. */
        public abstract void removePurchased(String authorId);

        /** Fills the model's hot recommended list. */
        public abstract void loadHotRecommended(AttentionItem model);
    }
}
