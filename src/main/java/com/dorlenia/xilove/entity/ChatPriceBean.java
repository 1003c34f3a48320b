package com.dorlenia.xilove.entity;

/**
 * A call price choice (coin per minute) and whether the user may pick it.
 */
public class ChatPriceBean {

    /**
     * Held as a String, so comparing or summing prices needs parsing first.
     */
    private String coin;
    private boolean canUse;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }
}
