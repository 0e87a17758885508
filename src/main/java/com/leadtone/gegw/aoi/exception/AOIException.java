package com.leadtone.gegw.aoi.exception;

import com.leadtone.gegw.aoi.protocol.StatusCode;

/**
 * A failure to send or handle an AOI message, with the AOI status code that describes it.
 */
public class AOIException extends Exception {

    private static final long serialVersionUID = 1L;

    private final StatusCode statusCode;

    public AOIException(StatusCode statusCode) {
        super("AOI status " + statusCode);
        this.statusCode = statusCode;
    }

    public AOIException(StatusCode statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }
}
