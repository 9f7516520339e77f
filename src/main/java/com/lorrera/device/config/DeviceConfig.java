/*
 * Holds static state that several screens read and write, together with linear look-ups over
 * Ke224cPlayNode lists. Nothing here synchronizes access.
 */
package com.lorrera.device.config;

import com.lorrera.data.Ke224cPlayNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Node look-ups and the device state that several screens share.
 */
public class DeviceConfig {
    /** The device whose records the remote search found. */
    public static String currentDeviceId;
    /** The device id of the last record search, before its stream was rewritten. */
    public static String connectInfo;
    private static List<Ke224cPlayNode> deviceList = new ArrayList<>();

    /**
     * The new list holds the same node objects, so changing a node is seen through both lists,
     * while adding or removing nodes is not.
     */
    public static List<Ke224cPlayNode> copyNodes(List<Ke224cPlayNode> nodes) {
        return new ArrayList<>(nodes);
    }

    /** The node whose dwNodeId is nodeId, or null. */
    public static Ke224cPlayNode getNodeById(List<Ke224cPlayNode> nodes, String nodeId) {
        for (Ke224cPlayNode node : nodes) {
            // The first match wins when ids repeat; a null nodeId never matches and gives null.
            if (node.node.dwNodeId.equals(nodeId)) {
                return node;
            }
        }
        return null;
    }

    /** The parent node (dwNodeId equal to parentId), or null. */
    public static Ke224cPlayNode findParentNode(String parentId, List<Ke224cPlayNode> nodes) {
        return getNodeById(nodes, parentId);
    }

    /** The node whose device id (connection string) is deviceId, or null. */
    public static Ke224cPlayNode findPlayNode(List<Ke224cPlayNode> nodes, String deviceId) {
        for (Ke224cPlayNode node : nodes) {
            // Matches on the connection-string device id rather than dwNodeId; the first match is
            // returned.
            if (node.fke224cgetDeviceId().equals(deviceId)) {
                return node;
            }
        }
        return null;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public static void setDeviceList(List<Ke224cPlayNode> nodes) {
        deviceList = nodes;
    }
}
