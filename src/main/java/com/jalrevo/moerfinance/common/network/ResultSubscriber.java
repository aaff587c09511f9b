package com.jalrevo.moerfinance.common.network;

import com.jalrevo.moerfinance.api.network.NetworkCallback;
import com.jalrevo.moerfinance.api.network.ResponseSubscriber;

/**
 * The name the research screens give the typed request observer; it is the api's
 * ResponseSubscriber (value to onSuccess, error to onFailure).
 */
public abstract class ResultSubscriber<T> extends ResponseSubscriber<T> {

    public ResultSubscriber(NetworkCallback owner) {
        super(owner);
    }
}
