/*
 * Maps the result codes "0", "2" and "4" to Android string resource ids, so a caller can turn a
 * code into a message.
 */
package com.jalrevo.moerfinance.core.couponcard.data;

import android.util.Pair;

import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.pay.R;

import java.util.HashMap;
import java.util.Map;

public class CouponCardMessages {

    protected static Map<Integer, Pair<Class<?>, String[]>> messageArgs
        = new HashMap<>();

    protected static Map<String, Integer> messageIds
            = new HashMap<>();

    static {
        messageIds.put("0", R.string.card_does_not_exist);
        messageIds.put("2", R.string.card_failure);
        messageIds.put("4", R.string.you_have_been_to_the_card);
    }

    public static Map<String, Integer> getMessageIds() {
        return messageIds;
    }

    public static Integer getMessageResId(String code) {
        // A code that StringUtils.isEmpty accepts gets common_null; any other code missing from
        // the map gives null, so callers must check the result before using it as an id.
        return StringUtils.isEmpty(code) ? Integer.valueOf(R.string.common_null) : messageIds.get(code);
    }

}
