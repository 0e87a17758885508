package cn.com.prinofen.connect.uni.service;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import cn.com.prinofen.connect.uni.model.RequestResult;

/**
 * Holds one model of each kind that the user keeps between runs (the user's info, keys, status
 * counts): read from shared preferences on first use, written back by put.
 */
public class ModelStore {

	private final SharedPreferences preferences;

	private final Map models = new HashMap();

	public ModelStore(SharedPreferences preferences) {
		this.preferences = preferences;
	}

	/** The model of the class, loaded from the preferences when it was kept; null if it cannot be made. */
	public synchronized RequestResult getModel(Class type) {
		RequestResult model = (RequestResult) models.get(type);
		if (model == null) {
			try {
				model = (RequestResult) type.newInstance();
			} catch (Exception e) {
				return null;
			}
			model.loadFromPreferences(preferences);
			models.put(type, model);
		}
		return model;
	}

	public synchronized void put(RequestResult model) {
		models.put(model.getClass(), model);
		model.saveToPreferences(preferences);
	}
}
