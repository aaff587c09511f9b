package com.jalrevo.moerfinance.research.intradayplayer.contract;

import com.jalrevo.moerfinance.research.model.IntradayPlayer;

/**
 * What the intraday player presenter tells its view.
 */
public interface IntradayPlayerCallback {

    void showIntradayPlayer(IntradayPlayer player);
}
