/*
 * Lets the user name a new group and give it a portrait as one step of group creation, keeping
 * both values in the shared extras bundle under "groupName" and "groupPortrait". Tapping the
 * portrait area opens a two-entry chooser. If storage permission is missing, the picked entry is
 * stored and replayed from onPermissionResult; otherwise the camera or album opens at once.
 * Results come back through onActivityResult to CameraUtils together with photoUploadCallback,
 * which uploads the photo. The next button is enabled only once a portrait URL exists and the
 * trimmed name has at least two characters.
 */
package com.jalrevo.moerfinance.group.create;

import com.jalrevo.moerfinance.api.alarm.StatusListener;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.permission.PermissionManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.CameraUtils;
import com.jalrevo.moerfinance.core.utils.ImageLoadUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.view.ActionListAdapter;
import com.jalrevo.moerfinance.framework.view.ClearableEditText;
import com.jalrevo.moerfinance.framework.view.PopupMenuDialog;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

/**
 * 创建组名界面
 */
public class CreateGroupNameActivity extends BaseCreateGroupActivity {

    private static final String TAG = "CreateGroupNameActivity";

    private ImageView portraitView;
    private Button nextButton;
    private TextView availableCountTip;
    private ClearableEditText nameInputView;

    /**
     * URL from a successful upload, or restored from the extras bundle; while it is empty the next
     * button stays disabled.
     */
    private String portraitUrl;

    private PopupMenuDialog photoChooserDialog;
    private static final int TAKE_PICTURE_INDEX = 0;
    private static final int OPEN_ALBUM_INDEX = 1;
    /**
     * Entry chosen while storage permission was still being requested, replayed once the
     * permission is granted.
     */
    private int pendingPhotoIndex = TAKE_PICTURE_INDEX;

