/*
 * Plain audio-channel settings passed to CreateLocalAudio and CreateRemoteAudio.
 */
package org.webrtc.avlib;

public class AudioChannelInfo
{
	public int id;
	public int codec;
	public int vadStatus;
	public int rxAgcStatus; 
	public int rxNsStatus; 
	public int useRtcp;
	public int useFec;
	public int enableDebug;
}
