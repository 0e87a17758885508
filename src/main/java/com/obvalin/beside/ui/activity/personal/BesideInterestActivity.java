/*
 * Lets the user edit their personal tags in two wrapping tag layouts: the upper one shows the tags
 * the user has, and the lower one shows the rest of a catalog of all tags. onCreate binds both
 * layouts to lists it owns, then fetches the catalog (only while a static cache is empty) and the
 * user's tags in parallel. Whichever reply arrives second builds the lower list by dropping
 * catalog tags whose tagid is already chosen. A tap moves a tag between the lists at once,
 * renumbers the index fields, redraws, and then sends an add or delete request; on success that
 * request broadcasts a sync intent. The title button opens another screen that returns a new tag,
 * and all three paths that add a tag stop at 30 chosen tags.
 */
package com.obvalin.beside.ui.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.handler.BesideJsonHandler;
import com.obvalin.beside.json.response.BesideAllLabelResponse;
import com.obvalin.beside.model.BesideInterestItemData;
import com.obvalin.beside.model.BesideSyncPersonInfoData;
import com.obvalin.beside.model.PersonInterestData;
import com.obvalin.beside.model.TagInfoResponse;
import com.obvalin.beside.model.TagSimpleInfo;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.view.BesideInterestLinearLayout;
import com.obvalin.beside.utils.HttpTaskPool;
import com.obvalin.beside.utils.HttpUrl;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BesideInterestActivity extends BaseActivity implements
		View.OnClickListener {
	private String TAG = BesideInterestActivity.class.getSimpleName();
	/**
	 * Usable row width passed to every refreshItemLayout call; onCreate sets it to the screen
	 * width minus the surrounding margins and padding.
	 */
	private int _screenWidth = 0;

	private BesideInterestLinearLayout _layoutChecked;
	private BesideInterestLinearLayout _layoutUnChecked;
	private LinearLayout _layoutOutChecked;

	/**
	 * Catalog of all tags. It is static, so it outlives this screen, and onCreate only fetches it
	 * while it is null. Its item objects are also copied by reference into _lstUnChecked, so index
	 * writes there change the cached items too.
	 */
	private static List<BesideInterestItemData> _lstAllInterest;
	/**
	 * After onCreate this is the same list object as _layoutChecked.lstDataSource, so changes made
	 * through either name appear after the next refreshItemLayout.
	 */
	private List<BesideInterestItemData> _lstChecked;
	/**
	 * Shares its list object with _layoutUnChecked.lstDataSource in the same way as _lstChecked
	 * does with the upper layout.
	 */
	private List<BesideInterestItemData> _lstUnChecked;
	/**
	 * Request code for the add-tag screen; onActivityResult only handles results that carry this
	 * code.
	 */
	private final int ADD_TAG_REQUEST_CODE = 100;

	private Button mTitleRight;

	private HttpTaskPool mTaskPool;

	/**
	 * The task pool is taken at construction, so it is ready when onCreate fires its two requests.
	 */
	public BesideInterestActivity() {
		mTaskPool = HttpTaskPool.getTaskPool();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_activity_friend_interest);

		setTitle(getResources().getString(R.string.beside_personal_page_spe_title));

		_screenWidth = mScreenWidth;
		// The toasts, JSON handlers and intents in the callbacks below all use mContext.
		mContext = this;

		View view = this.getLayoutInflater().inflate(R.layout.beside_button, null);
		mTitleRight = (Button) view.findViewById(R.id.title_button); // title右键
		mTitleRight.setOnClickListener(this);
		mTitleRight.setText(R.string.beside_friend_impress_edit);
		this.setTitleRightView(view);
		this.showWindowRightTitle();

		// Adds up the outer layout's side margins and the inner layout's side margins and padding,
		// then subtracts the total from the screen width. For example, 720 minus (16+16) minus
		// (8+8+10+10) gives 652.
		int widthPadding = 0;

		LinearLayout layoutInterest = (LinearLayout) findViewById(R.id.beside_activity_friend_interest_layout_id);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutInterest
				.getLayoutParams();
		widthPadding += layoutParams.leftMargin + layoutParams.rightMargin;

		_layoutOutChecked = (LinearLayout) findViewById(R.id.layout_out_interest_checked_id);
		int paddingLeft = _layoutOutChecked.getPaddingLeft();
		int paddingRight = _layoutOutChecked.getPaddingRight();
		layoutParams = (LinearLayout.LayoutParams) _layoutOutChecked.getLayoutParams();
		widthPadding += layoutParams.leftMargin + layoutParams.rightMargin
				+ paddingLeft + paddingRight;
		_screenWidth -= widthPadding;

		LogSystem.i(TAG, String.format("-->> onCreate _screenWidth=%s",
				_screenWidth));

		_layoutChecked = (BesideInterestLinearLayout) findViewById(R.id.layout_checked_interest_id);
		_layoutChecked
				.setInterestItemOnClickListener(getCheckedItemOnClickListener());
		// Only the upper layout is flagged as the checked one; the lower layout keeps its default.
		_layoutChecked.setIsCheck(true);
		_layoutUnChecked = (BesideInterestLinearLayout) findViewById(R.id.layout_can_interest_id);
		_layoutUnChecked
				.setInterestItemOnClickListener(getUnCheckedItemOnClickListener());

		// Both lists are bound before any request starts, so the callbacks always find non-null
		// lists; this first refresh draws two empty layouts.
		_lstChecked = new ArrayList<BesideInterestItemData>();
		_layoutChecked.lstDataSource = _lstChecked;
		_layoutChecked.refreshItemLayout(_screenWidth);

		_lstUnChecked = new ArrayList<BesideInterestItemData>();
		_layoutUnChecked.lstDataSource = _lstUnChecked;
		_layoutUnChecked.refreshItemLayout(_screenWidth);

		// A catalog cached by an earlier visit is reused without a request, and the lower list is
		// then built from it when the user's tags arrive.
		if (_lstAllInterest == null) {
			getAllLabels();
		}

		// The user's tags are always fetched. Its reply and the catalog reply can arrive in either
		// order, and each one rebuilds the lower list once the other's data is present.
		getPersonInterest();
	}

	private BesideInterestLinearLayout.InterestItemOnClickListener getCheckedItemOnClickListener() {
		BesideInterestLinearLayout.InterestItemOnClickListener clickListener = new BesideInterestLinearLayout.InterestItemOnClickListener() {

			@Override
			public void itemOnClick(BesideInterestItemData item) {

				if (null != item) {
					// Acts only on an item still in the upper list, so a repeated tap on a removed
					// item does nothing.
					if (_layoutChecked.lstDataSource.contains(item)) {

						// 从已经选择中删除
						_layoutChecked.lstDataSource.remove(item);

						LogSystem
								.i(TAG,
										String.format(
												"-->> getCheckedItemOnClickListener del item.index=%s, item.interest=%s",
												item.index, item.interest));

						// Renumbers the positions as 0..n-1 after the removal. For example,
						// removing B from [A0,B1,C2] leaves [A0,C1].
						for (int i = 0; i < _layoutChecked.lstDataSource.size(); i++)
						{
							_layoutChecked.lstDataSource.get(i).index = i;
						}

						_layoutChecked.refreshItemLayout(_screenWidth);

						// 加入到未选择
						boolean isContained = false;
						// Matches on interest text, not tagid. If the lower list already holds a
						// tag with the same name, the removed item is not added to it.
						for (BesideInterestItemData tmpItem : _layoutUnChecked.lstDataSource) {
							if (item.interest.equals(tmpItem.interest)) {
								isContained = true;
								break;
							}
						}

						if (!isContained)
						{
							_layoutUnChecked.lstDataSource.add(item);

							for (int i = 0; i < _layoutUnChecked.lstDataSource.size(); i++)
							{
								_layoutUnChecked.lstDataSource.get(i).index = i;
							}

							_layoutUnChecked.refreshItemLayout(_screenWidth);
						}

						// 删除个人标签
						deletePersonLabels(item.tagid, item.interest);
					}
				}
			}
		};

		return clickListener;
	}

	private BesideInterestLinearLayout.InterestItemOnClickListener getUnCheckedItemOnClickListener() {
		BesideInterestLinearLayout.InterestItemOnClickListener clickListener = new BesideInterestLinearLayout.InterestItemOnClickListener() {

			@Override
			public void itemOnClick(BesideInterestItemData item) {
				if (null != item) {
					// A tag whose name is already chosen is only logged and stays in the lower
					// list; no request is sent.
					boolean isContained = false;
					for (BesideInterestItemData tmpItem : _layoutChecked.lstDataSource) {
						if (item.interest.equals(tmpItem.interest)) {
							isContained = true;
							break;
						}
					}

					if (isContained) {
						LogSystem
								.i(TAG,
										String.format(
												"-->> getUnCheckedItemOnClickListener add item.interest=%s has contained.",
												item.interest));
					} else {
						// The cap is reached when size is 30 or more. The next tap shows a toast,
						// and nothing moves or is sent.
						if (_layoutChecked.lstDataSource.size() >= 30) {
							ToastUtils.showLongToast(mContext,
									"最多只能添加30条个人标签哦");
							return;
						}

						LogSystem
								.i(TAG,
										String.format(
												"-->> getUnCheckedItemOnClickListener add item.index=%s, item.interest=%s",
												item.index, item.interest));

						// 加到已经选择
						_layoutChecked.lstDataSource.add(item);

						for (int i = 0; i < _layoutChecked.lstDataSource.size(); i++)
						{
							_layoutChecked.lstDataSource.get(i).index = i;
						}

						_layoutChecked.refreshItemLayout(_screenWidth);

						// The item leaves the lower list only after it has been added above, and
						// the add request goes out last, after both redraws.
						_layoutUnChecked.lstDataSource.remove(item);

						for (int i = 0; i < _layoutUnChecked.lstDataSource.size(); i++)
						{
							_layoutUnChecked.lstDataSource.get(i).index = i;
						}

						_layoutUnChecked.refreshItemLayout(_screenWidth);

						// 添加个人标签
						addPersonLabels(item.tagid, item.interest);
					}
				}
			}
		};

		return clickListener;
	}

	@Override
	protected void onTitleBackPressed() {
		super.onTitleBackPressed();
		BesideInitUtil.reportWrapper(163800010L);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.title_button: // 添加新标签
			// The same 30 cap is checked before the add screen opens, and it is checked again when
			// that screen returns a tag.
			if (_layoutChecked.lstDataSource.size() >= 30) {
				ToastUtils.showLongToast(mContext, "最多只能添加30条个人标签哦");
				return;
			}
			Intent i = new Intent();
			i.setClass(mContext, AddSpeHobActivity.class);
			// Passes start type 2 and the current user id. The tag that comes back is read in
			// onActivityResult under ADD_TAG_REQUEST_CODE.
			i.putExtra("extra_start_type", 2);
			i.putExtra("extra_uid", Account.getUserId());
			startActivityForResult(i, ADD_TAG_REQUEST_CODE);
			break;
		}
	}

	/* 获取标签 */
	private void getAllLabels() {

		RequestParams params = new RequestParams();
		// Every request in this class sends type 2.
		params.put("type", String.valueOf(2));

		mTaskPool.executeRequest(HttpUrl.BESIDE_GET_ALL_TAGS, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, String result) {
						super.onSuccess(arg0, result);

						// An empty body is ignored, and onFailure only calls super, so a failed
						// fetch leaves the cache as it was.
						if (!TextUtils.isEmpty(result)) {

							BesideJsonHandler<BesideAllLabelResponse> jsonHandler = new BesideJsonHandler<BesideAllLabelResponse>(
									mContext, BesideAllLabelResponse.class);
							BesideAllLabelResponse labelResponse = jsonHandler
									.parseToBean(result);

							if (labelResponse.status == 200) {// 获取标签成功

								// Empty or null data leaves the cache untouched. If it was never
								// loaded it stays null, so the next onCreate fetches it again.
								if (null != labelResponse.data
										&& labelResponse.data.length != 0) {

									PersonInterestData[] tags = labelResponse.data;
									for (PersonInterestData interestData : tags)
									{
										LogSystem
												.i(TAG, interestData.name);
									}

									// The static list is cleared and refilled in place rather than
									// replaced.
									if (_lstAllInterest != null)
									{
										_lstAllInterest.clear();
									}
									else
									{
										_lstAllInterest = new ArrayList<BesideInterestItemData>();
									}

									for (int i = 0; i < tags.length; i++) {
										BesideInterestItemData item = new BesideInterestItemData();
										// Catalog items get index 0; their real positions are set
										// when they are copied into the lower list.
										item.index = 0;
										item.interest = tags[i].name;
										item.tagid = tags[i].id;
										_lstAllInterest.add(item);
									}

									// _lstChecked is non-null after onCreate, so the lower list is
									// rebuilt here. If the user's tags have not arrived yet,
									// _lstChecked is empty and the whole catalog is shown until
									// getPersonInterest filters it.
									if (_lstChecked != null) {
										_lstUnChecked.clear();
										_lstUnChecked.addAll(_lstAllInterest);
										// 排除已经被选择的
										Iterator<BesideInterestItemData> iterator = _lstUnChecked
												.iterator();
										// Removes catalog items whose tagid is already chosen. For
										// example, catalog ids 1, 2, 3 with chosen id 2 leave ids
										// 1 and 3, which the next loop indexes as 0 and 1.
										while (iterator.hasNext()) {
											BesideInterestItemData unChecked = iterator
													.next();
											int tagid = unChecked.tagid;
											for (BesideInterestItemData checked : _lstChecked)
											{
												if (tagid == checked.tagid)
												{
													iterator.remove();
													break;
												}
											}
										}

										int index = 0;
										Iterator<BesideInterestItemData> iter = _lstUnChecked
												.iterator();
										while (iter.hasNext())
										{
											BesideInterestItemData unChecked = iter
													.next();
											unChecked.index = index++;
										}

										_layoutUnChecked
												.refreshItemLayout(_screenWidth);
									}
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	// 获取个人标签
	private void getPersonInterest() {

		RequestParams params = new RequestParams();
		params.put("userid", String.valueOf(Account.getUserId()));
		params.put("type", String.valueOf(2));

		mTaskPool.executeRequest(HttpUrl.BESIDE_GET_PERSON_LIST, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, String result) {
						super.onSuccess(arg0, result);

						if (!TextUtils.isEmpty(result)) {

							BesideJsonHandler<BesideAllLabelResponse> jsonHandler = new BesideJsonHandler<BesideAllLabelResponse>(
									mContext, BesideAllLabelResponse.class);
							BesideAllLabelResponse labelResponse = jsonHandler
									.parseToBean(result);

							if (labelResponse.status == 200) {// 获取标签成功

								// Any non-null data, even an empty array, replaces the chosen
								// list; an empty array therefore clears it.
								if (null != labelResponse.data) {
									PersonInterestData[] tags = labelResponse.data;
									for (PersonInterestData interestData : tags)
									{
										LogSystem
												.i(TAG, interestData.name);
									}

									// The chosen list is refilled in reply order, with index set
									// to 0..n-1.
									_lstChecked.clear();
									int i = 0;
									for (PersonInterestData tag : tags) {
										BesideInterestItemData item = new BesideInterestItemData();
										item.index = i++;
										item.interest = tag.name;
										item.tagid = tag.id;
										_lstChecked.add(item);
									}
									_layoutChecked
											.refreshItemLayout(_screenWidth);

									// If the catalog has not arrived yet, the lower list is left
									// for getAllLabels to build.
									if (_lstAllInterest != null) {
										_lstUnChecked.clear();
										_lstUnChecked.addAll(_lstAllInterest);
										// 排除已经被选择的
										Iterator<BesideInterestItemData> iterator = _lstUnChecked
												.iterator();
										while (iterator.hasNext()) {
											BesideInterestItemData unChecked = iterator
													.next();
											int tagid = unChecked.tagid;
											for (BesideInterestItemData checked : _lstChecked)
											{
												if (tagid == checked.tagid)
												{
													iterator.remove();
													break;
												}
											}
										}

										int index = 0;
										Iterator<BesideInterestItemData> iter = _lstUnChecked
												.iterator();
										while (iter.hasNext())
										{
											BesideInterestItemData unChecked = iter
													.next();
											unChecked.index = index++;
										}

										_layoutUnChecked
												.refreshItemLayout(_screenWidth);
									}

								}
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	// 添加个人标签
	private void addPersonLabels(final int tagId, final String content) {
		RequestParams params = new RequestParams();
		params.put("userid", String.valueOf(Account.getUserId()));
		params.put("type", String.valueOf(2));
		params.put("id", String.valueOf(tagId));
		// actiontype 0 adds the tag; content carries its name.
		params.put("actiontype", String.valueOf(0)); // 添加传0，删除传1
		params.put("content", content);

		mTaskPool.executeRequest(HttpUrl.BESIDE_ACTION_TAG, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, String result) {
						super.onSuccess(arg0, result);

						if (!TextUtils.isEmpty(result)) {
							TagInfoResponse tagInfoResponse = new BesideJsonHandler<TagInfoResponse>(
									mContext, TagInfoResponse.class)
									.parseToBean(result);
							// On status 200 the first element of the returned data is taken as the
							// added tag and is put into the broadcast.
							if (tagInfoResponse.status == 200) { // 添加标签成功

								TagSimpleInfo[] labels = tagInfoResponse.data;
								TagSimpleInfo label = labels[0];

								// 发送广播同步个人信息
								Intent intent = new Intent(
										"com.obvalin.beside.ui.activity.sync.personinfo");
								// Receivers of this action get infoType Spe, operType Add, the
								// returned tag and the current user id.
								BesideSyncPersonInfoData data = new BesideSyncPersonInfoData();
								data.infoType = BesideSyncPersonInfoData.PersonInfoType.Spe;
								data.operType = BesideSyncPersonInfoData.OperType.Add;
								data.data = label;
								data.personid = Account.getUserId();
								intent.putExtra(
										BesideSyncPersonInfoData.EXTRA_SYNC_PERSONINFO_DATA,
										data);
								sendBroadcast(intent);
							}
						}
					}

					// Nothing happens on failure. The lists were already changed before the
					// request, and no handler in this class changes them back.
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	// 删除个人标签
	private void deletePersonLabels(final int tagid, final String content) {
		RequestParams params = new RequestParams();
		params.put("userid", String.valueOf(Account.getUserId()));
		params.put("type", String.valueOf(2));
		params.put("id", String.valueOf(tagid));
		// actiontype 1 deletes the tag; unlike an add, no content is sent.
		params.put("actiontype", String.valueOf(1)); // 添加传0，删除传1

		mTaskPool.executeRequest(HttpUrl.BESIDE_ACTION_TAG, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, String result) {
						super.onSuccess(arg0, result);

						if (!TextUtils.isEmpty(result)) {
							TagInfoResponse tagInfoResponse = new BesideJsonHandler<TagInfoResponse>(
									mContext, TagInfoResponse.class)
									.parseToBean(result);
							if (tagInfoResponse.status == 200) { // 删除标签成功

								// 发送广播同步个人信息
								Intent intent = new Intent(
										"com.obvalin.beside.ui.activity.sync.personinfo");
								BesideSyncPersonInfoData data = new BesideSyncPersonInfoData();
								data.infoType = BesideSyncPersonInfoData.PersonInfoType.Spe;
								data.operType = BesideSyncPersonInfoData.OperType.Del;
								// For a delete, the payload is the tagid int, not a TagSimpleInfo
								// as in the add broadcast.
								data.data = tagid;
								data.personid = Account.getUserId();
								intent.putExtra(
										BesideSyncPersonInfoData.EXTRA_SYNC_PERSONINFO_DATA,
										data);
								sendBroadcast(intent);
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result with the add-tag request code is handled; any other result is ignored.
		if (resultCode == RESULT_OK) {
			if (requestCode == ADD_TAG_REQUEST_CODE) {
				TagSimpleInfo info = (TagSimpleInfo) data
						.getSerializableExtra("extra_tag");
				// A missing extra_tag is ignored.
				if (null != info) {
					if (_layoutChecked.lstDataSource.size() >= 30) {
						ToastUtils.showLongToast(mContext,
								"最多只能添加30条个人标签哦");
						return;
					}

					// The returned tag is added to the upper list only. This path sends no add
					// request and does not touch the lower list.
					BesideInterestItemData item = new BesideInterestItemData();
					item.interest = info.name;
					item.tagid = info.id;
					_layoutChecked.lstDataSource.add(item);

					for (int i = 0; i < _layoutChecked.lstDataSource.size(); i++)
					{
						_layoutChecked.lstDataSource.get(i).index = i;
					}

					_layoutChecked.refreshItemLayout(_screenWidth);
				}
			}
		}
	}
}
