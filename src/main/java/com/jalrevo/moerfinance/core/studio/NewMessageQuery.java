package com.jalrevo.moerfinance.core.studio;

/**
 * The poll state CheckNewMessageViewGroup keeps; the same thing as StudioMessageQuery.
 */
public class NewMessageQuery extends StudioMessageQuery {

    public NewMessageQuery(String timestamp) {
        super(timestamp);
    }
}
