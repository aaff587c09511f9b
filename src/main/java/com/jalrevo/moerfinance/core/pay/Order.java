/*
 * Carries an order across Android components as a Parcelable: the fields inherited from OrderInfo
 * plus this class's goods, extra, postcode and amount fields. writeToParcel writes 27 strings, 17
 * from OrderInfo getters followed by the 10 own fields. The Parcel constructor reads them back in
 * the same order, and CREATOR uses that constructor to rebuild the object. The id, creator and
 * reward fields have setters only and are not written to the parcel, so a rebuilt Order has them
 * null.
 */
package com.jalrevo.moerfinance.core.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrevo.moerfinance.api.payment.OrderInfo;

/**
 * An order between the pay pages and the callers: the goods asked for (product type, goods id,
 * subject, extras) and, once paid, what the server answered (order number, pay type, price).
 * Passed to the pay-success page as a Parcelable.
 */
public class Order extends OrderInfo implements Parcelable {

    /**
     * PaymentApi2.parseOrder fills this from the same "product_type" value as productType, so
     * after that parse the two getters return equal strings.
     */
    private String goodsType;
    private String subject;
    private String productCode;
    /**
     * extraOne to extraThree, like amount below, reach the server only through
     * PaymentApi2.createOrder, as extra_one to extra_three and amount, and only when the OrderInfo
     * passed there is an Order.
     */
    private String extraOne;
    private String extraTwo;
    private String extraThree;
    private String postcode;
    private String orderType;
    private String goodsDescription;
    private String amount;
    /** The order id and its creator as ArticleParser.parseOrder reads them. */
    private String id;
    /**
     * id and createUserId can be set but have no getters and take no part in writeToParcel.
     */
    private String createUserId;

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    /** A reward order: the rewarded user, the article rewarded and where the reward came from. */
    private String uid;
    /**
     * uid, articleId and source are also set-only and are not parceled.
     */
    private String articleId;
    private String source;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Used by PaymentApi2.parseOrder and by callers that fill the order through setters before
     * paying.
     */
    public Order() {
    }

    /**
     * Each readString takes the next string in the parcel, so the reads must follow writeToParcel
     * exactly. Swapping two lines silently moves values into the wrong fields. A new field has to
     * be added at the same position in both methods.
     */
    protected Order(Parcel in) {
        setPrice(in.readString());
        setBalance(in.readString());
        setTitle(in.readString());
        setDescription(in.readString());
        setSubtitle(in.readString());
        setProductType(in.readString());
        setGoodsId(in.readString());
        setOrderNumber(in.readString());
        setInvoiceTitle(in.readString());
        setRemark(in.readString());
        setInvoiceTaxNo(in.readString());
        setPayType(in.readString());
        setCouponCode(in.readString());
        setCouponType(in.readString());
        setCouponSubtype(in.readString());
        setCouponText(in.readString());
        setDiscountAmount(in.readString());
        setGoodsType(in.readString());
        setSubject(in.readString());
        setProductCode(in.readString());
        setExtraOne(in.readString());
        setExtraTwo(in.readString());
        setExtraThree(in.readString());
        setPostcode(in.readString());
        setOrderType(in.readString());
        setGoodsDescription(in.readString());
        setAmount(in.readString());
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getExtraOne() {
        return extraOne;
    }

    public void setExtraOne(String extraOne) {
        this.extraOne = extraOne;
    }

    public String getExtraTwo() {
        return extraTwo;
    }

    public void setExtraTwo(String extraTwo) {
        this.extraTwo = extraTwo;
    }

    public String getExtraThree() {
        return extraThree;
    }

    public void setExtraThree(String extraThree) {
        this.extraThree = extraThree;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getGoodsDescription() {
        return goodsDescription;
    }

    public void setGoodsDescription(String goodsDescription) {
        this.goodsDescription = goodsDescription;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public int describeContents() {
        // The parcel holds only strings and no file descriptors, so there are no special contents
        // to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor: inherited fields first, then the
        // ten own fields.
        dest.writeString(getPrice());
        dest.writeString(getBalance());
        dest.writeString(getTitle());
        dest.writeString(getDescription());
        dest.writeString(getSubtitle());
        dest.writeString(getProductType());
        dest.writeString(getGoodsId());
        dest.writeString(getOrderNumber());
        dest.writeString(getInvoiceTitle());
        dest.writeString(getRemark());
        dest.writeString(getInvoiceTaxNo());
        dest.writeString(getPayType());
        dest.writeString(getCouponCode());
        dest.writeString(getCouponType());
        dest.writeString(getCouponSubtype());
        dest.writeString(getCouponText());
        dest.writeString(getDiscountAmount());
        dest.writeString(getGoodsType());
        dest.writeString(getSubject());
        dest.writeString(getProductCode());
        dest.writeString(getExtraOne());
        dest.writeString(getExtraTwo());
        dest.writeString(getExtraThree());
        dest.writeString(getPostcode());
        dest.writeString(getOrderType());
        dest.writeString(getGoodsDescription());
        dest.writeString(getAmount());
    }

    /**
     * Android looks up a Parcelable's CREATOR field by that name. createFromParcel delegates to
     * the protected constructor, and newArray supplies typed arrays for parcelled Order arrays.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
