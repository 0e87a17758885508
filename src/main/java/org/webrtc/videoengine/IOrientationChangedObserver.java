/*
 * Receives a new orientation value as an int.
 */
package org.webrtc.videoengine;

public interface IOrientationChangedObserver {
	void OnOrientationChanged(int orientation);
}
