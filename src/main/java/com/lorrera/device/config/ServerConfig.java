/*
 * Holds process-wide server and login values in static fields that any screen can read or
 * overwrite. Nothing in this class sets them.
 */
package com.lorrera.device.config;

/**
 * Cloud server settings shared by the launch and login screens. AKe224cLaunch sets serverHost,
 * clientId, devUUID and configFilePath; the saved login fills userName and password.
 */
public class ServerConfig {
    public static final String configFileName = "Ke224cConfig.xml";
    /**
     * This is null until the launch screen assigns it, so readers that run earlier get null.
     */
    public static String serverHost;
    public static String clientId;
    public static String devUUID;
    /** "ip:port" of the pay server, from the optimal-server reply. */
    public static String payServerAddress;
    /** Where the saved login (Ke224cConfigXml) is kept. */
    public static String configFilePath;
    public static String userName;
    public static String password;
}
