/*
 * Wraps a TryingReadArticleView in a list row, building and attaching it once in the constructor.
 * Only bindData does any work: it reloads the view when the bound player carries the refresh flag
 * that IntradayPlayerView sets after a forced refresh.
 */
package com.jalrevo.moerfinance.research.intradayplayer.holder;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.framework.view.BaseRecyclerViewViewHolder;
import com.jalrevo.moerfinance.research.model.IntradayPlayer;

public class TryingReadArticleHolder extends BaseRecyclerViewViewHolder {
    TryingReadArticleView readArticleView;

    public TryingReadArticleHolder(Context context, View itemView, String articleType) {
        super(context, itemView);
        readArticleView = new TryingReadArticleView(getContext(), articleType);
        readArticleView.inflateRootView(null);
        readArticleView.onAttach();
        container.addView(readArticleView.getRootView());
    }

    @Override
    public void onBind(Context context, int position) {

    }

    @Override
    public void bindData(Context context, Object data, int position) {
        // A null player, or one without the flag, leaves the view's current data as it is; data is
        // assumed to be an IntradayPlayer.
        if (data != null && ((IntradayPlayer) data).isRefresh()) {
            readArticleView.loadData();
        }
    }
}
