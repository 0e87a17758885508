package cn.com.prinofen.logic;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import cn.com.prinofen.cloudfile.download.contentid.CaiyunFileUploadTask;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.net.SocketResponseListener;
import cn.com.prinofen.protobuf.pgroup.PGCreateGroupReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGCreateGroupRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupGeneralMembeRsp;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersAdminRsp;
import cn.com.prinofen.protobuf.pgroup.PGGetGroupMembersAllRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdateGroupInfoReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdateGroupInfoRspArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoReq;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoRsp;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoV5ReqArgs;
import cn.com.prinofen.protobuf.pgroup.PGUpdatePersonalInfoV5RspArgs;
import cn.com.prinofen.store.PrinofenProvider;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.store.GlobalShareStore;
import cn.com.prinofen.util.NetworkUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles group requests: updating group and personal settings, creating groups, and collecting
 * paged member lists into the local member table.
 */
public class PGroupLogic extends BaseMessageLogic implements CaiyunFileUploadTask.UploadCallback {

	/**
	 * Member pages are collected here per group URI until the last page arrives, then written out
	 * by doPGroupMemebersInsertDb.
	 */
	private final Map<String, List<PGGetGroupMembersAdminRsp>> allGroupAdminMembers = new HashMap<String, List<PGGetGroupMembersAdminRsp>>();
	private final Map<String, List<PGGetGroupGeneralMembeRsp>> allGroupGeneralMembers = new HashMap<String, List<PGGetGroupGeneralMembeRsp>>();
	/**
	 * Keys are the major or minor version prefix followed by the group URI taken from the request
	 * intent.
	 */
	private final Map<String, Integer> MemberListVersion = new HashMap<String, Integer>();

	/**
	 * Sends only the fields the caller supplied. For the ints, -1 means not given. An empty name
	 * or category is skipped, but an empty introduce or bulletin is still sent.
	 */
	private void doUpdateGroupInfo(final Intent intent) {
		PGUpdateGroupInfoReqArgs updatereqArgs = new PGUpdateGroupInfoReqArgs();
		String uri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
		String name = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME");
		String category = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_CATEGOTY");
		String introduce = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_INTRODUCE");
		String bulletin = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_BULLETIN");
		int enableSearched = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_ENABLESERCHED", -1);
		int validType = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_JOINAPPROVEDTYPE", -1);
		int enableMemberInvited = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_MEMBER_INVITE_STATUS", -1);
		updatereqArgs.setUri(uri);
		if (!TextUtils.isEmpty(name))
			updatereqArgs.setName(name);
		if (!TextUtils.isEmpty(category))
			updatereqArgs.setCategory(category);
		if (introduce != null)
			updatereqArgs.setIntroduce(introduce);
		if (bulletin != null)
			updatereqArgs.setBulletin(bulletin);
		if (enableSearched != -1)
			updatereqArgs.setEnableSearched(enableSearched);
		if (validType != -1)
			updatereqArgs.setValidType(validType);
		if (enableMemberInvited != -1)
			updatereqArgs.setEnableMemberInvited(enableMemberInvited);

		SocketRequest<PGUpdateGroupInfoReqArgs> updaterequest = new SocketRequest<PGUpdateGroupInfoReqArgs>(updatereqArgs, new SocketResponseListener<PGUpdateGroupInfoRspArgs>() {

			@Override
			public void onSocketResponse(boolean success, PGUpdateGroupInfoRspArgs response, int netWorkCode) {
				if (success && response != null) {
					final int statue = response.getStatusCode();
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", statue);
					// Only a 200 writes the returned values to the local group row, matched by the
					// URI the server returned.
					if (statue == 200) {
						String uri = response.getUri();
						ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
						ContentValues values = new ContentValues();
						if (!TextUtils.isEmpty(response.getName()))
							values.put("name", response.getName());
						if (!TextUtils.isEmpty(uri))
							values.put("group_id", Integer.parseInt(NetworkUtil.getIdFromUri(response.getUri())));
						if (!TextUtils.isEmpty(response.getCategory()))
							values.put("category", response.getCategory());
						if (response.getIntroduce() != null)
							values.put("introduce", response.getIntroduce());
						if (response.getBulletin() != null)
							values.put("bulletin", response.getBulletin());
						// Zero or negative values are treated as not returned and leave the stored
						// column unchanged.
						if (response.getValidType() > 0)
							values.put("join_approved_type", response.getValidType());
						if (response.getEnableMemberInvited() > 0) {
							values.put("enable_member_invited", response.getEnableMemberInvited());
							intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_MEMBER_INVITE_RETURN_STATUS", response.getEnableMemberInvited());
						}
						operations.add(ContentProviderOperation.newUpdate(ProviderUris.GROUP_URI).withValues(values).withSelection("uri=?", new String[] { uri }).build());
						try {
							mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
						} catch (RemoteException e) {
							e.printStackTrace();
						} catch (OperationApplicationException e) {
							e.printStackTrace();
						}
					}
				} else
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", netWorkCode);
				// A broadcast goes out on every outcome. It carries the server status, or the
				// network code when the request failed.
				mService.sendBroadcast(intent);
			}
		});
		mService.sendRequest(updaterequest);
	}

