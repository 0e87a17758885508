package cn.com.prinofen.logic;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.net.NetworkManager2;
import cn.com.prinofen.net.SocketRequest;
import cn.com.prinofen.protobuf.receiver.Personal;
import cn.com.prinofen.protobuf.user.AddBuddyV5BuddyRsp;
import cn.com.prinofen.protobuf.user.AddProfileInfoReqArgs;
import cn.com.prinofen.protobuf.user.AddProfileInfoRspArgs;
import cn.com.prinofen.protobuf.user.GetContactInfoV5Req;
import cn.com.prinofen.protobuf.user.GetContactInfoV5Rsp;
import cn.com.prinofen.service.PrinofenService;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.NetworkUtil;

public class UserLogic extends BaseLogic {

	private final PrinofenService mService;

	private void getPersonalInfo(Intent intent) {
		AddProfileInfoReqArgs addProfileInfoReqArgs = new AddProfileInfoReqArgs();
		addProfileInfoReqArgs.setProfileInfoVersion(intent.getLongExtra("EXTRA_PROFILEINFOVERSION", 0L));
		SocketRequest socketRequest = new SocketRequest<AddProfileInfoRspArgs>(addProfileInfoReqArgs, new NetworkManager2.SocketResponseListener<AddProfileInfoRspArgs>() {
			@Override
			public void onSocketResponse(boolean isSucceed, AddProfileInfoRspArgs result, int id) {
				// Success needs both a delivered response and status 200. Any other outcome
				// broadcasts the same intent with status -100 and leaves the stored profile alone.
				if (isSucceed && 200 == result.getStatusCode()) {
					intent.putExtra("status", result.getStatusCode());
					 PrinofenLog.info("UserLogic","bgImage"+result.getPersonal().getBgImage());
					updateUserInfo(result.getPersonal());
					mService.sendBroadcast(intent);
				} else {
					intent.putExtra("status", -100);
					mService.sendBroadcast(intent);
				}
			}
		});
		mService.sendRequest(socketRequest);
	}
	
