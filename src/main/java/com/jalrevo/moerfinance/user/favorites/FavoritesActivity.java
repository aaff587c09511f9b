/*
 * Hosts the favorites list as a FavoritesArticleFragment placed in the content frame and switches
 * between a browse mode and an edit mode from the title bar. The editMode flag is the single
 * switch. The right button enters edit mode on the first tap and deletes the checked items on the
 * next. The left button and the system back key leave edit mode before they ever close the screen.
 * Each switch rewrites the title bar resources and pushes the flag to the fragment, which clears
 * its selection.
 */
package com.jalrevo.moerfinance.user.favorites;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

public class FavoritesActivity extends BaseActivity {

	private TitleBar titleBar;
	private boolean editMode;
	private FavoritesArticleFragment favoritesFragment;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left) {// 返回键
			handleBack();
		} else if (id == R.id.right) {// 编辑
			if (editMode) {
				// In edit mode the right button reads as delete, so a second tap sends the checked
				// items to the fragment; edit mode stays on afterwards.
				deleteSelected();
			} else {

				editMode = true;
				titleBar.setBarResources(R.string.common_cancel, com.jalrevo.lib.R.drawable.back, R.string.personal_collection,
						R.string.common_delete, 0);
				// 视图修改状态
				applyEditMode();
			}
		}
	}

	private void deleteSelected() {
		favoritesFragment.deleteSelected();
	}

	private void applyEditMode() {
		favoritesFragment.setEditMode(editMode);
	}

	@Override
	protected void initTitleBar() {
		titleBar = new TitleBar(this);
		titleBar.setRootView(findViewById(R.id.top_bar));
		titleBar.setContext(getContext());
		titleBar.setOnTitleClickListener((StatusListener) this);
		titleBar.onAttach();
		// 重设资源
		titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.personal_collection, R.string.edit_text, 0);
		setTopBar(titleBar.getRootView());
	}

	@Override
	protected void initViews() {
		// 收藏列表的类别 ID
		favoritesFragment = new FavoritesArticleFragment(getActivityContext(), 268959746);
		// The fragment's lifecycle calls are made here by hand rather than through a
		// FragmentManager, and its root view is then added to the content frame at full width and
		// height.
		favoritesFragment.onViewAttached(null);
		favoritesFragment.onAttach();
		((FrameLayout) findViewById(com.jalrevo.lib.R.id.content)).addView(favoritesFragment.getRootView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void onTabSelected(int selectID) {

	}

	@Override
	protected int getLayoutId() {
		return com.caibuluo.app.R.layout.activity_favorites;
	}

	@Override
	protected View getLayoutView() {
		return null;
	}

	@Override
	public void onRefresh() {
		if (favoritesFragment != null) {
			favoritesFragment.onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	private void handleBack() {
		// Back first leaves edit mode, restoring the browse title bar and clearing the fragment's
		// selection; only a back press in browse mode finishes the activity.
		if (editMode) {
			editMode = false;
			titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.personal_collection, R.string.edit_text, 0);
			applyEditMode();
		} else {
			finish();
		}
	}
}
