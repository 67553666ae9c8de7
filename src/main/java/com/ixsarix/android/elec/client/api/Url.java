package com.ixsarix.android.elec.client.api;

import java.net.InetSocketAddress;

/**
 * Server host and port are kept as separate package-visible strings.
 */
public class Url {
    static String HOST = "203.0.113.10";
    static String PORT = "502";

    /** the server's address, for a check that it can be reached */
    public static InetSocketAddress address() {
        return new InetSocketAddress(HOST, Integer.parseInt(PORT));
    }

    /** a page: an address as it is, a path (files/x.html) on the server, http://HOST:PORT/path */
    public static String page(String address) {
        return address.contains("://") ? address : "http://" + HOST + ":" + PORT + "/" + address;
    }

    /** the address of a legacy call: http://HOST:PORT/className/methodName */
    public static String legacy(String className, String methodName) {
        return "http://" + HOST + ":" + PORT + "/" + className + "/" + methodName;
    }
}
