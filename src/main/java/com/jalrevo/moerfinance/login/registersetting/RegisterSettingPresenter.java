/*
 * Runs the nickname and portrait requests for the registration setting step. A picked photo
 * arrives through the shared PhotoCallback and is uploaded. The returned URL is stored in
 * UserDataManager and then sent in a second request that sets it as the profile portrait.
 * Nicknames are checked locally, sent to the server and, once accepted, stored and announced
 * before the listener is told. ExceptionCallback errors mostly go to the listener, and loading
 * text shows while each request runs.
 */
package com.jalrevo.moerfinance.login.registersetting;

import android.text.TextUtils;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.utils.CameraUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.values.events.NicknameChangedEvent;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;
import com.jalrevo.moerfinance.login.api.LoginApi;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

/**
 * 注册流程：设置昵称与头像界面
 */
public class RegisterSettingPresenter extends RegisterSettingContract.Presenter {

    private RegisterSettingView.RegisterSettingListener listener;
    private LoginApi loginApi;
    /**
     * One callback instance is kept and returned by getUploadCallback, so each photo picked
     * through CameraUtils goes into uploadPortrait.
     */
    private final CameraUtils.PhotoCallback uploadCallback = new CameraUtils.PhotoCallback() {
        @Override
        public void onPhotoPicked(String path) {
            uploadPortrait(path);
        }
    };

    public RegisterSettingPresenter() {
        loginApi = new LoginApi();
    }

    @Override
    public CameraUtils.PhotoCallback getUploadCallback() {
        return uploadCallback;
    }

    @Override
    protected void uploadPortrait(String path) {
        Observable<String> observable = null;
        // If building the upload request throws, a toast is shown and no request is subscribed.
        try {
            observable = loginApi.uploadPhoto(path);
        } catch (Exception e) {
            ToastUtils.show(R.string.image_file_is_error);
        }
        if (observable != null) {
            observable.subscribe(new ResponseSubscriber<String>(this) {
                @Override
                public void onSubscribe(Disposable d) {
                    super.onSubscribe(d);
                    view.showLoading(R.string.uploading_photo);
                }

                @Override
                public void onSuccess(String path) {
                    // An empty path from the server counts as failure. Otherwise updatePortraitUrl
                    // sends the portrait URL that UserDataManager now holds, not the raw result.
                    if (!TextUtils.isEmpty(path)) {
                        UserDataManager.getInstance().setPortraitUrl(path);
                        updatePortraitUrl(UserDataManager.getInstance().getUserData().getPortraitUrl());
                        if (getListener() != null) {
                            getListener().onPortraitUploaded();
                        }
                    } else {
                        view.showToast(R.string.upload_photo_failure);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    if (t instanceof ExceptionCallback) {
                        if (getListener() != null) {
                            getListener().onError((ExceptionCallback) t);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    view.hideLoading();
                }
            });
        }
    }

    public RegisterSettingView.RegisterSettingListener getListener() {
        return listener;
    }

    @Override
    public void setListener(RegisterSettingView.RegisterSettingListener listener) {
        this.listener = listener;
    }

    @Override
    public void updatePortraitUrl(String portraitUrl) {
        loginApi.updatePortrait(portraitUrl).subscribe(new ResponseSubscriber<Boolean>(this) {

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                view.showLoading(R.string.editing);
            }

            @Override
            public void onSuccess(Boolean data) {
                // The server's boolean only picks the toast; a false result is not passed to the
                // listener.
                if (data) {
                    // 修改成功
                    view.showToast(R.string.edit_person_message_succeed);
                } else {
                    view.showToast(R.string.edit_person_message_failure);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (t instanceof ExceptionCallback) {
                    if (getListener() != null) {
                        getListener().onError((ExceptionCallback) t);
                    }
                }
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });
    }

    @Override
    public boolean checkNickname(String nickname) {
        // trim is used only for the emptiness test, so "   " is rejected as empty, while the
        // length check counts the untrimmed text. For example, "abcdefghi" has 9 characters and
        // fails the limit of 8. The nickname must not be null.
        if (TextUtils.isEmpty(nickname.trim())) {
            // 昵称不能为空
            view.showError(getContext().getString(R.string.nickname_can_not_empty));
            return false;
        } else if (nickname.length() > 8) {
            // 昵称超过8个字符
            view.showError(getContext().getString(R.string.nickname_length_tips));
            return false;
        } else {
            // An empty message hides the error label, clearing any earlier error.
            view.showError("");
            return true;
        }
    }

    @Override
    public void saveNickname(final String nickname) {
        if (!checkNickname(nickname)) {
            return;
        }
        loginApi.updateNickname(nickname).subscribe(new ResponseSubscriber<Boolean>(this) {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                view.showLoading(R.string.verifying_nickname);
            }

            @Override
            public void onSuccess(Boolean data) {
                // A false result leaves the screen as it is with no message. Only true stores the
                // nickname, posts NicknameChangedEvent and lets the listener finish registration.
                if (data) {
                    view.showLoading(R.string.saving_nickname);
                    UserDataManager.getInstance().setNickName(nickname);
                    EventBus.getDefault().post(new NicknameChangedEvent());
                    if (getListener() != null) {
                        getListener().onNicknameSaved(nickname);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (t instanceof ExceptionCallback) {
                    ExceptionCallback exceptionCallback = (ExceptionCallback) t;
                    int errorCode = exceptionCallback.getCode();
                    // This code is shown inline under the nickname field instead of going to the
                    // listener's generic error handling.
                    if (errorCode == 1010010) {
                        // “昵称已经被使用”错误码
                        view.showError(getContext().getString(R.string.nickname_is_used));
                    } else {
                        if (getListener() != null) {
                            getListener().onError(exceptionCallback);
                        }
                    }
                } else {
                    // Failures that are not ExceptionCallback get a generic save-failed toast.
                    view.showToast(R.string.save_nickname_failed);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                view.hideLoading();
            }
        });
    }

}