	/**
	 * Sends one personal-settings entry for the group. The SMS and message receive policies both
	 * default to 1 when the extras are absent.
	 */
	private void doUpdatePersonalInfo(final Intent intent) {
		PGUpdatePersonalInfoV5ReqArgs updatereqArgs = new PGUpdatePersonalInfoV5ReqArgs();

		List<PGUpdatePersonalInfoReq> updatePersonalInfoReqs = new ArrayList<PGUpdatePersonalInfoReq>();
		PGUpdatePersonalInfoReq updateReq = new PGUpdatePersonalInfoReq();
		final String uri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
		int smsStatus = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SMS_STATUS", 1);
		String nickName = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_NICKNAME");
		updateReq.setGroupUri(uri);
		updateReq.setGroupNickname(nickName);
		updateReq.setSmsRecvPolicy(smsStatus);
		final int conversationType = intent.getIntExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", 1);
		updateReq.setMsgRecvPolicy(conversationType);

		updatePersonalInfoReqs.add(updateReq);
		updatereqArgs.setPersonalProperties(updatePersonalInfoReqs);

		SocketRequest<PGUpdatePersonalInfoV5ReqArgs> updaterequest = new SocketRequest<PGUpdatePersonalInfoV5ReqArgs>(updatereqArgs, new SocketResponseListener<PGUpdatePersonalInfoV5RspArgs>() {

			@Override
			public void onSocketResponse(boolean success, PGUpdatePersonalInfoV5RspArgs response, int netWorkCode) {
				PrinofenLog.log("PGroupLogic", "Update PGroup info" + (success ? response.getStatusCode() : netWorkCode));
				if (success) {
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", response.getStatusCode());
					// The requested policy is written first. The next step replaces it with the
					// server's value when the response includes personal properties.
					intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", conversationType);
					List<PGUpdatePersonalInfoRsp> PersonaList = response.getPersonalProperties();
					if (!(PersonaList == null) && !(PersonaList.get(0) == null)) {
						intent.putExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", PersonaList.get(0).getMsgRecvPolicy());
						final int sms = response.getPersonalProperties().get(0).getSmsRecvPolicy();
						intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_SMS_STATUS", sms);

						// The SMS policy is stored whenever it is positive, whatever the status
						// code.
						if (sms > 0) {
							ContentValues updateGroupValue = new ContentValues();
							updateGroupValue.put("sms_receive_policy", sms);
							mService.getContentResolver().update(ProviderUris.GROUP_URI, updateGroupValue, "uri=?", new String[] { uri });
						}
					}

					if (response.getStatusCode() == 200) {
						ContentValues updateGroupValue = new ContentValues();
						// Stores the server's message policy if one came back, otherwise the
						// requested one.
						updateGroupValue.put("msg_receive_policy", intent.getIntExtra("cn.com.prinofen.logic.BaseMessageLogic.CONVERSATION_TARGET", 1));
						mService.getContentResolver().update(ProviderUris.GROUP_URI, updateGroupValue, "uri=?", new String[] { uri });
					}

				} else {
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", netWorkCode);
				}
				mService.sendBroadcast(intent);
			}
		});
		mService.sendRequest(updaterequest);
	}

