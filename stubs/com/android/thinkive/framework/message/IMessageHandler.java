// Stand-in for the Thinkive framework's H5 message handler interface com.android.thinkive.framework.message.IMessageHandler (no registry serves it).
package com.android.thinkive.framework.message;

import android.content.Context;

public interface IMessageHandler {
    String handlerMessage(Context context, AppMessage message);
}
