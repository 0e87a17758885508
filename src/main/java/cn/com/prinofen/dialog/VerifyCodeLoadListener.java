/*
 * Receives a loaded SecurityCode, or an error code when loading fails.
 */
package cn.com.prinofen.dialog;

import cn.com.prinofen.model.SecurityCode;

public interface VerifyCodeLoadListener {
	public void onVerifyCodeLoaded(SecurityCode securityCode);

	public void onVerifyCodeLoadFailed(int errorCode);
}
