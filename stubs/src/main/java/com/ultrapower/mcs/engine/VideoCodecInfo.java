/*
 * Stand-in for the UltraPower media engine's VideoCodecInfo. It is a stand-in: a video codec and its
 * highest level.
 */
package com.ultrapower.mcs.engine;

public class VideoCodecInfo {

    public VideoCodecType codecType = VideoCodecType.VP8;
    public VideoCodecLevel maxCodecLevel = VideoCodecLevel.kCodecLevelLSD;
}
