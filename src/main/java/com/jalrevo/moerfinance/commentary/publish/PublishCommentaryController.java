/*
 * Drives the commentary publish screen inside an AbstractPublishActivity: it builds the title bar,
 * content view and bottom bar, and is the single click listener for all of them. Text typed into
 * the input enables the publish button, updates the length counter, drops any stock or topic span
 * whose text was edited, and opens stock or topic search when the text before the cursor ends in
 * "$" or "#". The activity forwards onActivityResult and permission results here, where search
 * results become coloured spans and camera, album or preview results become picture URLs in the
 * content view. setSyncToStudio must come before initContentView, which must come before
 * initBottomBar, and the text watcher relies on the publish button from initTopBar.
 */
package com.jalrevo.moerfinance.commentary.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.commentary.CommentaryConstants;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.image.ImageSelection;
import com.jalrevo.moerfinance.core.permission.PermissionManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.utils.CameraUtils;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.ActionListAdapter;
import com.jalrevo.moerfinance.framework.view.PopupMenuDialog;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.photoalbum.ImageFileActivity;
import com.jalrevo.moerfinance.photoalbum.util.AlbumConstants;
import com.jalrevo.moerfinance.search.SearchStockViewGroup;
import com.jalrevo.moerfinance.studio.emoji.EmotionItem;
import com.jalrevo.moerfinance.studio.studioroom.view.StudioShareView;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.pay.R;

import java.util.ArrayList;

public class PublishCommentaryController extends BaseViewGroup implements View.OnClickListener {

    private static final String LOG_TAG = "PublishActivity";

    private boolean hasPendingResult = false;

    private static final int MODE_DEFAULT = 0;

    private static final int MODE_ALTERNATE = 1;

    private PublishContentView contentView;

    private EditText inputEdit;

    private PublishBottomBar bottomBar;

    private PopupMenuDialog pictureSourceDialog;

    /**
     * While true, the text watcher does not open search on a trailing "$" or "#"; onActivityResult
     * sets it around its own insertions.
     */
    private boolean suppressSpanSearch = false;

    /**
     * Decides whether the content view shows pictures, whether the picture dialog is built and
     * whether the bottom bar keeps its picture icon; read by initContentView and initBottomBar, so
     * it must be set before them.
     */
    private boolean syncToStudio;

    private TextView publishButton;

    /**
     * Limit in characters (String length) used by the counter and checked before submit; 1000
     * unless setMaxTextSize changes it.
     */
    private int maxTextSize = 1000;

    /**
     * Emoji panel view returned by the bottom bar; null until initBottomBar, and
     * hideEmotionPanelIfShown reads it.
     */
    public View emotionPanel;

    /**
     * Every context lookup in this controller gets the publish activity, or null after finishing a
     * host that is not one.
     */
    @Override
    public Context getContext() {
        return getPublishActivity();
    }

    public PublishCommentaryController(Context context) {
        super(context);
    }

    public void setMaxTextSize(int maxTextSize) {
        this.maxTextSize = maxTextSize;
    }

    public void setSyncToStudio(boolean syncToStudio) {
        this.syncToStudio = syncToStudio;
    }

    public EditText getInputEditText() {
        return inputEdit;
    }

    public PublishContentView getPublishContentView() {
        return contentView;
    }

