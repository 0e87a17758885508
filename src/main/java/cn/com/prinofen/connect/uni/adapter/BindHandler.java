package cn.com.prinofen.connect.uni.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.prinofen.R;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.util.ErrorMessages;

/**
 * Shows the end of an unbind request of the service list on the main thread: message 1 is a
 * success, 2 a failure (with the ConnectException2 as obj when there was one).
 */
public class BindHandler extends Handler {

	private final BindServiceAdapter adapter;

	public BindHandler(BindServiceAdapter adapter) {
		super(Looper.getMainLooper());
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		adapter.cProgressDialog.dismiss();
		String failure = adapter.mContext.getString(R.string.uni_bind_failure);
		switch (msg.what) {
		case 1:
			adapter.toastShow(adapter.mContext.getString(R.string.uni_bind_sucess));
			adapter.notifyDataSetChanged();
			break;
		case 2:
			adapter.toastShow(msg.obj instanceof ConnectException2
					? ErrorMessages.getMessage((ConnectException2) msg.obj, failure) : failure);
			break;
		default:
			break;
		}
	}
}
