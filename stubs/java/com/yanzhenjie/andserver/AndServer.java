package com.yanzhenjie.andserver;

/**
 * Part of the AndServer stand-in (see Server).
 */
public class AndServer {
    public static Server.Builder serverBuilder() {
        return new Server.Builder();
    }
}
