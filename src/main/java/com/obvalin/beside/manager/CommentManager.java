/*
 * Runs comment send and delete requests on AsyncTasks and publishes each task's result through
 * DataMonitor, with one event code for sends and another for deletes. Each public method first
 * compares its arguments with the last request it started and checks a busy flag. An identical
 * request made while one is still running is therefore dropped. The tasks clear that flag in
 * onPostExecute, after which the same request may go out again. The published object is the parsed
 * response, or the IOException that ended the request.
 */
package com.obvalin.beside.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.obvalin.beside.center.DataMonitor;
import com.obvalin.beside.json.response.CommentListResponse;
import com.obvalin.beside.json.response.OneCommentResponse;
import com.obvalin.beside.model.Comment;
import com.obvalin.beside.ui.activity.broadcast.BroadcastDetailActivity;
import com.obvalin.beside.utils.network.GetData;

import java.io.IOException;

public class CommentManager {
	private static final String TAG = CommentManager.class.getSimpleName();
	
	private Context mContext;
	
	// 最后一次发布评论缓存
	private boolean lastReplyFromPerson;
	/**
	 * The group uri is recorded on each send but is not part of the duplicate check, so changing
	 * only the group does not let a repeat through.
	 */
	private String lastReplyGroupUri = "";
	private long lastReplyParentId  = -1;
	private long lastReplyParentUserId  = -1;
	private long lastReplyMarkerId = -1;
	private long lastReplyBroadcastId = -1;
	private String lastReplyContent= "";
	
	// 最后一次删除评论缓存
	private long lastDelBroadId = -1;
	public long lastDelCommentId = -1;
	private String lastDelGroupUri = "";
	
	private boolean isReplying; // 回复中
	private boolean isDeleteingComment; // 删除中
	
	public CommentManager(Context context) {
		this.mContext = context;
	}

	/** 发送评论 */
	public void sendCommentToBroadcast(boolean fromPerson, long markerid, 
			long broadcastid, String groupuri, String content, long parentid, long parentuid) {
		// A send goes ahead when any compared field differs or no send is in flight. Content is
		// compared ignoring case, so sending "Hi" and then "hi" to the same target while the first
		// is running starts no task and gives no callback.
		if (lastReplyFromPerson != fromPerson 
				|| lastReplyMarkerId != markerid
				|| lastReplyBroadcastId != broadcastid
				|| !lastReplyContent.equalsIgnoreCase(content)
				|| lastReplyParentId != parentid
				|| lastReplyParentUserId != parentuid
				|| !isReplying) {
			isReplying = true;
			
			lastReplyFromPerson = fromPerson;
			lastReplyMarkerId = markerid;
			lastReplyBroadcastId = broadcastid;
			lastReplyGroupUri = groupuri;
			lastReplyContent = content;
			lastReplyParentId = parentid;
			lastReplyParentUserId = parentuid;
			
			// Ids travel as execute arguments in the order markerid, broadcastid, parentid,
			// parentuid, which doInBackground reads by index.
			new SendBroadcastComments(content, fromPerson, groupuri).execute(markerid, broadcastid, parentid, parentuid);
		}	
	}
	
	/** 删除评论 
	 * @param activity */
	public void	deleteComment(BroadcastDetailActivity  activity, boolean fromPerson, long broadid, String groupuri, long commentid){
		// A delete counts as a duplicate only when comment, broadcast, group uri and the busy flag
		// all match. In that case the caller's loading dialog is dismissed instead of a second
		// task being started.
		if (lastDelCommentId == commentid
				&& lastDelBroadId == broadid
				&& lastDelGroupUri.equals(groupuri)
				&& isDeleteingComment) {
			
			// 网络拥堵出现多次点击提交请求的处理
			activity.dismissLoadingDialog();
		} else { 
			isDeleteingComment = true;

			lastDelCommentId = commentid;
			lastDelBroadId = broadid;
			lastDelGroupUri = groupuri;
			
			// The argument order, broadid then commentid, matches the indices read in
			// doInBackground.
			new DeleteBroadcastComment(fromPerson, groupuri).execute(broadid, commentid);
		}
	
	}

	/** 发送（对人对广播的）评论 */
	class SendBroadcastComments extends AsyncTask<Long, Void, Object> {

		private String content;
		private boolean fromPerson;
		private String groupUri;
		
		public SendBroadcastComments(String content, boolean fromPerson, String groupUri) {
			this.content = content;
			this.fromPerson = fromPerson;
			this.groupUri = groupUri;
		}

		@Override
		protected Object doInBackground(Long... params) {
			Object result = null;
			try {
				long markerid = params[0];
				long broadcastid = params[1];
				
				long parentid = params[2]; 		//评论根Id
				long parentuid = params[3];		//评论对方的ID
				
				result = new GetData(mContext).
						sendBroadCastComment(fromPerson, markerid, broadcastid, groupUri, content, parentid, parentuid);
				
				// Only a 200 status with at least one comment gets its first comment stamped with
				// the local broadcastid; other statuses and empty data pass through unchanged.
				if (result != null) {
					if (result instanceof CommentListResponse) {
						CommentListResponse commentResponse = (CommentListResponse) result;
						if (commentResponse.status == 200) {
							if (commentResponse.data != null && commentResponse.data.length > 0) {
								commentResponse.data[0].broadid = broadcastid;
							}
						}
					} 
				}
			} catch (IOException e) {
				// The exception itself becomes the result, so the published object is either a
				// response or an IOException.
				result = e;
				e.printStackTrace();
			}
			return result;
		}
		
		
		@Override
		protected void onPostExecute(Object result) {
			// AsyncTask runs this on the UI thread. The busy flag is cleared before publishing, so
			// a listener reacting to the event can start a new send at once.
			isReplying = false;
			DataMonitor.getInstance().notifyDataListener(32, 1048576, result);
		}
	}
	
	/** 删除广播评论 */
	class DeleteBroadcastComment extends AsyncTask<Long, Void, Object> {

		boolean fromPerson;
		String groupUri;		
		
		public DeleteBroadcastComment(boolean fromPerson, String groupUri) {
			this.fromPerson = fromPerson;
			this.groupUri = groupUri;
		}

		@Override
		protected Object doInBackground(Long... params) {
			Object result = null;
			try {
				long broadcastid = params[0];
				long commentid = params[1];
				
				OneCommentResponse oneResponse = new GetData(mContext).
						deleteBroadCastComment(fromPerson, broadcastid, groupUri, commentid);
				result = oneResponse;
				// 服务端无数据返回，本地模拟成功数据
				Comment comment = new Comment();
				// Only broadid and id are set on the attached comment, which is enough to tell
				// listeners which comment was removed.
				comment.broadid = broadcastid;
				comment.id = commentid;
				oneResponse.data = comment;
			} catch (IOException e) {
				result = e;
				e.printStackTrace();
			}
			return result;
		}
		
		
		@Override
		protected void onPostExecute(Object result) {
			// As in the send task, the busy flag is cleared before notifying, but under a
			// different event code.
			isDeleteingComment = false;
			// must notify ..
			DataMonitor.getInstance().notifyDataListener(32, 1048578, result);
			
		}
	}
}