	private void updateUserInfo(Personal personal) {
		Cursor cursor = null;
		if (personal != null) {
			boolean haved = false;
			boolean refresh = false;
			int versionNumber = 0;
			try {
				cursor = mService.getContentResolver().query(ContentUris.withAppendedId(ProviderUris.userUri, mService.getAppConfigValue(-1)),
						new String[] { "version","portrait_crc" }, null, null, null);
				if (cursor!=null&&cursor.moveToFirst()) {
					versionNumber = cursor.getInt(cursor.getColumnIndex("version"));
					cursor.getString(cursor.getColumnIndex("portrait_crc"));
					haved = true;
					// Fields are rewritten only when the server version differs from the stored
					// one. Example: stored 12 and received 12 means no write; received 13 means a
					// full update.
					if (personal.getVersion() != versionNumber) {
						refresh = true;
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			if (!haved || refresh) {
				ContentValues values = new ContentValues();
				values.put("alv_version", personal.getAlv2Version());
				values.put("alv_warn", personal.getAlv2Warn());
				values.put("birth_date", personal.getBirthDate());
				values.put("birthday_valid", String.valueOf(personal.getBirthdayValid()));
				values.put("exit_is_receive_fetionmessage", 1);
				values.put("blood_type", personal.getBloodType());
				values.put("carrier", personal.getCarrier());
				values.put("carrier_region", personal.getCarrierRegion());
				values.put("carrier_status", personal.getCarrierStatus());
				values.put("company", personal.getCompany());
				values.put("company_website", personal.getCompanyWebsite());
				values.put("email_binding_alias", personal.getEmailBindingAlias());
				values.put("email_binding_status", personal.getEmailBindingStatus());
				values.put("gender", String.valueOf(personal.getGender()));
				values.put("global_permission", personal.getGlobalPermission());
				values.put("hobby", personal.getHobby());
				values.put("home_phone", personal.getHomePhone());
				values.put("impresa", personal.getImpresa());
				values.put("job_title", personal.getJobTitle());
				values.put("mobile_no", personal.getMobileNo());
				values.put("name", personal.getName());
				values.put("nick_name", personal.getNickname());
				values.put("occupation", personal.getOccupation());
				values.put("other_email", personal.getOtherEmail());
				values.put("other_phone", personal.getOtherPhone());
				values.put("personal_email", personal.getPersonalEmail());
				values.put("portrait_crc", String.valueOf(personal.getPortraitCrc()));
				values.put("primary_email", personal.getPrimaryEmail());
				values.put("profile", personal.getProfile());
				values.put("register_email", personal.getRegisterEmail());
				values.put("save_xeno_msg", personal.getSaveXenoMsg());
				values.put("set_pwd_question", personal.getSetPwdQuestion());
				values.put("sid", personal.getSid());
				values.put("sms_online_status", personal.getSmsOnlineStatus());
				values.put("uri", personal.getUri());
				values.put("user_region", personal.getUserRegion());
				values.put("version", String.valueOf(personal.getVersion()));
				PrinofenLog.info("UserLogic","personal.getVersion():"+personal.getVersion());
				values.put("work_email", personal.getWorkEmail());
				values.put("work_phone", personal.getWorkPhone());
				values.put("services", personal.getServices());
				values.put("chargesidstatus", personal.getChargesidstatus());
				values.put( "bgImage", personal.getBgImage());
				// These shared-store keys change only when the database row is written, so they
				// stay in step with it.
				PrinofenConfig.UserShareStore.putString("SERVICES", personal.getServices());
				PrinofenConfig.UserShareStore.putString("USER_MOBILE_NUMBER", personal.getMobileNo());
				if (!haved) {
					// A new row takes the server user id as its _id; the update below matches on
					// the same id.
					values.put("_id", String.valueOf(personal.getUserId()));
					mService.getContentResolver().insert(ProviderUris.userUri, values);
				} else {
					mService.getContentResolver().update(ProviderUris.userUri, values, "_id = ?",
							new String[] { String.valueOf(personal.getUserId()) });
				}
			}
		}
	}

	private void doGetContactInfo(final Intent intent) {
		GetContactInfoV5Req getContactInfoV5Req = new GetContactInfoV5Req();
		// Missing extras default to user id 0 and version 0. The uri is sent only when one is
		// given.
		getContactInfoV5Req.setUserId(intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", 0));
		getContactInfoV5Req.setVersion(intent.getIntExtra("cn.com.prinofen.logic.EXTRA_USERINFO_VERSON", 0));
		String uri = intent.getStringExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI");
		if (!TextUtils.isEmpty(uri)) {
			getContactInfoV5Req.setUri(uri);
		}
		SocketRequest socketRequest = new SocketRequest<GetContactInfoV5Rsp>(getContactInfoV5Req, new NetworkManager2.SocketResponseListener<GetContactInfoV5Rsp>() {

			@Override
			public void onSocketResponse(boolean isSucceed, GetContactInfoV5Rsp rsp, int id) {
				if (isSucceed && 200 == rsp.getStatusCode()) {
					int basicServiceStatus = rsp.getBasicServiceStatus();
					// A free-service user with a real id gets only the basic fields broadcast and
					// nothing written to the local tables; the early return skips the shared tail
					// below, so the response flag and status code are set here too.
					if (basicServiceStatus == 0 && rsp.getUserId() > 0) {
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_BASIC_SERVICE_STATUS", basicServiceStatus);
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_USER_REGION", rsp.getUserRegion());
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", rsp.getMobileNo());
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", rsp.getSid());
						String nickName = rsp.getNickName();
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", nickName);
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NAME", rsp.getName());
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SCORE_LEVEL", rsp.getScoreLevel());
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ATTENTION", rsp.getAttention());
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_STATUS", rsp.getBase());
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CARRIER", rsp.getCarrier());
						intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", rsp.getUserId());
						intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CONTACT_TYPE", rsp.getRelationStatus());
						intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", rsp.getUri());
						intent.putExtra("cn.com.prinofen.logic.UserLogic.ACTION_SERVER_RESPONSE", isSucceed);
						intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", rsp != null ? rsp.getStatusCode() : -1);
						mService.sendBroadcast(intent);
						return;
					}
					// Reached for a paid user, or when the response has no positive user id. The
					// local tables are updated before the extras are filled.
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_BASIC_SERVICE_STATUS", basicServiceStatus);
					updateContactInfo(rsp);
					updateContactInfoOther(rsp);
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_IMPRESA", rsp.getImpresa());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_GENDER", rsp.getGender());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_BIRTH_DATE", rsp.getBirthDate());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_USER_REGION", rsp.getUserRegion());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_MOBILE", rsp.getMobileNo());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_PORTRAIT", rsp.getPortraitCrc());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SID", rsp.getSid());
					String nickName = rsp.getNickName();
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NICK_NAME", nickName);
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_NAME", rsp.getName());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_SCORE_LEVEL", rsp.getScoreLevel());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ATTENTION", rsp.getAttention());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_ONLINE_STATUS", rsp.getBase());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CARRIER", rsp.getCarrier());
					intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", rsp.getUserId());
					intent.putExtra("cn.com.prinofen.logic.UserLogic.EXTRA_USERINFO_CONTACT_TYPE", rsp.getRelationStatus());
					intent.putExtra("cn.com.prinofen.logic.EXTRA_USERINFO_URI", rsp.getUri());
				}
				intent.putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", intent.getIntExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_USER_ID", 0));
				intent.putExtra("cn.com.prinofen.logic.UserLogic.ACTION_SERVER_RESPONSE", isSucceed);
				// A null response reports status -1.
				intent.putExtra("cn.com.prinofen.logic.BaseLogic.EXTRA_STATUE_CODE", rsp != null ? rsp.getStatusCode() : -1);
				mService.sendBroadcast(intent);
			}
		});
		mService.sendRequest(socketRequest);

	}

	private void updateContactInfo(GetContactInfoV5Rsp rsp) {
		PrinofenLog.info("UserLogic", "updateContactInfo-->Rsp:" + rsp.toString());
		if (rsp != null) {
			Cursor cursor = null;
			int userId = rsp.getUserId();
			try {
				ContentResolver resolver = mService.getContentResolver();
				Uri uri = ProviderUris.contactUri;

				cursor = resolver.query(uri, new String[] { "local_name", // 0
						"nick_name", // 1
						"mobile_no", // 2
						"sid" // 3
				}, "user_id=?", new String[] { "" + userId }, null);

				// Not a contact: look the user up in the blacklist instead
				if ((cursor == null || cursor.getCount() == 0)) {
					if (cursor != null) {
						cursor.close();
					}
					uri = ProviderUris.blacklistUri;
					cursor = resolver.query(uri, new String[] { "local_name", // 0
							"nick_name", // 1
							"mobile_no", // 2
							"sid" // 3
					}, "user_id=?", new String[] { "" + userId }, null);
				}
				if (cursor != null && cursor.moveToFirst()) {
					ContentValues values = fillContactValuesInfo(new ContentValues(), rsp);
					// The stored local name is written back as-is, so the server response never
					// replaces the name kept locally.
					values.put("local_name", cursor.getString(cursor.getColumnIndex("local_name")));
					// The attention column is written only for the contact table, never for a
					// blacklist row. Reference comparison works because uri is either this same
					// object or blacklistUri.
					if (ProviderUris.contactUri == uri) {
						values.put("attention", rsp.getAttention());
					}
					NetworkUtil.sanitizeValues(values);
					int updateConut = resolver.update(uri, values, "user_id=?", new String[] { "" + userId });
					PrinofenLog.info("UserLogic", "---- updateConut == " + updateConut);
				}
			} catch (Exception e) {
				PrinofenLog.error("UserLogic", e.toString());
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * 获取ContentValues
	 */
	private ContentValues fillContactValuesInfo(ContentValues values, GetContactInfoV5Rsp rsp) {
		// Null fields are left out of the values so the update keeps whatever the row already
		// holds for them.
		if (rsp.getGender() != null) {
			values.put("gender", rsp.getGender());
		}
		if (rsp.getCarrier() != null) {
			values.put("carrier", rsp.getCarrier());
		}
		if (rsp.getBirthDate() != null) {
			values.put("birth_date", rsp.getBirthDate());
		}
		if (rsp.getUserRegion() != null) {
			values.put("region", rsp.getUserRegion());
		}
		if (rsp.getImpresa() != null) {

			values.put("impresa", rsp.getImpresa());
		}
		if (rsp.getUri() != null) {
			values.put("uri", rsp.getUri());
		}
		if (rsp.getPortraitCrc() != null) {
			values.put("portrait_crc", rsp.getPortraitCrc());
		}
		if (rsp.getCarrierRegion() != null) {
			values.put("carrier_region", rsp.getCarrierRegion());
		}

		String nickName = rsp.getNickName();
		// Unlike the guarded fields, the nickname is always written, so a null nickname clears the
		// stored one.
		values.put("nick_name", nickName);
		if (!TextUtils.isEmpty(rsp.getMobileNo()))
			values.put("mobile_no", rsp.getMobileNo());
		if (rsp.getSid() != null) {
			// A sid that is not numeric throws here; the exception is caught in updateContactInfo,
			// so that contact gets no update at all.
			values.put("sid", Integer.valueOf(rsp.getSid()));
		}
		String version = rsp.getVersion();
		// An empty or "0" version is skipped so the stored version is not overwritten by a
		// response that carries none.
		if (!TextUtils.isEmpty(version) && !"0".equals(version)) {
			values.put("version", version);
		}
		values.put("chargesidstatus", rsp.getChargesidstatus());

		if (rsp.getBgImage() != null) {
			values.put("bgImage", rsp.getBgImage());
		}
		return values;
	}


	/**
	 * 
	 * 更新手机联系人jibenf服务下个人头像
	 */
	private void updateContactInfoOther(GetContactInfoV5Rsp rsp) {
		if (rsp != null) {
			int userId = rsp.getUserId();
			String portrait_crc = rsp.getPortraitCrc();
			// Without a portrait checksum none of the three tables is touched.
			if (!TextUtils.isEmpty(portrait_crc)) {
				// One try covers all three updates, so a failure on one table skips the ones after
				// it.
				try {
					ContentResolver resolver = mService.getContentResolver();
					ContentValues values = new ContentValues();
					values.put("portrait_crc", portrait_crc);
					// sub_prinofen belongs only to the system contact table; the values are cleared
					// before each later update so it is not sent to the other tables.
					values.put("sub_prinofen", rsp.getBasicServiceStatus());
					resolver.update(ProviderUris.systemContactUri, values, "user_id=?", new String[] { String.valueOf(userId) });
					values.clear();
					values.put("portrait_crc", portrait_crc);
					resolver.update(ProviderUris.groupMemberUri, values, "user_id=?", new String[] { String.valueOf(userId) });
					values.clear();
					values.put("portrait_crc", portrait_crc);
					resolver.update(ProviderUris.recommendFriendsUri, values, "user_id=?", new String[] { String.valueOf(userId) });
				} catch (Exception e) {
					PrinofenLog.info("UserLogic", "updateContactInfoOther error "+e.getMessage());
				}

			}
		}
	}

	private String getContactGroupId(int userId) {
		// Falls back to "0" when the user id is 0, no relation row exists, or the query fails.
		// Only the first matching group is returned.
		String groupId = "0";
		if (userId != 0) {
			Cursor fromUserId = null;
			try {
				fromUserId = mService.getContentResolver().query(ProviderUris.contactGroupRelationUri, new String[] { "group_id" },
						"user_id=" + userId, null, null);
				if (fromUserId != null && fromUserId.moveToFirst()) {
					groupId = fromUserId.getString(0);
				}
			} catch (Exception e) {
				PrinofenLog.error("UserLogic", e.toString());
			} finally {
				if (fromUserId != null)
					fromUserId.close();
			}
		}
		return groupId;
	}

	private void fillContent(ContentValues values, AddBuddyV5BuddyRsp rsp, String mobileNo, String sid) {
		String localName = rsp.getLocalName();
		if (localName != null) {
			values.put("local_name", localName);
		}
		if (mobileNo != null) {
			values.put("mobile_no", mobileNo);
		}
		if (sid != null) {
			values.put("sid", sid);
		}
		if (localName != null) {
			values.put("local_name", localName);
		}
		if (rsp.getUserId() != null) {
			values.put("user_id", rsp.getUserId());
		}
		// The owner column takes the same app config value used to find the current user's row.
		values.put("ower_id", mService.getAppConfigValue(-1));
	}

}
