/*
 * Displays a local PDF file, whose path comes from the intent, using the android-pdf-viewer
 * PDFView. The activity is its own page-change, load-complete and error listener. Page changes
 * record the current page, a completed load dismisses the loading indicator, and any error shows a
 * toast, hands the path and URL to PdfFileManager and closes the screen. The title bar is hidden
 * in landscape and shown otherwise.
 */
package com.jalrevo.moerfinance.preferencestock.news;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.jalrevo.moerfinance.core.utils.LoadingUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

import java.io.File;

public class PDFViewActivity extends BaseActivity implements com.github.barteksc.pdfviewer.listener.OnPageChangeListener,
        com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener, com.github.barteksc.pdfviewer.listener.OnErrorListener {

    private static final String TAG = PDFViewActivity.class.getSimpleName();

    public static final String KEY_FILE_PATH = "key_file_path";

    public static final String KEY_TITLE = "key_title";

    public static final String KEY_URL = "key_url";
    private String filePath;

    /**
     * Holds the current page, updated by onPageChanged and used as the starting page when the
     * document loads.
     */
    private int pageIndex = 0;

    private String url;

    @Override
    protected boolean checkParams() {
        filePath = getIntent().getStringExtra(KEY_FILE_PATH);
        String title = getIntent().getStringExtra(KEY_TITLE);
        url = getIntent().getStringExtra(KEY_URL);
        // Only the file path is required; the URL may be absent.
        return !TextUtils.isEmpty(filePath);
    }

    @Override
    protected void initTitleBar() {
        titleBar = new TitleBar(this);
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setOnTitleClickListener(getTitleListener());
        titleBar.onAttach();
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, "", "", 0);
        setTopBar(titleBar.getView());
    }

    private TitleBar titleBar;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug(TAG, "onConfigurationChanged() called with: newConfig = [" + newConfig + "]");
        // Landscape hides the title bar and any other orientation shows it again.
        titleBar.getView().setVisibility(newConfig.orientation== Configuration.ORIENTATION_LANDSCAPE? View.GONE:View.VISIBLE);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void initContent() {
        PDFView pdfView = findViewById(com.caibuluo.app.R.id.pdf_view);
        LoadingUtils.show(getContext(), com.jalrevo.core.R.string.loading);
        // Exceptions thrown while building or starting the load are routed to the same onError
        // used for the library's own error callback.
        try {
            pdfView.fromFile(new File(filePath))
                    .defaultPage(pageIndex)
                    .onPageChange((com.github.barteksc.pdfviewer.listener.OnPageChangeListener) this)
                    .onLoad((com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener) this)
                    .enableAnnotationRendering(true)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .onError((com.github.barteksc.pdfviewer.listener.OnErrorListener) this)
                    .load();
        } catch (Exception e) {
            // This leads to the same toast, hand-off and finish as a library-reported error.
            onError(e);
        } finally {
            LoadingUtils.dismiss(getContext());
        }
    }

    @Override
    protected int getLayoutId() {
        return com.caibuluo.app.R.layout.activity_pdf_view;
    }

    @Override
    protected View createTopView() {
        return null;
    }

    @Override
    protected void onResumeView() {

    }

    @Override
    protected void onPauseView() {

    }

    @Override
    protected void onProgressUpdate(int progress) {

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left){
            finish();
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Records the page the library reports, so a later load would open at that page.
        this.pageIndex = page;
    }

    @Override
    public void loadComplete(int nbPages) {
        LoadingUtils.dismiss(getContext());
    }

    @Override
    public void onError(Throwable t) {
        Logger.debug(TAG, "onError() called with: t = [" + t + "]");
        // The toast tells the user the file is not loaded yet. The path and URL are then passed to
        // PdfFileManager before the activity finishes.
        ToastUtils.showLong("文件尚未加载完成，请稍后打开");
        PdfFileManager.getInstance().openFile(this,filePath,url);
        finish();
    }
}
