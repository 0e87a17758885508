package cn.com.prinofen.android.model;

import cn.com.prinofen.engine.data.model.Cluster;

/**
 * A cluster as the lists show it: the cluster, the line under its name and the name of its type.
 */
public class ClusterItem {

	/** The cluster of the item; null when it was made from another model only for its portrait */
	public final Cluster cluster;
	/** The model that the item was made from */
	public final Object model;
	public String summary;
	public String type;

	public ClusterItem(Object model) {
		this.model = model;
		this.cluster = model instanceof Cluster ? (Cluster) model : null;
		this.summary = ModelReader.readString(model, "getIntroduction", "getNotice");
		this.type = ModelReader.readString(model, "getCategory");
	}

	public String getUri() {
		return ModelReader.readString(model, "getUri", "getId");
	}
}
