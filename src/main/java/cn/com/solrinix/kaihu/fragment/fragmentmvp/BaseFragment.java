/*
 * Base fragment of a page in the fragment/presenter scheme. The presenter and host are pushed in
 * through the FragmentProvider methods, the context is taken from the activity when the view is
 * built, and each resume is forwarded to the presenter.
 */
package cn.com.solrinix.kaihu.fragment.fragmentmvp;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page's fragment: holds its presenter and host, and tells the presenter when it resumes.
 */
public class BaseFragment<T extends BasePresenter> extends Fragment implements FragmentProvider {
    protected T presenter;
    protected FragmentView host;
    protected Context context;

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void attachView(FragmentView host) {
        this.host = host;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attachPresenter(FragmentPresenter presenter) {
        // At run time the cast is checked only against BasePresenter, the erasure of T. A
        // presenter of the wrong subclass fails later, where a subclass uses it as T.
        this.presenter = (T) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses call super first so that context is set before they use it.
        context = getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null until attachPresenter runs, so a fragment resumed without a presenter skips this.
        if (presenter != null) {
            presenter.onResume();
        }
    }
}
