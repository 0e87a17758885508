package com.cmcc.aoe.ds;

/**
 * Told each state event of the push client, one at a time, on the hub's event thread.
 */
public interface AoeStateListener {

    void onStateChanged(AoeStateEvent event);
}
