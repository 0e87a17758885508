/*
 * Wraps a Cluster together with a cached portrait bitmap and its CRC string. Equality and hashing
 * depend on the wrapped cluster alone.
 */
package cn.com.prinofen.android.common;

import android.graphics.Bitmap;

import cn.com.prinofen.javacore.v11.models.Cluster;

public class ClusterModel {

    public Cluster cluster;
    public Bitmap mPortrait; //群头像
    public String mPortraitCrc;

    public ClusterModel(Cluster cluster) {
        this.cluster = cluster;
    }

    @Override
    public boolean equals(final Object o) {
        if (o instanceof ClusterModel) {
            final ClusterModel c = (ClusterModel) o;
            // The portrait fields are ignored, so two wrappers of equal clusters are equal. A null
            // cluster in the argument throws NullPointerException.
            return c.cluster.equals(cluster);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // A null cluster hashes to 0, which stays consistent with the cluster-only equals.
        return cluster == null ? 0 : cluster.hashCode();
    }

}
