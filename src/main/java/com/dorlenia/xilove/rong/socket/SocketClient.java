/*
 * Keeps a single web socket connection to the app server and turns its frames into EventBus
 * events. One OkHttp client and one MyWebSocketLinstener are reused for every connection. A
 * watchdog on the "bgs" HandlerThread checks every 30 s and reconnects when a token exists and the
 * link is down. "message" frames become SocketEntity posts, "close" reconnects and "init" sends a
 * heartbeat, while opening or failing posts a local connect or disconnect entity. isConnecting
 * blocks overlapping attempts from the moment a socket is requested until the listener reports
 * back.
 */
package com.dorlenia.xilove.rong.socket;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorlenia.xilove.conf.CommonAppConfig;
import com.dorlenia.xilove.config.UserSession;
import com.dorlenia.xilove.entity.MessageEntity;
import com.dorlenia.xilove.entity.SocketEntity;
import com.dorlenia.xilove.rong.RongCallManager;
import com.dorlenia.xilove.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

/**
 * 本地socket服务socket对象
 */

public class SocketClient {
    /**
     * Created lazily by getInstance under a class-level lock.
     */
    private static SocketClient socketClient;
    private OkHttpClient okHttpClient;
    private Handler bgHander;
    /**
     * Shared by every connection, so a new socket's onOpen replaces the socket the listener holds.
     */
    private MyWebSocketLinstener socketLinstener;
    private MyWebSocketLinstener.CallBack callBack;


    public static SocketClient getInstance() {

        if (socketClient == null) {
            synchronized (SocketClient.class) {
                if (socketClient == null) {
                    socketClient = new SocketClient();
                }
            }
        }
        return socketClient;
    }


    /**
     * init starts the watchdog at once, so the first getInstance call may already begin
     * connecting.
     */
    private SocketClient() {
        init();
        log("SocketClient");
    }

    /**
     * 尝试重连socket服务器
     */
    public void retryConnect() {
        SocketClient instance = SocketClient.getInstance();
        // isConnect may itself send a heartbeat, and only a false result leads to connectSocket.
        if (!instance.isConnect()) {
            instance.connectSocket();
        }
    }

    /**
     * 关闭并重新连接socket
     */
    public void initSocket() {
        // Closing first empties the listener's socket, so isConnect is false and retryConnect goes
        // on to connect. The close uses code 1000, so it requests no retry of its own.
        SocketClient.getInstance().closeConnect();
        SocketClient.getInstance().retryConnect();
    }

    public boolean isConnect() {
        boolean isConnect = false;
        if (socketLinstener == null) {
            return false;
        } else {
            isConnect = socketLinstener.isConnect();
        }
        return isConnect;

    }


    private void log(String msg) {

        LogUtils.i("socket", msg);
    }


    public void closeConnect() {
        closeLast();

    }


    private void init() {
        callBack = new MyWebSocketLinstener.CallBack() {
            @Override
            public void onConnectFailure(String msg) {
                // Clearing the flag lets the next relconnectSocket call proceed.
                isConnecting = false;
                try{
                    SocketEntity entity = new SocketEntity();
                    entity.setConversationType("local_socket_dis_connect");
                    entity.setMessageType("local_socket_dis_connect");
                    MessageEntity messagea = new MessageEntity();
                    messagea.setText("消息服务已断开!");
                    entity.setMessage(messagea);
                    EventBus.getDefault().post(entity);
                }catch (Exception e){

                }

                log("onConnectFailure " + msg);
            }

            @Override
            public void onClosed(int code, String msg) {
                isConnecting = false;
                log("onClosed " + msg);

            }

            // This is empty, so the listener's retry requests do nothing. Reconnection comes from
            // the watchdog or from a "close" frame instead.
            @Override
            public void retry(long time) {
            }

            @Override
            public void onReceiverMsg(JSONObject data) {
                // Any incoming frame ends the connecting state.
                isConnecting = false;
                log(data.toJSONString());
                if (!data.containsKey("type")) {
                    return;
                }
                String type = data.getString("type");
                if (type.equals("message")) {
                    try{
                        cheak();
                        String dataStr = data.getString("data");
                        // The "data" value is read as a string and parsed into a SocketEntity. Any
                        // error in this block is logged and the frame is dropped.
                        SocketEntity entity = (SocketEntity) JSON.parseObject(dataStr,SocketEntity.class);
                        EventBus.getDefault().post(entity);
                    }catch (Exception e){
                        log("本地socket广播出现问题："+e.getMessage());
                    }

                } else if (type.equals("close")) {
                    // The old socket is closed with code 1000, and a new one is opened only when a
                    // session token exists.
                    closeLast();

                    //重新连接
                    String token = UserSession.getInstance().getToken();
                    if (!TextUtils.isEmpty(token)) {
                        relconnectSocket();
                    }
                } else if (type.equals("init")) {
                    data.getJSONObject("data").getString("client_id");
                    //Socket 已接入，且服务正常,发送初始化心跳
                    boolean sendHeart = false;
                    if(socketLinstener !=null){
                        // The server's init frame triggers an immediate heartbeat; without a
                        // listener nothing is sent.
                        sendHeart =  socketLinstener.sendHeart();
                    }

                    LogUtils.i("socket", "socketInitSuccess:" + sendHeart);
                }

            }

            @Override
            public void onConnectSuccess() {

                isConnecting = false;
                log("onConnectSuccess?");
                try{
                    SocketEntity entity = new SocketEntity();
                    entity.setConversationType("local_socket_connect");
                    entity.setMessageType("local_socket_connect");
                    MessageEntity messagea = new MessageEntity();
                    messagea.setText("消息服务已重新连接!");
                    entity.setMessage(messagea);
                    EventBus.getDefault().post(entity);
                }catch (Exception e){

                }
            }
        };

        socketLinstener = new MyWebSocketLinstener(callBack);

        // The 60 s connect timeout from the builder is replaced by 20 s here. OkHttp pings every
        // 10 s and fails the socket when a pong is missing, and that failure reaches the
        // listener's onFailure.
        okHttpClient = getOkHttpClientBuilder().retryOnConnectionFailure(true)
                .connectTimeout(20L, TimeUnit.SECONDS)
                .callTimeout(5L, TimeUnit.SECONDS)
                .pingInterval(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS).build();
        //开启后台线程
        if (bgHander == null) {
            HandlerThread handlerThread = new HandlerThread("bgs");
            handlerThread.start();
            bgHander = new Handler(handlerThread.getLooper());
        }
        //开启守护线程
        bgHander.post(bgCheakRunable);

    }

