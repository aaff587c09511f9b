/*
 * Reads entries of a message's ext JSON array. One method builds a GiftMessage from the first
 * object whose type is 8. The other copies the from field of the first object whose type is 12
 * into the message's sender. Both scan in array order and stop at the first matching entry.
 */
package com.jalrevo.moerfinance.studio.helper;

import com.jalrevo.moerfinance.core.studio.data.GiftMessage;
import com.jalrevo.moerfinance.core.utils.StringUtils;
import com.jalrevo.moerfinance.studio.chat.message.StudioMessage;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageTransformer {
    private static final String LOG_TAG = "MessageTransformer";

    /**
     * Returns null when there is no ext array or no type 8 entry. Both the id and the message id
     * come from the message's msgId. Missing keys give an empty string from optString and 0 from
     * optInt, so a sparse entry still yields a GiftMessage.
     */
    public static GiftMessage parseGiftMessage(StudioMessage message) {
        JSONArray extObjects = message.getExtObjects();
        if (extObjects != null) {
            for (int i = 0; i < extObjects.length(); i++) {
                // optJSONObject returns null for non-object entries; those entries are skipped.
                JSONObject object = extObjects.optJSONObject(i);
                if (object == null) {
                    continue;
                }
                // optString turns a number into its string form, so both "type": 8 and "type": "8"
                // match.
                String type = object.optString("type");
                if (!"8".equals(type)) {
                    continue;
                }

                GiftMessage giftMessage = new GiftMessage();
                giftMessage.setId(message.getMsgId());
                giftMessage.setMessageId(message.getMsgId());
                giftMessage.setGid(object.optString("gid"));
                giftMessage.setGiftId(object.optString("gift_id"));
                giftMessage.setUid(object.optString("uid"));
                giftMessage.setUserImage(object.optString("user_img"));
                // With no user_name, the sender text is only the fixed suffix.
                giftMessage.setSenderText(object.optString("user_name") + "送出");
                giftMessage.setCount(object.optInt("count"));

                giftMessage.setImage(object.optString("img"));
                giftMessage.setTitle(object.optString("title"));
                giftMessage.setPrice(object.optString("price"));
                return giftMessage;
            }
        }
        return null;
    }

    /**
     * Only the first type 12 object counts. If its from is empty, the sender stays unchanged, and
     * the scan still ends there.
     */
    public static void applyFromField(StudioMessage message) {
        JSONArray extObjects = message.getExtObjects();
        if (extObjects != null) {
            for (int i = 0; i < extObjects.length(); i++) {
                JSONObject object = extObjects.optJSONObject(i);
                if (object != null) {
                    String type = object.optString("type");
                    if (!"12".equals(type)) {
                        continue;
                    }

                    String from = object.optString("from");
                    if (!StringUtils.isEmpty(from)) {
                        message.setSender(from);
                    }
                    return;
                }
            }
        }
    }

}
