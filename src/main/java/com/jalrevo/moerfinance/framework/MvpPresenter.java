package com.jalrevo.moerfinance.framework;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view side of the MVP contract: root view handling and the attach life cycle.
 */
public interface MvpPresenter<T> {

    View getView();

    Handler getHandler();

    void inflateRootView(ViewGroup parent);

    int getLayoutId();

    void setRootView(View view);

    boolean shouldInterceptBack();

    View.OnClickListener getClickListener();

    void setClickListener(View.OnClickListener clickListener);

    void onAttach();

    void onInit();

    void onViewAttached(View v);

    void onViewDetached(View v);

    void onError(int error);
}
