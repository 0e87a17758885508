/*
 * Fills a grid of expression cells from a list of Em items given through setData, which also
 * refreshes the grid. getView works out an effective type: the page type, or on page type 6 the
 * item's own mType. That type picks the cell layout, how the image and caption are filled and
 * which listeners are attached. Bitmaps come from getDrawable, which keeps them in the shared
 * BitmapMemoryCache, and every click, long-click and touch release is passed to the
 * ExpressionCallback set with setOnclickCallBack. getCount reads the list with no null check, so
 * setData must run before the grid asks for items.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.ReExpressionEditActivity;
import cn.com.prinofen.expression.shop.Em;
import cn.com.prinofen.util.AudioPlayer;
import cn.com.prinofen.util.image.BitmapMemoryCache;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 表情gridView适配器
 */
public class PrinofenExpressionGridViewAdapter extends BaseAdapter
{
	
	/** 日志标签 */
	private static final String TAG = "PrinofenExpressionGridViewAdapter";
	
	/** 是否显示删除按钮 */
	private boolean mDeleteButtonVisiable;
	
	/** 点击、长按和触摸事件回调 */
	private ExpressionCallback onclickCallBack;
	
	/** 上下文 */
	private final Context mContext;
	
	/**
	 * Page type fixed at construction: 6 means a mixed page where each item's mType decides its
	 * cell, 0 forces the dynamic layout, and 6 also changes padding and suppresses the settings
	 * cell.
	 */
	private int mExpressionPageType;
	
	/** 表情点击、长按及触摸回调 */
	public interface ExpressionCallback
	{
		/**
		 * 表情点击回调
		 * 
		 * @param position 表情位置
		 * @param isDynamic 表情类型
		 * @param em 表情对象
		 */
		void onExpressionClick(int position, int isDynamic, Em em);
		
		/**
		 * 表情长按回调
		 * 
		 * @param position 表情位置
		 * @param em 表情对象
		 * @param view 被长按的view
		 */
		void onExpressionLongClick(int position, Em em, View view);
		
		/**
		 * Called when a touch on a dynamic cell ends with ACTION_UP or ACTION_CANCEL, just before
		 * AudioPlayer is stopped.
		 */
		void onTouchRelease();
	}
	
	public ExpressionCallback getOnclickCallBack()
	{
		return onclickCallBack;
	}
	
	public void setOnclickCallBack(ExpressionCallback onclickCallBack)
	{
		this.onclickCallBack = onclickCallBack;
	}
	
	/** 表情数据源 */
	private List<Em> mExpressionSourceList;
	
	/**
	 * The list stays null until setData is called, and the type becomes mExpressionPageType for
	 * the life of the adapter.
	 */
	public PrinofenExpressionGridViewAdapter(Context context, int type)
	{
		this.mContext = context;
		this.mExpressionPageType = type;
	}
	
	/**
	 * 设置表情数据并刷新
	 * 
	 * @param list 表情数据
	 */
	public void setData(List<Em> list)
	{
		this.mExpressionSourceList = list;
		this.notifyDataSetChanged();
	}
	
	/**
	 * 获取表情摘要截取长度
	 * 
	 * @return 表情摘要截取长度
	 */
	private int getDescriptionLengthLimit()
	{
		return mContext.getResources().getInteger(R.integer.dynamic_expression_description_length);
	}
	
	/**
	 * 为了使动态表情的摘要显示不会这么冗长，只取头部一定数量的字符显示 【表情】我饿了 显示为 我饿了
	 * 
	 * @param description 表情摘要
	 * @return 缩短的表情摘要
	 */
	private String filterDescription(String description)
	{
		// The tag length decides how many leading characters are cut, and it defaults to "[表情]"
		// even when neither tag is present; for "[表情]我饿了" with limit 2 the end index is 4+2=6,
		// giving "我饿".
		String tag = "[表情]";
		if (description.contains("[声音表情]"))
		{
			tag = "[声音表情]";
		}
		else if (description.contains("[表情]"))
		{
			tag = "[表情]";
		}
		
		// A limit of -1 from resources means no truncation, only the tag prefix is removed.
		int limit = getDescriptionLengthLimit();
		if (-1 == limit)
		{
			return description.substring(tag.length(), description.length());
		}
		else
		{
			// The end index is tag length plus limit, capped at the string length, so a short tip
			// such as "[表情]好" is returned whole after the tag.
			return description.substring(tag.length(), description.length() <= tag.length() + limit
					? description.length()
					: tag.length() + limit);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The effective type starts as the page type; on page 6 a non-null mType string is parsed
		// as an int and overrides it, for example "3" makes this a voice cell.
		int mExpressionType2 = mExpressionPageType;
		PrinofenLog.debug("TAG", "mExpressionPageType>>>>" + mExpressionPageType);
		PrinofenLog.debug("TAG", "mExpressionType>>>>" + mExpressionType2);
		if (mExpressionPageType == 6)
		{
			String str = ((Em) getItem(position)).getmType();
			if (str != null)
			{
				mExpressionType2 = Integer.valueOf(str);
			}
		}
		
		ViewHolder holder;
		// The layout is only chosen when a new view is inflated; recycled views keep the one they
		// were built with.
		if (null == convertView)
		{
			holder = new ViewHolder();
			// Types 1, 3 and 4, or any item on page 0, use the dynamic layout, the only one that
			// sets voiceIcon; the other two layouts set thumbImage instead, which is why both are
			// null-checked later.
			if ((1 == mExpressionType2 || 3 == mExpressionType2
					|| 4 == mExpressionType2)
					|| mExpressionPageType == 0)
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_viewpager_dynamic_fetionexpression_item, null);
				
				holder.voiceIcon = (ImageView) convertView.findViewById(R.id.em_voice_icon);
			}
			else
			{
				if (-2 == mExpressionType2)
				{
					convertView = LayoutInflater.from(mContext).inflate(R.layout.expression_default_item, null);
					holder.thumbImage = (ImageView) convertView.findViewById(R.id.em_image_thumb);
				}
				else
				{
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_viewpager_fetionexpression_item, null);
					holder.thumbImage = (ImageView) convertView.findViewById(R.id.em_image_thumb);
				}
			}
			
