package cn.com.prinofen.fxpay;

import java.io.Serializable;

/**
 * Listener of one Fxpay call (pay, getToken) or of one request of HttpUtil: onStart when the call
 * begins, then onFinsh and onResponse with its result.
 */
public interface Listener extends Serializable {

	void onStart();

	void onResponse(Response res);

	void onFinsh();
}
