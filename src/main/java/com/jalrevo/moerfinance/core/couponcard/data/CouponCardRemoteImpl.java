/*
 * Sends the coupon card requests over Retrofit. Each request method gets an Observable of the raw
 * response text from the CouponCardApi interface and passes it, with the caller's HttpCallback, to
 * a fresh RequestBuilder that is built and started at once. The API proxy is created on first use
 * and reused for every later request. Results reach the caller only through the callback; no
 * method here returns or stores a response.
 */
package com.jalrevo.moerfinance.core.couponcard.data;

import com.jalrevo.moerfinance.coupon.CouponCardAsyncService;
import com.jalrevo.moerfinance.api.network.HttpCallback;
import com.jalrevo.moerfinance.core.network.AuthRequired;
import com.jalrevo.moerfinance.core.network.JsonConverters;
import com.jalrevo.moerfinance.core.network.RequestBuilder;
import com.jalrevo.moerfinance.core.network.RetrofitFactory;
import com.jalrevo.moerfinance.core.utils.PageCounter;

import io.reactivex.Observable;

import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class CouponCardRemoteImpl implements CouponCardAsyncService {

    /**
     * Null until getApi first runs, and read only through getApi.
     */
    private CouponCardApi api;

    @Override
    public void requestCreateCoupons(String cardType, String goodsType, String total,
            String money, String lowerPrice, int validityPeriod, HttpCallback callback) {
        Observable<String> observable = getApi().createCardCoupons(cardType, goodsType, total, money,
                lowerPrice, validityPeriod);
        // Every request method ends with this same chain: set the observable, set the callback,
        // build, start.
        new RequestBuilder().setObservable(observable).setCallback(callback).build().start();
    }

    @Override
    public void requestCouponDetails(String cardId, String writerId, HttpCallback callback) {
        Observable<String> observable = getApi().fetchCardCouponDetails(cardId, writerId);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().start();
    }

    @Override
    public void requestReadyGrabCard(String cardId, HttpCallback callback) {
        Observable<String> observable = getApi().readyGrabCard(cardId);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().start();
    }

    @Override
    public void requestGrabCard(String cardId, String createUserId, HttpCallback callback) {
        Observable<String> observable = getApi().grabCardCoupon(cardId, createUserId);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().start();
    }

    @Override
    public void requestCouponCards(PageCounter pageCounter, HttpCallback callback) {
        Observable<String> observable = getApi().fetchCardCouponsLatest();
        new RequestBuilder().setObservable(observable).setCallback(callback).build().start();
    }

    @Override
    public void requestActivityAuthorInfo(String userIds, HttpCallback callback) {
        Observable<String> observable = getApi().fetchActivityAuthorInfo(userIds);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().start();
    }

    @Override
    public void requestGiveOutCoupons(String denominationType, String goodsType, String userId, String money, String lowerPrice, HttpCallback callback) {
        // Argument order differs from the method's own: userId goes last, after money and
        // lowerPrice, as the endpoint's fields are ordered.
        Observable<String> observable = getApi().giveOutCardCoupon(denominationType, goodsType, money, lowerPrice, userId);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().start();
    }

    @Override
    public void requestCardDetailsForBoss(String cardId, String userType, String writerId, HttpCallback callback) {
        // The interface method takes writerId before userType, the reverse of this method's
        // parameters, so the two are swapped here and each @Field name receives the matching
        // value.
        Observable<String> observable = getApi().fetchCardDetailsForBoss(cardId,writerId,userType);
        new RequestBuilder().setObservable(observable).setCallback(callback).build().start();
    }

    @Override
    public void requestUserCardCount(HttpCallback callback) {
        Observable<String> observable = getApi().fetchUserCardCount();
        new RequestBuilder().setObservable(observable).setCallback(callback).build().start();
    }

    @Override
    public void requestCardTypes(HttpCallback callback) {
        Observable<String> observable = getApi().fetchCardCouponStatus();
        new RequestBuilder().setObservable(observable).setCallback(callback).build().start();
    }

    /**
     * Builds the Retrofit instance from RetrofitFactory's app builder with the JsonConverters
     * factory added, creates the proxy once, and returns the stored proxy on later calls.
     */
    private CouponCardApi getApi() {
        if (api == null) {
            Retrofit retrofit = RetrofitFactory.newAppApiBuilder().addConverterFactory(JsonConverters.create()).build();
            api = retrofit.create(CouponCardApi.class);
        }
        return api;
    }

    public interface CouponCardApi {

        @POST("v440/appCardCouponList.json")
        @AuthRequired
        Observable<String> fetchCardCouponsLatest();

        @POST("v330/getCardCouponStatus.json")
        @AuthRequired
        Observable<String> fetchCardCouponStatus();

        @POST("v440/getActivityAuthorInfo.json")
        @FormUrlEncoded
        @AuthRequired
        Observable<String> fetchActivityAuthorInfo(
            @Field("userIds") String userIds
        );

        /**
         * validityPeriod is the only int field; Retrofit sends it in the form body as its decimal
         * text.
         */
        @POST("v210/appCreateCardCoupons.json")
        @FormUrlEncoded
        @AuthRequired
        Observable<String> createCardCoupons(
                @Field("cardType") String cardType,
                @Field("goodsType") String goodsType,
                @Field("total") String total,
                @Field("money") String money,
                @Field("lowerPrice") String lowerPrice,
                @Field("validityPeriod") int validityPeriod
        );

        @POST("v210/appGrabCardCoupons.json")
        @FormUrlEncoded
        @AuthRequired
        Observable<String> grabCardCoupon(
                @Field("cardId") String cardId,
                @Field("createUserId") String createUserId
        );

        @POST("appGiveOutCardCoupon.json")
        @AuthRequired
        @FormUrlEncoded
        Observable<String> giveOutCardCoupon(
                @Field("denominationType") String denominationType,
                @Field("goodsType") String goodsType,
                @Field("money") String money,
                @Field("lowerPrice") String lowerPrice,
                @Field("userId") String userId
        );

        @AuthRequired
        @POST("v320/appCardCouponList.json")
        @FormUrlEncoded
        Observable<String> fetchCardCouponList(
                @Field("") String goodsId,
                @Field("page") String userId,
                @Field("moreFlag") String writerId
        );

        @POST("v320/appCardDetailsBoss.json")
        @FormUrlEncoded
        @AuthRequired
        Observable<String> fetchCardDetailsForBoss(
                @Field("cardId") String cardId,
                @Field("writerId") String writerId,
                @Field("userType") String userType
        );

        /**
         * The card id goes out under the form name "id", not "cardId" as in the other card
         * requests.
         */
        @POST("v320/appCardCouponDetails.json")
        @FormUrlEncoded
        @AuthRequired
        Observable<String> fetchCardCouponDetails(
                @Field("id") String id,
                @Field("writerId") String writerId
        );

        @POST("v210/appReadyGrabCard.json")
        @FormUrlEncoded
        @AuthRequired
        Observable<String> readyGrabCard(
                @Field("cardId") String cardId
        );

        @POST("v320/appUserCardCount.json")
        @AuthRequired
        Observable<String> fetchUserCardCount();

    }

}
