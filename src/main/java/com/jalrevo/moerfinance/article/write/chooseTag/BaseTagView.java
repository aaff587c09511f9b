package com.jalrevo.moerfinance.article.write.chooseTag;

import android.content.Context;
import android.view.View;

import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.view.headerviewpager.HeaderScrollHelper;

/**
 * A tag page with its own input form (e.g. the price); the form is what scrolls inside the chooser.
 */
public abstract class BaseTagView extends BaseViewGroup implements TagPage, HeaderScrollHelper.ScrollableContainer {

    public BaseTagView(Context context) {
        super(context);
    }

    public abstract View getPriceView();

    @Override
    public View getScrollableView() {
        return getPriceView();
    }
}
