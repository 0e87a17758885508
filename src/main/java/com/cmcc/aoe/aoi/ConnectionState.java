package com.cmcc.aoe.aoi;

/**
 * All states for an AoiConnection
 */
public enum ConnectionState {
	/**
	 * Moves EDisconnected→EConnecting in connect(), then to EConnected in onConnected().
	 */
	EDisconnected, EConnecting, EConnected
}
