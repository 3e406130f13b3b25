/*
 * Tracks whether the active network offers internet access and publishes the answer through a
 * StateFlow that starts as true before any check runs. updateNetworkStatus reads
 * connectivityManager, which must be assigned elsewhere first; until it is, every update yields
 * false. NetworkUtils$registerNetworkCallback$1 writes to the same flow.
 */
package com.cyderel.youyouai.utils;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import timber.log.Timber;

public abstract class NetworkUtils {
    public static ConnectivityManager connectivityManager;
    public static final MutableStateFlow<Boolean> _isNetworkAvailable = StateFlowKt.MutableStateFlow(Boolean.TRUE);
    public static final StateFlow<Boolean> isNetworkAvailable = _isNetworkAvailable;

    public static void updateNetworkStatus() {
        boolean available;
        try {
            ConnectivityManager manager = connectivityManager;
            if (manager != null) {
                NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
                if (networkCapabilities != null) {
                    // Capability 12 is NET_CAPABILITY_INTERNET. A null manager, missing
                    // capabilities for the active network, or any exception each map to false.
                    available = networkCapabilities.hasCapability(12);
                } else {
                    available = false;
                }
            } else {
                available = false;
            }
        } catch (Exception e) {
            Timber.Forest.e(e, "[NetworkUtils] Failed to check network connectivity");
            available = false;
        }
        _isNetworkAvailable.setValue(available);
        Timber.Forest.d("[NetworkUtils] Network status updated: " + available);
    }
}
