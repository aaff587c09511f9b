/*
 * Declares the nickname-and-portrait step as a pair. The Presenter, built on LoginFlowPresenter,
 * drives the View with loading, error and toast calls. The page asks the Presenter to check and
 * save a nickname and to upload a portrait. Loading and toast messages pass as ints, errors as
 * plain strings.
 */
package com.jalrevo.moerfinance.login.registersetting;

import com.jalrevo.moerfinance.core.utils.CameraUtils;
import com.jalrevo.moerfinance.framework.MvpContract;
import com.jalrevo.moerfinance.login.LoginFlowPresenter;

/**
 * Register page, nickname and portrait step: Presenter checks and saves the nickname and uploads
 * the portrait; View shows progress, errors and toasts.
 */
public interface RegisterSettingContract extends MvpContract {

    interface View extends MvpView<Presenter> {

        void showLoading(int message);

        void hideLoading();

        void showError(String error);

        void showToast(int messageId);
    }

    abstract class Presenter extends LoginFlowPresenter<View> {

        public abstract CameraUtils.PhotoCallback getUploadCallback();

        /**
         * The only protected Presenter method; every other one here is public.
         */
        protected abstract void uploadPortrait(String path);

        public abstract RegisterSettingView.RegisterSettingListener getListener();

        public abstract void setListener(RegisterSettingView.RegisterSettingListener listener);

        public abstract void updatePortraitUrl(String portraitUrl);

        public abstract boolean checkNickname(String nickname);

        public abstract void saveNickname(String nickname);
    }
}
