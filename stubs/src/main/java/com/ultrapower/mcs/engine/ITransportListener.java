/*
 * Stand-in for the UltraPower media engine's ITransportListener. It is a stand-in: the callback of
 * the transport.
 */
package com.ultrapower.mcs.engine;

public interface ITransportListener {

    void OnTransportFailed();
}
