/*
 * Pairs one RelationDetailBean summary with a list of RealTimeOrderBean trade entries, both null
 * until set.
 */
package com.velvovan.app.main.bean;

import java.util.ArrayList;

public class KcurveBean {
    private RelationDetailBean currencyRelationDetail;
    private ArrayList<RealTimeOrderBean> TradeRealTime;

    public RelationDetailBean getCurrencyRelationDetail() {
        return currencyRelationDetail;
    }

    public ArrayList<RealTimeOrderBean> getTradeRealTime() {
        return TradeRealTime;
    }

    public void setCurrencyRelationDetail(RelationDetailBean currencyRelationDetail) {
        this.currencyRelationDetail = currencyRelationDetail;
    }

    public void setTradeRealTime(ArrayList<RealTimeOrderBean> tradeRealTime) {
        // The field name starts with a capital letter, so it differs from the parameter name and
        // needs no this prefix.
        TradeRealTime = tradeRealTime;
    }
}
