/*
 * Stand-in for the UltraPower media engine's VideoCodecType. It is a stand-in: the video codecs.
 */
package com.ultrapower.mcs.engine;

public enum VideoCodecType {
    VP8, H264
}
