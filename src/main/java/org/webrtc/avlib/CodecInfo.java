/*
 * Holds a codec's index, name and pltype for GetAudioCodec and GetVideoCodec.
 */
package org.webrtc.avlib;

public class CodecInfo
{
	public int index;
	public String name;
	public int pltype;
}
