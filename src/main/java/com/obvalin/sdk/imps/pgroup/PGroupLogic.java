/*
 * Turns group intents into server commands and copies their results into local storage.
 * onHandleAction matches the intent action and hands it to one handler. That handler reads the
 * Parcelable extra stored under the same action string and rewrites ids around the '@' +
 * Account.getAppkey() suffix. It then sends either an McpRequest through bzLogicManager or, for
 * group files, an HTTP request that carries a per-group credential. On a 200 reply the socket
 * callbacks update PGGroupDataStore or NotifyDataStore before the caller's Action gets a status
 * code. Server pushes registered through registerNotify reach onHandleNotify, which updates the
 * group, message and conversation tables and sends a local broadcast.
 */
package com.obvalin.sdk.imps.pgroup;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obvalin.sdk.args.StatusRspArgs;
import com.obvalin.sdk.common.LogF;
import com.obvalin.sdk.common.inter.Action;
import com.obvalin.sdk.common.network.HttpRequest;
import com.obvalin.sdk.common.network.HttpResponse;
import com.obvalin.sdk.common.network.NetworkManager;
import com.obvalin.sdk.common.util.MatcherUtil;
import com.obvalin.sdk.group.CreateGroupArgs;
import com.obvalin.sdk.group.CreateGroupResult;
import com.obvalin.sdk.group.DeleteGroupArgs;
import com.obvalin.sdk.group.ExitGroupArgs;
import com.obvalin.sdk.group.GetGroupFileCredencialResult;
import com.obvalin.sdk.group.GetGroupListArgs;
import com.obvalin.sdk.group.GetGroupListResult;
import com.obvalin.sdk.group.GetGroupMemberListArgs;
import com.obvalin.sdk.group.GetGroupMemberListResult;
import com.obvalin.sdk.group.GroupInfo;
import com.obvalin.sdk.group.GroupListChangedArgs;
import com.obvalin.sdk.group.GroupMemberInfo;
import com.obvalin.sdk.group.HandleApproveInviteJoinArgs;
import com.obvalin.sdk.group.HandleApproveInviteJoinItem;
import com.obvalin.sdk.group.HandleApproveInviteJoinResult;
import com.obvalin.sdk.group.InviteJoinGroupArgs;
import com.obvalin.sdk.group.InviteJoinGroupInfo;
import com.obvalin.sdk.group.KickOutGroupArgs;
import com.obvalin.sdk.group.SetGroupInfoArgs;
import com.obvalin.sdk.imps.Account;
import com.obvalin.sdk.imps.BaseLogic;
import com.obvalin.sdk.imps.BzLogicManager;
import com.obvalin.sdk.imps.McpRequest;
import com.obvalin.sdk.imps.McpResponse;
import com.obvalin.sdk.imps.OnMcpResponse;
import com.obvalin.sdk.imps.bop.broadcast.inter.BroadcastGroupListChangeArgs;
import com.obvalin.sdk.imps.bop.contract.UserDataStore;
import com.obvalin.sdk.imps.bop.group.inter.CreateGroupRequestArgs;
import com.obvalin.sdk.imps.bop.group.inter.CreateGroupResponseArgs;
import com.obvalin.sdk.imps.bop.group.inter.DeleteGroupFileRequestArgs;
import com.obvalin.sdk.imps.bop.group.inter.GetGroupFileListResponseArgs;
import com.obvalin.sdk.imps.bop.group.inter.GetGroupListRequestArgs;
import com.obvalin.sdk.imps.bop.group.inter.GetGroupListResponseArgs;
import com.obvalin.sdk.imps.bop.group.inter.GetGroupMemberListResponseArgs;
import com.obvalin.sdk.imps.bop.group.inter.GroupFileInfo;
import com.obvalin.sdk.imps.bop.group.inter.GroupIdRequestArgs;
import com.obvalin.sdk.imps.bop.group.inter.GroupInfoArgs;
import com.obvalin.sdk.imps.bop.group.inter.GroupMemberInfoArgs;
import com.obvalin.sdk.imps.bop.group.inter.HandleApproveInviteJoinRequestArgs;
import com.obvalin.sdk.imps.bop.group.inter.HandleApproveItem;
import com.obvalin.sdk.imps.bop.group.inter.InviteJoinGroupInfoArgs;
import com.obvalin.sdk.imps.bop.group.inter.InviteJoinGroupRequestArgs;
import com.obvalin.sdk.imps.bop.group.inter.KickOutGroupRequestArgs;
import com.obvalin.sdk.imps.bop.group.inter.SetGroupInfoRequestArgs;
import com.obvalin.sdk.imps.bop.login.inter.ResponseArgs;
import com.obvalin.sdk.imps.bop.message.dao.MessageDao;
import com.obvalin.sdk.imps.bop.message.dao.NotifyDataStore;
import com.obvalin.sdk.imps.bop.message.dao.RecentConversationDao;
import com.obvalin.sdk.imps.bop.message.inter.DownloadRichMessageResponseArgs;
import com.obvalin.sdk.imps.login.ServerConfig;
import com.obvalin.sdk.imps.notify.ReceiverLogic;
import com.obvalin.sdk.imps.protocol.http.UpDownloader;
import com.obvalin.sdk.notify.ApproveInviteJoinNtfArgs;
import com.obvalin.sdk.protocol.ClientInfoMap;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Group logic unit run by a BzLogicManager. It reports its action strings through getAction and
 * answers them in onHandleAction. Every handler shares the manager and its Context, and reads the
 * current user id, nickname and app key from Account at the moment it runs.
 */
public class PGroupLogic extends BaseLogic {

    /**
     * Log tag for LogF output; it is also passed to getGroupCredencial when a file handler has to
     * fetch a credential first.
     */
    private static final String TAG = "PGroupLogic";
    /**
     * Intent action strings. The constructor adds each one to the list returned by getAction, and
     * onHandleAction compares the incoming action against them. The same string is also the key of
     * the request extra that each handler reads.
     */
    public static final String ACTION_GET_GROUP_LIST = "com.obvalin.logic.PGroupLogic.ACTION_GET_GROUP_LIST";
    public static final String ACTION_PG_GET_GROUPINFO = "com.obvalin.logic.PGroupLogic.ACTION_PG_GET_GROUPINFO";
    public static final String ACTION_PG_GET_MEMBER = "com.obvalin.logic.PGroupLogic.ACTION_PG_GET_MEMBER";
    /**
     * These values spell 'Action_' in mixed case. Matching is an exact String.equals, so callers
     * must send them exactly as defined here.
     */
    public static final String ACTION_GET_GROUP_MEMBER_LIST = "com.obvalin.logic.PGroupLogic.Action_GET_GROUP_MEMBER_LIST";
    public static final String ACTION_CREATE_GROUP = "com.obvalin.logic.PGroupLogic.Action_CREATE_GROUP";
    public static final String ACTION_DELETE_GROUP = "com.obvalin.logic.PGroupLogic.Action_DELETE_GROUP";
    public static final String ACTION_EXIT_GROUP = "com.obvalin.logic.PGroupLogic.Action_EXIT_GROUP";
    public static final String ACTION_KICKOUT_GROUP = "com.obvalin.logic.PGroupLogic.ACTION_KICKOUT_GROUP";
    public static final String ACTION_INVITE_JOIN_GROUP = "com.obvalin.logic.PGroupLogic.ACTION_INVITE_JOIN_GROUP";
    public static final String ACTION_SET_GROUP_INFO = "com.obvalin.logic.PGroupLogic.ACTION_SET_GROUP_INFO";
    public static final String ACTION_GET_GROUP_FILE_LIST = "com.obvalin.logic.PGroupLogic.ACTION_GET_GROUP_FILE_LIST";
    public static final String ACTION_DELETE_GROUP_FILE = "com.obvalin.logic.PGroupLogic.ACTION_DELETE_GROUP_FILE";
    public static final String ACTION_DOWNLOAD_GROUP_FILE = "com.obvalin.logic.PGroupLogic.ACTION_DOWNLOAD_GROUP_FILE";
    
