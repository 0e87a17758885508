/*
 * Fetches an ad on a background thread and returns it in ResultObject.result.
 */
package solnevia.admob.android.task;

import android.os.AsyncTask;

import java.io.IOException;

import solnevia.admob.android.bean.GetAppAdRequest;
import solnevia.admob.android.bean.NAdmobRequest;
import solnevia.admob.android.bean.ResultObject;
import solnevia.admob.android.exception.RequestException;
import solnevia.admob.android.service.NAdmobService;

public class GetAppAdTask extends AsyncTask<GetAppAdRequest, Integer, ResultObject<NAdmobRequest>>  {

	@Override
	protected ResultObject<NAdmobRequest> doInBackground(GetAppAdRequest ... data) {
		ResultObject<NAdmobRequest> result = new ResultObject<NAdmobRequest>();
		try {
			// Only data[0] is sent. IOException is caught before the general Exception so that
			// network failures get the fixed network text. RequestException gets a fixed
			// call-error text, and any other exception reports its own message, which may be null.
			NAdmobRequest response  = NAdmobService.getInstance().getAppAd(data[0]);
			result.result = response;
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
