/*
 * Shows a read-only preview of a cached article: prepareData finds it by the "article_id" extra
 * and reads an optional "edit_article_index", and initViews then fills the title, summary and
 * body. With no edit index, the current content is rendered. For articles with free text, a
 * colored tip is then inserted at the point where the rendered text reaches 300 characters. With
 * an edit index, the matching section from the article detail and its time are shown instead.
 * countCharacters fills charCount, previousCharCount and truncationView, and showFreeTextTip reads
 * them right after, so the counting runs once per screen.
 */
package com.jalrevo.moerfinance.article.write;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrevo.moerfinance.article.ArticleTopBar;
import com.jalrevo.moerfinance.article.ContentFactory;
import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleSection;
import com.jalrevo.moerfinance.core.article.cache.ArticleManager;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.TitleTagSpanBuilder;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.view.TitleBar;
import com.jalrevo.pay.R;

import java.util.ArrayList;

/**
 * 用于预览文章的界面
 */

public class ArticlePreviewActivity extends BaseActivity {
    /**
     * Number of trimmed characters after which the free-text tip is placed.
     */
    private static final int PREVIEW_LIMIT = 300;
    private ArticleTopBar contentLoader;
    private static final String TAG = "ArticlePreview";
    private ArticleData article;
    /**
     * List handed to ContentFactory with every content render on this screen.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * The TextView whose text pushed the running count to PREVIEW_LIMIT or past it; it stays null
     * when the whole content is shorter.
     */
    private TextView truncationView;
    /**
     * Running total of trimmed characters over the TextViews visited so far.
     */
    private int charCount = 0;
    private LinearLayout contentContainer;
    /**
     * A negative value (the default -1) means the current content is shown. Zero or more picks a
     * section from the article detail.
     */
    private int editIndex;
    /**
     * Total before the last counted TextView. Example: views of 120, 150 and 80 characters give
     * charCount 350 and previousCharCount 270, so the tip lands at offset 300 - 270 = 30 inside
     * the third view.
     */
    private int previousCharCount = 0;

