package solnevia.admob.android.bean;

import java.io.Serializable;

/**
 * The answer of the ad server to a request that carries no ad (start-up, feedback). The tasks only
 * tell success from failure, so it carries nothing more.
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;
}
