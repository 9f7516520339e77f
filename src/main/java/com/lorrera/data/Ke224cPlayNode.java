/*
 * Turns one item of the server's device list into a node the screens keep. fke224cChangeData wraps
 * the item in a TFileListNode and copies its UMID, user, password, channel number, channel count,
 * IP and port into public fields. The getters read the name, parent id, channel, type and
 * connection string back from the wrapped node. The type checks compare iNodeType with 0, 1 and 2
 * for directory, DVR and camera. The selection, expansion and parent-is-DVR flags are not set by
 * fke224cChangeData, so they start at 0 or false.
 */
package com.lorrera.data;

import com.Player.Source.TFileListNode;
import com.Player.web.response.DevItemInfo;

import java.io.Serializable;

/**
 * One node of the account's device tree (directory, DVR or camera) as the screens use it. It wraps
 * the server node and copies the connection details that the screens read directly.
 */
public class Ke224cPlayNode implements Serializable {
    /**
     * Every getter and toString read this field, so a node made with the implicit no-argument
     * constructor and no node assigned throws NullPointerException on them.
     */
    public TFileListNode node;
    public String fke224cumid;
    public String fke224cdev_user;
    public String fke224cdev_passaword;
    /** Channel index, counted from 0. */
    public int fke224cdev_ch_no;
    /** Channel count of a DVR. */
    public int dev_ch_num;
    public String fke224cip;
    public String fke224cport;
    /** 1 when the camera is ticked in the device picker. */
    public int fke224cselectState;
    /** A DVR shows its cameras in the lists when expanded. */
    public boolean fke224cisExanble;
    public boolean fke224cparentIsDvr;

    /**
     * Builds a node from one item of the server's device list.
     */
    public static Ke224cPlayNode fke224cChangeData(DevItemInfo info) {
        Ke224cPlayNode playNode = new Ke224cPlayNode();
        playNode.node = TFileListNode.fromItem(info);
        playNode.fke224cumid = info.dev_umid;
        playNode.fke224cdev_user = info.dev_user;
        playNode.fke224cdev_passaword = info.dev_passwd;
        playNode.fke224cdev_ch_no = info.dev_ch_no;
        playNode.dev_ch_num = info.dev_ch_num;
        playNode.fke224cip = info.dev_ip;
        // The int port is stored as text, so a port of 554 becomes "554".
        playNode.fke224cport = String.valueOf(info.dev_port);
        return playNode;
    }

    public TFileListNode fke224cgetNode() {
        return node;
    }

    /** The connection string, e.g. "Umid=...,User=...,Pwd=...,Channel=0,DevStreamNo=1". */
    public String fke224cgetDeviceId() {
        return node.connParams;
    }

    public String fke224cgetName() {
        return node.sNodeName;
    }

    /** Empty for a top-level node. */
    public String fke224cgetParentId() {
        return node.dwParentNodeId;
    }

    /** The channel this node plays. */
    public int fke224cgetfke224croute() {
        return node.iChNo;
    }

    public boolean fke224cIsDirectory() {
        // Only type 0 counts as a directory, and any type code other than 0, 1 or 2 makes all
        // three checks false.
        return node.iNodeType == 0;
    }

    public boolean fke224cIsDvr() {
        return node.iNodeType == 1;
    }

    public boolean fke224cisCamera() {
        return node.iNodeType == 2;
    }

    @Override
    public String toString() {
        return node.sNodeName + "(" + node.connParams + ")";
    }
}
