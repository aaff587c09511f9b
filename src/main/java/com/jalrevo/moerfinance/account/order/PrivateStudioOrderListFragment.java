/*
 * Lists private studio orders using BaseOrderListFragment. loadData fetches the whole list in one
 * request and replaces the adapter's rows, and each row is titled with the user's name. The
 * purchase button starts a group payment, and a successful payment reloads the list. Details are
 * turned off, so the due-date panel stays empty and getServiceTitle is never reached.
 */
package com.jalrevo.moerfinance.account.order;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.core.common.Comment;
import com.jalrevo.moerfinance.core.common.PacketPayRecord;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.pay.Order;
import com.jalrevo.moerfinance.core.studio.StudioManager;
import com.jalrevo.moerfinance.core.studio.StudioUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.interfaces.pay.PayCallback;
import com.jalrevo.pay.R;

public class PrivateStudioOrderListFragment extends BaseOrderListFragment {

    private static final String TAG = "PrivateStudioOrders";

    public PrivateStudioOrderListFragment(Context context) {
        super(context);
    }

    @Override
    protected void loadData() {
        StudioManager.getInstance().loadPrivateStudioOrders(new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG,"onSuccess:" + response.data.toString());
                // The refresh end is scheduled before parsing, so the indicator stops even if
                // parsing throws.
                scheduleRefreshDone();
                try {
                    // The whole list is replaced each time, because this screen loads without
                    // paging.
                    items = StudioManager.getInstance().parsePrivateStudioOrders(response.data.toString());
                    adapter.setItems(items);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String message) {
                Logger.exception(TAG,"onFailure:" + message, e);
                scheduleRefreshDone();
                // On failure the adapter keeps its previous rows and simply redraws them.
                refreshList();
            }
        });
    }

    @Override
    protected void onPurchase(Comment comment) {
        // The user id and gid come from the tapped row's Comment, and a successful payment
        // refetches every row.
        StudioUtils.purchaseGroup(getContext(), comment.getUserId(), comment.getGid(), null, new PayCallback() {
            @Override
            public void onPaySuccess(Order order) {

                loadData();
            }

            @Override
            public void onPayFailure(MoerException e) {
                ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
            }
        });
    }

    @Override
    protected View createEmptyView() {
        // Uses the same value that getEventId returns.
        return EmptyViewFactory.createEmptyViewForType(getContext(), 269484060);
    }

    @Override
    protected String getServiceTitle(PacketPayRecord dueDate) {
        // Never called here: addDueDateItems only runs when isDetailVisible is true, and this
        // class returns false.
        return null;
    }

    @Override
    protected String getStatusText(Comment comment) {
        return getContext().getString(R.string.private_studio_with_user_name, comment.getUserName());
    }

    @Override
    protected int getEventId() {
        return 269484060;
    }

    @Override
    protected boolean isDetailVisible() {
        // Because isStatusVisible keeps its false default, every row hides both the switcher and
        // the divider.
        return false;
    }
}
