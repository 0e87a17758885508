/*
 * Video-channel settings plus a render object, passed to CreateLocalVideo and CreateRemoteVideo.
 */
package org.webrtc.avlib;

public class VideoChannelInfo
{
	public int id;
	public int width;
	public int height;
	public int framerate;
	public int codec;
	public int maxbitrate;
	public int useRtcp;
	public int videoProtectionMethod;
	public Object render;
}
