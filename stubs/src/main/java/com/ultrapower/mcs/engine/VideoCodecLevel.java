/*
 * Stand-in for the UltraPower media engine's VideoCodecLevel. It is a stand-in: the video quality
 * levels, lowest first, each with its number.
 */
package com.ultrapower.mcs.engine;

public enum VideoCodecLevel {
    kCodecLevelLSD(0), kCodecLevelSD(1), kCodecLevelHD(2);

    private final int value;

    VideoCodecLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
