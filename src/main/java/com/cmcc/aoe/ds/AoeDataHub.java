/*
 * Stand-in for a class of this bundled SDK that binds to its native engine or its service, which is not available here: each call does nothing and answers a neutral value (0, false, empty).
 * GENERATED-STANDIN
 */
package com.cmcc.aoe.ds;

public class AoeDataHub {
    public static Object statusHub;
    public static Object sendQueue;
    public static Object sentQueue;
    public static Object instance;
    public static Object eventLog;
    public static Object stateHolder;
    public static Object gateway;
    public static Object messageQueue;
    public static Object gatewayState;
    public static Object pendingMessages;
}
