/*
 * Lets the signed-in user change their portrait, nickname and description. initViews wires the
 * portrait view and a two-entry photo menu, and initData shows the current portrait and nickname
 * from UserManager. Choosing a menu entry first checks storage permission; if it is missing, the
 * entry's position is kept and replayed once the request is granted. A photo returned through
 * onActivityResult reaches photoCallback via CameraUtils, which uploads it and keeps the returned
 * URL in portraitUrl. saveUserInfo then sends that URL with the text fields and closes the screen
 * with RESULT_OK when the server accepts it.
 */
package com.jalrevo.moerfinance.user.personinfo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.ai.user.AuthorInfo;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.permission.PermissionManager;
import com.jalrevo.moerfinance.core.utils.CameraUtils;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.ActionListAdapter;
import com.jalrevo.moerfinance.framework.view.PopupMenuDialog;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * 编辑个人信息: the signed-in user's portrait, nickname and description. A new portrait is
 * uploaded first; saving sends the profile and returns RESULT_OK to the caller on success.
 */
public class EditPersonInfoActivity extends BaseActivity {
    private static final String TAG = "EditPersonInfoActivity";

    /**
     * Positions of the two photo menu entries; the same values index the label array and are
     * compared with the clicked position.
     */
    private static final int TAKE_PICTURE_INDEX = 0;
    private static final int OPEN_ALBUM_INDEX = 1;

    private ImageView portraitView;
    private EditText nicknameEdit;
    private EditText descriptionEdit;
    private PopupMenuDialog photoDialog;
    /**
     * Set from UserManager in initData and replaced only after a successful upload, so saving
     * without a new photo sends the old URL again.
     */
    private String portraitUrl;
    /**
     * Menu position to replay after the permission request is granted; starts at the take-picture
     * entry.
     */
    private int pendingPhotoIndex = TAKE_PICTURE_INDEX;

