/*
 * Stand-in for the gesture-image-view library's GestureImageViewListener. It is a stand-in written
 * here: told where the image's centre is when a touch starts or moves, and the scale when it changes.
 */
package com.polites.android;

public interface GestureImageViewListener {

    void onTouch(float x, float y);

    void onScale(float scale);

    void onPosition(float x, float y);
}
