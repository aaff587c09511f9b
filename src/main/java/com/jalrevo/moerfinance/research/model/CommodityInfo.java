package com.jalrevo.moerfinance.research.model;

/**
 * Research data read with Gson from the server payload (field names are the JSON keys).
 */
public class CommodityInfo {

    private String productName;
    private String productCode;
    private String priceRatio;
    private String productRatio;

    public String getProductName() {
        return productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getPriceRatio() {
        return priceRatio;
    }

    public String getProductRatio() {
        return productRatio;
    }
}
