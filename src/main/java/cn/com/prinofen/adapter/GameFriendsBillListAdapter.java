/*
 * Builds a list of friends with their game bill state: each row shows a display name, a portrait
 * read from a cached file, a state label and a signed amount. getView reuses row views through a
 * holder tag, picks the name by a fallback order, and chooses which amount to show from the item's
 * state. It also attaches the friend id, the state and the raw amount to the row under keyed tags,
 * so code holding the row can read them later. setData replaces the backing list and redraws.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.text.Md5Util;
import cn.com.prinofen.parse.xml.GameFriendsBillItem;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.view.CircularImage;

import java.io.File;
import java.util.ArrayList;

/**
 * 游戏账单详情适配器
 *
 */
public class GameFriendsBillListAdapter extends BaseAdapter {

	private ArrayList<GameFriendsBillItem> mList = new ArrayList<GameFriendsBillItem>();
	private Context mContext;
	private final String mPath;

	public GameFriendsBillListAdapter(Context context,
			ArrayList<GameFriendsBillItem> list) {
		this.mContext = context;
		this.mList = list;
		// The portrait directory path is resolved once here and reused for every row's file
		// lookup.
		mPath = PrinofenConfig.getPublicDir(PrinofenConfig.gameFriendDir).getAbsolutePath();
	}

	public void setData(ArrayList<GameFriendsBillItem> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BillListViewHolder mViewViewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_game_friends_bill, null);
			mViewViewHolder = new BillListViewHolder();
			mViewViewHolder.avatar = (CircularImage) convertView.findViewById(R.id.game_grid_img);
			mViewViewHolder.nickname = (TextView) convertView.findViewById(R.id.textview_game_nickname);
			mViewViewHolder.status = (TextView) convertView.findViewById(R.id.textview_game_bill_status);
			mViewViewHolder.number = (TextView) convertView.findViewById(R.id.textview_game_bill_number);
			
			// This untyped tag holds the holder, while the keyed tags set later sit beside it
			// without replacing it.
			convertView.setTag(mViewViewHolder);
		} else {
			mViewViewHolder = (BillListViewHolder) convertView.getTag();
		}
		
		GameFriendsBillItem item = this.mList.get(position);
		// 优先级：好友本地名称、昵称、飞信号、手机号
		String name = "";
		// Name fallback order: local name, nickname, Prinofen id, mobile number. A Prinofen id of 0
		// counts as absent. If all four are absent the name is an empty string.
		if(!TextUtils.isEmpty(item.getmLocalname())){
			name = item.getmLocalname();
		}else if(!TextUtils.isEmpty(item.getmNickname())){
			name = item.getmNickname();
		}else if(item.getmFetionid() != 0){
			name = String.valueOf(item.getmFetionid());
		}else if(!TextUtils.isEmpty(item.getmMobileno())){
			name = item.getmMobileno();
		}
		mViewViewHolder.nickname.setText(name);
		
		String portraitName = "friend_" + item.getmUserid() + "_Image";
		// The cached portrait file is named by the MD5 of "friend_<userid>_Image" inside the
		// game-friend directory. When that file does not exist, the avatar is cleared.
		File file = new File(mPath, Md5Util.computeStringMd5(portraitName));
		if (file.exists()) {
			// The file is read and decoded on the same call that binds the row; if the bytes are
			// not a decodable image, the decoder returns null and no bitmap is shown.
			byte[] bytes = FileUtils2.readFileBytes(file);
			mViewViewHolder.avatar.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		} else {
			// Clearing is needed so a recycled row does not keep the previous friend's portrait.
			mViewViewHolder.avatar.setImageBitmap(null);
		}
		
		// The state decides which amount is shown: states -1 and 2 use the plain amount, states 0
		// and 1 use the offset amount. Any other state leaves the amount at 0, which is shown as
		// "0" in blue, and does not touch the status text.
		int status = 0;	//状态
		int amount = 0;		//交易金额
		
		status = item.getmState();
		if(status == -1){	//非交易状态
			amount = item.getmAmount();
			mViewViewHolder.status.setText("");
		}else if(status == 0){	//已同意
			amount = item.getmOffsAmount();
			mViewViewHolder.status.setText(this.mContext.getResources().getString(R.string.textview_bill_game_accept_off_bill));
		}else if(status == 1){	//申请纠错
			amount = item.getmOffsAmount();
			mViewViewHolder.status.setText(this.mContext.getResources().getString(R.string.textview_bill_game_apply_off_bill));
		}else if(status == 2){	//已拒绝
			amount = item.getmAmount();
			mViewViewHolder.status.setText(this.mContext.getResources().getString(R.string.textview_bill_game_refuse_off_bill));
		}
		
		String text = this.mContext.getResources().getString(R.string.textview_bill_game_amount);
		String number;
		// Only positive amounts get a plus sign and the red color; for example, an offset amount
		// of 8 in state 0 shows "+8" in red.
		if (amount > 0) {
			number = "+" + amount;
			mViewViewHolder.number.setTextColor(this.mContext.getResources().getColor(R.color.game_friend_bill_number_red));
		} else {
			number = String.valueOf(amount);
			mViewViewHolder.number.setTextColor(this.mContext.getResources().getColor(R.color.game_friend_bill_number_bule));
		}
		mViewViewHolder.number.setText(String.format(text, number));	
		
		convertView.setTag(R.id.game_bill_friend_id, item.getmUserid());	//好友userid
		convertView.setTag(R.id.game_bill_status_id, status);
		// This tag always holds the plain amount, even when the row displays the offset amount for
		// states 0 and 1.
		convertView.setTag(R.id.game_bill_amount_id, item.getmAmount());	//交易金额
		
		return convertView;
	}

	/**
	 *  好友账单列表
	 */
	
	class BillListViewHolder {
		private CircularImage avatar;	//头像
		private TextView nickname;		//游戏昵称
		private TextView status;		//游戏最后一次交易状态
		private TextView number;		//游戏份额
	}
}
