package com.jalrevo.moerfinance.group.Detail.info;

import android.content.Context;

import com.jalrevo.moerfinance.api.alarm.ListItem;

import java.util.List;

/**
 * A group field in the name/nickname/description/member forms' names:
 * {@link #getContentText()} is the stored text and {@link #getContent()} the typed one. The
 * member list's tasks come from {@link #getMenuItems()}; a loaded task reaches
 * {@link #onSubscribeEvent(int)}, a task to load {@link #onUnsubscribeEvent(int)}.
 */
public class GroupDetailInfo extends GroupInfoBaseView {

    public GroupDetailInfo(Context context) {
        super(context);
    }

    public String getContentText() {
        return getEditContent();
    }

    public String getContent() {
        return null;
    }

    @Override
    public String getInputContent() {
        return getContent();
    }

    @Override
    public List<ListItem> getTasks() {
        return getMenuItems();
    }

    public List<ListItem> getMenuItems() {
        return null;
    }

    @Override
    public void onMessage(int what) {
        onSubscribeEvent(what);
    }

    @Override
    public void onLoadData(int what) {
        onUnsubscribeEvent(what);
    }

    public void onSubscribeEvent(int type) {
    }

    public void onUnsubscribeEvent(int type) {
    }

    public void scrollToTop() {
    }
}
