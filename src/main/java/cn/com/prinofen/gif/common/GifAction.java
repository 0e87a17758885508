package cn.com.prinofen.gif.common;

/**
 * Told by a GifDecoder as it decodes: after each frame parseOk(true, n) with n the number of
 * frames decoded so far (1 for the first), and parseOk(false, -1) when the data can't be read.
 */
public interface GifAction {

    void parseOk(boolean parseStatus, int frameIndex);
}
