package com.jalrevo.moerfinance.ask.questiondetail;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The draft of an answer being written, as saved per question by AnswerContentDao: the HTML
 * content, its text length, whether it goes to the studio too, and the images it holds
 * (file name → path or url).
 */
public class AnswerContentInReply {

    /** A saved draft is always that of an answer being written, the detail's state "3". */
    private static final String ANSWER_TYPE_WRITING = "3";

    private String questionId;
    private String content;
    private int contentSize;
    private boolean shareToStudio;
    private HashMap<String, String> imageMap;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAnswerContentDetail() {
        return content;
    }

    public void setAnswerContentDetail(String content) {
        this.content = content;
    }

    public int getContentLength() {
        return contentSize;
    }

    public void setContentSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public int getAnswerContentTextSize() {
        return contentSize;
    }

    public void setAnswerContentTextSize(int contentSize) {
        this.contentSize = contentSize;
    }

    public boolean isShareToStudio() {
        return shareToStudio;
    }

    public void setShareToStudio(boolean shareToStudio) {
        this.shareToStudio = shareToStudio;
    }

    public HashMap<String, String> getAnswerImageFiles() {
        return imageMap;
    }

    public void setAnswerImageFiles(HashMap<String, String> imageMap) {
        this.imageMap = imageMap;
    }

    public void setImageMap(HashMap<String, String> imageMap) {
        this.imageMap = imageMap;
    }

    public HashMap<String, String> getRelatedStocks() {
        return imageMap;
    }

    /**
     * The images as "name=path" pairs joined by ", ", the form the draft table stores them in.
     */
    public String getImageName() {
        if (imageMap == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : imageMap.entrySet()) {
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return TextUtils.isEmpty(builder) ? null : builder.toString();
    }

    public String getAnswerType() {
        return ANSWER_TYPE_WRITING;
    }
}
