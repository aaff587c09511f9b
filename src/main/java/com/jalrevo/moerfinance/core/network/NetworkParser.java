package com.jalrevo.moerfinance.core.network;

import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the envelope every server answer comes in:
 * <pre>
 * {"success": true, "code": 0, "msg": "", "data": &lt;payload&gt;}
 * </pre>
 * On failure {@code success} is false, {@code code} is the error code (see ErrorCodes) and
 * {@code msg} the text to show. The payload may be an object, an array or a plain value; it
 * is handed on as JSON text (null when absent).
 */
public class NetworkParser {

    public static final String KEY_SUCCESS = "success";
    public static final String KEY_CODE = "code";
    public static final String KEY_MESSAGE = "msg";
    public static final String KEY_DATA = "data";

    /**
     * Returns the payload of a successful answer; a failed answer is thrown as a MoerException
     * carrying the server's code and message, and a malformed one as DATA_ERROR.
     */
    public String extractData(String response) throws MoerException {
        JSONObject envelope = readEnvelope(response);
        if (!envelope.optBoolean(KEY_SUCCESS)) {
            throw new MoerException(response, envelope.optInt(KEY_CODE, ErrorCodes.DATA_FETCH_FAILED),
                    readMessage(envelope));
        }
        if (envelope.isNull(KEY_DATA)) {
            return null;
        }
        return envelope.optString(KEY_DATA);
    }

    /**
     * Whether the server answered success. A malformed answer is thrown as DATA_ERROR.
     */
    public boolean isSuccess(String response) throws MoerException {
        return readEnvelope(response).optBoolean(KEY_SUCCESS);
    }

    /**
     * True for a successful answer; a failed one is thrown as a MoerException.
     */
    public boolean isResponseSuccess(String response) throws MoerException {
        extractData(response);
        return true;
    }

    /**
     * The code of the answer (0 when it has none). A malformed answer is thrown as DATA_ERROR.
     */
    public int parseCode(String response) throws MoerException {
        return readEnvelope(response).optInt(KEY_CODE);
    }

    /**
     * The server's message, or null when the answer has none or is not an envelope.
     */
    public String extractMessage(String response) {
        try {
            return readMessage(new JSONObject(response));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    private static String readMessage(JSONObject envelope) {
        if (envelope.isNull(KEY_MESSAGE)) {
            return null;
        }
        return envelope.optString(KEY_MESSAGE);
    }

    private static JSONObject readEnvelope(String response) throws MoerException {
        if (response == null) {
            throw new MoerException(ErrorCodes.DATA_ERROR);
        }
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR);
        }
    }
}
