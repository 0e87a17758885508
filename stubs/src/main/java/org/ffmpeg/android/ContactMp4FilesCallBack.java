/*
 * Stand-in for the ffmpeg wrapper's ContactMp4FilesCallBack. It is a stand-in: the callback of
 * joining MP4 files.
 */
package org.ffmpeg.android;

public interface ContactMp4FilesCallBack {

    void contactSuccess();

    void contactFail();
}
