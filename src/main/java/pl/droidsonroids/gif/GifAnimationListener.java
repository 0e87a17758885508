/*
 * Stand-in for a listener of the bundled GIF view library: told when NativeGifImageView's animation
 * has been stopped. Written here from NativeGifImageView, its only user.
 */
package pl.droidsonroids.gif;

public interface GifAnimationListener {

    /** The animation has stopped. */
    void onAnimationStopped();
}
