/*
 * A plain bean with getters and setters for the decrypted QR code fields; type picks how the
 * password is delivered.
 */
package com.lorrera.user.data;

/**
 * Decrypted device QR code for the super password request. Type 0 returns the password, 1 sends it
 * by e-mail and 2 by message.
 */
public class Ke224cDevQRCodeInfo {
    /**
     * 0, 1 or 2, as the class comment lists; nothing here checks for other values.
     */
    private int type;
    /**
     * mac and time are carried as plain text; nothing in this class parses them.
     */
    private String mac;
    private String time;
    private String email;
    private String area;
    private String phone;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
