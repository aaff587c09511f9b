package com.jalrevo.moerfinance.api.update;

import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.update.UpdateInfo;

/**
 * Asks the server whether a newer app is out, and reads its answer.
 */
public interface AppUpdateService {

    void checkUpdate(String version, int code, String md5, HttpCallback callback);

    UpdateInfo loadCertificate(String response) throws MoerException;
}