    /**
     * Action for answering invitation approvals; onHandleAction routes it to
     * handleApproveInviteJoin.
     */
    public static final String HANDLE_APPROVE_INVITE_JOIN_GROUP = "com.obvalin.logic.PGroupLogic.HANDLE_APPROVE_INVITE_JOIN_GROUP";
    public static final String EXTRA_GROUP_URI = "com.obvalin.logic.PGroupLogic.EXTRA_GROUP_URI";
	public  static final String ACTION_PG_GROUP_LISTINFO_CHANGED ="com.obvalin.logic.PGroupLogic.ACTION_PG_GROUP_LISTINFO_CHANGED";
	public  static final String NOTIFY_INVITE_USER_JOIN_GROUP = "InviteJoinGroupArgs";
	public  static final String NOTIFY_INVITE_JOIN_GROUP = "InviteJoinGroupInfo";
	public static final String NOTIFY_REFUSE_INVITE_JOIN = "RefuseInviteJoinGroupNtfArgs";
	public static final String NOTIFY_APPROVE_INVITE_JOIN = "ApproveInviteJoinNtfArgs";
	public static final String NOTIFY_USER_EXIT_GROUP = "UserExitGroupNtfArgs";
    /**
     * Sends every socket and HTTP request built here and supplies the Context; it is set once in
     * the constructor.
     */
    private BzLogicManager bzLogicManager;
    /**
     * Application Context taken from the manager. It is used for every data-store call, for the
     * version-name lookup in the agent header and for LocalBroadcastManager.
     */
    private final Context mContext;
    protected final UpDownloader mUpDownloader;
    /**
     * The constructor replaces this initial list with a new one holding the action strings.
     * getAction returns this same list object, not a copy, so changes made through it show up in
     * later calls.
     */
    private List<String> actions = new ArrayList<String>();
    @Override
    public List<String> getAction() {
        return actions;
    }

    /**
     * Builds the action list in a fixed order and creates the UpDownloader. bzLogicManager must be
     * non-null, because its Context is read here.
     */
    public PGroupLogic(BzLogicManager bzLogicManager) {
        this.bzLogicManager = bzLogicManager;
        mContext = bzLogicManager.getContext();
        actions = new ArrayList<String>();
        actions.add(ACTION_GET_GROUP_LIST);
        actions.add(ACTION_PG_GET_GROUPINFO);
        actions.add(ACTION_PG_GET_MEMBER);
        actions.add(ACTION_CREATE_GROUP);
        actions.add(ACTION_DELETE_GROUP);
        actions.add(ACTION_INVITE_JOIN_GROUP);
        actions.add(ACTION_GET_GROUP_MEMBER_LIST);
        actions.add(ACTION_EXIT_GROUP);
        actions.add(ACTION_SET_GROUP_INFO);
        actions.add(ACTION_KICKOUT_GROUP);
        actions.add(ACTION_GET_GROUP_FILE_LIST);
        actions.add(ACTION_DELETE_GROUP_FILE);
        actions.add(HANDLE_APPROVE_INVITE_JOIN_GROUP);
        actions.add(ACTION_DOWNLOAD_GROUP_FILE);
        mUpDownloader = new UpDownloader();
    }
    
    /**
     * Sends CMD_CREATE_GROUP with the name, type, nickname and config from the request extra. On a
     * 200 reply the group id comes from the server and the other fields from the request; they go
     * both into the callback result and into a new local group row. Any other outcome gives the
     * callback only a status code.
     */
    private void createGroup(Intent intent, final Action<?> callback){
    	if(intent == null){
			CreateGroupResponseArgs args = new CreateGroupResponseArgs();
			args.setStatusCode(-10);
			((Action) callback).run(args);
			return;
		}
		// The extra is keyed by the action string itself, so callers must put the request under
		// intent.getAction(). A missing extra ends with status -11 and nothing is sent.
		final CreateGroupRequestArgs reqArgs = intent.getParcelableExtra(intent.getAction());
		if(reqArgs == null){
			CreateGroupResponseArgs args = new CreateGroupResponseArgs();
			args.setStatusCode(-11);
			((Action) callback).run(args);
			return;
		}
		final CreateGroupArgs reqArgsToServer =  new CreateGroupArgs();
		reqArgsToServer.setGroupName(reqArgs.getGroupName());
		reqArgsToServer.setGroupType(reqArgs.getGroupType());
		reqArgsToServer.setNickName(reqArgs.getNickName());
		reqArgsToServer.setGroupConfig(reqArgs.getGroupConfig());
		// Copied into a final local so the anonymous callback can store the requested config on
		// the new group row.
		final int config=reqArgs.getGroupConfig();
		OnMcpResponse<CreateGroupResult> mcpResponse = new OnMcpResponse<CreateGroupResult>() {

			@Override
			public void onMcpResponse(boolean isServerResponse,
					CreateGroupResult entity, int flag) {
				if (LogF.DEBUG)
					LogF.d(TAG,
							"Search PGroup : "
									+ (isServerResponse ? entity
											.getResultCode() + " statusCode : "
											+ entity.getResultCode() : flag));
				CreateGroupResponseArgs resultArgs = new CreateGroupResponseArgs();
				// Success needs a server reply, a non-null entity and result code 200. Any other
				// case skips the local write.
				if(isServerResponse && entity!=null && entity.getResultCode() == 200){
					resultArgs.setGroupId(entity.getGroupId());
					resultArgs.setGroupName(reqArgsToServer.getGroupName());
					resultArgs.setStatusCode(entity.getResultCode());
					resultArgs.setGroupType(reqArgsToServer.getGroupType());
					PGGroupData groupData = new PGGroupData();
					groupData.setGroup_id(entity.getGroupId());
					groupData.setGroup_name(reqArgsToServer.getGroupName());
					// The creator's row is stored with identity 1 and with the current account's
					// nickname as owner. inviteJoinGroup stores invited members with identity 3.
					groupData.setIdentity(1);
					groupData.setOwner_nickname(Account.getNickName());
					groupData.setGroup_type(resultArgs.getGroupType());
					groupData.setConfig(config);
					List<PGGroupData> groupDataList = new ArrayList<PGGroupData>();
					groupDataList.add(groupData);
					// The single new group is written through the list-based upsert, under the
					// current user id.
					PGGroupDataStore.insertOrUpdateGroupList(mContext, 
							Account.getUserId(), groupDataList);
				}else{
					// The status is the server's code when a reply arrived, and otherwise the flag
					// passed in with the callback.
					resultArgs.setStatusCode(isServerResponse ? entity.getResultCode() : flag);
				}
				((Action) callback).run(resultArgs);
			}
		};
		// createGroup returns nothing itself; the caller learns the outcome only through the
		// callback once the manager delivers the reply.
		McpRequest<CreateGroupArgs, CreateGroupResult> mcpRequest = new McpRequest<CreateGroupArgs, CreateGroupResult>(
				ClientInfoMap.CMD_CREATE_GROUP, reqArgsToServer, mcpResponse);
		bzLogicManager.sendSocketRequest(mcpRequest);
	}

