/*
 * Gathers the extras of the one-to-one chat intent in one Bundle through chained setters, each
 * returning the builder so calls can be strung together, and build hands out a copy for
 * ChatHelper.openChat. Each setter writes one fixed key, so calling it twice keeps only the last
 * value.
 */
package com.jalrevo.moerfinance.core.chat;

import android.os.Bundle;

/**
 * Collects what a caller knows about the user it opens the one-to-one chat with; build gives the
 * extras of the chat intent (see {@link ChatHelper#openChat(android.content.Context, Bundle)}),
 * whose session is the user's id.
 */
public class ChatParamsBuilder {

    /**
     * Shared by every setter and never handed out directly; build returns a copy of it.
     */
    private final Bundle params = new Bundle();

    public ChatParamsBuilder setUserId(String userId) {
        // The id goes under "groupId", the key the chat screen treats as its session.
        params.putString("groupId", userId);
        return this;
    }

    public ChatParamsBuilder setNickName(String nickName) {
        params.putString("nickName", nickName);
        return this;
    }

    public ChatParamsBuilder setDescription(String description) {
        params.putString("description", description);
        return this;
    }

    public ChatParamsBuilder setPortraitUrl(String portraitUrl) {
        params.putString("portraitUrl", portraitUrl);
        return this;
    }

    public ChatParamsBuilder setFollowed(boolean followed) {
        params.putBoolean("followed", followed);
        return this;
    }

    public ChatParamsBuilder setBlacklisted(boolean blacklisted) {
        params.putBoolean("blacklisted", blacklisted);
        return this;
    }

    public ChatParamsBuilder setFromProfile(boolean fromProfile) {
        params.putBoolean("fromProfile", fromProfile);
        return this;
    }

    public ChatParamsBuilder setType(String type) {
        // Stored as "userType", not "type".
        params.putString("userType", type);
        return this;
    }

    public ChatParamsBuilder setPrivate(boolean isPrivate) {
        params.putBoolean("private", isPrivate);
        return this;
    }

    public ChatParamsBuilder setMuted(boolean muted) {
        params.putBoolean("muted", muted);
        return this;
    }

    public ChatParamsBuilder setAllowMessage(boolean allowMessage) {
        params.putBoolean("allowMessage", allowMessage);
        return this;
    }

    public Bundle build() {
        // A copy, so setters called on this builder after build leave the returned extras
        // unchanged.
        return new Bundle(params);
    }
}
