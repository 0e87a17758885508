package com.leadtone.gegw.aoi.exception;

import com.leadtone.gegw.aoi.protocol.StatusCode;

/**
 * Received bytes that are no well-formed AOI message.
 */
public class AOIProtocolException extends AOIException {

    private static final long serialVersionUID = 1L;

    public AOIProtocolException(String message) {
        super(StatusCode._400, message);
    }
}
