/*
 * Holds the build date text from the Operation 7 hardware reply.
 */
package com.lorrera.data;

/**
 * Hardware info of a device (Operation 7). SYS_Build is "yyyy-mm-dd".
 */
public class Ke224cDevHardInfo {
    public String SYS_Build;
}