    @Override
    public void onClick(View v) {
        // Only the title bar's left button is handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.left:
                finish();
                break;
        }
    }

    @Override
    protected void initTopBar() {
        TitleBar titleBar = new TitleBar(this);
        titleBar.setRootView(getWindow().findViewById(R.id.top_bar));
        titleBar.setClickListener(getClickListener());
        titleBar.onAttach();
        // Empty left text, back icon, "preview" as title, no right text and no right icon.
        titleBar.setBarContentSimple("", com.jalrevo.lib.R.drawable.back, getString(R.string.preview), "", 0);
        setTopBar((View) titleBar.getRootView());
    }


    @Override
    protected boolean prepareData() {
        String articleId = getIntent().getStringExtra("article_id");
        article = ArticleManager.getInstance().getCachedArticle(articleId);
        editIndex = getIntent().getIntExtra("edit_article_index", -1);
        // Both a non-empty id and a cached article are required; initViews uses article without
        // checking for null.
        return !TextUtils.isEmpty(articleId) && article != null;
    }

    @Override
    protected void initViews() {
        TextView title = (TextView) findViewById(com.caibuluo.app.R.id.article_title);
        contentContainer = (LinearLayout) findViewById(com.jalrevo.lib.R.id.content_container);
        TextView editTime = (TextView) findViewById(com.caibuluo.app.R.id.article_dynamic_time);
        TextView summaryView = (TextView) findViewById(com.caibuluo.app.R.id.summary);
        findViewById(com.caibuluo.app.R.id.try_read_tip_container).setVisibility(View.GONE);
        // Only an author id of "2" gets the tag-decorated title; every other author gets plain
        // text.
        if ("2".equals(article.getAuthorId())) {
            new TitleTagSpanBuilder(getContext()).setTextView(title).setText(article.getTitle())
                    .setShowTag(true).setTagHighlighted(article.isTagHighlighted()).applyToView();
        } else {
            title.setText(article.getTitle());
        }
        if (TextUtils.isEmpty(article.getSummary())) {
            // Collapses the row instead of hiding it when there is no summary.
            summaryView.getLayoutParams().height = 0;
        } else {
            summaryView.setText(article.getSummary());
        }
        if (article != null) {//添加文章内容到内容容器
            // The free-text tip is added only on this current-content path, never when a
            // historical section is shown.
            if (editIndex < 0) {
                editTime.setVisibility(View.GONE);
                ContentFactory.addHtmlContentViews(getContext(), contentContainer, article.getContent(), imageUrls);
                showFreeTextTip();
            } else {
                editTime.setVisibility(View.VISIBLE);
                // A missing detail object is treated like a missing section list.
                ArrayList<ArticleSection> edits = article.getDetail() == null ? null : article.getDetail().getSections();
                // An index past the history, or no history, falls back to the current content with
                // the publish time as the time text.
                if (edits == null || editIndex >= edits.size()) {
                    editTime.setText(article.getPublishTime());
                    ContentFactory.addHtmlContentViews(getContext(), contentContainer, article.getContent(), imageUrls);
                } else {
                    editTime.setText(edits.get(editIndex).getTime());
                    ContentFactory.addHtmlContentViews(getContext(), contentContainer, edits.get(editIndex).getContent(), imageUrls);
                }
            }
        }
    }

    /**
     * 免费文章显示提示。
     */
    private void showFreeTextTip() {
        // Articles without free text get no tip and no character counting.
        if (article.hasFreeText()) {
            try {
                // Must run after addHtmlContentViews so the rendered TextViews already exist to be
                // counted.
                countCharacters(contentContainer);
                SpannableString freeTip = new SpannableString(getString(R.string.free_text_tip));
                ForegroundColorSpan orange = new ForegroundColorSpan(getContext().getResources()
                        .getColor(R.color.color1));
                // The color spans the whole tip string.
                freeTip.setSpan(orange, 0, freeTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //让当前字数为300时的文本框再接上提示
                if (truncationView != null) {
                    // Splits the crossing view's text at PREVIEW_LIMIT - previousCharCount and
                    // rebuilds it as head + tip + tail, keeping the rest of the text.
                    CharSequence head = truncationView.getText().subSequence(0, PREVIEW_LIMIT - previousCharCount);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(head);
                    ssb.append(freeTip);
                    CharSequence tail = truncationView.getText().subSequence(PREVIEW_LIMIT - previousCharCount, truncationView.getText()
                            .length());
                    ssb.append(tail);
                    truncationView.setText(ssb);
                } else {
                    // The content stayed under the limit, so the tip is added at the end of the
                    // container as its own 17sp TextView.
                    TextView newAdded = new TextView(getContext());
                    newAdded.setTextSize(17);
                    newAdded.setText(freeTip);
                    contentContainer.addView(newAdded);
                }
            } catch (Exception e) {

            }
        }
    }


    /**
     * Walks the container depth-first and adds each TextView's trimmed length. Nested ViewGroups
     * are visited recursively in child order.
     */
    private void countCharacters(ViewGroup contentContainer) {
        for (int i = 0; i < contentContainer.getChildCount(); i++) {
            View child = contentContainer.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                Logger.debug(TAG, "initContent() called with: " + textView.getText().toString().trim()
                        .length() + "," + textView.getText().toString().trim());
                // Saved before adding, so previousCharCount is the count up to the start of this
                // view.
                this.previousCharCount = this.charCount;
                this.charCount += textView.getText().toString().trim().length();
                // The first view whose length brings the total to 300 or more is remembered as the
                // split point.
                if (this.charCount >= PREVIEW_LIMIT) {
                    this.truncationView = textView;
                    // The return ends only the loop of the current container level.
                    return;//只找一个
                }
            } else if (child instanceof ViewGroup) {
                countCharacters((ViewGroup) child);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // The content views come from this layout.
        return com.caibuluo.app.R.layout.activity_article_preview;
    }

    @Override
    protected View getLayoutView() {
        return null;
    }

    @Override
    protected void refreshViews() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onDataUpdated(int type) {

    }

    /**
     * Gives other code the article that prepareData loaded from the cache.
     */
    public ArticleData getArticle() {
        return article;
    }
}
