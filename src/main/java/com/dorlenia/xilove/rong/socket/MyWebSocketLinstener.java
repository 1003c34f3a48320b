/*
 * Listens to an OkHttp web socket and keeps the live socket, the time of the last inbound message
 * and the time of the last heartbeat, forwarding events to a CallBack. onOpen stores the socket
 * and resets the retry count, and onMessage parses each text frame as JSON. onClosed and onFailure
 * clear the socket and ask the callback to retry after RetryTime. isConnect accepts recent traffic
 * or a recent heartbeat as proof of life; otherwise it sends a heartbeat, so calling it can write
 * to the network.
 */
package com.dorlenia.xilove.rong.socket;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.utils.LogUtils;

import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.net.UnknownHostException;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class MyWebSocketLinstener extends WebSocketListener {

    private CallBack callBack;

    public WebSocket getWebSocket() {
        return mWebSocket;
    }

    /**
     * Set only in onOpen, and cleared by close, onClosed and onFailure. While it is null,
     * isConnect, sendHeart and send all report false.
     */
    private WebSocket mWebSocket;

    private long lastMessageTime; //最后一次socket数据返回的时间
    private long heartTime;
    private String uid; //socket连接的用户

    /**
     * Raised by reTryStart and reset to 0 in onOpen. onFailure shows it in the protocol-error
     * message and stops unknown-host retries once it reaches netmaxCount (30).
     */
    private int RetryCount =0;

    private long RetryTime =1000 * 10;

    private int netmaxCount = 30;

    public void reTryStart(){
        RetryCount++;
    }

    public MyWebSocketLinstener(CallBack callBack){
        this.callBack = callBack;
    }

    public boolean isConnect(){

        if (mWebSocket == null){
            return false;
        }
        // Example: if a message arrived 2 s ago, this returns true at once. If both the last
        // message and the last heartbeat are over 3 s old, the result is whether a fresh heartbeat
        // could be queued.
        if(System.currentTimeMillis() - lastMessageTime <3000){
            return true;
        }

        long heartTimeTmp = System.currentTimeMillis() - heartTime;
        if(heartTimeTmp <3000){
            return true;
        }

        return sendHeart();

    }


    //用户发送心跳包
    public boolean sendHeart(){
        if (mWebSocket == null){
            return false;
        }
        String uid = "{}";
        if(this.uid ==null){
            this.uid = UserSession.getInstance().getUserId();
            uid = this.uid;
        }else if(uid !=null){
            uid = this.uid;
        }

        if(uid == null){
            uid = "{}";
        }
        if(mWebSocket ==null){
            return false;
        }
        // The heartbeat is the user id's bytes, sent as a binary frame. OkHttp returns false when
        // the socket is closing or its outgoing queue is full.
        boolean ishaert = mWebSocket.send(ByteString.of(uid.getBytes()));
        if (ishaert){
            // Only a queued heartbeat refreshes heartTime, so after a failed send the next
            // isConnect tries again.
            heartTime = System.currentTimeMillis();
        }
        LogUtils.i("socket","sendHeart:"+ishaert);
        return ishaert;
    }


    public void close(){
        if(mWebSocket !=null){
            // Closing with code 1000 makes the later onClosed return early, so a deliberate close
            // never schedules a retry.
            mWebSocket.close(1000,"主动关闭?");
            mWebSocket = null;
        }
    }




    /**
     * 通道关闭
     * @param webSocket
     * @param code
     * @param reason
     */
    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        super.onClosed(webSocket, code, reason);
        LogUtils.i("socket",":onClosed:"+code);
        mWebSocket = null;
        // 1000 is the normal-closure code that close() uses. Any other code is reported and
        // followed by a retry request.
        if (code==1000){
            //主动断开不处理
            return;
        }
        if(callBack !=null){
            callBack.onClosed(code, reason);
            callBack.retry(RetryTime);
        }
    }



    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        super.onFailure(webSocket, t, response);
        try {
            LogUtils.i("socket",":onFailure:");
            mWebSocket = null;
            // Matching on the exact class name sends subclasses to the last branch with the
            // exception's own message. One such subclass is the SocketTimeoutException that OkHttp
            // raises on a ping timeout.
            String excName = t.getClass().getName();

            String msg = "";
            boolean canRetry = true;
            if(excName.equals(ProtocolException.class.getName())){
                msg = "正在进行第"+RetryCount+"次重试";
            }else if(excName.equals(UnknownHostException.class.getName())){
                msg = "服务器地址异常";
                // Only unknown-host failures are capped; every other failure asks for a retry.
                if(RetryCount < netmaxCount){
                    canRetry = true;
                }else{
                    canRetry = false;
                }
            }else if(excName.equals(InterruptedIOException.class.getName())){
                msg = "服务连接超时";
            }else{
                msg = t.getLocalizedMessage();
            }

            if(callBack !=null){
                callBack.onConnectFailure(msg);
                if(canRetry) {
                    callBack.retry(RetryTime);
                }
            }
        }catch (Exception e){

        }
    }


    /***
     * 通道获取消息
     * @param webSocket
     * @param text
     */
    @Override
    public void onMessage(WebSocket webSocket, String text) {
        super.onMessage(webSocket, text);
        try {
            // The time is stamped before parsing, so even a frame that is not valid JSON counts as
            // activity for isConnect. A parse error skips the callback.
            lastMessageTime = System.currentTimeMillis();
            JSONObject json = JSON.parseObject(text);
            if (callBack != null) {
                callBack.onReceiverMsg(json);
            }
        }catch (Exception e){


        }
    }



    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        super.onOpen(webSocket, response);
        LogUtils.i("socket",":onOpen");
        mWebSocket = webSocket;

        RetryCount =0;

        // Opening counts as activity, so isConnect reports true for 3 s without sending a
        // heartbeat.
        lastMessageTime = System.currentTimeMillis();

        if(callBack !=null){
            callBack.onConnectSuccess();
        }

    }

    private void replaceReaderCallBack(WebSocket webSocket) {

        Class<? extends WebSocket> aClass = webSocket.getClass();
        Class<?>[] interfaces = aClass.getInterfaces();
        for (Class socketInterface : interfaces) {
            String name =socketInterface.getName();
            if(name.equals("FrameCallback")){
                break;
            }
        }
    }


    public boolean send(JSONObject json){
        if(mWebSocket !=null){
            return mWebSocket.send(json.toJSONString());
        }else{
            return false;
        }
    }




    /**
     * Gets onConnectSuccess after an open, onReceiverMsg for each parsed text frame, and onClosed
     * then retry after an abnormal close. onConnectFailure is followed by retry unless the
     * unknown-host cap is reached.
     */
    public interface CallBack{
        void onConnectFailure(String msg);
        void onClosed(int code, String msg);
        void onReceiverMsg(JSONObject data);
        void onConnectSuccess();
        void retry(long time);
    }




}
