package com.jalrevo.moerfinance.research.monitoring.message;

import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.research.model.LatestMessageInfo;

import java.util.List;

/**
 * The latest price-rise messages and their subscription.
 */
public interface LatestMessageContract {

    interface LatestMessageView extends MvpContract.MvpView<LatestMessagePresenter> {

        void showMessages(LatestMessageInfo messages);

        void updateSubscribeState(boolean subscribed);

        /** The load ended; loadedOlder tells whether it was a load of older messages. */
        void onLoadComplete(boolean loadedOlder);
    }

    abstract class LatestMessagePresenter extends MvpContract.BasePresenter<LatestMessageView> {

        /**
         * Loads the newest messages (refresh) or those older than lastTime, shown after the
         * messages already listed.
         */
        public abstract void requestMessages(boolean refresh, String lastTime, List<LatestMessageInfo.MessageListBean> loaded);

        public abstract void toggleSubscribe(boolean subscribe);
    }
}
