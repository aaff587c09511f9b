package com.jalrevo.moerfinance.article.edit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.util.DimenUtils;
import com.jalrevo.moerfinance.core.article.ArticleSection;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.pay.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章编辑界面中文章内容区域
 */
public class ArticleContentView extends ArticleEditViewGroup {
    public static final String RE_STATE_SCHEME = "re-state://";
    private CenterShowHorizontalScrollView timeSelectorScroll;
    /** The row holding the section strip (and the editing bar beside it). */
    private View selectorLayout;
    private ArrayList<ArticleSection> sections;
    /**
     * Maps each tab index, which is also the tab's view id, to its TextView. This includes the
     * whole-article tab at index sections.size().
     */
    private Map<Integer, TextView> sectionViews = new HashMap<>();
    /**
     * Ranges over 0..sections.size(); a value equal to sections.size() means the whole-article tab
     * is selected.
     */
    private int selectedIndex;
    public static final int MSG_SCROLL_TO_SECTION = 2001;
    public static final int SCROLL_DELAY_MS = 50;

    @Override
    public void handleRestate() {
        // A tip is shown only when the current tab is read-only.
        if (isSelectedSectionReadOnly()) {
            ToastUtils.showToast(getContext().getResources().getString(R.string.article_edit_tip));
        }
    }

