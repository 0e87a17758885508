/*
 * Bottom-anchored menu of share targets for one broadcast item: direct message, a group chat, a
 * group broadcast list, or a new friend dynamic, plus cancel. onCreate decides which rows are
 * visible from the item's group link, anonymity, belong type, group range flags and first card
 * type. onClick reports an event code that depends on the row and on the detail and belong-type
 * flags, then hands the item to UISwitch or starts an activity with the item as an extra. The
 * dialog is dismissed after any click.
 */
package com.obvalin.beside.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.BroadcastManager;
import com.obvalin.beside.manager.PersonBroadcastHelper;
import com.obvalin.beside.manager.SendBroadcastHelper;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.ShareCards;
import com.obvalin.beside.ui.activity.broadcast.SendBroadcastActivity;
import com.obvalin.beside.ui.activity.group.GroupListActivity;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.prinofen.UISwitch;

/**
 * 
 * @ClassName: PersonBroadcastItemShareControl
 * @Description: 选择分享内容
 */
public class PersonBroadcastItemShareControl extends AlertDialog implements View.OnClickListener {

	private Context mContext;

	// 转发到消息
	private TextView mTvShareToMess;

	// 转发到群聊
	private TextView mTvShareToGroup;

	// 转发到群广播
	private TextView mTvShareToGroupBc;

	// 转发到好友动态
	private TextView mTvShareToFriendBc;

	private boolean mDetail = false;

	/**
	 * When false, sharing to a message reports one additional event code.
	 */
	private boolean mFromPerson = true;

	/**
	 * Belong type 51 picks different event codes, and types 11 and 21 force the message-only
	 * layout for group items.
	 */
	private int mBroadcastBelongType = 0;

	// 取消
	private TextView mTvCancel;

	private BroadCastNews mNews;

	private int mRange;

	private MediaAttachShareDialog mDialog;

	private BroadcastManager mBroadcastManager;

	private PersonBroadcastHelper mPersonBroadcastHelper;

	private SendBroadcastHelper mSendBroadcastHelper;

	protected PersonBroadcastItemShareControl(Context context) {
		super(context);
	}

	/**
	 * Leaves the broadcast manager and both helpers null; only the six-argument constructor fills
	 * them.
	 */
	public PersonBroadcastItemShareControl(Context context, BroadCastNews news, boolean detail, boolean fromPerson,
			int type) {
		super(context);
		mContext = context;
		mNews = news;
		mRange = mNews.range;
		mDetail = detail;
		mFromPerson = fromPerson;
		mBroadcastBelongType = type;
	}

	public PersonBroadcastItemShareControl(Context context, BroadCastNews news, boolean detail, boolean fromPerson,
			int type, BroadcastManager manager) {
		super(context);
		mContext = context;
		mNews = news;
		mRange = mNews.range;
		mDetail = detail;
		mFromPerson = fromPerson;
		mBroadcastBelongType = type;
		mBroadcastManager = manager;
		initHelper();
	}

