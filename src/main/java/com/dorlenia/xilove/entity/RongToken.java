package com.dorlenia.xilove.entity;

/**
 * The token for the RongCloud connection.
 */
public class RongToken {

    /**
     * token is null until set and stored exactly as given.
     */
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
