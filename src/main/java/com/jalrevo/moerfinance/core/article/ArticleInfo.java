/*
 * Holds an article's comment list together with count strings, a cursor, a detail string and a raw
 * lessons list. The comment list lives in evaluateList. getComments reads it, setComments and
 * setEvaluateList both replace it, and appendComments grows it.
 */
package com.jalrevo.moerfinance.core.article;

import java.util.ArrayList;
import java.util.List;

public class ArticleInfo {
    /**
     * Returns null until a list has been set or appended, so callers must handle null.
     */
    public ArrayList<ArticleComment> getComments() {
        return evaluateList;
    }

    private String cursor;

    public String getCursor() {
        return cursor;
    }

    private String detailInfo;

    public String getDetailInfo() {
        return detailInfo;
    }

    private List lessons;

    public List getLessons() {
        return lessons;
    }

    private String totalCount;

    public String getTotalCount() {
        return totalCount;
    }

    private String commentAndEvaluateCount;

    public void setCommentAndEvaluateCount(String commentAndEvaluateCount) {
        this.commentAndEvaluateCount = commentAndEvaluateCount;
    }

    private String commentCount;

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    private String evaluateCount;

    public void setEvaluateCount(String evaluateCount) {
        this.evaluateCount = evaluateCount;
    }

    private ArrayList<ArticleComment> evaluateList;

    public void setEvaluateList(ArrayList<ArticleComment> evaluateList) {
        this.evaluateList = evaluateList;
    }
    /**
     * A null argument changes nothing. A missing list is created before adding, so appending to a
     * fresh object works. Example: appending 3 comments and then 2 leaves 5, kept in arrival
     * order.
     */
    public void appendComments(ArrayList<ArticleComment> comments) {
        if (comments == null) {
            return;
        }
        if (evaluateList == null) {
            evaluateList = new ArrayList<>();
        }
        evaluateList.addAll(comments);
    }

    public String getCommentCount() {
        return commentCount;
    }

    /**
     * Does the same as setEvaluateList. The passed list itself is stored, so later appends add to
     * the caller's list.
     */
    public void setComments(ArrayList<ArticleComment> comments) {
        this.evaluateList = comments;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
