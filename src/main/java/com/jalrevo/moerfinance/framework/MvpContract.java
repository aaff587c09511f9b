/*
 * Contract between a view and its presenter. The view supplies a context and an init step. The
 * presenter holds the view only between attachView and detachView and gathers Rx disposables, all
 * of which detachView disposes at once before dropping the view.
 */
package com.jalrevo.moerfinance.framework;

import android.content.Context;

import com.jalrevo.moerfinance.api.network.NetworkCallback;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public interface MvpContract {

    interface MvpView<T extends BasePresenter> extends MvpPresenter<T> {

        Context getContext();

        void init();
    }

    abstract class BasePresenter<T extends MvpView> implements NetworkCallback,TAG<T>{

        protected T presenterView;

        protected CompositeDisposable disposables = new CompositeDisposable();

        @Override
        public void attachView(T view) {
            this.presenterView = view;
        }

        @Override
        public void detachView() {
            if (disposables != null) {
                disposables.dispose();
                disposables = null;
            }
            presenterView = null;
        }

        public Context getContext() {
            // Null after detachView or before attachView, so callers must handle a missing
            // context.
            return presenterView == null ? null : presenterView.getContext();
        }

        @Override
        public void addDisposables(Disposable... disposables) {
            // After detachView the field is null, so the next add builds a new composite holding
            // these disposables; a false from addAll also leads to a fresh composite.
            if (this.disposables == null || !this.disposables.addAll(disposables)) {
                this.disposables = new CompositeDisposable(disposables);
            }
        }

    }
}
