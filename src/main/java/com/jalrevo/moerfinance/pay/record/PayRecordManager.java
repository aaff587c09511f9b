package com.jalrevo.moerfinance.pay.record;

import com.jalrevo.moerfinance.pay.BaseLoadGoodsMethod;

/**
 * Holds the goods of the purchase in progress, so the pay page can load them and a recharge made
 * in the middle of a purchase can start it again.
 */
public class PayRecordManager {

    private static volatile PayRecordManager instance;

    private BaseLoadGoodsMethod goods;

    public static PayRecordManager getInstance() {
        if (instance == null) {
            synchronized (PayRecordManager.class) {
                if (instance == null) {
                    instance = new PayRecordManager();
                }
            }
        }
        return instance;
    }

    private PayRecordManager() {
    }

    public BaseLoadGoodsMethod getGoods() {
        return goods;
    }

    public void setGoods(BaseLoadGoodsMethod goods) {
        this.goods = goods;
    }

    public void clear() {
        goods = null;
    }
}
