/*
 * Fills the conversation's bottom action grid from OpenApiItem entries given through setData. An
 * item with flag 2 shows an "add" cell, flag 0 shows a built-in action chosen by type, and any
 * other flag takes its icon and name from NetworkUtil by key. The static mUpdateFlag, shared by
 * all instances, decides whether type 14 shows a prompt badge. On conversation type 4, type 19 can
 * show a guide popup once, recorded in PrinofenConfig.UserShareStore. getCount reads the list with
 * no null check, so setData must come first.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.GuidePopupWindow;

import java.util.List;

public class PrinofenOpenApiGridViewAdapter extends BaseAdapter
{
	
	private List<OpenApiItem> mGridViewList;
	
	private final Context mContext;
	
	/**
	 * Counts binds of the type 19 cell in this adapter; the guide is only considered while it is
	 * 0.
	 */
	private int guideShowCount = 0;
	
	public PrinofenOpenApiGridViewAdapter(Context mContext, int conversationType)
	{
		super();
		this.mContext = mContext;
		this.conversationType = conversationType;
	}
	
	/**
	 * The field initializer runs before the constructor body, so the constructor's value replaces
	 * this -1.
	 */
	private int conversationType = -1;
	
	public void setData(List<OpenApiItem> list)
	{
		mGridViewList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return mGridViewList.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return mGridViewList.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		OpenApiViewHolder holder = null;
		
		if (null == convertView)
		{
			holder = new OpenApiViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_conversation_openapi_gridview, null);
			holder.image = (ImageView) convertView.findViewById(R.id.openapi_grid_img);
			holder.title = (TextView) convertView.findViewById(R.id.openapi_grid_title);
			holder.prompt = (ImageView) convertView.findViewById(R.id.openapi_grid_img_prompt);
			convertView.setTag(holder);
		}
		else
		{
			holder = (OpenApiViewHolder) convertView.getTag();
		}
		// Recycled views may still show the prompt, so it is hidden before each bind and only
		// shown again by type 14.
		holder.prompt.setVisibility(View.GONE);
		int flag = mGridViewList.get(position).flag;
		if (flag == 2)
		{
			holder.image.setImageResource(R.drawable.conversation_bottom_add_drawable);
			holder.title.setText(R.string.activity_openapi_conversation_add);
		}
		else if (flag == 0)
		{
			switch (mGridViewList.get(position).type)
			{
				case 1:
					holder.image.setImageResource(R.drawable.conversation_bottom_image_drawable);
					holder.title.setText(R.string.activity_conversation_bottom_image);
					break;
				case 2:
					holder.image.setImageResource(R.drawable.conversation_bottom_camera_drawable);
					holder.title.setText(R.string.activity_conversation_bottom_camera);
					break;
				case 3:
					holder.image.setImageResource(R.drawable.conversation_bottom_video_drawable);
					holder.title.setText(R.string.activity_conversation_bottom_vedio);
					break;
				case 4:
					holder.image.setImageResource(R.drawable.conversation_bottom_burn_drawable);
					holder.title.setText(R.string.activity_conversation_bottom_bar);
					break;
				case 5:
					holder.image.setImageResource(R.drawable.conversation_bottom_voice_drawable);
					holder.title.setText(R.string.activity_conversation_bottom_voice_chat);
					break;
				case 6:
					holder.image.setImageResource(R.drawable.conversation_bottom_video_chat_drawable);
					holder.title.setText(R.string.activity_conversation_bottom_vedio_chat);
					break;
				
				case 7:
					holder.image.setImageResource(R.drawable.conversation_bottom_font_drawable);
					holder.title.setText(R.string.activity_conversation_bottom_typeface);
					break;
				
				case 8:
					holder.image.setImageResource(R.drawable.conversation_bottom_business_card_drawable);
					holder.title.setText(R.string.activity_conversation_bottom_card);
					break;
				
				case 9:
				case 21:
					holder.image.setImageResource(R.drawable.button_voice_input);
					holder.title.setText(R.string.activity_conversation_bottom_voiceconver);
					break;
				case 10:
					holder.image.setImageResource(R.drawable.conversation_bottom_map_drawable);
					holder.title.setText(R.string.activity_conversation_bottom_map);
					break;
				case 11:
					holder.image.setImageResource(R.drawable.conversation_bottom_cloud_drawable);
					holder.title.setText(R.string.activity_conversation_bottom_mcloud);
					break;
				case 12:
					holder.image.setImageResource(R.drawable.conversation_bottom_music_online_drawable);
					holder.title.setText(R.string.activity_conversation_bottom_online_voice);
					break;
				case 13:
					holder.image.setImageResource(R.drawable.conversation_bottom_video_online_drawable);
					holder.title.setText(R.string.activity_conversation_bottom_online_vedio);
					break;
				case 14:
					holder.image.setImageResource(R.drawable.conversation_bottom_smsbible_drawable);
					
					// The prompt shows when the stored version is empty, or when it differs from
					// mUpdateFlag[0] and mUpdateFlag[1] is "1"; stored "3", new "4", tag "1" shows
					// it, while stored "3", new "3" hides it.
					if (null != mUpdateFlag && mUpdateFlag.length >= 2)
					{
						String beforeUpdateVersion = PrinofenConfig.UserShareStore
								.getString("SMSBIBLE_UPDATE_VERSION", "");
						String newVersion = mUpdateFlag[0];
						String updateTag = mUpdateFlag[1];
						if (!beforeUpdateVersion.equals("")
								&& (beforeUpdateVersion.equals(newVersion) || !updateTag.equals("1")))
						{}
						else
						{
							holder.prompt.setVisibility(View.VISIBLE);
						}
					}
					holder.title.setText(R.string.activity_conversation_bottom_sms_bible);
					break;
				case 16:
					holder.image.setImageResource(R.drawable.conversation_bottom_time_msg_drawable);
					holder.title.setText(R.string.title_sms_timer);
					break;
				case 19:
					holder.image.setImageResource(R.drawable.conversation_bottom_file_drawable);
					holder.title.setText(R.string.activity_conversation_bottom_file);
					if (conversationType == 4)
					{
						if (guideShowCount == 0
								&& PrinofenConfig.UserShareStore.getBoolean("IS_SHOWED_INTERNAL_GUIDE_VIEW_FILE",
										false) == false)
						{
							// Offsets are dp values scaled by screen density, so density 2 gives
							// -270 and -310 pixels.
							float density = GuidePopupWindow.getDensity(convertView.getContext());
							PrinofenLog.debug("density", "density:" + density);
							int offsetX = (int) (-135 * density);
							int offsetY = (int) (-155 * density);
							// The popup appears only with more than 7 items, but the shown flag is
							// saved either way, so a grid with fewer items uses up the guide
							// without displaying it.
							if (mGridViewList.size() > 7)
							{
								GuidePopupWindow.showGuideAsDropDown(R.drawable.transfer_grpup_files, convertView,
										holder.image, offsetX, offsetY);
							}
							
							PrinofenConfig.UserShareStore.putBoolean("IS_SHOWED_INTERNAL_GUIDE_VIEW_FILE",
									true);
						}
						
						// Incremented on every bind of this cell in conversation type 4, so later
						// rebinds never reconsider the guide.
						guideShowCount++;
					}
					break;
				
				default:
					break;
			}
		}
		else
		{
			// Items with a flag other than 0 or 2 are described only by their key.
			holder.image.setImageDrawable(NetworkUtil.getTypeIcon(mContext, mGridViewList.get(position).key));
			holder.title.setText(NetworkUtil.getTypeName(mContext, mGridViewList.get(position).key));
		}
		return convertView;
	}
	
	/**
	 * Static, so a value set through any adapter instance applies to all; setUpdateFlag refreshes
	 * only the instance it was called on.
	 */
	public static String[] mUpdateFlag;
	
	public void setUpdateFlag(String[] mUpdateFlag)
	{
		PrinofenOpenApiGridViewAdapter.mUpdateFlag = mUpdateFlag;
		notifyDataSetChanged();
	}
	
	public static class OpenApiViewHolder
	{
		
		ImageView image;
		
		TextView title;
		
		ImageView prompt;
	}
	
	public static class OpenApiItem
	{
		
		int type;
		
		String extra;
		
		String url;
		
		String key;
		
		String title;
		
		int flag;
		
		String icon;
		
		String appId;
		
	}
	
}
