/*
 * Performs the init call on a background thread. The result value always stays null, so callers
 * read only exp and message. IOException, RequestException and other exceptions map to a network
 * text, a call-error text and the exception's message.
 */
package solnevia.admob.android.task;

import android.os.AsyncTask;

import java.io.IOException;

import solnevia.admob.android.bean.BaseResponse;
import solnevia.admob.android.bean.InitRequest;
import solnevia.admob.android.bean.ResultObject;
import solnevia.admob.android.exception.RequestException;
import solnevia.admob.android.service.NAdmobService;

public class InitAdsTask extends AsyncTask<InitRequest, Integer, ResultObject<BaseResponse>> {

	@Override
	protected ResultObject<BaseResponse> doInBackground(InitRequest ... data) {
		ResultObject<BaseResponse> result = new ResultObject<BaseResponse>();
		try {
			// Only the first InitRequest passed to execute is sent.
			NAdmobService.getInstance().initAds(data[0]);
		} catch (IOException e) {
			e.printStackTrace();
			result.exp = true;
			result.message = "访问网络失败，请检查您的网络";
		} catch (RequestException e) {
			e.printStackTrace();
			result.exp = true;
			result.message = "调用方法出错";
		}catch (Exception e) {
			e.printStackTrace();
			result.exp = true;
			result.message = e.getMessage();
		}
		return result;
	}
}
