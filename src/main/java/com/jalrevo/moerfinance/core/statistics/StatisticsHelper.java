/*
 * Sets up event statistics through the StatisticsManager library. init configures a provider with
 * event ids, channel and device info, and an event data source that creates, parses and updates
 * StatisticsRecord objects. It also adds an upload listener that sends each built payload through
 * the requester and lets the upload policy judge the server reply. When the policy accepts the
 * reply the manager saves its events; on a policy exception or an HTTP failure the manager is
 * marked ready instead. The helper is a lazily created singleton, and init passes everything to
 * StatisticsManager in one final call.
 */
package com.jalrevo.moerfinance.core.statistics;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.context.DeviceInfoManager;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.sp.SpManager;
import com.jalrevo.moerfinance.core.statistics.upload.StatisticsRequester;
import com.jalrevo.moerfinance.core.statistics.upload.UploadPolicy;
import com.jalrevo.moerfinance.core.ai.UserDataManager;
import com.jalrevo.moerfinance.core.utils.AppUtils;
import com.jalrevo.moerfinance.core.utils.DeviceInfo;
import com.jalrevo.moerfinance.core.utils.JsonUtils;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.util.AppConfig2;
import com.jalrevo.moerfinance.util.EventIds;
import com.jalrevo.statistics.EventDataSource;
import com.jalrevo.statistics.StatisticsDataProvider;
import com.jalrevo.statistics.StatisticsManager;
import com.jalrevo.statistics.strategy.DayUploadStrategy;
import com.jalrevo.statistics.strategy.IntervalUploadStrategy;
import com.jalrevo.statistics.strategy.UploadStrategy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsHelper {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile StatisticsHelper instance;

    private final UploadPolicy uploadPolicy;
    private final StatisticsRequester requester;

    private static final String TAG = "StatisticsInitHelper";
    private final static String DAY_TYPE = "DAY";
    private final static String INTERVAL_TYPE = "INTERVAL";
    private final static String COUNT_TYPE = "COUNT";
    private final static String UPLOAD_MODE = "upload_mode_2.0";

    private StatisticsHelper() {
        uploadPolicy = new UploadPolicyImpl();
        requester = new StatisticsRequesterImpl();
    }

    public static StatisticsHelper getInstance() {
        if (null == instance) {
            synchronized (StatisticsHelper.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building an instance.
                if (null == instance) {
                    instance = new StatisticsHelper();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        //上传策略
        UploadStrategy uploadStrategy = new IntervalUploadStrategy(60000);//间隔60s上传
        StatisticsDataProvider provider = new StatisticsDataProvider();
        provider.setEventIds(new String[]{EventIds.EVENT_ID_B, EventIds.EVENT_ID_A});
        provider.setChannel("demoapp");
        // Debug builds send the full JSON from DeviceInfo as device info; other builds send only
        // the MAC address from DeviceInfoManager.
        if (AppUtils.isDebugMode()) {
            //for debug
            provider.setDeviceInfo(DeviceInfo.toJsonString());
        } else {
            provider.setDeviceInfo(DeviceInfoManager.getInstance().getMacAddress());
        }

        //事件转换
        final EventDataSource eventDataSource = new EventDataSource() {
            @Override
            public String getUserId() {
                return UserDataManager.getInstance().getUserData().getUserId();
            }

            @Override
            public String getToken() {
                try {
                    return SpManager.getInstance().getUserPreferences().getToken();
                } catch (RemoteException e) {
                    // A RemoteException while reading preferences yields a null token instead of
                    // propagating.
                    return null;
                }
            }

            @Override
            public void refreshEvent(com.jalrevo.statistics.StatisticsEvent e, String date) {
                // The cast holds only for events built by createEvent, createKeyedEvent or
                // parseEvent, which all build StatisticsRecord; any other event type throws
                // ClassCastException here.
                StatisticsRecord event = (StatisticsRecord) e;
                String count = event.getCount();
                event.setTime(date);
                event.setType("0");
                if (!TextUtils.isEmpty(count)) {
                    // Adds one to the stored count, so "4" becomes "5"; an empty or null count
                    // restarts at "1", and a non-numeric count makes Integer.valueOf throw
                    // NumberFormatException.
                    event.setCount(String.valueOf(Integer.valueOf(count) + 1));
                } else {
                    event.setCount("1");
                }
            }

            @Override
            public com.jalrevo.statistics.StatisticsEvent createEvent(String key, String dateStr) {
                return new StatisticsRecord(key, "1", dateStr, "0");
            }

            @Override
            public com.jalrevo.statistics.StatisticsEvent createKeyedEvent(String key, String value, String dateStr) {
                // Keyed events carry the caller's value as their count and are marked type "1",
                // while counted events use type "0".
                return new StatisticsRecord(key, value, dateStr, "1");
            }

            @Override
            public void resetEvent(com.jalrevo.statistics.StatisticsEvent e, String date) {
                // Unlike refreshEvent, this moves the event to the new date and type "0" but
                // leaves its count unchanged.
                StatisticsRecord event = (StatisticsRecord) e;
                event.setTime(date);
                event.setType("0");
            }

            @Override
            public com.jalrevo.statistics.StatisticsEvent parseEvent(JSONObject object) {
                StatisticsRecord event = new StatisticsRecord();
                // optString returns "" for a missing key, so absent fields become empty strings
                // rather than null; an empty count restarts at "1" on the next refreshEvent.
                event.setKey(object.optString("key"));
                event.setCount(object.optString("value"));
                event.setTime(object.optString("time"));
                event.setType(object.optString("type"));
                try {
                    JSONArray array = object.optJSONArray("extends");
                    if (array != null) {
                        // If the "extends" array is missing or fails to parse, the record keeps
                        // the extras it was created with and is still returned.
                        event.setExtras(JsonUtils.fromJson(array.toString(), StatisticsRecord.ExtraItem.class));
                    }
                } catch (com.google.gson.JsonParseException ignore) {
                }

                return event;
            }

        };
        provider.setEventDataSource(eventDataSource);

        StatisticsManager.UploadListener uploadListener = new StatisticsManager.UploadListener() {

            @Override
            public void onPayloadBuilt(final String data) {
                //上传组装完成的统计数据，由 uploadPolicy 判断服务端返回结果
                Logger.info(TAG, "uploadStatisticsData: " + data);
                requester.upload(data, new HttpCallback() {

                    @Override
                    public <T> void onSuccess(HttpResponse<T> httpResponse) {
                        //上传成功，判断返回值
                        if (AppConfig2.DEBUG) {
                            Logger.debug(TAG, "uploadStatisticsData: " + httpResponse.data.toString());
                        }
                        try {
                            // Events are saved only when the policy accepts the reply; a false
                            // result leads to no further call from this callback.
                            if (uploadPolicy.handleResponse(httpResponse.data.toString())) {
                                StatisticsManager.getInstance().saveEvents(context);
                            }
                        } catch (MoerException e) {
                            Logger.exceptionWithRawInfo(TAG, "uploadStatisticsData onSuccess: ", e, data);
                            // After a MoerException from the policy, the raw payload is logged and
                            // markReady is called, the same recovery as an HTTP failure.
                            StatisticsManager.getInstance().markReady();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String errorMsg) {
                        //上传失败
                        Logger.exception(TAG, "uploadStatisticsData onFailure: " + errorMsg, e);
                        StatisticsManager.getInstance().markReady();
                    }
                });

            }
        };

        StatisticsManager.getInstance().init(context, uploadStrategy, uploadListener, provider);
    }

    private UploadStrategy parseUploadStrategy(String[] infos, UploadStrategy old) {
        String type = infos[0];
        // infos must have at least one element; a null or empty type returns old unchanged.
        if (TextUtils.isEmpty(type)) return old;
        try {
            // INTERVAL and COUNT both build an IntervalUploadStrategy from infos[1], so
            // {"INTERVAL","30000"} gives an interval of 30000; both need a second element, and
            // without one an uncaught ArrayIndexOutOfBoundsException is thrown.
            if (type.equals(INTERVAL_TYPE)) {
                return new IntervalUploadStrategy(Integer.parseInt(infos[1]));
            } else if (type.equals(COUNT_TYPE)) {
                return new IntervalUploadStrategy(Integer.parseInt(infos[1]));
            } else if (type.equals(DAY_TYPE)) {
                return new DayUploadStrategy();
            }
        } catch (NumberFormatException ignore) {
        }
        // Unknown types fall through to the old strategy, as does a non-numeric value such as
        // {"COUNT","x"}; the match is case-sensitive, so "interval" counts as unknown.
        return old;
    }
}
