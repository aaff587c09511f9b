package com.jalrevo.moerfinance.api.tutorial;

import com.jalrevo.moerfinance.core.article.ArticleComment;

import java.util.ArrayList;

/**
 * Told when a comment of a tutorial lesson is clicked and when a page of comments has loaded.
 */
public interface CommentClickListener {
    void onCommentClicked(ArticleComment comment);

    void showCommentCount(ArrayList<ArticleComment> comments, String commentCount);

}
