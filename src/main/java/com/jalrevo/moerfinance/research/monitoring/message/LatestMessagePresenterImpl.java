/*
 * Requests the latest price-rise messages from the research repository, hands them to the attached
 * view, and switches their subscription. A refresh asks for the newest page. Otherwise the page
 * older than lastTime is appended after the messages already loaded, so the view receives the
 * whole list in one info object.
 */
package com.jalrevo.moerfinance.research.monitoring.message;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.research.data.ResearchRepository;
import com.jalrevo.moerfinance.research.model.LatestMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Latest price-rise messages through the research repository.
 */
public class LatestMessagePresenterImpl extends LatestMessageContract.LatestMessagePresenter {

    private static final String TAG = "LatestMessagePresenterImpl";

    private final ResearchRepository repository;

    public LatestMessagePresenterImpl(ResearchRepository repository) {
        this.repository = repository;
    }

    @Override
    public void requestMessages(final boolean refresh, String lastTime, final List<LatestMessageInfo.MessageListBean> loaded) {
        // A refresh sends null instead of lastTime, so any lastTime passed with it is ignored.
        repository.getLatestMessages(refresh ? null : lastTime).subscribe(new ResponseSubscriber<LatestMessageInfo>(this) {
            @Override
            public void onSuccess(LatestMessageInfo info) {
                // The view may have detached while the request ran; the result is then dropped.
                if (presenterView == null) {
                    return;
                }
                if (!refresh && loaded != null) {
                    // A new list is built, so the caller's loaded list is not changed. With 20
                    // loaded and 10 returned, the view gets 30, the old ones first.
                    List<LatestMessageInfo.MessageListBean> all = new ArrayList<>(loaded);
                    if (info.getMessage_list() != null) {
                        all.addAll(info.getMessage_list());
                    }
                    info.setMessage_list(all);
                }
                presenterView.showMessages(info);
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.error(TAG, "requestMessages failed: " + e);
            }

            @Override
            public void onFinish() {
                if (presenterView != null) {
                    presenterView.onLoadComplete(!refresh);
                }
            }
        });
    }

    @Override
    public void toggleSubscribe(boolean subscribe) {
        repository.subscribeNews(subscribe).subscribe(new ResponseSubscriber<Boolean>(this) {
            @Override
            public void onSuccess(Boolean subscribed) {
                if (presenterView != null) {
                    // Shows the server's reply, which may differ from the requested state.
                    presenterView.updateSubscribeState(subscribed);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                Logger.error(TAG, "toggleSubscribe failed: " + e);
            }
        });
    }
}
