/*
 * Loads the studio tab, which holds two lists: studios (listType 1) and studio messages (listType
 * 2). Both are fetched with the studio search type, sending listType as liveType. Each call merges
 * the received page into copies of the lists the caller passes, then gives the view both lists,
 * the studio total and the list type. The keyword field drops answers to an older keyword, and
 * studioCount carries the studio total from the first studio page over to later calls.
 */
package com.jalrevo.moerfinance.search.holder.studio;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.search.SearchContract;
import com.jalrevo.moerfinance.search.data.SearchModel;
import com.jalrevo.moerfinance.search.model.LiveRooms;
import com.jalrevo.moerfinance.search.model.Syntheses;

import java.util.ArrayList;
import java.util.List;

/**
 * Studio tab: studios first (listType 1), page by page; once a page comes back short the list
 * goes on with the studio messages (listType 2) from their page 0.
 */
public class StudioPresenterImpl extends SearchContract.StudiosPresenter {

    private static final int TYPE_STUDIOS = 1;
    private static final int TYPE_MESSAGES = 2;

    private final SearchModel model;

    private String keyword;

    /**
     * Set only from the first studio page, so message pages report that same total.
     */
    private int studioCount;

    public StudioPresenterImpl(SearchModel model) {
        this.model = model;
    }

    @Override
    public void loadStudios(String keyword, final int listType, final PageCounter pager, final List<LiveRooms.ListBean> studios,
                            final List<LiveRooms.ListBean> messages) {
        this.keyword = keyword;
        final int page = pager.getPage();
        // Only studio page 0 counts as the first load; message page 0 does not show the loading
        // state again.
        final boolean first = listType == TYPE_STUDIOS && page == 0;
        if (first && presenterView != null) {
            presenterView.hideEmptyHint();
            presenterView.showLoading();
        }
        model.search(keyword, SearchModel.TYPE_STUDIO, page, pager.getPageSize(), listType).subscribe(new ResponseSubscriber<Syntheses>(this) {
            @Override
            public void onSuccess(Syntheses result) {
                if (presenterView == null || !keyword.equals(StudioPresenterImpl.this.keyword)) {
                    return;
                }
                List<LiveRooms.ListBean> received = result.getLiveList() == null ? new ArrayList<LiveRooms.ListBean>() : result.getLiveList();
                List<LiveRooms.ListBean> studioList = new ArrayList<>();
                List<LiveRooms.ListBean> messageList = new ArrayList<>();
                if (!first && studios != null) {
                    studioList.addAll(studios);
                }
                // Message page 0 starts a fresh message list, so earlier messages are only kept
                // from page 1 on.
                if (listType == TYPE_MESSAGES && messages != null && page > 0) {
                    messageList.addAll(messages);
                }
                int nextType = listType;
                if (listType == TYPE_STUDIOS) {
                    studioList.addAll(received);
                    if (first) {
                        studioCount = result.getLiveRecord();
                    }
                    if (studioList.isEmpty()) {
                        // No studios: the list, which shows one kind of row, turns to the studios' messages
                        // and asks their first page now.
                        pager.setPage(0);
                        // Example: studio page 0 comes back with no items. The pager goes to 0,
                        // and this call asks for message page 0, passing the empty studio list,
                        // then shows those messages with studioCount as the total.
                        loadStudios(keyword, TYPE_MESSAGES, pager, studioList, messages);
                        return;
                    }
                } else {
                    // Unlike studio pages, an empty later message page rolls the pager back.
                    if (received.isEmpty() && page > 0) {
                        pager.rollback();
                    }
                    messageList.addAll(received);
                }
                if (studioList.isEmpty() && messageList.isEmpty() && page == 0) {
                    presenterView.hideLoading();
                    presenterView.showContent();
                    return;
                }
                presenterView.showData(studioList, messageList, studioCount, nextType);
            }

            @Override
            public void onFailure(Throwable e) {
                if (presenterView != null) {
                    // A failed page 0 of either list shows the empty hint; later pages only roll
                    // the pager back.
                    if (page == 0) {
                        presenterView.hideLoading();
                        presenterView.showContent();
                    } else {
                        pager.rollback();
                    }
                }
            }

            @Override
            public void onFinish() {
                if (presenterView != null) {
                    presenterView.finishRefresh();
                }
            }
        });
    }
}
