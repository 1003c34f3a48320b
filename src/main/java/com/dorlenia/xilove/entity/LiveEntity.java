package com.dorlenia.xilove.entity;

/**
 * A live room of the lists; only its host is read.
 */
public class LiveEntity {

    /**
     * liveUserInfo stays null until set, so reading the host needs a null check.
     */
    private UserEntity liveUserInfo;

    public UserEntity getLiveUserInfo() {
        return liveUserInfo;
    }

    public void setLiveUserInfo(UserEntity liveUserInfo) {
        this.liveUserInfo = liveUserInfo;
    }
}
