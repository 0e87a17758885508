package cn.com.prinofen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

/**
 * Inflates a list row with an icon and a text label and fills both through setData.
 */
public class SmsCenterItem extends LinearLayout {
	private TextView content;
	private ImageView icon;
	public SmsCenterItem(Context context,AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	public SmsCenterItem(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context){
		LayoutInflater lf = LayoutInflater.from(context);
		lf.inflate(R.layout.item_sms_center_list, this);
		icon = (ImageView)findViewById(R.id.iv_icon);
		content = (TextView)findViewById(R.id.tv_content);
	}
	
	public void setData(Integer iconId,String text){
		// A null id keeps the icon's existing background; the text is always replaced.
		if(iconId!=null){
			icon.setBackgroundResource(iconId);
		}
		content.setText(text);
	}
}
