/*
 * Hosts the income statistics screen: initViews builds an IncomeStatisticsViewGroup, attaches it
 * and puts its root view into the list_view frame. The activity is passed as the group's click
 * listener, so title bar and share dialog clicks come back to onClick, which closes the screen,
 * opens a one-to-one chat after a login check, or asks the group to share.
 */
package com.jalrevo.moerfinance.research.income;

import android.view.View;
import android.widget.FrameLayout;

import com.jalrevo.api.ApiManager;
import com.jalrevo.moerfinance.api.IChatApi;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.login.LoginUtil;
import com.jalrevo.research.R;

public class IncomeStatisticsActivity extends BaseActivity {

	private IncomeStatisticsViewGroup viewGroup;
	@Override
	protected int getLayoutId() {
		return R.layout.listview;
	}

	@Override
	protected void initViews() {
		viewGroup = new IncomeStatisticsViewGroup(getActivity(),this);
		// The root view has to be inflated before onAttach, since onInit looks up child views in
		// getRootView().
		viewGroup.inflateRootView(null);
		viewGroup.onAttach();
		((FrameLayout)findViewById(R.id.list_view)).addView(viewGroup.getRootView());
	}

	@Override
	protected View getTopBar() {
		return null;
	}

	@Override
	protected void initListeners() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void onDataChanged(int code) {
		
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left) {
			finish();
		} else if (v.getId() == R.id.right_second_icon) {
			// The chat is only opened when checkLogin returns true.
			if (LoginUtil.checkLogin(getActivity())) {
				ApiManager.getInstance().getApi(IChatApi.class).startOneToOneChat(getActivity(), "100115326");
			}
		} else if (v.getId() == R.id.right) {
			// share shows an error toast instead of a dialog until statistics with a non-empty
			// month ranking have loaded.
			viewGroup.share();
		}
	}
}
