/*
 * Turns a broadcast's attachments and text into interactive views: it loads thumbnails, sizes the
 * attachment pager, routes taps to image, video and audio screens, and attaches clickable spans
 * for praise names, #topics#, mentions, participants and share titles. The two pager adapters
 * build one page per attachment, pick a type badge from Attachment.type and send page taps to
 * attachmentViewClick. Their badges play audio from a disk cache, or download it first on a
 * background task. Audio state is shared in two places: the static tvPreAudioIcon, which lets a
 * new clip stop the one another page started, and each badge's tag, which holds a drawable
 * resource id naming its current state. The span methods attach spans to the Spannable they
 * receive in place, so offsets must be computed on that same text.
 */
package com.obvalin.beside.manager;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.model.AtModel;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.model.PraisesData;
import com.obvalin.beside.ui.activity.AudioPreviewActivity;
import com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity;
import com.obvalin.beside.ui.activity.PraiseListActivity;
import com.obvalin.beside.ui.activity.VideoPlayActivity;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;
import com.obvalin.beside.ui.activity.topic.BesideThemeListActivity;
import com.obvalin.beside.utils.AtUtils;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.AudioDiskUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.log.LogSystem;
import com.obvalin.beside.utils.video.AudioMediaPlayerUtils;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Desc 对于下载的广播的附件相关的类
 */
public class AttarchmentManager {

	/**
	 * Badge of the clip most recently started by any adapter instance. It is static so a page in
	 * one pager can stop audio started in another. It is set only when a position listener is
	 * registered, and is cleared after the previous clip is stopped.
	 */
	private static TextView tvPreAudioIcon;
	
