// Stand-in for a push SDK's internals (outside code that cannot be had here): the client id the
// push service uses, made when it is missing or too short.
package com.igexin.push.util;

import java.util.UUID;

public class e {

    private static String clientId;

    /** Forgets the client id. */
    public static void a() {
        clientId = null;
    }

    public static String c() {
        return clientId;
    }

    /** Makes a new client id. */
    public static void e() {
        clientId = UUID.randomUUID().toString().replace("-", "");
    }
}