    private void cheak() {
        // Called only so that RongCallManager's singleton exists before a message event is posted.
        RongCallManager.getInstance();
    }


    /***
     * 使用系统默认证书校验的客户端
     * @return
     */
    private static OkHttpClient.Builder getOkHttpClientBuilder(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(60L, TimeUnit.SECONDS);
        return builder;
    }


    /***
     * 投放线程后台执行
     * @param runnable
     * @param delayMillis
     */
    private void postBg(Runnable runnable, long delayMillis) {
        bgHander.postDelayed(runnable, delayMillis);
    }


    private String getHost() {
        CommonAppConfig instance = CommonAppConfig.getInstance();
        if (instance == null) {
            return null;
        }
        String str = CommonAppConfig.getInstance().HOST;
        str = str.replace("http://", "ws://");
        str = str + "/wss";
        log(str);
        String token = UserSession.getInstance().getToken();
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return str + "/?token=" + token;
    }

    /***
     * 是否可以重连
     * @return
     */
    private boolean isCanRetry() {
        // Returns true only when the link is down and a URL can be built. The connection is
        // checked again after getHost, and each check may send a heartbeat.
        if (!(socketLinstener == null
                || !socketLinstener.isConnect()
        )) {
            return false;
        }
        String host = getHost();
        if (host == null) {
            return false;
        }
        if (!(socketLinstener == null
                || !socketLinstener.isConnect()
        )) {
            return false;
        }

        return true;

    }

    private synchronized void relconnectSocket() {

        try {
            log("relconnectSocket");
            // Skips while an earlier request has not yet been answered by the listener.
            if(isConnecting){
                return;
            }
            String host = getHost();
            if(host ==null){
                return;
            }

            // If a socket is still held, the replacement runs 300 ms later on the background
            // thread and rechecks the link before closing the old socket. Otherwise a socket is
            // requested straight away.
            if (socketLinstener.getWebSocket() != null) {
                postBg(new Runnable() {
                    @Override
                    public void run() {
                        // This lock serialises the delayed path, because the instance monitor of
                        // relconnectSocket has been released by the time it runs.
                        synchronized (object) {
                            if (!(socketLinstener == null
                                    || !socketLinstener.isConnect()
                            )) {
                                log("connectSocket:connect:true");
                                return;
                            }

                            log("connectSocket:connect:" + host);
                            closeLast();
                            log("connectSocket:newWebSocket:Retry:" + host);
                            isConnecting = true;
                            Request request = new Request.Builder().url(host).build();
                            // newWebSocket connects asynchronously. The outcome arrives through
                            // the listener callbacks, which clear isConnecting.
                            okHttpClient.newWebSocket(request, socketLinstener);
                            // Counts only delayed reconnections, and is used only in the log.
                            relconnectCount++;
                            log("connectSocket:relconnectCount:" + relconnectCount);
                        }

                    }
                }, 300);

            } else {
                synchronized (object) {
                    isConnecting = true;
                    log("connectSocket:newWebSocket:" + host);
                    Request.Builder builder = new Request.Builder();
                    okHttpClient.newWebSocket(builder.url(host).build(), socketLinstener);
                }
            }
        }catch (Exception e){
            log("relconnectSocket:"+e.getMessage());
        }
    }

    private void closeLast(){
        if(socketLinstener !=null){
            socketLinstener.close();
        }
    }



     private int relconnectCount;
    /**
     * If the listener is null, the runnable returns without reposting, which ends the loop.
     */
    private Runnable  bgCheakRunable= new Runnable() {
        @Override
        public void run() {
            long delev = 30 * 1000;
            if (socketLinstener == null) {
                return;
            }
            String token = UserSession.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                boolean isConnect = isConnect();
                if(!isConnect){
                    connectSocket();
                }

            }
            // Reposting keeps the 30 s cycle alive whether or not a connection was attempted.
            postBg(bgCheakRunable, delev);

        }
    };

    private Object object = new Object();

    /**
     * Both this method and relconnectSocket lock the instance. The lock is reentrant, so the
     * nested call does not block.
     */
    private synchronized void connectSocket() {
        log("connectSocket");
        if (!isCanRetry()) {
            return;
        }
        relconnectSocket();
    }

    /**
     * Set just before newWebSocket, and cleared by the callback's success, failure, close and
     * message handlers.
     */
    private boolean isConnecting = false;

}
