package com.huawei.nd.util;

/**
 * Why a network-disk request failed: a result code and its description. It is the argument that
 * observers of a failed NDResponse receive.
 */
public class ErrorInfo {

    private final int code;
    private final String descripe;

    public ErrorInfo(int code, String descripe) {
        this.code = code;
        this.descripe = descripe;
    }

    public String getDescripe() {
        return descripe;
    }

    @Override
    public String toString() {
        return descripe;
    }
}
