// Stand-in for the camera vendor's QR-code decryption: the QR text is Base64 of a JSON object.
package com.Player.web.websocket;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class DecryptUtil {

    /** Throws IllegalArgumentException when the text is not Base64 of a JSON object. */
    public static String decrypt(String text) {
        String json = new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8).trim();
        if (!json.startsWith("{") || !json.endsWith("}")) {
            throw new IllegalArgumentException("not a device QR code");
        }
        return json;
    }
}