    private View.OnClickListener sectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The id was set to the tab index in addSectionTabs, so it doubles as the section
            // index.
            selectedIndex = v.getId();
            if (getContext() instanceof ArticleEditActivity) {
                ((ArticleEditActivity) getContext()).onTagSelected(selectedIndex);
            }
            if (sections != null) {
                // The index one past the last section is the whole-article tab. For example, with
                // 3 sections, tab 3 loads article.getContent().
                if (selectedIndex >= sections.size()) {
                    editor.setHtml(article.getContent());
                } else {
                    editor.setHtml(sections.get(selectedIndex).getContent());
                }
                updateReadOnlyState(selectedIndex);
                // Every tab is restyled, but only the clicked one is marked selected and scrolled
                // into the centre.
                for (Integer id : sectionViews.keySet()) {
                    TextView view = sectionViews.get(id);
                    setSectionSelected(view, id == v.getId());
                    if (id == v.getId()) {
                        scheduleScrollTo(view);
                    }
                }
                editor.refreshDelayed(500);
            }
        }
    };

    public ArticleContentView(Context context) {
        super(context);
    }

    private void scheduleScrollTo(TextView view) {
        Message msg = new Message();
        // The delay lets layout finish before centring the tab.
        msg.what = MSG_SCROLL_TO_SECTION;
        msg.obj = view;
        // The message comes back through handleMessage after the delay, when the tab has a
        // laid-out position to centre on.
        getHandler().sendMessageDelayed(msg, SCROLL_DELAY_MS);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SCROLL_TO_SECTION:
                timeSelectorScroll.scrollToCenter((TextView) msg.obj);
                break;
        }
        // Returns true for every message, including ones with other codes.
        return true;
    }

    private void setSectionSelected(TextView view, boolean selected) {
        if (selected) {
            // A selected tab is fully opaque at text_15; an unselected tab is at 0.3 alpha and
            // text_13.
            applySectionStyle(view, true, 1.f,getContext().getResources().getDimension(R.dimen.text_15));
        } else {
            applySectionStyle(view, false, 0.3f,getContext().getResources().getDimension(com.jalrevo.lib.R.dimen.text_13));
        }
    }

    private void applySectionStyle(TextView view, boolean selected, float alpha,float textSize) {
        view.setSelected(selected);
        view.setAlpha(alpha);
        view.setCompoundDrawables(null, null, null, getMarkDrawable(selected));
        // Pixel units are used because getDimension already returns pixels.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
    }

    @Override
    public void onInit() {
        // The strip and row must be found before loadCachedArticle runs, because building tabs and
        // showing the article both use them.
        timeSelectorScroll = (CenterShowHorizontalScrollView) getRootView().findViewById(com.caibuluo.app.R.id.time_selector_scrollView);
        timeSelectorScroll.setHorizontalScrollBarEnabled(false);
        selectorLayout = getRootView().findViewById(com.caibuluo.app.R.id.selector_layout);
        super.onInit();
        loadCachedArticle();
    }

    private void loadCachedArticle() {
        // With no article id, nothing is loaded and no tabs are built.
        if (StringUtils.isEmpty(articleId)) {
            return;
        }
        article = ArticleManager.getInstance().getCachedArticle(articleId);
        // If no article is cached for this id, the host activity is closed; this assumes the
        // context is an ArticleEditActivity.
        if (article == null) {
            ((ArticleEditActivity) getContext()).finish();
            return;
        }
        sections = article.getSectionGroup().getSections();
        addSectionTabs();
        showArticleInEditor();
    }

    private void updateReadOnlyState(int index) {
        editor.execCommand(isReadOnlySection(index) ? "contentReadOnly" : "contentWrite");
    }

    private boolean isReadOnlySection(int index) {
        // An editable flag of "0" means read-only. An index past the last section uses the
        // article's own flag; for example, with 2 sections, index 2 checks article.getEditable().
        return "0".equals(index < sections.size() ? sections.get(index).getEditable() : article.getEditable());
    }

    private boolean isSelectedSectionReadOnly() {
        return isReadOnlySection(selectedIndex);
    }

    public void showArticleInEditor() {
        // There are three cases. With no article, the method returns at once. An article without
        // sections puts its whole content in the editor and hides the strip. Otherwise section 0
        // is shown and the strip and its row are made visible.
        if (null == article || sections == null || sections.size() == 0) {
            if (article != null){
                editor.setHtml(article.getContent());
                updateReadOnlyState(0);
                timeSelectorScroll.setVisibility(View.GONE);
            }else{
                return;
            }
        } else {
            editor.setHtml(sections.get(0).getContent());
            updateReadOnlyState(0);
            timeSelectorScroll.setVisibility(View.VISIBLE);
            selectorLayout.setVisibility(View.VISIBLE);
        }

        editor.setValue(article.getTitle(), "setTitle");
        editor.execCommand("titleReadOnly");
        // The title and summary are handed to storeEditorText with their own callback schemes,
        // which fall through to the superclass handling.
        storeEditorText(article.getTitle(), "re-title-callback://");
        editor.setValue(article.getSummary(), "setSummary");
        storeEditorText(article.getSummary(), "re-summary-callback://");
        if (article.getStockList() == null || article.getStockList().size() == 0) {
            editor.execCommand("hideStockDiv");
        } else {
            editor.setValue(getStockNames(), "setStocks");
        }
        notifyFilledState();
        // The changed-stocks JSON is reset after every load, so earlier stock edits are not
        // carried into this session.
        article.setChangedStocksJson("");
    }

    @Override
    public void storeEditorText(String text, String callback) {
        switch (callback) {
            // This scheme carries the editor body; the text is stored into whichever tab is
            // selected.
            case "re-callback://":
                if (sections != null) {
                    if (selectedIndex >= sections.size()) {
                        article.setContent(text);
                    } else {
                        sections.get(selectedIndex).setContent(text);
                    }
                }
                break;
            default:
                super.storeEditorText(text, callback);
        }
    }

    private Drawable getMarkDrawable(boolean selected) {
        Drawable drawable = getContext().getResources().getDrawable(selected ? com.caibuluo.app.R.drawable.text_is_selected_line : com.caibuluo.app.R.drawable.text_mark_line_selector);
        // Bounds are set because setCompoundDrawables draws with the drawable's existing bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    private void addSectionTabs() {
        if (sections != null && sections.size() > 0) {
            sectionViews.clear();
            // The loop uses <=, so it creates sections.size()+1 tabs. With 3 sections, tabs 0 to 2
            // show section titles and tab 3 shows article.getTabTitle(). A spacer of screenWidth/3
            // goes before the first tab and one of screenWidth/2 after the last, so the end tabs
            // can still be scrolled to the centre.
            for (int index = 0; index <= sections.size(); index++) {
                TextView sectionTitleView = new TextView(getContext());
                sectionTitleView.setId(index);
                sectionTitleView.setPadding(20, 5, 5, 0);
                sectionTitleView.setOnClickListener(sectionClickListener);
                if (index == 0) {
                    timeSelectorScroll.addItem(createSpacerView(3), -1);
                }
                timeSelectorScroll.addItem(sectionTitleView, index);
                sectionViews.put(index, sectionTitleView);
                setSectionSelected(sectionTitleView, index == 0);
                if (index < sections.size()) {
                    sectionTitleView.setText(sections.get(index).getTitle());
                } else {
                    sectionTitleView.setText(article.getTabTitle());
                    timeSelectorScroll.addItem(createSpacerView(2), -1);
                }
            }
            // The first tab is centred after layout, matching the section 0 content shown by
            // showArticleInEditor.
            scheduleScrollTo(sectionViews.get(0));
        }
    }

    @Override
    public void setEditorVisible(boolean visible) {
        super.setEditorVisible(visible);
        // The strip is hidden when there are no sections, or whenever the visible flag is true.
        if (sections == null || sections.size() == 0) {
            timeSelectorScroll.setVisibility(View.GONE);
        } else {
            timeSelectorScroll.setVisibility(visible ? View.GONE : View.VISIBLE);
        }
        // The row stays visible while either the strip or the bottom bar is visible.
        selectorLayout.setVisibility(isSelectorRowNeeded() ? View.VISIBLE : View.GONE);
    }

    private boolean isSelectorRowNeeded() {
        return timeSelectorScroll.getVisibility() == View.VISIBLE || isBottomBarVisible();
    }

    @Override
    public List<ListItem> getTasks() {
        return new ArrayList<>();
    }

    private TextView createSpacerView(int divisor) {
        TextView spaceView = new TextView(getContext());
        // The width is a fraction of the screen; for example, a 1080 px screen with divisor 3
        // gives a 360 px spacer.
        spaceView.setLayoutParams(new LinearLayout.LayoutParams(DimenUtils.screenWidth / divisor, ViewGroup.LayoutParams.WRAP_CONTENT));
        return spaceView;
    }

    @Override
    public void runTask(int requestID) {

    }

    @Override
    public void onDataReady(int requestID) {

    }
}
