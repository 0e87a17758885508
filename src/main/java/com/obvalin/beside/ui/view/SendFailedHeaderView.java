/*
 * Builds and updates a header view, shown above a broadcast list, for the most recent failed send,
 * with resend and delete buttons. createSendFailedHeaderView inflates the layout and caches its
 * child views. Every later call (setHeaderView, setData, the visibility setters,
 * updataSendFailedHeaderView) works on those cached views, so it must run first. The failed list
 * comes in through getSendFailList(List) and is shared by onClick and getFristSendFail, which both
 * look at its last entries. A news item whose from_person_or_group is 3 gets a strip of up to four
 * photo thumbnails. Any other item gets one image plus text with @-names and smileys applied.
 */
package com.obvalin.beside.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.manager.AttarchmentManager;
import com.obvalin.beside.manager.BroadcastManager;
import com.obvalin.beside.manager.SendBroadcastHelper;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.ShareCards;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.expression.EmotionParserV5;
import com.obvalin.beside.utils.AtUtils;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.cache.DynamicCache;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * Registered as the click listener of both the resend and delete buttons when the header is
 * inflated.
 */
public class SendFailedHeaderView implements View.OnClickListener {

	private View mSendFailedHeaderView;

	private RelativeLayout mSendFailedRL1;

	private RelativeLayout mSendFailedRL2;

	private LinearLayout mSendFailedLL;
	private TextView mSendFailedTipText;

	private Button mDeleteBtn;

	private Button mReSendBtn;

	private ImageView mSendFailedImg;

	private TextView mSendFailedText;
	/** 群发 按群组发送 */
	private LinearLayout mSendFailGroupPhoto;
	private ImageView headerImage1;
	private ImageView headerImage2;
	private ImageView headerImage3;
	private ImageView headerImage4;
	private RelativeLayout mSendFailOther;

	/**
	 * Created lazily, and only in setHeaderView state 1.
	 */
	private AttarchmentManager mAttarchmentManager;
	/**
	 * 列表
	 */
	public List<Feed> mSendFailedList;

	private Activity mActivity;
	private ImageFetcher mImageFetcher;
	protected boolean mFromPerson;
	protected long mGroupId;
	protected String mGroupUri;
	private BroadcastManager mBroadcastManager;
	private SendBroadcastHelper mSendBroadcastHelper;
	private ProgressDialogF mProgressDialogF;

	/**
	 * Only stores collaborators and prepares the progress dialog; no views exist until
	 * createSendFailedHeaderView inflates them.
	 */
	public SendFailedHeaderView(Activity activity, boolean fromPerson,
			long groupId, String groupuri, BroadcastManager broadcastManager) {
		mActivity = activity;
		mFromPerson = fromPerson;
		mGroupId = groupId;
		mGroupUri = groupuri;
		mBroadcastManager = broadcastManager;
		mImageFetcher = ImageFetcher.getFetcherInstance(mActivity);

		mProgressDialogF = new ProgressDialogF(mActivity);
		mProgressDialogF.setCanceledOnTouchOutside(false);
		mProgressDialogF.setMessage(mActivity
				.getString(R.string.activity_broadcastlist_progress_dialog_body));

	}

