package com.jalrevo.moerfinance.api;

/**
 * What the update module tells the other modules: the version name of the installed app.
 */
public interface IUpdateApi {

    /**
     * A registered update module is always available.
     */
    default boolean isAvailable() {
        return true;
    }

    String getVersionName();
}
