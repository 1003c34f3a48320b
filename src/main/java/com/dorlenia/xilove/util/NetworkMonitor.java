/*
 * Registers a callback on the system default network and turns its changes into NetChangeEvent
 * posts on the default EventBus. It posts type 1 when a network becomes available or reports
 * validated capabilities, type 2 when the network is lost, and type 3 when its capabilities lack
 * validation. onLosing and onUnavailable only call super or log, and post nothing. Each call to
 * register adds another callback, so after repeated calls every change is posted once per
 * registration.
 */
package com.dorlenia.xilove.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.dorlenia.xilove.event.NetChangeEvent;

import org.greenrobot.eventbus.EventBus;

public class NetworkMonitor {
    public static void register(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                onNetworkChanged(false);
                NetChangeEvent netChangeEvent = new NetChangeEvent();
                netChangeEvent.type = 1;
                EventBus.getDefault().post(netChangeEvent);
                AppLogger.logInfo("NetConnectUtils", "onAvailable");
            }

            @Override
            public void onLosing(Network network, int maxMsToLive) {
                super.onLosing(network, maxMsToLive);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                onNetworkChanged(true);
                NetChangeEvent netChangeEvent = new NetChangeEvent();
                netChangeEvent.type = 2;
                EventBus.getDefault().post(netChangeEvent);
                AppLogger.logInfo("NetConnectUtils", "onLost");
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                AppLogger.logInfo("NetConnectUtils", "onUnavailable");
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                // Android normally follows onAvailable with onCapabilitiesChanged, and
                // capabilities can change many times on one network. Subscribers can therefore
                // receive type 1 several times for a single connection.
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                    NetChangeEvent netChangeEvent = new NetChangeEvent();
                    netChangeEvent.type = 1;
                    EventBus.getDefault().post(netChangeEvent);
                    AppLogger.logInfo("NetConnectUtils", "NET_CAPABILITY_VALIDATED");
                } else {
                    //网络已连接，但是不一定可用
                    AppLogger.logInfo("socket", "已连接上网络不一定能用");
                    // Type 3 marks a connected network that is not yet validated. It can be
                    // followed by type 1 on the same network once validation succeeds.
                    NetChangeEvent netChangeEvent = new NetChangeEvent();
                    netChangeEvent.type = 3;
                    EventBus.getDefault().post(netChangeEvent);
                    AppLogger.logInfo("NetConnectUtils", "已连接上网络不一定能用");
                }

            }

            private void onNetworkChanged(boolean isOffLine) {

            }
        };
        cm.registerDefaultNetworkCallback(networkCallback);
    }
}
