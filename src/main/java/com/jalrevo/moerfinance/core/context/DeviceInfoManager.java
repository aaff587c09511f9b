package com.jalrevo.moerfinance.core.context;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.api.network.HttpResponse;
import com.jalrevo.moerfinance.clipboard.ClipDataActivity;
import com.jalrevo.moerfinance.core.clip.ClipDataRequester;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.DeviceInfo;
import com.jalrevo.moerfinance.i.common.CommonCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device information the modules send, taken from the host app's callback when a module runs
 * with one (the pay module), else read on this device; and the clipboard code handled in-process
 * when its service may not be started.
 */
public class DeviceInfoManager {

    private static final Pattern CLIP_PATTERN = Pattern.compile("\u590d\u5236\u8fd9\u6761\u4fe1\u606f\uff0c\u6253\u5f00\u793a\u4f8bapp,\u5373\u53ef\u770b\u5230\u672c\u6587\u3010.*\u3011\uffe5(.*)\uffe5");

    private static volatile DeviceInfoManager instance;

    private CommonCallback callback;

    public static DeviceInfoManager getInstance() {
        if (instance == null) {
            synchronized (DeviceInfoManager.class) {
                if (instance == null) {
                    instance = new DeviceInfoManager();
                }
            }
        }
        return instance;
    }

    private DeviceInfoManager() {
    }

    public void setCallback(CommonCallback callback) {
        this.callback = callback;
    }

    /**
     * The device information as JSON.
     */
    public String getDeviceInfo() {
        if (callback != null) {
            try {
                return callback.getToken();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return DeviceInfo.toJsonString();
    }

    public String getMacAddress() {
        return DeviceInfo.getMacAddress();
    }

    /**
     * Takes the share code off the clipboard, asks the server what it stands for and opens the page
     * that offers it.
     */
    public void handleClipContent() {
        final Context context = AppContextHolder.getInstance().getContext();
        if (context == null) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboardManager == null ? null : clipboardManager.getPrimaryClip();
        if (clipData == null || clipData.getItemCount() == 0 || clipData.getItemAt(0).getText() == null) {
            return;
        }
        Matcher matcher = CLIP_PATTERN.matcher(clipData.getItemAt(0).getText().toString());
        if (!matcher.matches() || matcher.group(1).length() == 0) {
            return;
        }
        // the same code is not picked up twice
        clipboardManager.setPrimaryClip(ClipData.newPlainText("simple text", "\r\n"));
        ClipDataRequester.getInstance().requestClipContent(matcher.group(1), new HttpCallback() {
            @Override
            public <T> void onSuccess(HttpResponse<T> response) {
                try {
                    Bundle clip = ClipDataRequester.getInstance().parseClipContent(response.result.toString());
                    if (clip != null) {
                        Intent intent = new Intent(context, ClipDataActivity.class);
                        intent.putExtras(clip);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } catch (MoerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }
}
