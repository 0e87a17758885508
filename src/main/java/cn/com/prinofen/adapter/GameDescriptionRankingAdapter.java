/*
 * Binds the rows of the nested ranking list. Each row shows a rank badge or number, a portrait, a
 * nickname and a grouped score, and the signed-in user's row gets its own background color. Rows
 * come from mList, set by the constructor or setData, and portraits come from mImageList, set by
 * setImage; both setters call notifyDataSetChanged. Portraits are matched by user id and decoded
 * from Base64 text into a bitmap.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.parse.xml.GameRankInfo;
import cn.com.prinofen.parse.xml.GameUserHeadInfo;
import cn.com.prinofen.view.CircularImage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏排行榜Adapter
 * 
 */
public class GameDescriptionRankingAdapter extends BaseAdapter
{

    private Context mContext;

    /**
     * Kept by reference, so the list the owner passes in is what getCount and getView read; it
     * must be non-null.
     */
    public List<GameRankInfo> mList = new ArrayList<GameRankInfo>();

    /**
     * Portrait entries searched by uid in getPortraitStream; the list starts empty, so lookups
     * before setImage find nothing.
     */
    private List<GameUserHeadInfo> mImageList = new ArrayList<GameUserHeadInfo>();

    public GameDescriptionRankingAdapter(Context context, List<GameRankInfo> list)
    {
        mList = list;
        mContext = context;
    }

    public void setData(ArrayList<GameRankInfo> list)
    {
        mList = list;
        notifyDataSetChanged();

    }

    public void setImage(ArrayList<GameUserHeadInfo> imageList) {
        mImageList = imageList;
        notifyDataSetChanged();

    }

    @Override
    public int getCount()
    {
        return mList.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * Caches the row's views once per inflated view; stored as the view's tag for reuse.
     */
    class RankingViewHolder
    {
        private TextView mRankNumber;
        private CircularImage mPortrait;
        private TextView mNickname;
        private TextView mScore;
        private RelativeLayout mItemLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        RankingViewHolder mViewHolder;
        if (null == convertView)
        {
            mViewHolder = new RankingViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game_description_ranking, null);
            mViewHolder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.relativelayout_contact_info);
            mViewHolder.mRankNumber = (TextView) convertView.findViewById(R.id.game_ranking_number_text);
            mViewHolder.mPortrait = (CircularImage) convertView.findViewById(R.id.game_grid_img);
            mViewHolder.mNickname = (TextView) convertView.findViewById(R.id.textview_game_nickname);
            mViewHolder.mScore = (TextView) convertView.findViewById(R.id.textview_game_integral);
            convertView.setTag(mViewHolder);

        }
        else
        {
            mViewHolder = (RankingViewHolder) convertView.getTag();
        }

        GameRankInfo item = mList.get(position);
        // Text is cleared first so a recycled row that showed a number does not keep it under a
        // medal badge.
        mViewHolder.mRankNumber.setText("");
        // 设置排行榜前三甲背景图片
        if (position == 0)
        {
            mViewHolder.mRankNumber.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.game_one_icon));
        }
        else if (position == 1)
        {
            mViewHolder.mRankNumber.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.game_two_icon));
        }
        else if (position == 2)
        {
            mViewHolder.mRankNumber.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.game_three_icon));
        }
        else
        {
            // Rows past the top three drop the badge and show the 1-based rank, e.g. position 3
            // shows 4.
            mViewHolder.mRankNumber.setBackgroundDrawable(null);
            mViewHolder.mRankNumber.setText(String.valueOf(position + 1));
        }

      String image = getPortraitStream(item.getUserid());

        if (image != null)
        {
            // The portrait arrives as Base64 text, which is decoded to bytes and then into a
            // bitmap.
            byte[] picBytes = Base64.decode(image, Base64.DEFAULT);
            mViewHolder.mPortrait.setImageBitmap(BitmapFactory.decodeByteArray(picBytes, 0, picBytes.length));
        }
        else
        {
            mViewHolder.mPortrait.setImageBitmap(null);
        }
        // The nickname is set for every row, whichever branch runs above.
        mViewHolder.mNickname.setText(item.getUsername());

      //appscore 分数格式化
       DecimalFormat decimalFormat = new DecimalFormat("#,###");
       String appscore = decimalFormat.format(item.getScore());
       mViewHolder.mScore.setText(appscore);
        // Compares the row's user id with the signed-in user's id as text; getUserid must be
        // non-null. The white branch resets recycled rows that were highlighted before.
        if(item.getUserid().equals(String.valueOf(Account2.getUserId()))){
            mViewHolder.mItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.game_decription_rank_self_bg));
        }else{
            mViewHolder.mItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        return convertView;
    }
    /**
     * Scans mImageList in order and returns the first entry whose uid matches; with a null list or
     * no match it returns an empty string.
     */
    public String getPortraitStream(String uid)
    {
        if (mImageList != null && mImageList.size()>=0)
        {
            for(int i = 0;i < mImageList.size();i++)
              {
                  if(uid.equals(mImageList.get(i).getUid()))
                  {
                    return mImageList.get(i).getPortraitStream();
                  }
              }
            return "";

        }
        else {
            return "";
        }
    }

}
