/*
 * Turns changes in the system default network into NetChangeEvent posts on the default EventBus,
 * so subscribers elsewhere can react without querying connectivity themselves. The event's type
 * field carries the state: 1 when a network becomes available or is validated, 3 when capabilities
 * change without validation, and 2 when the network is lost. init must be given a Context that can
 * supply the connectivity service, and each call registers a separate callback.
 */
package com.dorlenia.xilove.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.dorlenia.xilove.event.NetChangeEvent;

import org.greenrobot.eventbus.EventBus;

public class NetConnectUtils {

    public static void init(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);


        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                // Capabilities can change several times for one network, and VALIDATED means the
                // system's connectivity check passed. So a validated network posts type 1 here,
                // and onAvailable has already posted type 1 for the same network, which means
                // subscribers can see type 1 twice.
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    //已连接上，而且经过验证的网络
                    boolean isWifi = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    NetChangeEvent event = new NetChangeEvent();
                    event.type = 1;
                    EventBus.getDefault().post(event);
                    LogUtils.i("NetConnectUtils","NET_CAPABILITY_VALIDATED");
                } else {
                    LogUtils.i("socket","已连接上网络不一定能用");
                    NetChangeEvent event = new NetChangeEvent();
                    // Type 3 means connected but not validated, so the network may not actually
                    // reach the internet.
                    event.type = 3;
                    EventBus.getDefault().post(event);
                    LogUtils.i("NetConnectUtils","已连接上网络不一定能用");
                }
            }

            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                showDialog(false);
                NetChangeEvent event = new NetChangeEvent();
                event.type = 1;
                EventBus.getDefault().post(event);
                LogUtils.i("NetConnectUtils","onAvailable");
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                    // Only logs, and posts no event, so subscribers get no signal for this case.
                    LogUtils.i("NetConnectUtils","onUnavailable");
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                showDialog(true);
                //网络丢失（断网）
                NetChangeEvent event = new NetChangeEvent();
                // Type 2 is posted for loss of the default network, whichever transport it used.
                event.type = 2;
                EventBus.getDefault().post(event);
                LogUtils.i("NetConnectUtils","onLost");
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
            }

            private void showDialog(boolean isShow) {

            }
        });
    }


}
