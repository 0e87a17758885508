/*
 * Drag-to-reorder adapter for expression packs, built on DragListAdapter. It gives the base class
 * the same list it displays, so copyList and pastList reorder that list in place. getDragView
 * builds each row with a title, subtitle, sound icon and thumbnail. exchange moves nothing itself;
 * after a drop it only raises static isExchanged flags on ExpressionEditActivity and
 * EmManagerFragment.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.EmManagerFragment;
import cn.com.prinofen.activity.ExpressionEditActivity;
import cn.com.prinofen.bean.emshop.EmModel.EmExpression;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import java.io.File;
import java.util.ArrayList;

public class EmShopDragListAdapter extends DragListAdapter<EmExpression> {
	private ArrayList<EmExpression> expressions;
	private Context context;
	public static final int start = 0;
	public static final int update = 1;
	public static final int success = 2;
	public static final int failed = 3;
	private File thumbDir;
	
	public EmShopDragListAdapter(Context context,
			ArrayList<EmExpression> expressions) {
		super();
		this.context = context;
		this.expressions = expressions;
		// Thumbnails are cached under the message image directory.
		this.thumbDir = PrinofenConfig.getPublicDir(PrinofenConfig.messageImageDir);
	}
	
	/**
	 * Swaps the list by reference without calling notifyDataSetChanged, so the list redraws only
	 * when notified; later copyList and pastList act on this new list.
	 */
	public void setData(ArrayList<EmExpression> expressions){
		this.expressions = expressions;
	}
	
	@Override
	public int getCount() {
		// Expects a non-null list.
		return expressions.size();
	}

	@Override
	public Object getItem(int position) {
		return expressions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public ArrayList<EmExpression> getDataList() {
		return expressions;
	}
	
	@Override
	public void exchange(int startPostion,int endPosition){
		// Only marks both screens as reordered; the base class's exchangeCopy and pastList move
		// the entries.
		ExpressionEditActivity.isExchanged=true;
		EmManagerFragment.isExchanged=true;
	}
	
	private class EmShopViewHolder{
		public ImageView iconImage;// 表情图标
		public TextView titleText;// 标题
		public ImageView soundIcon;//是否有音效
		public TextView contentText;// 二级标题
		public Button actionButton;// 操作按钮
		public ImageView emImage;
		public ProgressBar progressBar;
		
	}
	@Override
	public View getDragView(int position, View view, ViewGroup parent) {
		EmExpression expression = expressions.get(position);
		String title = expression.getTitle();
		String thumb = expression.getThumb();
		String downloadurl = expression.getIdname();
		String content = expression.getSubtitle();
		int bundleType = expression.getBundletype();
		//表情排序的列表项布局
		View convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_draglist, null); 
		EmShopViewHolder holder = new EmShopViewHolder();
		holder.iconImage = (ImageView) convertView.findViewById(R.id.iv_em_icon);
		holder.titleText = (TextView) convertView.findViewById(R.id.tv_em_title);
		holder.soundIcon = (ImageView) convertView.findViewById(R.id.iv_em_sound);
		holder.contentText = (TextView) convertView.findViewById(R.id.tv_em_content);
		holder.actionButton = (Button) convertView.findViewById(R.id.btn_em);
		holder.emImage = (ImageView) convertView.findViewById(R.id.iv_em);
		holder.progressBar = (ProgressBar) convertView.findViewById(R.id.em_progressbar);
		// In the sort list the em image shows, while the progress bar and action button stay
		// hidden.
		holder.emImage.setVisibility(View.VISIBLE);
		holder.progressBar.setVisibility(View.GONE);
		holder.actionButton.setVisibility(View.GONE);
		holder.titleText.setText(title);
		holder.contentText.setText(content);
		holder.soundIcon.setVisibility(bundleType == 1? View.VISIBLE : View.GONE);
		//表情的图片显示
		ImageDisplayOptions imageDisplayOptions = new ImageDisplayOptions();
		imageDisplayOptions.key = thumbDir.getAbsolutePath();
		// The options take the pack's idname as the image URL, while thumb is passed as the image
		// source.
		imageDisplayOptions.url = downloadurl;
		imageDisplayOptions.tag = "Emshop";
		imageDisplayOptions.loadingResId = 0;
		imageDisplayOptions.animate = true;
		imageDisplayOptions.useCache = true;
		// An empty thumb is passed as null; both branches give default_icon_contact as the
		// fallback drawable.
		if(TextUtils.isEmpty(thumb)){//空图片加载默认的错误图片
			ImageDisplayer.displayImage(context, null, holder.iconImage, imageDisplayOptions,R.drawable.default_icon_contact);
		}else{
			ImageDisplayer.displayImage(context, thumb, holder.iconImage, imageDisplayOptions,R.drawable.default_icon_contact);
		}
		return convertView;
	}

}
