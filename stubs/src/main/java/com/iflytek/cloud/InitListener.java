/*
 * Stand-in for the iFlytek speech SDK's InitListener. It is a stand-in: the callback of engine start.
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
