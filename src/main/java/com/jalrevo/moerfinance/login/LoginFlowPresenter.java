package com.jalrevo.moerfinance.login;

import com.jalrevo.moerfinance.framework.MvpContract;

/**
 * Presenter base of the login and register pages: keeps the attached view in {@code view} (the same
 * as presenterView) from attachView until detachView.
 */
public abstract class LoginFlowPresenter<V extends MvpContract.MvpView> extends MvpContract.BasePresenter<V> {

    /**
     * The attached view (the same as presenterView).
     */
    protected V view;

    @Override
    public void attachView(V view) {
        super.attachView(view);
        this.view = view;
    }

    @Override
    public void detachView() {
        super.detachView();
        view = null;
    }
}
