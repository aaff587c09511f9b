package cn.com.solrinix.kaihu.fragment.fragmentmvp;

import android.content.Context;
import android.os.Bundle;

/**
 * A page's presenter: knows the host activity and the page's fragment (its view), starts from the
 * page's arguments in {@link #onCreate(Bundle)} and can replace the page with another.
 */
public class BasePresenter<T> implements FragmentPresenter {
    protected Context context;
    protected Context activity;
    protected T view;

    @Override
    public void init(Context context, Bundle arguments) {
        this.context = context;
        this.activity = context;
        onCreate(arguments);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void attachProvider(FragmentProvider provider) {
        this.view = (T) provider;
        provider.attachPresenter(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    /** Opens another page in the container, in place of this one. */
    public void replaceFragment(int containerId, FragmentPage page) {
        if (context instanceof FragmentView && page != null) {
            ((FragmentView) context).openFragment(containerId, page);
        }
    }
}
