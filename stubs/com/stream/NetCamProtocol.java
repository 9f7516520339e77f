// Stand-in for the camera vendor's protocol switch (head type 1 HTTP, 2 HTTPS).
package com.stream;

public class NetCamProtocol {
    private static int headType = 1;

    public static void setHeadType(int type) {
        headType = type;
    }

    public static int getHeadType() {
        return headType;
    }
}
