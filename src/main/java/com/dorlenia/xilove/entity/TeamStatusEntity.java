package com.dorlenia.xilove.entity;

/**
 * The team application state (user/getTeamStatus): 0 under review, 1 passed.
 */
public class TeamStatusEntity {
    /**
     * An unset status reads 0, the same as under review.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
