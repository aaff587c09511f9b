/*
 * Runs a two-step editor for one article's related stocks and its text. The operationType field
 * holds the current step and is first read from the intent. In the subject step the frame shows
 * the stock view and the right title button reads next. In the content step it shows the text view
 * and the button publishes. Every step change must call updateTopBar and then updateContent so the
 * title bar and the frame stay in step. Leaving the subject step copies the changed stocks into
 * operationStockMaps, sometimes through a confirmation dialog, and submitArticle sends them with
 * the text before the activity finishes.
 */
package com.jalrevo.moerfinance.article.relate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jalrevo.moerfinance.article.ArticleResultHandler;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.BaseDialog;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.login2.FlutterRouter;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 操作文章界面
 */
public class ArticleOperationActivity extends BaseActivity {

    /** 选择标的 */
    private final static int TYPE_SUBJECT = 1;

    /** 编写内容 */
    private final static int TYPE_CONTENT = 2;

    /**
     * Comes from the "article_id" extra and is passed to the stock view, the update request and
     * the article page intent.
     */
    private String articleId;

    /** 当前操作类别 */
    private int operationType;

    private TitleBar topBar;

    private FrameLayout contentLayout;


    /**
     * Built lazily the first time the subject step is shown. It stays null if the activity opens
     * straight into the content step, and handleBack relies on that to close instead of stepping
     * back.
     */
    private ArticleStockOperationView stockView;
    /**
     * Built lazily on the first content step. Once it exists, closeActivity hides its keyboard and
     * delays finishing.
     */
    private ArticleTextOperationView textOperationView;

    /**
     * Assigned only when the tips dialog is first built, so it is read only after that dialog has
     * been shown.
     */
    private CheckBox neverTipsBox;

    /**
     * Created once by showModifyTipsDialog and reused on later shows.
     */
    private BaseDialog tipsDialog;

    final String logTag = "ArticleOperation";

    /**
     * A copy of the changed stock maps, taken each time next is pressed in the subject step and
     * sent by submitArticle. It is cleared first, so earlier selections never pile up.
     */
    private ArrayList<Map<String, Object>> operationStockMaps = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initTopBar() {
        // The title bar wraps the top_bar view with this activity as host, so its left and right
        // buttons are handled by onClick. It gets its step-specific resources before its root is
        // handed to the base class.
        topBar = new TitleBar(this);
        topBar.setRootView(findViewById(R.id.top_bar));
        topBar.setHost(this);
        topBar.initialize();
        updateTopBar();
        setTopBar(topBar.getRootView());
    }

