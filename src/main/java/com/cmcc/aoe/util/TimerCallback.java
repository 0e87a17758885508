/*
 * Declares the single method that TimerThread calls each time a period elapses.
 */
package com.cmcc.aoe.util;

public interface TimerCallback {
    void connect();
}
