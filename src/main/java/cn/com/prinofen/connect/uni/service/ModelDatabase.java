package cn.com.prinofen.connect.uni.service;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.com.prinofen.connect.uni.model.DataEntity;
import cn.com.prinofen.connect.uni.model.PersistentModel;

/**
 * Keeps the models of the connect service (the bound services, resources) between runs, in
 * shared preferences, each through its own save and load.
 */
public class ModelDatabase {

	private final SharedPreferences preferences;

	public ModelDatabase(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	public void save(DataEntity entity) {
		entity.save(preferences);
	}

	public void update(DataEntity entity) {
		entity.save(preferences);
	}

	public void delete(DataEntity entity) {
		if (entity instanceof PersistentModel) {
			((PersistentModel) entity).remove(preferences);
		}
	}

	/** Every stored model of the class, in the order they were first saved. */
	public List queryAll(Class type) {
		List result = new ArrayList();
		PersistentModel model = newModel(type);
		if (model == null) {
			return result;
		}
		Iterator keys = PersistentModel.getKeys(preferences, model.getTypeName()).iterator();
		while (keys.hasNext()) {
			PersistentModel stored = newModel(type);
			stored.setKey((String) keys.next());
			stored.load(preferences);
			result.add(stored);
		}
		return result;
	}

	public List query(Class type) {
		return queryAll(type);
	}

	private static PersistentModel newModel(Class type) {
		try {
			return (PersistentModel) type.newInstance();
		} catch (Exception e) {
			return null;
		}
	}
}
