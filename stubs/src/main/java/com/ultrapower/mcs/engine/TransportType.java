/*
 * Stand-in for the UltraPower media engine's TransportType. It is a stand-in: the kinds of transport.
 */
package com.ultrapower.mcs.engine;

public enum TransportType {
    kUdp, kUdpRelay, kTcpRelay
}
