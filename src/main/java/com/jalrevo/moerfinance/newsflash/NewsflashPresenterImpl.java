/*
 * Turns list and comment actions from the view into repository calls and folds the answers back
 * into what the view shows. loadNewsflash derives the query bounds from the load type and from
 * whether the shown list is replaced, then either shows the new page as is or joins it before or
 * after the current items. The Disposable of the running list load is kept in loading, so a new
 * load or cancelRequest disposes it first; the count, praise and collect calls are not tracked
 * there. presenterView comes from the base presenter and is checked for null before use.
 */
package com.jalrevo.moerfinance.newsflash;

import android.widget.BaseAdapter;

import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.newsflash.contract.NewsflashPresenter;
import com.jalrevo.moerfinance.newsflash.data.NewsflashRepository;
import com.jalrevo.moerfinance.newsflash.model.Newsflash;
import com.jalrevo.moerfinance.newsflash.model.NewsflashListBean;
import com.jalrevo.newsflash.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class NewsflashPresenterImpl extends NewsflashPresenter {

    private static final String TAG = "NewsflashPresenter";

    private final NewsflashRepository repository;

    /**
     * Only the list load started by loadNewsflash is stored here; set in onSubscribe and cleared
     * by cancelRequest.
     */
    private Disposable loading;

    public NewsflashPresenterImpl(NewsflashRepository repository) {
        this.repository = repository;
    }

    @Override
    public void loadNewsflash(final String loadType, final boolean pendingRefresh, String type, final List<Newsflash> newsflashes,
                              final String firstTime, final String lastTime, String filterId) {
        // With no attached view there is nothing to update, so no request is made.
        if (presenterView == null) {
            return;
        }
        presenterView.postFilterEvent();
        // Disposing the previous load first means an older answer can never be merged into the
        // list built by this newer load.
        cancelRequest();
        // Example: "down" with 10 items shown and no pending refresh gives replace false, so only
        // items older than lastTime are fetched; with an empty list, or "fix", replace is true and
        // both time bounds stay null, so a fresh page is fetched.
        final boolean replace = pendingRefresh || newsflashes == null || newsflashes.isEmpty() || "fix".equals(loadType);
        String newerThan = "up".equals(loadType) && !replace ? firstTime : null;
        String olderThan = "down".equals(loadType) && !replace ? lastTime : null;
        // For "fix" the page starts at filterId; since replace is then true, neither time bound is
        // sent.
        String startId = "fix".equals(loadType) ? filterId : null;
        repository.loadNewsflash(type, newerThan, olderThan, startId).subscribe(new ResponseSubscriber<NewsflashListBean>(this) {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                // Keeping the handle is what lets cancelRequest stop this load.
                loading = disposable;
            }

            @Override
            public void onSuccess(NewsflashListBean page) {
                if (presenterView == null) {
                    return;
                }
                // A page with a null list is treated as empty, so the merges and tip counts below
                // still work.
                List<Newsflash> received = page.getNewsflashList() == null ? new ArrayList<Newsflash>() : page.getNewsflashList();
                NewsflashListBean shown;
                if (replace) {
                    // A replaced list takes the server page whole, including its own first and
                    // last times.
                    shown = page;
                    presenterView.setPendingRefresh(false);
                } else if ("up".equals(loadType)) {
                    List<Newsflash> all = new ArrayList<>(received);
                    all.addAll(newsflashes);
                    // Example: 3 received with 10 shown gives 13 items, new first; firstTime moves
                    // to the page's only when something arrived, and lastTime is kept.
                    shown = new NewsflashListBean(received.isEmpty() ? firstTime : page.getFirstTime(), lastTime, all);
                    if (received.isEmpty()) {
                        presenterView.showTip(R.string.newsflash_no_new);
                    } else {
                        presenterView.showTip(R.string.newsflash_new_count, received.size());
                    }
                } else {
                    List<Newsflash> all = new ArrayList<>(newsflashes);
                    all.addAll(received);
                    // Older items go after the current ones; lastTime advances only if the page
                    // brought items, so the next "down" asks from the same point.
                    shown = new NewsflashListBean(firstTime, received.isEmpty() ? lastTime : page.getLastTime(), all);
                    if (received.isEmpty()) {
                        presenterView.showTip(R.string.newsflash_no_more);
                    }
                }
                presenterView.showNewsflashList(shown);
            }

            @Override
            public void onFailure(Throwable e) {
                // A failed load is only logged; the shown list is left as it was.
                Logger.error(TAG, "loadNewsflash failed: " + e);
            }

            @Override
            public void onFinish() {
                if (presenterView != null) {
                    // Passes true for now, whatever the load's outcome in onSuccess.
                    presenterView.scheduleRefreshStop(true);
                }
            }
        });
    }

    @Override
    public void checkNewNewsflash(String firstTime, String type) {
        // Without a first time there is no point to count from, so no request is sent.
        if (firstTime == null) {
            return;
        }
        repository.countNewNewsflash(firstTime, type).subscribe(new ResponseSubscriber<Integer>(this) {
            @Override
            public void onSuccess(Integer count) {
                // A count of zero shows no tip.
                if (presenterView != null && count > 0) {
                    presenterView.showTip(R.string.newsflash_new_count, count);
                }
            }
        });
    }

    @Override
    public void cancelRequest() {
        // A second call, or a call with nothing running, does nothing.
        if (loading != null) {
            loading.dispose();
            loading = null;
        }
    }

    @Override
    public void praiseComment(final Newsflash.NewsflashComment comment, final BaseAdapter adapter) {
        // Asks for the opposite of the current praise state, then writes back the state and count
        // the server answers rather than flipping them locally.
        repository.praiseComment(comment.getCommentId(), !comment.getIsPraise()).subscribe(new ResponseSubscriber<JSONObject>(this) {
            @Override
            public void onSuccess(JSONObject result) {
                comment.setIsPraise(result.optBoolean("isPraise"));
                comment.setCommentPraiseCount(result.optString("commentPraiseCount"));
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void collectNewsflash(final Newsflash newsflash, final BaseAdapter adapter) {
        // Same toggle pattern: the collected flag and the tip both follow the server's answer.
        repository.collectNewsflash(newsflash.getMessageId(), !newsflash.getMessageCollect()).subscribe(new ResponseSubscriber<Boolean>(this) {
            @Override
            public void onSuccess(Boolean collected) {
                newsflash.setMessageCollect(collected);
                adapter.notifyDataSetChanged();
                if (presenterView != null) {
                    presenterView.showTip(collected ? R.string.newsflash_collected : R.string.newsflash_collect_canceled);
                }
            }
        });
    }
}
