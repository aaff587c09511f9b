/*
 * Keeps in-memory caches of coupon cards, authors and groups, and delegates the rest of the work
 * to three helpers built in the constructor. Every request goes to the remote service. Parsing of
 * card lists and author lists goes to the parser, and counts, groups and single cards go to the
 * store. Parsed card and author lists are merged into their caches by mergeList, while groups are
 * replaced outright. The shared instance comes from getInstance, the getters hand out the live
 * lists, and clearCache empties them in place.
 */
package com.jalrevo.moerfinance.core.couponcard.data;

import com.jalrevo.moerfinance.coupon.CouponCardAsyncService;
import com.jalrevo.moerfinance.coupon.CouponCardParser;
import com.jalrevo.moerfinance.coupon.CouponCardService;
import com.jalrevo.moerfinance.coupon.CouponCardStore;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.base.data.DataManager;
import com.jalrevo.moerfinance.core.couponcard.AuthorListBean;
import com.jalrevo.moerfinance.core.couponcard.CouponCard;
import com.jalrevo.moerfinance.core.couponcard.CouponCardBean;
import com.jalrevo.moerfinance.core.couponcard.CouponCardItem;
import com.jalrevo.moerfinance.core.exception.MoerException;
import com.jalrevo.moerfinance.core.utils.PageCounter;
import com.jalrevo.moerfinance.framework.EventCenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class CouponCardManager implements DataManager, CouponCardService {

    private static CouponCardManager instance;

    /**
     * The field is reassigned, not only mutated, when mergeList returns the freshly parsed list,
     * so a caller still holding an earlier getCouponCardBeans result can be left with the old
     * list.
     */
    private ArrayList<CouponCardBean> couponCardBeans = new ArrayList<>();    // 优惠券缓存

    private ArrayList<AuthorListBean> authorBeans = new ArrayList<>();       // 作者缓存

    /**
     * Set to the store's result as returned, without the merge used for the other two caches.
     */
    private List<CouponCardItem> groups;

    private final CouponCardStore store;

    private final CouponCardParser parser;

    private final CouponCardAsyncService remote;

    /**
     * Each instance gets its own store, parser, remote service and caches; getInstance shares only
     * the one it creates.
     */
    public CouponCardManager() {
        store = new CouponCardStoreImpl();
        parser = new CouponCardParserImpl();
        remote = new CouponCardRemoteImpl();
    }

    /**
     * Builds the instance on first use; the second null check inside the class lock stops two
     * threads that both saw null from each building one.
     */
    public static CouponCardManager getInstance() {
        if (instance == null) {
            synchronized (CouponCardManager.class) {
                if (instance == null) {
                    instance = new CouponCardManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void parseCouponCardBeans(String response, boolean isUnique) throws MoerException {
        // With isUnique set and a non-empty cache, the cache becomes the parsed list alone;
        // otherwise the parsed beans are appended after equal ones already cached are removed.
        couponCardBeans = mergeList(couponCardBeans, parser.parseCouponCardBeans(response), isUnique);
        // Listeners are told after the cache is swapped, so they read the new list (onDataReady, as
        // the other managers tell theirs; a request event would make them load it again).
        EventCenter.getInstance().notifyChanged(269746177);
    }

    @Override
    public void parseAuthorList(String response, boolean isUnique) throws MoerException {
        // Same merge-then-notify order as parseCouponCardBeans, on the author cache with its own event
        // id.
        authorBeans = mergeList(authorBeans, parser.parseAuthorList(response), isUnique);
        EventCenter.getInstance().notifyChanged(269746178);
    }

    public ArrayList<CouponCardBean> getCouponCardBeans() {
        return couponCardBeans;
    }

    public ArrayList<AuthorListBean> getAuthorBeans() {
        return authorBeans;
    }

    @Override
    public void requestCreateCoupons(String cardType, String goodsType, String total,
            String money, String lowerPrice, int validityPeriod, HttpCallback callback) {
        remote.requestCreateCoupons(cardType, goodsType, total, money, lowerPrice, validityPeriod, callback);
    }

    @Override
    public void requestGiveOutCoupons(String denominationType, String goodsType, String userId, String money,
            String lowerPrice, HttpCallback callback) {
        remote.requestGiveOutCoupons(denominationType, goodsType, userId, money, lowerPrice, callback);
    }

    @Override
    public int parseGiftCount(String response) throws MoerException {
        return store.parseGiftCount(response);
    }

    /** Grabs one card of a shared coupon (v210/appGrabCardCoupons.json). */
    @Override
    public void requestGrabCard(String cardId, String createUserId, HttpCallback httpCallback) {
        remote.requestGrabCard(cardId, createUserId, httpCallback);
    }

    @Override
    public void requestCouponCards(PageCounter pageCounter, HttpCallback callback) {
        remote.requestCouponCards(pageCounter, callback);
    }

    @Override
    public void requestCouponDetails(String cardId, String writerId, HttpCallback httpCallback) {
        remote.requestCouponDetails(cardId, writerId, httpCallback);
    }

    @Override
    public ArrayList<CouponCardBean> parseCouponCards(JSONArray jsonArray) throws MoerException {
        return parser.parseCouponCards(jsonArray);
    }

    @Override
    public void requestCardDetailsForBoss(String cardId, String userType, String writerId, HttpCallback httpCallback) {
        remote.requestCardDetailsForBoss(cardId, userType, writerId, httpCallback);
    }

    /** The card as a chat share shows it before grabbing (v210/appReadyGrabCard.json). */
    @Override
    public void requestReadyGrabCard(String cardId, HttpCallback httpCallback) {
        remote.requestReadyGrabCard(cardId, httpCallback);
    }

    @Override
    public void requestActivityAuthorInfo(String userIds, HttpCallback callback) {
        remote.requestActivityAuthorInfo(userIds, callback);
    }

    /**
     * Replaces the cached groups with the parsed input; nothing is sent to the server.
     */
    @Override
    public void parseGroups(String response) throws MoerException {
        groups = store.parseGroups(response);
    }

    @Override
    public CouponCard parseCouponCard(String response) throws MoerException {
        return store.parseCouponCard(response);
    }

    @Override
    public void requestCardTypes(HttpCallback httpCallback) {
        remote.requestCardTypes(httpCallback);
    }

    @Override
    public int parseCouponCount(String response) throws MoerException {
        return store.parseCouponCount(response);
    }

    @Override
    public void requestUserCardCount(HttpCallback httpCallback) {
        remote.requestUserCardCount(httpCallback);
    }

    /**
     * 合并两个ArrayList
     *
     * @param sourceList 源ArrayList
     * @param targetList 目标ArrayList
     * @param isUnique 为true且源ArrayList非空时直接返回目标ArrayList
     * @return 合并后的ArrayList
     */
    public <T> ArrayList<T> mergeList(ArrayList<T> sourceList, ArrayList<T> targetList,
            boolean isUnique) {
        // Example: source [A, B] and target [B, C]. With isUnique the result is the target itself,
        // [B, C]. Without it, removeAll drops B (by equals) from the source and addAll appends the
        // target, giving [A, B, C] in the source list, changed in place.
        if (sourceList != null && sourceList.size() > 0 && isUnique) {
            return targetList;
        } else if (sourceList != null && targetList != null) {
            sourceList.removeAll(targetList);
            sourceList.addAll(targetList);
        } else if (sourceList == null) {
            // A null source yields the target, which may itself be null; a null target with a
            // non-null source falls through and returns the source unchanged.
            return targetList;
        }
        return sourceList;
    }

    /**
     * 清除缓存数据
     */
    @Override
    public void clearCache() {
        // Clears in place, so lists already handed out by the getters are emptied too.
        couponCardBeans.clear();
        authorBeans.clear();
        // groups stays null until parseGroups first runs.
        if (groups != null) {
            groups.clear();
        }
    }

    public List<CouponCardItem> getGroups() {
        return groups;
    }
}
