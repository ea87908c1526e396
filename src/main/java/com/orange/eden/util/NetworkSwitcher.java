/*
 * Keeps one instance bound to the application context. switchToMobileNetwork registers a receiver
 * for connectivity changes and then turns Wi-Fi off. The receiver waits until NetworkUtils reports
 * a mobile connection, unregisters itself, and then calls the listener once.
 */
package com.orange.eden.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

/**
 * Switches the data connection from Wi-Fi to the mobile network, which the network
 * authentication needs, and tells a listener once the mobile network is connected.
 */
public class NetworkSwitcher {

    public interface NetworkSwitchEventListener {
        public void onMobileNetworkConnected();
    }

    private static NetworkSwitcher instance;

    private static final String TAG = NetworkSwitcher.class.getName();

    private final Context context;
    private NetworkSwitchEventListener listener;
    private BroadcastReceiver receiver;

    private NetworkSwitcher(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Later calls ignore their context argument, because the instance keeps the one from the first
     * call.
     */
    public static NetworkSwitcher getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkSwitcher(context);
        }
        return instance;
    }

    /**
     * Turns Wi-Fi off; the listener is called when the mobile network is up.
     */
    public void switchToMobileNetwork(NetworkSwitchEventListener eventListener) {
        // Any earlier receiver is dropped first, so only one stays registered and an older
        // listener is never called.
        unregisterNetworkSwitchEventListener();
        listener = eventListener;
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The receiver is registered before Wi-Fi goes off, so the change is not missed.
                // It fires on every connectivity change and ignores each one that does not show an
                // active mobile connection.
                if (NetworkUtils.isMobileConnected(context) && listener != null) {
                    // Copied first because unregistering clears listener. The callback then runs
                    // with the receiver already gone, so it fires at most once per switch.
                    NetworkSwitchEventListener l = listener;
                    unregisterNetworkSwitchEventListener();
                    l.onMobileNetworkConnected();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        MyLog.d(TAG, "Switching Wi-Fi off");
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Returns without waiting; the switch completes later through the broadcast.
        wifiManager.setWifiEnabled(false);
    }

    /**
     * Does nothing to the receiver when none is registered, and always clears the listener.
     */
    public void unregisterNetworkSwitchEventListener() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        listener = null;
    }
}
