package solnevia.admob.android.view;

/**
 * The ad view's kinds of request: starting the ad SDK, or getting an ad.
 */
public class NAdView {

	public enum OptionType {
		INIT_ADS, GET_ADS
	}
}
