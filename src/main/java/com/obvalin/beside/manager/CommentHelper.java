/*
 * Sends, deletes and drafts comments on broadcast feeds, using the engine, context, database, HTTP
 * client and handler of the BroadcastManager that builds it. A send takes a Feed, either given or
 * looked up by broadid. It posts to the plain or group comment URL depending on the first
 * broadcast's group fields. On success it appends the parsed comment, bumps the count, posts the
 * engine notification and listener call to the handler, and hands the feed back to the manager.
 * Deletes call the server, then deleteCommentSuccess prunes the list before the manager update and
 * DB write. Drafts live in two in-memory maps, keyed by broadcast id and by comment id, that clear
 * empties.
 */
package com.obvalin.beside.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.prinofen.R;

import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.BesideHttpClient;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.CommentListResponse;
import com.obvalin.beside.model.BroadCastNews;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.model.Feed;
import com.obvalin.beside.provider.BesideDatabase;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CommentHelper {
	private String TAG = CommentHelper.class.getSimpleName();
	private BesideEngine mEngine;/** 接口引擎 */
	private Context mContext;/** 上下文 */
	private BesideDatabase mDBHelper; /** 数据库帮助类 */
	private BesideHttpClient mHttpClient; /** httpclient */
	private Handler mHandler;/** handler对象 */
	private BroadcastManager mBroadcastManager;///广播管理者
	/** key为广播的id */
	private Map<Long, Comment> broadCastNewsDraft = new HashMap<Long, Comment>();
	/** key为评论的id */
	private Map<Long, Comment> commentDraft = new HashMap<Long, Comment>();

	/** 构造方法 */
	CommentHelper(BroadcastManager mBroadcastManager) {
		// References are copied once here, so later reassignment of the manager's fields is not
		// seen by this helper.
		this.mBroadcastManager = mBroadcastManager;
		mEngine = mBroadcastManager.mEngine;
		mContext = mBroadcastManager.mContext;
		mDBHelper = mBroadcastManager.mDBHelper;
		mHttpClient = mBroadcastManager.mHttpClient;
		mHandler = mBroadcastManager.mHandler;
	}
	/**
	 * Variant for callers that already hold the Feed. It stamps updataid with the current time,
	 * which the comment returned by the server inherits in getResponseComment. A null f reports
	 * onFailed with an empty string and sends nothing.
	 */
	public void sendCommentAndFalse(Comment comment,Feed f,boolean isComment,
			BaseManager.LoadDataListener<String> listener) {
		LogSystem.i(TAG,"--->>  sendCommentAndFalse comment=" + comment);
		comment.updataid=System.currentTimeMillis();
		if (f==null) {
			listener.onFailed("");
		} else {
			sendCommentRequest(f, comment, isComment, listener);
		}
	}
	/**
	 * 所有发表评论的方法
	 * @param comment
	 * @param b 
	 * @param listener
	 */
	public void sendCommentAndFalse(Comment comment, boolean b,
			BaseManager.LoadDataListener<String> listener) {
		LogSystem.i(TAG,"--->>  sendCommentAndFalse comment=" + comment);
		comment.updataid=System.currentTimeMillis();
		// The feed is looked up by the comment's broadid. If the manager has no feed for it, the
		// listener gets onFailed with an empty string and no request goes out.
		Feed f = mBroadcastManager.get(comment.broadid);
		if (f == null) {
			// 评论异常
			listener.onFailed("");
		} else {
			sendCommentRequest(f, comment, b, listener);
		}
	}
	/** 获取从服务器返回的评论数据并设置special的状态 */
	private Comment getResponseComment(String result, long specialid, int special) {
		// The whole reply is parsed as a comment list and only the first entry is kept. Its
		// updataid is overwritten with the caller's local stamp and its status with special (0 on
		// a send).
		CommentListResponse rp = new BesideJsonHandler<CommentListResponse>(mContext, CommentListResponse.class).parseToBean(result);
		Comment cm = rp.data[0];
		cm.updataid = specialid;
		cm.status = special;
		return cm;
	}

	/** 发送评论的网络请求 */
	private void sendCommentRequest(final Feed f, final Comment cc, final boolean b,
			final BaseManager.LoadDataListener<String> listener) {
		String url = HttpUrl.BROADCAST_COMMENT_ADD;
		RequestParams params = new RequestParams();
		// msgkey joins userid and time with no separator, e.g. userid 12 and time 345 give
		// "12345".
		params.put("msgkey", cc.userid + "" + cc.time);
		params.put("parentid", cc.parentid + "");
		params.put("content", cc.content);
		params.put("parentuid", cc.parentuid + "");
		params.put("anonymous", cc.anonymous + "");
		params.put("parentanonymousuid", cc.parentanonymousuid + "");
		params.put("parentanonymous", String.valueOf(cc.parentanonymous));
		// Only the first broadcast decides. It counts as a group broadcast only when groupid is
		// non-zero and groupuri is non-empty, so groupid 5 with groupuri "" still takes the plain
		// URL with bid and mid.
		boolean isGroupBroadCast=(f.mBroadcast.get(0).groupid!=0 && f.mBroadcast.get(0).groupuri!=null && !TextUtils.isEmpty(f.mBroadcast.get(0).groupuri));
		if (isGroupBroadCast) {
			url = HttpUrl.GROUP_BROADCAST_COMMENT_ADD;
			params.put("groupuri", f.mBroadcast.get(0).groupuri);
			params.put("broadcastid", cc.broadid + "");
		} else {
			params.put("bid", cc.broadid + "");
			params.put("mid", cc.markerid + "");
		}
		// onSuccess edits the feed's comment list and count in place; only the engine notification
		// and the listener call are posted through mHandler.
		mHttpClient.executeRequest(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String result) {
				LogSystem.i(TAG,"--->> sendComment onSuccess.content=" + result);
				Comment comment = getResponseComment(result,cc.updataid,0);
				f.mBroadcast.get(0).commentlist.add(comment);
				f.mBroadcast.get(0).comments++;
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mEngine.notifyUpdate(Feed.class, f.mBroadcast.get(0).broadid, f, null);
						listener.onFinish(null);
					}
				});
				// Both update and updateFromDB receive the same feed object already modified
				// above, keyed by the first broadcast's broadid.
				mBroadcastManager.update(f.mBroadcast.get(0).broadid, f);
				mBroadcastManager.updateFromDB(f.mBroadcast.get(0).broadid, f);
			}
			@Override
			public void onFailure(final int statusCode) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A status of 206 shows the too-fast string resource. A status of 207
						// shows a comment-deleted message when b is true and a post-deleted
						// message otherwise. Other codes show no toast. Every code reaches
						// onFailed as its decimal text, e.g. 500 gives "500".
						if (statusCode == 206) {
							ToastUtils.showShortToast(mContext, R.string.beside_send_broadcast_failed_too_fast);
						} else if (statusCode == 207) {
							if (b) {
								ToastUtils.showShortToast(mContext, "评论已被删除");
							} else {
								ToastUtils.showShortToast(mContext, "动态已被删除");
							}
						}
						listener.onFailed( statusCode + "");
					}
				});
			}
		});
	}

	/** 删除评论的方法，服务器响应 提示成功后调用该方法 */
	public void deleteCommentSuccess(Feed f, Comment cc) {
		// Only the first broadcast entry is touched. Every comment whose id equals cc.id is
		// removed, and each removal decrements comments, so duplicates lower the count once apiece
		// and no match leaves both unchanged. Only update is called here, so callers write to the
		// database themselves.
		BroadCastNews bn = f.mBroadcast.get(0);
		Iterator<Comment> iterator = bn.commentlist.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().id == cc.id) {
				iterator.remove();
				bn.comments--;
			}
		}
		mBroadcastManager.update(f.bid, f);
	}



	/**
	 * 删除一条评论的请求
	 * @param f
	 * @param cc
	 */
	public void deleteOneCommentRequest(final Feed f,final Comment cc,final BaseManager.LoadDataListener<String> loadDataListener) {
		// The endpoint follows cc.groupid. Zero sends id to the plain delete URL; anything else
		// sends commentid and the broadcast's groupuri to the group URL. bid is sent in both
		// cases.
		final BroadCastNews b = f.mBroadcast.get(0);
		RequestParams params = new RequestParams();
		params.put("bid", b.broadid+"");
		String url;
		if (cc.groupid==0) {
			url = HttpUrl.BROADCAST_COMMENT_DELETE_ONE;
			params.put("id", cc.id+"");
		}else {
			url=HttpUrl.GROUP_BROADCAST_DELETE_ONE;
			params.put("commentid", cc.id+"");
			params.put("groupuri", b.groupuri);
		}
		mHttpClient.executeRequest(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				LogSystem.i(TAG,"--->> deleteComment onSuccess.content="+content);
				// The local list and count change in the HTTP callback before the DB write-back;
				// the listener, the engine notification and the success toast come last, on the
				// handler.
				deleteCommentSuccess(f,cc);
				//全部评论数量改变回写数据库
				mBroadcastManager.updateFromDB(f.bid, f);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// notify ui
						loadDataListener.onFinish(null);
						mEngine.notifyUpdate(Feed.class, f.bid, f, null);
						ToastUtils.showShortToast(mContext, "评论删除成功");
					}
				});
			}
			@Override
			public void onFailure(final int statusCode) {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// The feed is left unchanged; the listener gets the status code as text
						// before the failure toast.
						loadDataListener.onFailed("" + statusCode);
						ToastUtils.showShortToast(mContext, "评论删除失败");
					}
				});
			}
		});
	}
	/** 获取对广播评论的草稿 */
	public Comment getCommentDraftOfBroadCastNews(long broadid) {
		// Returns null when no draft was saved for broadid.
		return broadCastNewsDraft.get(broadid);
	}
	/** 获取对评论评论的草稿 */
	public Comment getCommentDraftOfComment(long commentId) {
		// The containsKey check gives the same null a plain get would give for a missing key.
		if (commentDraft.containsKey(commentId)) {
			return commentDraft.get(commentId);
		}
		return null;
	}
	/** 保存评论对广播的草稿 */
	public void saveCommentDraftOfBroadCastNews(long broadid, Comment comment) {
		// Replaces any earlier draft for the same broadcast; drafts exist only in memory and are
		// dropped by clear.
		broadCastNewsDraft.put(broadid, comment);
	}
	/** 保存对评论评论的草稿 */
	public void saveCommentDraftOfComment(long commentId, Comment comment) {
		commentDraft.put(commentId, comment);
	}

	/**
	 * 清空草稿
	 */
	public void deleteCommentDraftOfBroadCastNews(long broadid) {
		if (broadCastNewsDraft.containsKey(broadid)) {
			broadCastNewsDraft.remove(broadid);
		}
	}

	/**
	 * 清空草稿
	 */
	public void deleteCommentDraftOfComment(long commentId) {
		if (commentDraft.containsKey(commentId)) {
			commentDraft.remove(commentId);
		}
	}
	public void setCommentAmonymous(final long commentID ,final long userid,final boolean b){
	}
	
	/**
	 * Always uses the group admin endpoint with the broadcast's groupuri, whatever cc.groupid
	 * holds. Success and failure then follow the same steps as deleteOneCommentRequest.
	 */
	public void deleteCommentByAdmin(final Feed f,final Comment cc,final BaseManager.LoadDataListener<String> loadDataListener) {
		final BroadCastNews b = f.mBroadcast.get(0);
		RequestParams params = new RequestParams();
		params.put("bid", b.broadid+"");
		params.put("groupuri", b.groupuri);
		params.put("commentid", cc.id+"");
		String url=HttpUrl.GROUP_BROADCAST_COMMENT_DELETE_ADMIN;
		mHttpClient.executeRequest(url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				deleteCommentSuccess(f,cc);
				//全部评论数量改变回写数据库
				mBroadcastManager.updateFromDB(f.bid, f);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// notify ui
						loadDataListener.onFinish(null);
						mEngine.notifyUpdate(Feed.class, f.bid, f, null);
						ToastUtils.showShortToast(mContext, "评论删除成功");
					}
				});
			}
			@Override
			public void onFailure(final int statusCode) {
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						loadDataListener.onFailed("" + statusCode);
						ToastUtils.showShortToast(mContext, "评论删除失败");
					}
				});
			}
		});
	}

	/** 清空所有草稿 */
	void clear() {
		// Empties both draft maps at once; the map objects stay in place for reuse.
		broadCastNewsDraft.clear();
		commentDraft.clear();
	}
}
