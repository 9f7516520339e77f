/*
 * Serializable so the LAN search screen can return it as an Intent extra: it holds the found
 * address, port and channel count.
 */
package com.lorrera.device.config;

import java.io.Serializable;

/**
 * A device found by the LAN search: its address and channel count.
 */
public class Ke224cSearchDeviceInfo implements Serializable {
    public String fke224csIpaddr_1;
    public int fke224ciDevPort;
    public int fke224cusChNum;
}
