package com.jalrevo.moerfinance.mainpage.content.preferencestock;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.framework.BaseView;

import java.util.List;

/**
 * A content page of the portfolio/market tab (the groups, the market center, the big events, the
 * signed-out page), hosted by PreferenceStockPagerFragment. Its hooks come under the page's own
 * names: getRegisteredMessages (the tasks), onRelease (release), refreshList (the host asks for
 * fresh data).
 */
public abstract class PreferenceStockContentFragment extends BaseView {

    public PreferenceStockContentFragment(Context context) {
        super(context);
    }

    @Override
    public List<ListItem> getMessageHandlers() {
        return getRegisteredMessages();
    }

    /**
     * Other name of getMessageHandlers.
     */
    public List<ListItem> getRegisteredMessages() {
        return null;
    }

    @Override
    public void release() {
        super.release();
        onRelease();
    }

    /**
     * Other name of release.
     */
    public void onRelease() {
    }

    /**
     * Reloads the page's list; the host calls it when its tab is chosen again.
     */
    public void refreshList() {
    }

    /**
     * Where a click on the page's sign-in entry goes: the host's click listener unless the page
     * has its own.
     */
    public View.OnClickListener getLoginClickListener() {
        return getClickListener();
    }
}