	/**
	 * Merges one page of the member list response into the per-group caches and either asks for
	 * the next page or writes everything to the database.
	 */
	private void doManagerGroupMembers(PGGetGroupMembersAllRspArgs response, final Intent intent) {

		String groupUri = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI");
		// A version of 0 is not recorded, so an earlier page's value is kept. Both keys must exist
		// by the last page or the version write in doPGroupMemebersInsertDb throws.
		if (response.getMemberlistMajorVersion() != 0) {
			MemberListVersion.put("GET_GROUP_MEMBER_MAJOR_VERSION" + groupUri, response.getMemberlistMajorVersion());
		}
		if (response.getMemberlistMinorVersion() != 0) {
			MemberListVersion.put("GET_GROUP_MEMBER_MINOR_VERSION" + groupUri, response.getMemberlistMinorVersion());
		}
		List<PGGetGroupMembersAdminRsp> adminMembers = response.getAdminMembers();
		List<PGGetGroupGeneralMembeRsp> generalMembers = response.getGeneralMembers();
		if (adminMembers != null && !adminMembers.isEmpty()) {
			if (allGroupAdminMembers.containsKey(response.getGroupUri())) {
				List<PGGetGroupMembersAdminRsp> memebers = allGroupAdminMembers.get(response.getGroupUri());
				memebers.addAll(adminMembers);
				allGroupAdminMembers.put(response.getGroupUri(), memebers);
			} else {
				// The response's own list becomes the cache entry, and later pages are appended to
				// it.
				allGroupAdminMembers.put(response.getGroupUri(), adminMembers);
			}
		}
		if (generalMembers != null && !generalMembers.isEmpty()) {
			if (allGroupGeneralMembers.containsKey(response.getGroupUri())) {
				List<PGGetGroupGeneralMembeRsp> generalMember = allGroupGeneralMembers.get(response.getGroupUri());
				generalMember.addAll(generalMembers);
				allGroupGeneralMembers.put(response.getGroupUri(), generalMember);
			} else {
				allGroupGeneralMembers.put(response.getGroupUri(), generalMembers);
			}
		}
		// Members arrive in pages; keep fetching until the server reports no next user
		if (response.getNextUserid() != -1) {
			// The next user id is passed back through the intent so the follow-up request
			// continues from where this page ended.
			intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", response.getNextUserid());
			doGetGroupAllMembers(intent);
		} else {
			doPGroupMemebersInsertDb(response.getGroupUri());
		}

	}

