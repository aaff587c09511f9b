package com.jalrevo.moerfinance.article.write.chooseTag;

import android.view.View;

/**
 * One page of the article tag chooser (label, price, related statement).
 */
public interface TagPage {

    View getView();
}
