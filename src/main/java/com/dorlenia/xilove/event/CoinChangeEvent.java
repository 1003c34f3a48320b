package com.dorlenia.xilove.event;

/**
 * Posted when the coin balance has grown (PayManager): the new balance.
 */
public class CoinChangeEvent {

    /**
     * The balance is text as posted; nothing here checks that it is a number.
     */
    private String coin;
    private boolean add;

    public CoinChangeEvent(String coin, boolean add) {
        this.coin = coin;
        this.add = add;
    }

    public String getCoin() {
        return coin;
    }

    public boolean isAdd() {
        return add;
    }
}
