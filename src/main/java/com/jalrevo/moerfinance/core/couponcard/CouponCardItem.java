/*
 * One card type from the parseGroups list: its code and name, filled by Gson.
 */
package com.jalrevo.moerfinance.core.couponcard;

import java.io.Serializable;

public class CouponCardItem implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }

    private String name;

    public String getName() {
        return name;
    }
}
