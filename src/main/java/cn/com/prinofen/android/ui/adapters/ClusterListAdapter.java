/*
 * Shows clusters in a list, each row with a title, member text and subtitle, and for view type 6
 * also a portrait and a state icon. Rows come from ClusterItem objects that hold a cluster and a
 * summary, and notifyDataSetChanged(ArrayList) replaces the list and refreshes. When a context is
 * set it must be a ClusterListActivity, because it is cast to serve as the click listener for each
 * row's icon and setting views. The constructor without a context leaves clicks unset until
 * setmContext is called. The view type is fixed at construction and decides which fields each row
 * shows.
 */
package cn.com.prinofen.android.ui.adapters;

import cn.com.prinofen.android.model.adapters.SimpleListAdapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.engine.data.model.Cluster;
import cn.com.prinofen.android.model.ClusterItem;
import cn.com.prinofen.android.logic.PortraitManager;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.ui.activities.ClusterListActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**群组列表适配器*/
public class ClusterListAdapter extends SimpleListAdapter
{
	/**上下文*/
	private Context mContext;

	/**数据列表*/
	ArrayList m_childList;
	
	/**当前查看类型*/
	private final int m_typeViewId;

	/**标题默认颜色*/
	private ColorStateList m_defaultTitleColors;
	
	/**列表视图*/
	final WeakReference listView;

	/**构造方法*/
	public ClusterListAdapter(int typeViewId, Context context, ListView view)
	{
		super();
		mContext = context;
		m_childList = new ArrayList();
		m_typeViewId = typeViewId;
		// Held weakly, so the adapter does not keep the list view alive.
		listView = new WeakReference(view);
	}

	/**构造方法*/
	public ClusterListAdapter(int typeViewId, ListView view)
	{
		// No context is set here, so getView skips setting click listeners.
		super();
		m_childList = new ArrayList();
		m_typeViewId = typeViewId;
		listView = new WeakReference(view);
	}
	
	@Override
	public void clear() {
		// Clears the list in place; no refresh is triggered here.
		if (m_childList != null)
			m_childList.clear();
	}

	/**以群组uri标记图片视图，并获取群组头像*/
	public Bitmap clusterPic(ClusterItem clusterItem, final ImageView image){
		// Tags the image view with the cluster uri before loading, and passes a callback built on
		// this adapter to the portrait loader. A null return means no portrait is available yet.
		String uri = clusterItem.cluster.getUri();
		image.setTag(uri);
		return PortraitManager.clusterPortraitLoader().loadClusterPortrait(clusterItem,uri, new ContactPortraitCallback(this));
	}

	@Override
	public int getCount(){
		return m_childList==null?
				0:m_childList.size();
	}

	@Override
	public Object getItem(int position){	
		if(position >= getCount() || position < 0)
			return null;
		synchronized (m_childList) {
			// Returns the cluster inside the item, not the ClusterItem itself.
			return ((ClusterItem)m_childList.get(position)).cluster;
		}	
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ClusterItemHolder holder;
		View view;

		if(convertView == null){
			holder = new ClusterItemHolder(this);

			view = ToastUtils.getLayoutInflater().inflate(R.layout.item_cluster,null);
			
			holder.iconLayout = view.findViewById(R.id.layout_icon);
			holder.icon = (ImageView)view.findViewById(R.id.icon);
			holder.state = (ImageView)view.findViewById(R.id.state);
			holder.title = (TextView)view.findViewById(R.id.title);
			// Title colors from the first inflated row are kept, so rows reused after showing a
			// type-2 cluster can be set back to them.
			if (m_defaultTitleColors == null)
				m_defaultTitleColors = holder.title.getTextColors();
			holder.members = (TextView)view.findViewById(R.id.members);
			holder.subtitle = (TextView)view.findViewById(R.id.subtitle);
			holder.setting = view.findViewById(R.id.setting);
			
			view.setTag(holder);
		}else{
			holder = (ClusterItemHolder) convertView.getTag();
			view = convertView;
		}

		// Out-of-range positions, and rows without a cluster, return the view unbound.
		if(position < 0 || position >= getCount())
			return view;
		ClusterItem clusterItem = (ClusterItem)m_childList.get(position);
		
		Cluster cluster = clusterItem.cluster;

		if (cluster == null)
		{
			return view;
		}
		
		if (mContext != null) {
			// The cluster tag on each clickable view tells the activity which cluster was tapped.
			holder.iconLayout.setTag(cluster);
			holder.iconLayout.setOnClickListener((ClusterListActivity)mContext);

			holder.setting.setTag(cluster);
			holder.setting.setOnClickListener((ClusterListActivity)mContext);
		}

		byte status = cluster.getState();

		if(m_typeViewId == 6) {
			Bitmap map = clusterPic(clusterItem, holder.icon);

			if (map != null) {
				holder.icon.setImageBitmap(map);
			} else {
				holder.icon.setImageResource(R.drawable.default_cluster);
			}

			// A message setting of 2 or 3 takes precedence over status 4 or 5. For example,
			// setting 3 with status 5 shows the receive-policy icon.
			if (cluster.getMessageSetting() == 3 ||
					cluster.getMessageSetting() == 2) {
				holder.state.setVisibility(View.VISIBLE);
				holder.state.setImageResource(R.drawable.cluster_recv_policy);
			}else if(status == 4){
				holder.state.setVisibility(View.VISIBLE);
				holder.state.setImageResource(R.drawable.cluster_wait_confirmation);
			}else if(status == 5){
				holder.state.setVisibility(View.VISIBLE);
				holder.state.setImageResource(R.drawable.cluster_rejected);
			}else{
				holder.state.setVisibility(View.INVISIBLE);				
			}
			
		}

		// The title color is reset on bind because recycled views keep the previous row's color.
		if (cluster.getType() == 2) {
			holder.title.setTextColor(AppContext.getContext().getResources().getColor(R.color.cluster_type_advance));
		} else if (m_defaultTitleColors != null) {
			holder.title.setTextColor(m_defaultTitleColors);
		}
		holder.title.setText(cluster.getName());

		StringBuffer sb = new StringBuffer();

		// For type 6, status 4 or 5 gives a status label and any other status gives the count,
		// such as "(12)". Type 37 always gives the count, and any other type gives "()".
		sb.append("(");
		if(m_typeViewId == 6){
			if(status == 4){
				sb.append(AppContext.getContext().getResources().getString(R.string.cluster_identity_apply));								
			}else if(status == 5){
				sb.append(AppContext.getContext().getResources().getString(R.string.cluster_identity_rejected));								
			}else{
				sb.append(cluster.getMemberCount());
			}
		}
		else if(m_typeViewId == 37)
				sb.append(cluster.getMemberCount());
		sb.append(")");
		holder.members.setText(sb.toString());

		if(m_typeViewId == 6)
			holder.subtitle.setText(cluster.getSubtitle());
		else if(m_typeViewId == 37)
			holder.subtitle.setText(clusterItem.summary);

		// The row id is set to the position on each bind.
		view.setId(position);

		return view;
	}

	public Context getmContext() {
		return mContext;
	}

	public void notifyDataSetChanged(ArrayList childList) {

		// Keeps the caller's list, not a copy.
		this.m_childList = childList;
		super.notifyDataSetChanged();
	}

	public void setmContext(Context mContext) {
		// Must be set before rows bind for click listeners to be attached, and must be a
		// ClusterListActivity.
		this.mContext = mContext;
	}

}