    /**
     * Receives the file path of the taken or chosen photo from CameraUtils.handleResult and
     * uploads it.
     */
    private final CameraUtils.OnPhotoListener photoCallback = new CameraUtils.OnPhotoListener() {
        @Override
        public void onPhoto(String filePath) {
            // The loading indicator is dismissed on both the success and the failure path of the
            // upload.
            LoadingUtils.show(getContext(), R.string.uploading_photo);
            UserManager.getInstance().uploadImage(filePath, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    LoadingUtils.dismiss(getContext());
                    Logger.debug(TAG, response.data.toString());
                    try {
                        // The same response text is read twice, first for the success flag and
                        // then for the URL. portraitUrl and the shown image change only when both
                        // succeed, so a refused upload keeps the earlier portrait.
                        if (UserManager.getInstance().isUploadSuccess(response.data.toString())) {
                            portraitUrl = UserManager.getInstance().parseImageUrl(response.data.toString());
                            ImageLoadUtils.displayLargePortrait(portraitUrl, portraitView);
                        } else {
                            Toast.makeText(getContext(), R.string.feedback_upload_photo_failure, Toast.LENGTH_SHORT).show();
                        }
                    } catch (MoerException e) {
                        // Parsing errors go to the shared handler with this screen's context
                        // instead of being shown here.
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    // A transport failure is only logged; no message appears and the portrait
                    // stays as it was.
                    Logger.exception(TAG, "onFailure: " + message, exception);
                    LoadingUtils.dismiss(getContext());
                }
            });
        }
    };

    @Override
    public void onPermissionResult(boolean isAllow, int requestCode) {
        // A grant for request 211 opens the camera directly. A grant for 209, the code the menu
        // uses, replays the menu listener with the stored position; null views work there because
        // the listener reads only the position. A denial or any other code does nothing.
        if (isAllow && requestCode == 211) {
            CameraUtils.takePicture(this);
        } else if (isAllow && requestCode == 209) {
            // The granted menu entry is tapped again: it now runs and closes the menu.
            photoDialog.getItemClickListener().onItemClick(null, null, pendingPhotoIndex, 0);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.left) {
            finish();
        } else if (id == R.id.right) {
            saveUserInfo();
        } else if (id == com.caibuluo.app.R.id.edit_portrait) {
            photoDialog.showMenu();
        }
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initialize();
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.edit_person_info, R.string.edit_person_save, 0);
        setTopBar(titleBar.getView());
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_edit_person_info;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        portraitView = findViewById(com.caibuluo.app.R.id.edit_portrait);
        nicknameEdit = findViewById(com.caibuluo.app.R.id.edit_nickname);
        descriptionEdit = findViewById(com.caibuluo.app.R.id.edit_description);
        // A portrait tap goes through the shared click listener to onClick, which opens the photo
        // menu for this view's id.
        portraitView.setOnClickListener(getClickListener());
        initPhotoDialog();
    }

    @Override
    protected void initListeners() {
        // do nothing
    }

    @Override
    protected void initData() {
        portraitUrl = UserManager.getInstance().getPortraitUrl();
        ImageLoadUtils.displayLargePortrait(portraitUrl, portraitView);
        nicknameEdit.setText(UserManager.getInstance().getUserNickName());
    }

    @Override
    protected void onUpdate(int messageId) {
        // do nothing
    }

    private void initPhotoDialog() {
        photoDialog = new PopupMenuDialog(this);
        // The array size matches the two index constants, and the labels are placed by index, so
        // the menu order follows the constants.
        String[] strings = new String[2];
        strings[TAKE_PICTURE_INDEX] = getString(R.string.take_picture);
        strings[OPEN_ALBUM_INDEX] = getString(R.string.open_album);
        photoDialog.setAdapter(new ActionListAdapter(this, strings));
        photoDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                // Both entries need the storage permission. When it is missing, the position is
                // kept, request 209 is sent and the menu stays open; onPermissionResult runs this
                // listener again after a grant.
                if (PermissionManager.getInstance().lacksPermissions((Activity) getContext(), permissions)) {
                    pendingPhotoIndex = i;
                    PermissionManager.getInstance().requestPermissions((Activity) getContext(), permissions, 209);
                    return;
                }
                if (i == TAKE_PICTURE_INDEX) {
                    CameraUtils.takePicture(EditPersonInfoActivity.this);
                } else if (i == OPEN_ALBUM_INDEX) {
                    CameraUtils.openAlbum(EditPersonInfoActivity.this);
                }
                // The menu closes only after an action has started, not while the permission
                // request is pending.
                photoDialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on; CameraUtils uses the request code to decide whether
        // it carries a photo and then calls photoCallback with the file path.
        CameraUtils.handleResult(this, requestCode, resultCode, data, portraitView, photoCallback);
    }

    /**
     * Sends only the fields that have a value; an empty nickname is refused.
     */
    private void saveUserInfo() {
        // The text is trimmed, so a nickname of only spaces counts as empty and is refused, and a
        // valid one is saved without its outer spaces.
        String nickname = nicknameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(nickname)) {
            Toast.makeText(getContext(), R.string.edit_person_nickname_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        AuthorInfo authorInfo = new AuthorInfo();
        authorInfo.setNickName(nickname);
        // The portrait URL is always sent, whether or not a new photo was uploaded.
        authorInfo.setPortraitUrl(portraitUrl);
        String description = descriptionEdit.getText().toString().trim();
        // A blank description leaves the field unset on AuthorInfo, so only it is sent
        // conditionally.
        if (!StringUtils.isEmpty(description)) {
            authorInfo.setPersonalDescription(description);
        }
        LoadingUtils.show(getContext(), R.string.editing);
        UserManager.getInstance().editUserInfo(authorInfo, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                LoadingUtils.dismiss(getContext());
                try {
                    // The edit result is read from response.result, whereas the upload reads
                    // response.data. RESULT_OK is set before finish so the caller receives it.
                    if (UserManager.getInstance().parseEditResult(response.result.toString())) {
                        Toast.makeText(getContext(), R.string.edit_person_message_succeed, Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        Toast.makeText(getContext(), R.string.edit_person_message_failure, Toast.LENGTH_SHORT).show();
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException exception, String message) {
                // On failure the screen stays open with the input kept, so the user can retry.
                Logger.exception(TAG, "onFailure: " + message, exception);
                LoadingUtils.dismiss(getContext());
            }
        });
    }
}