			holder.image = (ImageView) convertView.findViewById(R.id.em_image);
			holder.description = (TextView) convertView.findViewById(R.id.tv_description);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled view may carry state from an earlier item, so the image is made visible again
		// and its click listener removed before binding.
		holder.image.setVisibility(View.VISIBLE);
		holder.image.setOnClickListener(null);
		holder.image.setClickable(false);
		convertView.setBackgroundResource(R.drawable.expression_item_bg_selector);
		
		// A null entry in the list leaves an empty cell, with both images cleared.
		if (null != mExpressionSourceList.get(position))
		{
			if (mExpressionType2 == -2)
			{
				// 默认表情
				Em em2 = mExpressionSourceList.get(position);
				try
				{
					// Default expressions are read from assets (type 2) and cached under their
					// name; a failed load is only logged.
					Bitmap bit = getDrawable(em2.getmImage(), 2, em2.getmName());
					holder.image.setImageDrawable(new BitmapDrawable(bit));
				}
				catch (Exception e)
				{
					PrinofenLog.debug(this.getClass().getCanonicalName(), "Exception === " + e.getMessage(), e);
				}
				holder.image.setVisibility(View.VISIBLE);
				holder.thumbImage.setVisibility(View.GONE);
				holder.description.setVisibility(View.GONE);
			}
			else if (mExpressionType2 == 1 || mExpressionType2 == 0)
			{
				// 动态表情
				if (holder.voiceIcon != null)
				{
					// Types 0 and 1 are plain dynamic expressions: the voice icon is hidden and
					// clicks are reported with isDynamic 1.
					holder.voiceIcon.setVisibility(View.GONE);
				}
				// 表情实体
				Em em = doSerivceDynamicEmItem(position, convertView, holder, mExpressionType2);
				if (em != null)
				{
					
					convertView.setOnLongClickListener(new DynamicOnLongClickListener(position, em));
					
					convertView.setOnClickListener(new DynamicOnClickListener(position, 1, em));
				}
			}
			else if (mExpressionType2 == 3)
			{
				
				// 动态语音，只要是动态语音界面，不管是否有删除按钮都显示语音Icon
				if (holder.voiceIcon != null)
				{
					// Type 3 is a voice expression, so the voice icon is shown; clicks are still
					// reported with isDynamic 1.
					holder.voiceIcon.setVisibility(View.VISIBLE);
				}
				Em em = doSerivceDynamicEmItem(position, convertView, holder, mExpressionType2);
				// 长按回调
				if (em != null)
				{
					
					convertView.setOnLongClickListener(new DynamicOnLongClickListener(position, em));
					
					// 普通点击回调
					convertView.setOnClickListener(new DynamicOnClickListener(position,
							1,
							em));
				}
			}
			else if (mExpressionType2 == 4)
			{
				if (holder.voiceIcon != null)
				{
					// Type 4 reports clicks with isDynamic 4; outside page 6 its last cell turns
					// into a settings button.
					holder.voiceIcon.setVisibility(View.GONE);
				}
				// 表情实体
				Em em = doSerivceDynamicEmItem(position, convertView, holder, mExpressionType2);
				// 最后一项显示设置按钮
				
				if (6 != mExpressionPageType)
				{
					if (getCount() - 1 == position)
					{
						// The image gets its own click listener, so a tap on the image opens
						// ReExpressionEditActivity instead of reaching the cell's click listener.
						holder.image.setImageResource(R.drawable.expression_backspace_hover);
						holder.description.setText("设置");
						holder.image.setOnClickListener(new OnClickListener()
						{
							
							@Override
							public void onClick(View v)
							{
								Intent intent = new Intent(mContext, ReExpressionEditActivity.class);
								// The edit screen receives this key and value to select its mode.
								intent.putExtra("cn.com.prinofen.expression.ecretion.type", "ecretion");
								mContext.startActivity(intent);
								
							}
						});
					}
				}
				if (em != null)
				{
					
					convertView.setOnLongClickListener(new DynamicOnLongClickListener(position, em));
					PrinofenLog.debug("TAG", "position>>>>>" + position + "getCount()-1>>>>" + (getCount() - 1));
					
					// 普通点击回调
					convertView.setOnClickListener(new DynamicOnClickListener(position,
							4,
							em));
				}
			}
			else
			{
				// Any other type shows only the thumbnail and drops the touch listener, so no
				// release callback fires for it.
				if (holder.thumbImage != null)
				{
					holder.thumbImage.setVisibility(View.VISIBLE);
				}
				holder.image.setVisibility(View.GONE);
				convertView.setOnTouchListener(null);
			}
			
		}
		else
		{
			if (holder.thumbImage != null)
			{
				holder.thumbImage.setImageDrawable(null);
			}
			holder.image.setImageDrawable(null);
		}
		
