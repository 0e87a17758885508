package cn.com.prinofen.logic;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import cn.com.prinofen.text.TextFormatter;
import cn.com.prinofen.cloudfile.download.contentid.CaiyunFileUploadTask;
import cn.com.prinofen.common.biz.extras.BaseExtras;
import cn.com.prinofen.common.biz.extras.GroupExtras;
import cn.com.prinofen.common.biz.extras.UserInfoExtras;
import cn.com.prinofen.net.NetworkManager;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.store.GlobalShareStore;
import cn.com.prinofen.protobuf.pgroup.PGDeleteGroupMemberReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGDeleteGroupMemberRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGFEOApplyGroupReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGFEOApplyGroupRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGFEOCreateGroupReq;
import cn.com.prinofen.protobuf.pgroup.PGFEOCreateGroupRsp;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetCertificateNoReq;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetCertificateNoRsp;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetGroupInfoReq;
import cn.com.prinofen.protobuf.pgroup.PGFEOGetGroupInfoRsp;
import cn.com.prinofen.protobuf.pgroup.PGFEOQuitGroupReq;
import cn.com.prinofen.protobuf.pgroup.PGFEOQuitGroupRsp;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupGeneralMembeRsp;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersAdminRsp;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersAllReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersAllRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersTopReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersTopRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupOfflineNotifyV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupOfflineNotifyV5RspArgs;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理群组的相关动作逻辑和家庭群的相关逻辑。
 */
