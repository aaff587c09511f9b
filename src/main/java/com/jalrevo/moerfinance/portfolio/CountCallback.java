package com.jalrevo.moerfinance.portfolio;

import com.jalrevo.moerfinance.core.attention.AttentionItem;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.preferencestock.PreferenceStockApi;

import java.util.ArrayList;

/**
 * Parses the attention feed answers: the dynamics list, the stock dynamics and the unread count.
 */
public interface CountCallback {

    ArrayList<AttentionItem> parseMyAttention(String result) throws MoerException;

    ArrayList<AttentionItem> parseMyAttention(String result, String data);

    ArrayList<PreferenceStockApi> parseStockDynamicInfo(String json) throws MoerException;

    int parseCount(String json) throws MoerException;
}
