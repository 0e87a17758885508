package com.leadtone.gegw.aoi.protocol;

/**
 * AOI status codes of a response; toString gives the number.
 */
public enum StatusCode {
    /** The push was taken but no app is registered for it. */
    _191(191, "no app for the push"),
    _200(200, "OK"),
    _201(201, "registered, SMS confirmation needed"),
    _400(400, "malformed message"),
    _406(406, "unknown client, register again"),
    _418(418, "request not sent or not handled");

    private final int code;
    private final String desc;

    StatusCode(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int value() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public static StatusCode fromCode(int code) {
        for (StatusCode s : values()) {
            if (s.code == code) {
                return s;
            }
        }
        return _418;
    }

    @Override
    public String toString() {
        return String.valueOf(code);
    }
}
