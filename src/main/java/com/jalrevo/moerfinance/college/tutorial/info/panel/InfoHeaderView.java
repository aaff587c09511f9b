/*
 * Loads a tutorial course's details and shows its article, passing each loaded result to
 * registered TutorialInfoListener objects. onInit builds an OperateHeaderView into the operate
 * layout, registers it as a listener and starts loadInfo with the current page key. reload sets a
 * new key and fetches again. A successful response is parsed into a TutorialCourseInfo and handed
 * to applyInfo, which notifies every listener before it renders the article into the content area.
 * The stored info is what getTitleText later reads.
 */
package com.jalrevo.moerfinance.college.tutorial.info.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caibuluo.app.R;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.api.tutorial.TutorialInfoListener;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.exception.ExceptionCallback;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.camp.TutorialCourseInfo;
import com.jalrevo.moerfinance.core.tutorial.parser.TutorialParser;
import com.jalrevo.moerfinance.core.utils.HtmlContentBuilder;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.framework.BaseViewGroup;

import java.util.ArrayList;

/**
 * 训练营信息
 */
public class InfoHeaderView extends BaseViewGroup {
    private static final String TAG = "TutorialInfoHeader";
    private static final int LIMIT = 50;

    private TutorialCourseInfo info;
    private ArrayList<TutorialInfoListener> infoListeners = new ArrayList<>();
    private String pageKey;
    private LinearLayout contentArea;
    private TextView topTitle;
    private TextView activitiesName;
    private TextView articleName;
    private FrameLayout operateArea;

    public InfoHeaderView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.tutorial_info_header;
    }

    @Override
    public void onInit() {
        View view = getRootView();
        contentArea = (LinearLayout) view.findViewById(R.id.tutorial_article_content);
        topTitle = (TextView) view.findViewById(R.id.top_title);
        activitiesName = (TextView) view.findViewById(R.id.tutorial_activities_name);
        articleName = (TextView) view.findViewById(R.id.tutorial_article_name);
        FrameLayout operateLayout = (FrameLayout) view.findViewById(R.id.tutorial_operate_area);
        // The child is inflated with no parent and attached by hand, then its root goes into the
        // operate layout. Registering it as a listener is what lets it react to each loaded
        // course.
        OperateHeaderView operateHeaderView = new OperateHeaderView(getContext());
        operateHeaderView.setClickListener(getClickListener());
        operateHeaderView.inflateRootView(null);
        operateHeaderView.onAttach();
        operateLayout.addView(operateHeaderView.getRootView());
        addListener(operateHeaderView);

        // The first fetch uses whatever page key is set at this point, so setPageKey must come
        // before onInit for the intended page to load.
        loadInfo();
    }

    private void loadInfo() {
        TutorialParser.getInstance().fetchTutorialInfo(getPageKey(), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, response.result.toString());

                try {
                    // A parse failure goes to the exception handler, and an HTTP failure is only
                    // logged. In both cases the current content stays as it was.
                    TutorialCourseInfo info = TutorialParser.getInstance().parseCourseDetail(response.result.toString());
                    applyInfo(info);

                } catch (MoerException e) {
                    ExceptionHandler.getInstance().handle(getContext(), (ExceptionCallback) e);

                }
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                Logger.exception(TAG, msg, exception);
            }
        });
    }

    /**
     * 重新加载页面
     *
     * @param pageKey 页面Key值
     */
    public void reload(String pageKey) {
        // The key is stored first because loadInfo reads it through getPageKey.
        setPageKey(pageKey);
        loadInfo();
    }

    /**
     * 更新界面
     */
    private void applyInfo(TutorialCourseInfo info) {
        this.info = info;

        // Listeners are told even when info is null, so they can hide themselves. Only the article
        // rendering is skipped for null.
        for (TutorialInfoListener listener : infoListeners) {
            listener.onInfoUpdated(info);
        }

        if (this.info != null)
            showArticle();
    }


    public void setOperateArea(FrameLayout operateArea) {
        this.operateArea = operateArea;
    }

    private void showArticle() {
        ArticleData data = info.getArticle();
        if (data != null) {
            // Old content is cleared first, so a reload replaces the article instead of adding to
            // it. operateArea is null unless setOperateArea was called before this runs.
            contentArea.removeAllViews();
            new HtmlContentBuilder(getContext()).setContainer(contentArea).setContent(data.getHtmlContent())
                    .setVideoContainer(operateArea).build();
            topTitle.setText(data.getTitle());
            activitiesName.setText(info.getActivityName());
            articleName.setText(data.getTitle());
        }
    }

    public String getPageKey() {
        return pageKey;
    }

    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
    }

    public void addListener(TutorialInfoListener listener) {
        // contains() compares with equals, so adding the same listener twice keeps one entry, and
        // that listener is notified once per update.
        if (!infoListeners.contains(listener))
            infoListeners.add(listener);
    }

    public String getTitleText() {
        // Requires a loaded info. With an article, it returns the text of the content area's first
        // child when that child is a TextView, and "" otherwise. Without an article, it returns
        // the course description.
        if (info.getArticle() != null) {
            View contentView = contentArea.getChildAt(0);
            String title = null;
            if (contentView != null && contentView instanceof TextView) {
                title = ((TextView) contentView).getText().toString();
            }
            return TextUtils.isEmpty(title) ? "" : title;
        } else {
            return info.getDescription();
        }
    }
}
