package com.obvalin.beside.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * Puts fragments into the beside main screen: a transaction is begun, filled and committed on
 * the fragment manager of the MainFragment screen that is open.
 */
public class FragmentMgr {

    private static FragmentTransaction sTransaction;

    public static void beginTransaction() {
        sTransaction = MainFragment.getMainFragment().getSupportFragmentManager().beginTransaction();
    }

    public static void add(int containerViewId, Fragment fragment) {
        sTransaction.add(containerViewId, fragment);
    }

    public static void commit() {
        sTransaction.commit();
        sTransaction = null;
    }
}
