package com.jalrevo.moerfinance.core.ask.data;

public class AskDataManager {
    private static final AskDataManager INSTANCE = new AskDataManager();

    public static AskDataManager getInstance() {
        return INSTANCE;
    }
}
