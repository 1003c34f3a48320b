/*
 * Plain holder of four string fields, each with one getter and setter. The setters do no checks
 * and no formatting, so the two image fields hold whatever string is set.
 */
package com.dorlenia.xilove.entity;

/**
 * The user's ID-card verification: name, number and the two card images.
 */
public class CardEntity {

    private String name;
    private String cerNo;
    private String cardFont;
    private String cardBack;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCerNo() {
        return cerNo;
    }

    public void setCerNo(String cerNo) {
        this.cerNo = cerNo;
    }

    public String getCardFont() {
        return cardFont;
    }

    public void setCardFont(String cardFont) {
        this.cardFont = cardFont;
    }

    public String getCardBack() {
        return cardBack;
    }

    public void setCardBack(String cardBack) {
        this.cardBack = cardBack;
    }
}
