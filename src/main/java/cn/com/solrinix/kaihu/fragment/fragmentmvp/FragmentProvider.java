package cn.com.solrinix.kaihu.fragment.fragmentmvp;

import android.app.Fragment;

/**
 * The fragment side of a page: the fragment to show, its host and its presenter.
 */
public interface FragmentProvider {

    Fragment getFragment();

    void attachView(FragmentView host);

    void attachPresenter(FragmentPresenter presenter);
}
