package cn.com.prinofen.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import cn.com.prinofen.R;
import cn.com.prinofen.model.ShareInfoBean;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.util.ImageLoadHelper;
import cn.com.prinofen.util.MessageObjectUtil;
import cn.com.prinofen.util.TextCodec;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

/**
 * The body of the dialog that sends shared content to the chosen contacts: a link card (with the
 * card's words as the title), a picture (content type 2) with a box for words, or the text.
 */
public class SelectContactsShareView {

	private final Context mContext;
	private boolean mNeedDescribe;
	private ShareOutCardView mShareOutCardView;
	private EditText mImgDescribeText;
	private String mTitle;

	public SelectContactsShareView(Context context) {
		mContext = context;
	}

	/** Whether a link card shows the box for the user's words. */
	public void setNeedDescribe(boolean needDescribe) {
		mNeedDescribe = needDescribe;
	}

	/** Builds the view of the shared content. */
	public View getView(ShareInfoBean shareInfo) {
		mShareOutCardView = null;
		mImgDescribeText = null;
		mTitle = null;
		String content = shareInfo.getContent();
		if (shareInfo.getContentType() == 2) {
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.VERTICAL);
			int size = (int) (120 * mContext.getResources().getDisplayMetrics().density);
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			String url = TextUtils.isEmpty(shareInfo.getThumbUrl()) ? shareInfo.getBigUrl() : shareInfo.getThumbUrl();
			ImageDisplayOptions options = new ImageDisplayOptions();
			options.url = url;
			ImageDisplayer.displayImage(mContext, url, imageView, options,
					R.drawable.conversation_image_message_icon_default);
			layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
			mImgDescribeText = new EditText(mContext);
			layout.addView(mImgDescribeText);
			return layout;
		}
		List<CardMessage> cards = TextUtils.isEmpty(content) ? null : MessageObjectUtil.parseObjects(content);
		if (cards != null && cards.size() > 0 && "OUT_CARD".equals(cards.get(0).getCardType())) {
			CardMessage card = cards.get(0);
			mTitle = card.getCardDesc();
			mShareOutCardView = new ShareOutCardView(mContext);
			mShareOutCardView.setNeedDescribe(mNeedDescribe);
			mShareOutCardView.setData(card.getCardLink(), card.getCardImage(),
					TextCodec.unescapeXml(card.getCardContent()),
					ImageLoadHelper.buildHeaders(card.getCardImage(), mContext));
			return mShareOutCardView.getContentView();
		}
		TextView textView = new TextView(mContext);
		int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		textView.setText(content);
		return textView;
	}

	/** The title of the card built by getView, null when there is none. */
	public String getTitle() {
		return mTitle;
	}

	/** The words the user added to a card, "" when none. */
	public String getDescribe() {
		return mShareOutCardView == null ? "" : mShareOutCardView.getDescribe();
	}

	/** The words the user added to a picture, "" when none. */
	public String getEditImgDescribe() {
		return mImgDescribeText == null ? "" : mImgDescribeText.getText().toString().trim();
	}

	public ShareOutCardView getShareOutCardView() {
		return mShareOutCardView;
	}
}
