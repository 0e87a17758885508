/*
 * Builds game message rows: each row shows a title, the message content, an icon fetched from its
 * full URL into the game directory, and a today, yesterday or full date-time label. getView binds
 * a recycled or new row through a static holder and rewrites the row's keyed tags, such as message
 * id, URL, statistics id, authentication and domain, so the row carries its current message.
 * setData must run before the list asks for a count, since getCount reads the list directly.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.parse.xml.GameMessageInfo;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 游戏消息适配器
 */

public class GameMessageAdapter extends BaseAdapter{
	private final Context mContext;
	private ArrayList<GameMessageInfo> mArrayList;
	private final String mPortraitUrl;
	private File mBannerDir;
	
	public GameMessageAdapter(Context context){
		mContext = context;
		mPortraitUrl = ConfigReader.getValue(mContext, PrinofenConfig.UserShareStore.getString("USER_LONIN_NAME", ""), "portrait-url", null)
				+ "hds/GetPortrait.aspx?";
		// Fetched message icons are saved in this directory, through the save path set in getView.
		mBannerDir = PrinofenConfig.getGameDir();
	}
	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setData(ArrayList<GameMessageInfo> list) {
		mArrayList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read before the view is set up, so an out-of-range position fails before any
		// view work is done.
		GameMessageInfo mGameMessageInfo = mArrayList.get(position);		//列表数据
		MessageViewHolder mViewHolder;
		if(convertView == null){
			mViewHolder = new MessageViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game_message, null);
			mViewHolder.parent = (LinearLayout) convertView.findViewById(R.id.message_parent);
			mViewHolder.nickname = (TextView) convertView.findViewById(R.id.item_app_nickname_id);
			mViewHolder.portrait = (CircularImage) convertView.findViewById(R.id.item_app_portrait_id);
			mViewHolder.moodPhrase = (TextView) convertView.findViewById(R.id.item_app_moodphrase_id);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.item_message_time_id);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (MessageViewHolder) convertView.getTag();
		}
		//传递值
		convertView.setTag(R.id.game_message_id, mGameMessageInfo.getMsg_id());
		convertView.setTag(R.id.game_message_url, mGameMessageInfo.getMsg_url());	
		convertView.setTag(R.id.game_message_statisticsid, mGameMessageInfo.getStatisticsId());
		convertView.setTag(R.id.game_message_authentication, mGameMessageInfo.getAuthentication());
		// An empty domain gives the tag "", which the click reads as no domain, so a recycled row
		// keeps no earlier domain.
		if(!TextUtils.isEmpty(mGameMessageInfo.getDomain())){
			convertView.setTag(R.id.game_message_domain, mGameMessageInfo.getDomain());
		}else{
			convertView.setTag(R.id.game_message_domain, "");
		}
		
		//设置背景色
		if(mGameMessageInfo.getMarkread() == 1){
			mViewHolder.parent.setBackgroundColor(mContext.getResources().getColor(R.color.game_message_mark_color));
		}else{
			mViewHolder.parent.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}
		//头像地址其实是地址全路径
		String msg_icon = mGameMessageInfo.getMsg_icon();
		
		// A new options object is built on each bind, carrying the save directory, the source URL
		// and a maximum width of 800 for the displayer.
		ImageDisplayOptions mOptions=new ImageDisplayOptions();
		mOptions.savePath=mBannerDir.getAbsolutePath();	//保存的位置
		mOptions.url = msg_icon;											//图片地址
		mOptions.maxWidth = 800;												//最大宽度
		ImageDisplayer.displayImage(mContext,msg_icon, mViewHolder.portrait,mOptions,R.drawable.default_icon_contact);
		//昵称
		mViewHolder.nickname.setText(mGameMessageInfo.getMsg_title());
		//心情短语 
		mViewHolder.moodPhrase.setText(mGameMessageInfo.getMsg_content());
		//设置时间差
		setShowTime(mGameMessageInfo.getMsg_date(), mViewHolder);
		
		return convertView;
	}
	
	//设置当前时间到显示时间的间隔
	private void setShowTime(String time,MessageViewHolder mViewHolder) {
		
		Time time2 = new Time();
		time2.setToNow();
		time2.hour = 0;
		time2.minute = 0;
		time2.second = 0;
		long dateT = time2.toMillis(false);
		
		try {
			// The input is a 12-hour time with seconds and an AM/PM marker, such as "9:05:00 PM"
			// after the date part. The English locale lets the marker parse whatever the device
			// language is.
			Date mDate = new SimpleDateFormat("MM/dd/yyyy h:mm:ss a",Locale.ENGLISH).parse(time);
			
			String text = new SimpleDateFormat("yyyy/MM/dd HH:mm").format(mDate);	
			StringBuilder mBuilder = new StringBuilder();
			// Times within the day after local midnight get the today text plus " HH:mm", times
			// within the day before get the yesterday text plus " HH:mm", and anything else gets
			// the full "yyyy/MM/dd HH:mm".
			if(mDate.getTime() - dateT >0 && mDate.getTime() - dateT < 1000*60*60*24){
				mBuilder.append(mContext.getResources().getString(R.string.textview_game_show_today_time));
				mBuilder.append(text.substring(10, 16));
			}else if(mDate.getTime() - dateT <0 && dateT - mDate.getTime() < 1000*60*60*24){
				mBuilder.append(mContext.getResources().getString(R.string.textview_game_show_yesterday_time));
				mBuilder.append(text.substring(10, 16));
			}else{
				mBuilder.append(text.substring(0, 16));
			}
			mViewHolder.time.setText(mBuilder.toString());	//设置时间
		} catch (Exception e) {
			// On a parse failure the error is only logged, and the time view keeps whatever text
			// it had before.
			PrinofenLog.log("jdoe", e.getMessage());
		}
		
	}
	
	//缓存View
	private static class MessageViewHolder{
		private LinearLayout parent;
		private TextView nickname; 				//昵称
		private CircularImage portrait;			//头像
		private TextView moodPhrase;			//状态短语
		private TextView time;					//时间
	}

}