	/**
	 * Picks one thumbnail source and hands it to the shared image fetcher. Video and audio (types
	 * 2 and 3) prefer the local thumbnail file. Image and gif (types 1 and 4) prefer the local
	 * attachment file itself, since that is already a picture. Local paths are wrapped with the
	 * image loader's file scheme before loading.
	 */
	public static void getAttachmentLoadThumUri(Attachment attachment,
			ImageView attachmentImage, boolean isFirstInAttachmentsList, boolean isSingleAttarchment, ImageLoadingListener listener) {

		String thumpath = null;
		if (attachment.type == 2 || attachment.type == 3) {

			if (!TextUtils.isEmpty(attachment.localThumbUri)) {
				thumpath = ImageDownloader.Scheme.FILE.wrap(attachment.localThumbUri);
			}
		} else if (attachment.type == 4 || attachment.type == 1) {
			if (!TextUtils.isEmpty(attachment.localAttachmentUri)) {
				// 加载本地图片
				thumpath = ImageDownloader.Scheme.FILE.wrap(attachment.localAttachmentUri);
			}
		}
		// Remote fallback when no local file applies: the medium thumbnail if it is present,
		// otherwise the small one, which may itself be empty.
		if (TextUtils.isEmpty(thumpath)) {
			thumpath = TextUtils.isEmpty(attachment.thumburi_m) ? attachment.thumburi_s : attachment.thumburi_m;
		}
		
		// Placeholder choice: only the first page of a video or audio attachment gets the video
		// background. Every other case, including video pages after the first, uses the image
		// placeholder.
		int loadingImageResId = 0;
		if(isFirstInAttachmentsList){
			if (attachment.type == 2||attachment.type == 3) {				
				loadingImageResId = R.drawable.beside_adapter_attachment_video_default_bg;
			}else {				
				loadingImageResId = R.drawable.beside_send_image_default_icon;
			}
		}else {
			loadingImageResId = R.drawable.beside_send_image_default_icon;
		}
		
		// With no source at all the fetcher is still called, with an empty string, so the view and
		// listener go through the same loading call either way.
		if (!TextUtils.isEmpty(thumpath)) {
			BesideInitUtil.getBesideInitUtilInstance().getImageFetcher()
					.loadImage(thumpath, attachmentImage, loadingImageResId, listener);
		}else {
			BesideInitUtil.getBesideInitUtilInstance().getImageFetcher()
			.loadImage("", attachmentImage, loadingImageResId, listener);
		}
	}
	/**
	 * Resizes and pads the pager, but only when the position is 0, 1, size-2 or size-1; other
	 * positions are ignored, so with four or fewer attachments every position applies. The pager
	 * must have FrameLayout parameters and an adapter already set, because both are cast or called
	 * without checks. The height starts at the maximum dimension and is recomputed only for a
	 * single attachment.
	 */
	public static void setParams(ViewPager vp,List<Attachment> data,int position){
		if(vp!=null){
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) vp.getLayoutParams();
			boolean isFirst = position==0? true:false;
			boolean isLast = (position==data.size()-1)? true:false;
			boolean isSingle = data.size()==1? true:false;
			if (isFirst || isLast || position == 1 || position == data.size() - 2) {
				Display display = ((WindowManager) vp.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				// 屏幕宽度
				int screenWidth = display.getWidth();
				// 最大高度
				int MAX_HIGHT = vp.getResources().getDimensionPixelSize(R.dimen.beside_image_max_height);
				//最小高度
				int MIN_HIGHT = vp.getResources().getDimensionPixelSize(R.dimen.beside_image_min_height);
				//默认高度
				lp.height = MAX_HIGHT;

				// Single image: scale the picture to the screen width and clamp the result.
				// Example: screen 1080 px and picture 540x600 give scale 2.0 and 1200 px, which is
				// then clamped into the MIN_HIGHT to MAX_HIGHT range. If the width is zero and the
				// height is not, the scale is infinite, the int cast yields Integer.MAX_VALUE and
				// the clamp reduces it to MAX_HIGHT.
				if (isSingle) {// 当数据只有一张图片时，根据图片的高宽计算出vp应该有的高度
					Attachment attachment = data.get(position);
					int pictureHeight = attachment.height;
					int pictureWidth = attachment.width;
					float scale = screenWidth * 1.0f / pictureWidth;
					int actualHeight = (int) (pictureHeight * scale);
					LogSystem.d("xyz", "height = " + pictureHeight + ",width = " + pictureWidth + ",MAX_HIGHT = " + MAX_HIGHT
							+ ",MIN_HIGHT = " + MIN_HIGHT + ",screenWidth=" + screenWidth + "," + "scale = " + scale + ",actualHeight = "
							+ actualHeight);
					if (actualHeight > MAX_HIGHT) {
						actualHeight = MAX_HIGHT;
					} else if (actualHeight < MIN_HIGHT) {
						actualHeight = MIN_HIGHT;
					}

					lp.height = actualHeight;
					// Checked after clamping so a zero picture height overrides whatever was
					// computed and always gives the minimum height.
					if (pictureHeight == 0) {
						lp.height = MIN_HIGHT;
					}
					LogSystem.d("xyz", "height = " + pictureHeight);
				}else {//当有多张的时候设置成最大值
					lp.height = MAX_HIGHT;
				}

				// A 20 dp margin is kept on each side that has a neighbouring page. The first page
				// has no left margin and the last has no right margin, so a single page has
				// neither.
				if (isFirst) {
					lp.leftMargin = 0;
				} else {
					lp.leftMargin = BesideUtils.dp2px(20);
				}

				if (isLast) {
					lp.rightMargin = 0;
				} else {
					lp.rightMargin = BesideUtils.dp2px(20);
				}

				vp.setLayoutParams(lp);
				vp.getAdapter().notifyDataSetChanged();

			}
		}
	}
	/**
	 * Type 4 is the only code treated as gif. The adapters use this to choose the gif badge after
	 * the video and audio checks.
	 */
	public static boolean getAttachmentPictureTypeIsGif(Attachment item){
		return item.type == 4;
	}
	/**
	 * 处理附件的的点击；如果是gif或者是一般的图片，那么就直接跳转去预览界面；如果是视频就跳转去视频播放界面；如果是音频就跳转去音频预览界面
	 * @param context
	 * @param attachmentImage
	 * @param position
	 * @param attachmentList
	 */
	public static void dateAttachmentClick(Context context, int attachmentImage,
			int position, ArrayList<Attachment> attachmentList) {
		Attachment item = attachmentList.get(position);
		// Images and gifs open the preview only if every attachment in the list, not just the
		// tapped one, has a data URI and both thumbnails. Otherwise the tap does nothing. The
		// whole list and the start index are passed so the preview can page through all of them.
		if (item.type == 1 || item.type == 4) {
			boolean canPreviewImages = true;
			for (Attachment attachment : attachmentList) {
				if (TextUtils.isEmpty(attachment.datauri)) {
					canPreviewImages = false;
					break;
				}
				if (TextUtils.isEmpty(attachment.thumburi_m)) {
					canPreviewImages = false;
					break;
				}
				if (TextUtils.isEmpty(attachment.thumburi_s)) {
					canPreviewImages = false;
					break;
				}
			}
			if (canPreviewImages) {
				Intent intent = new Intent(context, BroadcastImagePreviewActivity.class);
				intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_PATHLIST", attachmentList);
				intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_PREVIEW_TYPE", 1);
				intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM", position);
				context.startActivity(intent);
			}
			return;
		}
		// 添加对视频播放的处理
		if (item.type == 2) {
			// Video plays from the local file when it exists on disk and otherwise streams from
			// datauri. Exactly one of the two extras is set, so the player must check both keys.
			Intent intent = new Intent(context, VideoPlayActivity.class);
			String playpath = item.localAttachmentUri;
			if (playpath != null && new File(playpath).exists()) {
				intent.putExtra("com.obvalin.beside.videopath", playpath);
			} else {
				playpath = item.datauri;
				intent.putExtra("com.obvalin.beside.videourl", playpath);
			}

			context.startActivity(intent);

		} else if (item.type == 3) {
			// Audio with no remote URI is ignored, because the preview is always given the URL.
			if (TextUtils.isEmpty(item.datauri)) {
				return;
			}
			Intent intent = new Intent(context, AudioPreviewActivity.class);
			intent.putExtra("com.obvalin.beside.audiourl", item.datauri);
			intent.putExtra("com.obvalin.beside.audiolength", item.length);
			intent.putExtra("com.obvalin.beside.audio_outimg_path", item.thumburi_m);
			intent.putExtra("com.obvalin.beside.audiopath", item.localAttachmentUri);
			// Derives a second local path by inserting local_ right after the first cache/
			// segment: /sdcard/app/cache/abc becomes /sdcard/app/cache/local_abc. The path is
			// assumed to contain cache/, since the substring offsets are built from that index
			// plus six.
			if (!TextUtils.isEmpty(item.localAttachmentUri)) {
				int index = item.localAttachmentUri.indexOf("cache/");
				String audioLocalPath = item.localAttachmentUri.substring(0, index + 6) + "local_"
						+ item.localAttachmentUri.substring(index + 6);
				intent.putExtra("com.obvalin.beside.audiolocalpath", audioLocalPath);
			}
			intent.putExtra("com.obvalin.beside.broadcast.to.audiopreview", false);
			intent.putExtra("com.obvalin.beside.audio_thumb_path", item.localThumbUri);
			context.startActivity(intent);
		}
	}
	/**
	 * Uses the same routing as dateAttachmentClick and adds usage reports through
	 * BesideInitUtil.reportWrapper. For images the reports are sent even when the preview is not
	 * opened. The second image report is chosen by context: detail view first, then belong type
	 * 51, then the default code.
	 */
	public static void attachmentViewClick(Context context, int position,
			ArrayList<Attachment> attachmentList,boolean fromPerson,boolean isDetail, int mBroadcastBelongType) {
		Attachment item = attachmentList.get(position);
		if (item.type == 1 || item.type == 4) {
			boolean canPreviewImages = true;
			for (Attachment attachment : attachmentList) {
				if (TextUtils.isEmpty(attachment.datauri)) {
					canPreviewImages = false;
					break;
				}
				if (TextUtils.isEmpty(attachment.thumburi_m)) {
					canPreviewImages = false;
					break;
				}
				if (TextUtils.isEmpty(attachment.thumburi_s)) {
					canPreviewImages = false;
					break;
				}
			}
			if (canPreviewImages) {
				Intent intent = new Intent(context, BroadcastImagePreviewActivity.class);
				intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_PATHLIST", attachmentList);
				intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_PREVIEW_TYPE", 1);
				intent.putExtra("com.obvalin.beside.ui.activity.BroadcastImagePreviewActivity.EXTRA_ATTACHMENT_START_ITEM", position);
				context.startActivity(intent);
			}
			BesideInitUtil.reportWrapper(160200020L);
			
			if(isDetail){
				BesideInitUtil.reportWrapper(160200027L);
			}else if(mBroadcastBelongType==51){
				BesideInitUtil.reportWrapper(163400025L);
			}else{
				BesideInitUtil.reportWrapper(160200041L);
			}
			return;
		}
		// Video uses the same local-file-or-URL choice as above. The report is sent after the
		// player activity has been started.
		if (item.type == 2) {
			Intent intent = new Intent(context, VideoPlayActivity.class);
			String playpath = item.localAttachmentUri;
			if (playpath != null && new File(playpath).exists()) {
				intent.putExtra("com.obvalin.beside.videopath", playpath);
			} else {
				playpath = item.datauri;
				intent.putExtra("com.obvalin.beside.videourl", playpath);
			}
			context.startActivity(intent);
			BesideInitUtil.reportWrapper(160200021L);
		} else if (item.type == 3) {
			if (!TextUtils.isEmpty(item.datauri)) {
				Intent intent = new Intent(context, AudioPreviewActivity.class);
				// The audio report code depends on whether the list is shown from the personal
				// page. Nothing is reported when datauri is empty, because this whole branch is
				// skipped.
				if (fromPerson) {
					BesideInitUtil.reportWrapper(160200022L);
				} else {
					BesideInitUtil.reportWrapper(162300008L);
				}
				intent.putExtra("com.obvalin.beside.audiourl", item.datauri);
				intent.putExtra("com.obvalin.beside.audiolength", item.length);
				intent.putExtra("com.obvalin.beside.audio_outimg_path", item.thumburi_m);
				intent.putExtra("com.obvalin.beside.audiopath", item.localAttachmentUri);
				if (!TextUtils.isEmpty(item.localAttachmentUri)) {
					int index = item.localAttachmentUri.indexOf("cache/");
					String audioLocalPath = item.localAttachmentUri.substring(0, index + 6) + "local_"
							+ item.localAttachmentUri.substring(index + 6);
					intent.putExtra("com.obvalin.beside.audiolocalpath", audioLocalPath);
				}
				intent.putExtra("com.obvalin.beside.broadcast.to.audiopreview", false);
				intent.putExtra("com.obvalin.beside.audio_thumb_path", item.localThumbUri);
				context.startActivity(intent);
			}
		}
	}
	/**
	 * Desc 为赞列表中的每个名字及末尾的"等"设置点击事件
	 * @param tvPraise
	 * @param context 
	 * @param isDetail 
	 * @param fromPerson
	 */
	public static void setEachWordClick(TextView tvPraise,Context context, boolean isDetail, boolean fromPerson) {
		// The cast requires the TextView to already hold Spannable text, and the spans are added
		// to that same object before it is set back. The text is expected to be names joined by 、,
		// optionally followed by " 等" and a tail, for example Ann、Bob 等3人.
		Spannable sp = (Spannable) tvPraise.getText();
		String s = tvPraise.getText().toString().trim();
		// Only the part before the first " 等" holds names. Offsets are measured on the trimmed
		// string but applied to the untrimmed Spannable, so the text must not start with
		// whitespace.
		String[] split = s.split(" 等");
		Integer[] indices = getIndices(split[0], '、');
		int star = 0;
		int end = 0;
		// Maps each name's start offset to its index in the praise list, and onClick looks up the
		// selection start here. The same map object goes to every span, so spans created early
		// still see entries added later in the loop.
		HashMap<Integer, Integer> hm = new HashMap<Integer, Integer>();
		// Runs one more time than there are separators, one pass per name. Example: for Ann、Bob
		// 等3人 the indices are [3]; pass 0 spans [0,3) and pass 1 spans [4,7). The map becomes
		// {0:0, 4:1}, and end is left at 7 for the tail span.
		for (int i = 0; i <= indices.length; i++) {
			LogSystem.d("AttarchmentManager", "setEachWordClick" + " start = " + star);
			hm.put(star, i);
			ClickableSpan span = null;
			span = getClickableSpan(context,hm,false, isDetail,fromPerson);

			// 设置文本的点击事件
			if (i < indices.length) {
				end = indices[i];
			} else {
				end = split[0].length();
			}
			sp.setSpan(span, star, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Steps over the one-character separator so the next name starts right after it.
			star = end + 1;

		}
		// The tail runs from the end of the last name to the end of the text. In the example it is
		// [7,11), covering " 等3人", and it gets the end span that opens the full praise list.
		sp.setSpan(getClickableSpan(context,hm,true, isDetail,fromPerson), end, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvPraise.setText(sp);
		tvPraise.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.beside_p_side_tool_praise_icon_press), null, null,
				null);
		// The padding is in pixels and the text size, passed through the float overload, is in sp.
		tvPraise.setCompoundDrawablePadding(11);
		tvPraise.setTextSize(13);
	}
	/**
	 * Name spans (isEnd false) are coloured and not underlined; the tail span keeps the default
	 * link style. A click acts only when the tapped view's tag is a Feed, and the praises are read
	 * from that feed's first broadcast.
	 */
	private static ClickableSpan getClickableSpan(final Context context,final HashMap<Integer, Integer> hm,final boolean isEnd, final boolean isDetail, final boolean mFromPerson){
		return new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				if (!isEnd) {					
					ds.setColor(context.getResources().getColor(R.color.broadcast_username_color));
					ds.setUnderlineText(false);
				}
			}

