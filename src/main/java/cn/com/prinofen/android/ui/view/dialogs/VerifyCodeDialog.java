package cn.com.prinofen.android.ui.view.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.interfaces.VerifyCodeDialogListener;
import cn.com.prinofen.core.engine.model.VerifyCode;

/**
 * Asks the user to type the code that a picture shows. The picture comes through the holder, which
 * is asked for one when the dialog shows and each time the user wants another. OK hands the key
 * of the picture and the code typed to the listener (in this order) (an empty code keeps the dialog open), Cancel
 * or the back key tell it the dialog was cancelled. Made with codeError, it first says that the
 * last code was wrong.
 */
public class VerifyCodeDialog extends Dialog implements View.OnClickListener {

	private final int mId;

	private final boolean mCodeError;

	private final VerifyCodeDialogListener mListener;

	private final VerifyCodeHolder mHolder;

	private EditText mInput;

	private ImageView mPicture;

	private View mLoading;

	private TextView mErrors;

	/** Key of the picture shown, null until one came */
	private String mKey;

	/** The message under the picture, 0 when none shows */
	private int mErrorRes;

	public VerifyCodeDialog(Context context, int id, boolean codeError, VerifyCodeDialogListener listener,
			VerifyCodeHolder holder) {
		super(context, R.style.MyDialog);
		mId = id;
		mCodeError = codeError;
		mListener = listener;
		mHolder = holder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_verify_code);
		((TextView) findViewById(R.id.textview_title)).setText(R.string.verify_title);
		((TextView) findViewById(R.id.textview_verifycode_tips)).setText(R.string.register_input_verifycode);
		mInput = (EditText) findViewById(R.id.edittext_verify_code_input);
		mPicture = (ImageView) findViewById(R.id.imageview_verify_code);
		mLoading = findViewById(R.id.progressbar_verify_code_loding);
		mErrors = (TextView) findViewById(R.id.textview_verify_code_errors);
		TextView ok = (TextView) findViewById(R.id.sureBtn);
		TextView cancel = (TextView) findViewById(R.id.cancleBtn);
		ok.setText(android.R.string.ok);
		cancel.setText(android.R.string.cancel);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		findViewById(R.id.textview_change_code).setOnClickListener(this);
		showError(mCodeError ? R.string.verifyCodeError : 0);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mKey == null) {
			requestCode();
		}
	}

	@Override
	protected void onStop() {
		mHolder.release();
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.sureBtn) {
			String code = mInput.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				showError(R.string.register_input_verifycode);
				return;
			}
			dismiss();
			mListener.onVerifyCodeDialogOK(mId, mKey, code);
		} else if (id == R.id.cancleBtn) {
			cancel();
		} else if (id == R.id.textview_change_code) {
			requestCode();
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		mListener.onVerifyCodeDialogCancel(mId);
	}

	private void requestCode() {
		mLoading.setVisibility(View.VISIBLE);
		mPicture.setVisibility(View.INVISIBLE);
		mHolder.requestCode();
	}

	/** The picture to answer came: it is shown, and the code typed before is cleared. */
	void showCode(VerifyCode code) {
		if (mPicture == null) {
			return;
		}
		mLoading.setVisibility(View.GONE);
		byte[] data = code == null ? null : code.getImageData();
		Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null) {
			showLoadFailed(0);
			return;
		}
		mKey = code.getSessionId();
		mPicture.setImageBitmap(bitmap);
		mPicture.setVisibility(View.VISIBLE);
		mInput.getText().clear();
		if (mErrorRes != R.string.verifyCodeError) {
			showError(0);
		}
	}

	/** No picture could be had: the user may ask for another. */
	void showLoadFailed(int error) {
		if (mPicture == null) {
			return;
		}
		mLoading.setVisibility(View.GONE);
		showError(R.string.verify_get_verity_failed);
	}

	private void showError(int resId) {
		mErrorRes = resId;
		if (resId == 0) {
			mErrors.setVisibility(View.GONE);
		} else {
			mErrors.setText(resId);
			mErrors.setVisibility(View.VISIBLE);
		}
	}
}
