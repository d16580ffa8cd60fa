/*
 * Registers a connectivity broadcast receiver on the application context between startWatch and
 * stopWatch, and on each broadcast classifies the active network as wifi, mobile or none. The
 * change listener hears wifi-to-mobile, mobile-to-wifi and disconnect events, judged against the
 * previous broadcast. The connected listener hears every connected or disconnected state. The
 * watching flag makes start and stop safe to repeat, which matters because unregistering a
 * receiver that is not registered throws.
 */
package com.jk.module.base.module.video.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Watches the network between startWatch and stopWatch and tells the player page when it moves
 * between wifi and mobile data, drops, or comes back.
 */
public class NetWatchdog {

    public interface NetChangeListener {
        void onWifiTo4G();

        void on4GToWifi();

        void onNetDisconnected();
    }

    public interface NetConnectedListener {
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }

    private final Context mContext;
    private NetChangeListener mNetChangeListener;
    private NetConnectedListener mNetConnectedListener;
    private boolean isReconnect;
    private boolean watching;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // These hold the previous network kind and live in the receiver. Both start false, so the
        // first broadcast never reports a wifi/mobile switch.
        private boolean wasWifi;
        private boolean wasMobile;

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            boolean connected = info != null && info.isConnected();
            boolean wifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
            boolean mobile = connected && info.getType() == ConnectivityManager.TYPE_MOBILE;
            if (mNetChangeListener != null) {
                // Trace: wifi then mobile calls onWifiTo4G, and mobile then wifi calls on4GToWifi.
                // Every broadcast with no connection calls onNetDisconnected, even when the
                // network was already down.
                if (wasWifi && mobile) {
                    mNetChangeListener.onWifiTo4G();
                } else if (wasMobile && wifi) {
                    mNetChangeListener.on4GToWifi();
                } else if (!connected) {
                    mNetChangeListener.onNetDisconnected();
                }
            }
            if (mNetConnectedListener != null) {
                if (connected) {
                    mNetConnectedListener.onReNetConnected(isReconnect);
                    isReconnect = false;
                } else {
                    // The next connection after a loss counts as a reconnect.
                    isReconnect = true;
                    mNetConnectedListener.onNetUnConnected();
                }
            }
            wasWifi = wifi;
            wasMobile = mobile;
        }
    };

    public NetWatchdog(Context context) {
        // Holding the application context keeps the watchdog from referencing the page that
        // created it.
        mContext = context.getApplicationContext();
    }

    public void setNetChangeListener(NetChangeListener listener) {
        mNetChangeListener = listener;
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
        mNetConnectedListener = listener;
    }

    public void startWatch() {
        if (watching) return;
        watching = true;
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stopWatch() {
        if (!watching) return;
        watching = false;
        mContext.unregisterReceiver(mReceiver);
    }
}
