/*
 * Stand-in for an inspector hook of the bundled GIF view library. NativeGifImageView makes one with
 * nothing to override, so it has no methods. Written here from NativeGifImageView, its only user.
 */
package pl.droidsonroids.gif;

public interface GifInspector {
}