	@Override
	public void onClick(View view) {
		final Feed feed;
		int id = view.getId();
		// A null or empty list makes both buttons do nothing.
		if (mSendFailedList == null || mSendFailedList.size() <= 0) {
			return;
		}
		// Takes the last element without skipping nulls, whereas getFristSendFail walks back past
		// null entries.
		feed = mSendFailedList.get(mSendFailedList.size() - 1);
		// Fetched on every click, so the helper currently held by the broadcast manager is the one
		// used.
		mSendBroadcastHelper = mBroadcastManager.getSendHelper();

		// Re-Send
		if (id == R.id.send_failed_resend_btn) {
			// Resend runs at once, with no confirmation.
			mSendBroadcastHelper.reSendBroadcast(feed);
			// Delete
		} else if (id == R.id.send_failed_delete_btn) {

			// Delete asks for confirmation first. The final feed captured above is deleted even if
			// the list changes while the dialog is open.
			AlertDialogF.Builder builder = new AlertDialogF.Builder(mActivity);
			builder.setMessage(mActivity
					.getString(R.string.broadcast_queue_delete_one_queue_message));
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.beside_person_work_comfirm_ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The helper receives both the broadcast id and the Feed object.
							mSendBroadcastHelper.deleteSendFailedBroadcast(
									feed.bid, feed);
						}
					});
			builder.setNegativeButton(
					R.string.beside_person_work_comfirm_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			// Cancelling, or touching outside the dialog, dismisses it without deleting anything.
			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}

	}

	/*************************** Failed Send control ********************************/

	/**
	 * 创建发送失败的头布局
	 * 
	 * @return 头布局
	 */
	public View createSendFailedHeaderView(boolean isSendFailedFeed) {

		// Inflates with no parent. Each call replaces every cached view reference, so earlier
		// header views stop receiving updates.
		mSendFailedHeaderView = mActivity.getLayoutInflater().inflate(
				R.layout.beside_send_broadcast_failed_item, null);

		mSendFailedRL1 = (RelativeLayout) mSendFailedHeaderView
				.findViewById(R.id.send_failed_RL1);
		mSendFailedRL2 = (RelativeLayout) mSendFailedHeaderView
				.findViewById(R.id.send_failed_RL2);
		mSendFailedLL = (LinearLayout) mSendFailedHeaderView
				.findViewById(R.id.send_failed_parent_LL);
		mSendFailedTipText = (TextView) mSendFailedHeaderView
				.findViewById(R.id.send_failed_tip_text);
		mReSendBtn = (Button) mSendFailedHeaderView
				.findViewById(R.id.send_failed_resend_btn);
		mReSendBtn.setOnClickListener(this);
		mDeleteBtn = (Button) mSendFailedHeaderView
				.findViewById(R.id.send_failed_delete_btn);
		mDeleteBtn.setOnClickListener(this);
		mSendFailedImg = (ImageView) mSendFailedHeaderView
				.findViewById(R.id.send_failed_img);
		// 消息文字
		mSendFailedText = (TextView) mSendFailedHeaderView
				.findViewById(R.id.send_failed_content);

		mSendFailOther = (RelativeLayout) mSendFailedHeaderView
				.findViewById(R.id.send_failed_by_other);
		mSendFailGroupPhoto = (LinearLayout) mSendFailedHeaderView
				.findViewById(R.id.send_failed_by_group_photos);
		headerImage1 = (ImageView) mSendFailedHeaderView
				.findViewById(R.id.beside_group_photos_header_imageView1);
		headerImage2 = (ImageView) mSendFailedHeaderView
				.findViewById(R.id.beside_group_photos_header_imageView2);
		headerImage3 = (ImageView) mSendFailedHeaderView
				.findViewById(R.id.beside_group_photos_header_imageView3);
		headerImage4 = (ImageView) mSendFailedHeaderView
				.findViewById(R.id.beside_group_photos_header_imageView4);
		// When true, this needs getSendFailList(List) to have supplied a non-empty list with a
		// non-null entry whose mBroadcast has at least one item. Otherwise getFristSendFail or
		// get(0) throws.
		if (isSendFailedFeed) {
			BroadCastNews news = getFristSendFail().mBroadcast.get(0);
			// A value of 3 selects the group photo layout; every other value uses the single image
			// and text layout.
			if (news.from_person_or_group == 3) {
				setViewGroupBtnVisibility(View.VISIBLE);
				setViewGroupVisibility(View.VISIBLE);
				viewGroupPhotosOrOther(true);
			} else {
				setViewVisibility(View.VISIBLE);
				viewGroupPhotosOrOther(false);
			}
			setData(news);
		} else {
			// A header that is not for a failed feed is inflated with every section hidden, so it
			// takes up no space.
			setViewGroupBtnVisibility(View.GONE);
			setViewGroupVisibility(View.GONE);
			setViewVisibility(View.GONE);
		}
		return mSendFailedHeaderView;
	}

	/**
	 * 设置群发发送的头布局（发送提示，图片）
	 * 
	 * @param sendfailedToicState
	 *            加载的状态
	 * @param imageUrls
	 *            加载的图片
	 */
	public void setHeaderView(int sendfailedToicState,
			List<Attachment> imageUrls) {
		// Only states 0, 1 and 2 are handled. State 0 uses the sending tip and state 2 uses the
		// send-fail tip. Any other value leaves the header untouched.
		switch (sendfailedToicState) {
		case 0:
			mSendFailedTipText.setText(mActivity.getResources().getString(
					R.string.beside_group_photos_header_sending));
			// A null list leaves the thumbnails as they were.
			if (imageUrls != null)
				displayImageView(imageUrls);
			setViewGroupVisibility(View.VISIBLE);
			// Order matters: setViewGroupVisibility above also shows the buttons, and this call
			// hides them again, so while sending only the tip and photos show.
			setViewGroupBtnVisibility(View.GONE);
			break;

		case 1:
			if (imageUrls != null)
				displayImageView(imageUrls);
			// State 1 hides the group section, then recycles the four thumbnail views after
			// loading them.
			setViewGroupVisibility(View.GONE);
			setViewGroupBtnVisibility(View.GONE);
			if (mAttarchmentManager == null) {
				mAttarchmentManager = new AttarchmentManager();
			}
			mAttarchmentManager.recyleImageViews(headerImage1, headerImage2,
					headerImage3, headerImage4);
			break;
		case 2:
			mSendFailedTipText.setText(mActivity.getResources().getString(
					R.string.beside_group_photos_header_sendfail));
			if (imageUrls != null)
				displayImageView(imageUrls);
			// In state 2 both calls end with the buttons visible, so resend and delete are
			// offered.
			setViewGroupBtnVisibility(View.VISIBLE);
			setViewGroupVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * 设置群发按钮显示和消失
	 * 
	 * @param visibility
	 */
	public void setViewGroupBtnVisibility(int visibility) {
		mReSendBtn.setVisibility(visibility);
		mDeleteBtn.setVisibility(visibility);
	}

	/**
	 * 
	 * 向第一条添加数据
	 * 
	 * @param feed
	 */
	public void addFirstData(Feed feed) {
		// Inserts at the front, but the header and onClick read from the end. A feed added here
		// becomes the header only if the list was empty. A null list throws.
		mSendFailedList.add(0, feed);
	}

	/**
	 * 
	 * 修改提示文字
	 * 
	 * @param tipText
	 */
	public void setViewGroupTipView(String tipText) {
		mSendFailedTipText.setText(tipText);
	}

	/**
	 * 
	 * 展示Imageview 根据发送图片的数量
	 */
	private void displayImageView(List<Attachment> imageUrls) {
		// The count picks how many of the four slots show. With 2 attachments, slots 1 and 2 load
		// items 0 and 1, and slots 3 and 4 are hidden.
		switch (imageUrls.size()) {
		case 0:
			headerImage1.setVisibility(View.GONE);
			headerImage2.setVisibility(View.GONE);
			headerImage3.setVisibility(View.GONE);
			headerImage4.setVisibility(View.GONE);
			break;
		case 1:
			headerImage1.setVisibility(View.VISIBLE);
			// The local thumbnail path is wrapped in the file scheme so the image loader reads it
			// from disk.
			String uri00 = ImageDownloader.Scheme.FILE.wrap(imageUrls.get(0).localThumbUri);
			mImageFetcher.loadImage(uri00, headerImage1,
					R.drawable._beside_mytopic_default_pic);

			headerImage2.setVisibility(View.GONE);
			headerImage3.setVisibility(View.GONE);
			headerImage4.setVisibility(View.GONE);
			break;
		case 2:
			headerImage1.setVisibility(View.VISIBLE);
			String uri10 = ImageDownloader.Scheme.FILE.wrap(imageUrls.get(0).localThumbUri);
			mImageFetcher.loadImage(uri10, headerImage1,
					R.drawable._beside_mytopic_default_pic);
			headerImage2.setVisibility(View.VISIBLE);
			String uri11 = ImageDownloader.Scheme.FILE.wrap(imageUrls.get(1).localThumbUri);
			mImageFetcher.loadImage(uri11, headerImage2,
					R.drawable._beside_mytopic_default_pic);

			headerImage3.setVisibility(View.GONE);
			headerImage4.setVisibility(View.GONE);
			break;
		case 3:
			headerImage1.setVisibility(View.VISIBLE);
			String uri20 = ImageDownloader.Scheme.FILE.wrap(imageUrls.get(0).localThumbUri);
			mImageFetcher.loadImage(uri20, headerImage1,
					R.drawable._beside_mytopic_default_pic);
			headerImage2.setVisibility(View.VISIBLE);
			String uri21 = ImageDownloader.Scheme.FILE.wrap(imageUrls.get(1).localThumbUri);
			mImageFetcher.loadImage(uri21, headerImage2,
					R.drawable._beside_mytopic_default_pic);
			headerImage3.setVisibility(View.VISIBLE);
			String uri22 = ImageDownloader.Scheme.FILE.wrap(imageUrls.get(2).localThumbUri);
			mImageFetcher.loadImage(uri22, headerImage3,
					R.drawable._beside_mytopic_default_pic);

			headerImage4.setVisibility(View.GONE);
			break;
		case 4:
			headerImage1.setVisibility(View.VISIBLE);
			String uri30 = ImageDownloader.Scheme.FILE.wrap(imageUrls.get(0).localThumbUri);
			mImageFetcher.loadImage(uri30, headerImage1,
					R.drawable._beside_mytopic_default_pic);
			headerImage2.setVisibility(View.VISIBLE);
			String uri31 = ImageDownloader.Scheme.FILE.wrap(imageUrls.get(1).localThumbUri);
			mImageFetcher.loadImage(uri31, headerImage2,
					R.drawable._beside_mytopic_default_pic);
			headerImage3.setVisibility(View.VISIBLE);
			String uri32 = ImageDownloader.Scheme.FILE.wrap(imageUrls.get(2).localThumbUri);
			mImageFetcher.loadImage(uri32, headerImage3,
					R.drawable._beside_mytopic_default_pic);
			headerImage4.setVisibility(View.VISIBLE);
			String uri33 = ImageDownloader.Scheme.FILE.wrap(imageUrls.get(3).localThumbUri);
			mImageFetcher.loadImage(uri33, headerImage4,
					R.drawable._beside_mytopic_default_pic);
			break;
		// More than four attachments: only the first four are shown. With 6, items 0 to 3 fill the
		// slots and items 4 and 5 are ignored.
		default:
			headerImage1.setVisibility(View.VISIBLE);
			String uri40 = ImageDownloader.Scheme.FILE.wrap(imageUrls.get(0).localThumbUri);
			mImageFetcher.loadImage(uri40, headerImage1,
					R.drawable._beside_mytopic_default_pic);
			headerImage2.setVisibility(View.VISIBLE);
			String uri41 = ImageDownloader.Scheme.FILE.wrap(imageUrls.get(1).localThumbUri);
			mImageFetcher.loadImage(uri41, headerImage2,
					R.drawable._beside_mytopic_default_pic);
			headerImage3.setVisibility(View.VISIBLE);
			String uri42 = ImageDownloader.Scheme.FILE.wrap(imageUrls.get(2).localThumbUri);
			mImageFetcher.loadImage(uri42, headerImage3,
					R.drawable._beside_mytopic_default_pic);
			headerImage4.setVisibility(View.VISIBLE);
			String uri43 = ImageDownloader.Scheme.FILE.wrap(imageUrls.get(3).localThumbUri);
			mImageFetcher.loadImage(uri43, headerImage4,
					R.drawable._beside_mytopic_default_pic);
			break;
		}
	}

	/**
	 * setData:(设置广播数据).
	 * 
	 * @param pNews
	 */
	public void setData(BroadCastNews pNews) {
		// A null item leaves the header as it is.
		if (pNews != null) {
			if (pNews.from_person_or_group == 3) {
				// Group items always render in the send-failed photo state.
				setHeaderView(2, pNews.attachment);
			} else {

				// 普通内容广播 , 分享消息
				if ((null != pNews.cards) && (0 < pNews.cards.size())) {

					ShareCards card = pNews.cards.get(0);
					// Card type 1 shows the shared source content. Other card types show the
					// title, or the content when the title is empty.
					if (card.type == 1) {
						String broadString = card.sourcedata.content;

						// Short-circuit: atfriendlist is read only when json_at is empty, so in
						// that case it must not be null.
						if ((!TextUtils.isEmpty(pNews.json_at))
								|| (0 < pNews.atfriendlist.size())) {
							// 添加@信息
							if (!TextUtils.isEmpty(pNews.json_at)) {
								// Parsing json_at overwrites the item's atfriendlist in place, so
								// the parsed list stays on the news object after this call.
								pNews.atfriendlist = BesideUtils
										.jsonToAt(pNews.json_at);
							}
							broadString = AtUtils.replaceName(
									card.sourcedata.content,
									card.sourcedata.atfriendlist);
						}
						SpannableString distractSpan = new SpannableString(
								broadString);
						// addSmiley works on the span passed in, so the span must be built before
						// the text is set on the view.
						EmotionParserV5
								.getInstance(
										mActivity.getApplicationContext())
								.addSmiley(distractSpan, mSendFailedText, 2);
						mSendFailedText.setText(distractSpan);
						mImageFetcher.loadImage(
								"",
								mSendFailedImg,
								R.drawable.beside_default_logo);
					} else {
						// 标题为空时显示内容
						String broadString = "";
						if (!TextUtils.isEmpty(card.title)) {
							broadString = card.title;

						} else {
							broadString = card.content;

						}
						// This branch shows plain text, with no @-name or smiley processing.
						mSendFailedText.setText(broadString);
						mImageFetcher.loadImage(
								card.thumburi,
								mSendFailedImg,
								R.drawable.beside_default_logo);
					}

				} else {
					String broadString = pNews.content;
					if ((!TextUtils.isEmpty(pNews.json_at))
							|| (0 < pNews.atfriendlist.size())) {
						// 添加@信息
						if (!TextUtils.isEmpty(pNews.json_at)) {
							pNews.atfriendlist = BesideUtils
									.jsonToAt(pNews.json_at);
						}
						broadString = AtUtils.replaceName(pNews.content,
								pNews.atfriendlist);
					}
					SpannableString distractSpan = new SpannableString(
							broadString);
					EmotionParserV5.getInstance(
							mActivity.getApplicationContext()).addSmiley(
							distractSpan, mSendFailedText, 2);
					mSendFailedText.setText(distractSpan);

					// The attachment list must be non-null. Categories 2, 1 and 3 each get a
					// different placeholder drawable. Any other category loads nothing, so the
					// image keeps its previous content.
					if (pNews.attachment.size() > 0) {
						LogSystem.d("hd", pNews.attachment.get(0).localThumbUri);
						String uri = ImageDownloader.Scheme.FILE
								.wrap(pNews.attachment.get(0).localThumbUri);
						if (pNews.categroy == 2) {
							mImageFetcher.loadImage(uri, mSendFailedImg,
									R.drawable.beside_ic_media_play);
						} else if (pNews.categroy == 1) {
							mImageFetcher.loadImage(uri, mSendFailedImg,
									R.drawable.beside_default_error);
						} else if (pNews.categroy == 3) {
							mImageFetcher.loadImage(uri, mSendFailedImg,
									R.drawable.beside_ic_audio_play);
						}
					} else {
						// setData never makes this image visible again. updataSendFailedHeaderView
						// calls setViewVisibility(VISIBLE) before setData, which restores it.
						mSendFailedImg.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * 设置控件显示和消失 visibility
	 */
	public void setViewVisibility(int visibility) {
		// Toggles the single-item layout, text, image and the non-group section together with the
		// shared buttons and containers.
		mSendFailedTipText.setVisibility(visibility);
		mSendFailedImg.setVisibility(visibility);
		mReSendBtn.setVisibility(visibility);
		mDeleteBtn.setVisibility(visibility);
		mSendFailedText.setVisibility(visibility);
		mSendFailedRL1.setVisibility(visibility);
		mSendFailedRL2.setVisibility(visibility);
		mSendFailedLL.setVisibility(visibility);
		mSendFailOther.setVisibility(visibility);
		if (visibility == View.GONE) {
			// Resource 0 removes the background, so a hidden header leaves no drawable behind.
			mSendFailedLL.setBackgroundResource(0);
		} else {

			mSendFailedLL
					.setBackgroundResource(R.drawable.beside_frienddynamic_btn_reply);
		}
	}

	/**
	 * Group counterpart of setViewVisibility: it toggles the photo strip instead of the text and
	 * image, and sets the container background the same way.
	 */
	public void setViewGroupVisibility(int visibility) {
		mSendFailedTipText.setVisibility(visibility);
		mReSendBtn.setVisibility(visibility);
		mDeleteBtn.setVisibility(visibility);
		mSendFailedRL1.setVisibility(visibility);
		mSendFailedRL2.setVisibility(visibility);
		mSendFailedLL.setVisibility(visibility);
		mSendFailGroupPhoto.setVisibility(visibility);
		if (visibility == View.GONE) {
			mSendFailedLL.setBackgroundResource(0);
		} else {

			mSendFailedLL
					.setBackgroundResource(R.drawable.beside_frienddynamic_btn_reply);
		}
	}

	/**
	 * 
	 * 群发到组还是其他
	 */
	public void viewGroupPhotosOrOther(boolean isGroup) {
		// The photo strip and the other section are kept mutually exclusive.
		if (isGroup) {
			mSendFailGroupPhoto.setVisibility(View.VISIBLE);
			mSendFailOther.setVisibility(View.GONE);
		} else {
			mSendFailGroupPhoto.setVisibility(View.GONE);
			mSendFailOther.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Refreshes the existing header after the list changes, with the same branching as
	 * createSendFailedHeaderView. A null list throws inside getFristSendFail.
	 */
	public void updataSendFailedHeaderView() {
		Feed mHeaderFeed = getFristSendFail();
		if (mHeaderFeed != null) {
			BroadCastNews news = mHeaderFeed.mBroadcast.get(0);
			if (news != null) {
				if (news.from_person_or_group == 3) {
					setViewGroupBtnVisibility(View.VISIBLE);
					setViewGroupVisibility(View.VISIBLE);
					viewGroupPhotosOrOther(true);
				} else {
					setViewVisibility(View.VISIBLE);
					viewGroupPhotosOrOther(false);
				}
				setData(news);
			}
		} else {
			// Only the single-item views are hidden here. The photo strip keeps whatever
			// visibility it had.
			setViewVisibility(View.GONE);
		}
	}

	/**
	 * getSendFailList:(清空发送失败列表并返回其大小).
	 * 
	 * @param dbCache
	 * @return
	 */
	public int getSendFailList(DynamicCache dbCache, int sendstatus) {
		// Clears the shared list itself, so the caller that supplied it through the other overload
		// also sees it empty. The result is 0 in both branches.
		if (mSendFailedList != null) {
			mSendFailedList.clear();
			return mSendFailedList.size();
		}
		return 0;
	}

	public int getSendFailList(List<Feed> mSendFailedList) {
		// Keeps the caller's list by reference, so later changes made by either side are visible
		// to the other. A null list throws on size().
		this.mSendFailedList = mSendFailedList;
		return this.mSendFailedList.size();
	}
	
	/**
	 * 取出广播列表第一个发送失败广播
	 * */
	private Feed getFristSendFail() {
		// A null list throws here, so getSendFailList(List) must have been called first.
		if (!mSendFailedList.isEmpty()) {
			Feed mHeaderFeed = null;
			// i runs from 1 to size, so the index runs from the last element down to 0. With size
			// 3 it visits 2, 1, 0 and returns the first non-null one.
			for (int i = 1; i < mSendFailedList.size() + 1; i++) {
				mHeaderFeed =  mSendFailedList.get(mSendFailedList.size() -i);
				if(mHeaderFeed != null) {
					return mHeaderFeed;
				}
			}
			// Reached only when every entry is null, so this returns null.
			return mHeaderFeed;
		} else {
			return null;
		}
	}

}
