/*
 * Collects a feedback message, a phone number and up to two uploaded pictures, and sends them to
 * the server. Tapping a picture slot stores it in selectedPicture and opens a two-item menu. The
 * menu's listener checks storage permission, then starts the camera or album through CameraUtils.
 * onActivityResult passes the result, with that slot and photoCallback, to
 * CameraUtils.handleResult. photoCallback uploads the file and keeps the returned URL for the slot
 * that was tapped. The title bar's right button checks both text fields, then submits with
 * whichever picture URLs are set, and the screen closes once the server reply parses without
 * error.
 */
package com.jalrevo.moerfinance.user.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.feedback.FeedbackUtils;
import com.jalrevo.moerfinance.core.permission.PermissionManager;
import com.jalrevo.moerfinance.core.utils.CameraUtils;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.ActionListAdapter;
import com.jalrevo.moerfinance.framework.view.PopupMenuDialog;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.pay.R;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnLongClickListener{
    private static final String TAG = "FeedBackActivity";

    /**
     * Menu positions, matching the order of the strings built in initPhotoDialog: position 0 is
     * "take picture", position 1 is "open album". If one changes, the other must change with it.
     */
    private static final int TAKE_PICTURE_INDEX = 0;
    private static final int OPEN_ALBUM_INDEX = 1;


    private EditText contentEdit;
    private EditText phoneEdit;
    private ImageView firstPicture;
    private ImageView secondPicture;
    /**
     * Set in onClick before the menu opens, and read later by photoCallback to pick which URL
     * field and view to update. It is null until a slot has been tapped.
     */
    private ImageView selectedPicture;   //选择图片
    /**
     * URLs returned by a successful upload. They are passed as they are to submitFeedback, so a
     * slot that was never filled is sent as null.
     */
    private String firstPictureUrl;
    private String secondPictureUrl;
    //图片选择
    private PopupMenuDialog photoDialog;
    /**
     * Holds the tapped menu position while the storage permission request (code 209) is pending,
     * so onPermissionResult can run that same item again.
     */
    private int pendingPhotoIndex = TAKE_PICTURE_INDEX;

    //拍照回调处理
    private final CameraUtils.OnPhotoListener photoCallback = new CameraUtils.OnPhotoListener() {
        @Override
        public void onPhoto(String filePath) {
            // Each branch of both callbacks below, including the exception path, dismisses this
            // loading dialog.
            LoadingUtils.show(getContext(), R.string.uploading_photo);
            UserManager.getInstance().uploadImage(filePath, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    Logger.debug(TAG, response.data.toString());
                    try {
                        // The upload reply is handled as text. isUploadSuccess and parseImageUrl
                        // both go through the try block, so a MoerException from either lands in
                        // the catch below.
                        if (UserManager.getInstance().isUploadSuccess(response.data.toString())) {
                            // Any selected view other than firstPicture is treated as the second
                            // slot.
                            if (selectedPicture.equals(firstPicture)) {
                                firstPictureUrl = UserManager.getInstance().parseImageUrl(response.data.toString());
                                ImageLoadUtils.displayDefaultRect(firstPictureUrl, firstPicture);
                                // The second slot is made visible only after the first picture has
                                // uploaded, which lets the user add another.
                                secondPicture.setVisibility(View.VISIBLE);
                            } else {
                                secondPictureUrl = UserManager.getInstance().parseImageUrl(response.data.toString());
                                ImageLoadUtils.displayDefaultRect(secondPictureUrl, secondPicture);
                            }
                            LoadingUtils.dismiss(getContext());
                        } else {
                            LoadingUtils.dismiss(getContext());
                            Toast.makeText(getContext(), R.string.feedback_upload_photo_failure, Toast.LENGTH_SHORT).show();
                        }
                    } catch (MoerException e) {
                        LoadingUtils.dismiss(getContext());
                        // The cast needs the caught MoerException to also implement
                        // ExceptionCallback before the handler can show it.
                        ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    Logger.exception(TAG, "onFailure: " + message, exception);
                    // On a network failure the code only logs and dismisses the dialog. No message
                    // is shown and the slot's URL keeps its old value.
                    LoadingUtils.dismiss(getContext());
                }
            });
        }
    };

    @Override
    public void onPermissionResult(boolean isAllow, int requestCode) {
        if (isAllow) {
            // Camera capture starts here for request code 211. A grant for 209, asked by the photo
            // menu, runs the menu action that was tapped.
            if (requestCode == 211) {
                CameraUtils.takePicture(this);
            } else if (requestCode == 209) {
                // The dialog's listener is called directly with null views and the saved position.
                // The listener reads only the position, so it checks the permission again, then
                // runs the action and closes the menu.
                photoDialog.getItemClickListener().onItemClick(null, null, pendingPhotoIndex, 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // R.id.left and R.id.right arrive through the shared click listener that initTitleBar
        // hands to the title bar.
        switch (view.getId()) {
            case R.id.left:
                closeKeyboardAndFinish();
                break;
            case R.id.right:
                submitFeedback();
                break;
            // The picture ids come from the com.caibuluo.app R class, while the title bar ids come
            // from com.jalrevo.pay.R, so both must stay in step with the layout actually inflated.
            case com.caibuluo.app.R.id.feedblack_picture1:
                selectedPicture = firstPicture;
                photoDialog.showMenu();
                break;
            case com.caibuluo.app.R.id.feedblack_picture2:
                selectedPicture = secondPicture;
                photoDialog.showMenu();
                break;
        }
    }

    @Override
    public boolean onLongClick(View view) {
        // No view id is handled, so this always returns false and the long click is not consumed.
        switch (view.getId()) {
            default:
                break;
        }
        return false;
    }

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.initialize();
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.feedback_detail, R.string.feedback_submit, 0);
        setTopBar(titleBar.getView());
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_feedback;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void initViews() {
        contentEdit = findViewById(com.caibuluo.app.R.id.feedback_message);
        phoneEdit = findViewById(com.caibuluo.app.R.id.feedback_user_phone);
        firstPicture = findViewById(com.caibuluo.app.R.id.feedblack_picture1);
        secondPicture = findViewById(com.caibuluo.app.R.id.feedblack_picture2);
        // Both slots share the activity's click listener, so taps reach onClick keyed by view id.
        firstPicture.setOnClickListener(getClickListener());
        secondPicture.setOnClickListener(getClickListener());
        firstPicture.setOnLongClickListener(this);
        secondPicture.setOnLongClickListener(this);

        // photoDialog must exist before any tap, because both onClick and onPermissionResult use
        // it without a null check.
        initPhotoDialog();
    }

    @Override
    protected void initListeners() {
        // do nothing
    }

    @Override
    protected void initData() {
        // do nothing
    }

    @Override
    protected void onUpdate(int messageId) {
         // do nothing
    }

    private void initPhotoDialog() {
        photoDialog = new PopupMenuDialog(this);
        // The array index is the position the item listener receives, which ties it to
        // TAKE_PICTURE_INDEX and OPEN_ALBUM_INDEX.
        String[] strings = new String[2];
        strings[0] = getString(R.string.take_picture);
        strings[1] = getString(R.string.open_album);
        ActionListAdapter adapter = new ActionListAdapter(this, strings);
        photoDialog.setAdapter(adapter);
        photoDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Storage permission is checked before either menu action. If a request is needed,
                // the menu stays open and the tapped action runs once the permission is granted.
                String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                if (PermissionManager.getInstance().lacksPermissions((Activity) getContext(), permissions)) {
                    pendingPhotoIndex = i;
                    // 209 is the request code onPermissionResult matches in order to replay the
                    // item. Returning here skips the dismiss below.
                    PermissionManager.getInstance().requestPermissions((Activity) getContext(), permissions, 209);
                    return;
                }
                switch (i) {
                    default:
                        break;
                    case TAKE_PICTURE_INDEX:
                            CameraUtils.takePicture(FeedBackActivity.this);
                        break;
                    case OPEN_ALBUM_INDEX:
                            CameraUtils.openAlbum(FeedBackActivity.this);
                        break;
                }
                // This point is reached only after an action has started, or for a position
                // outside the two cases.
                photoDialog.dismiss();
            }
        });
    }

    private void closeKeyboardAndFinish() {
        // The keyboard is hidden only for the field that has focus. If neither field has focus,
        // the activity just finishes.
        EditText focuseEdit = null;

        if (contentEdit.isFocused()) {
            focuseEdit = contentEdit;
        } else if (phoneEdit.isFocused()) {
            focuseEdit = phoneEdit;
        }

        if (focuseEdit != null) {
            KeyboardUtils.hideSoftInput(FeedBackActivity.this, focuseEdit);
        }

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result goes to CameraUtils.handleResult together with the current slot
        // and photoCallback, whose onPhoto starts the upload.
        CameraUtils.handleResult(FeedBackActivity.this, requestCode, resultCode, data, selectedPicture, photoCallback);
    }

    // 意见反馈提交
    private void submitFeedback() {
        // The checks run in order: an empty message is rejected, then one shorter than 10 or
        // longer than 1000 characters. For example, a 9-character message only shows the "at
        // least" toast. The phone number is then required, with a length of 8 to 13: 11 digits
        // pass, 7 fail.
        String message = contentEdit.getText().toString();
        String phoneNumber = phoneEdit.getText().toString();
        if (StringUtils.isEmpty(message)) {
            Toast.makeText(getContext(), R.string.feedback_remind_content_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (message.length() < 10) {
            Toast.makeText(getContext(), R.string.feedback_remind_content_least, Toast.LENGTH_SHORT).show();
        } else if (message.length() > 1000) {
            Toast.makeText(getContext(), R.string.feedback_remind_content_most, Toast.LENGTH_SHORT).show();
        } else { // 电话号码可能为空也可能是填写时就是错的
            if (StringUtils.isEmpty(phoneNumber) || phoneNumber.length() < 8 || phoneNumber.length() > 13) {
                Toast.makeText(getContext(), R.string.feedback_remind_phone_number_wrong, Toast.LENGTH_SHORT).show();
            } else {
                // FeedbackUtils.onSubmit runs before the request is sent, whatever the request's
                // outcome turns out to be.
                FeedbackUtils.onSubmit(getContext());
                // The message is URI-encoded before sending, and the phone number is read from the
                // field again. Picture URLs may be null.
                UserManager.getInstance().submitFeedback(Uri.encode(message), phoneEdit.getText().toString(), firstPictureUrl, secondPictureUrl, new HttpCallback() {
                    @Override
                    public <T> void onSuccess(HttpResponse<T> response) {
                        Logger.debug(TAG, "#意见反馈#" + response.data.toString());
                        try {
                            // The success toast and closing the screen happen only if
                            // parseFeedbackResult returns without a MoerException.
                            UserManager.getInstance().parseFeedbackResult(response.data.toString());
                            Toast.makeText(getContext(), R.string.feedback_upload_success, Toast.LENGTH_SHORT).show();
                            closeKeyboardAndFinish();
                        } catch (MoerException e) {
                            ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                        }
                    }

                    @Override
                    public void onFailure(HttpException exception, String message) {
                        // On failure the code only logs, and the screen stays open so the user can
                        // submit again.
                        Logger.exception(TAG, "onFailure: " + message, exception);
                    }
                });
            }
        }
    }
}
