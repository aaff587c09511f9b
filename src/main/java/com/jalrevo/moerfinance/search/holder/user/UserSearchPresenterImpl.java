/*
 * Loads pages of user search results for the user tab. searchUsers asks the model with the user
 * type for the pager's page. On later pages it builds the list to show from the users the caller
 * passes plus the received page; on page 0 it uses the received page alone. It then switches
 * between the content and the empty view. The keyword field drops answers to an earlier keyword.
 */
package com.jalrevo.moerfinance.search.holder.user;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.search.SearchContract;
import com.jalrevo.moerfinance.search.data.SearchModel;
import com.jalrevo.moerfinance.search.model.Syntheses;
import com.jalrevo.moerfinance.search.model.Users;

import java.util.ArrayList;
import java.util.List;

/**
 * User tab: page 0 replaces the list, later pages are appended; no user at all shows the empty
 * view.
 */
public class UserSearchPresenterImpl extends SearchContract.SearchPresenter {

    private final SearchModel model;

    private String keyword;

    public UserSearchPresenterImpl(SearchModel model) {
        this.model = model;
    }

    @Override
    public void searchUsers(String keyword, final PageCounter pager, final List<Users.ListBean> users) {
        this.keyword = keyword;
        final int page = pager.getPage();
        // Page 0 only hides the empty view; unlike the other tabs no loading state is shown.
        if (page == 0 && presenterView != null) {
            presenterView.hideEmptyView();
        }
        model.search(keyword, SearchModel.TYPE_USER, page, pager.getPageSize(), 0).subscribe(new ResponseSubscriber<Syntheses>(this) {
            @Override
            public void onSuccess(Syntheses result) {
                if (presenterView == null || !keyword.equals(UserSearchPresenterImpl.this.keyword)) {
                    return;
                }
                List<Users.ListBean> received = result.getUserList() == null ? new ArrayList<Users.ListBean>() : result.getUserList();
                List<Users.ListBean> all = new ArrayList<>();
                if (page > 0 && users != null) {
                    all.addAll(users);
                }
                // Example: page 3 returning no users rolls the pager back and shows the users
                // already loaded again, with page still 3.
                if (received.isEmpty() && page > 0) {
                    pager.rollback();
                }
                all.addAll(received);
                if (all.isEmpty()) {
                    presenterView.hideContent();
                    presenterView.showEmptyView();
                } else {
                    presenterView.showUsers(page, all);
                    presenterView.showContent();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // A failed later page keeps the list and only rolls the pager back; a failed first
                // page hides the content and shows the empty view.
                if (presenterView != null && page > 0) {
                    pager.rollback();
                } else if (presenterView != null) {
                    presenterView.hideContent();
                    presenterView.showEmptyView();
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
