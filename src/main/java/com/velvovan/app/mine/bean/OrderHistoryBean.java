/*
 * Holds one page of order history as a total count plus a list of OrderHistoryList rows, each a
 * plain set of getters and setters over one order's fields. Nothing here checks or derives values:
 * every getter returns exactly what the matching setter last stored. Fields never set stay null
 * for strings and 0 for ints. Amounts, prices and times are kept as strings, so any parsing,
 * formatting or arithmetic is left to the callers.
 */
package com.velvovan.app.mine.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderHistoryBean {

    /**
     * Set on its own through setTotal; nothing ties it to listOrderVO, so it need not equal the
     * list's size.
     */
    private int total;
    /**
     * Null until setListOrderVO is called. The getter hands back this same list object, so a
     * caller that changes it changes the bean's contents.
     */
    private ArrayList<OrderHistoryList> listOrderVO;

    public ArrayList<OrderHistoryList> getListOrderVO() {
        return listOrderVO;
    }

    public int getTotal() {
        return total;
    }

    public void setListOrderVO(ArrayList<OrderHistoryList> listOrderVO) {
        this.listOrderVO = listOrderVO;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * A non-static inner class, so creating one directly needs an enclosing OrderHistoryBean
     * instance, as in outer.new OrderHistoryList().
     */
    public class OrderHistoryList implements Serializable {

        private int id;
        private String status;
        private String businessType;
        private String relationId;
        /**
         * The int status fields are kept apart from the string status; no code here relates or
         * converts them.
         */
        private int businessTypeStatus;
        private int appStatus;
        private String orderAmount;
        private String avgPrice;
        /**
         * Set separately from currencyRelation; the two are never checked against each other.
         */
        private int currencyReltaionId;
        private String currencyRelation;
        /**
         * Held as raw text; no date parsing or time-zone handling takes place in this class.
         */
        private String createTime;
        private String price;
        private String totalAmount;
        private String tradeAmount;
        private String totalPayFee;

        public int getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getBusinessType() {
            return businessType;
        }

        public String getRelationId() {
            return relationId;
        }

        public int getBusinessTypeStatus() {
            return businessTypeStatus;
        }

        public int getAppStatus() {
            return appStatus;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public String getAvgPrice() {
            return avgPrice;
        }

        public int getCurrencyReltaionId() {
            return currencyReltaionId;
        }

        public String getCurrencyRelation() {
            return currencyRelation;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getPrice() {
            return price;
        }

        public String getTotalAmount() {
            return totalAmount;
        }

        public String getTradeAmount() {
            return tradeAmount;
        }

        public String getTotalPayFee() {
            return totalPayFee;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public void setRelationId(String relationId) {
            this.relationId = relationId;
        }

        public void setBusinessTypeStatus(int businessTypeStatus) {
            this.businessTypeStatus = businessTypeStatus;
        }

        public void setAppStatus(int appStatus) {
            this.appStatus = appStatus;
        }

        public void setOrderAmount(String orderAmount) {
            this.orderAmount = orderAmount;
        }

        public void setAvgPrice(String avgPrice) {
            this.avgPrice = avgPrice;
        }

        public void setCurrencyReltaionId(int currencyReltaionId) {
            this.currencyReltaionId = currencyReltaionId;
        }

        public void setCurrencyRelation(String currencyRelation) {
            this.currencyRelation = currencyRelation;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setTotalAmount(String totalAmount) {
            this.totalAmount = totalAmount;
        }

        public void setTradeAmount(String tradeAmount) {
            this.tradeAmount = tradeAmount;
        }

        public void setTotalPayFee(String totalPayFee) {
            this.totalPayFee = totalPayFee;
        }
    }
}