	/**
	 * Sends CMD_DELETE_GROUP for the group named in the extra. On a 200 reply it removes that
	 * group's row from the local group table. The callback gets a ResponseArgs that holds only the
	 * status.
	 */
	private void deleteGroup(Intent intent, final Action<?> callback) {
		if (intent == null) {
			ResponseArgs args = new ResponseArgs();
			args.setStatusCode(-10);
			((Action) callback).run(args);
			return;
		}
		final GroupIdRequestArgs reqArgs = intent.getParcelableExtra(intent.getAction());
		if (reqArgs == null) {
			ResponseArgs args = new ResponseArgs();
			args.setStatusCode(-11);
			((Action) callback).run(args);
			return;
		}
		final DeleteGroupArgs reqArgsToServer = new DeleteGroupArgs();
		// Group ids are sent without the '@' + app key suffix. With key 'ak', 'g7@ak' splits on
		// '@ak' into ['g7'] and 'g7' is sent; an id without the suffix is sent as is.
		String groupId = reqArgs.getGroupId();
		if(reqArgs.getGroupId().contains(
				"@" + Account.getAppkey())){
			groupId = reqArgs.getGroupId().split(
					"@" + Account.getAppkey())[0];
		}
		reqArgsToServer.setGroupId(groupId);
		OnMcpResponse<StatusRspArgs> mcpResponse = new OnMcpResponse<StatusRspArgs>() {

			@Override
			public void onMcpResponse(boolean isServerResponse,
					StatusRspArgs entity, int flag) {
				if (LogF.DEBUG) {
					LogF.d(TAG, "deleteGroup isServerResponse: "
							+ isServerResponse);
					LogF.d(TAG, "deleteGroup result: "
									+ (isServerResponse ? entity.getRetCode()
											+ " statusCode : "
											+ entity.getRetCode() : flag));
				}
				ResponseArgs resultArgs = new ResponseArgs();
				if (isServerResponse && entity != null
						&& entity.getRetCode() == 200) {
					resultArgs.setStatusCode(entity.getRetCode());
					// The local row is removed by the stripped id sent to the server, not by the
					// id the caller passed in.
					PGGroupDataStore.deleteGroupData(mContext,
							Account.getUserId(), reqArgsToServer.getGroupId());
				} else {
					resultArgs.setStatusCode(isServerResponse ? entity.getRetCode() : flag);
				}
				((Action) callback).run(resultArgs);
			}
		};
		McpRequest<DeleteGroupArgs, StatusRspArgs> mcpRequest = new McpRequest<DeleteGroupArgs, StatusRspArgs>(
				ClientInfoMap.CMD_DELETE_GROUP, reqArgsToServer, mcpResponse);
		bzLogicManager.sendSocketRequest(mcpRequest);
	}
    
    /**
     * Leaves a group with CMD_EXIT_GROUP. The id stripping and the local row removal on a 200
     * reply work the same as in deleteGroup; only the command differs.
     */
    private void exitGroup(Intent intent, final Action<?> callback){
    	if(intent == null){
			ResponseArgs args = new ResponseArgs();
			args.setStatusCode(-10);
			((Action) callback).run(args);
			return;
		}
		final GroupIdRequestArgs reqArgs = intent.getParcelableExtra(intent.getAction());
		if(reqArgs == null){
			ResponseArgs args = new ResponseArgs();
			args.setStatusCode(-11);
			((Action) callback).run(args);
			return;
		}
		final ExitGroupArgs reqArgsToServer =  new ExitGroupArgs();
		String groupId = reqArgs.getGroupId();
		if(reqArgs.getGroupId().contains("@"+Account.getAppkey())){
			groupId = reqArgs.getGroupId().split("@"+Account.getAppkey())[0];
		}
		reqArgsToServer.setGroupId(groupId);
		OnMcpResponse<StatusRspArgs> mcpResponse = new OnMcpResponse<StatusRspArgs>() {

			@Override
			public void onMcpResponse(boolean isServerResponse,
					StatusRspArgs entity, int flag) {
				if (LogF.DEBUG){
					LogF.d(TAG,
							"exitGroup isServerResponse : "
									+ isServerResponse);
					LogF.d(TAG,
							"exitGroup result : "
									+ (isServerResponse ? entity.getRetCode()
											+ " statusCode : "
											+ entity.getRetCode() : flag));
				}
				ResponseArgs resultArgs = new ResponseArgs();
				if(isServerResponse && entity!=null && entity.getRetCode()==200){
					resultArgs.setStatusCode(entity.getRetCode());
					PGGroupDataStore.deleteGroupData(mContext, 
					Account.getUserId(), reqArgsToServer.getGroupId());
				}else{
					resultArgs.setStatusCode(isServerResponse ? entity.getRetCode() : flag);
				}
				((Action) callback).run(resultArgs);
			}
		};
		McpRequest<ExitGroupArgs, StatusRspArgs> mcpRequest = new McpRequest<ExitGroupArgs, StatusRspArgs>(
				ClientInfoMap.CMD_EXIT_GROUP, reqArgsToServer, mcpResponse);
		bzLogicManager.sendSocketRequest(mcpRequest);
    }
    
    /**
     * Sends CMD_INVITE_JOIN_GROUP for each entry in the request's invite list. Each group id is
     * rewritten to its bare form and each invited user id to its suffixed form. On a 200 reply
     * each invitee is written as a member row of its group. A null or empty invite list still
     * sends the command, with an empty list.
     */
    private void inviteJoinGroup(Intent intent, final Action<?> callback){
    	if(intent == null){
			ResponseArgs args = new ResponseArgs();
			args.setStatusCode(-10);
			((Action) callback).run(args);
			return;
		}
		final InviteJoinGroupRequestArgs reqArgs = intent.getParcelableExtra(intent.getAction());
		if(reqArgs == null){
			ResponseArgs args = new ResponseArgs();
			args.setStatusCode(-11);
			((Action) callback).run(args);
			return;
		}
		List<InviteJoinGroupInfoArgs> infoArgLst = new ArrayList<InviteJoinGroupInfoArgs>();
		infoArgLst = reqArgs.getInviteJoinGroupInfos();
		final InviteJoinGroupArgs reqArgsToServer = new InviteJoinGroupArgs();
		List<InviteJoinGroupInfo> infoLst = new ArrayList<InviteJoinGroupInfo>();
		// The list is attached before it is filled. The loop below adds to this same object, so
		// the request carries every converted entry.
		reqArgsToServer.setInviteJoinGroupInfos(infoLst);
		if(infoArgLst != null && infoArgLst.size()>0){
			for(InviteJoinGroupInfoArgs args : infoArgLst){
				InviteJoinGroupInfo info = new InviteJoinGroupInfo();
				if(args.getGroupId().contains("@"+Account.getAppkey())){
					info.setGroupId(args.getGroupId().split("@"+Account.getAppkey())[0]);
				}else{
					info.setGroupId(args.getGroupId());
				}
				// A user id gets the suffix only when it lacks it. With key 'ak', 'alice' becomes
				// 'alice@ak', while 'alice@ak' is kept as it is.
				if(!args.getInvitedUserId().contains("@"+Account.getAppkey())){
					info.setInvitedUserId(args.getInvitedUserId()+"@"+Account.getAppkey());
				}else{
					info.setInvitedUserId(args.getInvitedUserId());
				}
				info.setUserNickname(args.getUserNickname());
				infoLst.add(info);
			}
		}
		OnMcpResponse<StatusRspArgs> mcpResponse = new OnMcpResponse<StatusRspArgs>() {

			@Override
			public void onMcpResponse(boolean isServerResponse,
					StatusRspArgs entity, int flag) {
				if(LogF.DEBUG)
					LogF.d(TAG,
							"Search PGroup : "
									+ (isServerResponse ? entity.getRetCode()
											+ " statusCode : "
											+ entity.getRetCode() : flag));
				ResponseArgs resultArgs = new ResponseArgs();
				if(isServerResponse && entity!=null && entity.getRetCode()==200){
					resultArgs.setStatusCode(entity.getRetCode());
					// Members are read back from the outgoing request, so the stored rows hold the
					// rewritten ids: the bare group id and the suffixed user id.
					List<InviteJoinGroupInfo> infoLst = new ArrayList<InviteJoinGroupInfo>();
					List<GroupMemberData> memberDatas ;
					infoLst = reqArgsToServer.getInviteJoinGroupInfos();
					if(infoLst != null && infoLst.size()>0){
						for(InviteJoinGroupInfo info : infoLst){
							GroupMemberData memberData = new GroupMemberData();
							memberData.setGroupId(info.getGroupId());
							// Invited members are stored with identity 3, while createGroup stores
							// the creator with identity 1.
							memberData.setIdentity(3);
							memberData.setUserId(info.getInvitedUserId());
							memberData.setUserName(info.getUserNickname());
							memberDatas = new ArrayList<GroupMemberData>();
							memberDatas.add(memberData);
							// One upsert per invitee, each with a one-element list, all under the
							// current user id.
							PGGroupDataStore.insertOrUpdateGroupMemberList(mContext, 
									Account.getUserId(), memberDatas);
						}
						
					}
				}else{
					resultArgs.setStatusCode(isServerResponse ? entity.getRetCode() : flag);
				}
				((Action) callback).run(resultArgs);
			}
		};
		McpRequest<InviteJoinGroupArgs, StatusRspArgs> mcpRequest = new McpRequest<InviteJoinGroupArgs, StatusRspArgs>(
				ClientInfoMap.CMD_INVITE_JOIN_GROUP, reqArgsToServer, mcpResponse);
		bzLogicManager.sendSocketRequest(mcpRequest);
    }
    
