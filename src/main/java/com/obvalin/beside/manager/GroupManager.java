/*
 * Keeps the logged-in user's group data in memory lists and ORMLite tables, and refreshes both
 * from the server. The loaders send their requests through the inherited mHttpClient. On a good
 * reply they tag each row with a belong code and the user id, replace the matching memory list,
 * post the listener call to mHandler, then rewrite the stored rows for that belong code. Cache
 * getters read memory first and fall back to a database query filtered by belong and user id.
 * Group info is keyed by groupuri in memory and in the GroupInfo table, and a cover upload runs
 * its own blocking multipart POST inside executeDBOperation.
 */
package com.obvalin.beside.manager;

import android.text.TextUtils;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.http.AsyncHttpResponseHandler;
import com.obvalin.beside.http.RequestParams;
import com.obvalin.beside.json.handler.BesideCommonJsonHandler;
import com.obvalin.beside.json.handler.BesideGroupInfoHandler;
import com.obvalin.beside.json.handler.BesideGroupalbumHandler;
import com.obvalin.beside.json.handler.BesideGroupalbumOnedayHandler;
import com.obvalin.beside.json.response.BesideGroupPhotoalbumOnedayResponse;
import com.obvalin.beside.json.response.BesideGroupPhotoalbumResponse;
import com.obvalin.beside.json.response.BesidePersonGroupListResponse;
import com.obvalin.beside.json.response.GroupInfoResponse;
import com.obvalin.beside.model.DateAndPhotos;
import com.obvalin.beside.model.GroupInfo;
import com.obvalin.beside.model.GroupOnedayPhotos;
import com.obvalin.beside.model.PersonGroupData;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 活动管理类.
 *
 */
public class GroupManager extends BaseManager {
	private String TAG = GroupManager.class.getSimpleName();

	/**
	 * Created lazily under the class lock in getGroupManager and never reset here.
	 */
	private static GroupManager INSTANCE = null;

	/**
	 * Recommended groups (belong 23). Filled from the database by getRecommendGroupCache when
	 * empty, and replaced by each non-empty server reply.
	 */
	private List<PersonGroupData> mRecommendDatas = new ArrayList<PersonGroupData>();
	/**
	 * My groups (belong 11). Callers get this list by reference, so they see a later server
	 * reply's clear and addAll.
	 */
	private List<PersonGroupData> mAllGroupDatas = new ArrayList<PersonGroupData>();
	/**
	 * GroupInfo entries matched by groupuri. They are filled by loadGroupInfoFromServer and
	 * replaced in place by updateGroupInfo.
	 */
	private List<GroupInfo> mAllGroupInfos = new ArrayList<GroupInfo>();
	/**
	 * Reassigned, not refilled, on each album reply that has data.
	 */
	private List<DateAndPhotos> mAllPhotosDatas = new ArrayList<DateAndPhotos>();
	/**
	 * Cleared and refilled by the one-day loader, and handed to its listener as is.
	 */
	private List<GroupOnedayPhotos> mOnedayPhotosDatas = new ArrayList<GroupOnedayPhotos>();

	private GroupManager() {

	}

	/**
	 * 获取GroupManager的单例
	 */
	public static GroupManager getGroupManager() {
		// The lock makes the null check and the creation one step, so two threads cannot each
		// build an instance.
		synchronized (GroupManager.class) {
			if (INSTANCE == null) {
				INSTANCE = new GroupManager();
			}
		}
		return INSTANCE;
	}