    /**
     * Uploads the picked photo behind a loading indicator. On an accepted upload the parsed URL
     * goes to portraitUrl and to the bundle, and the button state is rechecked. A rejected upload
     * or a network failure puts the default group icon back in portraitView, and portraitUrl keeps
     * whatever value it had before.
     */
    private final CameraUtils.PhotoCallback photoUploadCallback = new CameraUtils.PhotoCallback() {
        @Override
        public void onPhotoSelected(String avatar) {
            LoadingUtils.show(getContext(), R.string.uploading_photo);
            UserManager.getInstance().uploadImage(avatar, new HttpCallback() {
                @Override
                public <T> void onSuccess(HttpResponse<T> response) {
                    LoadingUtils.dismiss(getContext());
                    Logger.debug(TAG, response.data.toString());
                    try {
                        if (UserManager.getInstance().isUploadSuccess(response.data.toString())) {
                            portraitUrl = UserManager.getInstance().parseImageUrl(response.data.toString());
                            updateNextButtonState();
                            getExtrasBundle().putString("groupPortrait", portraitUrl);
                            Toast.makeText(getContext(), R.string.upload_photo_succeed, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), R.string.upload_photo_failure, Toast.LENGTH_SHORT).show();
                            portraitView.setImageResource(com.caibuluo.app.R.drawable.default_group_icon);
                        }
                    } catch (MoerException e) {
                        // Parsing errors arrive as MoerException and are passed on to the shared
                        // ExceptionHandler.
                        ExceptionHandler.getInstance().handleException(getContext(), (ExceptionCallback) e);
                    }
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    Logger.exception(TAG, "onFailure: " + message, exception);
                    LoadingUtils.dismiss(getContext());
                    portraitView.setImageResource(com.caibuluo.app.R.drawable.default_group_icon);
                }
            });
        }
    };

    @Override
    protected void initTitleBar() {
        TitleBar titleBar = new TitleBar(getContext());
        titleBar.setRootView(findViewById(R.id.top_bar));
        titleBar.setOnTitleClickListener((StatusListener) getClickListener());
        titleBar.onAttach();
        // Back icon on the left and the group-name title; the back action is handled in onClick
        // under R.id.left.
        titleBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.group_name_input_title, R.string.common_null, 0);
        setTopBar(titleBar.getRootView());
    }

    private void initPhotoChooser() {
        // 初始化照片获取方式选择框
        photoChooserDialog = new PopupMenuDialog(this);
        // The entry array is indexed by the same constants that the click switch uses, so each
        // entry's position matches its action.
        String[] stringArray = new String[2];
        stringArray[TAKE_PICTURE_INDEX] = getString(R.string.take_picture);
        stringArray[OPEN_ALBUM_INDEX] = getString(R.string.open_album);
        ActionListAdapter adapter = new ActionListAdapter(this, stringArray);
        photoChooserDialog.setAdapter(adapter);
        photoChooserDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // When storage permission is still needed, the request is made with the dialog left
                // open; the picked entry runs once the permission is granted.
                if (PermissionManager.getInstance().lacksPermissions((Activity) getContext(), permissions)) {
                    pendingPhotoIndex = position;
                    // Request code 209 is the one that onPermissionResult answers by replaying
                    // pendingPhotoIndex.
                    PermissionManager.getInstance().requestPermission((Activity) getContext(), permissions, 209);
                    return;
                }

                switch (position) {
                    case TAKE_PICTURE_INDEX:
                        CameraUtils.takePicture(CreateGroupNameActivity.this);
                        break;
                    case OPEN_ALBUM_INDEX:
                        CameraUtils.openAlbum(CreateGroupNameActivity.this);
                        break;
                    default:
                        break;
                }
                photoChooserDialog.dismiss();
            }
        });
    }

    @Override
    public void onPermissionResult(boolean isAllGranted, int requestCode) {
        // Code 211 opens the camera directly, without going through the chooser. A denied request
        // matches neither branch, so nothing happens and the chooser is left as it was.
        if (isAllGranted && requestCode == 211) {
            CameraUtils.takePicture(this);
        } else if (isAllGranted && requestCode == 209) {
            // The granted entry is picked again: it now runs and closes the dialog.
            photoChooserDialog.getItemClickListener().onItemClick(null, null, pendingPhotoIndex, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, whatever its request code, goes to CameraUtils.handleResult with
        // the portrait view and the upload callback.
        CameraUtils.handleResult(this, requestCode, resultCode, data, portraitView, photoUploadCallback);
    }

    @Override
    protected void initViews() {
        nextButton = (Button) findViewById(com.caibuluo.app.R.id.next);
        // The button starts with no listener and is not clickable. updateNextButtonState attaches
        // the click listener the first time both a portrait and a valid name exist.
        nextButton.setOnClickListener(null);
        nextButton.setClickable(false);

        RelativeLayout portraitArea = (RelativeLayout) findViewById(com.caibuluo.app.R.id.portrait_area);
        portraitArea.setOnClickListener(getClickListener());
        portraitView = (ImageView) findViewById(com.caibuluo.app.R.id.group_portrait);

        availableCountTip = (TextView) findViewById(com.caibuluo.app.R.id.number_available_tip);
        nameInputView = new ClearableEditText(this);
        nameInputView.setRootView(findViewById(com.caibuluo.app.R.id.group_name_input));
        nameInputView.onAttach();
        nameInputView.hideLabel();
        nameInputView.setHint(getResources().getString(R.string.group_name_input_hint));
        nameInputView.setPaddingLeft(getResources().getDimensionPixelSize(R.dimen.gap_12));
        // Limit of 10 characters, shared by setMaxLength and the remaining-count tip.
        final int TOTAL_NUMBER = 10;
        nameInputView.setMaxLength(TOTAL_NUMBER);
        nameInputView.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Remaining count, for example "abcd" gives 10 - 4 = 6. The untrimmed name is
                // written to the bundle on every edit.
                int available = TOTAL_NUMBER - s.toString().length();
                availableCountTip.setText(String.valueOf(available));
                getExtrasBundle().putString("groupName", s.toString());
                updateNextButtonState();
            }
        });

        String name = getExtrasBundle().getString("groupName");
        // portraitUrl must be restored before the name is appended below. The append fires the
        // watcher, which reads portraitUrl to decide the button state.
        portraitUrl = getExtrasBundle().getString("groupPortrait");

        if (!TextUtils.isEmpty(portraitUrl)) {
            ImageLoadUtils.displayDefault(portraitUrl, portraitView);
        }

        if (!TextUtils.isEmpty(name)) {
            // Appending a restored name goes through the watcher, so the count tip, the bundle and
            // the button all update just as they do for typed text.
            nameInputView.getEditText().append(name);
        }

        initPhotoChooser();
    }

    /**
     * Requires a non-empty portraitUrl and a trimmed name of at least two characters. For example,
     * " a " trims to "a" and keeps the button disabled, while "ab" with a portrait enables it.
     */
    private void updateNextButtonState() {
        String name = nameInputView.getEditText().getText().toString().trim();
        if (TextUtils.isEmpty(portraitUrl) || TextUtils.isEmpty(name) || name.length() < 2) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
            nextButton.setOnClickListener(getClickListener());
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDataLoaded(int updatedView) {

    }

    /**
     * Back leaves through finishWithCancel, the portrait area shows the chooser built in
     * initPhotoChooser, and next opens CreateGroupCompletingActivity via startActivityWithBundle.
     * The next case is only reached once updateNextButtonState has attached the listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left:
                finishWithCancel();
                break;
            case com.caibuluo.app.R.id.portrait_area:
                photoChooserDialog.show();
                break;
            case com.caibuluo.app.R.id.next:
                startActivityWithBundle(new Intent(this, CreateGroupCompletingActivity.class));
                break;
            default:
        }
    }

    @Override
    protected View getCustomTitleView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_create_group_name;
    }
}
