package com.jalrevo.moerfinance.article.write.chooseTag;

import android.content.Context;

import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.VerticalViewPager;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper;

/**
 * A tag page that picks from a list: the subclass builds its content in initContent once the page is
 * laid out; its content view is what scrolls inside the chooser's vertical pager.
 */
public abstract class ChooseTagBaseView extends BaseViewGroup implements TagPage, HeaderScrollHelper.ScrollableContainer {

    protected VerticalViewPager viewPager;

    public ChooseTagBaseView(Context context) {
        super(context);
    }

    @Override
    public void onInit() {
        super.onInit();
        initContent();
    }

    public void initContent() {
    }

    public void setViewPager(VerticalViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
