package cn.com.prinofen.ftlb.interfaces.listener;

/**
 * 监听数据进些更新
 */
public interface DataListener {
	/**
	 * @param type
	 *            更新的数据类型
	 * @param index
	 *            更新类型中的字类型
	 * @param data
	 */
	public void onUpdateData(int type, int index, Object data);

}
