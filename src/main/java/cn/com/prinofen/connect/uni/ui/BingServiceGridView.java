/*
 * Horizontal row of bound services that have a non-empty summary. Each item shows an icon and a
 * check mark; tapping the item toggles the service's enabled flag and saves it to the database.
 * The view observes the ConnectManager resource loader. Icons that are not cached start a
 * download, and their ImageView is remembered by resource so that update can load the icon once
 * the loader reports that resource. The observer is removed when the view leaves its window.
 */
package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.prinofen.R;
import cn.com.prinofen.connect.uni.service.ConnectManager;
import cn.com.prinofen.connect.uni.model.BindingService;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 
 * 横向排列的绑定服务列表，可切换各服务的选中状态
 * 
 */
public class BingServiceGridView extends LinearLayout implements Observer{


	List services;
	/**
	 * Created lazily on the first download; maps each resource to the ImageView waiting for it,
	 * and that ImageView's tag holds the owning service.
	 */
	private HashMap requstingImageView;

	public BingServiceGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		ConnectManager.getInstance().getResourceLoader().addObserver(this);
		services = getBingSercies();
		post(new InitServicesRunnable(this));
	}

	private View getItem(final BindingService service) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.uni_publish_servce_item, null);
		final ImageView imageView = (ImageView) view.findViewById(R.id.uni_publish_service_imageviw_icon);
		final ImageView clickView = (ImageView) view.findViewById(R.id.uni_publish_service_imageviw_click);
	    setClickImageView(clickView, service.isEnabled());
		// State 0 moves to 2 if the loader already has the resource cached, or to 1 while a
		// download starts; only state 2 loads the icon here. A URISyntaxException leaves state 1
		// with no ImageView recorded.
		if (service.getResource().getState() == 0) {
			// 获取远程图片
			if (ConnectManager.getInstance().getResourceLoader().isCached(service.getResource())) {
				service.getResource().setState((byte) 2);
			} else {
				service.getResource().setState((byte) 1);
				try {
					ConnectManager.getInstance().getResourceLoader().download(service.getResource());
					imageView.setTag(service);
					if (requstingImageView == null) {
						requstingImageView = new HashMap();
					}
					requstingImageView.put(service.getResource(), imageView);
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}
		if (service.getResource().getState() == 2) {
			setImageFromLocalDate(imageView, service);
		}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    // The check image is set from the negated flag before the flag flips, so both show
			    // the same new value; the change is then saved.
			    setClickImageView(clickView, !service.isEnabled());
				service.setEnabled(!service.isEnabled());
				ConnectManager.getInstance().getDatabase().update(service);
			}
		});
		return view;
	}

	private LinearLayout.LayoutParams getParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		return params;
	}

	final void setClickImageView(ImageView imageView, boolean isEnable) {
	    if (isEnable) {
	        imageView.setBackgroundResource(R.drawable.uni_p_btn_check_on);
	    } else {
	        imageView.setBackgroundResource(R.drawable.uni_p_btn_check_off);
	    }
	}
	
	private void setImageFromLocalDate(ImageView imageView,
			BindingService service) {
		imageView.post(new LoadImageRunnable(this, service, imageView));
	}

	/**
	 *绑定了文本信息的服务
	 *@return
	 */
	public List getBingSercies() {
		
		List  dbdetas= ConnectManager.getInstance().getDatabase().queryAll(BindingService.class);
        List <BindingService> all=new ArrayList<BindingService>();
        // TextUtils.isEmpty drops services whose summary is null or empty.
        for (BindingService service :  (List<BindingService>)dbdetas) {
            if (!TextUtils.isEmpty(service.getSummary())) {
            	all.add(service);
            }
        }
        return all;
	}

	/**
	 * 获取选中绑定服务的组合。已','分隔
	 */
	public String getBingServicesString() {
		// Only enabled services count: enabled keys a and c give "a,c". With none enabled, null is
		// returned, not an empty string.
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (BindingService service : (List<BindingService>)services) {
			if (service.isEnabled()) {
				if (first) {
					first = false;
				} else {
					sb.append(',');
				}
				sb.append(service.getKey());
			}
		}
		return sb.length() > 0 ? sb.toString() : null;
	}


	/**
	 * 移除观察者。当View被销毁时候，不在接收来自ConnectManager的消息
	 * */
	public void onRemoveObserver() {
		ConnectManager.getInstance().getResourceLoader().deleteObserver(this);
	}

	public void refreshServices() {
		services = getBingSercies();
		setServices(services);
	}

	public void setServices(List services) {
		this.services = services;
		// Every item is rebuilt, so each call repeats the cache check for resources still in state
		// 0.
		removeAllViews();
		for (BindingService service : (List<BindingService>)services) {
			addView(getItem(service), getParams());
		}
		// An empty list hides the row so that it takes no space.
		if (services.size() == 0) {
			setVisibility(GONE);
		} else {
			setVisibility(VISIBLE);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		onRemoveObserver();
		super.onDetachedFromWindow();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Notices for resources that no item is waiting on are ignored; the ImageView's tag
		// supplies the service for the reload.
		if (requstingImageView != null && requstingImageView.containsKey(data)) {
			ImageView imageView = (ImageView) requstingImageView.get(data);
			BindingService service = (BindingService) imageView.getTag();
			if (service != null) {
				setImageFromLocalDate(imageView, service);
			}
		}
	}
}
