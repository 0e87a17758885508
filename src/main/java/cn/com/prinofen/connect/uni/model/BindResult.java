package cn.com.prinofen.connect.uni.model;

/**
 * The answer to a binding, unbinding or publishing request: a code (0 success; 801 the service is
 * already bound to another account) and the model it concerns, such as the bound service or the
 * published feed.
 */
public class BindResult implements RequestResult {

	public static final int CODE_SUCCESS = 0;

	private int code;
	private Object data;

	public BindResult() {
	}

	public BindResult(int code, Object data) {
		this.code = code;
		this.data = data;
	}

	public boolean isSuccess() {
		return code == CODE_SUCCESS;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
