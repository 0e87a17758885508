/*
 * Lists contacts in a pinned-header list for adding to a home network, each row showing a name, a
 * mood phrase, a portrait and either an add button or a status text. The filter from getFilter
 * calls runQueryOnBackgroundThread, which builds a LIKE selection from the typed text and the
 * current groupId and queries the contact provider. The resulting cursor arrives through
 * changeCursor, which tells the owning activity whether it is empty before swapping it in.
 * bindView then reads each row's columns by name, and the constructor casts the context, so it
 * must be the selection activity.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.HomeVNetSelectActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;

import java.io.File;

public class HomeVNetSearchContactAdapter extends BaseContactAdapter {

	private final File mPortraitDir;
	private final  String mPortraitUrl;
	private final Context mContext;
	private final View.OnClickListener mOnClickListener;
	private final PinnedHeaderListView mContactListView;
	public CursorFilter mCursorFilter;
	public FilterQueryProvider mFilterQueryProvider;
	private final HomeVNetSelectActivity mActivity;
	//是否已分组展开模式
	private boolean mGroupModel = false;
	/**
	 * Holds the text-match clause built by the last non-empty search; an empty search leaves the
	 * previous value in place, and in the default group mode the clause also carries the region,
	 * status and carrier conditions.
	 */
	private String mSelection = null ;
	//分组id
	private String groupId = "-1";
	/**
	 * Placed after "CN." in the carrier_region LIKE pattern, so in the default group mode only
	 * numbers whose region starts with that prefix pass.
	 */
	private String numLocalName;

	public HomeVNetSearchContactAdapter(Context context,
			Cursor c, PinnedHeaderListView listView, View.OnClickListener onClickListener, String numlocalname) {
		super(context, c, listView,onClickListener);
		this.mContext = context;
		// Base portrait URL: the configured portrait-url value with the request path appended;
		// bindView adds each contact's uri to it.
		this.mPortraitUrl = ConfigReader.readString(mContext, null, "portrait-url", null) + "hds/GetPortrait.aspx?";
		this.mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		this.mContactListView = listView;
		// Builds the section index before the first bind, offsetting positions by the list's
		// header count.
		updateIndexer(c,mContactListView.getHeaderViewsCount());
		this.mOnClickListener = onClickListener;
		this.numLocalName = numlocalname;
		mActivity = (HomeVNetSelectActivity) context;
	}
	
	/**
	 * Rebuilds the section index for a new cursor, so call it whenever the cursor changes to keep
	 * headers in step with the rows.
	 */
	public void updateIndexer_sub(Cursor c) {
		updateIndexer(c,mContactListView.getHeaderViewsCount());
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.homenet_itemcontact_search, null);
		SearchViewHolder holder = new SearchViewHolder();
		holder.separator=(TextView)view.findViewById(R.id.separatorTextView);
		holder.nickname = (TextView) view.findViewById(R.id.textview_contact_nickname);
		holder.moodPhrase = (TextView) view.findViewById(R.id.textview_contact_moodphrase);
		holder.avatar = (ImageView) view.findViewById(R.id.contactImageView);
		holder.layer = view.findViewById(R.id.view_layer);
		holder.addButton = (Button) view.findViewById(R.id.bt_homenet_add);
		holder.resultText = (TextView) view.findViewById(R.id.tv_homenet_add_results);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		SearchViewHolder holder = (SearchViewHolder) view.getTag();
		int userId=cursor.getInt(cursor.getColumnIndex("user_id"));
		String sid=cursor.getString(cursor.getColumnIndex("sid"));
		String local_name=cursor.getString(cursor.getColumnIndex("local_name"));
		String nick_name=cursor.getString(cursor.getColumnIndex("nick_name"));
		String impresa=cursor.getString(cursor.getColumnIndex("impresa"));
		String mobile_no=cursor.getString(cursor.getColumnIndex("mobile_no"));
		String sort_key=getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
		String uri=cursor.getString(cursor.getColumnIndex("uri"));
		String portrait_crc=cursor.getString(cursor.getColumnIndex("portrait_crc"));
		int contactStatus=cursor.getInt(cursor.getColumnIndex("contact_status"));
		int is_vip=cursor.getInt(cursor.getColumnIndexOrThrow("is_vip"));
		// Only group_id is checked for absence: when the cursor lacks the column, the row's group
		// tag stays 0.
		int group_id = cursor.getColumnIndex("group_id");
		
		int addtoHomenetStatus = cursor.getInt(cursor.getColumnIndex("addto_homenet_status"));
		
		int groupid = 0;
		if(group_id > -1)
			groupid = cursor.getInt(group_id);
		
		// 0 shows the add button, tagged with the sid and mobile number for the shared click
		// listener. 1 and 2 hide it and show a status text. Any other value leaves both views as
		// the recycled row last had them.
		if(addtoHomenetStatus == 0){
			holder.addButton.setVisibility(View.VISIBLE);
			holder.resultText.setVisibility(View.INVISIBLE);
			holder.addButton.setTag(R.id.contact_sid_tag,sid);
			holder.addButton.setTag(R.id.contact_phone_tag,mobile_no);
			holder.addButton.setOnClickListener(mOnClickListener);
		}else if(addtoHomenetStatus == 1){
			holder.resultText.setVisibility(View.VISIBLE);
			holder.addButton.setVisibility(View.INVISIBLE);
			holder.resultText.setText("添加处理中");
		}else if(addtoHomenetStatus == 2){
			holder.resultText.setVisibility(View.VISIBLE);
			holder.addButton.setVisibility(View.INVISIBLE);
			holder.resultText.setText("已添加");
			}
		

		holder.layer.setTag(R.id.contactImageView,0);
		view.setTag(R.id.contactImageView,0);
		view.setTag(R.id.contact_status_tag,contactStatus);
		// The display name falls back in order: local name, nick name, a mobile number matching
		// the pattern, then sid. For example, with empty local and nick names, "13812345678" (1,
		// then 3, then nine digits) is shown, while "12345678901" fails the 3–8 range for the
		// second digit, so the sid is shown.
		if (TextUtils.isEmpty(local_name)||local_name.trim().length()<=0) {
			if (!TextUtils.isEmpty(nick_name)&&nick_name.trim().length()>0) {
				local_name=nick_name;
			}else {
				if (!TextUtils.isEmpty(mobile_no)&&mobile_no.trim().length()>0&&RegexUtil.matches("^[1][3-8]\\d{9}$", mobile_no)) {
					local_name=mobile_no;
				}else {
					local_name=sid;
				}
			}
		}

		if (is_vip == 1) {
			holder.nickname.setTextColor(mContext.getResources().getColor(R.color.blue));
		} else {
			holder.nickname.setTextColor(mContext.getResources().getColor(R.color.nickname_black));
		}
		holder.nickname.setText(local_name);
		holder.moodPhrase.setText(impresa);
		// Stores the row's list position including header rows; for example, cursor row 0 under
		// one header gives 1.
		holder.layer.setTag(holder.layer.getId(),cursor.getPosition()+mContactListView.getHeaderViewsCount());
		holder.layer.setTag(R.id.contact_userid_tag, userId);
		
		view.setTag(R.id.contact_userid_tag, userId);
		// The sid tag falls back to the mobile number when sid is null.
		view.setTag(R.id.contact_sid_tag,sid==null?mobile_no:sid);
		view.setTag(R.id.contact_groupid_tag,groupid);

		// The request URL carries the uri and the portrait checksum. The options key the cache by
		// the portrait directory, use the checksum as the tag and cap the size at 800.
		String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri, portrait_crc);
		ImageDisplayOptions displayOptions = new ImageDisplayOptions();
		displayOptions.key = mPortraitDir.getAbsolutePath();
		displayOptions.url = mPortraitUrl + uri;
		displayOptions.path = uri;
		displayOptions.tag = portrait_crc;
		displayOptions.maxSize = 800;
		ImageDisplayer.displayImage(mContext, url, holder.avatar, displayOptions, R.drawable.default_icon_contact);

		// A letter header shows on the first row and wherever the row's alphabet key differs from
		// the row above. Equal keys hide the header and clear its text, because views are
		// recycled.
		String previousSortKey = null;
		if (cursor.moveToPrevious()) {
			previousSortKey = getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
		}
		if (previousSortKey != null && previousSortKey.equals(sort_key)) {
			//set属性值一次改后面都是同一个值了
			holder.separator.setVisibility(View.GONE);
			holder.separator.setText(null);
		} else {
			holder.separator.setVisibility(View.VISIBLE);
			holder.separator.setText(sort_key);
		}
	}
	
	@Override
	public CharSequence convertToString(Cursor cursor) {
		// Returns the cursor's own string form, or empty text for a null cursor.
		return (cursor == null) ? "" : cursor.toString();
	}
	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor;
		
		String sqlSelect="group_id="+groupId+" and is_blocked =0";
		
		// Each typed character is followed by %, so "ab" becomes a%b%, which matches any value
		// containing a and then b, with anything between them.
		if (!TextUtils.isEmpty(constraint) && !constraint.equals("")) {
			char[] patterns = constraint.toString().toCharArray();
			StringBuffer patternBuffer = new StringBuffer();
			for (char pattern : patterns) {
				// double single quotes so the input stays inside the SQL literal
				patternBuffer.append(pattern == '\'' ? "''%" : pattern + "%");
			}
			
			StringBuffer sb = new StringBuffer();
			// sort_key, sid, nick_name and local_name get a leading % and match anywhere.
			// mobile_no has none, so the number must start with the typed sequence: "138" matches
			// 13812345678 but "812" does not.
			sb.append("sort_key");
			sb.append(" LIKE '%");
			sb.append(patternBuffer);
			sb.append("'");
			
			sb.append(" or ");
			
			sb.append("mobile_no");
			sb.append(" LIKE '");
			sb.append(patternBuffer);
			sb.append("'");
			
			sb.append(" or ");
			
			sb.append("sid");
			sb.append(" LIKE '%");
			sb.append(patternBuffer);
			sb.append("'");
			
			sb.append(" or ");
			
			sb.append("nick_name");
			sb.append(" LIKE '%");
			sb.append(patternBuffer);
			sb.append("'");
			
			sb.append(" or ");
			
			sb.append("local_name");
			sb.append(" LIKE '%");
			sb.append(patternBuffer);
			sb.append("'");
			
			mSelection = sb.toString();
			// Group "0" matches contacts whose group_id is null or 0.
			if("0".equals(groupId)){
				cursor = mContext.getContentResolver().query(
						ProviderUris.contactGroupViewUri,
						null,"((group_id is NULL or group_id=0 ) and is_blocked =0 ) and ("+mSelection+" ) ",
						null, null);
			}else if("-1".equals(groupId)){
				// The default mode adds more filters: carrier_region must start with CN. plus
				// numLocalName, addto_homenet_status must be 0, contact_status must be 1 and
				// carrier must equal a fixed code.
				mSelection = "is_blocked=0 and ("+mSelection+") and carrier_region LIKE 'CN."+numLocalName+"%' and addto_homenet_status = '0' and contact_status='1' and carrier='CMCC'";
				cursor = mContext.getContentResolver().query(
						ProviderUris.contactUri,
						null,mSelection, null, null);
			}else{
				// Other groups AND the group_id and unblocked clause with the parenthesised text
				// match.
				cursor = mContext.getContentResolver().query(
						ProviderUris.contactGroupViewUri,
						null, sqlSelect + " and (" + mSelection+" ) ", null, null);
			}
		} else {
			if("0".equals(groupId)){
				cursor = mContext.getContentResolver().query(ProviderUris.contactGroupViewUri, null,"(group_id is NULL or group_id=0 ) and is_blocked =0", null, null);
			}else if("-1".equals(groupId)){
				// With no text, the default mode queries the whole contact table with no
				// selection, unlike its search branch.
				cursor = mContext.getContentResolver().query(ProviderUris.contactUri, null, null, null, null);
			}else{
				cursor = mContext.getContentResolver().query(ProviderUris.contactGroupViewUri, null,sqlSelect, null, null);
			}
		}
		return cursor;
	}
	
	public String getSelection() {
		return mSelection;
	}
	@Override
	public Filter getFilter() {
		// Creates one filter on first use and reuses it for every later search.
		if (mCursorFilter == null) {
			mCursorFilter = new CursorFilter(this);			
		}
		return mCursorFilter;
	}
	@Override
	public FilterQueryProvider getFilterQueryProvider() {
		return mFilterQueryProvider;
	}
	@Override
	public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
		mFilterQueryProvider = filterQueryProvider;
	}
	
	@Override
	public void changeCursor(Cursor cursor) {
		// A null cursor is ignored and the old one stays. Otherwise the activity is told whether
		// the result is empty, with 1 as the second argument, before the swap.
		if(cursor != null){
			if(cursor.getCount()<=0){
				mActivity.setSearchContactList(true,1);
			}else{
				mActivity.setSearchContactList(false,1);
			}
		
			super.changeCursor(cursor);
		}
	}
	
	@Override
	protected void onContentChanged() {
		super.onContentChanged();
	}

	public void setGroupModel(boolean group){
		mGroupModel = group;
	}
	
	public boolean getGroupModel(){
		return mGroupModel;
	}
	
	/**
	 * Takes effect on the next query run; the current cursor is not requeried here.
	 */
	public void setGroupId(String groupid){
		groupId = groupid;
	}

	static class SearchViewHolder {
		public TextView nickname, moodPhrase,separator;
		public ImageView avatar;
		public View layer;
		public Button addButton;
		public TextView resultText;
	}

	@Override
	public void closeCursor() {
		Cursor cursor = getCursor();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
}