			@Override
			public void onClick(View widget) {
				TextView tv = (TextView) widget;
				// The span bounds are taken from the text selection, so the selection must cover
				// the tapped span when onClick runs. hm.get(start) then gives the praiser's index.
				int start = tv.getSelectionStart();
				int end = tv.getSelectionEnd();
				String s = tv.getText().subSequence(start, end).toString();

				LogSystem.i("AttarchmentManager", "===getClickableSpan==hm="+hm.get(start));
				LogSystem.i("AttarchmentManager", "===getClickableSpan==s="+s);
				if (widget.getTag() != null) {
					Object tag = widget.getTag();
					if (tag instanceof Feed) {
						Feed feed = (Feed) tag;
						List<PraisesData> praises = feed.mBroadcast.get(0).praises;
						Intent intent = new Intent();
						// Tap on the tail opens the full praise list. extra_from is 0 when shown
						// from the personal page and 1 otherwise, and the whole feed is passed
						// along.
						if (isEnd) { 
							if (isDetail) {
								BesideInitUtil.reportWrapper(160200021L);
							} else {
								BesideInitUtil.reportWrapper(160200035L);
							}
							intent.setClass(context, PraiseListActivity.class);
							// 从个人中心跳转过来 标记为0 
							// 默认标记为1
							intent.putExtra("extra_from", mFromPerson ? 0: 1);
							intent.putExtra("extra_broadcast", feed);
						} else {
							if (isDetail) {
								BesideInitUtil.reportWrapper(160200026L);
							} else {
								BesideInitUtil.reportWrapper(160200040L);
							}
							if (!mFromPerson) {
								BesideInitUtil.reportWrapper(162300032L);
							}
							// Tap on a name opens that praiser's personal page. hm.get(start) must
							// find an entry, because unboxing a missing value throws before the
							// intent is sent.
							intent.setClass(context, PersonalPageActivity.class);
							intent.putExtra("extra_userid",Long.valueOf(praises.get(hm.get(start)).userid));
						}
						context.startActivity(intent);
					}

				}
			}
		};
	}
	
	/**
	 * 为成对的#之间的话题设置颜色及点击事件
	 * @param sp
	 * @param widget
	 * @param context
	 * @param fromPerson
	 * @param groupUri
	 * @param isDetail
	 */
	public static void setThemeMessage(Spannable sp,TextView widget,final Context context,final boolean fromPerson,final String groupUri,final boolean isDetail) {
		Integer[] indices;
		String text = sp.toString();
		indices = getIndices(text, '#');
		// Empty text, and text that is exactly ##, gets no spans and is not set on the widget
		// again.
		if (!TextUtils.isEmpty(text) && !text.equals("##")) {
			int size = indices.length;
			// An unmatched final # is dropped so the marks pair up. Example: #a# hi #b gives
			// indices [0,2,7] and size 2, which yields one span [0,3) that includes both # marks.
			if (indices.length % 2 != 0) {
				size = indices.length - 1;
			}
			LogSystem.d("AttarchmentManager", "size = " + size);
			// i advances twice per pass, once inside indices[++i] and once at the end, so each
			// pass uses one opening and closing pair.
			for (int i = 0; i < size;) {
				// On the marketing topic title, topics are only coloured; everywhere else they are
				// also clickable.
				if (widget.getId() != R.id.beside_marketing_topic_title) {
					final int start = indices[i];
					ClickableSpan span = getClickableSpan2(context, fromPerson, groupUri, isDetail);
					// 设置文本的点击事件
					int end = indices[++i] + 1;
					sp.setSpan(new ForegroundColorSpan(0xFF4E75AE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					i++;
				} else {
					final int start = indices[i];
					// 设置文本的颜色样式
					int end = indices[++i] + 1;
					sp.setSpan(new ForegroundColorSpan(0xFF4E75AE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					i++;
				}

			}
			widget.setText(sp);
		}
	}
	/**
	 * Topic span: a tap reads the selected text, including both # marks, and passes it as the
	 * theme title together with the group URI and the personal-page flag. An empty topic, ##,
	 * makes the tap do nothing.
	 */
	private static ClickableSpan getClickableSpan2(final Context context,final boolean fromPerson,final String groupUri,final boolean isDetail){
		return new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(context.getResources().getColor(R.color.broadcast_username_color));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				TextView tv = (TextView) widget;
				int start = tv.getSelectionStart();
				int end = tv.getSelectionEnd();
				String s = tv.getText().subSequence(start, end).toString();
				LogSystem.d("AttarchmentManager", "s = " + s);

				if (!"##".equals(s)) {
					if (isDetail) {
						BesideInitUtil.reportWrapper(160200037L);
					} else {
						BesideInitUtil.reportWrapper(160200051L);
					}
					Intent intent = new Intent(context, BesideThemeListActivity.class);
					intent.putExtra("extra_theme_title", s);
					intent.putExtra("send_broadcast_group_uri", groupUri);
					intent.putExtra("send_broadcast_from_person", fromPerson);
					context.startActivity(intent);
				}
			}

		};
	}
	/**
	 * 为文本中被@的名字设置颜色及点击事件，同一名字只设置一次
	 * @param sp
	 * @param context
	 * @param text
	 * @param at
	 */
	public static Spannable setAtName(Spannable sp,final Context context,String text,final List<AtModel> at) {
		//需要对at进行id选择 ，ListView复用的问题
		if (at.size() != 0) {
			// The matcher runs over text, but the spans are placed on sp at the same offsets, so
			// text must be the string form of sp. With an empty at list no pattern is built and sp
			// is returned unchanged.
			Pattern pattern = AtUtils.buildPattern(at,false);
			Matcher m = pattern.matcher(text);
			// Holds names that already have spans. Only the first occurrence of each distinct
			// matched string gets colour and a click; if the same name matches at offsets 0 and 7,
			// only the span at 0 is added.
			ArrayList<String> names = new ArrayList<String>();		
			while (m.find()) {
				boolean isExist = false;
				for (String name : names) {
					if (name.equals(m.group())) {
						isExist = true;
						break;
					}
				}
				if (!isExist) {
					names.add(m.group());
					ClickableSpan span = getClickableSpan3(context, at, false);
					// 设置文本的点击事件
					sp.setSpan(new ForegroundColorSpan(0xFF4E75AE), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(span, m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

			}

		} 
		return sp;
	}
	
	/**
	 * Mention span: the tapped text goes through AtUtils.removeFrist and is compared with each
	 * model's localname and nickname. The last matching model supplies the user id, which also
	 * goes through removeFrist before parsing. If nothing matches, the personal page still opens,
	 * with user id 0.
	 */
	private static ClickableSpan getClickableSpan3(final Context context,final List<AtModel> at,final boolean isEnd){
		return new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(context.getResources().getColor(R.color.broadcast_username_color));
				ds.setUnderlineText(false);
			}
			
			@Override
			public void onClick(View widget) {
				TextView tv = (TextView) widget;
				int start = tv.getSelectionStart();
				int end = tv.getSelectionEnd();
				String s = tv.getText().subSequence(start, end).toString();
				s = AtUtils.removeFrist(s);
				long userid=0;
				for(AtModel atmodel:at){
					if (s.equals(atmodel.localname) || s.equals(atmodel.nickname)) {
						userid = Long.valueOf(AtUtils.removeFrist(atmodel.userid));
					}
				}
				Intent intent = new Intent(context, PersonalPageActivity.class);
				intent.putExtra("extra_userid", userid);
				context.startActivity(intent);				
			}
		};
	}
	/**
	 * 根据一段字符串得到某个字符在这个段字符串中出现的位置列表
	 * @param split
	 * @param c
	 * @return
	 */
	public static Integer[] getIndices(String split, char c) {
		// Scans with indexOf, starting just after each hit. Example: a、b、c with 、 gives [1,3]; a
		// string without the character, or an empty one, gives an empty array.
		int pos = split.indexOf(c, 0);
		List<Integer> indices = new ArrayList<Integer>();

		while (pos != -1) {
			indices.add(pos);
			pos = split.indexOf(c, ++pos);
		}
		return indices.toArray(new Integer[0]);
	}
	/**
	 * Participant span: the tap opens the given user's personal page with no check on uid.
	 */
	private static ClickableSpan getClickableParticipantsSpan(final Context context,final long uid) {
		return new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(context, PersonalPageActivity.class);
				intent.putExtra("extra_userid",uid);
				context.startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(context.getResources().getColor(R.color.broadcast_username_color));
				ds.setUnderlineText(false);
			}
		};
	}
	/**
	 * Desc 为参与者名字列表中的每个名字设置点击事件
	 * @param sp
	 * @param context 
	 * @param text
	 * @param participantsList
	 * @return 
	 */
	public static Spannable setParticipantsName(Spannable sp,final Context context,String text,final List<PraisesData> participantsList) {
		// Offsets come from name lengths alone, so the names must start at offset 0 and be
		// separated by exactly one character. Example: Ann and Bo give spans [0,3) and [4,6). An
		// empty list returns sp untouched.
		if (participantsList.size() != 0) {
			int start = 0,end =0;
			for (int i = 0; i < participantsList.size(); i++) {
				ClickableSpan span = getClickableParticipantsSpan(context,participantsList.get(i).userid);
				// 设置文本的点击事件
				String name = participantsList.get(i).name;
				int length = name.length();
				end = start + length;
				sp.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				start = end+1;
			}
		}
		return sp;
	}
	

	
	/**
	 * Desc 分享标题的点击事件 
	 * @param context
	 * @param userid
	 * @return
	 */
	public static ClickableSpan getClickableShareNameSpan(final Context context,final long userid) {
		// Only positive ids open the personal page. With 0 or a negative id the tap does nothing,
		// but the text keeps the link colour.
		return new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(context.getResources().getColor(R.color.broadcast_username_color));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				if (userid > 0) {
					Intent intent = new Intent(context, PersonalPageActivity.class);
					intent.putExtra("extra_userid", userid);
					context.startActivity(intent);
				}

			}

		};
	}
	public void recyleImageViews(ImageView... images) {
		if (images == null || images.length == 0) {
			return;
		}
		for (ImageView image : images) {
		}
	}
	/**
	 * Pager adapter with one shared instance and nine pages inflated up front and reused by
	 * position. Because instantiateItem indexes that fixed array directly, the list may hold at
	 * most nine attachments.
	 */
	public static class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
		private String TAG = AttachmentPagerAdapter.class.getSimpleName();
		private int mBroadcastBelongType = 0;

		private List<Attachment> list;

		private Context activity;

		private boolean fromPerson;

		private boolean isDetail;

		private boolean downloading;

		private AudioBroadcastPositionListener mListener;

		private int mAudioBcPosition;
		private View mItems[] = new View[9];
		/**
		 * Shared by all callers. getInstance builds a new adapter only when forceNew is set or
		 * none exists yet; otherwise it returns the old one and ignores the new arguments.
		 */
		private static ViewPagerAdapter INSTANCE = null;

		public static final ViewPagerAdapter getInstance(boolean forceNew, List<Attachment> _list, Context _activity, ViewPager vp, boolean _fromPerson,boolean _isDetail,int belongType) {
			if (forceNew || INSTANCE == null) {
				INSTANCE = new ViewPagerAdapter(_list, _activity, vp, _fromPerson,_isDetail, belongType);

			}
			return INSTANCE;
		}

		/**
		 * Same as the overload above, but also stores the position handed to the audio listener.
		 */
		public static final ViewPagerAdapter getInstance(boolean forceNew, List<Attachment> _list, Context _activity, ViewPager vp, boolean _fromPerson, boolean _isDetail,
				int belongType, int audioBcPosition) {
			if (forceNew || INSTANCE == null) {
				INSTANCE = new ViewPagerAdapter(_list, _activity, vp, _fromPerson, _isDetail, belongType, audioBcPosition);
			}
			return INSTANCE;
		}

		private ViewPagerAdapter(List<Attachment> _list, Context _activity, ViewPager vp, boolean _fromPerson,boolean _isDetail,int belongType) {
			this.list = _list;
			this.activity = _activity;
			this.fromPerson = _fromPerson;
			this.isDetail = _isDetail;
			mBroadcastBelongType=belongType;
			init();
		}

		private ViewPagerAdapter(List<Attachment> _list, Context _activity, ViewPager vp, boolean _fromPerson,boolean _isDetail,int belongType, int audioBcPosition) {
			this.list = _list;
			this.activity = _activity;
			this.fromPerson = _fromPerson;
			this.isDetail = _isDetail;
			mBroadcastBelongType=belongType;
			mAudioBcPosition = audioBcPosition;
			init();
		}

		/**
		 * Inflates all nine pages with no parent; instantiateItem later attaches them to the
		 * pager.
		 */
		private void init() {
			for (int i = 0; i < this.mItems.length; i++) {
				mItems[i] = LayoutInflater.from(activity).inflate(R.layout.beside_broadcast_attachment_item, null);
			}
		}

		public void setAudioBroadcastPositionListener(AudioBroadcastPositionListener listener) {
			this.mListener = listener;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Reuses the view built for this position. The listeners are replaced on each call, so
			// the captured position always matches the page.
			View view = this.mItems[position];
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes a copy of the list, because the click method takes an ArrayList and
					// forwards it to the preview as an extra.
					ArrayList<Attachment> list = new ArrayList<Attachment>();
					list.addAll(ViewPagerAdapter.this.list);
					attachmentViewClick(activity, position, list, fromPerson,isDetail,mBroadcastBelongType);
				}
			});

			final ViewPagerHolder viewpagerHolder = new ViewPagerHolder();
			viewpagerHolder.attachmentThumb = (ImageView) view.findViewById(R.id.beside_broadcast_attachment_thumb_id);
			viewpagerHolder.attachmentTypeView = view.findViewById(R.id.beside_broadcast_attachment_type_view_id);
			viewpagerHolder.attachmentType = (TextView) view.findViewById(R.id.beside_broadcast_attachment_type_id);
			// The badge's tag holds its state as a drawable resource id: the audio icon means
			// idle, stop means playing, and the video id means open the player. A badge that has
			// never been given a tag ignores taps.
			viewpagerHolder.attachmentType.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (viewpagerHolder.attachmentType.getTag() == null) { return; }
					// Ignores taps while an audio download started by this adapter is running. The
					// flag is cleared in onPostExecute, or straight away when a cached file is
					// found.
					if (downloading) {
						LogSystem.i(TAG, "--->> audioIcon.click downloading.");
						return;
					}
					int type = (Integer) viewpagerHolder.attachmentType.getTag();

					if (type == R.drawable.beside_broadcast_attachment_audio_icon) {
						if (!TextUtils.isEmpty(list.get(position).datauri)) {

							// Before starting a clip, stops the globally recorded one if the
							// player is still playing and restores its icon.
							if (tvPreAudioIcon != null) {
								if (AudioMediaPlayerUtils.getInstance().isPlaying()) {
									LogSystem.i(TAG, "--->> pre audio broadcast stoping playing.");
									stopPlay(tvPreAudioIcon);
									tvPreAudioIcon = null;
								}
							}
							if (list != null && list.get(position) != null) {
								if (list.get(position).type == 3) {
									// Set before the call. The cached-file path clears it at once,
									// and the download path clears it in onPostExecute.
									downloading = true;
									Attachment item = list.get(position);
									playAudioInBroadcastList(item.datauri, viewpagerHolder.attachmentType);
								}
							}
						}
					} else if (type == R.drawable.beside_broadcast_attachment_type_video_id) {
						Intent intent = new Intent(activity, VideoPlayActivity.class);
						String playpath = list.get(position).localAttachmentUri;
						if (playpath != null && new File(playpath).exists()) {
							intent.putExtra("com.obvalin.beside.videopath", playpath);
						} else {
							playpath = list.get(position).datauri;
							intent.putExtra("com.obvalin.beside.videourl", playpath);
						}

						activity.startActivity(intent);
						BesideInitUtil.reportWrapper(160200021L);
					} else if (type == R.drawable.beside_broadcast_attachment_stop) {
						if (AudioMediaPlayerUtils.getInstance().isPlaying()) {
							LogSystem.i(TAG, "--->> audio is playing.");
							stopPlay(viewpagerHolder.attachmentType);
						}
					}
				}
			});

			Attachment item = list.get(position);

			// Badge per type: video and audio get a tagged, visible badge; gif gets only the gif
			// background without a tag; other types hide the badge container.
			if (item.type == 2) {
				viewpagerHolder.attachmentType.setBackgroundResource(R.drawable.beside_broadcast_attachment_type_video_id);
				viewpagerHolder.attachmentType.setTag(R.drawable.beside_broadcast_attachment_type_video_id);
				viewpagerHolder.attachmentTypeView.setVisibility(View.VISIBLE);
				viewpagerHolder.attachmentType.setVisibility(View.VISIBLE);
			}
			else if (item.type == 3) {
				viewpagerHolder.attachmentType.setBackgroundResource(R.drawable.beside_broadcast_attachment_audio_icon);
				viewpagerHolder.attachmentType.setTag(R.drawable.beside_broadcast_attachment_audio_icon);
				viewpagerHolder.attachmentTypeView.setVisibility(View.VISIBLE);
				viewpagerHolder.attachmentType.setVisibility(View.VISIBLE);
			} else if (AttarchmentManager.getAttachmentPictureTypeIsGif(item)) {
				viewpagerHolder.attachmentType.setBackgroundResource(R.drawable.beside_icon_gif);
				viewpagerHolder.attachmentTypeView.setVisibility(View.VISIBLE);
				viewpagerHolder.attachmentType.setVisibility(View.VISIBLE);
			} else {
				viewpagerHolder.attachmentTypeView.setVisibility(View.GONE);
			}
			// position == 0 makes a first video or audio page use the video placeholder.
			AttarchmentManager.getAttachmentLoadThumUri(item,viewpagerHolder.attachmentThumb, position == 0, list.size() == 1 ? true : false, null);
			final ViewPager viewPager = (ViewPager) container;
			// Added at index 0. The returned view is the key matched in isViewFromObject and
			// removed again in destroyItem.
			viewPager.addView(view, 0);
			return view;
		}


		/**
		 * Looks for the clip in the external audio cache at dir/hashKeyForDisk(url). On a hit it
		 * switches the badge to stop, records it in tvPreAudioIcon and notifies the listener when
		 * one is set, then plays. On a miss it starts DownloadAudioTask, which does the same once
		 * the file has arrived.
		 */
		private void playAudioInBroadcastList(final String audioUrl, final TextView tvIcon) {
			if (!TextUtils.isEmpty(audioUrl)) {
				// 判断是否存在
				String ext = AudioDiskUtils.getAudioSubDir(audioUrl);
				String dir = AudioDiskUtils.getExternalDiskCacheAudioSubDir(activity, ext).getPath();
				String key = ImageCache.hashKeyForDisk(audioUrl);
				final String localPath = String.format("%s/%s", dir, key);
				File file = new File(localPath);
				if (file != null && file.exists()) {
					downloading = false;
					tvIcon.setBackgroundResource(R.drawable.beside_broadcast_attachment_stop);
					tvIcon.setTag(R.drawable.beside_broadcast_attachment_stop);
					if (mListener != null) {
						tvPreAudioIcon = tvIcon;
						mListener.getAudioBroadcastPosition(mAudioBcPosition);
					}
					LogSystem.i(TAG, "--->> play local audio file. path=" + localPath);
					playAudio(localPath, tvIcon);
				} else {
					LogSystem.i(TAG, String.format("--->> playAudioInBroadcastList uri=%s", audioUrl));
					new DownloadAudioTask(tvIcon).execute(audioUrl);
				}

			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			final ViewPager viewPager = (ViewPager) container;
			viewPager.removeView((View) object);
		}

		/**
		 * For each pre-inflated page that is attached, removes every child of its parent without
		 * requesting layout, not only that page.
		 */
		public void removeViews(ViewPager viewPager) {
			for (View view : mItems) {
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) {
					parent.removeAllViewsInLayout();
				}
			}
		}

		/**
		 * Starts playback on the shared player and registers a completion callback that returns
		 * this badge to the idle audio icon.
		 */
		private static void playAudio(String filelocalUri, final TextView tvIcon) {
			AudioMediaPlayerUtils.getInstance().playAudio(filelocalUri, tvIcon);
			AudioMediaPlayerUtils.getInstance().setAudioPlayCompletedListener(new AudioMediaPlayerUtils.AudioPlayCompletedListener() {

				@Override
				public void audioPlayCompleted() {
					stopPlay(tvIcon);
				}
			});
		}

		/**
		 * Stops the shared player and resets the given badge's background and tag together, so
		 * later taps read it as idle.
		 */
		public static void stopPlay(TextView tvIcon) {
			AudioMediaPlayerUtils.getInstance().stopAudio();
			tvIcon.setBackgroundResource(R.drawable.beside_broadcast_attachment_audio_icon);
			tvIcon.setTag(R.drawable.beside_broadcast_attachment_audio_icon);
		}

		/**
		 * Downloads one clip to AudioDiskUtils.getAudioFilePath, writes the fixed header bytes
		 * before the body and shows percent progress on the badge. It returns the local path on
		 * success and an empty string on any failure, and onPostExecute uses that to choose
		 * between playing and restoring the idle icon.
		 */
		class DownloadAudioTask extends AsyncTask<String, Integer, String> {
			private static final int TIME_OUT = 30 * 1000; // 超时时间

			private static final int READ_TIME_OUT = 180 * 1000; // 180秒读取超时
			private String localFilePath;
			private int filesize = 0;
			private final byte[] AMR_HEADER = new byte[] { 0x23, 0x21, 0x41, 0x4d, 0x52, 0x0A };
			private TextView tvIcon;
			private int sum;

			public DownloadAudioTask(TextView tvIcon) {
				this.tvIcon = tvIcon;
			}

			@Override
			protected String doInBackground(String... params) {
				FileOutputStream fos = null;
				InputStream inputStream = null;
				try {
					String uri = params[0];

					localFilePath = AudioDiskUtils.getAudioFilePath(activity, uri);
					URL url = new URL(uri);
					URLConnection conn = url.openConnection();

					conn.setConnectTimeout(TIME_OUT);
					conn.setReadTimeout(READ_TIME_OUT);
					conn.connect();
					inputStream = conn.getInputStream();
					// A missing or zero content length counts as failure, since progress is
					// computed by dividing by it.
					this.filesize = conn.getContentLength();
					LogSystem.i(TAG, "--->> doInBackground filesize=" + filesize);

					if (filesize <= 0) {

						LogSystem.e(TAG, "can not get file szie!");
						throw new RuntimeException("can not get file szie!");
					}

					sum = 0;
					if (inputStream == null) {

						LogSystem.e(TAG, "stream is null!");
						throw new RuntimeException("stream is null");
					}
					fos = new FileOutputStream(localFilePath);
					// The six AMR_HEADER bytes are written first, so the file on disk is the
					// header followed by the downloaded body.
					fos.write(AMR_HEADER);
					byte[] buffer = new byte[1024];
					int length = 0;
					// 读到流末尾时为true，此时保留下载的文件
					boolean finished = false;
					// Reads 1 KB at a time until the stream ends or the task is cancelled.
					// Progress example: with filesize 4096, the first full read makes sum 1024 and
					// publishes 25.
					while (!this.isCancelled()) {
						length = inputStream.read(buffer);
						sum += length;
						publishProgress((int) (((double) sum / filesize) * 100));

						if (length == -1) {
							finished = true;
							break;
						}
						LogSystem.i(TAG, String.format("--->> doInBackground loading readnum=%s, sum=%s", length, sum));
						fos.write(buffer, 0, length);
					}

					// Reached only after cancellation, and the partial file is deleted. AsyncTask
					// then calls onCancelled rather than onPostExecute.
					if (!finished) {
						File file = new File(localFilePath);
						if (file.exists()) {

							file.delete();
						}
					}

				} catch (Exception e) {
					// Any failure, including the two thrown above, shows a toast, deletes the
					// partial file and returns an empty string.
					LogSystem.e(TAG, "--->> audio download error " + e.toString());
					ToastUtils.showLongToast(activity, R.string.videoplay_downloadvideo_fail);
					File file = new File(localFilePath);
					if (file.exists()) {
						file.delete();
					}
					return "";
				} finally {
					// Both streams are closed on every path, each in its own try so a failure
					// closing one does not skip the other.
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (Exception e) {
							LogSystem.e(TAG, "--->> error: " + e.getMessage(), e);
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				LogSystem.i(TAG, String.format("--->> doInBackground complete uri=%s", localFilePath));
				return localFilePath;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				int progress = values[0];
				LogSystem.i(TAG, "--->> onProgressUpdate percent=" + progress);
				// Runs on the main thread and shows the published percent as the badge text, for
				// example 25%.
				tvIcon.setText(progress + "%");
			};

			@Override
			protected void onPostExecute(String localPath) {
				// Runs on the main thread: it clears the busy flag and the percent text before
				// choosing the badge state.
				downloading = false;
				tvIcon.setText("");
				if (!TextUtils.isEmpty(localPath)) {
					tvIcon.setBackgroundResource(R.drawable.beside_broadcast_attachment_stop);
					tvIcon.setTag(R.drawable.beside_broadcast_attachment_stop);
					if (mListener != null) {
						tvPreAudioIcon = tvIcon;
						mListener.getAudioBroadcastPosition(mAudioBcPosition);
					}
					playAudio(localPath, tvIcon);
				} else {
					tvIcon.setBackgroundResource(R.drawable.beside_broadcast_attachment_audio_icon);
					tvIcon.setTag(R.drawable.beside_broadcast_attachment_audio_icon);
				}
			};
		}

		/**
		 * Callback that tells the host which broadcast started audio. It receives the position
		 * given to getInstance, not the page index.
		 */
		public interface AudioBroadcastPositionListener {
			public void getAudioBroadcastPosition(int position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		@Override
		public void onPageSelected(int position) {
			
		}
	}

	/**
	 * Behaves like ViewPagerAdapter, but inflates a fresh page on every instantiateItem call, so
	 * it has no nine-page limit and no shared instance. It shows gifs through a separate gif image
	 * view and declares its own listener interface, which is distinct from ViewPagerAdapter's.
	 */
	public static class AttachmentPagerAdapter extends PagerAdapter {
		private String TAG = AttachmentPagerAdapter.class.getSimpleName();
		private int mBroadcastBelongType = 0;

		private List<Attachment> list;

		private Context activity;

		private boolean fromPerson;

		private boolean isDetail;

		private boolean downloading;

		private AudioBroadcastPositionListener mListener;

		private int mAudioBcPosition;

		public AttachmentPagerAdapter(List<Attachment> _list, Context _activity, ViewPager vp, boolean _fromPerson,boolean _isDetail,int mBroadcastBelongType) {
			this.list = _list;
			this.activity = _activity;
			this.fromPerson = _fromPerson;
			this.isDetail = _isDetail;
			this.mBroadcastBelongType=mBroadcastBelongType;
		}

		public AttachmentPagerAdapter(List<Attachment> _list, Context _activity, ViewPager vp, boolean _fromPerson, boolean _isDetail, int mBroadcastBelongType,
				int audioBcPosition) {
			this.list = _list;
			this.activity = _activity;
			this.fromPerson = _fromPerson;
			this.isDetail = _isDetail;
			this.mBroadcastBelongType=mBroadcastBelongType;
			mAudioBcPosition = audioBcPosition;
		}

		public void setAudioBroadcastPositionListener(AudioBroadcastPositionListener listener) {
			this.mListener = listener;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// A new view on each call. destroyItem removes it, and it is not kept for reuse.
			View view = LayoutInflater.from(activity).inflate(R.layout.beside_broadcast_attachment_item, null);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<Attachment> list = new ArrayList<Attachment>();
					list.addAll(AttachmentPagerAdapter.this.list);
					attachmentViewClick(activity, position, list, fromPerson,isDetail,mBroadcastBelongType);
				}
			});

			final ViewPagerHolder viewpagerHolder = new ViewPagerHolder();
			viewpagerHolder.attachmentThumb = (ImageView) view.findViewById(R.id.beside_broadcast_attachment_thumb_id);
			viewpagerHolder.attachmentTypeView = view.findViewById(R.id.beside_broadcast_attachment_type_view_id);
			viewpagerHolder.attachmentTypeGifView = (ImageView) view.findViewById(R.id.beside_broadcast_attachment_type_gif_id);
			viewpagerHolder.attachmentType = (TextView) view.findViewById(R.id.beside_broadcast_attachment_type_id);
			viewpagerHolder.attachmentType.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the same tag-driven states as in ViewPagerAdapter: idle starts or
					// downloads audio, video opens the player, and stop halts playback.
					if (viewpagerHolder.attachmentType.getTag() == null) { return; }
					if (downloading) {
						LogSystem.i(TAG, "--->> audioIcon.click downloading.");
						return;
					}
					int type = (Integer) viewpagerHolder.attachmentType.getTag();

					if (type == R.drawable.beside_broadcast_attachment_audio_icon) {
						if (!TextUtils.isEmpty(list.get(position).datauri)) {

							if (tvPreAudioIcon != null) {
								if (AudioMediaPlayerUtils.getInstance().isPlaying()) {
									LogSystem.i(TAG, "--->> pre audio broadcast stoping playing.");
									stopPlay(tvPreAudioIcon);
									tvPreAudioIcon = null;
								}
							}
							if (list != null && list.get(position) != null) {
								if (list.get(position).type == 3) {
									downloading = true;
									Attachment item = list.get(position);
									playAudioInBroadcastList(item.datauri, viewpagerHolder.attachmentType);
								}
							}
						}
					} else if (type == R.drawable.beside_broadcast_attachment_type_video_id) {
						Intent intent = new Intent(activity, VideoPlayActivity.class);
						String playpath = list.get(position).localAttachmentUri;
						if (playpath != null && new File(playpath).exists()) {
							intent.putExtra("com.obvalin.beside.videopath", playpath);
						} else {
							playpath = list.get(position).datauri;
							intent.putExtra("com.obvalin.beside.videourl", playpath);
						}

						activity.startActivity(intent);
						BesideInitUtil.reportWrapper(160200021L);
					} else if (type == R.drawable.beside_broadcast_attachment_stop) {
						if (AudioMediaPlayerUtils.getInstance().isPlaying()) {
							LogSystem.i(TAG, "--->> audio is playing.");
							stopPlay(viewpagerHolder.attachmentType);
						}
					}
				}
			});

			Attachment item = list.get(position);

			// Here the gif view and the badge container are switched as a pair: gif pages show
			// only the gif view, video and audio pages only the badge, and other pages neither.
			if (item.type == 2) {
				viewpagerHolder.attachmentType.setBackgroundResource(R.drawable.beside_broadcast_attachment_type_video_id);
				viewpagerHolder.attachmentType.setTag(R.drawable.beside_broadcast_attachment_type_video_id);
				viewpagerHolder.attachmentTypeGifView.setVisibility(View.GONE);
				viewpagerHolder.attachmentTypeView.setVisibility(View.VISIBLE);
				viewpagerHolder.attachmentType.setVisibility(View.VISIBLE);
			}
			else if (item.type == 3) {
				viewpagerHolder.attachmentType.setBackgroundResource(R.drawable.beside_broadcast_attachment_audio_icon);
				viewpagerHolder.attachmentType.setTag(R.drawable.beside_broadcast_attachment_audio_icon);
				viewpagerHolder.attachmentTypeGifView.setVisibility(View.GONE);
				viewpagerHolder.attachmentTypeView.setVisibility(View.VISIBLE);
				viewpagerHolder.attachmentType.setVisibility(View.VISIBLE);
			} else if (AttarchmentManager.getAttachmentPictureTypeIsGif(item)) {
				viewpagerHolder.attachmentTypeGifView.setVisibility(View.VISIBLE);
				viewpagerHolder.attachmentTypeView.setVisibility(View.GONE);
			} else {
				viewpagerHolder.attachmentTypeGifView.setVisibility(View.GONE);
				viewpagerHolder.attachmentTypeView.setVisibility(View.GONE);
			}
			AttarchmentManager.getAttachmentLoadThumUri(item,viewpagerHolder.attachmentThumb, position == 0, list.size() == 1 ? true : false, null);
			final ViewPager viewPager = (ViewPager) container;
			viewPager.addView(view, 0);
			return view;
		}
		/**
		 * Uses the same cache lookup and download fallback as
		 * ViewPagerAdapter.playAudioInBroadcastList, with this adapter's flag and listener.
		 */
		private void playAudioInBroadcastList(final String audioUrl, final TextView tvIcon) {
			if (!TextUtils.isEmpty(audioUrl)) {
				// 判断是否存在
				String ext = AudioDiskUtils.getAudioSubDir(audioUrl);
				String dir = AudioDiskUtils.getExternalDiskCacheAudioSubDir(activity, ext).getPath();
				String key = ImageCache.hashKeyForDisk(audioUrl);
				final String localPath = String.format("%s/%s", dir, key);
				File file = new File(localPath);
				if (file != null && file.exists()) {
					downloading = false;
					tvIcon.setBackgroundResource(R.drawable.beside_broadcast_attachment_stop);
					tvIcon.setTag(R.drawable.beside_broadcast_attachment_stop);
					if (mListener != null) {
						tvPreAudioIcon = tvIcon;
						mListener.getAudioBroadcastPosition(mAudioBcPosition);
					}
					LogSystem.i(TAG, "--->> play local audio file. path=" + localPath);
					playAudio(localPath, tvIcon);
				} else {
					LogSystem.i(TAG, String.format("--->> playAudioInBroadcastList uri=%s", audioUrl));
					new DownloadAudioTask(tvIcon).execute(audioUrl);
				}

			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			final ViewPager viewPager = (ViewPager) container;
			viewPager.removeView((View) object);
		}

		private static void playAudio(String filelocalUri, final TextView tvIcon) {
			AudioMediaPlayerUtils.getInstance().playAudio(filelocalUri, tvIcon);
			AudioMediaPlayerUtils.getInstance().setAudioPlayCompletedListener(new AudioMediaPlayerUtils.AudioPlayCompletedListener() {

				@Override
				public void audioPlayCompleted() {
					stopPlay(tvIcon);
				}
			});
		}

		public static void stopPlay(TextView tvIcon) {
			AudioMediaPlayerUtils.getInstance().stopAudio();
			tvIcon.setBackgroundResource(R.drawable.beside_broadcast_attachment_audio_icon);
			tvIcon.setTag(R.drawable.beside_broadcast_attachment_audio_icon);
		}

		/**
		 * Follows the same download steps as ViewPagerAdapter.DownloadAudioTask, but clears this
		 * adapter's downloading flag when done.
		 */
		class DownloadAudioTask extends AsyncTask<String, Integer, String> {
			private static final int TIME_OUT = 30 * 1000; // 超时时间

			private static final int READ_TIME_OUT = 180 * 1000; // 180秒读取超时
			private String localFilePath;
			private int filesize = 0;
			private final byte[] AMR_HEADER = new byte[] { 0x23, 0x21, 0x41, 0x4d, 0x52, 0x0A };
			private TextView tvIcon;
			private int sum;

			public DownloadAudioTask(TextView tvIcon) {
				this.tvIcon = tvIcon;
			}

			@Override
			protected String doInBackground(String... params) {
				FileOutputStream fos = null;
				InputStream inputStream = null;
				try {
					String uri = params[0];

					localFilePath = AudioDiskUtils.getAudioFilePath(activity, uri);
					URL url = new URL(uri);
					URLConnection conn = url.openConnection();

					conn.setConnectTimeout(TIME_OUT);
					conn.setReadTimeout(READ_TIME_OUT);
					conn.connect();
					inputStream = conn.getInputStream();
					this.filesize = conn.getContentLength();
					LogSystem.i(TAG, "--->> doInBackground filesize=" + filesize);

					if (filesize <= 0) {

						LogSystem.e(TAG, "can not get file szie!");
						throw new RuntimeException("can not get file szie!");
					}

					sum = 0;
					if (inputStream == null) {

						LogSystem.e(TAG, "stream is null!");
						throw new RuntimeException("stream is null");
					}
					fos = new FileOutputStream(localFilePath);
					fos.write(AMR_HEADER);
					byte[] buffer = new byte[1024];
					int length = 0;
					// 读到流末尾时为true，此时保留下载的文件
					boolean finished = false;
					while (!this.isCancelled()) {
						length = inputStream.read(buffer);
						sum += length;
						publishProgress((int) (((double) sum / filesize) * 100));

						if (length == -1) {
							finished = true;
							break;
						}
						LogSystem.i(TAG, String.format("--->> doInBackground loading readnum=%s, sum=%s", length, sum));
						fos.write(buffer, 0, length);
					}

					if (!finished) {
						File file = new File(localFilePath);
						if (file.exists()) {

							file.delete();
						}
					}

				} catch (Exception e) {
					LogSystem.e(TAG, "--->> audio download error " + e.toString());
					ToastUtils.showLongToast(activity, R.string.videoplay_downloadvideo_fail);
					File file = new File(localFilePath);
					if (file.exists()) {
						file.delete();
					}
					return "";
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (Exception e) {
							LogSystem.e(TAG, "--->> error: " + e.getMessage(), e);
						}
					}
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				LogSystem.i(TAG, String.format("--->> doInBackground complete uri=%s", localFilePath));
				return localFilePath;
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				int progress = values[0];
				LogSystem.i(TAG, "--->> onProgressUpdate percent=" + progress);
				tvIcon.setText(progress + "%");
			};

			@Override
			protected void onPostExecute(String localPath) {
				downloading = false;
				tvIcon.setText("");
				if (!TextUtils.isEmpty(localPath)) {
					tvIcon.setBackgroundResource(R.drawable.beside_broadcast_attachment_stop);
					tvIcon.setTag(R.drawable.beside_broadcast_attachment_stop);
					if (mListener != null) {
						tvPreAudioIcon = tvIcon;
						mListener.getAudioBroadcastPosition(mAudioBcPosition);
					}
					playAudio(localPath, tvIcon);
				} else {
					tvIcon.setBackgroundResource(R.drawable.beside_broadcast_attachment_audio_icon);
					tvIcon.setTag(R.drawable.beside_broadcast_attachment_audio_icon);
				}
			};
		}

		public interface AudioBroadcastPositionListener {
			public void getAudioBroadcastPosition(int position);
		}
	}
	/**
	 * Keeps the n/count indicator and the usage reports in step with the selected page, and
	 * redraws the container while scrolling. count is read from the list once, at construction,
	 * and is not refreshed.
	 */
	public static class AttachmentOnPageChangeListener implements ViewPager.OnPageChangeListener {

		private TextView indicator;
		private View viewpagerContainer;
		private int currentPosition = 0;
		private int count;
		private boolean isDetail;

		private ViewPager vp;
		private List<Attachment> attachmentList;
		private int mBroadcastBelongType = 0;


		public  AttachmentOnPageChangeListener(View _viewpagerContainer, TextView _indicator, ViewPager _vp, List<Attachment> _attachmentList,
				boolean _isDetail,int mBroadcastBelongType) {
			this.viewpagerContainer = _viewpagerContainer;
			this.indicator = _indicator;
			this.count = _attachmentList.size();
			this.isDetail = _isDetail;
			this.mBroadcastBelongType=mBroadcastBelongType;
			vp = _vp;
			attachmentList = _attachmentList;
		}
		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				if (attachmentList.size() != 1) {
				}
			}
		}

		/**
		 * 滑动时重绘容器，避免两个item互相盖住而产生重影
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (viewpagerContainer != null) {

				viewpagerContainer.invalidate();
			}

		}

		@Override
		public void onPageSelected(int position) {
			// The report code is chosen in order: detail view, then belong type 51, then the
			// default.
			currentPosition = position;
			if (isDetail) {
				BesideInitUtil.reportWrapper(160200028L);
			}
			else if(mBroadcastBelongType==51) {
				BesideInitUtil.reportWrapper(163400026L);
			}
			else {
				BesideInitUtil.reportWrapper(160200042L);
			}
			// A single attachment hides the indicator. Otherwise the indicator shows a one-based
			// position, so the third of five pages reads 3/5.
			if (count == 1) {
				indicator.setVisibility(View.GONE);
			} else {
				indicator.setVisibility(View.VISIBLE);
				indicator.setText((position + 1) + "/" + count);
			}
		}
	}
	 /**
	  * Public view references for a broadcast item: the attachment pager and its container and
	  * indicator, the share block, the menu button and the continue-reading row.
	  */
	 public static class BaseViewHolder {

			public TextView mAttachmentIndicator;
			public View mAttachmentViewPagerContainer;
			public ViewPager mAttachmentViewPager;
			public TextView mShareTitle;
			public TextView mShareContent;
			public ImageView mShareImg;
			public ImageButton mBroadcastMenu;
			public LinearLayout mContinueReadLinearLayout;
			public View mBroadcastShare;
		}
	 /**
	  * Per-page views looked up in instantiateItem. attachmentTypeGifView is filled only by
	  * AttachmentPagerAdapter.
	  */
	 static class ViewPagerHolder {
			ImageView attachmentThumb;
			View attachmentTypeView;
			ImageView attachmentTypeGifView;
			TextView attachmentType;
		}
		/**
		 * Returns a path name_<millis>.jpg in the external image cache directory, made distinct by
		 * the current time, and creates the directory if it is missing. The file itself is not
		 * created.
		 */
		public static File createImageFile(Context context, String name) {
			File dir = ImageCache.getExternalCacheDir(context);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File imageName = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
			return imageName;
		}
}
