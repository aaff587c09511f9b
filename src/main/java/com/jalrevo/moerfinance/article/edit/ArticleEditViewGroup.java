/*
 * Hosts a rich text editor for writing an article and keeps an ArticleData model in step with it.
 * Title and summary edits arrive through the text change listener. They are stored on the article,
 * their counts are sent back to the editor page, and an EditStateListener is told whether the
 * article is filled. Taps inside the editor, toolbar clicks and the image picker launch other
 * screens. Their results come back through handleActivityResult, which inserts stock links,
 * uploads images or replaces the stock list. Delayed handler messages, processed in handleMessage,
 * remove the draft notification and the stock reminder popup. onInit must run before any method
 * that touches editor.
 */
package com.jalrevo.moerfinance.article.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.article.write.ArticleWriteActivity;
import com.jalrevo.moerfinance.article.write.chooseTag.EditArticleTagActivity;
import com.jalrevo.moerfinance.article.write.chooseTag.FinishEditingArticleAction;
import com.jalrevo.moerfinance.article.write.chooseTag.TagChoosePresenter;
import com.jalrevo.moerfinance.article.write.view.ArticleWriteToolbar;
import com.jalrevo.moerfinance.article.write.view.StockEditListActivity;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleStock;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.exception.ErrorInfo;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.image.ImageSelection;
import com.jalrevo.moerfinance.core.utils.CameraUtils;
import com.jalrevo.moerfinance.core.utils.JsonUtils;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.core.permission.PermissionManager;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.NotificationHelper;
import com.jalrevo.moerfinance.framework.view.ConfirmDialog;
import com.jalrevo.moerfinance.framework.view.PopupMenuDialog;
import com.jalrevo.moerfinance.framework.view.ActionListAdapter;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.photoalbum.ImageFileActivity;
import com.jalrevo.moerfinance.photoalbum.util.AlbumConstants;
import com.jalrevo.moerfinance.photoalbum.zoom.ImageDetailsActivity;
import com.jalrevo.moerfinance.search.SearchStockViewGroup;
import com.jalrevo.moerfinance.studio.helper.TextLinkUtils;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import jp.wasabeef.richeditor.RichEditor;

/**
 * A view group whose layout is edit_article. The editor itself is created in code and added to
 * that layout's container.
 */
public class ArticleEditViewGroup extends BaseViewGroup {

    private static final String LOG_TAG = "BaseArticleEditViewGroup";

    /**
     * Shown only while the editor reports edit mode; setEditorVisible and onEditModeChange both
     * set its visibility.
     */
    public View editModeView;
    public RichEditor editor;
    public String articleId;
    /**
     * May stay null until the first text change, a stock list result, or a cached copy found by
     * setArticleId.
     */
    public ArticleData article;
    private boolean editMode;
    public TagChoosePresenter tagManager;

    /**
     * Null until the editor first reports its image URLs, so image taps before then open nothing.
     */
    private ArrayList<String> imageUrls;

    /**
     * Built in onInit with whatever article is held at that moment.
     */
    public FinishEditingArticleAction finishAction;
    /**
     * Once finishing succeeds, the article is cached and the tag screen is started with request
     * code 2202. A later RESULT_OK for that code makes handleActivityResult finish the host
     * activity. The return_raw_path flag is copied from the host activity's own intent and
     * defaults to false.
     */
    public FinishEditingArticleAction.FinishEditingCallback tagListener = new FinishEditingArticleAction.FinishEditingCallback() {
        @Override
        public void onSuccess() {
            LoadingUtils.dismiss(getContext());
            Intent intent = new Intent(getContext(), EditArticleTagActivity.class);
            intent.putExtra("article_id", article.getArticleId());
            intent.putExtra("return_raw_path", ((BaseActivity) getContext()).getIntent().getBooleanExtra("return_raw_path", false));
            // The tag screen gets only the article id, so the article is cached before it starts.
            ArticleManager.getInstance().cacheArticle(article);
            ((Activity) getContext()).startActivityForResult(intent, 2202);
        }

        @Override
        public void onFailure() {
            LoadingUtils.dismiss(getContext());
            ToastUtils.showToast(R.string.save_failure);
        }
    };

