/*
 * Stand-in for the UltraPower media engine's IVideoObserver. It is a stand-in: the callback of video
 * events.
 */
package com.ultrapower.mcs.engine;

public interface IVideoObserver {

    void OnVideoLevelChanged(VideoCodecLevel level);

    void OnNetworkStateChanged(NetworkState state);
}
