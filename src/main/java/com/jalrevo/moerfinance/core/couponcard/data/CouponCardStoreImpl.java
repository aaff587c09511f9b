/*
 * Parses the coupon-card answers: one card, the list of card types, and two counts. Each method
 * first strips the envelope through extractData. A null payload gets a neutral result: null for a
 * card, an empty list for types, and 0 for a count. A malformed payload becomes MoerException with
 * DATA_ERROR. The two count methods share readCount and differ only in the key they read.
 */
package com.jalrevo.moerfinance.core.couponcard.data;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.core.couponcard.CouponCard;
import com.jalrevo.moerfinance.core.couponcard.CouponCardItem;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.coupon.CouponCardStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Coupon answers come in the server envelope; the payload ("data") is a coupon card object
 * ({@code id, name, cardType, goodsType, offerValue, totalCount, timeOfDuration, status, createUserId, …}),
 * an array of card types ({@code [{"code","name"}]}) or the counts ({@code {"couponCount","giftCount"}}).
 */
public class CouponCardStoreImpl extends NetworkParser implements CouponCardStore {

    private final Gson gson = new Gson();

    @Override
    public CouponCard parseCouponCard(String response) throws MoerException {
        // A null payload gives null, not an empty card, so callers must handle null.
        String data = extractData(response);
        if (data == null) {
            return null;
        }
        try {
            // Gson returns null if the payload text is "null".
            return gson.fromJson(data, CouponCard.class);
        } catch (JsonParseException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR);
        }
    }

    @Override
    public List<CouponCardItem> parseGroups(String response) throws MoerException {
        String data = extractData(response);
        if (data == null) {
            return new ArrayList<>();
        }
        try {
            // The TypeToken keeps the generic element type so each entry becomes a CouponCardItem.
            List<CouponCardItem> items = gson.fromJson(data, new TypeToken<ArrayList<CouponCardItem>>() { }.getType());
            return items == null ? new ArrayList<CouponCardItem>() : items;
        } catch (JsonParseException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR);
        }
    }

    @Override
    public int parseCouponCount(String response) throws MoerException {
        return readCount(response, "couponCount");
    }

    @Override
    public int parseGiftCount(String response) throws MoerException {
        return readCount(response, "giftCount");
    }

    /**
     * Shared by the two count methods. For data {"couponCount":3,"giftCount":1}, the key
     * "giftCount" gives 1 and "couponCount" gives 3.
     */
    private int readCount(String response, String key) throws MoerException {
        String data = extractData(response);
        if (data == null) {
            return 0;
        }
        try {
            // optInt gives 0 when the key is missing or not numeric, so a missing count reads as
            // zero rather than failing.
            return new JSONObject(data).optInt(key);
        } catch (JSONException e) {
            // Reached when the payload is not a JSON object, for example an array.
            throw new MoerException(response, ErrorCodes.DATA_ERROR);
        }
    }
}