    /**
     * Removes a member with CMD_KICKOUT_GROUP. The group id loses the app key suffix and the
     * kicked user id gains it if missing, the same rewriting inviteJoinGroup uses. On a 200 reply
     * the local member row for that group and user pair is deleted.
     */
    private void kickoutGroup(Intent intent, final Action<?> callback){
    	if(intent == null){
			ResponseArgs args = new ResponseArgs();
			args.setStatusCode(-10);
			((Action) callback).run(args);
			return;
		}
		final KickOutGroupRequestArgs reqArgs = intent.getParcelableExtra(intent.getAction());
		if(reqArgs == null){
			ResponseArgs args = new ResponseArgs();
			args.setStatusCode(-11);
			((Action) callback).run(args);
			return;
		}
		final KickOutGroupArgs reqArgsToServer = new KickOutGroupArgs();
		if(reqArgs.getGroupId().contains("@"+Account.getAppkey())){
			reqArgsToServer.setGroupId(reqArgs.getGroupId().split("@"+Account.getAppkey())[0]);
		}else{
			reqArgsToServer.setGroupId(reqArgs.getGroupId());
		}
		if(!reqArgs.getKickedUserId().contains("@"+Account.getAppkey())){
			reqArgsToServer.setKickedUserId(reqArgs.getKickedUserId()+"@"+Account.getAppkey());
		}else{
			reqArgsToServer.setKickedUserId(reqArgs.getKickedUserId());
		}
		OnMcpResponse<StatusRspArgs> mcpResponse = new OnMcpResponse<StatusRspArgs>() {

			@Override
			public void onMcpResponse(boolean isServerResponse,
					StatusRspArgs entity, int flag) {
				
				if(LogF.DEBUG)
					LogF.d(TAG,
							"Search PGroup : "
									+ (isServerResponse ? entity.getRetCode()
											+ " statusCode : "
											+ entity.getRetCode() : flag));
				ResponseArgs resultArgs = new ResponseArgs();
				if(isServerResponse && entity!=null && entity.getRetCode() == 200){
					resultArgs.setStatusCode(entity.getRetCode());
					// Deletes by the rewritten ids, which have the same form inviteJoinGroup
					// stores for invited members.
					PGGroupDataStore.deleteGroupMamber(mContext,
							Account.getUserId(), reqArgsToServer.getGroupId(),
							reqArgsToServer.getKickedUserId());
				}else{
					resultArgs.setStatusCode(isServerResponse ? entity.getRetCode() : flag);
				}
				((Action) callback).run(resultArgs);
			}
		};
		McpRequest<KickOutGroupArgs, StatusRspArgs> mcpRequest = new McpRequest<KickOutGroupArgs, StatusRspArgs>(
				ClientInfoMap.CMD_KICKOUT_GROUP, reqArgsToServer, mcpResponse);
		bzLogicManager.sendSocketRequest(mcpRequest);
    }
    
    /**
     * Sends CMD_SET_GROUP_INFO with the bare group id, the new name, the config and the update
     * flags from the extra. On a 200 reply the stored group row for the current user, if there is
     * one, gets the new name and config and is written back.
     */
    private void setGroupInfo(Intent intent, final Action<?> callback){
    	if(intent == null){
			ResponseArgs args = new ResponseArgs();
			args.setStatusCode(-10);
			((Action) callback).run(args);
			return;
		}
		final SetGroupInfoRequestArgs reqArgs = intent.getParcelableExtra(intent.getAction());
		if(reqArgs == null){
			ResponseArgs args = new ResponseArgs();
			args.setStatusCode(-11);
			((Action) callback).run(args);
			return;
		}
		final SetGroupInfoArgs reqArgsToServer = new SetGroupInfoArgs();
		String groupId = reqArgs.getGroupId();
		if(reqArgs.getGroupId().contains("@"+Account.getAppkey())){
			groupId = reqArgs.getGroupId().split("@"+Account.getAppkey())[0];
		}
		reqArgsToServer.setGroupId(groupId);
		reqArgsToServer.setGroupName(reqArgs.getGroupName());
		reqArgsToServer.setGropuConfig(reqArgs.getGroupConfig());
		// The update flags are forwarded to the server without being read here.
		reqArgsToServer.setUpdateFieldFlags(reqArgs.getUpdateFieldFlags());
		OnMcpResponse<StatusRspArgs> mcpResponse = new OnMcpResponse<StatusRspArgs>() {

			@Override
			public void onMcpResponse(boolean isServerResponse,
					StatusRspArgs entity, int flag) {
				if(LogF.DEBUG)
					LogF.d(TAG,
							"Search PGroup : "
									+ (isServerResponse ? entity.getRetCode()
											+ " statusCode : "
											+ entity.getRetCode() : flag));
				ResponseArgs resultArgs = new ResponseArgs();
				if(isServerResponse && entity!=null && entity.getRetCode()==200){
					resultArgs.setStatusCode(entity.getRetCode());
					List<PGGroupData> groupDataLst = new ArrayList<PGGroupData>();
					// The stored row keeps its type and owner; only name and config change.
					PGGroupData groupData = PGGroupDataStore.getGroupData(mContext,
							Account.getUserId(), reqArgsToServer.getGroupId());
					// When no local row exists, the list stays empty and the upsert receives an
					// empty list, so this path adds nothing.
					if (groupData != null) {
						groupData.setGroup_name(reqArgsToServer.getGroupName());
						groupData.setConfig(reqArgsToServer.getGropuConfig());
						groupDataLst.add(groupData);
					}
					PGGroupDataStore.insertOrUpdateGroupList(mContext, 
							Account.getUserId(), groupDataLst);
				}else{
					resultArgs.setStatusCode(isServerResponse ? entity.getRetCode() : flag);
				}
				((Action) callback).run(resultArgs);
			}
		};
		McpRequest<SetGroupInfoArgs, StatusRspArgs>mcpRequest = new McpRequest<SetGroupInfoArgs, StatusRspArgs>(
				ClientInfoMap.CMD_SET_GROUP_INFO, reqArgsToServer, mcpResponse);
		bzLogicManager.sendSocketRequest(mcpRequest);
    }
    
