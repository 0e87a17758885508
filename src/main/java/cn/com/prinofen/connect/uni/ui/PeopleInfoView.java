/*
 * Shows a user's portrait, name and a message icon, and forwards taps on the two images to a
 * PeopleInfoClickListener. The XML constructor inflates the child layout and caches the three
 * views. The setters then write straight into those views, and onClick routes each tap by view id.
 */
package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

public class PeopleInfoView extends FrameLayout implements View.OnClickListener {
	private ImageView messageImageView;
	private ImageView portraitImageView;
	private TextView userName;

	private PeopleInfoClickListener peopleInfoListener;

	public PeopleInfoView(Context context) {
		super(context);

	}

	/**
	 * The layout is inflated here, and the setters and setEnabled below need the views it finds.
	 */
	public PeopleInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public PeopleInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	private void initView() {
		View layout=LayoutInflater.from(getContext()).inflate(R.layout.uni_people_info_view, null);
		addView(layout,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT));
		messageImageView = (ImageView) findViewById(R.id.uni_feed_detail_to_message);
		portraitImageView=(ImageView) findViewById(R.id.uni_feed_detail_portrait);
		userName=(TextView) findViewById(R.id.uni_feed_detail_username);
		messageImageView.setOnClickListener(this);
		portraitImageView.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		// The listener is called with no null check, so setOnPeopleInfoclickListener must run
		// before either image can be tapped.
		if(v.getId()==R.id.uni_feed_detail_to_message){
			peopleInfoListener.onMessageclick();
		}else if(v.getId()==R.id.uni_feed_detail_portrait){
			peopleInfoListener.onPortraitclick();
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Enabled state is set on both clickable images directly, so a disabled box stops their
		// taps from reaching onClick.
		messageImageView.setEnabled(enabled);
		portraitImageView.setEnabled(enabled);
		super.setEnabled(enabled);
	}
	
	public void setMessageImageDrawable(Drawable d){
		messageImageView.setImageDrawable(d);
	}
	
	public void setMessageImageVisibility(int visibility){
		messageImageView.setVisibility(visibility);
	}

	public void setOnPeopleInfoclickListener(PeopleInfoClickListener listener) {
		peopleInfoListener = listener;
	}

	public void setPortraitImageBitmap(Bitmap bitmap){
		portraitImageView.setImageBitmap(bitmap);
	}
	
	public void setUserName(String content){
		userName.setText(content);
	}
}
