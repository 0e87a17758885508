/*
 * Shows a bottom-anchored menu of actions on one broadcast. The constructor stores the broadcast,
 * a numeric identity, a from-person flag and a start type. onCreate inflates the layout and routes
 * the rows to this class's onClick. It then shows or hides rows from the stored values and picks
 * each toggle row's label from the broadcast's flags. Clicks reach one MenuItemOnClickListener as
 * the clicked view id, and the ignore row asks for confirmation first when the broadcast is
 * followed. The label setters and setReportTaVisibility use views found in onCreate, so they only
 * work once the dialog has been created.
 */
package com.obvalin.beside.ui.dialog;

import cn.com.prinofen.dialog.AlertDialogF;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.utils.prinofen.Account;

public class PersonBroadcastSettingDialog extends AlertDialog implements View.OnClickListener {

    /** the activity's start type */
	public enum StartType {
		personBroadcast, groupBroadcast, personalPage
	}

	/**
	 * The menuId passed in is the clicked view's resource id, for example
	 * R.id.beside_dialog_popupmenu_broadcast_menu_del_id, so implementations compare it against
	 * layout ids.
	 */
	public interface MenuItemOnClickListener {

		/**
	     * Called when a menu item is clicked.
	     */
		public abstract void menuItemOnClick(int menuId);
	}

	private TextView mTvSpecial;
	private TextView mTvNoWatchTa;
	private TextView mTvRefuseTa;
	private TextView mTvReportTa;
	private TextView mTvDelete;
	private TextView mTvTop;
	private TextView mTvAddFri;
	private TextView mTvShare;
	private BroadCastNews mNews;
	private Context mContext;
	private MenuItemOnClickListener mListener;
	/**
	 * Only the values 1 and 2 matter: in the not-from-person branch they make the top row visible
	 * and may make the delete row visible.
	 */
	private int mIndentity;
	/**
	 * When the start type is not personalPage, this flag chooses between the friend/contact checks
	 * and the identity checks.
	 */
	private boolean mFromPerson;
	private StartType mStartType;

	private LinearLayout mSpecialLL;
	private LinearLayout mNoWatchTaLL;
	private LinearLayout mRefuseTaLL;
	private LinearLayout mReportTaLL;
	private LinearLayout mDeleteLL;
	private LinearLayout mTopLL;
	private LinearLayout mFriendLL;
	private LinearLayout mAddFriLL;

	/**
	 * Nothing is built here; every stored value is read later in onCreate when the rows are laid
	 * out.
	 */
	public PersonBroadcastSettingDialog(Context context,
			BroadCastNews personNews, int indentity, boolean fromPerson, StartType startType) {
		super(context);
		this.mNews = personNews;
		this.mContext = context;
		this.mIndentity = indentity;
		this.mFromPerson = fromPerson;
		this.mStartType = startType;
	}

	/**
	 * A menu for a broadcast with no flags set: its rows show their plain labels.
	 */
	public PersonBroadcastSettingDialog(Context context, int index) {
		// The start type stays null and the from-person flag stays false, so onCreate takes the
		// not-from-person identity branch with identity 0, which hides the top row.
		super(context, index);
		this.mNews = new BroadCastNews();
		this.mContext = context;
	}

	public void setMenuItemOnClickListener(MenuItemOnClickListener listener) {
		mListener = listener;
	}

