/*
 * Wraps the system WifiManager to request a scan, read the scan results, and read the connected
 * network's SSID.
 */
package com.lorrera.device.config;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wi-Fi scan and the current network, through WifiManager.
 */
public class Ke224cWifiAdmin {
    private final WifiManager wifiManager;

    public Ke224cWifiAdmin(Context context) {
        // Taking the service from the application context keeps the manager from holding an
        // Activity.
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public List<ScanResult> getScanResultList() {
        // startScan only requests a scan; getScanResults returns the results the system holds at
        // that moment.
        wifiManager.startScan();
        return wifiManager.getScanResults();
    }

    public String getSSID() {
        // WifiInfo wraps a UTF-8 SSID in double quotes, so callers get the name with its quotes.
        return wifiManager.getConnectionInfo().getSSID();
    }
}
