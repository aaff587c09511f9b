/*
 * A started service that reads the clipboard, extracts the text captured by the share pattern, and
 * sends it to ClipDataRequester; a parsed result opens ClipDataActivity with the returned Bundle.
 * onStartCommand drives the flow: checkClipboard fills clipContent and clears the clipboard on a
 * match, then fetchContent issues one request at a time, guarded by isRequesting. The success
 * callback posts to a main-thread handler that launches the activity and stops the service. A
 * failed request, or a clipboard without a match, stops the service at once.
 */
package com.jalrevo.moerfinance.clipboard;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.exception.ExceptionHandler;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.clip.ClipDataRequester;
import com.jalrevo.moerfinance.core.utils.Logger;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.framework.NotificationHelper;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 剪贴板口令监听服务
 */
public class ClipDataService extends Service {

    /**
     * Used both to go foreground in onCreate and to cancel that notification in onDestroy.
     */
    public static final int NOTIFICATION_ID = 4333;
    private static final String TAG = "ClipDataService";
    private boolean hasMoerContent;
    private String clipContent;
    /**
     * True from the start of a request until either callback runs; while it is set, checkClipboard
     * returns the cached hasMoerContent without reading the clipboard.
     */
    private boolean isRequesting;
    public ClipDataService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A service started through startForegroundService on O and later must call
        // startForeground soon after starting, or the system raises an error for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(NOTIFICATION_ID, NotificationHelper.createForegroundNotification(this));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command re-checks the clipboard; a second start during a request sees the
        // cached result, and fetchContent then returns early.
        if(checkClipboard()){
            fetchContent();
        }else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public  boolean checkClipboard(){
        // When logged out, both the previous result and clipContent are left unchanged.
        if(UserManager.getInstance().isUserLoggedIn()) {
            if (isRequesting) {
                return hasMoerContent;
            }
            hasMoerContent = false;
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            //1.取出剪切板内容
            ClipData clipData = clipboardManager.getPrimaryClip();
            //如果该对象为空就不是我们公司内容
            if (null == clipData || clipData.getItemCount() == 0) {
                return hasMoerContent;
            }
            //2.取出剪切板的第一个item
            ClipData.Item firstItem = clipData.getItemAt(0);
            if (null == firstItem || null == firstItem.getText() || StringUtils.isEmpty(firstItem.getText().toString())) {
                return hasMoerContent;
            }
            Pattern pattern = Pattern.compile("\u590d\u5236\u8fd9\u6761\u4fe1\u606f\uff0c\u6253\u5f00\u793a\u4f8bapp,\u5373\u53ef\u770b\u5230\u672c\u6587\u3010.*\u3011\uffe5(.*)\uffe5");
            Matcher matcher = pattern.matcher(firstItem.getText().toString());

            hasMoerContent = matcher.matches();
            if (hasMoerContent) {
                hasMoerContent = matcher.groupCount() == 1;
            }
            if (hasMoerContent) {
                // Group 1 is the text captured by the pattern's only group.
                clipContent = matcher.group(1);
                // Replacing the clip with a line break makes the next check fail to match, so the
                // same text is not picked up twice.
                clipboardManager.setPrimaryClip(ClipData.newPlainText("simple text", "\r\n"));
            } else{
                clipContent = null;
            }
        }
        return  hasMoerContent;
    }

    public void fetchContent(){
        // Prevents overlapping requests and skips requests with no captured text.
        if(isRequesting || StringUtils.isEmpty(clipContent)){
            return;
        }
        isRequesting = true;

        ClipDataRequester.getInstance().requestClipContent(clipContent, new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                Logger.debug(TAG, "onSuccess: " + response.result.toString());
                // Cleared before parsing, so a parse failure does not block later requests.
                isRequesting = false;
                try {
                    // The handler is bound to the main looper, so the activity start runs on the
                    // UI thread whatever thread delivers the callback.
                    Handler handler = new ClipHandler(Looper.getMainLooper(),ClipDataService.this);
                    Bundle clip = ClipDataRequester.getInstance().parseClipContent(response.result.toString());
                    // A null Bundle sends no message, and the service keeps running.
                    if(clip != null) {
                        //消息传递
                        Message message = new Message();
                        message.what = MSG_OPEN_CLIP;
                        message.setData(clip);
                        handler.sendMessage(message);
                    }
                    //打开对话框
                } catch (MoerException e){
                    ExceptionHandler.getInstance().handle(ClipDataService.this, e);
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                Logger.debug(TAG, "onFailure: " + msg, error);
                // Cleared before stopSelf, so a restarted instance state is not left marked busy.
                isRequesting = false;
                stopSelf();
            }
        });
    }
    private static final int MSG_OPEN_CLIP = 1001;
    /**
     * Static and holding the service only weakly, so a pending message does not keep a destroyed
     * service alive; if the service is gone, nothing is started.
     */
    private static class ClipHandler extends Handler {
        //弱引用
        private final WeakReference<Context> contextRef;
        public ClipHandler(Looper looper, Context context) {
            super(looper);
            this.contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_OPEN_CLIP:
                    Bundle data = msg.getData();
                    Intent intent = new Intent(contextRef.get(), ClipDataActivity.class);
                    intent.putExtras(data);
                    // NEW_TASK is required because the activity is started from an application
                    // context, not from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (contextRef.get() != null) {
                        contextRef.get().getApplicationContext().startActivity(intent);
                        // Stops the service only after the activity start, which ends the flow on
                        // success.
                        contextRef.get().stopService(new Intent(contextRef.get(), ClipDataService.class));
                    }
                    break;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the foreground notification posted in onCreate.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
