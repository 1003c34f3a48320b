package com.dorlenia.xilove.mob;

/**
 * What a third-party sign-in hands back: the platform type, the user's open id and access token,
 * and the nickname and avatar to register with.
 */
public class LoginData {

    private String type;
    private String openId;
    /**
     * openId and accessToken come from the same platform sign-in and belong together.
     */
    private String accessToken;
    private String nickName;
    private String avatar;

    public void setType(String type) {
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
