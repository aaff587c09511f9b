package com.jalrevo.moerfinance.core.utils;

import android.content.Context;
import android.content.Intent;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends analytics events (ids from {@link com.jalrevo.moerfinance.util.EventIds}) to the analytics
 * SDK: a plain event, an event with a label, or an event with attributes and a counted value.
 */
public class EventTracker {

    /**
     * Sends a plain event.
     */
    public static void onEvent(Context context, String eventId) {
        if (context == null || StringUtils.isEmpty(eventId)) {
            return;
        }
        MobclickAgent.onEvent(context.getApplicationContext(), eventId);
    }

    /**
     * Sends an event with a label (e.g. the clicked link).
     */
    public static void onEvent(Context context, String eventId, String label) {
        if (context == null || StringUtils.isEmpty(eventId)) {
            return;
        }
        if (label == null) {
            MobclickAgent.onEvent(context.getApplicationContext(), eventId);
        } else {
            MobclickAgent.onEvent(context.getApplicationContext(), eventId, label);
        }
    }

    /**
     * Sends an event with attributes and a counted value (an amount or a duration).
     */
    public static void onEvent(Context context, String eventId, Map<String, String> attributes, int value) {
        if (context == null || StringUtils.isEmpty(eventId)) {
            return;
        }
        Map<String, String> map = attributes == null ? new HashMap<String, String>() : attributes;
        MobclickAgent.onEventValue(context.getApplicationContext(), eventId, map, value);
    }

    public static void trackEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    public static void trackEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void trackEvent(Context context, String eventId, Map<String, String> attributes, int value) {
        onEvent(context, eventId, attributes, value);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> attributes, int value) {
        onEvent(context, eventId, attributes, value);
    }

    /**
     * Sends an event described by an "event_intent" (extras eventId and eventValue).
     */
    public static void postEvent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        onEvent(context, intent.getStringExtra("eventId"), intent.getStringExtra("eventValue"));
    }

    /**
     * Reports an error text to the analytics SDK.
     */
    public static void report(Context context, String info) {
        if (context == null || info == null) {
            return;
        }
        MobclickAgent.reportError(context.getApplicationContext(), info);
    }
}