    /**
     * Fetches the account's groups of the requested type with CMD_GET_GROUP_LIST and sends the
     * stored group list version. On a 200 reply it saves the new version, upserts one row per
     * returned group and gives the caller one GroupInfoArgs per group.
     */
    public void getGroupList(Intent intent, final Action<?> actionCallback) {
		if (intent == null) {
			GetGroupListResponseArgs responseArgs = new GetGroupListResponseArgs();
			responseArgs.setStatusCode(-10);
			((Action) actionCallback).run(responseArgs);
			return;
		}
		GetGroupListRequestArgs requestArgs = intent.getParcelableExtra(intent
				.getAction());
		if (requestArgs == null) {
			GetGroupListResponseArgs responseArgs = new GetGroupListResponseArgs();
			responseArgs
					.setStatusCode(-11);
			((Action) actionCallback).run(responseArgs);
			return;
		}
		GetGroupListArgs reqArgs = new GetGroupListArgs();
		reqArgs.setGroupType(requestArgs.getGroupType());
		// The version sent here is the one saved from the last 200 reply, since the callback below
		// stores each new version through UserDataStore.
		reqArgs.setGroupListVersion(UserDataStore.getGroupListVersion(mContext));
		OnMcpResponse<GetGroupListResult> mcpResponse = new OnMcpResponse<GetGroupListResult>() {

			@Override
			public void onMcpResponse(boolean isServerResponse,
					GetGroupListResult entity, int flag) {
				if (LogF.DEBUG) {
					LogF.d(TAG,
							"Search PGroup : "
									+ (isServerResponse ? entity.getStatusCode()
											+ " statusCode : "
											+ entity.getStatusCode() : flag));
				}
				// The empty list is attached before the outcome is known, so a failed result still
				// carries a non-null, empty group list.
				GetGroupListResponseArgs resultArgs = new GetGroupListResponseArgs();
				List<GroupInfoArgs> groupInfoLst = new ArrayList<GroupInfoArgs>();
				resultArgs.setGroupInfoList(groupInfoLst);
				if (isServerResponse && entity != null
						&& entity.getStatusCode() == 200) {
					resultArgs.setStatusCode(entity.getStatusCode());
					// The new version is stored before the group rows; both writes happen only on
					// a 200 reply.
					UserDataStore.insertOrUpdateUser(mContext,
							entity.getGroupListVersion());
					List<GroupInfo> members = entity.getGroupList();
					List<PGGroupData> groupDataList = new ArrayList<PGGroupData>();
					if (members != null) {
						for (GroupInfo groupInfo : members) {
							// 将服务器端发回的群数据信息填充到群DB中
							PGGroupData groupData = new PGGroupData();
							groupData.setGroup_id(groupInfo.getGroupId());
							groupData.setGroup_name(groupInfo.getGroupName());
							groupData.setGroup_type(groupInfo.getGroupType());
							// The owner nickname comes from Account for each returned group, not
							// from the server entry.
							groupData.setOwner_nickname(Account.getNickName());
							groupData.setConfig(groupInfo.getGroupConfig());
							groupDataList.add(groupData);

							// 统一客户端（SDK）提交给应用软件的群数据列表结果格式
							GroupInfoArgs groupData1 = new GroupInfoArgs();
							groupData1.setGroupId(groupInfo.getGroupId());
							groupData1.setGroupName(groupInfo.getGroupName());
							groupData1.setGroupType(groupInfo.getGroupType());
							groupData1.setGroupConfig(groupInfo.getGroupConfig());

							groupInfoLst.add(groupData1);
						}
					}
					// Called even when the server list is null or empty; an empty list is passed
					// in that case.
					PGGroupDataStore.insertOrUpdateGroupList(mContext,
							Account.getUserId(), groupDataList);
				} else {
					if(isServerResponse){
						resultArgs.setStatusCode(entity.getStatusCode());
					}else{
						resultArgs.setStatusCode(flag);
					}
				}
				// The callback may be null on this path, so it is checked before use.
				if (actionCallback != null) {
					((Action) actionCallback).run(resultArgs);
				}
			}
		};
		McpRequest<GetGroupListArgs, GetGroupListResult> mcpRequest = new McpRequest<GetGroupListArgs, GetGroupListResult>(
				ClientInfoMap.CMD_GET_GROUP_LIST, reqArgs, mcpResponse);
		bzLogicManager.sendSocketRequest(mcpRequest);
	}
    
    /**
     * Fetches the members of one group with CMD_GET_GROUP_MEMBER. On a 200 reply each member is
     * stored locally with its full user id and the bare group id. The caller gets
     * GroupMemberInfoArgs whose user ids have the app key suffix removed.
     */
    public void getGroupMember(Intent intent, final Action<?> actionCallback) {
		if (intent == null) {
			GetGroupMemberListResponseArgs responseArgs = new GetGroupMemberListResponseArgs();
			responseArgs.setStatusCode(-10);
			((Action) actionCallback).run(responseArgs);
			return;
		}
		final GroupIdRequestArgs requestArgs = intent.getParcelableExtra(intent
				.getAction());
		if (requestArgs == null) {
			GetGroupMemberListResponseArgs responseArgs = new GetGroupMemberListResponseArgs();
			responseArgs
					.setStatusCode(-11);
			((Action) actionCallback).run(responseArgs);
			return;
		}
		final GetGroupMemberListArgs reqArgs = new GetGroupMemberListArgs();
		String groupId = requestArgs.getGroupId();
		if(requestArgs.getGroupId().contains("@"+Account.getAppkey())){
			groupId = requestArgs.getGroupId().split("@"+Account.getAppkey())[0];
		}
		reqArgs.setGroupId(groupId);
		OnMcpResponse<GetGroupMemberListResult> mcpResponse = new OnMcpResponse<GetGroupMemberListResult>() {

			@Override
			public void onMcpResponse(boolean isServerResponse,
					GetGroupMemberListResult entity, int flag) {
				if (LogF.DEBUG) {
					LogF.d(TAG,
							"Search PGroup : "
									+ (isServerResponse ? entity
											.getResultCode() + " statusCode : "
											+ entity.getResultCode() : flag));
				}
				GetGroupMemberListResponseArgs resultArgs = new GetGroupMemberListResponseArgs();
				List<GroupMemberInfoArgs> groupMemberLst = new ArrayList<GroupMemberInfoArgs>();
				resultArgs.setGroupMembers(groupMemberLst);
				if (isServerResponse && entity != null
						&& entity.getResultCode() == 200) {
					resultArgs.setStatusCode(entity.getResultCode());
					List<GroupMemberInfo> members = entity.getGroupMembers();
					List<GroupMemberData> memberDatas = new ArrayList<GroupMemberData>();
					if (members != null) {
						for (GroupMemberInfo memberInfo : members) {
							// 把服务器端返回的群成员数据插入到本地数据库
							GroupMemberData groupMemberData = new GroupMemberData();
							// Rows take the stripped group id from the request, not a value from
							// the member entry.
							groupMemberData.setGroupId(reqArgs.getGroupId());
							groupMemberData.setGroupName(memberInfo.getGroupNicName());
							groupMemberData.setUserId(memberInfo.getUserId());
							groupMemberData.setIdentity(memberInfo.getIdentity());
							memberDatas.add(groupMemberData);
							// 转换成统一的返回结果（Sdk本身的群成员信息，而不是DB结果）
							GroupMemberInfoArgs groupData = new GroupMemberInfoArgs();
							groupData.setGroupNicName(memberInfo.getGroupNicName());
							groupData.setIdentity(memberInfo.getIdentity());
							groupData.setUserConfig(memberInfo.getUserConfig());
							// An id equal to '@' + app key is kept as it is. With key 'ak',
							// '@ak'.split('@ak') drops both empty pieces and returns an empty
							// array, so [0] would throw. Otherwise 'bob@ak' becomes 'bob', and
							// 'bob' stays 'bob'.
							if(memberInfo.getUserId().contains("@"+Account.getAppkey()) && !memberInfo.getUserId().equals("@"+Account.getAppkey())){
								groupData.setUserId(memberInfo.getUserId().split("@"+Account.getAppkey())[0]);
							}else{
								groupData.setUserId(memberInfo.getUserId());
							}
							groupMemberLst.add(groupData);
						}
					}
					// Stored in one call after the loop; a null member list stores an empty list.
					PGGroupDataStore.insertOrUpdateGroupMemberList(mContext,
							Account.getUserId(), memberDatas);
				} else {
					if(isServerResponse){
						resultArgs.setStatusCode(entity.getResultCode());
					}else{
						resultArgs.setStatusCode(flag);
					}
				}
				((Action) actionCallback).run(resultArgs);
			}
		};
		McpRequest<GetGroupMemberListArgs, GetGroupMemberListResult> mcpRequest = new McpRequest<GetGroupMemberListArgs, GetGroupMemberListResult>(
				ClientInfoMap.CMD_GET_GROUP_MEMBER, reqArgs,
				mcpResponse);
		bzLogicManager.sendSocketRequest(mcpRequest);
	}
    
