/*
 * Holds a SocketEntity set through setSocketEntity and leaves the handling of each sent
 * SocketEntity message to subclasses via onMessageSend.
 */
package com.dorlenia.xilove.base.presenter.bean;

import com.dorlenia.xilove.entity.SocketEntity;

public abstract class CallBackGiftSocket {

    public SocketEntity socketEntity;

    public void setSocketEntity(SocketEntity socketEntity) {
        this.socketEntity = socketEntity;
    }

    public abstract void onMessageSend(SocketEntity message);
}
