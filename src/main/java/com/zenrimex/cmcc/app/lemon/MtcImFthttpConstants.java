package com.zenrimex.cmcc.app.lemon;

/**
 * The constants of the ImFthttp part of the lemon API, implemented by its facade; this client
 * names none of them.
 */
public interface MtcImFthttpConstants {
}
