/*
 * Common base type for the panels that MessageActivity hosts; it adds nothing to BaseViewGroup.
 */
package com.jalrevo.moerfinance.mainpage.content.message;

import android.content.Context;

import com.jalrevo.moerfinance.framework.BaseViewGroup;

/**
 * 消息tab插件抽象类
 *
 */
public abstract class MessageContentView extends BaseViewGroup{

    public MessageContentView(Context context) {
        super(context);
    }

}