public class PGroupLogic extends BaseMessageLogic implements
		CaiyunFileUploadTask.UploadCallback {

	/**
	 * These are per-group accumulators keyed by group uri, filled across the pages of one member
	 * fetch. Entries are removed after the last page or after a failed page, so they hold data
	 * only while a fetch is in progress.
	 */
	private final Map<String, List<PGGetGroupMembersAdminRsp>> allGroupAdminMembers = new HashMap<String, List<PGGetGroupMembersAdminRsp>>();
	private final Map<String, List<PGGetGroupGeneralMembeRsp>> allGroupGeneralMembers = new HashMap<String, List<PGGetGroupGeneralMembeRsp>>();

	// 根据群码查找群信息
	private void doSearchPGFEOGroupInfo(final Intent intent) {
		String certificateNo = intent
				.getStringExtra(GroupExtras.Extras_group_certificateNo);
		String location = intent.getStringExtra(GroupExtras.Extras_location);

		PGFEOGetGroupInfoReq pgFEOGetGroupInfoReq = new PGFEOGetGroupInfoReq();
		pgFEOGetGroupInfoReq.setCertificateNo(certificateNo);
		pgFEOGetGroupInfoReq.setLocation(location);

		SocketRequest socketRequest = new SocketRequest<>(
				pgFEOGetGroupInfoReq,
				new NetworkManager.SocketResponseListener<PGFEOGetGroupInfoRsp>() {

					@Override
					public void onSocketResponse(boolean isSuccess,
							PGFEOGetGroupInfoRsp response, int statusCode) {
						PrinofenLog.info("PGroupLogic",
								"doSearchPGroupInfo() PGFEOGetGroupInfoRsp:"
										+ response);
						// Every branch broadcasts the same incoming intent. Receivers see the
						// original extras plus the success flag and a status code, which is -1
						// when there is no response.
						intent.putExtra(BaseExtras.Extras_success, isSuccess);
						if (response != null) {
							intent.putExtra(BaseExtras.Extras_status_code,
									response.getStatusCode());
							intent.putExtra(GroupExtras.Extras_group_id,
									response.getGroupuri());
							List list = response
									.getMembersGroupRsps();
							// The member list extra is attached only when the list is non-empty.
							// Receivers must treat a missing extra as no members. The list is
							// copied into an ArrayList because putParcelableArrayListExtra
							// requires one.
							if (list != null && !list.isEmpty()) {
								intent.putParcelableArrayListExtra(
										GroupExtras.Extras_FEOMembersGroupRsps,
										new ArrayList<>(list));
							}
						} else {
							intent.putExtra(BaseExtras.Extras_status_code, -1);
						}
						mService.sendBroadcast(intent);
					}

				});

		mService.sendSocketRequest5(socketRequest);
	}

	// 根据群uri获取群码
	private void doSearchPGFEOGroupCertificateNo(final Intent intent) {
		String pGroupId = intent.getStringExtra(GroupExtras.Extras_group_id);
		String location = intent.getStringExtra(GroupExtras.Extras_location);

		PGFEOGetCertificateNoReq pgFEOGetCertificateNoReq = new PGFEOGetCertificateNoReq();
		pgFEOGetCertificateNoReq.setGroupuri(pGroupId);
		pgFEOGetCertificateNoReq.setLocation(location);

		SocketRequest socketRequest = new SocketRequest<>(
				pgFEOGetCertificateNoReq,
				new NetworkManager.SocketResponseListener<PGFEOGetCertificateNoRsp>() {

					@Override
					public void onSocketResponse(boolean isSuccess,
							PGFEOGetCertificateNoRsp response, int statusCode) {
						PrinofenLog
								.info("PGroupLogic",
										"doCreateFastPGroup() PGFEOCreateGroupRsp:"
												+ response);
						intent.putExtra(BaseExtras.Extras_success, isSuccess);
						if (response != null) {
							intent.putExtra(BaseExtras.Extras_status_code,
									response.getStatusCode());
							intent.putExtra(
									GroupExtras.Extras_group_certificateNo,
									response.getCertificateNo());
						} else {
							intent.putExtra(BaseExtras.Extras_status_code, -1);
						}
						mService.sendBroadcast(intent);
					}

				});

		mService.sendSocketRequest5(socketRequest);
	}

	// 根据群uri与群码退出家庭群
	private void doQuitPGFEOGroupInfoUI(final Intent intent) {
		String pGroupCertificateNo = intent
				.getStringExtra(GroupExtras.Extras_group_certificateNo);
		String groupId = intent.getStringExtra(GroupExtras.Extras_group_id);

		PGFEOQuitGroupReq pgFEOQuitGroupReq = new PGFEOQuitGroupReq();
		pgFEOQuitGroupReq.setCertificateNo(pGroupCertificateNo);
		pgFEOQuitGroupReq.setGroupUri(groupId);

		SocketRequest socketRequest = new SocketRequest<>(
				pgFEOQuitGroupReq,
				new NetworkManager.SocketResponseListener<PGFEOQuitGroupRsp>() {

					@Override
					public void onSocketResponse(boolean isSuccess,
							PGFEOQuitGroupRsp response, int statusCode) {
						PrinofenLog
								.info("PGroupLogic",
										"doCancelRequestJoinFastPGroup() PGFEOQuitGroupReq:"
												+ response);
						intent.putExtra(BaseExtras.Extras_success, isSuccess);
						if (response != null) {
							intent.putExtra(BaseExtras.Extras_status_code,
									response.getStatusCode());
						} else {
							intent.putExtra(BaseExtras.Extras_status_code, -1);
						}
						mService.sendBroadcast(intent);
					}

				});

		mService.sendSocketRequest5(socketRequest);
	}

	// 申请加入家庭群
	private void doApplyJoinPGFEOGroup(final Intent intent) {
		String pGroupId = intent.getStringExtra(GroupExtras.Extras_group_id);
		String pGroupCertificateNo = intent
				.getStringExtra(GroupExtras.Extras_group_certificateNo);
		String prefixErrorReason = intent
				.getStringExtra(UserInfoExtras.Extras_person_prefixerrorreason);

		PGFEOApplyGroupReqArgs pgFEOApplyGroupReqArgs = new PGFEOApplyGroupReqArgs();
		pgFEOApplyGroupReqArgs.setCertificateNo(pGroupCertificateNo);
		// The nickname sent with the join request is taken from the prefix-error-reason extra.
		pgFEOApplyGroupReqArgs.setNickname(prefixErrorReason);
		pgFEOApplyGroupReqArgs.setUri(pGroupId);

		SocketRequest socketRequest = new SocketRequest<>(
				pgFEOApplyGroupReqArgs,
				new NetworkManager.SocketResponseListener<PGFEOApplyGroupRspArgs>() {

					@Override
					public void onSocketResponse(boolean isSuccess,
							PGFEOApplyGroupRspArgs response, int statusCode) {
						PrinofenLog.info("PGroupLogic",
								"doRequestJoinFastPGroup() PGFEOApplyGroupRspArgs:"
										+ response);
						intent.putExtra(BaseExtras.Extras_success, isSuccess);
						if (response != null) {
							intent.putExtra(BaseExtras.Extras_status_code,
									response.getStatusCode());
							intent.putExtra(GroupExtras.Extras_group_id,
									response.getUri());
						} else {
							intent.putExtra(BaseExtras.Extras_status_code, -1);
						}
						mService.sendBroadcast(intent);
					}

				});

		mService.sendSocketRequest5(socketRequest);
	}

	// 创建家庭群
	private void doCreatePGFEOGroup(final Intent intent) {
		String pGroupName = intent.getStringExtra(GroupExtras.Extras_group_name);
		String location = intent.getStringExtra(GroupExtras.Extras_location);

		PGFEOCreateGroupReq pgFEOCreateGroupReq = new PGFEOCreateGroupReq();
		pgFEOCreateGroupReq.setName(pGroupName);
		pgFEOCreateGroupReq.setLocation(location);

		SocketRequest socketRequest = new SocketRequest<>(
				pgFEOCreateGroupReq,
				new NetworkManager.SocketResponseListener<PGFEOCreateGroupRsp>() {

					@Override
					public void onSocketResponse(boolean isSuccess,
							PGFEOCreateGroupRsp response, int statusCode) {
						PrinofenLog
								.info("PGroupLogic",
										"doCreateFastPGroup() PGFEOCreateGroupRsp:"
												+ response);
						intent.putExtra(BaseExtras.Extras_success, isSuccess);
						if (response != null) {
							intent.putExtra(BaseExtras.Extras_status_code,
									response.getStatusCode());
							intent.putExtra(
									GroupExtras.Extras_group_certificateNo,
									response.getCertificateNo());
							intent.putExtra(GroupExtras.Extras_group_id,
									response.getUri());
							// The local system message is written only when the server returns
							// 200. The certificate number becomes its content and the group uri
							// its target.
							if (response.getStatusCode() == 200) {
								savePGroupSystemMessage(
										response.getCertificateNo(),
										response.getUri());
							}
						} else {
							intent.putExtra(BaseExtras.Extras_status_code, -1);
						}
						mService.sendBroadcast(intent);
					}

					// 保存创建成功的系统消息，require 取当前会话最后一条加一
					private void savePGroupSystemMessage(
							String pcertificateNum, String uriNum) {
						ContentValues values = new ContentValues();
						values.put("from_sms_down", false);
						values.put("from_sms_up", false);
						values.put("send_flag", "1");
						values.put("sender_nick_name", "system");
						values.put("sender_user_id", -100);
						values.put("target", uriNum);
						values.put("content", pcertificateNum);
						values.put("create_date",
								TextFormatter.formatCurrentTime(null));
						// The sort key is the current time in milliseconds, so this message orders
						// after earlier ones in the conversation.
						values.put("send_sort_key",
								Long.valueOf(System.currentTimeMillis()));
						values.put("error_reason", "");
						values.put("message_type", 3);
						values.put("member_action", 6);
						values.put("SHOULD_NOTIFY_UI", false);
						List<String> keyList = new ArrayList<String>();
						keyList.add("require");
						// The order-by clause is built by joining the key list. With one key it is
						// just "require".
						StringBuilder stringBuilder = new StringBuilder();
						for (String string : keyList) {
							stringBuilder.append(string);
						}
						Cursor cursor = null;
						try {
							cursor = mService
									.getContentResolver()
									.query(ProviderUris.messageViewUri,
											null,
											(new StringBuilder("target"))
													.append(" = ? ")
													.toString(),
											new String[] { uriNum },
											stringBuilder.toString());
							// The query is ordered by "require", and the last row's value plus one
							// becomes the new message's "require". For example, "41" gives "42".
							// With no rows, or if parsing fails, "require" is left unset and the
							// insert still runs.
							if (cursor != null && cursor.moveToLast()) {
								long num = Long.parseLong(cursor.getString(cursor
										.getColumnIndex("require"))) + 1;
								values.put("require",
										(new StringBuilder(String.valueOf(num)))
												.toString());
							}
						} catch (Exception e) {
							PrinofenLog.debug("PGroupLogic", e.toString());
						} finally {
							// The cursor is closed in finally, so it is released on both the
							// normal path and the exception path.
							if (cursor != null && !cursor.isClosed()) {
								cursor.close();
								cursor = null;
							}
						}
						mService.getContentResolver().insert(
								ProviderUris.messageUri, values);
						// This broadcast tells the message UI to reload after the insert.
						Intent intent = new Intent(
								"cn.com.prinofen.logic.SEND_MESSAGE_UPDATEUI");
						mService.sendBroadcast(intent);
					}
				});
		mService.sendSocketRequest5(socketRequest);
	}

	private void doDeleteGroupMember(final Intent intent) {

		PrinofenLog.debug("pgroupLogic", "进入logic中删除群成员的方法");

		String pGroupUri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
		String pMemberUri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_PERSON_URI");

		PGDeleteGroupMemberReqArgs pgDeleteGroupMember = new PGDeleteGroupMemberReqArgs();
		pgDeleteGroupMember.setGroupUri(pGroupUri);
		pgDeleteGroupMember.setMemberUri(pMemberUri);

		SocketRequest socketRequest = new SocketRequest<>(
				pgDeleteGroupMember,
				new NetworkManager.SocketResponseListener<PGDeleteGroupMemberRspArgs>() {

					@Override
					public void onSocketResponse(boolean isSuccess,
							PGDeleteGroupMemberRspArgs response, int statusCode) {
						// When the request succeeds, the response's status code replaces the
						// transport code. Only that code is put on the intent; no success flag is
						// set here.
						if (isSuccess)
							statusCode = response.getStatusCode();
						PrinofenLog.info("pgrouplogic", "进入请求后的回调 statuscode"
								+ statusCode);
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statusCode);
						if (statusCode == 200) {
							PrinofenLog.info("pgrouplogic", "请求成功");

						} else {
							PrinofenLog.info("pgrouplogic", "请求失败");
						}
						mService.sendBroadcast(intent);
					}

				});

		mService.sendSocketRequest5(socketRequest);
	}

	// 请求GroupOfflineNotify
	private void doGetGroupOfflineNotify() {

		PGGetGroupOfflineNotifyV5ReqArgs pgOfflineNotify = new PGGetGroupOfflineNotifyV5ReqArgs();

		SocketRequest socketRequest = new SocketRequest<>(
				pgOfflineNotify,
				new NetworkManager.SocketResponseListener<PGGetGroupOfflineNotifyV5RspArgs>() {

					@Override
					public void onSocketResponse(boolean isSuccess,
							PGGetGroupOfflineNotifyV5RspArgs response,
							int statusCode) {
						// The response is only logged. No broadcast is sent and nothing is stored.
						if (isSuccess) {
							PrinofenLog.info("PGroupLogic",
									"doGetGroupOfflineNotify");
						}
					}
				});

		mService.sendSocketRequest5(socketRequest);
	}

	// 获取群成员概要信息--前三个成员信息
	private void doGetGroupMembersTop(final Intent intent) {
		String groupUri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");

		PGGetGroupMembersTopReqArgs pGgetGroupMemberTop = new PGGetGroupMembersTopReqArgs();
		pGgetGroupMemberTop.setGroupUri(groupUri);
		// Only the first 3 members are requested for the summary view.
		pGgetGroupMemberTop.setMembercount(3);
		SocketRequest socketRequest = new SocketRequest<>(
				pGgetGroupMemberTop,
				new NetworkManager.SocketResponseListener<PGGetGroupMembersTopRspArgs>() {

					@Override
					public void onSocketResponse(boolean isSuccess,
							PGGetGroupMembersTopRspArgs response, int statusCode) {
						if (isSuccess)
							statusCode = response.getStatusCode();
						PrinofenLog.info("PGroupLogoic", " PGGetGroupMembersTop.statusCode："
								+ statusCode);

						// The response is used only on 200. Other codes are just logged and no
						// broadcast follows.
						if (statusCode == 200) {

							PrinofenLog.info("PGroupLogic",
									"GroupMembersCount："
											+ response.getMembers().size()
											+ response.toString());
							doManagerMembersTop(response);
						} else {
							PrinofenLog.info("PGroupLogic",
									"PGGetGroupMembersTop.returnContent："
											+ String.valueOf(response));
						}
					}

				});

		mService.sendSocketRequest5(socketRequest);
	}

	// 获取群成员详细信息
	private void doGetGroupAllMembers(final Intent intent) {
		String pGroupUri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
		String localMajorVerison = GlobalShareStore.getString(
				"GET_GROUP_MEMBER_MAJOR_VERSION"
						+ pGroupUri, "0");
		String localMinorVersion = GlobalShareStore.getString(
				"GET_GROUP_MEMBER_MINOR_VERSION"
						+ pGroupUri, "0");

		// Index 0 holds the server's major version and index 1 the minor version.
		int[] groupMemberVersions = getGroupMemberVersion(pGroupUri);
		int seviceMajorVersion = groupMemberVersions[0];
		int serviceMinorVersion = groupMemberVersions[1];

		// 0 requests the first page. Callers pass a later next user id to continue paging.
		int nextUserid = intent
				.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", 0);

		PrinofenLog.debug("PGroupLogic", "localMajorVersion:" + localMajorVerison
				+ "localMinorVersion:" + localMinorVersion);
		PrinofenLog.debug("PGroupLogic", "serverMajorVersion:"
				+ seviceMajorVersion + "serverMinorVersion:"
				+ serviceMinorVersion);
		PrinofenLog.info("PGroupLogic", "nextUserId:" + nextUserid);

		// The stored versions default to "0" when this group was never fetched. Integer.valueOf
		// throws NumberFormatException if a stored value is not numeric.
		int localMajor = Integer.valueOf(localMajorVerison);
		int localMinor = Integer.valueOf(localMinorVersion);
		// The fetch is skipped only when both local versions equal the server's and neither server
		// version is 0. A group with no stored versions is therefore always fetched, even if the
		// server also reports 0.
		if (localMajor == seviceMajorVersion
				&& serviceMinorVersion == localMinor
				&& seviceMajorVersion != 0 && serviceMinorVersion !=0) {
			PrinofenLog.info("PGroupLogic", "服务器版本号与本地版本号相同不在发送请求获取群成员  ,"
					+ "本地比对群成员的备注名字是否有变更");
			doGetChangeLocalNameAndUpdate(pGroupUri);
			// On a version match no request is sent. Receivers still get 200 and the server flag,
			// as if a fetch had succeeded.
			intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", 200);
			intent.putExtra("cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE", true);
			mService.sendBroadcast(intent);
		} else {

			PGGetGroupMembersAllReqArgs pGGetGroupMembersAllReqArgs = new PGGetGroupMembersAllReqArgs();
			pGGetGroupMembersAllReqArgs.setGroupUri(pGroupUri);
			pGGetGroupMembersAllReqArgs.setMemberlistMajorVersion(localMajor);
			pGGetGroupMembersAllReqArgs.setMemberlistMinorVersion(localMinor);
			pGGetGroupMembersAllReqArgs.setNextUserid(nextUserid);
			// Members are requested in pages of at most 400.
			pGGetGroupMembersAllReqArgs.setCount(400);
			SocketRequest socketRequest = new SocketRequest<>(
					pGGetGroupMembersAllReqArgs,
					new NetworkManager.SocketResponseListener<PGGetGroupMembersAllRspArgs>() {

						@Override
						public void onSocketResponse(boolean isSuccess,
								PGGetGroupMembersAllRspArgs response,
								int statusCode) {
							// With no response, only the transport status code is broadcast. The
							// server flag is not set and the caches are left as they are.
							if (response == null) {
								intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
										statusCode);
								mService.sendBroadcast(intent);
							} else {
								// The server's own status code replaces the transport code only
								// when the request succeeded. A failed request keeps the code
								// passed to this callback.
								if (isSuccess)
									statusCode = response.getStatusCode();
								PrinofenLog.debug("PGroupLogic",
										" getGroupMemberAll.StatusCode："
												+ statusCode);

								intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE",
										statusCode);
								// The server flag mirrors isSuccess, which tells receivers whether
								// the status came from a server reply.
								intent.putExtra(
										"cn.com.prinofen.logic.GroupLogic.EXTRA_IS_SERVER_CODE",
										isSuccess);
								if (statusCode == 200) {
									doManagerGroupMembers(response, intent);

									// 分页取完后汇总管理员数量并清理缓存
									if (response.getNextUserid() == -1) {
										PrinofenLog.info(
												"PGroupLogic",
												"allGroupAdminMembers.count："
														+ allGroupAdminMembers
																.get(response
																		.getGroupUri())
														+ "GeneralMembers.count："
														+ allGroupGeneralMembers
																.get(response
																		.getGroupUri()));
										// The admin count comes from the accumulated lists. If no
										// admin list was stored for the group, the count is 0.
										intent.putExtra(
														"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_ADMINMEMBER_COUNT",
														allGroupAdminMembers.get(response.getGroupUri()) != null ? allGroupAdminMembers.get(response.getGroupUri()).size()
																: 0);
										// The caches are cleared before broadcasting. The count
										// was already copied into the intent above, so it survives
										// the removal.
										allGroupAdminMembers.remove(response
												.getGroupUri());
										allGroupGeneralMembers.remove(response
												.getGroupUri());
										mService.sendBroadcast(intent);
									}
								} else {
									// Any non-200 page drops the partial per-group caches. A later
									// retry then starts from empty lists instead of adding to an
									// earlier incomplete run.
									allGroupAdminMembers.remove(response
											.getGroupUri());
									allGroupGeneralMembers.remove(response
											.getGroupUri());
									mService.sendBroadcast(intent);
								}
							}
						}
					});
			mService.sendSocketRequest5(socketRequest);
		}
	}

}
