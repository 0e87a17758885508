/*
 * Fills a list of expression packs, one row per EmExpression, and opens a detail screen when a row
 * is tapped. getView recycles rows through a view holder and shows a New or Hot badge, a sound
 * icon, and either an installed label or a price label. It loads each thumbnail through the
 * portrait server. It also stores the expression, its installed state and its pricing id as tags
 * on the row's text views, and onClick reads the first two back and passes them to
 * EmDetailActivity.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.EmDetailActivity;
import cn.com.prinofen.analytics.BehaviorTally;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.bean.emshop.EmModel.EmExpression;
import cn.com.prinofen.expression.shop.FeixinEmShop;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * 表情模块适配器
 */
public class EmListAdapter extends BaseAdapter  implements OnClickListener {

	private static final String TAG = "EmListAdapter";
	private final Context mContext;
	private ArrayList<EmExpression> mArrayList;
	private final String mPortraitUrl;
	private final File mPortraitDir;

	/**
	 * Reads the portrait server URL and the portrait directory once, so every row builds its image
	 * URL from the same base.
	 */
	public EmListAdapter(Context context, ListView listView) {
		this.mContext = context;
		//获取头像url配置
		mPortraitUrl = ConfigReader.getConfigValue(context,PrinofenConfig.UserShareStore.getString("USER_LONIN_NAME", ""), "portrait-url", null)
				+ "hds/GetPortrait.aspx?";
		//获取头像存放路径
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
	}

