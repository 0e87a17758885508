/*
 * Binds the comments of one broadcast to rows. The base class supplies each row's view with a
 * ViewHolder tag, and this class fills in the name, smiley-parsed content, relative time and
 * avatar, then rebuilds the content as a clickable reply and @ span. Tapping a non-anonymous name
 * opens that user's personal page. Tapping the reply target opens the parent user. Tapping the
 * rest of the text writes reply state into the hosting activity and opens the editor, so that tap
 * requires the activity to be a BroadcastDetailActivity. The comment list is shared by reference,
 * and the single-item add and delete methods leave refreshing to the caller.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.AttarchmentManager;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;
import com.obvalin.beside.ui.view.expression.EmotionParserV5;
import com.obvalin.beside.utils.AtUtils;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.UIUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

@SuppressWarnings("unused")
public class BroadcastCommentAdapter extends BaseCommentAdapter {

	private String								TAG		= BroadcastCommentAdapter.class.getSimpleName();

	/**
	 * Shared by every avatar and menu icon; set it through setmViewOnClickListener before rows are
	 * bound. Each view's tag carries its Comment.
	 */
	private View.OnClickListener				mViewOnClickListener;

	// 图片缓存工具类
	private ImageFetcher						mImageFetcher;

	private Activity							mActivity;

	private List<Comment>						commentsList;

	// 广播发布者id
	private long								mBroadCastUserId;

	// 群身份
	private int									_identity;

	/**
	 * 构造函数
	 * 
	 * @param activity
	 */
	public BroadcastCommentAdapter(Activity activity, List<Comment> list, long mBroadCastUserId) {
		super(activity);
		this.mActivity = activity;
		this.commentsList = list;
		this.mBroadCastUserId = mBroadCastUserId;
		mImageFetcher = ImageFetcher.getFetcherInstance(mActivity);

	}

	/**
	 * 刷新列表
	 * 
	 * @param list
	 */
	public void setListAndRefresh(List<Comment> list) {
		this.commentsList = list;
		this.notifyDataSetChanged();
	}

	/**
	 * @param list
	 */
	public void addListDataAndRefresh(List<Comment> list) {
		// An empty list is replaced by the given list itself rather than copied into, so later
		// adds and deletes change the caller's list.
		if (commentsList.isEmpty()) {
			commentsList = list;
		} else {
			commentsList.addAll(list);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 设置群身份
	 * 
	 * @param groupIdentity
	 */
	public void setGroupIdentity(int groupIdentity) {
		LogSystem.i(TAG, ">>>>>>>>>>>>>> setGroupIdentity _identity=" + groupIdentity);
		_identity = groupIdentity;
	}

	/**
	 * 添加一条新的评论
	 * 
	 * @param c
	 */
	public void addOneComment(Comment c) {
		// No notifyDataSetChanged here; the caller refreshes.
		commentsList.add(c);
	}

	/**
	 * 删除一条评论
	 * 
	 * @param commentId
	 */
	public void delOneComment(long commentId) {
		for (Comment comment : commentsList) {
			if (comment.id == commentId) {
				// Removes only the first comment with this id; the break stops iteration right
				// after the removal.
				commentsList.remove(comment);
				break;
			}
		}
	}

	@Override
	public int getCount() {
		return commentsList.size();
	}

	@Override
	public Object getItem(int position) {
		return commentsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class must return a view whose tag is a ViewHolder.
		View v = super.getView(position, convertView, parent);
		final ViewHolder holder = (ViewHolder) v.getTag();
		final Comment comment = commentsList.get(position);

		holder.mCommentUserName.setText(comment.username);
		// 匿名判断
		if (comment.anonymous == 0) {
			// Non-anonymous names are drawn in link blue and are the only ones the click listener
			// below acts on.
			holder.mCommentUserName.setTextColor(Color.parseColor("#4e75ae"));
		} else {
			holder.mCommentUserName.setTextColor(Color.parseColor("#000000"));
		}
		holder.mCommentUserName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 非匿名可以查看个人主页
				if (comment.anonymous == 0) {
					Intent intent = new Intent(mActivity, PersonalPageActivity.class);
					intent.putExtra("extra_userid", comment.userid);
					mActivity.startActivity(intent);
				}
			}
		});

		// processReply later replaces this text with the full reply and @ span.
		if (comment.content != null) {
			// 解析表情
			SpannableString sp = new SpannableString(comment.content);
			EmotionParserV5.getInstance(mActivity.getApplicationContext()).addSmiley(sp,
					holder.mCommentContent, 2);
			holder.mCommentContent.setText(sp);
		}
		holder.mCommentTime.setText(UIUtils.getTimeAgo(comment.time, mActivity));

		// 加载头像
		DisplayImageOptions options = mImageFetcher
				.getRoundedOptions(R.drawable.beside_contact_default);
		mImageFetcher.loadImage(comment.portraituri, holder.mCommentUserPhoneImageView, options,
				null);
		holder.mCommentUserPhoneImageView.setOnClickListener(mViewOnClickListener);
		// The tag lets the shared listener tell which comment was tapped.
		holder.mCommentUserPhoneImageView.setTag(comment);

		holder.mCommentMenuIV.setTag(comment);
		holder.mCommentMenuIV.setOnClickListener(mViewOnClickListener);

		// 处理回复
		processReply(comment, holder);

		// 最后一个item,显示分割线
		if (position == commentsList.size() - 1) {
			holder.mBottomLL.setVisibility(View.VISIBLE);
		} else {
			holder.mBottomLL.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * 处理回复
	 * 
	 * @param comment
	 * @param holder
	 */
	private void processReply(Comment comment, ViewHolder holder) {
		int replyStartIndex = 0;
		int replyEnd = 0;
		Comment tmpComment = null;
		StringBuffer sb = new StringBuffer();
		// Replies read "回复" + parent name + ": " + content. For parent "Ann" and content "hi" this
		// gives "回复Ann: hi".
		if (!TextUtils.isEmpty(comment.parentusername)) {
			sb.append("回复").append(comment.parentusername);
			sb.append(": ");
			tmpComment = comment;
		}
		sb.append(comment.content == null ? "" : comment.content);

		String str = sb.toString();

		// 处理@
		if (!TextUtils.isEmpty(comment.json_at) || comment.atfriendlist.size() > 0) {
			if (!TextUtils.isEmpty(comment.json_at)) {
				comment.atfriendlist = BesideUtils.jsonToAt(comment.json_at);
			}
			str = AtUtils.replaceName(sb.toString(), comment.atfriendlist);
		}

		Spannable sp = new SpannableString(str);
		LogSystem.i(
				TAG,
				String.format("===>> comment.userid=%s, replayend=%s", comment.userid, replyEnd));
		// Only replies set tmpComment. For "回复Ann: hi", the start is 2 and the end is 2+3=5, so
		// the user span covers "Ann".
		if (tmpComment != null && tmpComment.username != null) {
			// 可点击区域从"回复"之后的用户名开始
			replyStartIndex = replyStartIndex + "回复".length();
			replyEnd = replyStartIndex;

			if (tmpComment.parentusername != null) {
				replyEnd += tmpComment.parentusername.length();
			}

			// 防止index out of bounds exception
			int length = sp.length();
			// Clamped to the text length so setSpan cannot go out of range.
			if (replyEnd > length) {
				replyEnd = length;
			}

			sp.setSpan(getClickSpan(tmpComment.parentuid), replyStartIndex, replyEnd,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// 整条消息的大括弧,及主要内容
		sp = AttarchmentManager.setAtName(sp, mActivity, str, comment.atfriendlist);
		ContentClickSpan contentClickSpan = new ContentClickSpan(comment);
		// The content span starts where the reply name ends. For a non-reply, replyEnd is 0, so
		// the whole text opens the reply editor.
		sp.setSpan(contentClickSpan, replyEnd, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 解析表情
		EmotionParserV5.getInstance(mActivity.getApplicationContext()).addSmiley(sp,
				holder.mCommentContent, 2);
		// 给textview 设置sp
		holder.mCommentContent.setText(sp);

		// ClickableSpans receive taps only when LinkMovementMethod is set.
		holder.mCommentContent.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * 获取用户名点击时
	 * 
	 * @param uid
	 * @return ClickableSpan
	 */
	private ClickableSpan getClickSpan(final long uid) {
		return new ClickSpan(uid);
	}

	/**
	 * 设置点击View 事件监听
	 * 
	 * @param viewOnClickListener
	 */
	public void setmViewOnClickListener(View.OnClickListener viewOnClickListener) {
		this.mViewOnClickListener = viewOnClickListener;
	}

	/**
	 * 广播内容里面的姓名点击
	 * 
	 * 
	 */
	class ClickSpan extends ClickableSpan {

		private long	userId;

		public ClickSpan(long userId) {
			this.userId = userId;
		}

		/**
		 * Only positive user ids are colored, and underlines are removed in every case.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			// 设置msg header字样颜色
			if (userId > 0) {
				ds.setColor(mActivity.getResources().getColor(R.color.broadcast_username_color));
			}

			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			// Non-positive ids make the tap do nothing.
			if (userId > 0) {
				Intent intent = new Intent(mActivity, PersonalPageActivity.class);
				intent.putExtra("extra_userid", userId);
				mActivity.startActivity(intent);
			}
		}

	}

	/***
	 * 点击的整个文本区域 监听事件
	 * 
	 * 
	 */
	class ContentClickSpan extends ClickableSpan {
		private Comment	comment;

		public ContentClickSpan(Comment comment) {
			this.comment = comment;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);

		}

		@Override
		public void onClick(View widget) {
			System.out.println("onClickonClickonClickonClickonClickonClick");
			((BroadcastDetailActivity) mActivity).replyType = 1;
			if (comment != null) {
				// The clone lets the anonymity changes below leave the list's Comment untouched.
				// If cloning throws, mClickComment keeps its earlier value.
				try {
					((BroadcastDetailActivity) mActivity).mClickComment = (Comment) comment
							.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				if (((BroadcastDetailActivity) mActivity).mClickComment != null) {
					((BroadcastDetailActivity) mActivity).mClickCommentAnonymous = ((BroadcastDetailActivity) mActivity).mClickComment.anonymous;
					((BroadcastDetailActivity) mActivity).mResponseBroadOrComment = false;

					BesideInitUtil
							.reportWrapper(3270300002L);
					((BroadcastDetailActivity) mActivity).mStrReply = ((BroadcastDetailActivity) mActivity)
							.getString(R.string.comment_operation_reply)
							+ ((BroadcastDetailActivity) mActivity).mClickComment.username + " ";
					((BroadcastDetailActivity) mActivity).mResponseCommentId = ((BroadcastDetailActivity) mActivity).mClickComment.id;

					// Only non-group broadcasts, where groupuri is null or empty, go through
					// per-comment drafts and anonymity.
					if (((BroadcastDetailActivity) mActivity).mFeed.mBroadcast.get(0).groupuri == null
							|| ((BroadcastDetailActivity) mActivity).mFeed.mBroadcast.get(0).groupuri
									.isEmpty()) { // 非群，显示是否匿名
						((BroadcastDetailActivity) mActivity)._commentDraft = ((BroadcastDetailActivity) mActivity).mCommentHelper
								.getCommentDraftOfComment(((BroadcastDetailActivity) mActivity).mClickComment.id);
						// On the first tap of a comment, a draft is created with the broadcast's
						// anonymity and saved under the comment id, and the BesideInitUtil draft
						// for that comment is removed. Later taps reuse the saved anonymity.
						if (((BroadcastDetailActivity) mActivity)._commentDraft == null) {
							// 如果点击评论列表且当前没有缓存这条评论草稿(即第一次点击)，那么匿名状态与广播一致
							((BroadcastDetailActivity) mActivity).mClickComment.anonymous = ((BroadcastDetailActivity) mActivity).mBroadCastNews.anonymous;
							((BroadcastDetailActivity) mActivity)._commentDraft = new Comment();
							((BroadcastDetailActivity) mActivity)._commentDraft.anonymous = ((BroadcastDetailActivity) mActivity).mBroadCastNews.anonymous;
							// 存草稿
							((BroadcastDetailActivity) mActivity).mCommentHelper
									.saveCommentDraftOfComment(
											((BroadcastDetailActivity) mActivity).mResponseCommentId,
											((BroadcastDetailActivity) mActivity)._commentDraft);
							// remove 草稿缓存
							BesideInitUtil.getBesideInitUtilInstance().removeOneCommentDraft(
									((BroadcastDetailActivity) mActivity).mBroadcastId,
									((BroadcastDetailActivity) mActivity).mResponseCommentId);
						} else {
							// comment指定草稿匿名状态
							((BroadcastDetailActivity) mActivity).mClickComment.anonymous = ((BroadcastDetailActivity) mActivity)._commentDraft.anonymous;
						}
						if (((BroadcastDetailActivity) mActivity)._commentDraft.anonymous != 0) {
							// Only anonymity 1 wraps the hint with "匿名" and ",昵称随机"; other
							// non-zero values leave it unchanged.
							if (((BroadcastDetailActivity) mActivity)._commentDraft.anonymous == 1) {
								((BroadcastDetailActivity) mActivity).mStrReply = "匿名"
										+ ((BroadcastDetailActivity) mActivity).mStrReply
										+ ",昵称随机";
							}
						}
					}
					((BroadcastDetailActivity) mActivity).setEditTextAndSoftKeyboard(
							((BroadcastDetailActivity) mActivity).mStrReply,
							BesideInitUtil.getBesideInitUtilInstance().getCommentDraft(
									((BroadcastDetailActivity) mActivity).mBroadcastId,
									((BroadcastDetailActivity) mActivity).mResponseCommentId));
					BesideInitUtil
							.reportWrapper(160300007L);
				}
			}

		}

	}

}
