/*
 * Shows an invitation screen on the voice layout. The constructor sizes the window to the display
 * minus the status bar, reveals the invite section and the invited name, and hides the explanation
 * text. It shows tv_invite_wifi when NetworkUtil reports no Wi-Fi, starts the avatar's frame
 * animation and centres the window. Callers then set the labels, the handlers, the picture and the
 * state text through the setters.
 */
package cn.com.prinofen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.view.CircularImage;

import java.lang.reflect.Field;

/**
 * 语音saas邀请页面
 * 
 */
public class MediaInviteDialogNew extends Dialog implements Window.Callback {
	private LinearLayout invitedLayout;
	private LinearLayout layoutAccpet;
	private LinearLayout layoutRefuse;
	private Button accpet;
	private Button refuse;
	private CircularImage ivContactIcon;
	TextView invitedName;
	ImageView audioAvatar;
	TextView audioExplain;
	TextView audioState;
	View audioAvatarAnima;
	ImageView endCallImageView;
	public MediaInviteDialogNew(Context context) {
		super(context, R.style.MediaInviteDialog);
		// Must come before setContentView; requesting a window feature after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ims_voice);
		
		// setParams edits the attributes object obtained here in place.
		setParams(context, this.getWindow().getAttributes());
		
		// 邀请布局
		invitedLayout = (LinearLayout) findViewById(R.id.layout_invite);
		invitedLayout.setVisibility(View.VISIBLE);
		layoutAccpet = (LinearLayout) findViewById(R.id.layout_accpet);
		layoutRefuse = (LinearLayout) findViewById(R.id.layout_refuse);
		accpet = (Button) findViewById(R.id.btn_accpet);
		refuse = (Button) findViewById(R.id.btn_refuse);
		ivContactIcon = (CircularImage) findViewById(R.id.friend_icon_iv);
		invitedName = (TextView) findViewById(R.id.tv_invited_name);
		audioExplain = (TextView) findViewById(R.id.tv_audio_explain);
		audioState = (TextView) findViewById(R.id.tv_audio_state);

		audioAvatarAnima = findViewById(R.id.audio_avatar_anima);
		invitedName.setVisibility(View.VISIBLE);
		audioExplain.setVisibility(View.INVISIBLE);
		
		//是否显示wifi提示
		if (!NetworkUtil.isWifiAvailable(context)) {
			TextView tv = (TextView)findViewById(R.id.tv_invite_wifi);
			tv.setVisibility(View.VISIBLE);
		}
		// The background must be an AnimationDrawable or the cast throws. The animation runs from
		// construction on.
		AnimationDrawable anim = (AnimationDrawable) audioAvatarAnima
				.getBackground();
		anim.start();
		
		getWindow().setFlags(33280, 33280);
		getWindow().setGravity(Gravity.CENTER);
	}
	
	private void setParams(final Context context, ViewGroup.LayoutParams wl){
		// 状态栏高度，获取失败时为0
		int statusHeight = 0;
		try {
			// Reads the platform's internal status_bar_height dimension id by reflection and
			// converts it to pixels. Any failure, such as a missing class or field, is caught and
			// logged.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			PrinofenLog.log("", "get status bar height fail");
			e.printStackTrace();
		}
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		// Example: on a 1080 by 1920 pixel display with a 75-pixel status bar, the window becomes
		// 1080 by 1845.
		wl.width = display.getWidth();
		wl.height = display.getHeight() - statusHeight;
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
			// The listener goes on the surrounding layout, not the button, so a tap anywhere in
			// that area triggers it. A null listener keeps the earlier one.
			layoutAccpet.setOnClickListener(process);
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
			// Same as accept: the whole refuse area gets the listener, and null leaves the old
			// one.
			layoutRefuse.setOnClickListener(process);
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

		if (headPic != null) {
			ivContactIcon.setImageBitmap(headPic);
		} else {
			// A null bitmap falls back to the default contact icon instead of keeping the previous
			// image.
			ivContactIcon.setImageResource(R.drawable.default_icon_contact);
		}
	}

	/**
	 * 
	 * 获取标题image
	 * 
	 * @return 标题image
	 */
	public CircularImage getTitleImg() {
		return ivContactIcon;
	}


	/**
	 * 
	 * 设置邀请人名称
	 * 
	 * @param name
	 *            名称
	 */
	public void setInviteName(String name) {
		invitedName.setText(name);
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
		// The info text goes into the state line. String.format throws if show_invite needs more
		// arguments than are given here.
		audioState.setText(String.format(context
				.getString(R.string.show_invite), ninckNameOrUri));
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
		audioState.setText(String.format(context.getString(R.string.show_invite), nickName, formFate));
	}

	/**
	 * 
	 * 设置邀请信息
	 * 
	 * @param state
	 *            详细信息
	 */
	public void setInviteInfo(String state) {
		// Replaces the state line's text as given, with no formatting.
		audioState.setText(state);
	}
}
