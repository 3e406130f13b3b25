package com.cyderel.youyouai.utils;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import kotlinx.coroutines.flow.StateFlowImpl;

import timber.log.Timber;

/**
 * Writes into the same flow as NetworkUtils. onAvailable sets true without checking capabilities;
 * a later onCapabilitiesChanged re-checks the active network.
 */
public final class NetworkUtils$registerNetworkCallback$1 extends ConnectivityManager.NetworkCallback {
    @Override // android.net.ConnectivityManager.NetworkCallback
    public final void onAvailable(Network network) {
        super.onAvailable(network);
        StateFlowImpl stateFlowImpl = NetworkUtils._isNetworkAvailable;
        Boolean bool = Boolean.TRUE;
        stateFlowImpl.getClass();
        stateFlowImpl.updateState(null, bool);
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
        StateFlowImpl stateFlowImpl = NetworkUtils._isNetworkAvailable;
        Boolean bool = Boolean.FALSE;
        stateFlowImpl.getClass();
        stateFlowImpl.updateState(null, bool);
        Timber.Forest.d("[NetworkUtils] Network lost: " + network);
    }
}
