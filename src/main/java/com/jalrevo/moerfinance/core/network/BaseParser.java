package com.jalrevo.moerfinance.core.network;

import com.jalrevo.moerfinance.core.exception.MoerException;

/**
 * The envelope reader (NetworkParser) under the names some parsers use.
 */
public class BaseParser extends NetworkParser {

    public String unpackResponse(String response) throws MoerException {
        return extractData(response);
    }

    public String extractResult(String response) throws MoerException {
        return extractData(response);
    }

    /**
     * True for a successful answer; a failed one is thrown as a MoerException.
     */
    public boolean checkResultCode(String response) throws MoerException {
        return isResponseSuccess(response);
    }
}
