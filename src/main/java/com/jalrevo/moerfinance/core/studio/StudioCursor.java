package com.jalrevo.moerfinance.core.studio;

/**
 * Where polling a room for new messages stands: the time of the newest message known and the id of
 * the last one seen (a message already shown live is marked seen, so a poll does not show it again).
 */
public class StudioCursor extends StudioMessageQuery {

    public StudioCursor(String timestamp) {
        super(timestamp);
    }

    /** The server's cursor of the last poll; an empty one keeps the current cursor. */
    public void updateCursor(String cursor) {
        if (cursor != null && !cursor.isEmpty()) {
            updateTimestamp(cursor);
        }
    }
}
