/*
 * Client-side error, tagged LocalFTException in its message.
 */
package cn.com.prinofen.cloudfile.exception;

/**
 * SDK本地引起的异常
 */

public class LocalException extends CloudFileException{

    public LocalException(String message) {
        super(message);
        tag = "LocalFTException";
    }
}
