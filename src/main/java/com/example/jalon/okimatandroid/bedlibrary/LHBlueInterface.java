/*
 * Connection-state codes (0 disconnected, 1 connected) and the listener interfaces for scan and
 * connection events.
 */
package com.example.jalon.okimatandroid.bedlibrary;

public interface LHBlueInterface {
    int DISCONNECTED=0;
    int CONNECTED=1;
    interface OnScanDeviceListener {
        void deviceFounded(LHBlueDevice device);
    }

    interface OnConnectStateListener {
        void connectStateChanged(int connectState);
    }
}
