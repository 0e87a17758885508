/*
 * Stand-in for the UltraPower media engine's NetworkState. It is a stand-in: network quality.
 */
package com.ultrapower.mcs.engine;

public enum NetworkState {
    kNetworkStateGood, kNetworkStateNormal, kNetworkStateLow
}
