package com.obvalin.beside.prinofen;

/**
 * Told when the number of unread beside notices changes, so the host can show it.
 */
public interface BesideNoticeTipListener {

    void onNoticeTipChange(int count);
}
