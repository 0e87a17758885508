package cn.com.prinofen.logic;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.com.prinofen.Account;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.analytics.VersionQuery;
import cn.com.prinofen.cloudfile.download.contentid.CaiyunFileUploadTask;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.net.SocketResponseListener;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupInfoDataReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupInfoDataRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupListInfoReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupListInfoRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersTopRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGroupInfoListRsp;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.test.LogWriter;
import cn.com.prinofen.util.NetworkUtil;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pulls the group list in pages and the details of single groups, and keeps the group, member,
 * message and recent-contact tables in step with the server.
 */
public class PGroupLogic extends BaseMessageLogic implements
		CaiyunFileUploadTask.UploadCallback {

	// 记录getGroupList的时候再次发送获取群请求的的time
	private String cacheGetGroupAction = new String();
	// 是否正在接收群列表
	private static boolean isGetingGroupList = false;

	/**
	 * Returns {major, minor}, each 0 when the row or value is missing. For example, "3" and ""
	 * give {3, 0}. A parse failure is caught, and the remaining entries stay 0.
	 */
	private int[] getGroupMemberVersion(String groupUri) {
		int[] version = new int[2];
		Cursor cursor = null;
		String[] projection = { "memberlist_majorversion",
				"memberlist_minorversion", };
		String selection = "uri=?";
		String[] selectionArgs = { groupUri };
		String majorVersion = null;
		String minorVersion = null;
		try {
			cursor = mService.getContentResolver().query(ProviderUris.pgGroupUri,
					projection, selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				majorVersion = cursor.getString(cursor
						.getColumnIndex("memberlist_majorversion"));
				minorVersion = cursor.getString(cursor
						.getColumnIndex("memberlist_minorversion"));
			}
			version[0] = TextUtils.isEmpty(majorVersion) ? 0 : Integer
					.valueOf(majorVersion);
			version[1] = TextUtils.isEmpty(minorVersion) ? 0 : Integer
					.valueOf(minorVersion);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return version;
	}

	/**
	 * 对没有群昵称的群成员，用本地名称更新其显示名和排序字段
	 */
	private void doGetChangeLocalNameAndUpdate(String groupUri) {
		// Only members whose group nickname is empty are touched. Members with a nickname keep
		// their display fields.
		StringBuffer selection = new StringBuffer("group_uri=? AND pgroup_nickname=''");

		ContentResolver contentResolver = mService
				.getContentResolver();
		ContentValues contentValues = new ContentValues();
		Map<Integer, String> hashMap = doGetPGroupMemeberLocalname();
		Cursor gmCursor = null;
		try {
			// 得到变更群成员的信息
			gmCursor = contentResolver
					.query(ProviderUris.groupMemberUri,
							new String[] { "local_name",
									"user_id",
									"prinofen_nickname",
									"uri",
									"identity" },
							selection.toString(), new String[] { groupUri },
							null);
			while (gmCursor != null && gmCursor.moveToNext()) {
				contentValues.clear();
				int userId = gmCursor.getInt(gmCursor
						.getColumnIndex("user_id"));
				String prinofenNickName = gmCursor.getString(gmCursor
						.getColumnIndex("prinofen_nickname"));
				String uri = gmCursor.getString(gmCursor
						.getColumnIndex("uri"));
				int identity = gmCursor.getInt(gmCursor
						.getColumnIndex("identity"));
				String value = hashMap.get(userId);
				// local_name takes the mapped name as-is, which may be null. The nickname or uri
				// fallback below only feeds sort_key.
				contentValues.put("local_name", value);
				if (TextUtils.isEmpty(value)) {
					if (!TextUtils.isEmpty(prinofenNickName)) {
						value = prinofenNickName;
					} else if (!TextUtils.isEmpty(NetworkUtil.parseNameFromUri(uri))) {
						value = NetworkUtil.parseNameFromUri(uri);
					} else {
						value = "";
					}
				}
				// Only identity 3 gets a sort_key, which is the pinyin of the chosen name in lower
				// case. Other identities only reset special_characters.
				if (identity == 3) {
					// 修改sortkey
					String[] defColumns = { "sort_key" };
					contentValues.put("sort_key", value);
					PrinofenProvider.applyDefaults(contentValues, defColumns);
					contentValues.put("sort_key", hanZiZhuanPinYin(value).toLowerCase());
				} else {
					contentValues.put("special_characters", 0);
				}
				contentValues.put("SHOULD_NOTIFY_UI", false);
				contentResolver.update(
						ProviderUris.groupMemberUri,
						contentValues,
						"group_uri=? and user_id=?",
						new String[] { groupUri, String.valueOf(userId) });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (gmCursor != null) {
				gmCursor.close();
				// The local-name map is cleared only when the query returned a cursor.
				hashMap.clear();
			}
		}

	}

	/**
	 * 置顶返回
	 */
	private void doManagerMembersTop(PGGetGroupMembersTopRspArgs args) {
	}

	/**
	 * 群详细信息获取
	 */
	private void doGetGroupInfoData(final Intent data) {

		final String groupUri = data.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");

		PGGetGroupInfoDataReqArgs request = new PGGetGroupInfoDataReqArgs();
		request.setUri(groupUri);

		SocketRequest socketRequest = new SocketRequest<>(
				request,
				new SocketResponseListener<PGGetGroupInfoDataRspArgs>() {

					@Override
					public void onSocketResponse(boolean success,
							PGGetGroupInfoDataRspArgs response, int errorCode) {
						if (success) {
							data.putExtra(
									"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_STATUSE_CODE",
									response.getStatusCode());

							if (200 == response
									.getStatusCode()) {

								// 身份为1到4时群资料入库，否则只随广播返回
								data.putExtra(
										"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_INFO_IDENTITY",
										response.getIdentity());
								// Only identities 1 to 4 are stored. For any other identity the
								// basic fields ride on the broadcast intent instead.
								if (response.getIdentity() == 1
										|| response.getIdentity() == 2
										|| response.getIdentity() == 3
										|| response.getIdentity() == 4) {

									ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
									ContentValues contentValues = new ContentValues();
									contentValues.put("name",
											response.getName());
									contentValues.put("uri",
											response.getUri());
									contentValues.put(
											"bulletin",
											response.getBulletion());
									contentValues.put("group_type",
											response.getGroupType());
									contentValues.put(
											"identity",
											response.getIdentity());
									contentValues.put(
											"msg_receive_policy",
											response.getMsgRecvPolicy());
									// group_id comes from the id part of the response uri, which
									// must be numeric for parseInt.
									contentValues.put(
											"group_id",
											Integer.parseInt(NetworkUtil
													.parseIdFromUri(response.getUri())));
									contentValues.put("category",
											response.getCategory());
									contentValues.put(
											"introduce",
											response.getIntroduce());
									contentValues
											.put("current_member_count",
													response.getCurrentMemberCount());
									contentValues.put("iic_name",
											response.getGroupnickname());

									contentValues
											.put("enable_member_invited",
													response.getEnableMemberInvited());
									contentValues
											.put("sms_receive_policy",
													response.getSmsRecvPolicy());
									contentValues.put(
											"join_approved_type",
											response.getValidType());
									// 群成员版本号分主次版本号
									contentValues
											.put("memberlist_majorversion",
													response.getMemberlistMajorVersion());
									contentValues
											.put("memberlist_minorversion",
													response.getMemberlistMinorVersion());

									// Update or insert is chosen by whether a row with this uri
									// exists at the time the operation is built.
									if (hasGroupData(groupUri)) { // 数据库里已存在该群，需要更新
										operations
												.add(ContentProviderOperation
														.newUpdate(ProviderUris.pgGroupUri)
														.withValues(
																contentValues)
														.withSelection(
																"uri=?",
																new String[] { groupUri })
														.build());
									} else { // 数据库里没有此群，需要插入
										operations
												.add(ContentProviderOperation
														.newInsert(
																ProviderUris.pgGroupUri)
														.withValues(
																contentValues)
														.build());
									}

									try {
										mService.getContentResolver().applyBatch(
												"cn.com.prinofen.provider",
												operations);
									} catch (RemoteException e) {
										e.printStackTrace();
									} catch (OperationApplicationException e) {
										e.printStackTrace();
									}

								} else {

									data.putExtra("name",
											response.getName());
									data.putExtra("introduce",
											response.getIntroduce());
									data.putExtra("category",
											response.getCategory());
									data.putExtra(
											"group_id",
											Integer.parseInt(NetworkUtil
													.parseIdFromUri(response.getUri())));
									data.putExtra(
											"current_member_count",
											response.getCurrentMemberCount());
								}

							}
							PrinofenLog.debug("PGroupLogic", "doGetGroupInfoData"
									+ response.getStatusCode());

						} else {
							data.putExtra(
									"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_STATUSE_CODE",
									errorCode);
						}
						// The broadcast is always sent. The status extra holds the server status
						// on success and errorCode otherwise.
						mService.sendBroadcast(data);
					}
				});
		mService.sendRequest(socketRequest);

	}

	/**
	 * 获取群列表
	 */
	private void doGetGroupListInfo(final Intent data) {
		final int type = data.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_LIST_INFO_TYPE", 0);
		final int notifyFlag = data.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_LIST_END_TYPE", 0); // 得到通知的标记
		String actionTime = data.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME");
		if (TextUtils.isEmpty(actionTime)) {
			// "-1" means no version was requested, and the check below treats it as a forced pull.
			actionTime = "-1";
		}
		PrinofenLog.debug("PGroupLogic", "doGetPGroupListInfo!!!" + isGetingGroupList);
		// The flag is static, so only one list pull runs at a time across instances. A request
		// that arrives meanwhile only replaces cacheGetGroupAction, so just the latest one is
		// replayed.
		if (isGetingGroupList == true) {
			// 如果正在执行接收群的事件，压栈，当接收完毕后会递归触发
			cacheGetGroupAction = actionTime;
			return;
		} else {
			String actionTime1 = VersionQuery.getPgGroupVersion(mService,
							mService.getUserId(-1), "0");
			// 避免GetGroupList接口多次被调用，当type不为2且请求的版本号不大于本地版本号时不再拉取
			if(2 == type || "-1".equals(actionTime) || Long.valueOf(actionTime) > Long.valueOf(actionTime1)){
				isGetingGroupList = true;
				PrinofenLog.debug("PGroupLogic","doGetPGroupListInfo.request.nativeVersion = " + actionTime1);

				PGGetGroupListInfoReqArgs request = new PGGetGroupListInfoReqArgs();

				// 需要将本地接口最新版本号一并发给服务器
				request.setPgGroupListInfoVersion(Long.valueOf(actionTime1));
				// At most 100 groups per page. afterUpdatePgroupListData asks for the next page
				// while getUnPullFlag() is not 1.
				request.setCount(100);

				SocketRequest socketRequest = new SocketRequest<>(
						request,
						new SocketResponseListener<PGGetGroupListInfoRspArgs>() {

							@Override
							public void onSocketResponse(boolean success,
									PGGetGroupListInfoRspArgs response, int errorCode) {
								int statusCode = errorCode;
								if (success) {
									statusCode = response.getStatusCode();
								}

								PrinofenLog.debug("PGroupLogic", "doGetPGroupListInfo.response.statusCode = " + statusCode);

								if (200 == statusCode) {

									long value = response.getPgGroupListInfoVersion();
									PrinofenLog.debug("PGroupLogic","doGetPGroupListInfo.response.version = " + value);

									// 记录时间日志
									LogWriter.appendLog("doGetPGroupListInfo", "结束时间", "Action.log", true, true);

									ArrayList<ContentProviderOperation> recentOperations = new ArrayList<ContentProviderOperation>();

									// 如果返回的全量标志，则全部删除群列表
									if (2 == response.getPopulationFlag()) { // 全量下载使用

										mService.getContentResolver().delete(
												ProviderUris.pgGroupUri, null, null);

										ContentValues contentValues = new ContentValues(1);
										contentValues.put("pg_group_version", "0");
										mService.getContentResolver().update(
												ProviderUris.userUri,contentValues,
												"_id =?",
												new String[] {String.valueOf(Account.getUserId())});
									}

									 // ==========更新群列表信息==============================================
									updatePgroupListData(recentOperations, response);
									// ==========更新群列表信息==============================================

									try {

										mService.getContentResolver().applyBatch(
												"cn.com.prinofen.provider",
												recentOperations);

										// The group list change is signalled only after the whole
										// batch has applied.
										mService.getContentResolver().notifyChange(
												ProviderUris.pgGroupUri, null);
									} catch (Exception e) {
										PrinofenLog.debug("PGroupLogic", "method doGetGroupListInfo exception:" + e.getMessage());
										// Returning here still runs the finally block, which
										// clears the flag and broadcasts. It skips
										// afterUpdatePgroupListData, so no follow-up page, replay
										// or offline notify is started.
										return;
									} finally {
										isGetingGroupList = false;
										sendRefreshReceiver();
									}

									PrinofenLog.debug("PGroupLogic","doGetPGroupListInfo.store.version = "+ value);
									// ============本地接口最新版本号存储完毕
									// ======================================================
									afterUpdatePgroupListData(response, notifyFlag);

								} else {
									// On failure the flag is cleared before replaying any cached
									// request. Otherwise the replay would hit the busy check and
									// only be cached again.
									isGetingGroupList = false;
									continuePullPgroupList();
									sendRefreshReceiver();
								}
							}

						});

				mService.sendRequest(socketRequest);
				// 记录时间日志
				LogWriter.appendLog("doGetPGroupListInfo", "群：开始时间", "Action.log", false, true);
			} else {
				// Even when the pull is skipped, a set notify flag still triggers the offline
				// notification fetch.
				if (notifyFlag != 0) {
					mService.onStartCommand(new Intent(
							"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_OFFLINE_NOTIFY"), 0, 0);
				}
			}
		}
	}

	/**
	 * 发送刷新界面的广播
	 */
	private void sendRefreshReceiver() {
		mService.sendBroadcast(new Intent(
				"cn.com.prinofen.logic.ReceiverLogic.ACTION_PG_GET_GROUP_INFO"));
	}

	/**
	 * 当遇到有多次拉群请求，需要将压入cacheGetGroupAction中最新的Query发送
	 */
	private void continuePullPgroupList() {
		// The cached request is replayed once and then cleared, so a later call does not send it
		// again.
		if (!TextUtils.isEmpty(cacheGetGroupAction)) {
			mService.onStartCommand(
					new Intent(
							"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LIST")
							.putExtra(
									"cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME",
									cacheGetGroupAction), 0, 0);
			cacheGetGroupAction = "";
		}
	}

	/**
	 * 更新本地群列表
	 * 
	 * @param recentOperations
	 * @param args
	 */
	private void updatePgroupListData(
			ArrayList<ContentProviderOperation> recentOperations,
			PGGetGroupListInfoRspArgs args) {
		String groupUri;
		ContentValues contentValues;

		List<PGGroupInfoListRsp> groupList = args.getPgGroupInfoList();
		if (groupList != null && !groupList.isEmpty()) {
			// 批量插入，刷入LOCALNAME字段
			String[] delColums = { "name" };

			for (PGGroupInfoListRsp rsp : groupList) {

				contentValues = new ContentValues();

				String action = rsp.getAction();

				groupUri = rsp.getGroupURI();

				// A removed group is deleted by uri inside the same batch, and nothing else is
				// written for it.
				if ("remove".equalsIgnoreCase(action)) { // 删除群
					recentOperations
							.add(ContentProviderOperation
									.newDelete(
											ProviderUris.pgGroupUri)
									.withSelection(
											"uri=?",
											new String[] { groupUri }).build());

				} else {
					batchUpdateListInfo(rsp, contentValues);
					updateRecentConversation(groupUri, rsp.getGroupName());

					PrinofenProvider.applyDefaults(contentValues, delColums);

					if (hasGroupData(groupUri)) { // 数据库里已存在该群，需要更新
						recentOperations
								.add(ContentProviderOperation
										.newUpdate(
												ProviderUris.pgGroupUri)
										.withValues(contentValues)
										.withSelection(
												"uri=?",
												new String[] { groupUri })
										.build());
					} else { // 数据库里没有此群，需要插入
						recentOperations
								.add(ContentProviderOperation
										.newInsert(
												ProviderUris.pgGroupUri)
										.withValues(contentValues).build());
					}

				}

				// A version update on the user row is queued after every group entry, so the batch
				// ends with the server version stored. An empty or null group list queues nothing,
				// which leaves the stored version unchanged.
				ContentValues contentValues1 = new ContentValues(1);
				contentValues1.put("pg_group_version",
						String.valueOf(args.getPgGroupListInfoVersion()));
				recentOperations
						.add(ContentProviderOperation
								.newUpdate(
										ProviderUris.userUri)
								.withValues(contentValues1)
								.withSelection(
										"_id =?",
										new String[] { String.valueOf(mService.getUserId(-1)) })
								.build());
			}

		}
	}

	private void afterUpdatePgroupListData(PGGetGroupListInfoRspArgs args,
			int notifyFlag) {
		if (args.getUnPullFlag() == 1) {// 没有需要获取的群信息
			PrinofenLog.debug("PGroupLogic","doGetPGroupListInfo Complete!");
			// Once the last page is stored, a request cached during the pull is sent again, since
			// it may ask for a newer version.
			if (!TextUtils.isEmpty(cacheGetGroupAction)) { // 缓存了新的拉取请求时再次拉取群列表
				mService.onStartCommand(
						new Intent(
								"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LIST")
								.putExtra(
										"cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME",
										cacheGetGroupAction), 0, 0);
				cacheGetGroupAction = "";
			}
			// 根据notifyFlag判断是否需要获取离线通知
			if (notifyFlag != 0) {
				mService.onStartCommand(new Intent(
						"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_OFFLINE_NOTIFY"), 0, 0);
			}

			// 当群列表获取完毕，将无群信息的无效消息删除，无效最近联系人删除
			updatePGroupMessageAndRecent();
		} else {
			// 还有未拉取的群，带上当前版本号再次拉取
			mService.onStartCommand(
					new Intent(
							"cn.com.prinofen.logic.PGroupLogic.ACTION_PG_GET_GROUP_LIST")
							.putExtra(
									"cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME",
									String.valueOf(args
											.getPgGroupListInfoVersion()))
							.putExtra(
									"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_LIST_INFO_TYPE",
									2)
							.putExtra(
									"cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_LIST_END_TYPE",
									notifyFlag), 0, 0);
		}
	}

	/**
	 * 删除本地已不存在的群的消息和最近会话
	 */
	private void updatePGroupMessageAndRecent() {
		Set<String> nativeGroupUris = getAllNativeGroupList();
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		String[] selectionArgs = nativeGroupUris.toArray(new String[nativeGroupUris.size()]);
		// The conversation rows are deleted first because their selection reads the message table
		// through a subquery. If messages were deleted first, that subquery would find nothing.
		String selection = "conversation_id in (select _id from message where "
				+ clearMessagesSelection("target", nativeGroupUris) + ")";
		operations.add(ContentProviderOperation
				.newDelete(ProviderUris.conversationMessageUri)
				.withSelection(selection, selectionArgs).build());
		operations.add(ContentProviderOperation
				.newDelete(ProviderUris.messageUri)
				.withSelection(clearMessagesSelection("target", nativeGroupUris), selectionArgs)
				.build());
		operations.add(ContentProviderOperation
				.newDelete(ProviderUris.recentContactUri)
				.withSelection(clearMessagesSelection("target", nativeGroupUris), selectionArgs)
				.build());
		try {
			mService.getContentResolver().applyBatch(
					"cn.com.prinofen.provider", operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成条件：column不在给定的群列表中，且为群会话
	 */
	private String clearMessagesSelection(String column, Set<String> groupUris) {
		// Builds one placeholder per uri to match selectionArgs from toArray. For example, two
		// uris give "target not in (?,?) and target like 'sip:PG%'". With no uris the list is
		// empty.
		StringBuffer selection = new StringBuffer(column + " not in (");
		for (int i = 0; i < groupUris.size(); i++) {
			selection.append("?").append(",");
		}
		int lastIndexOf = selection.toString().lastIndexOf(",");
		if (lastIndexOf != -1) {
			selection.deleteCharAt(lastIndexOf);
		}
		return selection.append(") and " + column + " like 'sip:PG%'").toString();
	}

	/**
	 * 获取本地所有群的uri
	 */
	private Set<String> getAllNativeGroupList() {
		Cursor cursor = null;
		Set<String> groupUris = new HashSet<String>();
		try {
			cursor = mService.getContentResolver().query(
					ProviderUris.pgGroupUri, new String[] { "uri" }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String uri = cursor.getString(0);
					if (!TextUtils.isEmpty(uri)) {
						groupUris.add(uri);
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return groupUris;
	}

}
