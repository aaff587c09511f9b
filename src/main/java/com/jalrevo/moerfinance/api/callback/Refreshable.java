package com.jalrevo.moerfinance.api.callback;

/**
 * A list page that reloads its list from the top; under the framework's name it reloads the same
 * way.
 */
public interface Refreshable extends com.jalrevo.moerfinance.framework.Refreshable {

    void refreshList();

    @Override
    default void refresh() {
        refreshList();
    }
}