    /**
     * Title bar has back on the left, the given name as title and the publish text on the right;
     * the publish text starts grey and unclickable until the watcher sees text.
     */
    public void initTopBar(final String name) {
        TitleBar titleBar = new TitleBar(getPublishActivity());
        titleBar.setRootView(getRootView().findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();
        titleBar.setBarContentSimple(getPublishActivity().getString(com.jalrevo.lib.R.string.back), com.jalrevo.lib.R.drawable.back, name, getPublishActivity().getString(R.string.publish), 0);
        publishButton = titleBar.getRightTextView();
        publishButton.setClickable(false);
        publishButton.setTextColor(getPublishActivity().getResources().getColor(R.color.text_grey));
        applyStatusBarTo(titleBar.getRootView());
    }

    public void setSuppressSpanSearch(boolean suppressSpanSearch) {
        this.suppressSpanSearch = suppressSpanSearch;
    }

    public void initContentView() {
        contentView = new PublishContentView(getPublishActivity());
        contentView.setRootView(getRootView().findViewById(com.caibuluo.app.R.id.publish_commentary_content));
        // Must come before onAttach: the content view's onInit reads this flag to build or hide
        // its picture area.
        contentView.setPicturesEnabled(syncToStudio);
        contentView.onAttach();
        contentView.setClickListener(getClickListener());
        // The picture dialog exists only when pictures are enabled; setPictureDialog redraws the
        // picture area, which only exists in that case.
        if (syncToStudio) {
            initPictureDialog();
            contentView.setPictureDialog(pictureSourceDialog);
        }

        inputEdit = contentView.getCommentaryInput();
        inputEdit.addTextChangedListener(new TextWatcher() {
            private boolean deleting = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                deleting = after == 0; // 只通过删除键导致的变化不会有新的添加
                // On a pure deletion the counter is cleared here; afterTextChanged writes it again
                // unless the text became empty.
                if (after == 0) {
                    contentView.setCountText("");
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text disables publishing and skips both the span check and the search
                // triggers.
                if (TextUtils.isEmpty(s)) {
                    disablePublishButton();
                    return;
                }

                // Counts the String length of the whole text, so an emoji counts as the length of
                // its text.
                contentView.showTextCount(s.toString().length(), maxTextSize);

                enablePublishButton();
                // A span is kept only while the text it covers equals its stored text, trimmed. If
                // the user edits inside one, for example deletes the final "$" of "$ABC(123)$",
                // the rest of its range is deleted and the span removed. Deleting inside
                // afterTextChanged makes the watcher run again on the shorter text.
                StockOrTopicSpan[] spans = getStockOrTopicSpans(s);
                for (StockOrTopicSpan span : spans) {
                    int start = s.getSpanStart(span);
                    int end = s.getSpanEnd(span);
                    String spanText = s.toString().substring(start, end);
                    if (!spanText.equals(span.getText().trim())) {
                        s.delete(start, end);
                        s.removeSpan(span);
                    }
                }

                // Search opens only when text was added and no insertion is in progress. Only the
                // text up to the cursor is checked, so typing "$" in the middle of the text still
                // opens stock search.
                if (!suppressSpanSearch && !deleting) {
                    String input = s.toString().substring(0, inputEdit.getSelectionStart());
                    if (input.endsWith("$")) {
                        ARouter.getInstance().build("/stock/SearchStock").navigation(getPublishActivity(), CommentaryConstants.REQUEST_STOCK_FROM_INPUT);
                    } else if (input.endsWith("#")) {
                        ARouter.getInstance().build("/search/SearchCommentaryTopic").navigation(getPublishActivity(), CommentaryConstants.REQUEST_TOPIC_FROM_INPUT);
                    }
                }
            }
        });
    }

    /**
     * Publishing is wired only while the input has text; disabling also removes the listener, so a
     * tap on the grey text does nothing.
     */
    private void enablePublishButton() {
        publishButton.setOnClickListener(getClickListener());
        publishButton.setFocusable(true);
        publishButton.setClickable(true);
        publishButton.setTextColor(getPublishActivity().getResources().getColor(R.color.color_blue_dark));
    }

    private void disablePublishButton() {
        publishButton.setOnClickListener(null);
        publishButton.setFocusable(false);
        publishButton.setClickable(false);
        publishButton.setTextColor(getPublishActivity().getResources().getColor(com.jalrevo.lib.R.color.color8));
    }

    /**
     * Returns every StockOrTopicSpan over the whole text.
     */
    public StockOrTopicSpan[] getStockOrTopicSpans(Editable s) {
        return s.getSpans(0, s.length(), StockOrTopicSpan.class);
    }

    /**
     * A host that is not an AbstractPublishActivity is finished and null is returned.
     */
    public AbstractPublishActivity getPublishActivity() {
        Context context = super.getContext();
        if (context instanceof AbstractPublishActivity) {
            return (AbstractPublishActivity) context;
        } else {
            ((Activity) context).finish();
            return null;
        }
    }

    /**
     * Needs initContentView first, since it uses inputEdit and the content view's picture scroll;
     * without syncToStudio the picture icon is hidden.
     */
    public void initBottomBar() {
        bottomBar = new PublishBottomBar(getPublishActivity());
        bottomBar.setRootView(getRootView().findViewById(com.caibuluo.app.R.id.publish_commentary_bottom_bar));
        bottomBar.onAttach();
        bottomBar.setClickListener(getClickListener());
        if (!syncToStudio) {
            bottomBar.hidePictureIcon();
        }
        // Each tapped emoji replaces the current selection with its text carrying an ImageSpan of
        // its bitmap, so it is drawn as the picture while the underlying text stays.
        emotionPanel = bottomBar.createEmotionPanel(new StudioShareView.EmotionClickListener() {
            @Override
            public void onEmotionClicked(EmotionItem emotionItem) {
                SpannableString string = new SpannableString(emotionItem.getText());
                ImageSpan span = new ImageSpan(getPublishActivity(), emotionItem.getBitmap());
                string.setSpan(span, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                inputEdit.getEditableText().replace(inputEdit.getSelectionStart(), inputEdit.getSelectionEnd(), string);
            }

            @Override
            public void onDeleteClicked() {
                if (!TextUtils.isEmpty(inputEdit.getText())) {
                    // Sends a soft-keyboard delete key press so the EditText removes text before
                    // the cursor just as the keyboard's delete key would.
                    KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    inputEdit.dispatchKeyEvent(event);
                }
            }
        });
        // Touching the input closes the emoji panel; returning false leaves the touch to the
        // EditText, so the cursor and keyboard still respond.
        inputEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideEmotionPanelIfShown();
                return false;
            }
        });

