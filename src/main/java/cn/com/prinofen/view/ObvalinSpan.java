package cn.com.prinofen.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.activity.AmsBrowserActivity;

public class ObvalinSpan extends ClickableSpan {
	/**
	 * Tag value that a TextView carries while a message is long-pressed. Both browser branches
	 * return early when they see it.
	 */
	public final static String MSG_LONG_CLICK = "msglongclick";

	private String mSpan = null;
	private Context mContext = null;
	
	/**
	 * 构造函数
	 * 
	 * @param span
	 * 		需要在TextView中显示的文字内容，根据规则在父类中插入点击响应事件
	 * @param context
	 * 		父窗口的上下文句柄
	 */
	public ObvalinSpan(String span, Context context) {
		super();
		// Trimmed once here. span must not be null, because trim is called on it.
		mSpan = span.trim();
		mContext = context;
	}

	/**
	 * 点击超链接的响应事件函数
	 */
	@Override
	public void onClick(View widget) {
		
		if (mSpan != null&&mSpan.length()>0) {
			// This branch compares the view's plain tag, while the http branch below reads the tag
			// stored under a resource key. The widget must be a TextView for either cast to work.
			if (mSpan.length() > 4&&mSpan.subSequence(0, 4).equals("www.")) {
				// 如果是消息的长按就不响应, 直接返回
				if(MSG_LONG_CLICK.equals(((TextView)widget).getTag())) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(mContext, AmsBrowserActivity.class);
				intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", mSpan);
				intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", 1);
				mContext.startActivity(intent);
			}
			if (mSpan.length() > 8&&(mSpan.subSequence(0, 7).equals("http://")||mSpan.subSequence(0, 8).equals("https://"))) {
				// 如果是消息的长按就不响应, 直接返回
				if(MSG_LONG_CLICK.equals(((TextView)widget).getTag(R.string.BaseConversationAdapter_onLongClick))) {
					return;
				}
				Intent intent = new Intent();
				intent.setClass(mContext, AmsBrowserActivity.class);
				//后缀同时存在http://与https://时，只去掉前缀http://，保留后缀https://
				if(!TextUtils.isEmpty(mSpan) && mSpan.startsWith("http://") && mSpan.contains("https://")){
					intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", mSpan.replace("http://", ""));
				}else{
					intent.putExtra("cn.com.prinofen.logic.AccountLogic.URL_IMG", mSpan);
				}
				intent.putExtra("cn.com.prinofen.logic.AccountLogic.ACTION_NAVIGATE", 1);
				mContext.startActivity(intent);
			}
			if (mSpan.length() > 4&&mSpan.subSequence(0, 4).equals("tel:")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				// The whole "tel:..." text becomes the dial URI, so the dialer opens with the
				// number filled in but no call is placed.
				intent.setData(Uri.parse(mSpan));
				try {
					mContext.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					PrinofenLog.error("ObvalinSpan",e.getMessage());
				}
			}
			if (mSpan.length() > 7&&mSpan.subSequence(0, 7).equals("mailto:")) {
				// This branch and the tel: branch catch ActivityNotFoundException. With no mail app, the error
				// is logged and the click does nothing.
				try
				{
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SENDTO);
					intent.setData(Uri.parse(mSpan));
					// 有些机器不支持发送邮件
					mContext.startActivity(intent);
				}
				catch (ActivityNotFoundException e){		
					PrinofenLog.error("ObvalinSpan",e.getMessage());
				}
			}
		}
	}

}
