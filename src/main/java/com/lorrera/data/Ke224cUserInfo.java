/*
 * Immutable holder of a user name and a local-mode flag; both are fixed at construction and read
 * only through getters.
 */
package com.lorrera.data;

/**
 * The signed-in user. Local mode means no cloud account is used.
 */
public class Ke224cUserInfo {
    private String userName;
    private boolean localMode;

    public Ke224cUserInfo(String userName, boolean localMode) {
        this.userName = userName;
        this.localMode = localMode;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isLocalMode() {
        return localMode;
    }
}