	/**
	 * Called when dialog created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_dialog_popmenu_broadcastd_menu);
		// The window is full width, as tall as its content, sits at the bottom centre, and dims
		// what is behind it by half.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.dimAmount = 0.5f;
		getWindow().setAttributes(params);

		mTvSpecial = (TextView) findViewById(R.id.beside_dialog_popupmenu_broadcast_menu_attention_id);
		mTvSpecial.setOnClickListener(this);

		mTvNoWatchTa = (TextView) findViewById(R.id.beside_dialog_popupmenu_broadcast_menu_ignore_id);
		mTvNoWatchTa.setOnClickListener(this);

		mTvRefuseTa = (TextView) findViewById(R.id.beside_dialog_popupmenu_broadcast_menu_shield_id);
		mTvRefuseTa.setOnClickListener(this);

		mTvDelete = (TextView) findViewById(R.id.beside_dialog_popupmenu_broadcast_menu_del_id);
		mTvDelete.setOnClickListener(this);

		// The top row gets its click listener later, after its label has been chosen from istop.
		mTvTop = (TextView) findViewById(R.id.beside_dialog_popupmenu_broadcast_menu_top_id);

		mTvAddFri = (TextView) findViewById(R.id.broadcast_dialog_popmenu_addfri_id);
		mTvAddFri.setOnClickListener(this);

		mTvShare = (TextView) findViewById(R.id.beside_dialog_popupmenu_broadcast_menu_share_id);
		mTvShare.setOnClickListener(this);

		mSpecialLL = (LinearLayout) findViewById(R.id.beside_dialog_popupmenu_broadcast_menu_attention_ll);
		mNoWatchTaLL = (LinearLayout) findViewById(R.id.beside_dialog_popupmenu_broadcast_menu_ignore_ll);
		mRefuseTaLL = (LinearLayout) findViewById(R.id.beside_dialog_popupmenu_broadcast_menu_shield_ll);
		mTopLL = (LinearLayout) findViewById(R.id.beside_dialog_popupmenu_broadcast_menu_top_ll);
		mDeleteLL = (LinearLayout) findViewById(R.id.beside_dialog_popupmenu_broadcast_menu_del_ll);
		mReportTaLL = (LinearLayout) findViewById(R.id.broadcast_detail_popmenu_report_ll);
		mFriendLL = (LinearLayout) findViewById(R.id.beside_dialog_popupmenu_broadcast_menu_share_ll);
		mAddFriLL = (LinearLayout) findViewById(R.id.broadcast_dialog_popmenu_addfri_ll);

		// Cancel only closes the menu and is never reported to the listener.
		findViewById(R.id.broadcast_detail_popmenu_cancle_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// istop equal to 1 switches the top row to its cancel-pin label; any other value keeps the
		// layout's label.
		if (mNews.istop == 1) {
			mTvTop.setText(R.string.beside_broadcast_menu_top_cancle);
		}
		mTvTop.setOnClickListener(this);
		mTvReportTa = (TextView) findViewById(R.id.broadcast_detail_popmenu_report_id);
		mTvReportTa.setOnClickListener(this);
		// On a personal page, a friend (isfriend is the string "1") sees ignore, shield and share.
		// Anyone else sees only share among these rows. The report row is not touched here.
		if (mStartType == StartType.personalPage) {
			if ("1".equals(mNews.isfriend)) {
				mSpecialLL.setVisibility(View.GONE);
				mNoWatchTaLL.setVisibility(View.VISIBLE);
				mRefuseTaLL.setVisibility(View.VISIBLE);
				mFriendLL.setVisibility(View.VISIBLE);
				mDeleteLL.setVisibility(View.GONE);
				mTopLL.setVisibility(View.GONE);
			} else {
				mSpecialLL.setVisibility(View.GONE);
				mFriendLL.setVisibility(View.VISIBLE);
				mNoWatchTaLL.setVisibility(View.GONE);
				mRefuseTaLL.setVisibility(View.GONE);
				mDeleteLL.setVisibility(View.GONE);
				mTopLL.setVisibility(View.GONE);
			}

		} else {
			// For one's own broadcast, every row except delete is hidden, including report. For
			// other broadcasts, delete is hidden here and later branches may show it again.
			if (mNews.isown == 1) {
				mSpecialLL.setVisibility(View.GONE);
				mNoWatchTaLL.setVisibility(View.GONE);
				mRefuseTaLL.setVisibility(View.GONE);
				mReportTaLL.setVisibility(View.GONE);
				mDeleteLL.setVisibility(View.VISIBLE);
                mTopLL.setVisibility(View.GONE);
				mFriendLL.setVisibility(View.GONE);
            }
            else {
                mDeleteLL.setVisibility(View.GONE);
            }
			// Reached only for someone else's broadcast opened from a person. An anonymous
			// broadcast always falls through to the last branch, which hides all these rows.
			if (mFromPerson && mNews.isown != 1) {
				if ("1".equals(mNews.isfriend) && mNews.anonymous == 0) {
					mSpecialLL.setVisibility(View.GONE);
					mNoWatchTaLL.setVisibility(View.VISIBLE);
					mRefuseTaLL.setVisibility(View.VISIBLE);
					mFriendLL.setVisibility(View.GONE);
					mDeleteLL.setVisibility(View.GONE);
					mTopLL.setVisibility(View.GONE);
				}
				//当为通讯录好友广播时 提示加好友
				else if (mNews.iscontactbroadcast == 1 && mNews.anonymous == 0) {
					// Here the add-friend text view itself is shown, not its row container
					// mAddFriLL.
					mSpecialLL.setVisibility(View.GONE);
					mFriendLL.setVisibility(View.GONE);
					mNoWatchTaLL.setVisibility(View.GONE);
					mRefuseTaLL.setVisibility(View.GONE);
					mDeleteLL.setVisibility(View.GONE);
					mTopLL.setVisibility(View.GONE);
					mTvAddFri.setVisibility(View.VISIBLE);
				}
				else {
					mSpecialLL.setVisibility(View.GONE);
					mFriendLL.setVisibility(View.GONE);
					mNoWatchTaLL.setVisibility(View.GONE);
					mRefuseTaLL.setVisibility(View.GONE);
					mDeleteLL.setVisibility(View.GONE);
					mTopLL.setVisibility(View.GONE);
				}
			} else if (!mFromPerson) {
				// identities 1 and 2 may pin and delete broadcasts
				int visibileCount = (mIndentity == 1 || mIndentity == 2) ? View.VISIBLE : View.GONE;
				mTopLL.setVisibility(visibileCount);

				// The delete row follows the identity only when the broadcast's userid differs
				// from the current account. Otherwise it keeps the visibility set above: visible
				// at isown 1, hidden otherwise.
				if (mNews.userid != Account.getUserId()) {
                    mDeleteLL.setVisibility(visibileCount);
                }
				mSpecialLL.setVisibility(View.GONE);
				mFriendLL.setVisibility(View.GONE);
				mNoWatchTaLL.setVisibility(View.GONE);
				mRefuseTaLL.setVisibility(View.GONE);
			}
		}

		// These labels are set whether or not their rows are visible: a flag equal to 1 gives the
		// cancel label, and any other value gives the plain one.
		int resourceId = (mNews.isattention == 1) ? R.string.beside_broadcast_menu_attention_cancle : R.string.beside_broadcast_menu_attention;
		mTvSpecial.setText(resourceId);

		resourceId = (mNews.isshield == 1) ? R.string.beside_broadcast_menu_ignore_cancle : R.string.beside_broadcast_menu_ignore;
		mTvNoWatchTa.setText(resourceId);
		resourceId = (mNews.isblack == 1) ? R.string.beside_broadcast_menu_shield_cancle
				: R.string.beside_broadcast_menu_shield;
		mTvRefuseTa.setText(resourceId);
	}

	/**
	 * Changes the report text view, not its row container, and needs onCreate to have run first.
	 */
	public void setReportTaVisibility(int visibility) {
		mTvReportTa.setVisibility(visibility);
	}

