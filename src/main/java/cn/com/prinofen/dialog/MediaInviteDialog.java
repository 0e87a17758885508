/*
 * Shows an invitation popup with accept and refuse buttons, the inviter's picture, a title and an
 * info line. The constructor looks up all five views right after setContentView and centres the
 * window. Callers then fill each part through the setters. The button setters always change the
 * label but keep any earlier click listener when given null.
 */
package cn.com.prinofen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

/**
 * 沟通邀请信息弹出框
 */
public class MediaInviteDialog extends Dialog implements Window.Callback {

	private final Button accpet;
	private final Button refuse;
	private final ImageView inviterIcon;
	private final TextView inviteTitle;
	private final TextView inviteInfo;

	/**
	 * 
	 * 构造体
	 * 
	 * @param context
	 */
	public MediaInviteDialog(Context context) {
		super(context, R.style.MediaInviteDialog);
		setContentView(R.layout.dialog_prinofen_invite_dialog);
		accpet = (Button) findViewById(R.id.dialog_bt_accpet);
		refuse = (Button) findViewById(R.id.dialog_bt_refuse);
		inviterIcon = (ImageView) findViewById(R.id.dialog_prinofen_picture);
		inviteTitle = (TextView) findViewById(R.id.dialog_invite_title);
		inviteInfo = (TextView) findViewById(R.id.dialog_invite_info);
		// Passes the same bits as value and mask, so those flags are switched on without clearing
		// other window flags.
		getWindow().setFlags(33280, 33280);
		getWindow().setGravity(Gravity.CENTER);
	}

	/**
	 * 
	 * 设置接受按钮监听事件
	 * 
	 * @param title
	 *            标题
	 * @param process
	 *            接受按钮监听事件
	 */
	public void setAcceptListener(String title, View.OnClickListener process) {

		accpet.setText(title);
		if (process != null) {
			accpet.setOnClickListener(process);
		}
	}

	/**
	 * 
	 * 设置拒绝按钮监听事件
	 * 
	 * @param title
	 *            标题
	 * @param process
	 *            拒绝按钮监听事件
	 */
	public void setRefuseListener(String title, View.OnClickListener process) {
		refuse.setText(title);
		if (process != null) {
			refuse.setOnClickListener(process);
		}
	}

	/**
	 * 
	 * 设置头像
	 * 
	 * @param headPic
	 *            图片
	 */
	public void setHeadPiture(Bitmap headPic) {

		// A null bitmap falls back to the default contact icon instead of keeping the previous
		// image.
		if (headPic != null) {
			inviterIcon.setImageBitmap(headPic);
		} else {

			inviterIcon.setImageResource(R.drawable.default_icon_contact);
		}
	}

	/**
	 * 
	 * 获取标题image
	 * 
	 * @return 标题image
	 */
	public ImageView getTitleImg() {
		// Returns the live view, so changes made through it appear in the dialog.
		return inviterIcon;
	}

	/**
	 * 
	 * 设置标题
	 * 
	 * @param context
	 *            当前环境
	 * @param title
	 *            标题
	 */
	public void setInviteTitle(Context context, String title) {

		inviteTitle.setText(title);
	}

	/**
	 * 
	 * 设置邀请信息
	 * 
	 * @param context
	 *            当前环境
	 * @param ninckNameOrUri
	 *            用户名
	 */
	public void setInviteInfo(Context context, String ninckNameOrUri) {
		// show_invite is used as a format string. String.format throws when it has more
		// placeholders than the arguments given and ignores extra arguments, so each overload
		// depends on the resource's placeholders.
		inviteInfo.setText(String.format(context.getString(R.string.show_invite), ninckNameOrUri));
	}

	/**
	 * 
	 * 设置邀请信息
	 * 
	 * @param context
	 *            当前环境
	 * @param nickName
	 *            用户昵称
	 * @param formFate
	 *            飞信飞号
	 */
	public void setInviteInfo(Context context, String nickName, String formFate) {
		inviteInfo.setText(String.format(context.getString(R.string.show_invite), nickName, formFate));
	}

	/**
	 * 
	 * 设置邀请信息
	 * 
	 * @param textStr
	 *            详细信息
	 */
	public void setInviteInfo(String textStr) {
		inviteInfo.setText(textStr);
	}
}
