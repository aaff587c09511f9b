package com.jalrevo.moerfinance.article.write.chooseTag;

/**
 * A tag page the writer types into; updateState tells whether the input is still being edited.
 */
public interface TagInputView {

    boolean updateState();
}
