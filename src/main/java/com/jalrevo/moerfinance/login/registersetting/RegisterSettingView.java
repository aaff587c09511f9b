/*
 * Binds the nickname and portrait screen to RegisterSettingPresenter. onInit wires the portrait
 * image to a two-item picker (camera or album) and the next button to saving the trimmed nickname.
 * It also gives the nickname field live checking and a background that changes with focus. Photo
 * results from the host activity pass through handleActivityResult to CameraUtils with the
 * presenter's upload callback, and the host's listener is stored on the presenter.
 */
package com.jalrevo.moerfinance.login.registersetting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.login.R;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.permission.PermissionManager;
import com.jalrevo.moerfinance.core.utils.CameraUtils;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.ActionListAdapter;
import com.jalrevo.moerfinance.framework.view.PopupMenuDialog;

/**
 * 注册流程：设置昵称与头像界面
 */
public class RegisterSettingView extends BaseViewGroup<RegisterSettingContract.Presenter> implements View.OnClickListener, RegisterSettingContract.View {

    private static final String TAG = "RegisterSetting";
    private ImageView portraitView;
    private EditText nickNameInput;
    private View nickNameBackground;
    private TextView errorTip;
    private String portraitUrl;
    private PopupMenuDialog pickerDialog;

    private static final int REQUEST_TAKE_PICTURE = 0;
    private static final int REQUEST_OPEN_ALBUM = 1;

    public RegisterSettingView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        presenter = new RegisterSettingPresenter();
    }

    @Override
    public void showLoading(int message) {
        LoadingUtils.show(getContext(), message);
    }

    @Override
    public void hideLoading() {
        LoadingUtils.dismiss(getContext());
    }

    @Override
    public void onInit() {
        View rootView = getContentView();
        portraitView = (ImageView) rootView.findViewById(R.id.portrait);
        nickNameInput = (EditText) rootView.findViewById(R.id.nick_name);
        nickNameBackground = rootView.findViewById(R.id.nick_name_background);
        errorTip = (TextView) rootView.findViewById(R.id.error_tip);

        rootView.findViewById(R.id.portrait).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);

        nickNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check runs after every edit on the untrimmed text, so the error label
                // updates as the user types; the save path trims before checking.
                presenter.checkNickname(nickNameInput.getText().toString());
            }
        });

        nickNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                nickNameBackground.setBackgroundResource(hasFocus ?
                        R.color.login_edit_text_background_selected : R.color.login_edit_text_background_normal
                );
            }
        });

        // Item order matters: position 0 takes a picture and position 1 opens the album in the
        // click handler below.
        String[] items = {getResString(R.string.take_picture), getResString(R.string.open_album)};
        ActionListAdapter actionListAdapter = new ActionListAdapter(getContext(), items);
        // The dialog, the permission calls and the camera calls all need the context to be an
        // Activity.
        pickerDialog = new PopupMenuDialog((Activity) getContext());
        pickerDialog.setAdapter(actionListAdapter);
        pickerDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Without write-storage permission, the permission is requested and the click is
                // dropped, leaving the dialog open; the user must pick again after granting.
                if (PermissionManager.getInstance().lacksPermissions((Activity) getContext(), permissions)) {
                    PermissionManager.getInstance().requestPermissions((Activity) getContext(), permissions, 209);
                    return;
                }
                if (position == 0) {
                    CameraUtils.takePicture((Activity) getContext());
                } else if (position == 1) {
                    CameraUtils.openAlbum((Activity) getContext());
                }
                // The dialog is dismissed only after a photo action has been started.
                pickerDialog.dismiss();
            }
        });
    }

    @Override
    public void onPermissionRequestResult(boolean granted, int requestCode) {
        // Taking a picture is retried only when the permission is granted and the code is 211.
        if (granted && requestCode == 211) {
            CameraUtils.takePicture((Activity) getContext());
        }
    }

    @Override
    public void showError(String error) {
        errorTip.setText(error);
        // INVISIBLE rather than GONE keeps the label's space, so the layout does not shift as
        // errors come and go.
        errorTip.setVisibility(TextUtils.isEmpty(error) ? View.INVISIBLE : View.VISIBLE);
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    private String getResString(int resId) {
        return getContext().getResources().getString(resId);
    }

    @Override
    public void showToast(int messageId) {
        Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // Each click first clears focus from the nickname field and hides the keyboard, before the
        // picker opens or the nickname is saved.
        hideKeyboard();
        int i = v.getId();
        if (i == R.id.portrait) {
            pickerDialog.showMenu();
        } else if (i == R.id.next) {
            // Trimming here means "  ab " is saved as "ab"; checkNickname then applies the empty
            // and 8-character rules to the trimmed text.
            presenter.saveNickname(nickNameInput.getText().toString().trim());
        }
    }

    public void setListener(RegisterSettingListener listener) {
        presenter.setListener(listener);
    }

    public void hideKeyboard() {
        nickNameInput.clearFocus();
        KeyboardUtils.hideSoftInput(getContext(), nickNameInput);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // CameraUtils gets the portrait image and the upload callback; through that callback a
        // picked photo reaches RegisterSettingPresenter.uploadPortrait.
        CameraUtils.handleResult(
                (Activity) getContext(), requestCode, resultCode, data, portraitView, presenter.getUploadCallback()
        );
    }

    /**
     * 设置回调监听
     */
    public interface RegisterSettingListener {

        /**
         * 昵称保存成功
         *
         * @param nickname 昵称
         */
        void onNicknameSaved(String nickname);

        /**
         * 请求错误
         *
         * @param exceptionCallback 错误回调
         */
        void onError(ExceptionCallback exceptionCallback);

        /**
         * 头像上传成功
         */
        void onPortraitUploaded();
    }

}
