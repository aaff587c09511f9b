/*
 * Hosts the article tag chooser: three side tabs (label, price, related statement) switch a
 * vertical pager whose pages are built once in createPages, in the same order as the tabs, so a
 * tab's index is also its page index. The article and tag source set from outside seed the pages
 * when they are created. After that, every tag pick, page change, publish or exit runs saveDraft.
 * saveDraft copies the page selections into the article's tag info, saves it at once through the
 * shared FinishEditingArticleAction and re-arms a one-minute auto-save message. publish checks the
 * price page before asking ArticlePublisher to show the finishing dialog.
 */
package com.jalrevo.moerfinance.article.write.chooseTag;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalrevo.moerfinance.core.article.ArticleData;
import com.jalrevo.moerfinance.core.article.ArticleSummary;
import com.jalrevo.moerfinance.core.article.ArticleTagInfo;
import com.jalrevo.moerfinance.core.article.TagItem;
import com.jalrevo.moerfinance.core.utils.KeyboardUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.ToastUtils;
import com.jalrevo.moerfinance.framework.BaseActivity;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.VerticalViewPager;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper;
import com.jalrevo.pay.R;

import java.util.ArrayList;

/**
 * 选择文章标签的界面
 */
public class ArticleTagChooserView extends BaseViewGroup {

    private static final String TAG = "EditArticleTag";
    /**
     * Tab views and their underline views, in matching order; selectTab relies on index i of both
     * arrays naming the same tab.
     */
    private View[] tabViews;
    private View[] tabLines;
    private VerticalViewPager viewPager;
    private FinishEditingArticleAction finishAction;
    /**
     * Pages in pager order: label, price, related statement. The adapter and the page-change
     * listener index into this list by position.
     */
    private final ArrayList<TagPage> pages = new ArrayList<>();
    private TagPickerView<TagItem> labelPage;
    private PriceTagView pricePage;
    private TagPickerView<TagItem> relatedStatementPage;
    private FrameLayout contentFrame;
    /**
     * Null until setArticle is called; saveDraft creates an empty ArticleData when it is still
     * null.
     */
    private ArticleData article;
    private ArticleSummary tagSource;
    private ArticlePublisher publisher;


    public ArticleTagChooserView(Context context) {
        super(context);
        // Read here so finishAction can be told whether finishing editing skips the follow-up
        // navigation.
        boolean returnToHome = ((BaseActivity) getContext()).getIntent().getBooleanExtra("return_raw_path", false);
        // The article field has not been set yet at this point, so the action is built with null;
        // saveDraft hands it the current article with setArticle before each save.
        finishAction = new FinishEditingArticleAction((BaseActivity) getContext(), article);
        finishAction.setReturnToHome(returnToHome);
        publisher = new ArticlePublisher(finishAction);
    }

    /**
     * Looks up each id under this view's root and returns the views in the same order as the ids;
     * an id that is not found leaves null in its slot.
     */
    public View[] findViewsById(int... ids) {
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = this.getView().findViewById(ids[i]);
        }
        return views;
    }

    @Override
    public int getLayoutId() {
        return com.caibuluo.app.R.layout.edit_article_tag;
    }

    @Override
    public void onInit() {
        // 找到侧边栏的控件
        tabViews = findViewsById(R.id.label, com.caibuluo.app.R.id.price, com.caibuluo.app.R.id.related_statement);
        tabLines = findViewsById(com.caibuluo.app.R.id.label_line, com.caibuluo.app.R.id.price_line,
                com.caibuluo.app.R.id.related_statement_line);
        // 点击控件切换标签
        View.OnClickListener tabClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Maps the clicked tab to its index and scrolls the pager there; the pager's page
                // listener then restyles the tabs and saves. viewPager is only assigned further
                // down, which works because this runs on a click, after onInit.
                for (int i = 0; i < tabViews.length; i++) {
                    if (tabViews[i].equals(view)) {
                        viewPager.setCurrentItem(i, true);
                    }
                }
            }
        };
        for (View view : tabViews) {
            view.setOnClickListener(tabClickListener);
        }

        // 找到滚动列表
        viewPager = (VerticalViewPager) getView().findViewById(com.caibuluo.app.R.id.vertical_view_pager);
        // 找到和创建列表的Page
        createPages();
        // 三个子页面
        BaseViewGroup[] parents = new BaseViewGroup[]{labelPage, pricePage, relatedStatementPage};
