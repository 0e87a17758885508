package cn.com.prinofen.connect.uni.model;

/**
 * A model that shows a downloadable resource (an avatar, a thumbnail). Models name the setter
 * either setResource or bindResource; each of the two defaults hands over to the other, so a
 * model overrides one of them.
 */
public interface ResourceHolder {

	ConnectResource getResource();

	default void setResource(ConnectResource resource) {
		bindResource(resource);
	}

	default void bindResource(ConnectResource resource) {
		setResource(resource);
	}
}
