package com.jalrevo.moerfinance.core.invite;

import java.util.Collection;

/**
 * Helpers of the group invitations.
 */
public class InviteUtils {

    /** The ids joined with commas, as the server takes them. */
    public static String joinIds(Collection<String> ids) {
        StringBuilder builder = new StringBuilder();
        if (ids != null) {
            for (String id : ids) {
                if (builder.length() > 0) {
                    builder.append(',');
                }
                builder.append(id);
            }
        }
        return builder.toString();
    }
}
