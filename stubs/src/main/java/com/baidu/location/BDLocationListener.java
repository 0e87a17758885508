/*
 * Stand-in for BDLocationListener of the Baidu location SDK. It is a stand-in written here: the callback for location fixes.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