	/**
	 * Replaces the stored member rows for a group with the collected admin and general members,
	 * then saves the member list versions.
	 */
	private void doPGroupMemebersInsertDb(final String groupUri) {
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		ContentResolver contentResolver = mService.getContentResolver();
		ContentValues values = new ContentValues();
		List<PGGetGroupMembersAdminRsp> adminmembers = allGroupAdminMembers.get(groupUri);
		List<PGGetGroupGeneralMembeRsp> generalmembers = allGroupGeneralMembers.get(groupUri);
		// Old rows are deleted only when at least one list was collected. The delete runs in its
		// own batch before the inserts, so members are replaced rather than duplicated.
		if ((adminmembers != null || generalmembers != null)) {
			try {
				operations.add(ContentProviderOperation.newDelete(ProviderUris.GROUP_MEMBER_URI).withSelection("group_uri=?", new String[] { groupUri }).build());
				mService.getContentResolver().applyBatch("cn.com.prinofen.provider", operations);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			// Contact local names keyed by user id. If a user id appears more than once, the last
			// row read wins.
			Map<Integer, String> localNameMap = doGetPGroupMemeberLocalname();
			if (adminmembers != null) {
				for (PGGetGroupMembersAdminRsp adminmember : adminmembers) {
					values.clear();
					values.put("group_uri", groupUri);
					values.put("uri", adminmember.getUri());
					values.put("portrait_crc", adminmember.getCrc());
					values.put("identity", adminmember.getIdentity());
					values.put("user_id", adminmember.getUserId());

					final String pNickName = adminmember.getNickName();
					final String pLocalName = localNameMap.get(adminmember.getUserId());
					final String iciNickName = adminmember.getIicnickname();
					values.put("special_characters", 0);
					values.put("pgroup_nickname", pNickName);
					values.put("local_name", pLocalName);
					values.put("prinofen_nickname", iciNickName);
					// Display name: group nickname, then local name, then Prinofen nickname, then the name taken from the uri
					String name = null;
					if (!TextUtils.isEmpty(pNickName) && !TextUtils.isEmpty(pNickName.trim()))
						name = pNickName;
					else if (!TextUtils.isEmpty(pLocalName) && !TextUtils.isEmpty(pLocalName.trim()))
						name = pLocalName;
					else if (!TextUtils.isEmpty(iciNickName) && !TextUtils.isEmpty(iciNickName.trim()))
						name = iciNickName;
					else {
						name = NetworkUtil.getNameFromUri(adminmember.getUri());
						if (TextUtils.isEmpty(name))
							name = "";
					}
					// The raw name is in the values when applyDefaults runs. The line after then
					// overwrites it, so the stored sort key is always the lowercased pinyin form.
					final String[] sortColumns = new String[] { "sort_key" };
					values.put("sort_key", name);
					PrinofenProvider.applyDefaults(values, sortColumns);
					values.put("sort_key", hanZiZhuanPinYin(name).toLowerCase());
					values.put("SHOULD_NOTIFY_UI", false);
					contentResolver.insert(ProviderUris.GROUP_MEMBER_URI, values);
				}
			}
			if (generalmembers != null) {
				for (PGGetGroupGeneralMembeRsp generalmember : generalmembers) {
					values.clear();
					values.put("group_uri", groupUri);
					values.put("uri", generalmember.getUri());
					values.put("portrait_crc", generalmember.getCrc());
					values.put("user_id", generalmember.getUserId());
					// General members always get identity 3. Admin identity comes from the server.
					values.put("identity", 3);
					final String pLocalName = localNameMap.get(generalmember.getUserId());
					values.put("local_name", pLocalName);
					final String iciNickName = generalmember.getIicnickname();
					values.put("prinofen_nickname", iciNickName);
					final String groupNickName = generalmember.getNickName();
					values.put("pgroup_nickname", groupNickName);
					String name = null;
					if (!TextUtils.isEmpty(groupNickName) && !TextUtils.isEmpty(groupNickName.trim()))
						name = groupNickName;
					else if (!TextUtils.isEmpty(pLocalName))
						name = pLocalName;
					else if (!TextUtils.isEmpty(iciNickName) && !TextUtils.isEmpty(iciNickName.trim()))
						name = iciNickName;
					else if (!TextUtils.isEmpty(NetworkUtil.getNameFromUri(generalmember.getUri())))
						name = NetworkUtil.getNameFromUri(generalmember.getUri());
					else
						name = "";
					final String[] sortColumn = new String[] { "sort_key" };
					values.put("sort_key", name);
					PrinofenProvider.applyDefaults(values, sortColumn);
					values.put("sort_key", hanZiZhuanPinYin(name).toLowerCase());
					values.put("SHOULD_NOTIFY_UI", false);
					contentResolver.insert(ProviderUris.GROUP_MEMBER_URI, values);
				}
			}
			localNameMap.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String majorkey = "GET_GROUP_MEMBER_MAJOR_VERSION" + groupUri;
			String minorkey = "GET_GROUP_MEMBER_MINOR_VERSION" + groupUri;
			// If either version key is missing, the exception is caught here and neither entry is
			// removed from the map.
			GlobalShareStore.putInt(majorkey, MemberListVersion.get(majorkey).intValue());
			GlobalShareStore.putInt(minorkey, MemberListVersion.get(minorkey).intValue());
			MemberListVersion.remove(majorkey);
			MemberListVersion.remove(minorkey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads local_name and user_id from every contact. On a null cursor or a query error it
	 * returns an empty or partial map, never null.
	 */
	private Map<Integer, String> doGetPGroupMemeberLocalname() {
		Map<Integer, String> map = new HashMap<Integer, String>();
		Cursor cursor = null;
		try {

			final String[] needContacts = new String[] { "local_name", "user_id" };
			cursor = mService.getContentResolver().query(ProviderUris.CONTACT_URI, needContacts, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				final String name = cursor.getString(cursor.getColumnIndex("local_name"));
				final int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
				map.put(userId, name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return map;
	}

	/**
	 * Builds the create request from intent extras. Join type defaults to 3, searchable to true
	 * and group type to 1.
	 */
	private void doCreateGroup(final Intent intent) {
		String groupName = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_NAME");
		String groupCateogty = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_CATEGOTY");
		String groupTags = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_TAGS");
		String groupIntroduce = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_INTRODUCE");
		String groupBulletin = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_BULLETIN");
		int createGroupJoinType = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_JOINAPPROVEDTYPE", 3);
		boolean EnableSearched = intent.getBooleanExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_ENABLESERCHED", true);
		String provinceCode = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_PROVINCECODE");
		String cityCode = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_CITYCODE");
		int groupType = intent.getIntExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_CREATE_GROUP_GROUPTYPE", 1);
		String labels = intent.getStringExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_LABELS");

		PGCreateGroupReqArgs reqArgs = new PGCreateGroupReqArgs();
		reqArgs.setName(groupName);
		reqArgs.setCategory(groupCateogty);
		// Empty strings leave the optional fields unset.
		if (!groupTags.equals(""))
			reqArgs.setTags(groupTags);
		reqArgs.setIntroduce(groupIntroduce);
		if (!groupBulletin.equals(""))
			reqArgs.setBulletin(groupBulletin);
		reqArgs.setJoinApprovedType(createGroupJoinType);
		// Searchable is sent as 1 and not searchable as 2.
		reqArgs.setEnableSearched(EnableSearched ? 1 : 2);
		if (!provinceCode.equals(""))
			reqArgs.setProvinceCode(provinceCode);
		if (!cityCode.equals(""))
			reqArgs.setCityCode(cityCode);
		// A group type of 0 leaves the field unset.
		if (groupType != 0)
			reqArgs.setGroupType(groupType);
		reqArgs.setGrouplabels(labels);

		SocketRequest<PGCreateGroupReqArgs> socketRequest = new SocketRequest<PGCreateGroupReqArgs>(reqArgs, new SocketResponseListener<PGCreateGroupRspArgs>() {

			@Override
			public void onSocketResponse(boolean success, PGCreateGroupRspArgs response, int netWorkCode) {
				if (success) {
					if (response.getStatusCode() == 200) {
						// The new group's URI is added only on a 200. The status code is added in
						// every case.
						intent.putExtra("cn.com.prinofen.logic.PGroupLogic.EXTRA_GROUP_URI", response.getUri());
					}
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", response.getStatusCode());
				} else
					intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", netWorkCode);
				mService.sendBroadcast(intent);
			}
		});
		mService.sendRequest(socketRequest);
	}

}