	/**
	 * Needs a non-null manager, since both helpers are read from it.
	 */
	private void initHelper() {
		mPersonBroadcastHelper = mBroadcastManager.getPersonHelper();
		mSendBroadcastHelper = mBroadcastManager.getSendHelper();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.beside_share_cancle) {
			// The event code depends on whether the item has a group link; group items also report
			// a second code.
			BesideInitUtil
					.reportWrapper(TextUtils.isEmpty(mNews.groupuri) ? 160200056L
							: 162300037L);
			if (!TextUtils.isEmpty(mNews.groupuri)) {
				BesideInitUtil.reportWrapper(162300043L);
			}
			this.dismiss();

		} else if (id == R.id.beside_share_message) {

			if (!mFromPerson) {
				BesideInitUtil.reportWrapper(162300038L);
			}

			if (mDetail) {
				BesideInitUtil.reportWrapper(160200023L);
			} else if (mBroadcastBelongType == 51) {
				BesideInitUtil.reportWrapper(163400022L);
			} else {
				BesideInitUtil.reportWrapper(160200037L);
			}

			// For first cards of type 23 or 24, the signin expression name and icon are copied
			// into the card's content and thumbnail before it is turned into a string; this
			// changes the card held in mNews.
			if (mNews.cards != null && !mNews.cards.isEmpty()) {
				ShareCards cards = mNews.cards.get(0);
				if (cards.type == 23 || cards.type == 24) {
					String dyTitle = cards.signin.expressionName;
					String dyIconUrl = cards.signin.expressionuri;
					cards.content = dyTitle;
					cards.thumburi = dyIconUrl;
				}
			}

			new UISwitch().shareBroadcast(mContext, BesideUtils.BroadCastToString(mNews));

		} else if (id == R.id.beside_share_self_group_message) {

			// Sends the serialized item to the chat of the group named by the item's groupuri.
			new UISwitch().shareBroadcastToGroup(mContext, mNews.groupuri, BesideUtils.BroadCastToString(mNews));

		} else if (id == R.id.beside_share_group_message) {
			if(mDetail)
			{
				BesideInitUtil.reportWrapper(160200024L);
			} else if (mBroadcastBelongType == 51) {
				BesideInitUtil.reportWrapper(163400023L);
			} else {
				BesideInitUtil.reportWrapper(160200038L);
			}
			// The whole news object goes into the extra, so its type has to be Serializable or
			// Parcelable for putExtra.
			Intent intent = new Intent(mContext, GroupListActivity.class);
			intent.putExtra("share_broadcast", mNews);
			mContext.startActivity(intent);

		} else if (id == R.id.beside_share_dynamic) {

			BesideInitUtil.reportWrapper(162300037L);

			// Opens the compose screen in share mode with the item attached.
			Intent intent = new Intent(mContext, SendBroadcastActivity.class);
			intent.putExtra("issharedynamic", true);
			intent.putExtra("sharedcontent", mNews);
			mContext.startActivity(intent);

		}
		// Every branch ends here, so cancel reaches dismiss twice.
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_dialog_popmenu_broadcastd_share_menu);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mTvShareToMess = (TextView) findViewById(R.id.beside_share_message);
		mTvShareToMess.setOnClickListener(this);
		mTvShareToGroup = (TextView) findViewById(R.id.beside_share_self_group_message);
		mTvShareToGroup.setOnClickListener(this);
		mTvShareToGroupBc = (TextView) findViewById(R.id.beside_share_group_message);
		mTvShareToGroupBc.setOnClickListener(this);
		// The group broadcast row is always hidden, so its click branch is never reached from this
		// layout.
		mTvShareToGroupBc.setVisibility(View.GONE);
		mTvShareToFriendBc = (TextView) findViewById(R.id.beside_share_dynamic);
		mTvShareToFriendBc.setOnClickListener(this);
		mTvCancel = (TextView) findViewById(R.id.beside_share_cancle);
		mTvCancel.setOnClickListener(this);

		// An item without a group link always offers the friend dynamic, plus the message row
		// unless the item is anonymous.
		if (TextUtils.isEmpty(mNews.groupuri)) {
			if (isAnonymous()) {
				mTvShareToMess.setVisibility(View.GONE);
				mTvShareToGroup.setVisibility(View.GONE);
			} else {
				mTvShareToMess.setVisibility(View.VISIBLE);
				mTvShareToGroup.setVisibility(View.GONE);
			}
			mTvShareToFriendBc.setVisibility(View.VISIBLE);
		} else {
			// For group items with belong type 11 or 21, only the message row remains.
			if (mBroadcastBelongType == 11
					|| mBroadcastBelongType == 21)
			{
				mTvShareToMess.setVisibility(View.VISIBLE);
				mTvShareToGroup.setVisibility(View.GONE);
				mTvShareToFriendBc.setVisibility(View.GONE);
			} else {
				// Other group items show the message row only when both group range flags are "1";
				// otherwise they show only the group chat row.
				if ("1".equals(mNews.groupbdrange) && "1".equals(mNews.grouprange)) {
					mTvShareToGroup.setVisibility(View.GONE);
					mTvShareToMess.setVisibility(View.VISIBLE);
					mTvShareToFriendBc.setVisibility(View.GONE);
				} else {
					mTvShareToGroup.setVisibility(View.VISIBLE);
					mTvShareToFriendBc.setVisibility(View.GONE);
					mTvShareToMess.setVisibility(View.GONE);
				}
			}
		}

		if (mNews.cards != null && !mNews.cards.isEmpty()) {
			ShareCards cards = mNews.cards.get(0);
			// Card types 7 to 22 then hide both the message and group chat rows; for a group item
			// this can leave only cancel.
			if (cards.type == 7 || cards.type == 8 || cards.type == 9 || cards.type == 10 || cards.type == 11
					|| cards.type == 12 || cards.type == 13 || cards.type == 14 || cards.type == 15 || cards.type == 16
					|| cards.type == 17 || cards.type == 18 || cards.type == 19 || cards.type == 20 || cards.type == 21
					|| cards.type == 22) {
				mTvShareToMess.setVisibility(View.GONE);
				mTvShareToGroup.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds a new broadcast with the comment and range, and carries the source as a card: it
	 * reuses the source's first card if there is one, otherwise it makes a type 1 card holding the
	 * whole source.
	 */
	private BroadCastNews createBroadcast(BroadCastNews sourcedata, String comment, int range) {
		BroadCastNews broadcast = new BroadCastNews();
		broadcast.content = comment;
		broadcast.range = range;
		if (sourcedata.cards != null && sourcedata.cards.size() > 0) {
			// 如果已经有卡片了
			ShareCards card = sourcedata.cards.get(0);
			// Sets the id on the source's own card object, which is then shared by both
			// broadcasts.
			card.id = sourcedata.broadid;
			broadcast.cards.add(card);
		} else {
			// 卡片为空则新建一张包含原广播的卡片
			ShareCards shareCard = new ShareCards();
			shareCard.type = 1;
			shareCard.id = sourcedata.broadid;
			shareCard.sourcedata = sourcedata;
			broadcast.cards.add(shareCard);
		}
		return broadcast;
	}

	private boolean isAnonymous() {
		// Only the value 1 counts as anonymous.
		return mNews.anonymous == 1 ? true : false;
	}

}
