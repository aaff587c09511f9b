/*
 * Carries a stock tied to a question, built either from JSON by fromJson or field by field through
 * setters, and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor write and read the same seven strings in the same order, and CREATOR uses that
 * constructor to rebuild the object.
 */
package com.jalrevo.moerfinance.core.ask;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A stock named in a question: type "1" held (with cost and position), "2" watched.
 */
public class StockInQuestion implements Parcelable {

    private String type;
    private String stockName;
    private String stockCode;
    private String cost;
    private String position;
    private String status;
    private String price;

    public StockInQuestion() {
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them; a new field has to be added
     * at the same position in both, or values shift into the wrong fields.
     */
    protected StockInQuestion(Parcel in) {
        type = in.readString();
        stockName = in.readString();
        stockCode = in.readString();
        cost = in.readString();
        position = in.readString();
        status = in.readString();
        price = in.readString();
    }

    public static StockInQuestion fromJson(JSONObject json) {
        StockInQuestion stock = new StockInQuestion();
        // A null object gives an empty stock with all fields null instead of null, so lists built
        // from arrays never hold a null entry.
        if (json != null) {
            // The JSON key is relateType, but it is stored in type; getType and getRelateType
            // return the same value.
            stock.type = json.optString("relateType");
            stock.stockName = json.optString("stockName");
            stock.stockCode = json.optString("stockCode");
            stock.cost = json.optString("cost");
            stock.position = json.optString("position");
            stock.status = json.optString("status");
            stock.price = json.optString("price");
        }
        return stock;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRelateType() {
        return type;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getStatus() {
        return status;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(stockName);
        dest.writeString(stockCode);
        dest.writeString(cost);
        dest.writeString(position);
        dest.writeString(status);
        dest.writeString(price);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors or other special objects are in the parcel.
        return 0;
    }

    public static final Creator<StockInQuestion> CREATOR = new Creator<StockInQuestion>() {
        @Override
        public StockInQuestion createFromParcel(Parcel in) {
            return new StockInQuestion(in);
        }

        @Override
        public StockInQuestion[] newArray(int size) {
            return new StockInQuestion[size];
        }
    };
}
