package cn.com.prinofen.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import cn.com.prinofen.R;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

/**
 * The body of the dialog that forwards or shares a link card: the card's picture and title, and,
 * when asked for, a box where the user adds a few words that go with the card.
 */
public class ShareOutCardView {

	private final LinearLayout mContentView;
	private final ImageView mImageView;
	private final TextView mTitleView;
	private final EditText mDescribeText;
	private String mLink;

	public ShareOutCardView(Context context) {
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		mContentView = new LinearLayout(context);
		mContentView.setOrientation(LinearLayout.VERTICAL);
		mContentView.setPadding(padding, padding, padding, padding);

		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.HORIZONTAL);
		mImageView = new ImageView(context);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		int imageSize = (int) (56 * context.getResources().getDisplayMetrics().density);
		card.addView(mImageView, new LinearLayout.LayoutParams(imageSize, imageSize));
		mTitleView = new TextView(context);
		mTitleView.setPadding(padding, 0, 0, 0);
		mTitleView.setMaxLines(3);
		card.addView(mTitleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		mContentView.addView(card);

		mDescribeText = new EditText(context);
		mDescribeText.setVisibility(View.GONE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = padding;
		mContentView.addView(mDescribeText, params);
	}

	/** A card of the given kind; kind 1, an account's card shared to the broadcast, looks like any other. */
	public ShareOutCardView(Context context, int type) {
		this(context);
	}

	/** Shows the box for the user's words with the card. */
	public void setNeedDescribe(boolean needDescribe) {
		mDescribeText.setVisibility(needDescribe ? View.VISIBLE : View.GONE);
	}

	/** The card: its link, its picture (fetched with the headers given) and its title. */
	public void setData(String link, String imageUrl, String title, HashMap<String, String> headers) {
		mLink = link;
		mTitleView.setText(TextUtils.isEmpty(title) ? link : title);
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.url = imageUrl;
		options.headers = headers;
		ImageDisplayer.displayImage(mContentView.getContext(), imageUrl, mImageView, options,
				R.drawable.conversation_image_message_icon_default);
	}

	public String getLink() {
		return mLink;
	}

	public View getContentView() {
		return mContentView;
	}

	/** The words the user added, "" when none. */
	public String getDescribe() {
		return mDescribeText.getVisibility() == View.VISIBLE ? mDescribeText.getText().toString().trim() : "";
	}

	/** The box for the words, shown or not. */
	public EditText getEditTextDescrible() {
		return mDescribeText;
	}
}