        final View content = getPublishActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        // Runs on layout changes to size the picture scroll: 117dp while the keyboard or the emoji
        // panel is shown, otherwise as tall as its content.
        bottomBar.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16; older versions only have
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT < 16) {
                    bottomBar.getRootView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    bottomBar.getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                ViewGroup.LayoutParams params = contentView.getPictureScroll().getLayoutParams();
                int oldHeight = params.height;
                if (KeyboardUtils.isKeyboardShown(content.getRootView()) || emotionPanel.isShown()) {
                    params.height = DimenUtils.dpToPx(117.0F);
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // Setting params only on a real change keeps the relayout it requests from running
                // this listener again in a loop.
                if (params.height != oldHeight) {
                    contentView.getPictureScroll().setLayoutParams(params);
                }

                // Re-adding keeps the listener for later layouts after it was removed above while
                // changing the params.
                bottomBar.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onViewDetached(View view) {
        super.onViewDetached(view);
        // The emoji panel is closed, and its icon reset, when the view is detached or the host
        // resumes.
        hideEmotionPanelIfShown();
    }

    @Override
    public void onHostResume() {
        super.onHostResume();
        hideEmotionPanelIfShown();
    }

    private void hideEmotionPanelIfShown() {
        if (emotionPanel.isShown()) {
            emotionPanel.setVisibility(View.GONE);
            bottomBar.setEmotionIcon(false);
        }
    }

    /**
     * The two search results are matched on resultCode first; only then are request codes 100, 200
     * and the preview request checked.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == SearchStockViewGroup.RESULT_CODE) {
            // Suppression covers both the insert and the trailing space, since the inserted stock
            // text itself ends in "$" and would otherwise reopen search.
            suppressSpanSearch = true;
            if (data != null) {
                String stockName = data.getStringExtra("stock_name");
                String stockCode = data.getStringExtra("stock_code");
                // Example: name "ABC" and code "123" give "$ABC(123)$", which the span also stores
                // as its text for the later edit check.
                String spanText = "$" + stockName + "(" + stockCode + ")" + "$";
                StockOrTopicSpan span = new StockOrTopicSpan(getPublishActivity().getResources().getColor(R.color.color3), spanText);
                span.setType("102");
                span.setName(stockName);
                span.setId(stockCode);

                SpannableString string = new SpannableString(spanText);
                string.setSpan(span, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // From the toolbar button the span replaces the selection; from a typed "$" it
                // also replaces the "$" just before the cursor.
                if (requestCode == CommentaryConstants.REQUEST_STOCK_FROM_BUTTON) {
                    inputEdit.getEditableText().replace(inputEdit.getSelectionStart(), inputEdit.getSelectionEnd(), string);
                } else if (requestCode == CommentaryConstants.REQUEST_STOCK_FROM_INPUT) {
                    // 替换掉触发搜索的 "$"
                    int start = inputEdit.getSelectionStart() - 1;
                    // Clamped so a cursor at position 0 does not give a negative start.
                    if (start < 0) {
                        start = 0;
                    }
                    inputEdit.getEditableText().replace(start, inputEdit.getSelectionEnd(), string);
                }
                // The space goes at the end of the whole text, not at the cursor.
                inputEdit.getEditableText().append(" ");
            }
            suppressSpanSearch = false;
        } else if (resultCode == 134774785) {

            // Same flow as the stock branch, but the display text comes ready-made in the
            // topic_text extra.
            suppressSpanSearch = true;
            if (data != null) {
                String topicName = data.getStringExtra("topic_name");
                String topicId = data.getStringExtra("topic_id");
                String topicText = data.getStringExtra("topic_text");
                StockOrTopicSpan span = new StockOrTopicSpan(getPublishActivity().getResources().getColor(R.color.color3), topicText);

                span.setType("101");
                span.setName(topicName);
                span.setId(topicId);

                SpannableString string = new SpannableString(topicText);
                string.setSpan(span, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (requestCode == CommentaryConstants.REQUEST_TOPIC_FROM_BUTTON) {
                    inputEdit.getEditableText().replace(inputEdit.getSelectionStart(), inputEdit.getSelectionEnd(), string);
                } else if (requestCode == CommentaryConstants.REQUEST_TOPIC_FROM_INPUT) {
                    // 替换掉触发搜索的 "#"
                    int start = inputEdit.getSelectionStart() - 1;
                    if (start < 0) {
                        start = 0;
                    }
                    inputEdit.getEditableText().replace(start, inputEdit.getSelectionEnd(), string);
                }
                inputEdit.getEditableText().append(" ");
            }
            suppressSpanSearch = false;
        } else if (requestCode == 100) {
            // Request code 100: only on RESULT_OK, the photo at CameraUtils.getPhotoPath() is
            // uploaded.
            if (resultCode == Activity.RESULT_OK) {
                Logger.debug(LOG_TAG, "获取图片成功，path=" + CameraUtils.getPhotoPath());
                uploadPicture(CameraUtils.getPhotoPath());
            }
        } else if (requestCode == 200) {
            // Request code 200 is the album started from the picture dialog; each image in the
            // shared ImageSelection list is uploaded in turn.
            if (ImageSelection.selectedImages.size() != 0) {
                for (int i = 0; i < ImageSelection.selectedImages.size(); i++) {
                    uploadPicture(ImageSelection.selectedImages.get(i).getImagePath());
                }
            }
            // Cleared whatever the outcome, so a later selection does not upload these images
            // again.
            ImageSelection.selectedImages.clear();
        } else if (requestCode == CommentaryConstants.REQUEST_PREVIEW_IMAGES) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> images = data.getStringArrayListExtra("images");
                boolean[] states = data.getBooleanArrayExtra("imagesCheckedState");
                ArrayList<String> pictures = new ArrayList<>();
                // Keeps only checked images, stopping at the shorter of the two arrays; images [a,
                // b, c] with states [true, false, true] leave [a, c], which then replace the
                // content view's pictures.
                for (int i = 0; i < images.size() && i < states.length; i++) {
                    if (states[i]) {
                        pictures.add(images.get(i));
                    }
                }
                contentView.setPictures(pictures);
            }
        }
    }

    /**
     * Each call uploads one file and, on success, adds the returned URL to the content view; the
     * limit is checked when the call starts.
     */
    private void uploadPicture(String path) {
        // The loading view is shown before the limit check, so the early return dismisses it.
        LoadingUtils.show(getPublishActivity(), R.string.uploading_photo);
        if (contentView.isPictureLimitReached()) {
            ToastUtils.show("最多选择9张图片");
            LoadingUtils.dismiss(getPublishActivity());
            return;
        }
        // 请求图片上传接口
        UserManager.getInstance().uploadImage(path, new HttpCallback() {

            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                // Dismissed first, so the loading view also goes away when the result turns out to
                // be a failure or parsing throws.
                LoadingUtils.dismiss(getPublishActivity());
                Logger.debug(LOG_TAG, response.result.toString());
                try {
                    // isUploadSucceeded and parseImageUrl read the raw result string; a
                    // MoerException from them is passed to ExceptionHandler with the activity.
                    if (UserManager.getInstance().isUploadSucceeded(response.result.toString())) {
                        // 上传成功
                        String imageUrl = UserManager.getInstance().parseImageUrl(response.result.toString());
                        ToastUtils.show(R.string.upload_photo_succeed);
                        contentView.addPicture(imageUrl);
                    } else {
                        // 上传失败
                        ToastUtils.show(R.string.upload_photo_failure);
                    }
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle((Context) getPublishActivity(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.exception(LOG_TAG, "onFailure: " + msg, error);
                ToastUtils.show(R.string.upload_photo_failure);
                LoadingUtils.dismiss(getPublishActivity());
            }

        });
    }

    /**
     * Opening the panel hides the keyboard first so the two are not shown together; closing it
     * brings the keyboard back for the input.
     */
    private void toggleEmotionPanel() {
        if (emotionPanel.isShown()) {
            emotionPanel.setVisibility(View.GONE);
            bottomBar.setEmotionIcon(false);
            KeyboardUtils.showSoftInput(getPublishActivity(), inputEdit);
        } else {
            hideKeyboard();
            emotionPanel.setVisibility(View.VISIBLE);
            bottomBar.setEmotionIcon(true);
        }
    }

    public void hideKeyboard() {
        KeyboardUtils.hideSoftInput(getPublishActivity(), inputEdit);
    }

    /**
     * Handles clicks from the title bar, content view and bottom bar alike, since getClickListener
     * returns this controller.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.caibuluo.app.R.id.emotion_icon_container:
                toggleEmotionPanel();
                break;
            case R.id.left:
                hideKeyboard();
                getPublishActivity().finish();
                break;
            case com.caibuluo.app.R.id.picture_icon_container:
                // The limit is checked before the permission, so a full picture list never prompts
                // for storage access.
                if (contentView.isPictureLimitReached()) {
                    ToastUtils.show("最多选择9张图片");
                    break;
                }
                String[] permissionArray = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
                boolean rejectPermission = PermissionManager.getInstance().lacksPermissions(getPublishActivity(), permissionArray);
                if (rejectPermission) {
                    PermissionManager.getInstance().requestPermissions(getPublishActivity(), permissionArray, 209);
                } else {
                    // The dialog is null unless initContentView ran with syncToStudio true.
                    if (pictureSourceDialog != null) {
                        pictureSourceDialog.show();
                    }
                }
                break;
            case R.id.right_text:
                // Over-length text, for example 1001 characters with the default 1000, shows the
                // tip with the limit and stays on the screen.
                if (getInputEditText().getEditableText().toString().length() > maxTextSize) {
                    ToastUtils.show(String.format(getPublishActivity().getString(R.string.over_text_size_tip), String.valueOf(maxTextSize)));
                    return;
                }
                hideKeyboard();
                getPublishActivity().submit();
                break;
            case com.caibuluo.app.R.id.stock_icon_container:
                ARouter.getInstance().build("/stock/SearchStock").navigation(getPublishActivity(), CommentaryConstants.REQUEST_STOCK_FROM_BUTTON);
                break;
            case com.caibuluo.app.R.id.topic_icon_container:
                ARouter.getInstance().build("/search/SearchCommentaryTopic").navigation(getPublishActivity(), CommentaryConstants.REQUEST_TOPIC_FROM_BUTTON);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the two-item picture menu: position 0 takes a photo and position 1 opens the album.
     */
    private void initPictureDialog() {
        pictureSourceDialog = new PopupMenuDialog(getPublishActivity());
        String[] pictureSourceArray = new String[]{getPublishActivity().getString(R.string.take_picture), getPublishActivity().getString(R.string.open_album)};
        ActionListAdapter adapter = new ActionListAdapter(getPublishActivity(), pictureSourceArray);
        pictureSourceDialog.setAdapter(adapter);
        pictureSourceDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] permissionArray = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
                boolean rejectPermission = PermissionManager.getInstance().lacksPermissions(getPublishActivity(), permissionArray);
                // Permission is checked again at pick time; when it is missing the request is made
                // and the dialog stays open.
                if (rejectPermission) {
                    PermissionManager.getInstance().requestPermissions(getPublishActivity(), permissionArray, 209);
                    return;
                }

                switch (position) {
                    case 0: {
                        CameraUtils.takePicture(getPublishActivity());
                    }
                    break;
                    case 1: {
                        Intent intent = new Intent(getPublishActivity(), ImageFileActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The album may fill only the remaining slots: with 3 pictures already
                        // added, 9 - 3 = 6.
                        intent.putExtra(AlbumConstants.EXTRA_MAX_COUNT, PublishContentView.MAX_PICTURE_COUNT - contentView.getPictureCount());
                        intent.putExtra("startAlbumActivity", true);
                        getPublishActivity().startActivityForResult(intent, 200);
                    }
                    break;
                    default:
                        break;
                }

                pictureSourceDialog.dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_publish_commentary;
    }


    /**
     * Returning this routes clicks from every child given this listener to onClick above.
     */
    @Override
    public View.OnClickListener getClickListener() {
        return this;
    }

    /**
     * Takes a photo only when permission was granted for the request code tested here; other codes
     * are ignored.
     */
    public void onPermissionResult(boolean hasPermission, int code) {
        if (hasPermission && code == 0x000000d3) {
            CameraUtils.takePicture(getPublishActivity());
        }
    }

    public void showSyncCheckBox() {
        bottomBar.showSyncCheckBox();
    }

    public boolean isSyncToStudioChecked() {
        return bottomBar.isSyncToStudioChecked();
    }
}
