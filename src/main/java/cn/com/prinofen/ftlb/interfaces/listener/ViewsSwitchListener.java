package cn.com.prinofen.ftlb.interfaces.listener;

/**
 * 响应视图切换的父类
 */
public interface ViewsSwitchListener {
	/**
	 * 切换视图.
	 * 
	 * @param nextId
	 *            下一个视图的Id.
	 * @param params
	 *            扩展参数.
	 */
	public void switchViews(int nextId, Object params);

	/**
	 * 退出当前视图.
	 */
	public void exitView();

}