	/**
	 * Replaces the list by reference and refreshes the list view; a null list shows no rows.
	 */
	public void setData(ArrayList<EmExpression> arrayList) {
		mArrayList = arrayList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (mArrayList != null ? mArrayList.size() : 0 );
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null or empty; otherwise an out-of-range position throws.
		return ( mArrayList != null && mArrayList.size() > 0 ) ? 
				mArrayList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder viewHolder = null;
		View view = null;
		// Child views are looked up only for a new row, and a recycled row takes its holder from
		// the tag. Every view below must therefore be set on each call, or it keeps the previous
		// row's state.
		if (convertView == null) {
			viewHolder = new ListViewHolder();
			view = View.inflate(mContext, R.layout.list_item_em, null);
			viewHolder.iconImage = (ImageView) view.findViewById(R.id.iv_em_icon);
			viewHolder.newIcon = (ImageView) view.findViewById(R.id.iv_em_new);
			viewHolder.soundIcon = (ImageView) view.findViewById(R.id.iv_em_sound);
			viewHolder.titleText = (TextView) view.findViewById(R.id.tv_em_title);
			viewHolder.contentText = (TextView) view.findViewById(R.id.tv_em_content);
			viewHolder.downloadText = (TextView) view.findViewById(R.id.tv_em_download);
			viewHolder.downloadedText = (TextView) view.findViewById(R.id.tv_em_downloaded);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ListViewHolder) view.getTag();
		}
		if(mArrayList != null && mArrayList.size()>0){
			EmExpression emExpression = mArrayList.get(position);
			if(emExpression != null){
				String title = emExpression.getTitle();
				String subtitle = emExpression.getSubtitle();
				String thumb = emExpression.getThumb();
				String idName = emExpression.getIdname();
				int bundleType = emExpression.getBundletype();
				int cornerid = emExpression.getCornerid();
				
				// Badge codes: 0 hides the badge, 1 shows New and 2 shows Hot. Any other value
				// leaves the badge as the recycled row had it.
				if(cornerid == 0){//表情没有标识
					viewHolder.newIcon.setVisibility(View.GONE);
				}else if(cornerid == 1){//表情标识为New
					viewHolder.newIcon.setVisibility(View.VISIBLE);
					viewHolder.newIcon.setBackgroundResource(R.drawable.new_icon);
				}else if(cornerid == 2){//表情标识为Hot
					viewHolder.newIcon.setVisibility(View.VISIBLE);
					viewHolder.newIcon.setBackgroundResource(R.drawable.hot_icon);
				}
				viewHolder.soundIcon.setVisibility(bundleType == 1 ? View.VISIBLE : View.GONE);
				viewHolder.titleText.setText(title);
				viewHolder.contentText.setText(subtitle);
				// These tags carry row data to onClick: the title holds the EmExpression and the
				// subtitle holds the installed flag.
				viewHolder.titleText.setTag(emExpression);
				//判断表情是否已安装
				boolean isInstalled = FeixinEmShop.getInstance().isInstalled(idName);
				viewHolder.contentText.setTag(Boolean.valueOf(isInstalled));
				if(isInstalled){
					viewHolder.downloadText.setVisibility(View.GONE);
					viewHolder.downloadedText.setVisibility(View.VISIBLE);
				}else{
					viewHolder.downloadedText.setVisibility(View.GONE);
					viewHolder.downloadText.setVisibility(View.VISIBLE);
					//未安装时按计费类型显示标签
					switch (emExpression.getPricingid()) {
					case 0:
						viewHolder.downloadText.setText("限免");
						break;
					case 1:
						viewHolder.downloadText.setText("红钻");
						break;
					case 2:
						viewHolder.downloadText.setText("会员");
						break;
					case 3:
						viewHolder.downloadText.setText("限免");
						break;
					case 4:
						viewHolder.downloadText.setText("\u00a5"+emExpression.getPrice());
						break;
					default:
						break;
					}
					viewHolder.downloadText.setTag(Integer.valueOf(emExpression.getPricingid()));
				}
				// The adapter itself listens on the whole row, so onClick receives the row view
				// and finds its children by id.
				view.setOnClickListener(this);
				//表情的图片显示
				ImageDisplayOptions imageDisplayOptions = new ImageDisplayOptions();
				// The image is cached under the portrait directory and fetched from the portrait
				// URL plus the thumb name; em_icon_d is the fallback drawable.
				imageDisplayOptions.key = mPortraitDir.getAbsolutePath();
				imageDisplayOptions.url = mPortraitUrl+thumb;
				imageDisplayOptions.path = thumb;
				imageDisplayOptions.animate = true;
				imageDisplayOptions.useCache = true;
				ImageDisplayer.displayImage(mContext, thumb, viewHolder.iconImage, imageDisplayOptions,R.drawable.em_icon_d);
			}
		}
		return view;
	}

	static class ListViewHolder {
		private ImageView newIcon;// new标志
		private ImageView iconImage;// 图标
		private ImageView soundIcon;//是否有音效
		private TextView titleText;// 标题
		private TextView contentText;// 二级标题
		private TextView downloadText;// 下载购买 显示
		private TextView downloadedText;// 已下载
	}

	@Override
	public void onClick(View v) {
		//表情二级标题
		TextView downloadText =null;
		// This holds the subtitle view, whose tag getView set to the installed flag.
		downloadText = (TextView) v.findViewById(R.id.tv_em_content);
		//表情标题
		TextView titileText = (TextView) v.findViewById(R.id.tv_em_title);
		
		// The title's tag is the row's EmExpression; its app id is logged and sent with the
		// page-trace record.
		String dynamicId = ((EmExpression)titileText.getTag()).getAppid();
		PrinofenLog.debug(TAG, "dynamicId>>>>" + dynamicId);
		//记录用户行为日志
		BehaviorTally.recordPageTracePadded("001",dynamicId, "002", 160090008);
		Intent intent = new Intent();
		// isDownloaded is added only when the tag is present, which getView ensures for each
		// non-null expression.
		if(downloadText != null && downloadText.getTag() != null){
			intent.putExtra("isDownloaded", (Boolean)downloadText.getTag());
		}
		intent.putExtra("expression", (EmExpression)titileText.getTag());
		intent.setClass(mContext, EmDetailActivity.class);
		mContext.startActivity(intent);
	}
}
