// Stand-in for a push SDK's internals (outside code that cannot be had here): the static values
// the config tasks store.
package com.igexin.push.core;

public class g {
    public static String A;
    public static long s;
    public static String t;
    public static long K;
    public static long L;
    public static long M;
    public static String N;
    public static long T;
}
