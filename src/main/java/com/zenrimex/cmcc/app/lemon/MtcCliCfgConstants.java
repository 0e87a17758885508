package com.zenrimex.cmcc.app.lemon;

/**
 * The constants of the CliCfg part of the lemon API, implemented by its facade; this client
 * names none of them.
 */
public interface MtcCliCfgConstants {
}