	/**
	 * Updates the ignore row's label (mTvNoWatchTa): any positive value shows the cancel label,
	 * and zero or a negative value shows the plain one.
	 */
	public void black(int black) {
		if (black > 0) {
			mTvNoWatchTa.setText(R.string.beside_broadcast_menu_ignore_cancle);
		} else {
			mTvNoWatchTa.setText(R.string.beside_broadcast_menu_ignore);
		}
	}

	/**
	 * Same rule for the attention row: a positive value shows the cancel label.
	 */
	public void attention(int attention) {
		if (attention > 0) {
			mTvSpecial.setText(R.string.beside_broadcast_menu_attention_cancle);
		} else {
			mTvSpecial.setText(R.string.beside_broadcast_menu_attention);
		}
	}

	/**
	 * Updates the shield row's label (mTvRefuseTa) with the same positive-versus-not rule.
	 */
	public void shield(int shield) {
		if (shield > 0) {
			mTvRefuseTa.setText(R.string.beside_broadcast_menu_shield_cancle);
		} else {
			mTvRefuseTa.setText(R.string.beside_broadcast_menu_shield);
		}
	}

	@Override
	public void onClick(View v) {
		// With no listener set, clicks do nothing and the menu stays open. Nothing in this method
		// dismisses the menu.
		if (mListener != null) {
			// final so that the confirm button's anonymous listener can forward the same id.
			final int id = v.getId();
			// Ignoring a broadcast that is also followed needs confirmation. The positive button
			// forwards the ignore id, and the negative button and an outside touch only close the
			// alert.
			if (id == R.id.beside_dialog_popupmenu_broadcast_menu_ignore_id && mNews.isattention == 1) {

				AlertDialogF.Builder dialog = new AlertDialogF.Builder(mContext);
				dialog.setTitle(mContext.getString(R.string.beside_setting_stranger_noinfo_confirm_title));
				dialog.setMessage(mContext.getString(R.string.beside_attention_nowatch_alert));

				dialog.setCancelable(true);
				dialog.setPositiveButton(R.string.beside_attention_nowatch_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.menuItemOnClick(id);
					}
				});
				dialog.setNegativeButton(R.string.beside_attention_nowatch_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				});
				Dialog d = dialog.create();
				d.setCanceledOnTouchOutside(true);
				d.show();
			} else {
				mListener.menuItemOnClick(id);
			}
		}
	}
}