    public FinishEditingArticleAction.FinishEditingCallback draftListener = new FinishEditingArticleAction.FinishEditingCallback() {
        @Override
        public void onSuccess() {
            // A successful draft save shows a notification and schedules its removal (see
            // showDraftSavedNotification).
            showDraftSavedNotification();
        }

        @Override
        public void onFailure() {
            ToastUtils.showToast(R.string.auto_save_failed);
        }
    };
    /**
     * Handled in handleMessage by cancelling the draft notification, SAVE_DRAFT_DELAY_MS (2000 ms)
     * after it is shown.
     */
    private static final int SAVE_DRAFT_MESSAGE = 2001;
    private static final String SHOW_SAVE_DRAFT_SUCCESS_KEY = "showSaveDraftSuccess";

    /**
     * Delay in milliseconds passed to refreshDelayed after each text change and after each image
     * insert.
     */
    public static final int SAVE_DELAY = 500;

    private static final int SAVE_DRAFT_DELAY_MS = 1000 * 2;
    /**
     * Handled in handleMessage by dismissing reminderPopup, DISMISS_DELAY_MS (1000 ms) after it is
     * shown.
     */
    private static final int DISMISS_MESSAGE = 3000;
    private static final int DISMISS_DELAY_MS = 1000 * 1;

    /**
     * Built once by showImagePicker in onInit. The picture icon opens it only when it exists.
     */
    public PopupMenuDialog imagePickerDialog;