	/**
	 * Returns the live memory list. When it is empty, belong 23 rows for the current user are
	 * loaded from the database into it. On a SQLException the list comes back still empty.
	 */
	public List<PersonGroupData> getRecommendGroupCache() {
		if (!mRecommendDatas.isEmpty()) {
			return mRecommendDatas;
		} else {
			try {
				Dao<PersonGroupData, Integer> dao = mDBHelper.getDao(PersonGroupData.class);

				QueryBuilder<PersonGroupData, Integer> queryBuilder = dao.queryBuilder();
				// 23: 推荐活动
				queryBuilder.where().eq("belong", 23).and()
						.eq("login_user_id", Account.getUserId());
				List<PersonGroupData> resultList = queryBuilder.query();
				// containsAll on an empty memory list is false for any non-empty result, so a
				// first load always copies the rows in.
				if (resultList != null && !resultList.isEmpty() && !mRecommendDatas.containsAll(resultList)) {
					mRecommendDatas.addAll(resultList);
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			return mRecommendDatas;
		}
	}

	// ----------------------------本地缓存的管理-----------------------------------

	/**
	 * 获得活动列表缓存
	 */
	public List<PersonGroupData> getGroupListCache() {

		// A non-empty memory list is returned as is. The database is read only when the list is
		// empty, as at startup or after destory.
		if (!mAllGroupDatas.isEmpty()) {
			return mAllGroupDatas;
		} else {
			try {
				Dao<PersonGroupData, Integer> dao = mDBHelper.getDao(PersonGroupData.class);

				QueryBuilder<PersonGroupData, Integer> queryBuilder = dao.queryBuilder();
				// 11: 我的活动
				queryBuilder.where().eq("belong", 11).and()
						.eq("login_user_id", Account.getUserId());
				List<PersonGroupData> resultList = queryBuilder.query();
				if (resultList != null && !resultList.isEmpty() && !mAllGroupDatas.containsAll(resultList)) {
					mAllGroupDatas.addAll(resultList);
					// Every row in the list goes through toBroadcast after the load. Rows from the
					// server go through toJson before they are stored.
					for (PersonGroupData groupData : mAllGroupDatas) {
						groupData.toBroadcast();
					}
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			return mAllGroupDatas;
		}
	}

	/**
	 * 从服务器加载活动列表
	 */
	public void loadGroupListFromServer(final LoadDataListener<PersonGroupData> callBack) {
		// No request parameters. Every listener call below is posted through mHandler rather than
		// made directly.
		mHttpClient.executeRequest(HttpUrl.MY_GROUP_LIST, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				if (!TextUtils.isEmpty(content)) {
					BesidePersonGroupListResponse response = new BesideCommonJsonHandler<BesidePersonGroupListResponse>(
							BesidePersonGroupListResponse.class).parseToBean(content);
					// A non-200 status or a null parse result ends here, and the listener gets
					// neither onFinish nor onFailed.
					if (response == null || response.status != 200) {
						return;
					}
					List<PersonGroupData> dataList = new ArrayList<PersonGroupData>();
					// A null data array is handled like an empty one.
					if (response.data != null) {
						dataList = Arrays.asList(response.data);
					}
					// An empty server list clears the memory list and reports it empty. The belong
					// 11 rows in the database are deleted too.
					if (dataList.size() == 0) {
						mAllGroupDatas.clear();
						deleteGroupListCache(11);
						mAllGroupDatas.addAll(dataList);
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								callBack.onFinish(mAllGroupDatas);
							}
						});
						return;
					}
					// belong 11 and the user id are the keys that getGroupListCache and
					// deleteGroupListCache filter on, so every row is tagged before it is stored.
					for (PersonGroupData groupData : dataList) {
						groupData.belong = 11;
						if (groupData.broadcastData != null && groupData.broadcastData.length != 0) {
							// 将数据转换为json字符串存入数据库
							groupData.toJson();
						}
						groupData.login_user_id = Account.getUserId();
					}

					mAllGroupDatas.clear();
					mAllGroupDatas.addAll(dataList);
					// The listener is posted before cacheGroupList runs, so it may be called while
					// the stored rows are still being replaced.
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							callBack.onFinish(mAllGroupDatas);
						}
					});
					cacheGroupList(dataList, 11);
				}

			}

			@Override
			public void onFailure(int code) {
				super.onFailure(code);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// The failure code reaches the listener as decimal text, so 404 becomes
						// "404".
						callBack.onFailed(code + "");
					}
				});
			}
		});
	}

	/**
	 * 缓存推荐or全部活动列表
	 */
	public void cacheGroupList(List<PersonGroupData> dataList, int belong) {
		// A null or empty list leaves the stored rows untouched. That is why the empty-reply path
		// calls deleteGroupListCache itself.
		if (dataList == null || dataList.isEmpty()) {
			return;
		}
		// The old rows for this belong and user are removed first, so the table ends up holding
		// just the new list. No transaction is used, so a SQLException partway through keeps only
		// the rows created before it.
		deleteGroupListCache(belong);

		// 添加缓存
		try {
			Dao<PersonGroupData, Integer> dao = mDBHelper.getDao(PersonGroupData.class);
			for (PersonGroupData groupData : dataList) {
				dao.create(groupData);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 缓存活动相册列表
	 * 
	 * @param dataList
	 *            列表数据
	 */
	public void cacheGroupPhotosList(List<DateAndPhotos> dataList) {

	}

	// ---------------------------------------缓存的删除----------
	/**
	 * 删除活动列表本地缓存
	 */
	private int deleteGroupListCache(int belong) {
		// Returns the deleted row count, or -1 when the delete threw.
		int delete = -1;
		try {
			Dao<PersonGroupData, Integer> dao = mDBHelper.getDao(PersonGroupData.class);
			DeleteBuilder<PersonGroupData, Integer> deleteBuilder = dao.deleteBuilder();
			// Only the current user's rows are removed. Rows other accounts stored under the same
			// belong code stay.
			deleteBuilder.where().eq("belong", belong).and().eq("login_user_id", Account.getUserId());
			delete = deleteBuilder.delete();
			LogSystem.i(TAG, "--->> deleteGroupListCache delete.rowcount=" + delete);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return delete;
	}

	// ----------------------------推荐活动的管理-----------------------------------------------

	/**
	 * 从网络加载推荐活动
	 */
	public void loadGroupRecommendFromServer(final LoadDataListener<PersonGroupData> callBack, int begin, int count) {
		// Each successful page replaces mRecommendDatas and the stored belong 23 rows, so only the
		// latest page is kept.
		RequestParams params = new RequestParams();
		params.put("begin", "" + begin);
		params.put("count", "" + count);
		mHttpClient.executeRequest(HttpUrl.RECOMMEND_GROUP_LIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				if (!TextUtils.isEmpty(content)) {
					BesidePersonGroupListResponse response = new BesideCommonJsonHandler<BesidePersonGroupListResponse>(
							BesidePersonGroupListResponse.class).parseToBean(content);
					// Unlike the my-groups loader, a null or empty data array ends without a
					// callback and keeps the old list and rows.
					if (response == null || response.status != 200 || response.data == null) {
						return;
					}
					List<PersonGroupData> dataList = Arrays.asList(response.data);
					if (dataList.size() == 0) {
						return;
					}
					for (PersonGroupData groupData : dataList) {
						groupData.belong = 23;
						groupData.login_user_id = Account.getUserId();
					}
					mRecommendDatas.clear();
					mRecommendDatas.addAll(dataList);
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							callBack.onFinish(mRecommendDatas);
						}
					});
					cacheGroupList(dataList, 23);
				}
			}

			@Override
			public void onFailure(int code) {
				super.onFailure(code);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						callBack.onFailed(code + "");
					}
				});
			}
		});
	}

	/**
	 * Clears the recommended, my-groups and group-info lists, so the next cache getter reads the
	 * database again. The two photo lists are not touched.
	 */
	@Override
	public void destory() {
		mRecommendDatas.clear();
		mAllGroupDatas.clear();
		mAllGroupInfos.clear();
	}

	/**
	 * 从网络加载活动信息
	 */

	public void loadGroupInfoFromServer(final String groupUri, final LoadDataListener<GroupInfo> loadDataListener) {
		// The reply's first element is stored in memory and in the GroupInfo table. The listener
		// gets the whole list.
		RequestParams params = new RequestParams();
		params.put("groupuri", groupUri);
		mHttpClient.executeRequest(HttpUrl.GROUP_INFO, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, String content) {
				GroupInfoResponse response = new BesideGroupInfoHandler(mContext).parseToBean(content);
				if (response == null || response.data == null || response.data.length < 1) {
					return;
				}
				final List<GroupInfo> dataList = Arrays.asList(response.data);
				if (dataList.size() == 0) {
					return;
				}
				// Memory is updated before the listener is posted, so getGroupInfoCache called
				// from onFinish already sees the entry. The database write comes after the post.
				cacheGroupInfo(groupUri, dataList.get(0));
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						loadDataListener.onFinish(dataList);
					}
				});
				// 将活动信息存入数据库
				cacheGroupInfoToDB(dataList.get(0));
			}

			@Override
			public void onFailure(int code) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						loadDataListener.onFailed(code + "");
					}
				});
			}
		});
	}

	// 缓存活动信息
	private void cacheGroupInfo(String groupUri, GroupInfo groupInfo) {
		// The entry is cached in memory only when the returned groupuri equals the requested one.
		// On a mismatch the caller still writes it to the database.
		if (TextUtils.equals(groupUri, groupInfo.groupuri)) {
			deleteGroupInfoCache(groupUri);
			mAllGroupInfos.add(groupInfo);
		}
	}

	// 删除活动信息缓存
	private void deleteGroupInfoCache(String groupUri) {
		if (mAllGroupInfos != null) {
			for (int i = 0; i < mAllGroupInfos.size(); i++) {
				if (mAllGroupInfos.get(i).groupuri.equals(groupUri)) {
					mAllGroupInfos.remove(i);
				}
			}
		}
	}

	// 将活动信息缓存到数据库中
	private void cacheGroupInfoToDB(GroupInfo info) {
		// Replaces by groupuri. All stored rows with that uri are deleted, then the new row is
		// created, which leaves one row for it when both steps succeed.
		if (isExist(info.groupuri)) {
			deleteGroupInfoFromDB(info.groupuri);
		}
		try {
			Dao<GroupInfo, Integer> dao = mDBHelper.getDao(GroupInfo.class);
			dao.create(info);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 删除数据库中指定活动信息
	private void deleteGroupInfoFromDB(String groupUri) {
		try {
			Dao<GroupInfo, Integer> dao = mDBHelper.getDao(GroupInfo.class);
			DeleteBuilder<GroupInfo, Integer> deleteBuilder = dao.deleteBuilder();
			deleteBuilder.where().eq("groupuri", groupUri);
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	// 判断指定活动信息在数据库中是否存在
	private boolean isExist(String groupUri) {
		try {
			Dao<GroupInfo, Integer> dao = mDBHelper.getDao(GroupInfo.class);
			// A SQLException here is treated as "not found", so the create below then runs without
			// a delete.
			List<GroupInfo> list = dao.queryForEq("groupuri", groupUri);
			if (list != null && list.size() > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 先查找内存，若没有再查找数据库
	 */
	public GroupInfo loadGroupInfoFromCache(String groupUri) {
		// A row found in the database is returned but not added to mAllGroupInfos. Each later call
		// queries again until a server load caches it.
		GroupInfo result = getGroupInfoCache(groupUri);
		if (result == null) {
			try {
				Dao<GroupInfo, Integer> dao = mDBHelper.getDao(GroupInfo.class);
				List<GroupInfo> list = dao.queryForEq("groupuri", groupUri);
				if (list != null && list.size() > 0) {
					result = list.get(0);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	// 获得活动信息缓存
	public GroupInfo getGroupInfoCache(String groupUri) {
		// The loop does not stop at a match, so when several entries share the uri the last one
		// wins. -1 means no match and gives null.
		int tmp = -1;
		if (mAllGroupInfos != null) {
			for (int i = 0; i < mAllGroupInfos.size(); i++) {
				if (mAllGroupInfos.get(i).groupuri.equals(groupUri)) {
					tmp = i;
				}
			}
		}
		if (tmp != -1) {
			return mAllGroupInfos.get(tmp);
		} else {
			return null;
		}
	}

	// 修改缓存中的groupInfo
	public void updateGroupInfo(String groupuri, GroupInfo info) {
		// Every matching index is replaced in place. When none matches, info is not added to
		// memory.
		for (int i = 0; i < mAllGroupInfos.size(); i++) {
			if (mAllGroupInfos.get(i).groupuri.equals(groupuri)) {
				mAllGroupInfos.set(i, info);
			}
		}
		// The database update is passed to executeDBOperation rather than run inline.
		executeDBOperation(new Runnable() {
			@Override
			public void run() {
				try {
					Dao<GroupInfo, Integer> dao = mDBHelper.getDao(GroupInfo.class);
					UpdateBuilder<GroupInfo, Integer> updateBuilder = dao.updateBuilder();
					updateBuilder.updateColumnValue("category", info.category);
					updateBuilder.updateColumnValue("distance", info.distance);
					updateBuilder.updateColumnValue("groupname", info.groupname);
					updateBuilder.updateColumnValue("markerid", info.markerid);
					updateBuilder.updateColumnValue("markername", info.markername);
					updateBuilder.updateColumnValue("members", info.members);
					updateBuilder.updateColumnValue("maxmembers", info.maxmembers);
					updateBuilder.updateColumnValue("notice", info.notice);
					updateBuilder.updateColumnValue("introduction", info.introduction);
					updateBuilder.updateColumnValue("portraiturl", info.portraiturl);
					updateBuilder.updateColumnValue("username", info.username);
					updateBuilder.updateColumnValue("identity", info.identity);
					updateBuilder.updateColumnValue("feedauthority", info.feedauthority);
					updateBuilder.updateColumnValue("joinapprovedtype", info.joinapprovedtype);
					updateBuilder.updateColumnValue("grouptype", info.grouptype);
					updateBuilder.updateColumnValue("originalUri", info.originalUri);
					updateBuilder.updateColumnValue("thumbUri", info.thumbUri);
					updateBuilder.updateColumnValue("datauri", info.datauri);
					// Only rows with this groupuri are written, and just the columns listed above.
					// With no match nothing is written and no row is created.
					updateBuilder.where().eq("groupuri", groupuri);
					updateBuilder.update();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// --------------------------封面图片的上传---------------------------------------------------

	public void upoloadCoverImage(final String groupuri, final String path,
			final LoadDataListener<GroupInfo> listener) {
		// The whole upload, network request included, runs in the Runnable given to
		// executeDBOperation. The result reaches the listener through mHandler.
		executeDBOperation(new Runnable() {

			@Override
			public void run() {
				InputStream inputStream = null;
				String result = "";
				try {
					MultipartEntity entity = new MultipartEntity();

					// All parameters go in the query string. Only the image goes in the multipart
					// body.
					String ckey = "ckey=" + URLEncoder.encode(BesideInitUtil.getCKEY(), "UTF-8");
					String groupuriStr = "groupuri=" + groupuri;
					String suffix = "clienttype=16&version=" + Config.VERSION_NAME;

					File file = new File(path);
					// The part is sent as image/jpeg whatever the file's real format is.
					FileBody fileBody = new FileBody(file, file.getName(), "image/jpeg", "UTF-8");
					String fileTitle = "1_1";
					entity.addPart(fileTitle, fileBody);

					String requestUrl = HttpUrl.GROUP_UPLOAD_COVER + ckey + "&" + groupuriStr + "&" + suffix;

					LogSystem.d(TAG, "request url = " + requestUrl);

					// isZip false means no gzip header is sent and the body is read as plain text.
					// A non-200 status throws an IOException, caught below, which leaves
					// inputStream null.
					inputStream = executePostAttachment(requestUrl, entity, false);
				} catch (RuntimeException e) {
					LogSystem.e(TAG, "uploadCoverImage RunTimeEx", e);
					e.printStackTrace();
				} catch (IOException e) {
					LogSystem.e(TAG, "uploadCoverImage IOException", e);
					e.printStackTrace();
				}
				// If the request threw or returned no body, result stays empty, and the listener
				// gets onFailed with an empty string.
				if (inputStream != null) {
					try {
						result = readInputStream(inputStream);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				LogSystem.d(TAG, "uploadCoverImage json string = " + result);

				// An empty body is handled as a reply that does not parse.
				final GroupInfoResponse response = TextUtils.isEmpty(result) ? null
						: new BesideGroupInfoHandler(mContext).parseToBean(result);
				if (response == null || response.status != 200 || response.data == null
						|| response.data.length <= 0) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// A parsed reply with status 500 gives "500". No parsed reply gives an
							// empty string.
							listener.onFailed(response != null ? response.status + "" : "");
						}
					});
					return;
				} else {
					// Copied into a final local so the posted Runnable can use it.
					final GroupInfo[] data = response.data;
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							listener.onFinish(Arrays.asList(data));
						}
					});
				}
			}
		});

	}

	/**
	 * Blocking POST with a new DefaultHttpClient on each call. It returns the body stream,
	 * gunzipped when isZip is set, or null when the response has no entity. The caller closes the
	 * stream.
	 */
	public InputStream executePostAttachment(String mUrl, HttpEntity entity, boolean isZip) throws IOException {
		HttpClient httpClient = new DefaultHttpClient();
		InputStream inputStream = null;
		HttpResponse response = null;
		LogSystem.d(TAG, "executePostAttachment,url  =" + mUrl);
		HttpPost request = new HttpPost(mUrl);
		if (isZip) {
			request.setHeader("Accept-Encoding", "gzip");
		}
		request.setEntity(entity);
		httpClient.getConnectionManager().closeExpiredConnections();
		response = httpClient.execute(request);
		if (response != null) {
			// Any status other than 200, 204 included, becomes an IOException, and the body is not
			// read.
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("request return error");
			}
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {
				inputStream = resEntity.getContent();

			}
			if (inputStream != null && isZip) {
				inputStream = new GZIPInputStream(inputStream);
			}
		}

		return inputStream;
	}

	// 将输入流转为字符串
	private static String readInputStream(InputStream inputStream) throws IOException {
		// Lines are joined with no separator, so line breaks in the body are dropped.
		// InputStreamReader uses the platform default charset. The stream is not closed here.
		String Result = "";
		BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStream));
		StringBuilder builder = new StringBuilder();
		String line = "";
		while ((line = bufReader.readLine()) != null) {
			builder.append(line);
		}
		Result = builder.toString();
		return Result;
	}

	// ---------------------------活动相册一览-------------------------------------------------

	/**
	 * 获取活动相册一览
	 * 
	 * @param currentTime
	 *            当前时间，毫秒
	 */
	public void loadGroupPhotosFromServer(final LoadDataListener<DateAndPhotos> listener, String groupuri,
			long currentTime) {
		// A non-200 reply or a null parse result ends with no callback. A reply with no data calls
		// onFinish with null, not an empty list.
		RequestParams params = new RequestParams();
		params.put("groupuri", groupuri);
		params.put("begintime", currentTime + "");
		mHttpClient.executeRequest(HttpUrl.GROUP_PHOTOS, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				BesideGroupPhotoalbumResponse response = new BesideGroupalbumHandler(mContext).parseToBean(content);
				if (response == null || response.status != 200) {
					return;
				}
				if (response.data != null && response.data.length > 0) {
					// Arrays.asList gives a fixed-size view of the reply array, and that same
					// object goes to the listener.
					mAllPhotosDatas = Arrays.asList(response.data);

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							listener.onFinish(mAllPhotosDatas);
						}
					});

				} else {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							listener.onFinish(null);
						}
					});
				}
			}

			@Override
			public void onFailure(int code) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						listener.onFailed(code + "");
					}
				});
			}
		});
	}

	/**
	 * 获取某天活动相册的Url列表
	 * 
	 * @param time
	 *            毫秒
	 */
	public void loadGroupPhotoAlbumOnedayFromServer(String groupuri, long time, long bid,
			final LoadDataListener<GroupOnedayPhotos> mListener) {
		RequestParams params = new RequestParams();
		params.put("groupuri", groupuri);
		params.put("time", time + "");
		params.put("lastbid", bid + "");
		mHttpClient.executeRequest(HttpUrl.GROUP_ONE_DAY_PHOTOS, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				BesideGroupPhotoalbumOnedayResponse response = new BesideGroupalbumOnedayHandler(mContext)
						.parseToBean(content);
				if (response == null || response.status != 200) {
					return;
				}
				// Cleared before the data check, so a reply without data does not hand back the
				// previous day's photos.
				mOnedayPhotosDatas.clear();
				if (response.data != null && response.data.length > 0) {
					List<GroupOnedayPhotos> dataList = Arrays.asList(response.data);
					mOnedayPhotosDatas.addAll(dataList);
				}

				// The listener is called even when data is empty. It then gets an empty list.
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mListener.onFinish(mOnedayPhotosDatas);
					}
				});

			}

			@Override
			public void onFailure(int code) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mListener.onFailed(code + "");
					}
				});
			}
		});
	}
}
