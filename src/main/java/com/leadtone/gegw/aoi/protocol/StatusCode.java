/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.leadtone.gegw.aoi.protocol;

public class StatusCode {
    public static Object _418;
    public static Object _406;
    public static Object _200;
    public static Object _201;
    public static Object _191;
}
