package com.dorlenia.xilove.rong.utils;

import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;
import com.dorlenia.xilove.interfaces.CallBack;

public class MessageUtils {
    /**
     * 发送直播文本消息
     *
     * @param text
     */
    public static void sendLiveMessage(String userId, final String text, final CallBack callBack) {
        JSONObject data = new JSONObject();
        data.put("text", text);
        HttpUtils.sendLiveMsg(userId, "text", data, new HttpEntityCallBack<BaseEntity<EmptyEntity>>() {
            @Override
            public void onError(int code, String msg) {
                // The superclass error handling runs before the caller is told.
                super.onError(code, msg);
                if (callBack != null) {
                    callBack.onError();
                }
            }

            @Override
            public void onSuccess(BaseEntity<EmptyEntity> result, String msg) {
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }
        });

    }
}
