/*
 * Stand-in for the iFlytek speech SDK's DataUploader. It is a stand-in: the speech service can't be
 * reached here.
 */
package com.iflytek.cloud;

public class DataUploader {
}
