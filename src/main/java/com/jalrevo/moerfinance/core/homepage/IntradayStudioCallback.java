package com.jalrevo.moerfinance.core.homepage;

import com.jalrevo.moerfinance.core.studio.data.IntradayStudio;

/**
 * Told when the intraday (guest lecture) studio of the home page has been parsed.
 */
public interface IntradayStudioCallback {
    void onIntradayStudioParsed(IntradayStudio studio);
}
