package cn.com.prinofen.android.logic;

import cn.com.prinofen.core.engine.model.VerifyCode;
import cn.com.prinofen.javacore.v11.interfaces.RequestListener;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.SecurityCode;

/**
 * The texts and pictures that registration shows from the server: the user agreement and the
 * picture of a verification code.
 *
 * Events: 3 the agreement came (args: its text, null when none came), 4 the picture of a verification
 * code came (args: it, with its key), 5 no picture came (args: the answer code).
 */
public class ResourceLogic extends BaseManager implements RequestListener {

	public static final int EVENT_AGREEMENT = 3;
	public static final int EVENT_VERIFY_CODE = 4;
	public static final int EVENT_VERIFY_CODE_FAILED = 5;

	/** The core's requests of the general information and of a verification picture */
	private static final int REQ_GENERAL_INFO = 216;
	private static final int REQ_SECURITY_CODE = 218;

	/** Asks the core for the user agreement with its fees; the text (null when none came) is event 3. */
	public void loadAgreement(boolean show) {
		Request request = new Request(REQ_GENERAL_INFO, this);
		request.addParameter("generalInfoType", "AgreementAndFee");
		Core.agent().handleRequest(request);
	}

	/** Asks the core for a new verification picture; it comes as event 4, or event 5 when it fails. */
	public void loadVerifyCode() {
		Core.agent().handleRequest(new Request(REQ_SECURITY_CODE, this));
	}

	/** The core answered the request of the agreement or of a verification picture. */
	public void onRequestFinshed(Request request) {
		Object response = request.getResponse();
		if (request.getType() == REQ_GENERAL_INFO) {
			notifyListeners(EVENT_AGREEMENT, request.getResponseCode() == 200 ? response : null);
			return;
		}
		if (request.getResponseCode() == 200 && response instanceof SecurityCode) {
			SecurityCode code = (SecurityCode) response;
			notifyListeners(EVENT_VERIFY_CODE, new VerifyCode(code.getCodeID(), code.getValue()));
		} else {
			notifyListeners(EVENT_VERIFY_CODE_FAILED, Integer.valueOf(request.getResponseCode()));
		}
	}
}