    /**
     * Shared by the toolbar and the hide_key button, and also returned from getClickListener.
     */
    public View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The search result is matched in handleActivityResult by
                // SearchStockViewGroup.RESULT_CODE, not by this request code.
                case com.caibuluo.app.R.id.stock_icon_container:
                    ARouter.getInstance().build("/stock/SearchStock")
                            .navigation((Activity) getContext(), TextLinkUtils.idSecond);
                    break;
                case com.caibuluo.app.R.id.picture_icon_container:
                    if (imagePickerDialog != null)
                        imagePickerDialog.show();
                    break;
                case com.caibuluo.app.R.id.hide_key:
                    KeyboardUtils.hideSoftInput(getContext(), getRootView().findViewById(com.caibuluo.app.R.id.hide_key));
                    break;
            }
        }
    };

    /**
     * The editor sends one comma-joined string, for example "a,b" becomes [a, b]. An empty string
     * gives a list holding one empty entry. The copy into an ArrayList gives a resizable list that
     * putStringArrayListExtra accepts.
     */
    private RichEditor.ImagesUrlCallBack imagesUrlListener = new RichEditor.ImagesUrlCallBack() {
        @Override
        public void onImagesUrl(String imagesUrls) {
            imageUrls = new ArrayList<>(Arrays.asList(imagesUrls.split(",")));
        }
    };

    /**
     * Picks an action from the tapped link: an empty link opens stock editing, an image link opens
     * the viewer, the re-state scheme calls handleRestate, and any other link goes to
     * ContentFactory.
     */
    private RichEditor.OnEditClickListener editListener = new RichEditor.OnEditClickListener() {
        @Override
        public void onEditClick(String link) {
            // Stock editing has two screens. ArticleWriteActivity hosts get the stock list screen
            // under TextLinkUtils.idFifth, whose result handleActivityResult reads. Other hosts
            // get EditStockActivity with operationType 1 and request code 3.
            if (StringUtils.isEmpty(link)) {
                KeyboardUtils.hideSoftInput(getContext(), editor);
                if (getContext() instanceof ArticleWriteActivity) {
                    Intent intent = new Intent(getContext(), StockEditListActivity.class);
                    intent.putExtra("article_id", articleId);
                    ((Activity) getContext()).startActivityForResult(intent, TextLinkUtils.idFifth);
                } else {
                    Intent intent = new Intent(getContext(), EditStockActivity.class);
                    intent.putExtra("operationType", 1);
                    intent.putExtra("article_id", articleId);
                    ((Activity) getContext()).startActivityForResult(intent, 3);
                }

            } else if (link.contains("http://static.images.example/")) {
                if (imageUrls != null) {
                    Intent intent = new Intent(getContext(), ImageDetailsActivity.class);
                    // The viewer opens at the tapped image's position. A link missing from
                    // imageUrls gives indexOf a value of -1.
                    intent.putExtra("currentItem", imageUrls.indexOf(link));
                    intent.putStringArrayListExtra("images", imageUrls);
                    getContext().startActivity(intent);
                }
            } else if (link.equals("re-state://")) {
                handleRestate();
            } else {
                // ContentFactory may return null for a link it cannot map, and then nothing is
                // started.
                Intent intent = ContentFactory.getUrlIntent(getContext(), link);
                if(intent!=null){
                    getContext().startActivity(intent);
                }
            }
        }

        @Override
        public void onEditModeChange(boolean editing) {
            // editMode drives the visibility of both editModeView and the bottom bar, and
            // setEditorVisible reads it later.
            editMode = editing;
            editModeView.setVisibility(editMode ? View.VISIBLE : View.GONE);
            bottomBar.setVisibility(!editMode ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * Does nothing here. It is public and non-final, so a subclass can override it to handle the
     * re-state link.
     */
    public void handleRestate() {
    }

    /**
     * onStateChanged receives isArticleFilled after every text change reported by the editor.
     */
    public interface EditStateListener {
        void onEdit();

        void onStateChanged(boolean filled);
    }

    /**
     * May be null. notifyFilledState checks it before every call.
     */
    private EditStateListener listener;

    private LinearLayout bottomBar;
    /**
     * Created on first use in showStockReminder and reused after that.
     */
    private ConfirmDialog reminderPopup;


    public ArticleEditViewGroup(Context context) {
        super(context);
    }

    /**
     * The order of steps matters: bottomBar and editModeView must be found before onEditModeChange
     * can fire. The editor must be added to the container before its listeners are set.
     */
    @Override
    public void onInit() {
            // The edit_article layout must contain a FrameLayout with this id, or the cast fails.
            FrameLayout container = (FrameLayout) getRootView().findViewById(com.jalrevo.core.R.id.container);
            bottomBar = (LinearLayout) getRootView().findViewById(com.caibuluo.app.R.id.edit_article_bottom_bar);
            editModeView = getRootView().findViewById(com.caibuluo.app.R.id.root);
            ArticleWriteToolbar toolbar = new ArticleWriteToolbar(getContext());
            toolbar.setRootView(getRootView().findViewById(com.caibuluo.app.R.id.edit_bottom_bar));
            toolbar.onAttach();
            toolbar.setClickListener(getClickListener());
            getRootView().findViewById(com.caibuluo.app.R.id.hide_key).setOnClickListener(toolbarClickListener);

            editor = new RichEditor(getContext());
            container.addView(editor);
            setTextChangeListener();
            editor.setOnEditClickListener(editListener);

            finishAction = new FinishEditingArticleAction((BaseActivity) getContext(), article);

            // The null check keeps a single dialog if onInit runs more than once.
            if (imagePickerDialog == null) {
                showImagePicker();
            }

            editor.setImagesUrlCallBack(imagesUrlListener);
    }

    /**
     * Entry 0 takes a photo and entry 1 opens the album, matching the switch in the click handler
     * below.
     */
    public void showImagePicker() {
        imagePickerDialog = new PopupMenuDialog((Activity) getContext());
        String[] sources = {getContext().getString(R.string.take_picture), getContext().getString(R.string.open_album)};
        ActionListAdapter adapter = new ActionListAdapter(getContext(), sources);

        imagePickerDialog.setAdapter(adapter);
        imagePickerDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                String[] pers = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // Ask for storage access first; the pick continues after it is granted
                if (PermissionManager.getInstance().lacksPermissions((Activity) getContext(), pers)) {
                    PermissionManager.getInstance().requestPermissions((Activity) getContext(), pers, 209);
                    return;
                }
                switch (position) {
                    case 0:
                        CameraUtils.takePicture((Activity) getContext());
                        break;
                    case 1:
                        // The album allows up to 9 images. handleActivityResult reads them for
                        // request code 200 from the static ImageSelection.selectedImages list.
                        Intent intent = new Intent(getContext(), ImageFileActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(AlbumConstants.MAX_SELECT_COUNT, 9);
                        intent.putExtra("startAlbumActivity", true);
                        ((Activity) getContext()).startActivityForResult(intent, 200);
                        break;
                    default:
                        break;
                }
                // Reached only after a launch. When storage permission is missing, the early
                // return leaves the dialog open.
                imagePickerDialog.dismiss();
            }
        });

    }

    @Override
    public void onPermissionRequestResult(boolean granted, int requestCode) {
        // Only request code 211 with the permission granted restarts the camera. Other codes are
        // ignored.
        if (granted && requestCode == 211) {
            CameraUtils.takePicture((Activity) getContext());
        }
    }

    /**
     * Joins stock names with commas and cuts the result to 15 characters plus "...". For example,
     * "AAA,BBBB,CCCCCC,DD" is 18 characters and becomes "AAA,BBBB,CCCCCC...". A null or empty list
     * gives "". The article must be non-null.
     */
    public String getStockNames() {
        StringBuffer buff = new StringBuffer();
        ArrayList<ArticleStock> list = article.getStockList();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i == list.size() - 1)
                    buff.append(list.get(i).getStockName());
                else {
                    buff.append(list.get(i).getStockName());
                    buff.append(",");
                }
            }
        }
        String stock_list = buff.toString();
        if (stock_list.length() > 15) {
            stock_list = stock_list.substring(0, 15) + "...";
        }
        return stock_list;
    }

    /**
     * Each change creates the article if needed, stores the text, reports the filled state and
     * asks the editor to refresh after SAVE_DELAY ms.
     */
    private void setTextChangeListener() {
        editor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text, String hint) {
                if (article == null) {
                    article = new ArticleData();
                }
                storeEditorText(text, hint);
                notifyFilledState();
                editor.refreshDelayed(SAVE_DELAY);
            }
        });
    }

    public void notifyFilledState() {
        if (listener != null) {
            listener.onStateChanged(isArticleFilled());
        }
    }

    /**
     * True only when title, summary and content are all non-empty. A null article counts as not
     * filled.
     */
    public boolean isArticleFilled() {
        return article != null && !StringUtils.isEmpty(article.getTitle()) && !StringUtils.isEmpty(article.getSummary()) && !StringUtils.isEmpty(article.getContent());
    }

    public void storeEditorText(String text, String callback) {
        // The callback selects which field the text belongs to. Only title and summary are stored
        // here, and other callbacks leave the article unchanged.
        switch (callback) {
            case "re-title-callback://":
                article.setTitle(text);
                editor.callJsFunction(String.format(getContext().getString(R.string.article_title_number_of_words), wordCountText(text)), "setTitleWordCount");
                break;
            case "re-summary-callback://":
                article.setSummary(text);
                editor.callJsFunction(String.format(getContext().getString(R.string.article_summary_number_of_words), wordCountText(text)), "setSummaryWordCount");
                break;
            default:
                break;
        }
    }

    /**
     * Counts characters, not words: "abc def" gives "7", and null or empty gives "0".
     */
    private String wordCountText(String text) {

        if (StringUtils.isEmpty(text))
            return "0";
        return String.valueOf(text.length());
    }

    public void setEditorVisible(boolean shown) {
        int visible = shown ? View.VISIBLE : View.GONE;
        // editModeView is set first and then overridden to GONE below when edit mode is off.
        editModeView.setVisibility(visible);
        // Outside edit mode, both views are hidden whatever shown is. In edit mode, both follow
        // shown.
        if (editMode) {
            bottomBar.setVisibility(visible);
        } else {
            editModeView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
    }

    public boolean isBottomBarVisible() {
        return bottomBar.getVisibility() == View.VISIBLE;
    }

    /**
     * The result code is checked before the request code, so a stock search result is handled
     * whatever request code started it. The inserted link's text wraps the name in dollar signs,
     * so "X" shows as "$X$".
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == SearchStockViewGroup.RESULT_CODE) {

            if (data != null) {
                String stockName = data.getStringExtra("stock_name");
                String stockCode = data.getStringExtra("stock_code");
                editor.insertLink(String.format("https://www.stocks.example/stockInfo/%s.htm", stockCode), "$" + stockName + "$");
            }

        } else {
            switch (requestCode) {

                case 100:// 拍照的时候
                    if (resultCode == Activity.RESULT_OK) {
                        addImage(CameraUtils.getPhotoPath());
                    }
                    break;
                case 200:// 从相册选择图片的时候
                    // Each selected path is uploaded separately. The shared static list is then
                    // cleared so the next album pick starts empty.
                    if (ImageSelection.selectedImages.size() != 0) {
                        for (int i = 0; i < ImageSelection.selectedImages.size(); i++) {
                            addImage(ImageSelection.selectedImages.get(i).getImagePath());
                        }
                    }
                    ImageSelection.selectedImages.clear();
                    break;
                case TextLinkUtils.idFifth:
                    if (resultCode == TextLinkUtils.idSixth) {
                        // The reminder appears only when the result sets is_add_stock, and then
                        // only if the rank list is non-empty.
                        if (data.getBooleanExtra("is_add_stock", false)) showStockReminder();
                        if (article == null) {
                            article = new ArticleData();
                        }
                        // The rank list is copied into a new list, so the article does not hold
                        // ArticleManager's own list object.
                        ArrayList<ArticleStock> datas = new ArrayList<ArticleStock>();
                        datas.addAll(ArticleManager.getInstance().getRankList());
                        article.setStockList(datas);
                        ArrayList<Map<String, Object>> maps = ArticleManager.getInstance().getRankMaps();
                        // Stock JSON is replaced only when rank maps exist. Otherwise the previous
                        // JSON stays next to the new stock list.
                        if (maps != null) {
                            article.setStockJson(JsonUtils.toJson(maps));
                        }
                        // Pushes the shortened stock names from getStockNames into the editor
                        // page.
                        editor.callJsFunction(getStockNames(), "setStocks");
                    }
                    break;
                case 2202:
                    // The tag screen succeeded, so the host activity passes RESULT_OK on to its
                    // own caller and closes.
                    if (resultCode == Activity.RESULT_OK) {
                        ((Activity) getContext()).setResult(Activity.RESULT_OK);
                        ((Activity) getContext()).finish();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Shows the popup centred with a vertical offset of -230, then posts DISMISS_MESSAGE to hide
     * it after DISMISS_DELAY_MS.
     */
    private void showStockReminder() {
        if (ArticleManager.getInstance().getRankList().size() != 0) {
            if (reminderPopup == null)
                reminderPopup = new ConfirmDialog((Activity) getContext(), com.caibuluo.app.R.layout.reminder_popup_dialog);

            reminderPopup.showAtCenter(0, -230);
            getHandler().sendMessageDelayed(getHandler().obtainMessage(DISMISS_MESSAGE), DISMISS_DELAY_MS);

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns true for every message, including codes not listed here.
        switch (msg.what) {
            case SAVE_DRAFT_MESSAGE:
                NotificationHelper.getInstance().cancelNotification(getContext(), SHOW_SAVE_DRAFT_SUCCESS_KEY);
                break;
            case DISMISS_MESSAGE:
                reminderPopup.dismiss();
                break;
        }
        return true;
    }

    /**
     * The image reaches the editor only after the upload returns its URL.
     */
    public void addImage(String path) {
        uploadImage(path);
    }

    /**
     * A loading indicator stays up until the upload resolves. On success the parsed URL is
     * inserted with an empty second argument and a refresh is scheduled. A rejected upload, a
     * MoerException or a network failure all end in showUploadFailure, and the exception is also
     * handed to ExceptionHandler.
     */
    public void uploadImage(String path) {
        LoadingUtils.show(getContext(), R.string.uploading_photo);
        UserManager.getInstance().uploadImage(path, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(LOG_TAG, response.result.toString());
                try {
                    if (UserManager.getInstance().isUploadSuccess(response.result.toString())) {
                        String picurl = UserManager.getInstance().parseImageUrl(response.result.toString());
                        LoadingUtils.dismiss(getContext());
                        editor.insertImage(picurl, "");
                        editor.refreshDelayed(SAVE_DELAY);
                    } else {
                        showUploadFailure();
                    }
                } catch (MoerException e) {
                    showUploadFailure();
                    ExceptionHandler.getInstance().handle(getContext(), (ErrorInfo) e);
                }
            }

            @Override
            public void onFailure(HttpException e, String errorMsg) {
                Logger.exception(LOG_TAG, "onFailure: " + errorMsg, e);
                showUploadFailure();
            }
        });
    }

    /**
     * Dismisses the loading indicator first so it does not stay on screen after the failure toast.
     */
    private void showUploadFailure() {
        LoadingUtils.dismiss(getContext());
        Toast.makeText(getContext(), R.string.upload_photo_failure, Toast.LENGTH_SHORT).show();
    }

    public void setEditStateListener(EditStateListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.edit_article;
    }

    @Override
    public View.OnClickListener getClickListener() {
        return toolbarClickListener;
    }

    /**
     * Replaces article only when the cache holds one for this id. Otherwise the current article,
     * possibly null, is kept.
     */
    public void setArticleId(String articleId) {
        this.articleId = articleId;
        if(ArticleManager.getInstance().getCachedArticle(articleId)!=null){
            article = ArticleManager.getInstance().getCachedArticle(articleId);
        }
    }

    /**
     * Runs one editor command for each empty field so the page can mark it. A null article marks
     * all three fields.
     */
    public void markEmptyFields() {
        checkTitle();
        checkSummary();
        checkContent();
    }

    private void checkTitle() {
        if (article == null || StringUtils.isEmpty(article.getTitle()))
            editor.execCommand("setTitleClass");

    }

    private void checkSummary() {
        if (article == null || StringUtils.isEmpty(article.getSummary()))
            editor.execCommand("setSummaryClass");
    }

    private void checkContent() {
        if (article == null || StringUtils.isEmpty(article.getContent()))
            editor.execCommand("setContentClass");
    }

    /**
     * Uses SHOW_SAVE_DRAFT_SUCCESS_KEY, the same key handleMessage cancels by, so the removal
     * posted here targets this notification.
     */
    public void showDraftSavedNotification() {
        String msg = getContext().getString(R.string.save_draft_success);
        NotificationHelper.getInstance().showCommonNotification(getContext(), SHOW_SAVE_DRAFT_SUCCESS_KEY, msg, msg, "");
        getHandler().sendEmptyMessageDelayed(SAVE_DRAFT_MESSAGE, SAVE_DRAFT_DELAY_MS);
    }

    @Override
    public void release() {
        if (editor != null) {
            editor.destroy();
            editor = null;
        }
        super.release();
    }
}
