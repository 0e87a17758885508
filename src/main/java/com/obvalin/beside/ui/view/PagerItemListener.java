/*
 * Declares the onResume and onDestory callbacks that pager items implement.
 */
package com.obvalin.beside.ui.view;

public interface PagerItemListener {
    void onResume();

    void onDestory();
}
