/*
 * Stand-in for AnimationListener of the android-gif-drawable library (served only as an AAR). It is
 * a stand-in written here: told each time a GifDrawable finishes one pass of its frames.
 */
package pl.droidsonroids.gif;

public interface AnimationListener {

    void onAnimationCompleted();
}
