/*
 * Mutable holder of the list of user id strings that one greeting is sent to.
 */
package com.dorlenia.xilove.entity;

import java.util.List;

/**
 * The users a greeting goes to.
 */
public class UserIdEntity {

    private List<String> toUserIds;

    public List<String> getToUserIds() {
        return toUserIds;
    }

    public void setToUserIds(List<String> toUserIds) {
        this.toUserIds = toUserIds;
    }
}