    /**
     * Lists the files of a group over HTTP. A credential cached in Account.getGroupCredencial()
     * under the bare group id is used directly. Otherwise getGroupCredencial is called first, and
     * the list is fetched only on a 200 result; any other result goes straight to the callback.
     */
    private void getGroupFileList(Intent intent, final Action<?> callback){
    	if(intent == null){
			GetGroupFileListResponseArgs args = new GetGroupFileListResponseArgs();
			args.setStatusCode(-10);
			((Action) callback).run(args);
			return;
		}
		final GroupIdRequestArgs reqArgs = intent.getParcelableExtra(intent.getAction());
		if(reqArgs == null){
			GetGroupFileListResponseArgs args = new GetGroupFileListResponseArgs();
			args.setStatusCode(-11);
			((Action) callback).run(args);
			return;
		}
		String groupId;
		if(reqArgs.getGroupId().contains("@"+Account.getAppkey())){
			groupId = reqArgs.getGroupId().split("@"+Account.getAppkey())[0];
		}else{
			groupId = reqArgs.getGroupId();
		}
		// Final copy of the bare id, for use inside the anonymous credential callback.
		final String groupUri = groupId;
		if(Account.getGroupCredencial().containsKey(groupId)){
          getFileList(Account.getGroupCredencial().get(groupId),groupUri,callback);
		}else{
			// Fetch the group's file credential first, then request the list
			getGroupCredencial(groupId, TAG, bzLogicManager, new Action<GetGroupFileCredencialResult>() {
				@Override
				public void run(GetGroupFileCredencialResult data) {
					if(data != null && data.getStatusCode() == 200){	
						getFileList(data.getCredencial(), groupUri, callback);
					}else{
						GetGroupFileListResponseArgs args = new GetGroupFileListResponseArgs();
						// A null credential result is reported as 501.
						args.setStatusCode(data != null ? data.getStatusCode() : 501);
						((Action) callback).run(args);
					}
				}
			});
		}
    }
    
