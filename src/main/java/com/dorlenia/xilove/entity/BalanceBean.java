package com.dorlenia.xilove.entity;

import java.util.List;

/**
 * Charge or cash rules: the list of coin packages.
 */
public class BalanceBean {

    /**
     * Stays null until set; it is not an empty list.
     */
    private List<CoinBean> rule;

    public List<CoinBean> getRule() {
        return rule;
    }

    public void setRule(List<CoinBean> rule) {
        this.rule = rule;
    }
}