//        创建子页面的Adapter
        PagerAdapter pagerAdapter = new PagerAdapter() {

            /**页面数量*/
            @Override
            public int getCount() {
                return pages.size();
            }

            /**销毁视图*/
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are created once and kept in pages, so destroying only detaches the view
                // and instantiating re-adds that same view.
                container.removeView(pages.get(position).getView());
            }

            /**创建视图*/
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position).getView());
                // The page's own view is returned as the key object, which is why isViewFromObject
                // can compare by identity.
                return pages.get(position).getView();

            }

            /**页面重用相关*/
            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
//        设置数据适配器
        viewPager.setAdapter(pagerAdapter);
//        设置滚动监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /**页面切换时更新可滚动容器并选中对应标签*/
            @Override
            public void onPageSelected(int position) {
                Logger.debug(TAG, "onPageSelected() called with: position = [" + position + "]");
                // The cast means every entry in pages must implement ScrollableContainer, or
                // selecting it throws ClassCastException.
                viewPager.setCurrentScrollableContainer((HeaderScrollHelper.ScrollableContainer) pages.get(position));// 放在 viewpager 的 Scrollable 容器里
                // Passing true means each page change, whether from a swipe or a tab click, also
                // saves a draft.
                selectTab(position, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });

        // Default selects first tab
        selectTab(0, false);
    }

    /**
     * 创建子页面
     */
    private void createPages() {
//        创建标签记录视图
        labelPage = new TagPickerView<TagItem>(getContext()) {
            @Override
            public TagItem[] loadItems() {
                // Reads tagSource when called, so setTagSource must come before the page loads its
                // items.
                return tagSource.getLabelTags().toArray(new TagItem[0]);
            }

            @Override
            public void onItemSelected() {
                // Each tag pick saves the draft straight away and restarts the auto-save timer.
                saveDraft();
            }
        };
//        标签记录视图填充子控件
        labelPage.inflateRootView(null);
//        标签记录视图父控件属性设置
        labelPage.onAttach();
//        标签记录视图放入记录集合
        pages.add(labelPage);
//        创建点击设置价格视图
        pricePage = new PriceTagView(getContext());
//        设置价格视图填充子控件
        pricePage.inflateRootView((ViewGroup) null);
//        设置价格视图父控件属性设置
        pricePage.onAttach();
//        设置价格视图放入记录集合
        pages.add(pricePage);

//        创建关联状态视图
        relatedStatementPage = new TagPickerView<TagItem>(getContext()) {
            @Override
            public TagItem[] loadItems() {
                return tagSource.getRelatedTags().toArray(new TagItem[0]);
            }

            @Override
            public void onItemSelected() {
                saveDraft();
            }
        };
//        关联状态视图填充子控件
        relatedStatementPage.inflateRootView(null);
//        关联状态父控件属性赋值
        relatedStatementPage.onAttach();
//        关联状态放入记录栈
        pages.add(relatedStatementPage);
//        关联 viewpager
        relatedStatementPage.setViewPager(viewPager);

        // Only the two picker pages receive the pager, and this needs viewPager already assigned,
        // which onInit ensures.
        labelPage.setViewPager(viewPager);

        // Runs last so that all three pages exist before any selection is applied to them.
        selectSavedTags();
    }

    /**
     * A saved name is wrapped in a new TagItem rather than looked up in tagSource. An empty or
     * missing name falls back to the first tag of the source list, and an empty source list makes
     * get(0) throw.
     */
    private void selectSavedTags() {
        if (article != null) {
            // 显示已经设置的标签
//            显示关联记录状态
            String relatedStatement = article.getTagInfo().getRelatedStatement();
            if (!TextUtils.isEmpty(relatedStatement)) {
                TagItem tagItem = new TagItem(relatedStatement);
                relatedStatementPage.selectItem(tagItem);
            } else {
                relatedStatementPage.selectItem(tagSource.getRelatedTags().get(0));
            }
//            显示标签记录
            String label = article.getTagInfo().getLabel();
            if (!TextUtils.isEmpty(label)) {
                TagItem tagItem = new TagItem(label);
                labelPage.selectItem(tagItem);
            } else {
                labelPage.selectItem(tagSource.getLabelTags().get(0));
            }
//            显示价格状态
            pricePage.loadFromArticle(article.getTagInfo());
        } else {
//            没有文章时使用默认值
            relatedStatementPage.selectItem(tagSource.getRelatedTags().get(0));
            labelPage.selectItem(tagSource.getLabelTags().get(0));
            pricePage.setPriceType("1");
        }

    }

    private static final int MSG_AUTO_SAVE = 3002;
    /**
     * 1000 * 60 = 60000 ms, one minute between the last save and the next automatic one.
     */
    private static final int AUTO_SAVE_DELAY_MS = 1000 * 60;

    /**
     * A null selection on a picker page leaves the earlier value in the tag info untouched.
     * Because MSG_AUTO_SAVE also calls this method, each run schedules the next one: while the
     * view is idle a save repeats every minute, and any manual save pushes the next automatic one
     * back a full minute.
     */
    private void saveDraft() {
        if (article == null) {
            article = new ArticleData();
        }
//        把文章交给保存操作
        finishAction.setArticle(article);
//        取出文章的标签信息
        ArticleTagInfo articleTagInfo = article.getTagInfo();

//        写入关联状态
        if (relatedStatementPage.getSelectedItem() != null) {
            articleTagInfo.setRelatedStatement(relatedStatementPage.getSelectedItem().getName());
        }
//        保存标签记录
        if (labelPage.getSelectedItem() != null) {
            articleTagInfo.setLabel(labelPage.getSelectedItem().getName());
        }

//        保存价格设置
        pricePage.saveToArticle(articleTagInfo);

//        取消已排定的自动保存
        getHandler().removeMessages(MSG_AUTO_SAVE);
//        重新计时，AUTO_SAVE_DELAY_MS 后自动保存
        getHandler().sendEmptyMessageDelayed(MSG_AUTO_SAVE, AUTO_SAVE_DELAY_MS);
//        立即保存草稿
        finishAction.saveDraft();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_AUTO_SAVE:
//                定时自动保存草稿
                saveDraft();
                // Returning true marks the auto-save as handled; any other message goes to the
                // base class.
                return true;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * @param index 被选中的 在viewpager 中的坐标。
     * @param saveArticle  是否先保存草稿
     */

    private void selectTab(int index, boolean saveArticle) {
//        保存草稿
        if (saveArticle) {
            saveDraft();
        }
//      更新界面样式，把选中的 tag 置为选中状态，其余设置为非选中，然后更新界面
        for (int i = 0; i < tabViews.length; i++) {
            if (i == index) {
                tabViews[i].setSelected(true);
                tabLines[i].setVisibility(View.VISIBLE);

                if (tabViews[i].getId() == com.caibuluo.app.R.id.price) {
                    // 收起键盘
                    KeyboardUtils.hideSoftInput(getContext(), tabViews[i]);
                    // Each time the price tab becomes selected, the soft keyboard is closed and
                    // resetToFree is called on the price page.
                    pricePage.resetToFree();
                }
            } else {
                tabViews[i].setSelected(false);
                tabLines[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * 发布文章
     */
    public void publish() {
//        先保存草稿
        saveDraft();

        // The checks run after the save, so the draft keeps the entered price even when publishing
        // is refused. Only the free-mode branch opens the finishing dialog; the two charge checks
        // show a toast instead.
        if (pricePage.isChargeEmpty()) {
            ToastUtils.show(R.string.please_edit_price);
        } else if (pricePage.isChargePriceZero()) {
            ToastUtils.show(R.string.price_can_not_zero);
        } else if (pricePage.isFreeMode()) {
            publisher.showFinishEditingDialog(getContext());
        }
    }

    /**
     * 保存草稿
     */
    public void saveOnExit() {
        saveDraft();
    }

    /**
     * 设置要编辑的文章，创建子页面时据此填充界面
     */
    public void setArticle(ArticleData article) {
        // Must be called before onInit creates the pages for saved tags to be shown; later calls
        // only change what saveDraft writes.
        this.article = article;
    }

    /**
     * 设置标签来源，子页面从中加载标签列表
     */
    public void setTagSource(ArticleSummary tagSource) {
        // Must be set before onInit, since createPages reads both tag lists when choosing the
        // first selections.
        this.tagSource = tagSource;
    }
}
