package com.jalrevo.moerfinance.coupon;

import com.jalrevo.moerfinance.core.couponcard.CouponCard;
import com.jalrevo.moerfinance.core.couponcard.CouponCardItem;
import com.jalrevo.moerfinance.core.exception.MoerException;

import java.util.List;

/**
 * Reads single coupon cards, card types and counts out of server answers (the whole envelope).
 */
public interface CouponCardStore {

    CouponCard parseCouponCard(String response) throws MoerException;

    List<CouponCardItem> parseGroups(String response) throws MoerException;

    int parseCouponCount(String response) throws MoerException;

    int parseGiftCount(String response) throws MoerException;
}
