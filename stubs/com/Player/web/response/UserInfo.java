// Stand-in for the camera vendor's cloud account info of the signed-in user.
package com.Player.web.response;

public class UserInfo {
    private final String userName;
    private final String fullName;

    public UserInfo(String userName, String fullName) {
        this.userName = userName;
        this.fullName = fullName;
    }

    public String getUserName() {
        return userName;
    }

    public String getFullName() {
        return fullName;
    }
}
