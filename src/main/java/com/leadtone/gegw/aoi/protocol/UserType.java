package com.leadtone.gegw.aoi.protocol;

/**
 * The kind of client: one with an operator SIM (Mobile) or one without a number (NoneNumber).
 */
public enum UserType {
    Mobile, NoneNumber
}
