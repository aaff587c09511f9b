/*
 * Loads the monthly services offered in a group's invite settings, lets the user toggle the
 * selectable ones, and saves the chosen ids back. A group id from the intent is required. loadData
 * fetches and parses the list, and onDataLoaded seeds the working selection from the ids already
 * chosen. Each toggle compares the working selection with that original set to enable or disable
 * save. On a successful save the original set is replaced by the selection, and a toast or dialog
 * leads to finishing with RESULT_OK.
 */
package com.jalrevo.moerfinance.group.invite;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.common.ServiceItem;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.invite.InviteDetail;
import com.jalrevo.moerfinance.core.invite.InviteUtils;
import com.jalrevo.moerfinance.core.invite.InviteManager;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.factory.EmptyViewFactory;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshBase;
import com.jalrevo.moerfinance.framework.view.pulltorefresh.PullToRefreshListView;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.pay.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 群组邀请设置，选择包月服务项目
 */
public class ChooseMonthlyServiceActivity extends BaseActivity {

    private static final String TAG = "ChooseMonthlyServiceActivity";
    /**
     * Parsed response; its saved flag decides between a toast and a confirm dialog after a save.
     */
    private InviteDetail serviceData;
    private List<ServiceItem> services;
    /**
     * Ids selected when the data loaded, and again after each successful save; this is the
     * baseline used by updateSaveButtonState.
     */
    private Set<String> originalServiceIds;
    /**
     * Working selection, filled from the original ids on load and changed by each toggle.
     */
    private Set<String> selectedServiceIds = new HashSet<>();

    private CheckItemAdapter adapter;
    private PullToRefreshListView listView;
    private TextView saveButton;
    private String groupId;

    @Override
    protected void initTitleBar() {
        findViewById(R.id.left).setOnClickListener(getClickListener());
        saveButton = (TextView) findViewById(R.id.right);
        saveButton.setOnClickListener(getClickListener());
        setTopBar(findViewById(R.id.top_bar));
    }

    @Override
    protected void initViews() {
        adapter = new CheckItemAdapter(getContext());
        listView = (PullToRefreshListView) findViewById(com.jalrevo.lib.R.id.list_view);
        listView.setAdapter(adapter);
        listView.getRefreshableView().setDividerHeight(0);
        listView.getRefreshableView().setSelector(R.color.color12);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setEmptyView(EmptyViewFactory.createEmptyViewForType(getContext(), 269942789));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows count in the click position, so they are subtracted. With one
                // header, position 3 maps to services index 2, and a tap on the header gives -1
                // and is ignored.
                int realPosition = position - listView.getRefreshableView().getHeaderViewsCount();
                if (realPosition < 0) {
                    return;
                }
                ServiceItem data = services.get(realPosition);

                // Taps on items that are not selectable are ignored. The id set and the item's
                // flag are flipped together, then the adapter is given the list again so it
                // redraws.
                if (data.isSelectable()) {
                    if (data.isSelected()) {
                        selectedServiceIds.remove(data.getId());
                    } else {
                        selectedServiceIds.add(data.getId());
                    }
                    data.setSelected(!data.isSelected());
                    adapter.setItems(services);
                    updateSaveButtonState();
                }
            }
        });
    }

    @Override
    protected boolean checkIntentExtras() {
        this.groupId = getIntent().getStringExtra("groupId");
        // Returns false for a missing or empty groupId, which is needed for both the load and the
        // save.
        return !TextUtils.isEmpty(groupId);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {
        InviteManager.getInstance().fetchInviteServices(groupId, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, "onSuccess:" + response.data.toString());
                try {
                    serviceData = InviteManager.getInstance().parseInviteServices(response.data.toString());
                    services = serviceData.getServiceList();
                    // Called only after serviceData and services are both set, since onDataLoaded
                    // reads both.
                    onDataLoaded(0);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                Logger.exception(TAG, "onFailure:" + message, exception);
                // A failed load only logs and refreshes the adapter, so the list keeps its current
                // contents or the empty view.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDataLoaded(int updatedView) {
        originalServiceIds = serviceData.getSelectedIds();
        // addAll into the separate HashSet keeps selectedServiceIds distinct from
        // originalServiceIds, so toggles never change the baseline.
        selectedServiceIds.addAll(originalServiceIds);
        adapter.setItems(services);
    }

    private void updateSaveButtonState() {
        // Enabled whenever the sets differ. For example, original {a,b} and selected {a,c} have
        // equal sizes but containsAll fails, so save is enabled; toggling c off and b on again
        // restores {a,b} and disables it.
        saveButton.setEnabled(originalServiceIds.size() != selectedServiceIds.size() || !originalServiceIds.containsAll(selectedServiceIds));
    }

    private void saveSettings() {
        LoadingUtils.show(getContext(), R.string.studio_info_editing);
        InviteManager.getInstance().sendInvitation(groupId, "-1", "-1", InviteUtils.joinIds(selectedServiceIds), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.info(TAG, "onSuccess:" + response.data.toString());
                LoadingUtils.dismiss(getContext());
                try {
                    // A response that parses but is not a success changes nothing beyond the
                    // dismissed loading indicator.
                    if (InviteManager.getInstance().isResponseSuccess(response.data.toString())) {
                        commitSelection();
                        // showSaveResult reads isSaved before setSaved(true) runs. If the loaded
                        // data was not yet saved, a successful save therefore shows the confirm
                        // dialog rather than the toast.
                        showSaveResult();
                        serviceData.setSaved(true);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // A failed save logs and dismisses the loading indicator.
                Logger.exception(TAG, "onFailure:" + message, exception);
                LoadingUtils.dismiss(getContext());
            }
        });
    }

    private void showSaveResult() {
        // Already saved: a toast is shown, then the activity finishes with RESULT_OK.
        if (serviceData.isSaved()) {
            ToastUtils.show(R.string.group_modify_invite_settings_success);
            finishWithResult();
        } else {
            ConfirmDialog dialog = new ConfirmDialog(this, "", getString(R.string.common_confirm), "");
            dialog.setContentMargin(14);
            dialog.applyMode(110);
            TextView contentView = new TextView(getContext());
            contentView.setText(R.string.group_save_invite_settings_success);
            contentView.setTextSize(16.0F);
            // Content padding of 8dp on the left, top and right and 10dp at the bottom, converted
            // to pixels.
            int gap8 = DimenUtils.dpToPx(8.0F);
            int gap10 = DimenUtils.dpToPx(10.0F);
            contentView.setPadding(gap8, gap8, gap8, gap10);
            dialog.addContentView(contentView);
            // The dialog cannot be dismissed by tapping outside it, so leaving goes through the
            // listener below, which finishes with RESULT_OK.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setButtonTextSize(16);
            dialog.setNegativeListener(new ConfirmDialog.OnConfirmClickListener() {
                @Override
                public boolean onClick() {
                    finishWithResult();
                    return true;
                }
            });
            dialog.show();
        }

    }

    /**
     * Rewrites originalServiceIds in place, so later toggles compare against what was just saved,
     * and disables save until the selection changes again.
     */
    private void commitSelection() {
        originalServiceIds.clear();
        originalServiceIds.addAll(selectedServiceIds);
        saveButton.setEnabled(false);
    }

    private void finishWithResult() {
        // Only the save paths set RESULT_OK; the back arrow in onClick finishes without setting a
        // result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.right:
                saveSettings();
                break;
            default:
        }
    }

    @Override
    protected View getCustomTitleView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_choose_monthly_service;
    }

}