    /**
     * Requests the file list with a GET that carries the credential as the ssic cookie, an agent
     * header built from the app version name and a UTF-8 charset header. It parses the XML body
     * into GroupFileInfo entries. The callback gets the list and a status that starts as the HTTP
     * code and is replaced by the body's result code when that code is numeric.
     */
    private void getFileList(String credencial, String groupId,final Action<?> callback){
    	String url = "http://203.0.113.10:8080/ncfp/getfilelist";
		HttpRequest httpRequest = new HttpRequest(url,
				HttpRequest.GET);
		
		httpRequest.addHeader("Cookie", "ssic=" + credencial);
		httpRequest.addHeader("x-obvalin-agent", "Android " + ServerConfig.getVersionName(mContext));
		httpRequest.addHeader("Accept-Charset",
				"utf-8");
		httpRequest.setOnHttpResponse(new NetworkManager.OnHttpResponse() {
			@Override
			public void onHttpResponse(HttpResponse response) {
				GetGroupFileListResponseArgs args = new GetGroupFileListResponseArgs();
				List<GroupFileInfo> fileList = new ArrayList<GroupFileInfo>();
				args.setFileList(fileList);
				// A null response is reported as 501. A non-200 HTTP code is passed on unchanged,
				// and the body is not parsed.
				args.setStatusCode(response != null ? response.getResponseCode()
						: 501);
				// Holds the resultcode attribute of the latest results element; each file element
				// is judged against it when the parser reaches it.
				String resultcode = null;
				if (response != null && response.getResponseCode() == 200) {

					byte[] bytes = response.getBytes();
					if (bytes != null) {

						try {
							XmlPullParserFactory factory = XmlPullParserFactory
									.newInstance();
							XmlPullParser xmlPullParser;
							xmlPullParser = factory.newPullParser();
							xmlPullParser.setInput(new ByteArrayInputStream(
									bytes, 0, bytes.length), "UTF-8");
							int eventType = xmlPullParser.getEventType();

							// Pull loop: only START_TAG events do work. The TEXT and END_TAG cases
							// are empty, and the loop just moves to the next event until
							// END_DOCUMENT.
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {

								case XmlPullParser.START_TAG:
									String nodeName = xmlPullParser.getName();
									if ("results"
											.equals(nodeName)) {
										resultcode = xmlPullParser
												.getAttributeValue(null,
														"resultcode");
									} else if ("file"
											.equals(nodeName)) {
										// File entries count only once the result code is 200
										if (MatcherUtil.isDigit(resultcode)
												&& 200 == Integer
														.parseInt(resultcode)) {
											GroupFileInfo fileInfo = new GroupFileInfo();
											fileInfo.setId(xmlPullParser
													.getAttributeValue(null,
															"id"));
											fileInfo.setFileName(xmlPullParser
													.getAttributeValue(
															null,
															"filename"));
											String sizeStr = xmlPullParser
													.getAttributeValue(null,
															"size");
											// A missing size attribute leaves the size at its
											// default. The other attributes are set even when
											// absent, in which case they are null.
											if (sizeStr != null) {
												fileInfo.setSize(Integer
														.parseInt(sizeStr));
											}
											fileInfo.setCreator(xmlPullParser
													.getAttributeValue(
															null,
															"creator"));
											fileInfo.setDownloadUrl(xmlPullParser.getAttributeValue(
													null, "download-url"));

											fileList.add(fileInfo);
										}
									}
									break;
								case XmlPullParser.TEXT:
									break;
								case XmlPullParser.END_TAG:
									break;
								}
								eventType = xmlPullParser.next();
							}

							// The body's code wins over the HTTP code. An HTTP 200 whose results
							// element says resultcode="404" ends with status 404 and an empty
							// list, because the file elements after it fail the 200 check.
							if (MatcherUtil.isDigit(resultcode)) {
								args.setStatusCode(Integer
										.parseInt(resultcode));
							}
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if(fileList!=null){
					fileList.size();
				}
				// The callback may be null here, so it is checked before use.
				if (callback != null) {
					((Action) callback).run(args);
				}
			}
		});
		bzLogicManager.sendHttpRequest(httpRequest);
    }
    
    /**
     * Deletes a group file. It resolves the bare group id and reuses a cached credential when
     * Account has one. Otherwise it fetches a credential first and calls deleteFile only on a 200
     * result, passing any other code (501 for a null result) to the callback.
     */
    private void deleteGroupFileHandler(Intent intent, final Action<?> callback){
    	if(intent == null){
			ResponseArgs args = new ResponseArgs();
			args.setStatusCode(-10);
			((Action) callback).run(args);
			return;
		}
		final DeleteGroupFileRequestArgs reqArgs = intent.getParcelableExtra(intent.getAction());
		if(reqArgs == null){
			ResponseArgs args = new ResponseArgs();
			args.setStatusCode(-11);
			((Action) callback).run(args);
			return;
		}
		String groupId;
		if(reqArgs.getGroupId().contains("@"+Account.getAppkey())){
			groupId = reqArgs.getGroupId().split("@"+Account.getAppkey())[0];
		}else{
			groupId = reqArgs.getGroupId();
		}
		if(!Account.getGroupCredencial().containsKey(groupId)){
			getGroupCredencial(groupId, TAG, bzLogicManager, new Action<GetGroupFileCredencialResult>() {

				@Override
				public void run(GetGroupFileCredencialResult data) {
					if(data != null && data.getStatusCode() == 200 ){
						deleteFile(reqArgs.getFileId(), data.getCredencial(), callback);
					}else{
						ResponseArgs args = new ResponseArgs();
						args.setStatusCode(data != null ? data.getStatusCode() : 501);
						((Action) callback).run(args);
					}
				}
			});
		}else{
			String credencial = Account.getGroupCredencial().get(groupId);
			deleteFile(reqArgs.getFileId(), credencial, callback);
		}
    }
    
    /**
     * Sends the delete as a GET with the file id in the query string and the same three headers as
     * getFileList. The status starts as the HTTP code, or 501 for a null response. On HTTP 200 it
     * is replaced by any numeric resultcode found on a results element. Nothing in local storage
     * changes.
     */
    private void deleteFile(String fileId, String ssic, final Action<?> callback){
		String url = "http://203.0.113.10:8080/ncfp/delete?id=" + fileId;
		
        HttpRequest httpRequest = new HttpRequest(url,HttpRequest.GET);
        httpRequest.addHeader("Cookie", "ssic="+ssic);
        httpRequest.addHeader("x-obvalin-agent", "Android " + ServerConfig.getVersionName(mContext));

        httpRequest.addHeader("Accept-Charset","utf-8");
        httpRequest.setOnHttpResponse(new NetworkManager.OnHttpResponse() {
			@Override
			public void onHttpResponse(HttpResponse response) {
				ResponseArgs args = new ResponseArgs();
				args.setStatusCode(response != null ? response
						.getResponseCode() : 501);
				try {
					if (response != null && response.getResponseCode() == 200) {
						byte[] bytes = response.getBytes();
						if (bytes != null) {
							XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
							XmlPullParser xmlPullParser;
							xmlPullParser = factory.newPullParser();
							xmlPullParser.setInput(new ByteArrayInputStream(
											bytes, 0, bytes.length),
											"UTF-8");
							int eventType = xmlPullParser.getEventType();
							while (eventType != XmlPullParser.END_DOCUMENT) {
								switch (eventType) {
								case XmlPullParser.START_TAG:
									String nodeName = xmlPullParser.getName();
									if ("results"
											.equals(nodeName)) {
										String resultCode = xmlPullParser
												.getAttributeValue(
														null,
														"resultcode");
										// Each results element with a numeric code overwrites the
										// status, so the last one in the document decides.
										if (resultCode != null
												&& MatcherUtil.isDigit(resultCode)) {
											args.setStatusCode(Integer.parseInt(resultCode));
										}
									}
									break;
								}
								eventType = xmlPullParser.next();
							}
						}
					}
				} catch (XmlPullParserException e) {
					// Parse errors are printed, and the callback below still gets the status
					// reached so far.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (callback != null) {
					((Action) callback).run(args);
				}
			}
        });
        bzLogicManager.sendHttpRequest(httpRequest);
    }
    
    private void downloadGroupFileHandler(){
    	
    }
    
    /**
     * Answers invitation approvals with CMD_HANDLE_APPROVE_INVITE_JOIN. The request must hold a
     * non-empty handle list, or the callback gets -11 before anything is sent. Each item's approve
     * result, user id and nickname go to the server, and a 200 reply records the handled request
     * in NotifyDataStore.
     */
    public void handleApproveInviteJoin(Intent intent, final Action<?> callback) {
		if (intent == null) {
			ResponseArgs args = new ResponseArgs();
			args.setStatusCode(-10);
			((Action) callback).run(args);
			return;
		}
		final HandleApproveInviteJoinRequestArgs reqArgs = intent
				.getParcelableExtra(intent.getAction());
		if (reqArgs == null || reqArgs.getHandleList() == null
				|| reqArgs.getHandleList().size() <=0) {
			ResponseArgs args = new ResponseArgs();
			args.setStatusCode(-11);
			((Action) callback).run(args);
			return;
		}
		final HandleApproveInviteJoinArgs reqArgsToServer = new HandleApproveInviteJoinArgs();
		List<HandleApproveInviteJoinItem> itemList = new ArrayList<HandleApproveInviteJoinItem>();
		// The group id loses the suffix if it has one, and the source user gains it only if it
		// lacks it. With key 'ak', 'g7@ak' becomes 'g7' and 'carol' becomes 'carol@ak'.
		String groupId = reqArgs.getGroupId().contains(
				"@" + Account.getAppkey()) ? reqArgs.getGroupId().split(
				"@" + Account.getAppkey())[0]
				: reqArgs.getGroupId();
		String sourceUser = !reqArgs.getSourceid().contains(
				"@" + Account.getAppkey()) ? reqArgs.getSourceid()
				+ "@" + Account.getAppkey() : reqArgs.getSourceid();
		
		reqArgsToServer.setGroupId(groupId);
		reqArgsToServer.setSourceUser(sourceUser);
		for (HandleApproveItem reqItem : reqArgs.getHandleList()) {
			HandleApproveInviteJoinItem item = new HandleApproveInviteJoinItem();
			item.setApproveResult(reqItem.getApproveResult());
			// The suffix is appended here without the contains check used for sourceUser, so
			// invited user ids are expected in bare form: 'dave' becomes 'dave@ak'.
			item.setInvitedUserId(reqItem.getInvitedUserId() + "@" + Account.getAppkey());
			item.setInvitedUserNickname(reqItem.getInvitedUserNickname());
			itemList.add(item);
		}
		reqArgsToServer.setHandleList(itemList);

		OnMcpResponse<HandleApproveInviteJoinResult> mcpResponse = new OnMcpResponse<HandleApproveInviteJoinResult>() {

			@Override
			public void onMcpResponse(boolean isServerResponse,
					HandleApproveInviteJoinResult entity, int flag) {
				if (LogF.DEBUG) {
					LogF.d(TAG,
							"Search PGroup : "
									+ (isServerResponse ? entity.getStatusCode()
											+ " statusCode : "
											+ entity.getStatusCode() : flag));
				}
				// Only a server reply with code 200 writes the handled request. The status reaches
				// the callback, when one is given, whether or not that write happened.
				if(isServerResponse){

					if(entity.getStatusCode() == 200){
						// The whole outgoing request, with its rewritten ids, is what gets stored.
						NotifyDataStore.setHandleResult(mContext, reqArgsToServer);
						
					}
				}
				
				ResponseArgs resultArgs = new ResponseArgs();
				resultArgs.setStatusCode(isServerResponse ? entity.getStatusCode() : flag);
				if(callback != null){
					((Action) callback).run(resultArgs);
				}
			}
		};
		McpRequest<HandleApproveInviteJoinArgs, HandleApproveInviteJoinResult> mcpRequest = new McpRequest<HandleApproveInviteJoinArgs, HandleApproveInviteJoinResult>(
				ClientInfoMap.CMD_HANDLE_APPROVE_INVITE_JOIN,
				reqArgsToServer, mcpResponse);
		bzLogicManager.sendSocketRequest(mcpRequest);
	}
	
	/**
	 * Registers this object with rLogic for CMD_GROUP_LIST_CHANGE_NTF, the one command
	 * onHandleNotify acts on.
	 */
	public void registerNotify(ReceiverLogic rLogic) {
		rLogic.registerAction(ClientInfoMap.CMD_GROUP_LIST_CHANGE_NTF, this);
	}
	
	/**
	 * Applies a server push about the group list. 'join' and 'update' upsert a row with the pushed
	 * id, name and type. 'kick' and 'delete' remove the group row together with its messages and
	 * recent conversation for the current user. Any other action type changes nothing locally, but
	 * the broadcast below is still sent.
	 */
	public void groupListChangeNotify(McpResponse mcpResponse) {
		if (mcpResponse == null || mcpResponse.getProtoEntity() == null) {
			return;
		}
		GroupListChangedArgs entity = (GroupListChangedArgs) mcpResponse
				.getProtoEntity();
		String actionType = entity.getActionType();
		if (actionType.equals("join")) {
			List<PGGroupData> dataList = new ArrayList<PGGroupData>();
			PGGroupData data = new PGGroupData();
			// The row is added to the list before its fields are set. The list holds the same
			// object, so the filled-in row is what gets stored.
			dataList.add(data);
			data.setGroup_id(entity.getGroupId());
			data.setGroup_name(entity.getGroupName());
			data.setGroup_type(entity.getGroupType());
			PGGroupDataStore.insertOrUpdateGroupList(mContext, Account.getUserId(), dataList);
		}else if(actionType.equals("update")){
			List<PGGroupData> dataList = new ArrayList<PGGroupData>();
			PGGroupData data = new PGGroupData();
			dataList.add(data);
			data.setGroup_id(entity.getGroupId());
			data.setGroup_name(entity.getGroupName());
			data.setGroup_type(entity.getGroupType());
			PGGroupDataStore.insertOrUpdateGroupList(mContext, Account.getUserId(), dataList);
		}else if(actionType.equals("kick") || actionType.equals("delete")){
			// Messages and the recent conversation are deleted by the group id as pushed, the same
			// id used to delete the group row.
			PGGroupDataStore.deleteGroupData(mContext, Account.getUserId(), entity.getGroupId());
			MessageDao.deleteMessageData(mContext, Account.getUserId(), entity.getGroupId());
			RecentConversationDao.deleteRecentConversationData(mContext, Account.getUserId(), entity.getGroupId());	
		}
		// LocalBroadcastManager delivers only inside this process. Receivers read the args under
		// an extra key equal to the action string.
		Intent intent = new Intent(
				"com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_GROUP_LIST_CHANGE");
		BroadcastGroupListChangeArgs args = new BroadcastGroupListChangeArgs();
		args.setGroupId(entity.getGroupId());
		args.setGroupName(entity.getGroupName());
		args.setActionType(entity.getActionType());
		intent.putExtra("com.obvalin.sdk.imps.bop.broadcast.inter.BROADCAST_GROUP_LIST_CHANGE", args);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}
	
	public void approveInviteJoinNotify(McpResponse mcpResponse) {
		if(mcpResponse == null || mcpResponse.getProtoEntity() == null)
			return;
		ApproveInviteJoinNtfArgs entity = (ApproveInviteJoinNtfArgs)mcpResponse.getProtoEntity();
	}
	
	private void downloadGroupFile(Intent intent, Action<?> callback){
		DownloadRichMessageResponseArgs responseArgs = new DownloadRichMessageResponseArgs();
		if(intent == null){
			responseArgs = new DownloadRichMessageResponseArgs();
			responseArgs.setPath("");
			((Action) callback).run(responseArgs);
		}
	}
    
    
	/**
	 * Entry point for actions: picks a handler by the intent action, and results go to
	 * actionCallback. An action that matches none of the branches returns without running the
	 * callback.
	 */
	@Override
	public void onHandleAction(Intent intent, Action<?> actionCallback) {
		String action = intent.getAction();
		if (action.equals(ACTION_GET_GROUP_LIST)) {
			getGroupList(intent, actionCallback);
		} else if (ACTION_GET_GROUP_MEMBER_LIST.equals(action)) {
			getGroupMember(intent, actionCallback);
		} else if (ACTION_CREATE_GROUP.equals(action)) {
			createGroup(intent, actionCallback);
		} else if (ACTION_DELETE_GROUP.equals(action)){
			deleteGroup(intent, actionCallback);
		} else if (ACTION_EXIT_GROUP.equals(action)){
			exitGroup(intent,actionCallback);
		} else if(ACTION_INVITE_JOIN_GROUP.equals(action)) {
			inviteJoinGroup(intent,actionCallback);
		} else if(ACTION_KICKOUT_GROUP.equals(action)){
			kickoutGroup(intent, actionCallback);
		} else if(ACTION_SET_GROUP_INFO.equals(action)){
			setGroupInfo(intent, actionCallback);
		} else if(ACTION_GET_GROUP_FILE_LIST.equals(action)){
			getGroupFileList(intent, actionCallback);
		} else if(ACTION_DELETE_GROUP_FILE.equals(action)){
			deleteGroupFileHandler(intent, actionCallback);
		} else if(HANDLE_APPROVE_INVITE_JOIN_GROUP.equals(action)){
			handleApproveInviteJoin(intent, actionCallback);
		} else if(ACTION_DOWNLOAD_GROUP_FILE.equals(action)){
			downloadGroupFile(intent, actionCallback);
		}
	}

	/**
	 * Handles pushed commands. Only CMD_GROUP_LIST_CHANGE_NTF is acted on; other commands, and
	 * responses with no entity, are ignored.
	 */
	@Override
	public void onHandleNotify(McpResponse mcpResponse) {
		if (mcpResponse == null || mcpResponse.getProtoEntity() == null) {
			return;
		}
		switch (mcpResponse.getCmd()) {
		case ClientInfoMap.CMD_GROUP_LIST_CHANGE_NTF:
			groupListChangeNotify(mcpResponse);
			break;
		default:
			break;
		}
	}
}
