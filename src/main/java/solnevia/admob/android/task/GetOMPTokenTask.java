/*
 * Obtains device-token values from CmccOmpAdInterface on a background thread and copies them into
 * a new AppInfo. The four string arguments are passed through in order. An "errorCode" entry in
 * the returned table marks failure: exp is set and the entry's text becomes the message.
 */
package solnevia.admob.android.task;

import android.os.AsyncTask;

import com.cmcc.omp.ad.security.CmccOmpAdInterface;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import solnevia.admob.android.bean.AppInfo;
import solnevia.admob.android.bean.ResultObject;

public class GetOMPTokenTask extends AsyncTask<String, Integer, ResultObject<AppInfo>> {
	@Override
	protected ResultObject<AppInfo> doInBackground(String ... data) {
		ResultObject<AppInfo> result = new ResultObject<AppInfo>();
		Hashtable<String, Object> table = CmccOmpAdInterface.GetTokenByAdSSO(data[0], data[1], data[2], data[3]);
		// On success all six keys must be present, because each value is read with toString and a
		// missing one throws a NullPointerException.
		if(!table.containsKey("errorCode")){
			AppInfo app = new AppInfo();
			try {
				app.setDevicetoken(new String(table.get("devicetoken").toString().getBytes(), "utf-8"));
				app.setKeystoremac(new String(table.get("keystoremac").toString().getBytes(), "utf-8"));
				app.setDexsignmac(new String(table.get("dexsignmac").toString().getBytes(), "utf-8"));
				app.setEncrypteddeviceid(new String(table.get("encrypteddeviceid").toString().getBytes(), "utf-8"));
				app.setApksignmac(new String(table.get("apksignmac").toString().getBytes(), "utf-8"));
				app.setCounter(table.get("counter").toString());
				result.result = app;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
			result.exp = true;
			try {
				result.message = new String(table.get("errorCode").toString().getBytes(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
