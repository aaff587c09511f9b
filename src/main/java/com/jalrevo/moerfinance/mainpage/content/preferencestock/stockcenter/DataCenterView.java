/*
 * Shows two summary texts, main monitor and stock hero, taken from the data-center entity cached
 * in PreferenceStockManager, and opens a matching screen when either row is tapped. onInit finds
 * the text views and shows whatever is already cached. runTask fetches fresh data, stores it
 * through the manager, then reads it back through refreshData. The displayed text therefore always
 * comes from the manager's cache, never directly from the response. onInit must have run before a
 * response arrives, because refreshData writes to the views that onInit finds.
 */
package com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.DataCenterEntity;
import com.jalrevo.moerfinance.mainpage.content.preferencestock.stockcenter.entity.TestInfo;
import com.jalrevo.moerfinance.stockhero.homepage.StockHeroHomePageActivity;

/**
 * 描述：
 * 数据中心
 */
public class DataCenterView extends BaseViewGroup implements View.OnClickListener  {


    private static final String TAG = "DataCenterView";
    private TextView mainMonitorView;
    private TextView dragonView;

    public DataCenterView(Context context) {
        super(context);
    }

    @Override
    public void runTask(int taskId) {
        super.runTask(taskId);
      // On success, the response is parsed into the manager's cache and the views are refilled
      // from it; a parse error goes to ExceptionHandler. On failure, the error is only logged and
      // the current text stays.
      PreferenceStockManager.getInstance().requestDataCenter(new HttpCallback() {
          @Override
          public <T> void onSuccess(HttpResponse<T> response) {
              Logger.debug(TAG, "#" + taskId + "#" + response.data.toString());

              try {
                  PreferenceStockManager.getInstance().updateDataCenter(response.data.toString());
                  refreshData();
              } catch (MoerException exception) {
                  ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) exception);
              }
          }

          @Override
          public void onFailure(HttpException error, String msg) {
              Logger.exception("MainMonitorPageView", "onFailure: " + msg, error);
          }
      });
    }


    private void loadTestInfo() {
        try {
            PreferenceStockManager.getInstance().updateDataCenter(TestInfo.dataCenterInfo);
        } catch (MoerException exception) {
            ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) exception);
        }
    }
    @Override
    public void onInit() {
        super.onInit();

        mainMonitorView = getRootView().findViewById(R.id.tv_content_main);
        dragonView = getRootView().findViewById(R.id.tv_content_dragon);

        getRootView().findViewById(R.id.rl_main_monitor).setOnClickListener(this);
        getRootView().findViewById(R.id.rl_dragon).setOnClickListener(this);
        // Shows the cached values right away. The texts stay unchanged when nothing is cached yet.
        refreshData();
    }

    private void refreshData() {
        DataCenterEntity.ResultBean dataCenterBean = PreferenceStockManager.getInstance().getDataCenter();
        // A null cache leaves the previous text in place rather than blanking it.
        if (dataCenterBean != null) {
            mainMonitorView.setText(dataCenterBean.getMainMonitor());
            dragonView.setText(dataCenterBean.getStockHero());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.data_center_view;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped row's id; taps on other views do nothing.
        int id = v.getId();
        if (id == R.id.rl_main_monitor) {
            getContext().startActivity(new Intent(getContext(), MainMonitorSecondActivity.class));
        } else if (id == R.id.rl_dragon) {
            getContext().startActivity(new Intent(getContext(), StockHeroHomePageActivity.class));
        }
    }
}
