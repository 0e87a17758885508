/*
 * Lists the bound services read from the database and shows each service's icon, in grey when the
 * service has no summary or is disabled. An icon resource starts at state 0. getView sets it to 2
 * if the shared resource holder has it cached, or to 1 and starts a download, and reads the cached
 * bitmap only in state 2. The constructor registers an observer with that resource holder.
 * getBingServicesString joins the keys of the enabled services, and refreshDate reloads the list
 * from the database.
 */
package cn.com.prinofen.connect.uni.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.prinofen.R;
import cn.com.prinofen.connect.uni.data.DataSet;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.model.BindingService;
import cn.com.prinofen.connect.uni.model.ConnectResource;
import cn.com.prinofen.connect.uni.service.ConnectManager;
import cn.com.prinofen.connect.uni.util.BitmapUtil;

import java.net.URISyntaxException;

/**
 * 发布页绑定服务列表的适配器
 */
public class PublishBingServiceAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;

	/**默认头像**/
	private Bitmap maleBitmap;
	/**
	 * Snapshot of the BindingService rows; refreshDate replaces it rather than updating it.
	 */
	private DataSet bindServices;

	public PublishBingServiceAdapter(Context context) {
		this.mContext = context;
		// Default icon, decoded once and reused for every row whose real icon is not ready.
		maleBitmap=BitmapFactory.decodeResource(mContext.getResources(),R.drawable.uni_portrait_default);
		inflater = LayoutInflater.from(mContext);
		bindServices = new DataSet(ConnectManager.getInstance().getDatabase().query(BindingService.class));
		handler = new Handler();
		resourceObserver = new ResourceObserver(this);
		// The observer keeps a reference to this adapter and is registered with the resource
		// holder shared through ConnectManager.
		ConnectManager.getInstance().getResourceHolder().addObserver(resourceObserver);
	}

	/**
	 * Joins the keys of enabled services with commas. For example, keys a and c enabled and b
	 * disabled give "a,c". With none enabled it returns null, not an empty string.
	 */
	public String getBingServicesString() {
		final StringBuilder result=new StringBuilder();
		boolean start=true;
		for(final BindingService s:(Iterable<BindingService>) bindServices){
			if (s.isEnabled()) {
				if(!start){
					result.append(',');
				}else{
					start=false;
				}
				result.append(s.getKey());
			}
		}
		return result.length()>0?result.toString():null;
	}

	@Override
	public int getCount() {
		return bindServices == null?0:bindServices.size();
	}

	@Override
	public BindingService getItem(int position) {
		return (BindingService) bindServices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Field initializers run before the constructor body, so this runnable is built before handler
	 * is assigned.
	 */
	Runnable mUpdatePhotos = new PhotoUpdater(this);
	Handler handler;
	private ResourceObserver resourceObserver;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceViewHolder holder = new ServiceViewHolder();
		if ((convertView == null) || (convertView.getTag() == null)) {
			convertView = inflater.inflate(R.layout.uni_publishservices_item, null);
			holder.icon = (ImageView) convertView.findViewById(android.R.id.icon);
		} else {
			holder = (ServiceViewHolder) convertView.getTag();
		}
		final BindingService service=(BindingService) bindServices.get(position);
		if(service!=null&&TextUtils.isEmpty(service.getSummary())){
			if(!service.isPending()){
			}
		}else if(service!=null){
			TextUtils.isEmpty(service.getSummary());
		}
		
		// A row whose service has no icon resource is returned as inflated, with no image set.
		ConnectResource serviceIconResId = ((BindingService) bindServices.get(position)).getResource();
		//显示头像
		if(serviceIconResId != null ){
		try {
			// State 0 is resolved once: it becomes 2 when the resource holder has the file cached,
			// or 1 with a download started, so later rebinds do not start the download again.
			if(serviceIconResId.getState() == 0){
				if(ConnectManager.getInstance().getResourceHolder().isCached(serviceIconResId)){
					serviceIconResId.setState((byte) 2);
				}else{
					serviceIconResId.setState((byte) 1);
					ConnectManager.getInstance().getResourceHolder().download(serviceIconResId);
				}
			}
			// The default icon is drawn first, in grey when the summary is empty, and is replaced
			// below once the cached bitmap is available.
			if(service !=null && maleBitmap!=null){
				if(service!=null && TextUtils.isEmpty(service.getSummary())){
					final Bitmap gray=BitmapUtil.toGray(maleBitmap);
					holder.icon.setImageBitmap(BitmapUtil.roundCorners(gray,5));
				}else{
					holder.icon.setImageBitmap(BitmapUtil.roundCorners(maleBitmap,5));
				}
			}
			// Only state 2 reads the cached bitmap. Any other state shows the default and requests
			// the download on every rebind, unless it is already running.
			if(serviceIconResId.getState() == 2){
				// A null bitmap leaves the default icon in place. Otherwise an empty summary gives
				// grey, an enabled service gives colour and a disabled one gives grey.
				final Bitmap bitmap=ConnectManager.getInstance().getResourceHolder().getBitmap(serviceIconResId);
				if(bitmap != null ){
					if(TextUtils.isEmpty(service.getSummary())){
						final Bitmap gray=BitmapUtil.toGray(bitmap);
						final Bitmap roundBitmap = BitmapUtil.roundCorners(gray, 5);
						holder.icon.setImageBitmap(roundBitmap);
					}else if(service.isEnabled()){
						final Bitmap roundBitmap = BitmapUtil.roundCorners(bitmap, 5);
						holder.icon.setImageBitmap(roundBitmap);
					}else{
						final Bitmap gray=BitmapUtil.toGray(bitmap);
						final Bitmap roundBitmap = BitmapUtil.roundCorners(gray, 5);
						holder.icon.setImageBitmap(roundBitmap);
					}
				}
			}else{
				if(maleBitmap!=null){
					holder.icon.setImageBitmap(BitmapUtil.roundCorners(maleBitmap,5));
				}
				ConnectManager.getInstance().getResourceHolder().load(serviceIconResId);
			}
		} catch (URISyntaxException e) {
			// Either failure falls back to the default icon with a corner radius of 3 instead of
			// 5.
			if(maleBitmap!=null){
				holder.icon.setImageBitmap(BitmapUtil.roundCorners(maleBitmap,3));
			}
		} catch (ConnectException2 e) {
			if(maleBitmap!=null){
				holder.icon.setImageBitmap(BitmapUtil.roundCorners(maleBitmap,3));
			}
		}
		}
		return convertView;
	}

	public void refreshDate() {
		// Queries the database again and rebinds all rows.
		bindServices = new DataSet(ConnectManager.getInstance().getDatabase().query(BindingService.class));
		notifyDataSetChanged();
	}
}
