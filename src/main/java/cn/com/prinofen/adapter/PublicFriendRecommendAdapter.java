/*
 * Binds a list of public-account contacts to rows whose layout and behaviour depend on the
 * fromActivity string passed in. In "PublicPlatformShowNewActivity" mode a row shows only portrait
 * and nickname, and the entry whose open sid is "-1" becomes a "查看更多" cell. In the two recommend
 * modes a row also shows the impresa, a formatted fans count, a follow button and a clickable
 * body. In "PublicFriendRecommendActivity" mode rows are grouped under category headers. Clicks go
 * through mOnClickListener, which hands follow requests and navigation to the hosting activity
 * that the constructor cast from the context.
 */
package cn.com.prinofen.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.PublicFriendRecommendActivity;
import cn.com.prinofen.activity.PublicFriendRecommendCategoryActivity;
import cn.com.prinofen.activity.PublicPlatformContactInfoActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.parse.xml.PublicPlatformContactParser.PublicPlatformContact;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.CircularImage;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/** 公共帐号推荐adapter **/
public class PublicFriendRecommendAdapter extends BaseAdapter {
	
	private final Context mContext;
	private ArrayList<PublicPlatformContact> mArrayList;
	/**
	 * Every mode check below compares this string by exact equality; each of the two activity
	 * fields under it is set only when this equals that activity's name, and the other stays null.
	 */
	private String fromActivity;
	private final String mPortraitUrl;
	private final File mPortraitDir;
	private PublicFriendRecommendActivity publicFriendRecommendActivity;
	private PublicFriendRecommendCategoryActivity publicFriendRecommendCategoryActivity;
	
	/**
	 * Null in PublicPlatformShowNewActivity mode; only the follow-button click uses it, and that
	 * listener is never attached in that mode.
	 */
	private ProgressDialogF mProgressDialog;
	
	// 缓存图片
	private final HashMap<String, SoftReference<Bitmap>> pubFriendImageCache;

	/**
	 * Parallel to categoryKey: index i pairs category id categoryKey[i] with header name
	 * categoryValue[i], so id "3" maps to the third name.
	 */
	private String[] categoryValue = { "热门推荐", "资讯阅读", "明星名人", "餐饮购物",
			"企业机构", "交友社区", "游戏娱乐", "音乐视频", "教育培训" };
	private String[] categoryKey = { "1", "2", "3", "4", "5", "6", "7", "8", // category_id
			"9" };

	/**
	 * Built only in PublicFriendRecommendActivity mode, which is also the only mode that reads it
	 * in getView and in the category-more click.
	 */
	private HashMap<String, String> mCategoryMap; // 装category类型的Map
	
	// 各位置的关注状态
	private HashMap<String, Boolean> mButtonStatusMap = new HashMap<String, Boolean>();

	public PublicFriendRecommendAdapter(Context context, String fromActivity) {
		this.mContext = context;
		this.fromActivity = fromActivity;
		// The context must really be the named activity, or the cast throws ClassCastException.
		if (fromActivity.equals("PublicFriendRecommendActivity"))
			publicFriendRecommendActivity = (PublicFriendRecommendActivity) context;
		else if (fromActivity.equals("PublicFriendRecommendCategoryActivity"))
			publicFriendRecommendCategoryActivity = (PublicFriendRecommendCategoryActivity) context;
		pubFriendImageCache = new HashMap<String, SoftReference<Bitmap>>();
		// The portrait base URL is this login's "portrait-url" config value with the GetPortrait
		// endpoint appended; every row's portrait request is built from it.
		mPortraitUrl = ConfigReader.getConfigValue(mContext,
				PrinofenConfig.UserShareStore.getString("USER_LONIN_NAME", ""),
				"portrait-url", null)
				+ "hds/GetPortrait.aspx?";
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		if (fromActivity.equals("PublicFriendRecommendActivity")) {
			mCategoryMap = new HashMap<String, String>();
			// The loop bound of 9 matches the length of both category arrays.
			for (int i = 0; i < 9; i++) {
				mCategoryMap.put(categoryKey[i], categoryValue[i]);
			}
		}
		
		// 不是从PublicPlatformShowNewActivity进入时，创建加载dialog
		if (!fromActivity.equals("PublicPlatformShowNewActivity")) {
			mProgressDialog = new ProgressDialogF(context);
			mProgressDialog.setMessage(mContext
					.getString(R.string.progress_common_hint_waiting));
		}
	}

