package com.jalrevo.moerfinance.news.comment;

import com.jalrevo.moerfinance.api.commentary.Comment;
import com.jalrevo.moerfinance.api.network.HttpCallback;

/**
 * The server side of the comment bar: send a comment, praise the item or a comment, report, delete.
 */
public interface CommentOperator {

    void sendComment(Comment comment, HttpCallback callback);

    void praiseArticle(HttpCallback callback);

    void praiseComment(Comment comment, HttpCallback callback);

    /**
     * @param id      the item or comment reported
     * @param userId  its author
     * @param reason  the reason the user gave
     * @param content its text
     * @param type    "0" the item, "1" a comment, "2" the item from its menu
     */
    void report(String id, String userId, String reason, String content, String type);

    /**
     * @param type "1" a comment, "2" the item
     */
    void delete(String id, String type, HttpCallback callback);
}
