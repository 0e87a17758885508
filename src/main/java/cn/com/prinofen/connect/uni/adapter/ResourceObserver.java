package cn.com.prinofen.connect.uni.adapter;

import android.os.Handler;

import java.util.Observable;
import java.util.Observer;

import cn.com.prinofen.connect.uni.model.ConnectResource;

/**
 * Watches the resource manager for a service adapter: each resource that arrives is marked
 * present, and the adapter's photo update is posted to its handler.
 */
public class ResourceObserver implements Observer {

	private final BindServiceAdapter bindAdapter;
	private final PublishBingServiceAdapter publishAdapter;

	public ResourceObserver(BindServiceAdapter adapter) {
		this.bindAdapter = adapter;
		this.publishAdapter = null;
	}

	public ResourceObserver(PublishBingServiceAdapter adapter) {
		this.bindAdapter = null;
		this.publishAdapter = adapter;
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof ConnectResource) {
			((ConnectResource) data).setState((byte) 2);
			Handler handler = bindAdapter != null ? bindAdapter.handler : publishAdapter.handler;
			handler.post(bindAdapter != null ? bindAdapter.mUpdatePhotos : publishAdapter.mUpdatePhotos);
		}
	}
}