	public void setData(ArrayList<PublicPlatformContact> arrayList) {
		// The list reference is kept as given, not copied; the follow-state map then starts empty
		// for the new data.
		mArrayList = arrayList;
		notifyDataSetChanged();
		// 设置mButtonStatusMap为空
		mButtonStatusMap = new HashMap<String, Boolean>();
	}

	/** 清除缓存 **/
	public void clearImgCache() {
		pubFriendImageCache.clear();
	}

	@Override
	public int getCount() {
		// setData must run first, since mArrayList starts null.
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the adapter offers no per-row ids.
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup viewgroup) {
		// lastContact is the previous row, read only in PublicFriendRecommendActivity mode to
		// decide whether this row starts a new category group.
		PublicPlatformContact contact = mArrayList.get(position);
		PublicPlatformContact lastContact = null;
		if (fromActivity.equals("PublicFriendRecommendActivity")
				&& position != 0) {
			lastContact = mArrayList.get(position - 1);
		}

		PublicFriendRecommendViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new PublicFriendRecommendViewHolder();
			// The new-platform layout gets only the nickname, portrait and verify views; the other
			// holder fields stay null and are used only outside this mode. The mode is fixed at
			// construction, so a recycled view always has the same layout.
			if (fromActivity.equals("PublicPlatformShowNewActivity")) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_public_platform_new, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_pubfriend_recommend, null);
				
				viewHolder.impresaView = (TextView) convertView
						.findViewById(R.id.textview_contact_info);
				
				viewHolder.fansCountView = (TextView) convertView
						.findViewById(R.id.fans_count);
				
				viewHolder.attentionButton = (Button) convertView
						.findViewById(R.id.btn_attention);
				viewHolder.categoryMoreView = (TextView) convertView
						.findViewById(R.id.public_friend_category_more);
				
				viewHolder.categoryLayout = (LinearLayout) convertView
						.findViewById(R.id.public_friend_category);
				viewHolder.mainLayout = (LinearLayout) convertView
						.findViewById(R.id.main_layout);
				
				if (fromActivity.equals("PublicFriendRecommendActivity")) {
					viewHolder.categoryNameView = (TextView) convertView.findViewById(R.id.public_friend_category_name);
				} else if (fromActivity.equals("PublicFriendRecommendCategoryActivity")) {
					// Category pages show no headers, so the header block is hidden once at
					// inflation and never shown again.
					viewHolder.categoryLayout.setVisibility(View.GONE);
				}
				
