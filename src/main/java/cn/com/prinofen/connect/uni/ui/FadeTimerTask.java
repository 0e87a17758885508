package cn.com.prinofen.connect.uni.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.AlphaAnimation;

/**
 * Fades a CircleFlowIndicator out once its flow has been still for its fadeOutTime (ms); each
 * scroll resets the wait.
 */
public class FadeTimerTask implements Runnable {

	/** Whether the wait is running */
	boolean running;

	private final CircleFlowIndicator indicator;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public FadeTimerTask(CircleFlowIndicator indicator) {
		this.indicator = indicator;
	}

	public void execute() {
		running = true;
		handler.postDelayed(this, indicator.fadeOutTime);
	}

	/** Starts the wait again from now. */
	public void reset() {
		handler.removeCallbacks(this);
		execute();
	}

	@Override
	public void run() {
		running = false;
		AlphaAnimation fade = new AlphaAnimation(1f, 0f);
		fade.setDuration(500);
		fade.setFillAfter(true);
		fade.setAnimationListener(indicator.animationListener);
		indicator.animation = fade;
		indicator.startAnimation(fade);
	}
}
