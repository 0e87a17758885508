/*
 * Sets up the CmccOmpAdInterface environment on a background thread, using the Context given at
 * construction and five string arguments passed in order. Any nonzero return code sets exp with an
 * empty message, and zero leaves the default success state.
 */
package solnevia.admob.android.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cmcc.omp.ad.security.CmccOmpAdInterface;

import solnevia.admob.android.bean.ResultObject;

public class InitOMPEnvTask extends AsyncTask<String, Integer, ResultObject<Void>> {

	private Context context;

	public InitOMPEnvTask(Context context){
		this.context = context;
	}
	
	@Override
	protected ResultObject<Void> doInBackground(String ... data) {
		ResultObject<Void> result = new ResultObject<Void>();
		int env = CmccOmpAdInterface.InitOmpEnvByAdSSO(context, data[0], data[1], data[2], data[3], data[4]);
		if (env != 0 ){
			result.exp = true;
			//TODO 处理错误信息
			result.message = "";
		}
		return result;
	}
}
