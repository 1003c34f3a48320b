/*
 * Holds the chat bubble and avatar frame decorations for both sides of a chat, filled by
 * loadOrnament from the server. That method sends two userDefaultOrnament requests: one for the
 * peer, and one with a null user id whose result goes to the slef fields. The getters return
 * whatever has arrived so far, and null before a response.
 */
package com.dorlenia.xilove.im;

import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.DressingAllEntity;
import com.dorlenia.xilove.entity.DressingCenterEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.interfaces.CallBack;

/**
 * 管理聊天双方的装扮：聊天气泡、头像框
 */
public class OrnamentManager {
    private DressingCenterEntity tochat;
    private DressingCenterEntity toAvatar;

    private DressingCenterEntity slefchat;
    private DressingCenterEntity slefAvatar;


    public DressingCenterEntity getSlefAvatar() {
        return slefAvatar;
    }


    public DressingCenterEntity getSlefchat() {
        return slefchat;
    }

    public DressingCenterEntity getToAvatar() {
        return toAvatar;
    }

    public DressingCenterEntity getTochat() {
        return tochat;
    }

    /**
     * Reports success at once, without any lookup.
     */
    public void findToUid(String toUid, CallBack callBack) {
        callBack.onSuccess();
    }

    public void clear() {

    }

    /**
     * The two requests are independent, so callBack.onSuccess runs once per response, in whichever
     * order they finish. A caller reading all four getters on the first onSuccess may find one
     * side still null.
     */
    public void loadOrnament(String mToUid, CallBack callBack) {
        HttpUtils.userDefaultOrnament(mToUid, "chat,avatar", new HttpEntityCallBack<BaseEntity<DressingAllEntity>>() {
            @Override
            public void onSuccess(BaseEntity<DressingAllEntity> entity, String message) {
                // The peer's bubble and frame both come from this one response, requested with the
                // types "chat,avatar".
                DressingAllEntity data = entity.getData();
                tochat = data.getChat();
                toAvatar = data.getAvatar();
                if (callBack != null) callBack.onSuccess();
            }
        });

        HttpUtils.userDefaultOrnament(null, "chat,avatar", new HttpEntityCallBack<BaseEntity<DressingAllEntity>>() {
            @Override
            public void onSuccess(BaseEntity<DressingAllEntity> entity, String message) {
                DressingAllEntity data = entity.getData();
                slefchat = data.getChat();
                slefAvatar = data.getAvatar();
                if (callBack != null) callBack.onSuccess();
            }
        });
    }
}
