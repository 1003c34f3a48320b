/*
 * Plain holder of three strings, each with one getter and setter. The amount, time and status are
 * kept exactly as set, and nothing is parsed or formatted here.
 */
package com.dorlenia.xilove.entity;

/**
 * One withdrawal record.
 */
public class CashListEntity {

    private String money;
    private String addtimeText;
    private String statusText;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getAddtimeText() {
        return addtimeText;
    }

    public void setAddtimeText(String addtimeText) {
        this.addtimeText = addtimeText;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }
}
