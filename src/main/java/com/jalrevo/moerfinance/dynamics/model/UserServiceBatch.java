package com.jalrevo.moerfinance.dynamics.model;

import java.util.List;

/**
 * The services a user offers, shown as one row of entrances in the user's dynamics.
 */
public class UserServiceBatch {

    private String userId;

    private List<String> serviceBatch;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<String> getServiceBatch() {
        return serviceBatch;
    }

    public void setServiceBatch(List<String> serviceBatch) {
        this.serviceBatch = serviceBatch;
    }
}