				// Seeds a not-followed state for this position; the isFriend check below
				// overwrites it when the contact says "0" or "1".
				mButtonStatusMap.put(position + "", false);
			}
			viewHolder.nicknameView = (TextView) convertView
					.findViewById(R.id.textview_contact_nickname);
			viewHolder.portraitView = (CircularImage) convertView
					.findViewById(R.id.contactImageView);
			viewHolder.verifyView = (ImageView) convertView
					.findViewById(R.id.iv_contact_verify);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PublicFriendRecommendViewHolder) convertView.getTag();
		}

		String portrait = contact.getPortrait();
		String crc = contact.getmPortrait_crc();
		// 头像
		String contactPortraitUrl = PrinofenConfig.buildRequestUrl(this.mPortraitUrl, portrait, crc);
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.localDir = mPortraitDir.getAbsolutePath();
		options.url = mPortraitUrl + portrait;// 真实地址
		options.fileName = portrait;
		options.crc = crc;
		options.roundCorner = true;
		options.circular = true;
		ImageDisplayer.displayImage(mContext, contactPortraitUrl,
				viewHolder.portraitView, options,
				R.drawable.public_friend_img_default);

		viewHolder.nicknameView.setText(contact.getNickName());

		if (!fromActivity.equals("PublicPlatformShowNewActivity")) {
			viewHolder.impresaView.setText(contact.getmImpresa());
			viewHolder.fansCountView
					.setText(getFansCountStr(contact.getmFansCount()));
			
			// 主布局监听
			viewHolder.mainLayout.setOnClickListener(new mOnClickListener(position));
			
			// 设置加载更多和类别显示
			if (fromActivity.equals("PublicFriendRecommendActivity")) {
				// A header shows on the first row and wherever the category id differs from the
				// previous row; for ids 1,1,2 headers appear on rows 0 and 2. GONE is set
				// explicitly because a recycled view may still show a header.
				if (position == 0 || lastContact == null || contact.getmCategoryId() != lastContact.getmCategoryId()) {
					viewHolder.categoryLayout.setVisibility(View.VISIBLE);
				} else {
					viewHolder.categoryLayout.setVisibility(View.GONE);
				}

				// The id becomes a string key, so 2 looks up "2" and gets the second category
				// name; an id with no key yields null.
				String categoryName = mCategoryMap.get(contact.getmCategoryId()
						+ "");
				viewHolder.categoryNameView.setText(categoryName);

				// category_more加载监听
				viewHolder.categoryMoreView.setOnClickListener(new mOnClickListener(position));
			}
			
			// 根据是否已关注设置按钮状态
			if (contact.getmIsFriend().equals("0")) {
				// Any isFriend value other than "0" or "1" leaves the stored state unchanged.
				mButtonStatusMap.put(position + "", false);
			} else if (contact.getmIsFriend().equals("1")) {
				mButtonStatusMap.put(position + "", true);
			}
			
			// A position with no stored state counts as not followed.
			if (mButtonStatusMap.get(position + "") != null
					&& mButtonStatusMap.get(position + "")) {// 为已关注
				setButtonState(viewHolder.attentionButton, true);
			} else {// 未加好友
				setButtonState(viewHolder.attentionButton, false);
			}
			// 添加好友时的点击监听
			viewHolder.attentionButton.setOnClickListener(new mOnClickListener(position));
		}
		
		// 设置查看更多的信息
		if (contact.getOpenSid().equals("-1")
				&& fromActivity.equals("PublicPlatformShowNewActivity")) {
			// Overrides the portrait and name set above: the sentinel entry with open sid "-1" is
			// drawn as a "查看更多" cell in the new-platform mode.
			viewHolder.portraitView
					.setImageResource(R.drawable.public_platform_more_recommend);
			viewHolder.nicknameView.setText("查看更多");
			viewHolder.verifyView.setVisibility(View.GONE);
			// The view id becomes -1, matching the sentinel sid.
			convertView.setId(-1);
		}

		return convertView;
	}
	
	/** 按钮点击监听 **/
	public class mOnClickListener implements View.OnClickListener {
		
		/**
		 * The position is fixed at bind time; the contact is looked up from the current list when
		 * the click happens.
		 */
		private int position;
		
		public mOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			PublicPlatformContact contact = mArrayList.get(position);
			
			// One listener class serves three views; the clicked view's id picks the action, and
			// any other id does nothing.
			switch (view.getId()) {
			case R.id.btn_attention:
				// add friend
				mProgressDialog.show();
				// PublicFriendRecommendActivity
				if (fromActivity.equals("PublicFriendRecommendActivity")) {
					// The dialog is shown before the request and passed to the hosting activity
					// along with the contact and its open sid.
					publicFriendRecommendActivity.addPublicFriend(
							contact.getOpenSid(),
							contact,
							mProgressDialog);
				} else if (fromActivity.equals("PublicFriendRecommendCategoryActivity")) {
					publicFriendRecommendCategoryActivity.addPublicFriend(
							contact.getOpenSid(),
							contact,
							mProgressDialog);
				}
				break;
			case R.id.main_layout:
				toPublicFriendInfoFragment(position, contact);
				break;
			case R.id.public_friend_category_more:
				// intent to PublicFriendRecommendCategoryActivity
				Intent intent = new Intent(mContext,
						PublicFriendRecommendCategoryActivity.class);
				// Passes the category id and its header name; request code 100 differs from the
				// 200 used for the info page.
				intent.putExtra("category_id", contact.getmCategoryId());
				intent.putExtra("category_name",
						mCategoryMap.get(contact.getmCategoryId() + ""));
				((PublicFriendRecommendActivity) mContext).startActivityForResult(
						intent, 100);
				break;
			default:
					break;
			}
		}
		
	}
	
	/** 添加好友关注与取消关注 **/
	public void setButtonState(View button, boolean flag) {
		Button btn = (Button) button;
		// true means followed: the button reads "已关注" and is disabled, so the row offers no second
		// follow. false restores "关注" and enables it.
		if (flag) {
			btn.setText("已关注");
			btn.setEnabled(false);
		} else {
			btn.setText("关注");
			btn.setEnabled(true);
		}
	}
	
	/** 获取粉丝人数以及格式化处理 **/
	public String getFansCountStr(String fansCount) {
		// Null or empty gives "0". Otherwise the count is bucketed in units of 万 (10,000) with
		// integer division: 9999 gives "<1万", 25000 gives "2万", and 100000000 or more gives
		// ">9999万". Non-numeric text makes Integer.parseInt throw NumberFormatException.
		String result = "0";
		if (!TextUtils.isEmpty(fansCount)) {
			int count = Integer.parseInt(fansCount);
			if (count < 10000) {
				result = "<1万";
			} else if (count < 100000000 && count >= 10000) {
				result = count / 10000 + "万";
			} else {
				result = ">9999万";
			}
		}
		return result;
	}
	
	private void toPublicFriendInfoFragment(int position, PublicPlatformContact contact) {
		// Does nothing for a null contact. It sends nickname, isFriend flag, open sid, impresa and
		// 400 number under fully qualified extra keys. Only the category page also sends the row
		// position, and both modes use request code 200.
		if (contact != null) {
			Intent intent = new Intent(mContext,
					PublicPlatformContactInfoActivity.class);
			intent.putExtra(
					"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NICKNAME",
					contact.getNickName());
			intent.putExtra(
					"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_ISFRIEND",
					contact.getmIsFriend());
			intent.putExtra(
					"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_FRIEND_SID",
					contact.getOpenSid());
			intent.putExtra(
					"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_IMPRESA",
					contact.getmImpresa());
			intent.putExtra(
					"cn.com.prinofen.logic.PublicPlatformLogic.EXTRA_PUBLIC_PLATFORM_CONTACT_NUMBER400",
					contact.getmNumber400());
			// PublicFriendRecommendActivity
			if (fromActivity.equals("PublicFriendRecommendActivity")) {
				intent.putExtra("intent_from_activity", "PublicFriendRecommendActivity");
				((PublicFriendRecommendActivity) mContext).startActivityForResult(
						intent, 200);
			} else if (fromActivity.equals("PublicFriendRecommendCategoryActivity")) {
				intent.putExtra("intent_from_activity", "PublicFriendRecommendCategoryActivity");
				intent.putExtra("position", position);
				((PublicFriendRecommendCategoryActivity) mContext).startActivityForResult(
						intent, 200);
			}
		}
	}

	/** combine view **/
	private static class PublicFriendRecommendViewHolder {
		/**
		 * Holder fields whose view is absent from the inflated layout stay null.
		 */
		public CircularImage portraitView;
		public TextView nicknameView;
		public ImageView verifyView;
		public TextView categoryNameView;
		public TextView categoryMoreView;
		public TextView impresaView;
		public TextView fansCountView;
		public Button attentionButton;
		public LinearLayout categoryLayout;
		public LinearLayout mainLayout;
	}

}
