/*
 * Implements IClipApi by checking whether the first text item on the clipboard matches a fixed
 * pattern with one capture group and, if so, starting ClipDataService to resolve it. isMoerContent
 * keeps its latest result in a field. startClipDataService acts only on a match: it hands the clip
 * to DeviceInfoManager when services cannot be started, and otherwise starts the service, as a
 * foreground service on Android O and later.
 */
package com.jalrevo.moerfinance.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalrevo.moerfinance.api.IClipApi;
import com.jalrevo.moerfinance.core.ai.UserManager;
import com.jalrevo.moerfinance.core.context.DeviceInfoManager;
import com.jalrevo.moerfinance.core.utils.AppStatusUtils;
import com.jalrevo.moerfinance.core.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipDataApiImpl implements IClipApi {
    /**
     * Latest match result; reset to false at the start of each logged-in check.
     */
    private boolean isMoerContent = false;

    @Override
    public void startClipDataService(Context context) {
        if (isMoerContent(context)){
            if (!AppStatusUtils.canStartService()) {
                DeviceInfoManager.getInstance().handleClipContent();
            } else {
                try {
                    // From O onwards, the service is started with startForegroundService, which
                    // ClipDataService answers by calling startForeground in onCreate.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, ClipDataService.class));
                    } else {
                        context.startService(new Intent(context, ClipDataService.class));
                    }
                } catch (SecurityException e){
                }
            }
        }
    }
    @Override
    public boolean isClipServiceEnabled() {
        return AppStatusUtils.canStartService();
    }

    @Override
    public boolean isMoerContent(Context context){
        // When the user is not logged in the previous result is returned unchanged.
        if(UserManager.getInstance().isUserLoggedIn()){
            isMoerContent = false;
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            //1.取出剪切板内容
            ClipData clipData = clipboardManager.getPrimaryClip();
            //如果该对象为空就不是我们公司内容
            if (null == clipData || clipData.getItemCount() == 0) {
                return isMoerContent;
            }
            //2.取出剪切板的第一个item
            ClipData.Item firstItem = clipData.getItemAt(0);
            if (null == firstItem || null == firstItem.getText() || StringUtils.isEmpty(firstItem.getText().toString())) {
                return isMoerContent;
            }
            Pattern pattern = Pattern.compile("\u590d\u5236\u8fd9\u6761\u4fe1\u606f\uff0c\u6253\u5f00\u793a\u4f8bapp,\u5373\u53ef\u770b\u5230\u672c\u6587\u3010.*\u3011\uffe5(.*)\uffe5");
            // matches() requires the whole text to fit the pattern; unlike ClipDataService, this
            // check neither keeps the captured group nor clears the clipboard.
            Matcher matcher = pattern.matcher(firstItem.getText().toString());

            isMoerContent = matcher.matches();
            if(isMoerContent){
                isMoerContent = matcher.groupCount() == 1;
            }
        }
        return isMoerContent;
    }
}
