/*
 * Turns server answers into coupon and coupon-author lists. Both string entry points strip the
 * envelope with extractData, and both return an empty list when that yields null. Coupons go
 * through JSONArray and then per-element Gson mapping in parseCouponCards, which callers holding a
 * JSONArray can also call directly. Every parse failure is rethrown as MoerException with
 * DATA_ERROR.
 */
package com.jalrevo.moerfinance.core.couponcard.data;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jalrevo.moerfinance.core.couponcard.AuthorListBean;
import com.jalrevo.moerfinance.core.couponcard.CouponCardBean;
import com.jalrevo.moerfinance.core.exception.ErrorCodes;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.network.NetworkParser;
import com.jalrevo.moerfinance.coupon.CouponCardParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The coupon list ({@code data}: array of coupons as CouponCardBean holds them) and the authors of the
 * user's coupons ({@code data}: array of {@code authorID, authorName, authorDesc, authorLevel, img}).
 */
public class CouponCardParserImpl extends NetworkParser implements CouponCardParser {

    /**
     * One Gson shared by all calls; Gson instances are thread-safe.
     */
    private final Gson gson = new Gson();

    @Override
    public ArrayList<CouponCardBean> parseCouponCardBeans(String response) throws MoerException {
        String data = extractData(response);
        if (data == null) {
            return new ArrayList<>();
        }
        try {
            // A payload that is not a JSON array makes the JSONArray constructor throw, which is
            // reported with the full response text.
            return parseCouponCards(new JSONArray(data));
        } catch (JSONException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR);
        }
    }

    @Override
    public ArrayList<AuthorListBean> parseAuthorList(String response) throws MoerException {
        String data = extractData(response);
        if (data == null) {
            return new ArrayList<>();
        }
        try {
            // An anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // AuthorListBean objects and not maps.
            ArrayList<AuthorListBean> authors = gson.fromJson(data, new TypeToken<ArrayList<AuthorListBean>>() { }.getType());
            // Gson returns null for a "null" or empty payload; that case becomes an empty list.
            return authors == null ? new ArrayList<AuthorListBean>() : authors;
        } catch (JsonParseException e) {
            throw new MoerException(response, ErrorCodes.DATA_ERROR);
        }
    }

    @Override
    public ArrayList<CouponCardBean> parseCouponCards(JSONArray array) throws MoerException {
        ArrayList<CouponCardBean> cards = new ArrayList<>();
        if (array == null) {
            return cards;
        }
        try {
            // Each element is turned back into text and handed to Gson. A non-object element
            // throws JSONException, and a bad field throws JsonParseException.
            for (int i = 0; i < array.length(); i++) {
                cards.add(gson.fromJson(array.getJSONObject(i).toString(), CouponCardBean.class));
            }
        } catch (JSONException | JsonParseException e) {
            // Any bad element aborts the whole list. The message carries the array text, not the
            // response.
            throw new MoerException(array.toString(), ErrorCodes.DATA_ERROR);
        }
        return cards;
    }
}
