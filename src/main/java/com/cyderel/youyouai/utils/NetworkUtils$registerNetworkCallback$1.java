/*
 * Connectivity callback that pushes network changes into the shared flow in NetworkUtils. On
 * availability and loss it sets the flag directly and logs the network. On capability changes it
 * re-queries the active network through updateNetworkStatus, so a network that is connected but
 * lacks internet capability ends up as false.
 */
package com.cyderel.youyouai.utils;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import timber.log.Timber;

public final class NetworkUtils$registerNetworkCallback$1 extends ConnectivityManager.NetworkCallback {
    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {
        super.onAvailable(network);
        NetworkUtils._isNetworkAvailable.setValue(Boolean.TRUE);
        Timber.Forest.d("[NetworkUtils] Network available: " + network);
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        NetworkUtils.updateNetworkStatus();
    }

    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onLost(Network network) {
        super.onLost(network);
        NetworkUtils._isNetworkAvailable.setValue(Boolean.FALSE);
        Timber.Forest.d("[NetworkUtils] Network lost: " + network);
    }
}
