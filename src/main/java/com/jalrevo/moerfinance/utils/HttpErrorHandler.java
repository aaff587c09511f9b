package com.jalrevo.moerfinance.utils;

import com.jalrevo.moerfinance.api.network.HttpException;
import com.jalrevo.moerfinance.core.utils.ToastUtils;

/**
 * Tells the user that a request failed, with the failure's message.
 */
public class HttpErrorHandler {

    public static void handle(HttpException exception) {
        if (exception != null && exception.getMessage() != null && !exception.getMessage().isEmpty()) {
            ToastUtils.showShort(exception.getMessage());
        }
    }
}
