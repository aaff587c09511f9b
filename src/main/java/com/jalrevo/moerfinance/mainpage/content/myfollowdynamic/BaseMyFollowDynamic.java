/*
 * Base view group for the followed-dynamics list: it schedules one request task with a fixed id
 * and a zero argument, and leaves reload as a no-op that subclasses such as MyFollowDynamic
 * override.
 */
package com.jalrevo.moerfinance.mainpage.content.myfollowdynamic;

import android.content.Context;

import com.jalrevo.moerfinance.api.alarm.ListItem;
import com.jalrevo.moerfinance.framework.BaseViewGroup;
import com.jalrevo.moerfinance.framework.RequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：关注的动态列表
 */

public class BaseMyFollowDynamic extends BaseViewGroup {

    public BaseMyFollowDynamic(Context context) {
        super(context);
    }

    @Override
    public List<ListItem> getTasks() {
        List<ListItem> items = new ArrayList<>();
        items.add(new RequestTask(269025283, 0));
        return items;
    }

    public void reload() {

    }
}
