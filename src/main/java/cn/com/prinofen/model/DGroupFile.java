package cn.com.prinofen.model;

import java.io.Serializable;

/**
 * SlideBean is not Serializable, so its ID and slideView are not written; after deserialization
 * they come from SlideBean's no-arg constructor. Serializing throws if bean is not itself
 * serializable.
 */
public class DGroupFile<T> extends SlideBean implements Serializable {

	private T bean;
	private int timeType;
	/**
	 * Starts at 0 until a status is set.
	 */
	private int downloadStatus = 0;

	public DGroupFile() {
	}

	public DGroupFile(T bean) {
		this.bean = bean;
	}

	/**
	 * @return the timeType
	 */
	public int getTimeType() {
		return timeType;
	}

	/**
	 * @param timeType
	 *            the timeType to set
	 */
	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	/**
	 * @return the downloadStatus
	 */
	public int getDownloadStatus() {
		return downloadStatus;
	}

	/**
	 * @param downloadStatus
	 *            the downloadStatus to set
	 */
	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	/**
	 * @return the bean
	 */
	public T getBean() {
		return bean;
	}

	/**
	 * @param bean
	 *            the bean to set
	 */
	public void setBean(T bean) {
		this.bean = bean;
	}

}
