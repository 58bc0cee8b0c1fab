/*
 * Holds one result from a BLE scan: the BluetoothDevice together with the signal strength passed
 * to the scan callback.
 */
package com.example.jalon.okimatandroid.bedlibrary;

import android.bluetooth.BluetoothDevice;

public class LHBlueDevice {
    private int RSSI ;
    private BluetoothDevice mDevice;

    public LHBlueDevice(BluetoothDevice device, int RSSI) {
        this.mDevice = device;
        this.RSSI = RSSI;
    }

    public void setDevice(BluetoothDevice device) {
        this.mDevice = device;
    }
    public BluetoothDevice getDevice() {
        return mDevice;
    }



    public void setRSSI(int RSSI) {
        this.RSSI = RSSI;
    }

    public int getRSSI() {
        return RSSI;
    }
}
