/*
 * Holds a located position with its confidence, level and precision.
 */
package com.obvalin.beside.model;

public class Position {
    /**
     * 置信度
     */
    public int confidence;

    /**
     * 位置
     */
    public Location location;

    public String level;

    /**
     * 定位精度
     */
    public int precise;
}
