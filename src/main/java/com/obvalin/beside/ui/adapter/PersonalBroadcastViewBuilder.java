/*
 * Builds broadcast rows for one user's profile page on top of BroadcastViewBuilder, adding a dated
 * time axis beside each row. buildView first zeroes the margins of the row's content and broadcast
 * layouts. It then picks a date label and marker icon by comparing this broadcast's day with the
 * first broadcast of the previous feed, and formats the label relative to today. Taps on the
 * avatar, nickname and publish time go to the profile user's data screen. The time axis views are
 * kept in fields that each buildView call overwrites.
 */
package com.obvalin.beside.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.prinofen.UISwitch;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 广播列表集成的标签、个人介绍UI构建器
 * @ClassName: PersonalBroadcastViewBuilder
 */
public class PersonalBroadcastViewBuilder extends BroadcastViewBuilder implements View.OnClickListener{

    /**
     * The same feed list handed to the superclass; buildView reads the entry at the previous
     * position from it.
     */
    private List<Feed> mList ;
    /**
     * Profile user opened by every avatar, nickname or publish-time tap, whichever row was tapped.
     */
    private long mUserId; 
    private View mTime;
    private TextView mPersonalTime;
    private ImageView mTimeImageView;

    /**
     * 自定义广播列表集成的标签、个人介绍UI构建器.
     * @param list
     *            广播数据模型列表
     * @param context
     * @param userId
     *            查看对应个人资料个人Id
     */
    public PersonalBroadcastViewBuilder(List<Feed> list, Context context,
            long userId) {
        super(list, context);
        mList = list;
        mUserId = userId;
    }

    @Override
    public View buildView(BroadCastNews info, View convertView, int position,
            Feed feed) {
        // convertView must already carry a ViewHolder as its plain tag, as this cast requires.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        para.setMargins(0, 0, 0, 0);
        viewHolder.mContentLL.setLayoutParams(para);
        
        mTime = convertView.findViewById(R.id.beside_time_axis_layout);
        mPersonalTime = (TextView) convertView.findViewById(R.id.beside_item_time_axis);
        mTimeImageView =  (ImageView)convertView.findViewById(R.id.beside_item_time_axis_flag);
        
        
        mTime.setVisibility(View.VISIBLE);
        long now = System.currentTimeMillis();
        
        long time = info.time;
        // setDefault changes the default time zone for the whole process. The Calendar and
        // SimpleDateFormat calls below, and any code running after this, then use Asia/Shanghai.
        TimeZone timeZone = TimeZone.getTimeZone("Asia/Shanghai");
        TimeZone.setDefault(timeZone);
        // Times below 10^12 are taken as seconds and turned into milliseconds, so 1400000000
        // becomes 1400000000000. A value already in milliseconds, such as 1400000000000, is left
        // unchanged.
        if (time < 1000000000000L) {
            time *= 1000;
        }
        // The first row always shows its date label with the orange marker. Later rows pass both
        // raw, unconverted times to isSameDay. On the same day they hide the label and draw a line
        // marker, so one label heads each day's group.
        if (position == 0) {
            mPersonalTime.setVisibility(View.VISIBLE);
            mTimeImageView.setImageResource(R.drawable.beside_my_home_timeline_tip_orange);
            mTimeImageView.setPadding(0, 15, 0, 0);
        }else {
            boolean sameDay = UIUtils.isSameDay(mList.get(position-1).mBroadcast.get(0).time, info.time);
            if (sameDay) {
                mPersonalTime.setVisibility(View.GONE);
                mTimeImageView.setImageResource(R.drawable.beside_my_home_timeline_tip_line);
                mTimeImageView.setPadding(10, 0, 0, 0);
            }else {
                mPersonalTime.setVisibility(View.VISIBLE);
                mTimeImageView.setPadding(0, 0, 0, 0);
                mTimeImageView.setImageResource(R.drawable.beside_my_home_timeline_tip_gray);
            }
        }
       
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        String timeStr;
        // A day difference of 0, 1 or 2 gives today, yesterday or the day before. Larger
        // differences show month and day when the broadcast's year is not before the current year,
        // and add the year otherwise. For example, a broadcast from December of last year shows as
        // "yyyy年12月dd日".
        switch (UIUtils.getDifferentDayNumber(now, time)) {
            case 0:
                timeStr = "今天";
                break;
            case 1:
                timeStr = "昨天";
                break;
            case 2:
                timeStr = "前天";
                break;
            default:
                
                Calendar sysDate = Calendar.getInstance();
                sysDate.setTime(new Date(time));
                int year = sysDate.get(Calendar.YEAR);
                sysDate.setTime(new Date());
                int nowYear = sysDate.get(Calendar.YEAR); 
                if(nowYear<=year){
                    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
                    timeStr = sdf.format(new Date(time));
                }else{
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    timeStr = sdf.format(new Date(time));
                }
                break;

        }
        
        mPersonalTime.setText(timeStr);
        
        
        
        LinearLayout.LayoutParams bpara = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        bpara.setMargins(0, 0, 0, 0);
        viewHolder.mBroadcastLayout.setLayoutParams(bpara);

        // All three listeners lead to onClick below, which opens mUserId's data whichever row was
        // tapped.
        viewHolder.mUserPhotoImageView.setOnClickListener(this);
        viewHolder.mBroadCastUserName.setOnClickListener(this);
        viewHolder.mBroadCastPublishTime.setOnClickListener(this);

        broadCastRange(mActivity, viewHolder, info);

        return convertView;
    }

    @Override
    public void clickDeleteButton() {
        // TODO 暂时未实现删除功能
    }

    @Override
    protected void broadCastRange(Context context, ViewHolder viewHolder,
            BroadCastNews info) {

        // Range display is handed unchanged to the superclass's setBroadCastRange.
        super.setBroadCastRange(context, viewHolder, info);
    }

    @Override
    public void clickPrinofenExpression(int pressId) {
        // do nothing

    }

    @Override
    public void onClick(View view) {

        // Only the avatar, nickname and publish-time ids act; any other view reaching this
        // listener is ignored.
        int id = view.getId();
        if (id == R.id.broadcast_user_photo || id == R.id.broadcast_user_nickname
                || id == R.id.broadcast_user_publish_time) {
            new UISwitch().lookupOrConversationPersonData(mActivity, true,
                    mUserId);
        }
    }

}
