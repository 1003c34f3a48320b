/*
 * Sends a live text message over HTTP. The text is wrapped in a JSON object under key "text" and
 * passed to HttpUtils.sendLiveMsg with targetId and type "text". The result reaches the optional
 * callback as a bare success or error, without the code or message.
 */
package com.dorlenia.xilove.rong.floating;

import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.callback2.OperationCallback;
import com.dorlenia.xilove.entity.BaseEntity;
import com.dorlenia.xilove.entity.EmptyEntity;
import com.dorlenia.xilove.http.HttpEntityCallBack;
import com.dorlenia.xilove.http.HttpUtils;

public class LiveMessageSender {

    public static void sendLiveText(String targetId, String text, OperationCallback callback){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("text",text);
        HttpUtils.sendLiveMsg(targetId,"text",jsonObject,new HttpEntityCallBack<BaseEntity<EmptyEntity>>(){

            @Override
            public void onError(int errCode, String errMsg) {
                // Runs the base error handling before notifying the caller; a null callback is
                // skipped.
                super.onError(errCode, errMsg);
                if(callback!=null) callback.onError();
            }

            @Override
            public void onSuccess(BaseEntity<EmptyEntity> data, String message) {
                if(callback!=null) callback.onSuccess();
            }
        });
    }

}
