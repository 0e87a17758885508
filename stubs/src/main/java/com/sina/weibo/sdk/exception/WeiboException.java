/*
 * Stand-in for the Weibo SDK's WeiboException. It is a stand-in: an error of the sign-in.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