    private void updateTopBar(){
        // Step changes can call this before the title bar exists; in that case it does nothing.
        if(topBar == null){
            return;
        }
        // The title stays the same in both steps and only the right label changes: next while
        // choosing stocks, publish while writing, and no right button for any other type.
        if(operationType == TYPE_SUBJECT){
            topBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.article_subject_operation, R.string.next, 0);
        }else if(operationType == TYPE_CONTENT){
            topBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.article_subject_operation, R.string.publish, 0);
        }else{
            topBar.setBarResources(0, com.jalrevo.lib.R.drawable.back, R.string.article_subject_operation, 0, 0);
        }
    }

    @Override
    protected void initContentLayout() {
        contentLayout = (FrameLayout) findViewById(com.caibuluo.app.R.id.article_operation_content);
        updateContent();
    }

    private void updateContent(){
        // Returns without effect if the frame has not been looked up yet.
        if(contentLayout == null){
            return;
        }
        // Removing all children first detaches the other step's cached root. A view can have only
        // one parent, and the cached roots are added again on every switch, which keeps stock
        // choices and typed text across back and next.
        if(operationType == TYPE_SUBJECT){
            contentLayout.removeAllViews();
            contentLayout.addView(getStockView());
        }else if(operationType == TYPE_CONTENT){
            contentLayout.removeAllViews();
            contentLayout.addView(getTextOperationView());
        }
    }

    /**
     * Creates the stock view only once. The article id is set before initialize because runTask
     * uses it as the key to load stocks.
     */
    private View getStockView(){
        if(stockView == null){
            stockView = new ArticleStockOperationView(this);
            stockView.setHost(this);
            stockView.setParentView(null);
            stockView.setArticleId(articleId);
            stockView.initialize();
        }
        return stockView.getRootView();
    }

    private View getTextOperationView(){
        if(textOperationView == null){
            textOperationView = new ArticleTextOperationView(this);
            textOperationView.setHost(this);
            textOperationView.setParentView(null);
            textOperationView.initialize();
        }
        return textOperationView.getRootView();
    }

    @Override
    protected boolean parseIntentArguments() {
        // Both extras are required, and a missing one shows a toast. For example, with no
        // "operationType" extra the type reads 0, so this returns false even when the id is
        // present.
        Intent intent = getIntent();
        articleId = intent.getStringExtra("article_id");
        operationType = intent.getIntExtra("operationType", 0);
        if (StringUtils.isEmpty(articleId) || operationType == 0) {
            Toast.makeText(this, R.string.article_id_miss, Toast.LENGTH_SHORT).show();
        }
        return !StringUtils.isEmpty(articleId) && operationType != 0;
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_article_operation;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onPageChanged(int position) {

    }

    @Override
    public void onClick(View v) {
        // Handles the title bar buttons and the tips dialog buttons, since showModifyTipsDialog
        // registers this activity as the listener for cancel and determine.
        switch (v.getId()){
            case R.id.left:
                handleBack();
                break;
            case R.id.right:
                if(operationType == TYPE_CONTENT){
                    submitArticle();
                }else if(operationType == TYPE_SUBJECT){
                    // getSelectedStockMaps returns the stock view's own list, which it clears on
                    // its next call, so its entries are copied into a separate list here.
                    operationStockMaps.clear();
                    operationStockMaps.addAll(stockView.getSelectedStockMaps());
                    confirmStockChanges();
                }
                break;
            case com.caibuluo.app.R.id.cancel:
                dismissTipsDialog();
                break;
            case com.caibuluo.app.R.id.determine:
                dismissTipsDialog();
                // Only a ticked box is written to ArticleManager; an unticked box leaves the
                // stored flag as it was.
                if(neverTipsBox.isChecked()){
                    ArticleManager.getInstance().setSyncEnabled(neverTipsBox.isChecked());
                }
                // Cancel only closes the dialog and stays on stock selection, while determine
                // moves on to the writing step.
                showPublishStep();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on press so that it follows the same step-back-or-close rule as
        // the title bar's left button.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBack(){
        // 如果是编写内容时候返回，直接回到选择股票的页面
        if(operationType == TYPE_CONTENT && stockView != null){
            operationType = TYPE_SUBJECT;
            updateTopBar();
            updateContent();
        }else{
            closeActivity();
        }
    }

    /** 提交文章 */
    private void submitArticle() {
        // Fails fast when there is nothing to send: blank text and no changed stocks show a toast
        // and finish without setting RESULT_OK.
        String textContent = textOperationView.getText();
        if(StringUtils.isBlank(textContent) && operationStockMaps.size() == 0){
            Toast.makeText(getContext(), R.string.article_operate_submit_failed_nothing, Toast.LENGTH_SHORT).show();
            finishWithResult(false);
            return;
        }

        // The keyboard is hidden and a loading indicator shown before the request, and both
        // callbacks dismiss that indicator.
        textOperationView.hideKeyboard();
        LoadingUtils.show(getContext(), getString(R.string.article_operate_submit));

        ArticleManager.getInstance().updateArticle(articleId,StringUtils.formatText(textContent), operationStockMaps, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(logTag, response.result.toString());
                LoadingUtils.dismiss(getContext());
                try {
                    // A false return from ArticleResultHandler.handle leads to the generic success
                    // toast. Either way the activity then finishes with a reload result. A
                    // MoerException goes to ExceptionHandler and the activity stays open.
                    if(!ArticleResultHandler.handle(ArticleManager.getInstance().getContent(response.result.toString()))){
                        ToastUtils.show(R.string.article_operate_success);
                    }
                    finishWithResult(true);
                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On failure the activity only logs and removes the loading indicator, so it stays
                // on the writing step.
                Logger.exception(logTag, "onFailure: " + msg, error);
                LoadingUtils.dismiss(getContext());

            }
        });
    }

    /** 确定股票选择 */
    private void confirmStockChanges() {
        // The dialog appears only when at least one stock changed and ArticleManager does not
        // report sync as enabled; otherwise it goes straight to writing.
        if(operationStockMaps.size() > 0 && !ArticleManager.getInstance().isSyncEnabled()){
            showModifyTipsDialog();
        }else{
            showPublishStep();
        }
    }

    // 展示编写文章页面
    private void showPublishStep(){
        // Switches to the writing step, and updateContent builds the text view on first use.
        operationType = TYPE_CONTENT;
        updateTopBar();
        updateContent();
    }

    private void showModifyTipsDialog(){
        // The dialog and its checkbox are built once; later calls only show it again.
        if(tipsDialog == null){
            tipsDialog = new BaseDialog(this);
            tipsDialog.setBackgroundResource(com.jalrevo.lib.R.drawable.round_corner_shape);
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(com.caibuluo.app.R.layout.article_operate_stock_modify_tips, null);
            contentView.findViewById(com.caibuluo.app.R.id.cancel).setOnClickListener(this);
            contentView.findViewById(com.caibuluo.app.R.id.determine).setOnClickListener(this);
            neverTipsBox = (CheckBox) contentView.findViewById(com.caibuluo.app.R.id.common_never_tips);
            tipsDialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        tipsDialog.show();
    }

    private void dismissTipsDialog(){
        // Dismisses only a dialog that exists and is showing, so cancel or determine can call it
        // without checks.
        if(tipsDialog != null && tipsDialog.isShowing()){
            tipsDialog.dismiss();
        }
    }

    private void finishWithResult(boolean isReload){
        // When the "start_article_detail" extra is true, the article page is opened whatever
        // isReload is and no result is set. Otherwise RESULT_OK is set only when isReload is true.
        if(getIntent().getBooleanExtra("start_article_detail", false)){
            Intent intent = FlutterRouter.buildArticleIntent(getContext(), articleId);
            getContext().startActivity(intent);
        }else{
            if(isReload){
                setResult(Activity.RESULT_OK);
            }
        }
        closeActivity();
    }

    private void closeActivity(){
        // With a text view present, the keyboard is hidden first and finish waits 300 ms on the
        // decor view; without one, finish runs at once.
        if(textOperationView != null){
            textOperationView.hideKeyboard();
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ArticleOperationActivity.this.finish();
                }
            }, 300);
        }else{
            finish();
        }
    }
}
