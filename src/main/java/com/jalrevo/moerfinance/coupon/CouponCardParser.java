/*
 * Declares three parse methods that turn either raw response text or an already parsed JSON array
 * into lists of beans; each may throw MoerException.
 */
package com.jalrevo.moerfinance.coupon;

import com.jalrevo.moerfinance.core.couponcard.AuthorListBean;
import com.jalrevo.moerfinance.core.couponcard.CouponCardBean;
import com.jalrevo.moerfinance.core.exception.MoerException;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Reads coupon lists and coupon author lists out of server answers.
 */
public interface CouponCardParser {

    ArrayList<CouponCardBean> parseCouponCardBeans(String response) throws MoerException;

    ArrayList<AuthorListBean> parseAuthorList(String response) throws MoerException;

    /**
     * Takes a JSON array already taken out of a response, not the whole response text.
     */
    ArrayList<CouponCardBean> parseCouponCards(JSONArray array) throws MoerException;
}
