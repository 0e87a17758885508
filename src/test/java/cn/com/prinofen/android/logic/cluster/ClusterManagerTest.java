package cn.com.prinofen.android.logic.cluster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import cn.com.prinofen.android.interfaces.DialogCallback;
import cn.com.prinofen.android.logic.Core;
import cn.com.prinofen.android.model.ClusterItem;
import cn.com.prinofen.javacore.v11.models.Cluster;
import cn.com.prinofen.javacore.v11.models.ClusterCategoryItem;

public class ClusterManagerTest {

	@Test
	public void storedClustersComeAsListItemsAndCategoriesByName() {
		ClusterManager clusters = new ClusterManager();
		final List<Object[]> heard = new ArrayList<Object[]>();
		clusters.addListener(new DialogCallback() {
			public void onNotify(Object sender, int event, Object... data) {
				heard.add(data);
			}
		}, ClusterManager.EVENT_CLUSTERS);
		Cluster cluster = new Cluster("sip:g1@prinofen");
		clusters.onDataLoaded(3, new Object[] { cluster });
		clusters.onDataLoaded(12, new Object[] { cluster });
		assertEquals(1, heard.size());
		List<?> items = (List<?>) heard.get(0)[0];
		assertSame(cluster, ((ClusterItem) items.get(0)).cluster);

		ClusterCategoryItem sports = new ClusterCategoryItem("1", "Sports");
		sports.addChild(new ClusterCategoryItem("12", "Football"));
		Core.agent().putData(sports, 11);
		assertEquals("Football", clusters.getCategoryName("12"));
		assertEquals("99", clusters.getCategoryName("99"));
		Core.agent().removeData(11);
	}
}
