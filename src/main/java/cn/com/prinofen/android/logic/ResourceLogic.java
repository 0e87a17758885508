package cn.com.prinofen.android.logic;

/**
 * The texts and pictures that registration shows from the server: the user agreement and the
 * picture of a verification code.
 *
 * Events: 2 a verification code was asked for, 3 the agreement was asked for (args: whether to show it).
 */
public class ResourceLogic extends BaseManager {

	public static final int EVENT_VERIFY_CODE = 2;
	public static final int EVENT_AGREEMENT = 3;

	public void loadAgreement(boolean show) {
		Core.request(216, "type", "AgreementAndFee");
		notifyListeners(EVENT_AGREEMENT, Boolean.valueOf(show));
	}

	public void loadVerifyCode() {
		Core.request(218);
		notifyListeners(EVENT_VERIFY_CODE);
	}
}
