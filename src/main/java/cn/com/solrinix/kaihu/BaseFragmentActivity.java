/*
 * Opens a fragment page by building its provider and presenter reflectively from the classes a
 * FragmentPage names, wiring them to this activity and to each other, and swapping the provider's
 * fragment into a container. openFragment runs the steps in a fixed order: create the provider and
 * attach this activity as its view, create the presenter and init it with the page's arguments,
 * attach the provider to the presenter, then commit a replace. The two fields hold only the pair
 * for the page opened last, since each openFragment overwrites them.
 */
package cn.com.solrinix.kaihu;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentPage;
import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentView;
import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentProvider;
import cn.com.solrinix.kaihu.fragment.fragmentmvp.FragmentPresenter;

public class BaseFragmentActivity extends BasePermissionActivity implements FragmentView {

	protected FragmentManager fragmentManager;

	/**
	 * Set by initPresenter and read by bindPresenter; replaced on every openFragment.
	 */
	FragmentPresenter fragmentPresenter;
	FragmentProvider fragmentProvider;

	public BaseFragmentActivity() {
		fragmentManager = getFragmentManager();
	}

	@Override
	public void openFragment(int containerId, FragmentPage fragmentPage) {
		// open a fragment with a view(container)
		initFragment(fragmentPage);
		// Binding comes after both objects exist and before the commit, so the presenter already
		// holds the provider when the fragment is shown.
		bindPresenter();
		commitFragment(containerId);
	}

	private void commitFragment(int containerId) {
		if (fragmentProvider != null) {
			Fragment fragment = fragmentProvider.getFragment();
			if (fragment != null) {
				// replace removes whatever fragment the container held, so each container shows
				// one page at a time.
				fragmentManager.beginTransaction().replace(containerId, fragment).commit();
			}
		}
	}

	private void bindPresenter() {
		if (fragmentPresenter != null && fragmentProvider != null) {
			fragmentPresenter.attachProvider(fragmentProvider);
		}
	}

	private void initFragment(FragmentPage fragmentPage) {
		createFragment(fragmentPage);
		initPresenter(fragmentPage);
	}

	private void initPresenter(FragmentPage fragmentPage) {
		fragmentPresenter = instantiatePresenter(this, fragmentPage);
		Bundle bundle = fragmentPage.getArguments();
		fragmentPresenter.init(this, bundle);
	}

	private void createFragment(FragmentPage fragmentPage) {
		// A null provider, from a null page or a failed instantiation, makes bindPresenter and
		// commitFragment do nothing.
		fragmentProvider = instantiateFragment(this, fragmentPage);
		if (fragmentProvider != null) {
			fragmentProvider.attachView(this);
		}
	}

	@Override
	public void onFragmentDone(int containerId, FragmentPage fragmentPage) {

	}

	private FragmentProvider instantiateFragment(Context context, FragmentPage fragmentPage) {

		if (fragmentPage == null)
			return null;

		Class<? extends FragmentProvider> providerClass = fragmentPage.getFragmentClass();
		try {

			// newInstance needs an accessible no-argument constructor; any failure is printed and
			// turned into a null return.
			return providerClass.newInstance();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	private FragmentPresenter instantiatePresenter(Context context, FragmentPage fragmentPage) {

		Class<? extends FragmentPresenter> providerClass = fragmentPage.getPresenterClass();
		try {
			return providerClass.newInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
