/*
 * Stand-in for the playback controller of the bundled GIF view library, written here from
 * NativeGifImageView, its only user: it keeps whether the view is attached, whether it shows a GIF,
 * whether that plays, the auto-play flag, the loop count and the stop listener.
 */
package pl.droidsonroids.gif;

class GifController {

    private boolean attached;
    private boolean showsGif = true;
    private boolean playing;
    private boolean autoPlay = true;
    private int maxLoop = NativeGifImageView.LOOP_INFINITE;
    private GifAnimationListener listener;

    /** The view was attached to (true) or detached from (false) its window. */
    void setAttached(boolean attached) {
        this.attached = attached;
        if (!attached) {
            playing = false;
        }
    }

    /** The view shows a GIF (true) or a plain image (false), which never plays. */
    void setShowsGif(boolean showsGif) {
        this.showsGif = showsGif;
        if (!showsGif) {
            playing = false;
        }
    }

    void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    boolean isAutoPlay() {
        return autoPlay;
    }

    /** Whether the animation is playing. */
    boolean isPlaying() {
        return playing && attached && showsGif;
    }

    void setMaxLoop(int maxLoop) {
        this.maxLoop = maxLoop;
    }

    void setListener(GifAnimationListener listener) {
        this.listener = listener;
    }

    /** Playback started. */
    void onStarted() {
        playing = true;
    }

    /** Playback stopped; the listener is told. */
    void onStopped() {
        playing = false;
        if (listener != null) {
            listener.onAnimationStopped();
        }
    }
}
