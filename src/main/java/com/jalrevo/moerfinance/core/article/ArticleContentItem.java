/*
 * Holds one content item of an article: its text, an int image size, a time string, typeset info,
 * and flags for marked, time visible and try-read.
 */
package com.jalrevo.moerfinance.core.article;

public class ArticleContentItem {
    private String content;

    public String getContent() {
        return content;
    }

    private int imageSize;

    public int getImageSize() {
        return imageSize;
    }

    private String time;

    public String getTime() {
        return time;
    }

    private String typesetInfo;

    public String getTypesetInfo() {
        return typesetInfo;
    }

    private boolean marked;

    public boolean isMarked() {
        return marked;
    }

    private boolean timeVisible;

    public boolean isTimeVisible() {
        return timeVisible;
    }

    private boolean tryReadItem;

    public boolean isTryReadItem() {
        return tryReadItem;
    }

    /**
     * Content and marked are the only fields with both a getter and a setter here; time, typeset
     * info, image size and the visibility and try-read flags have getters only.
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * First and last have setters only, so nothing in this class reads them back.
     */
    private boolean first;

    public void setFirst(boolean first) {
        this.first = first;
    }

    private boolean last;

    public void setLast(boolean last) {
        this.last = last;
    }
    public void setMarked(boolean marked) {
        this.marked = marked;
    }
}
