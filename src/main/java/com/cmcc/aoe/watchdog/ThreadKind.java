package com.cmcc.aoe.watchdog;

/**
 * Supported watched thread types
 */
public enum ThreadKind {
	/**
	 * Timeout checking thread
	 */
	ETimeOutChecker,

	/**
	 * Status machine checking thread
	 */
	EStatusMachineChecker,

	/**
	 * Up message sender thread
	 */
	EAoeUpMsgSender,

	/**
	 * Gateway info getter thread
	 */
	EAoiGwInfoGetter,

	/**
	 * Gateway passkey getter thread
	 */
	EAoiGwPasskeyGetter,

	/**
	 * Connection to AOI GW
	 */
	EAoiGwConnection,

	/**
	 * Heart Beat
	 */
	EHeartBeater
}
