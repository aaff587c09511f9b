/*
 * Keeps a local copy of the stock groups fetched through PreferenceStockManager and shows one
 * group at a time by placing a single PreferenceStockContentView inside its own layout. The
 * request callback only hands the response to the manager. The local list and the shown view
 * change only when onDataUpdated finds that the manager's groups differ from the copy. On resume,
 * a group key left in the manager's sort field is consumed once to pick a group, and that group's
 * id is written back as the sort order that showSelectedGroup reads.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.i.dimen.StockGroup;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股组合显示界面
 */
public class PreferenceStockGroupFragment extends PreferenceStockContentFragment {
    private static final String TAG = "PreferenceStock";
    private final int requestId = 268500993;// 请求获取自选股组合列表
    /**
     * The last group list seen by onDataUpdated. It is compared with equals, so an identical
     * reload does not rebuild the view.
     */
    private final ArrayList<StockGroup> stocks = new ArrayList<StockGroup>();
    /**
     * Index of the group matched in restoreSelection, or -1 when nothing matched.
     */
    int selectedIndex;
    PreferenceStockContentView detailFragment;//自选股详情Fragment
    /**
     * Handed to the detail view only once, when that view is first created.
     */
    int tabType;

    public PreferenceStockGroupFragment(Context context) {
        super(context);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> requests = new ArrayList<ListItem>();
        requests.add(new RequestTask(requestId, 0));
        return requests;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    public void onReselected() {
        // There is nothing to forward until a group has been shown.
        if(null!=detailFragment)
            detailFragment.onReselected();
    }

    @Override
    public void requestData(int id) {
        if (id == requestId) {
            PreferenceStockManager.getInstance().requestStockGroups(new HttpCallback() {

                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, "#" + id + "#" + response.result.toString());
                    try {
                        // Only the manager's data changes here; stocks and the shown view change
                        // in onDataUpdated.
                        PreferenceStockManager.getInstance().updateStockGroups(response.result.toString());
                    } catch (MoerException e) {
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException httpException, String errorMsg) {
                    Logger.exception(TAG, "onFailure: " + errorMsg, httpException);
                }
            });
        }

    }

    /**
     * 界面附着在窗口上时，恢复用户上次选择的组合
     */
    @Override
    public void onResume() {
        super.onResume();
        // Skipped while detached, so the stored key stays in the manager until a resume happens
        // with the view attached.
        if(getContentView().isAttachedToWindow())
            restoreSelection();
    }

    @Override
    public void onDataUpdated(int id) {
        ArrayList<StockGroup> groups = PreferenceStockManager.getInstance().getStockGroups();
        // Rebuilds only when the id matches and the content differs; an equal list leaves the
        // current view alone.
        if (id == requestId && !groups.equals(stocks)) {
            stocks.clear();
            stocks.addAll(groups);
            showSelectedGroup();
        }
    }

    /**
     * 恢复用户上次点击组合的选择（选择本地组合时除外）
     */
    private void restoreSelection() {
        String groupId= PreferenceStockManager.getInstance().getSortField();
        // Cleared right after reading, so a key drives one restore only. For example, key "k"
        // matching stocks[2] sets the sort order to that group's id and selectedIndex to 2. The
        // next resume finds an empty field and changes nothing.
        PreferenceStockManager.getInstance().setSortField("");//清空
        selectedIndex = -1;
        if (!TextUtils.isEmpty(groupId)) {
            for (int i = 0; i < stocks.size(); i++) {
                StockGroup group = stocks.get(i);
                if (groupId.equals(group.getKey())) {
                    PreferenceStockManager.getInstance().setSortOrder(group.getGroupId());
                    selectedIndex = i;
                    break;
                }
            }
        }
        // With no match, the view already shown is left as it is.
        if (selectedIndex == -1) {
            return;
        }
        showSelectedGroup();
    }

    /**
     * 展示被选择的组合(自选股列表)
     */
    private void showSelectedGroup() {
        ((ViewGroup) getContentView()).removeAllViews();
        // The container has just been emptied, so an empty group list leaves it blank. The stored
        // sort order is a group id, checked against each group's id.
        boolean contains = false;
        String sortOrder = PreferenceStockManager.getInstance().getSortOrder();
        if (!TextUtils.isEmpty(sortOrder)) {
            for (int i = 0; i < stocks.size(); i++) {
                if (sortOrder.equals(stocks.get(i).getGroupId())) {
                    contains = true;
                    break;
                }
            }
        }
        // Falls back to the first group when the stored id is missing or unknown; nothing is shown
        // when the group list is empty.
        if (stocks.isEmpty()) {
            return;
        }
        sortOrder = contains ? sortOrder : stocks.get(0).getGroupId();
        View view = loadDetailFragment(sortOrder).getContentView();
        ((ViewGroup) getContentView()).addView(view);
    }
    /**
     * 具体组合信息的展示，并加以选中刷新
     *
     * @param id 要展示的组合的id
     */
    private PreferenceStockContentView loadDetailFragment(String id) {
        // The detail view is built once and reused, and later calls only change its group id.
        // setTabType therefore has an effect only if it is called before the first group is shown.
        if(null==detailFragment) {
            detailFragment =new PreferenceStockContentView(getContext());
            detailFragment.attach(null);
            detailFragment.setPageState(tabType);
            detailFragment.initialize();
        }
        // 设置要展示的组合id
        detailFragment.setGroupId(id);

        return detailFragment;
    }
    public void setTabType(int tabType) {
        this.tabType = tabType;
    }

    /**
     * Null until the first group has been shown; callers must check.
     */
    public PreferenceStockContentView getDetailFragment() {
        return detailFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.preference_stock_list_group;
    }
}
