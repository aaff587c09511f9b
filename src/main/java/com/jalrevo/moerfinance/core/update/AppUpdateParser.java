/*
 * Turns update-check and certificate-check responses into UpdateInfo and CertUpdateInfo objects.
 */
package com.jalrevo.moerfinance.core.update;

import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.core.utils.Logger;

import org.json.JSONObject;

public class AppUpdateParser extends NetworkParser {
    private static final String TAG = "AppUpdateParser";
    
    /**
     * extractData runs outside the try, so a MoerException it throws reaches the caller. After
     * that point JSON errors are only logged, and a partly filled UpdateInfo is returned. The opt
     * getters give "" or false for absent fields instead of throwing.
     */
    public UpdateInfo parseUpdateInfo(String response) throws MoerException {
        String data = extractData(response);
        UpdateInfo result = new UpdateInfo();
        try {
            JSONObject obj = new JSONObject(data);
            result.setDownloadUrl(obj.optString("apk_url"));
            result.setForced(obj.optBoolean("is_imposed"));
            result.setMd5(obj.optString("new_md5"));
            result.setSecondaryMd5(obj.optString("caibuluo_md5"));
            result.setVersionName(obj.optString("new_version"));
            result.setTargetSize(obj.optString("target_size"));
            result.setNewVersion(obj.optBoolean("update"));
            result.setUpdateLog(obj.optString("update_log"));
            result.setCausedByDiffMd5(obj.optBoolean("caused_by_diff_md5"));
        } catch (Exception e) {
            Logger.exceptionWithRawInfo(TAG, "解析更新信息parseUpdateInfo", e, response);
        }
        
        return result;
    }
    
    /**
     * Parses the whole string as JSON, with no extractData step. On bad input it logs and returns
     * the object with whatever was set before the failure. A missing code reads as 0, which
     * matches no case in CertificateManager's switch.
     */
    public CertUpdateInfo parseCertUpdateInfo(String result) {
        CertUpdateInfo certUpdate = new CertUpdateInfo();
        try {
            JSONObject obj = new JSONObject(result);
            certUpdate.setCode(obj.optInt("code"));
            certUpdate.setUrl(obj.optString("url"));
            certUpdate.setMd5(obj.optString("md5"));
        } catch (Exception e) {
            Logger.exceptionWithRawInfo(TAG, "解析更新信息parseCerUpdateInfo", e, result);
        }
        return certUpdate;
    }
}
