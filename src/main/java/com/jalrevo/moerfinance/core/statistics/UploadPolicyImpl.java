/*
 * Accepts an upload answer only when its JSON has success set to true; any other answer becomes a
 * MoerException, so this method never returns false.
 */
package com.jalrevo.moerfinance.core.statistics;

import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.statistics.upload.UploadPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The events are taken when the server answers with success.
 */
public class UploadPolicyImpl implements UploadPolicy {

    @Override
    public boolean handleResponse(String response) throws MoerException {
        try {
            JSONObject root = new JSONObject(response);
            // A missing success counts as false. For example, {"success":false,"code":2,"msg":"x"}
            // throws with code 2; a missing code gives 0.
            if (!root.optBoolean("success", false)) {
                throw new MoerException(response, root.optInt("code"), root.optString("msg"));
            }
            return true;
        } catch (JSONException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR, e.getMessage());
        }
    }
}
