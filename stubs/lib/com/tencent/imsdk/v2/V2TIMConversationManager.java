/*
 * Every query and change here becomes a JSON call to the relay through V2TIMManager.call, answered
 * on the main thread. The SDK instead works on its own conversation list kept in step with
 * Tencent's servers.
 */
package com.tencent.imsdk.v2;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for Tencent IM SDK v2's V2TIMConversationManager: the user's conversations as the relay keeps them. */
public class V2TIMConversationManager {

    V2TIMConversationManager() {
    }

    private static V2TIMManager manager() {
        return V2TIMManager.getInstance();
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        manager().mConversationListeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        manager().mConversationListeners.remove(listener);
    }

    /** A page of the conversations, pinned first, then the latest; nextSeq 0 starts at the top. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        page(0, nextSeq, count, callback);
    }

    public void getConversationListByFilter(V2TIMConversationListFilter filter, long nextSeq, int count,
                                            V2TIMValueCallback<V2TIMConversationResult> callback) {
        page(filter.conversationType, nextSeq, count, callback);
    }

    private void page(int type, long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        JSONObject body = new JSONObject();
        body.put("type", type);
        body.put("nextSeq", nextSeq);
        body.put("count", count);
        final String self = manager().mUserID;
        manager().call("conversations", body, data -> {
            V2TIMConversationResult result = new V2TIMConversationResult();
            for (Object o : data.getJSONArray("list")) {
                result.conversationList.add(V2TIMConversation.fromJson((JSONObject) o, self));
            }
            result.nextSeq = data.getLongValue("nextSeq");
            result.finished = data.getBooleanValue("finished");
            return result;
        }, callback);
    }

    /** The conversations with the given ids that exist. */
    public void getConversationList(List<String> conversationIDList, V2TIMValueCallback<List<V2TIMConversation>> callback) {
        JSONObject body = new JSONObject();
        body.put("ids", conversationIDList);
        final String self = manager().mUserID;
        manager().call("conversations", body, data -> {
            List<V2TIMConversation> list = new ArrayList<>();
            for (Object o : data.getJSONArray("list")) {
                list.add(V2TIMConversation.fromJson((JSONObject) o, self));
            }
            return list;
        }, callback);
    }

    public void getTotalUnreadMessageCount(V2TIMValueCallback<Long> callback) {
        manager().call("totalUnread", new JSONObject(), data -> data.getLong("count"), callback);
    }

    public void deleteConversation(final String conversationID, final V2TIMCallback callback) {
        JSONObject body = new JSONObject();
        body.put("conversationID", conversationID);
        manager().call("deleteConversation", body, data -> {
            for (V2TIMConversationListener l : manager().mConversationListeners) {
                l.onConversationDeleted(Collections.singletonList(conversationID));
            }
            callback.onSuccess();
        }, callback::onError);
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        JSONObject body = new JSONObject();
        body.put("conversationID", conversationID);
        body.put("pin", isPinned);
        manager().call("pin", body, callback);
    }
}