		// On page 6 the caption is made INVISIBLE rather than GONE, so it keeps its space and
		// cells stay aligned.
		if (6 == mExpressionPageType)
		{
			
			if (mExpressionType2 == -2)
			{
				
				// Padding values are raw pixels, not dp.
				convertView.setPadding(10, 30, 10, 10);
			}
			else
			{
				convertView.setPadding(6, 15, 6, 0);
			}
			
			holder.description.setVisibility(View.INVISIBLE);
		}
		
		// Only the last cell is checked, and only when the delete button is on and the effective
		// type is not 1.
		if (getCount() == position + 1)
		{
			/**
			 * 删除按钮可见时，除类型1外的表情在最后一项显示退格键
			 */
			if (mDeleteButtonVisiable && 1 != mExpressionType2)
			{
				// The backspace image goes into the thumbnail, which exists only in non-dynamic
				// layouts; in a dynamic cell only the main image is hidden and earlier listeners
				// stay in place.
				if (holder.thumbImage != null)
				{
					holder.thumbImage.setVisibility(View.VISIBLE);
					holder.thumbImage.setImageResource(R.drawable.expression_backspace_selector);
				}
				holder.image.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * 填充动态表情模型项
	 * 
	 * @param position 当前位置
	 * @param convertView view对象
	 * @param holder 内部持有对象
	 * @param pageType 类型
	 * @return 表情模型
	 */
	private Em doSerivceDynamicEmItem(int position, View convertView, ViewHolder holder, int pageType)
	{
		// 动态表情
		Em em = mExpressionSourceList.get(position);
		
		// A non-empty icon path not ending in ".thumb" gets ".png" appended and is written back
		// into the Em, so "a/b" becomes "a/b.png" on the shared item.
		String image = em.getmIcon();
		try
		{
			if (!TextUtils.isEmpty(image) && !image.endsWith(".thumb"))
			{
				image = image + ".png";
				em.setmImage(image);
			}
			// pageType and the item id make the cache key, so the same id on different page types
			// is cached separately.
			Bitmap bitmap = getDrawable(image, pageType, em.getmId());
			
			holder.image.setImageDrawable(new BitmapDrawable(bitmap));
			// 每个动态表情的标题
			holder.description.setText(filterDescription(em.getmTip()));
		}
		catch (Exception e)
		{
			// Image and caption failures, including a null or too-short tip in filterDescription,
			// are only logged; the touch listener is still attached.
			PrinofenLog.error(this.getClass().getCanonicalName(), "Exception", e);
		}
		// The listener returns false so that click and long-click handling still run; it is
		// attached again on each bind.
		convertView.setOnTouchListener(new OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				PrinofenLog.debug("onTouch", "setOnTouchListener event.getAction()==== " + event.getAction());
				if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
						&& onclickCallBack != null)
				{
					
					onclickCallBack.onTouchRelease();
					AudioPlayer.getInstance().stop();
				}
				return false;
			}
		});
		return em;
	}
	
	/**
	 * 获取表情图片，优先从内存缓存中读取
	 * 
	 * @param image 表情图片路径
	 * @param expressionType 表情类型
	 * @param id 表情缓存标识
	 * @return 表情图片
	 * @throws IOException 图片读流IO异常
	 */
	private Bitmap getDrawable(final String image, int expressionType,String id)
			throws IOException
	{
		Bitmap result = null;
		try
		{
			// With no memory cache available, no image is loaded at all and null is returned.
			MemoryCacheAware<String, Bitmap> cache = BitmapMemoryCache.getInstance().getMemoryCache();
			if (cache == null)
			{
				return result;
			}
			String cacheKey = id;
			// The key is "type_id" unless the type is -1, for example type 3 and id "42" give
			// "3_42".
			if (expressionType != -1)
			{
				cacheKey = expressionType + "_" + id;
			}
			result = cache.get(cacheKey);
			if (null == result)
			{
				if (!TextUtils.isEmpty(image))
				{
					// Type 2 paths name asset files opened through the application context; all
					// other paths are decoded as file-system paths.
					if (expressionType == 2)
					{
						InputStream inputStream = null;
						inputStream = mContext.getApplicationContext().getAssets().open(image);
						try
						{
							result = BitmapFactory.decodeStream(inputStream);
						}
						finally
						{
							// The stream is closed even when decoding throws.
							inputStream.close();
						}
					}
					else
					{
						result = BitmapFactory.decodeFile(image);
					}
					
					// Each decoded result, whatever it is, is stored under the key, so later binds
					// read the cache instead of decoding again.
					cache.put(cacheKey, result);
				}
			}
		}
		catch (Exception e)
		{
			// Every exception, including the declared IOException, is swallowed here and turns
			// into a null result.
			e.printStackTrace();
			result = null;
		}
		return result;
	}
	
	/**
	 * viewHolder
	 */
	private class ViewHolder
	{
		
		/**
		 * 图片
		 */
		ImageView image;
		
		/**
		 * 文本
		 */
		TextView description;
		
		/**
		 * 显示缩略图
		 */
		ImageView thumbImage;
		
		/**
		 * 动态表情使用，显示语音图标
		 */
		ImageView voiceIcon;
	}
	
	@Override
	public final int getCount()
	{
		// Fails if setData has not yet supplied a list.
		return mExpressionSourceList.size();
	}
	
	@Override
	public final Object getItem(int position)
	{
		return mExpressionSourceList.get(position);
	}
	
	@Override
	public final long getItemId(int position)
	{
		// Ids are positions, so they change whenever the list changes.
		return position;
	}
	
	/**
	 * 表情点击事件
	 */
	public class DynamicOnClickListener implements OnClickListener
	{
		/** 表情item */
		private final Em em;
		
		/** 表情位置 */
		private final int expressionIndex;
		
		/** 所在类型 */
		private final int expressionType;
		
		/**
		 * @param expressionIndex 表情位置
		 * @param expressionType 表情类型
		 * @param em 表情对象
		 */
		public DynamicOnClickListener(int expressionIndex, int expressionType, Em em)
		{
			// Position, type and item are fixed when the cell is bound; a rebind creates a new
			// listener.
			this.expressionIndex = expressionIndex;
			this.expressionType = expressionType;
			this.em = em;
		}
		
		@Override
		public void onClick(View v)
		{
			PrinofenLog.debug("onTouch", "DynamicOnClickListener expressionType = " + expressionType + " em.getPkgId() = "
					+ em.getPkgId());
			
			if (null != onclickCallBack)
			{
				onclickCallBack.onExpressionClick(expressionIndex, expressionType, em);
			}
		}
		
	}
	
	/**
	 * 表情长按事件
	 */
	public class DynamicOnLongClickListener implements OnLongClickListener
	{
		/** 表情item */
		private final Em em;
		
		/** 表情位置 */
		private final int expressionIndex;
		
		/**
		 * @param expressionIndex 表情位置
		 * @param em 表情对象
		 */
		public DynamicOnLongClickListener(int expressionIndex, Em em)
		{
			this.expressionIndex = expressionIndex;
			this.em = em;
		}
		
		@Override
		public boolean onLongClick(View v)
		{
			PrinofenLog.debug("onTouch", "DynamicOnLongClickListener");
			if (null != onclickCallBack)
			{
				onclickCallBack.onExpressionLongClick(expressionIndex, em, v);
			}
			// Returning true consumes the long press, so Android does not also deliver a click
			// when the finger lifts.
			return true;
		}
		
	}
	
	/**
	 * 删除按钮是否显示
	 * 
	 * @return 是否显示删除按钮
	 */
	public boolean isDeleteButtonVisiable()
	{
		return mDeleteButtonVisiable;
	}
	
	/**
	 * 设置是否显示删除按钮
	 * 
	 * @param deleteButtonVisiable 是否显示删除按钮
	 */
	public void setDeleteButtonVisiable(boolean deleteButtonVisiable)
	{
		// No refresh is triggered here; the new state shows on the next getView or setData.
		this.mDeleteButtonVisiable = deleteButtonVisiable;
		
	}
	
}
