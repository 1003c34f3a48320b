package io.rong.imlib;

import android.content.Context;

import io.rong.imlib.model.InitOption;

/** Stand-in for RongCloud IM's RongCoreClient: keeps the app key; the connection itself is RongIMClient's. */
public class RongCoreClient {
    private static final RongCoreClient sInstance = new RongCoreClient();
    static volatile String sAppKey;
    private boolean mSingleProcess;

    public static RongCoreClient getInstance() {
        return sInstance;
    }

    /**
     * Only the app key is kept; the context and the option are ignored.
     */
    public static void init(Context context, String appKey, InitOption option) {
        sAppKey = appKey;
    }

    public void enableSingleProcess(boolean singleProcess) {
        mSingleProcess = singleProcess;
    }

    public IRongCoreListener.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return IRongCoreListener.ConnectionStatusListener.ConnectionStatus.valueOf(
                RongIMClient.getInstance().getCurrentConnectionStatus().name());
    }
}
