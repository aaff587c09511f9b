/*
 * Builds intents that open the Flutter plugin page through ARouter, putting the wanted Flutter
 * screen in the "activity" string extra. Each build method starts from createRouteBuilder, adds
 * that extra and hands the postcard to buildIntent, and each open method starts the result.
 */
package com.jalrevo.moerfinance.login2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public class FlutterRouter {
    public static Intent buildDefaultIntent(Context context) {
        return buildIntent(context, createRouteBuilder());
    }

    public static Intent buildArticleIntent(Context context, String articleId) {
        Postcard postcard = createRouteBuilder();
        // The screen name carries a query string, so an id of 42 gives
        // "ArticleDetailActivity?article_id=42"; a null id becomes "null" via String.format.
        postcard.withString("activity", "ArticleDetailActivity" + String.format("?article_id=%s", articleId));
        return buildIntent(context, postcard);
    }

    public static void openArticleDetail(Context context, String articleId) {
        context.startActivity(buildArticleIntent(context, articleId));
    }

    public static Intent buildNotificationSettingsIntent(Context context) {
        Postcard postcard = createRouteBuilder();
        postcard.withString("activity", "NotificationSettingActivity");
        return buildIntent(context, postcard);
    }

    public static void openNotificationSettings(Context context) {
        context.startActivity(buildNotificationSettingsIntent(context));
    }

    public static void openTopicDetail(Context context, String topicId) {
        context.startActivity(buildTopicDetailIntent(context, topicId));
    }

    public static Intent buildTopicDetailIntent(Context context, String topicId) {
        Postcard postcard = createRouteBuilder();
        postcard.withString("activity", "TopicDetailActivity" + String.format("?topic_id=%s", topicId));
        return buildIntent(context, postcard);
    }

    public static Postcard createRouteBuilder() {
        return ARouter.getInstance().build("/flutter/FlutterPlugin");
    }

    public static Intent buildIntent(Context context, Postcard mRouter) {
        try {
            // completion resolves the route's destination class and extras; any exception makes
            // this return null, which the open methods pass straight to startActivity.
            LogisticsCenter.completion(mRouter);
            Intent intent = new Intent(context, mRouter.getDestination());
            intent.putExtras(mRouter.getExtras());
            int flags = mRouter.getFlags();
            // A flag value of -1 is treated as none set; then a non-Activity context gets
            // FLAG_ACTIVITY_NEW_TASK, which Android needs to start an activity from outside an
            // activity.
            if (-1 != flags) {
                intent.setFlags(flags);
            } else if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        } catch (Exception ex) {
            return null;
        }
    }
}
