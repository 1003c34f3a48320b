/*
 * Plain holder with one getter and setter per field. All three amounts stay strings, so a caller
 * that does arithmetic must parse them first.
 */
package com.dorlenia.xilove.entity;

/**
 * The user's wallet: coin (diamonds), score and votes, as text.
 */
public class AssetInfoEntity {

    private String coin;
    private String score;
    private String votes;

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }
}
