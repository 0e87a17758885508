/*
 * Binds contact rows from a cursor into search-result list items, showing a display name, a mood
 * phrase, an avatar, alphabet separators and either an add button or a status text chosen by
 * addto_homenet_status. Filtering runs through the CursorFilter from getFilter, which calls
 * runQueryOnBackgroundThread; that method builds its query from the current groupId and the typed
 * text. changeCursor tells the hosting activity whether results are empty before swapping cursors.
 * The constructor casts the context to HomeNetSelectActivity, so the adapter only works inside
 * that activity, and setGroupId must be called before filtering to choose the query branch.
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

import cn.com.prinofen.Account2;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.HomeNetSelectActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.RegexUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;

import java.io.File;

/**
 * 好友列表Adapter
 */
public class HomeNetSearchContactAdapter extends BaseContactAdapter
{
	/**
	 * Cast from the constructor's context; any other context type throws ClassCastException at
	 * construction.
	 */
	private final HomeNetSelectActivity mActivity;

    private final Context mContext;

    private final PinnedHeaderListView mContactListView;

    private final View.OnClickListener mOnClickListener;

    /**
     * Configured portrait base URL with the fixed request path appended; bindView adds each
     * contact's uri to it.
     */
    private final String mPortraitUrl;

    private final File mPortraitDir;
    
    /**
     * Created on first getFilter call and reused afterwards.
     */
    public CursorFilter mCursorFilter;
    /**
     * Only stored and returned by its getter; the queries here do not read it.
     */
    private boolean mGroupModel = false;
    /**
     * LIKE clause from the last non-empty filter, returned by getSelection; null until such a
     * filter runs.
     */
    private String mSelection = null;
    /**
     * Picks the query branch: "0" for ungrouped contacts, "-1" for the contact table, any other
     * value for that group id. bindView declares a local int of the same name, which hides this
     * field there.
     */
    private String groupId = "-1" ;
    
    public FilterQueryProvider mFilterQueryProvider;
    public HomeNetSearchContactAdapter(Context context, Cursor cursor,
			PinnedHeaderListView contactListView,
			View.OnClickListener onClickListener) {
		super(context, cursor, contactListView, onClickListener);
		
        mContext = context;
        mPortraitUrl = ConfigReader.getValue(mContext, Account2.getLoginName(), "portrait-url", null) + "hds/GetPortrait.aspx?";
        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);

        mContactListView = contactListView;
        // The header count is passed so that section positions include the list's header rows.
        updateIndexer(cursor, mContactListView.getHeaderViewsCount());

        mOnClickListener = onClickListener;
        mActivity = (HomeNetSelectActivity) context;
	}
	
	/**
	 * Rebuilds the section index for a new cursor, using the same header offset as the
	 * constructor.
	 */
	public void updateIndexer_sub(Cursor cursor) {
        updateIndexer(cursor, mContactListView.getHeaderViewsCount());
    }
	
	@Override
	public View newView(final Context context, final Cursor cursor,
			final ViewGroup parent) {
		
        final View itemView = LayoutInflater.from(context).inflate(R.layout.homenet_itemcontact_search, null);
        final SearchViewHolder holder = new SearchViewHolder();
        holder.separatorView = (TextView)itemView.findViewById(R.id.separatorTextView);
        holder.nicknameView = (TextView)itemView.findViewById(R.id.textview_contact_nickname);
        holder.moodPhraseView = (TextView)itemView.findViewById(R.id.textview_contact_moodphrase);
        holder.avatarView = (ImageView)itemView.findViewById(R.id.contactImageView);
        holder.layerView = itemView.findViewById(R.id.view_layer);
        
        holder.addButton = (Button) itemView.findViewById(R.id.bt_homenet_add);
        holder.addResultView = (TextView) itemView.findViewById(R.id.tv_homenet_add_results);       
        itemView.setTag(holder);

        return itemView;
	}
	
	@Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        final SearchViewHolder holder = (SearchViewHolder)view.getTag();

        // Columns are looked up by name on every bind; is_vip uses getColumnIndexOrThrow, so a
        // cursor without it throws IllegalArgumentException, while group_id is optional and
        // checked below.
        final int userId = cursor.getInt(cursor.getColumnIndex("user_id"));
        final String sid = cursor.getString(cursor.getColumnIndex("sid"));
        final String localName = cursor.getString(cursor.getColumnIndex("local_name"));
        final String nickName = cursor.getString(cursor.getColumnIndex("nick_name"));
        final String impresa = cursor.getString(cursor.getColumnIndex("impresa"));
        final String mobileNo = cursor.getString(cursor.getColumnIndex("mobile_no"));
        final String alpha = this.getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
        final String uri = cursor.getString(cursor.getColumnIndex("uri"));
        final String portraitCrc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
        final int contactStatus = cursor.getInt(cursor.getColumnIndex("contact_status"));
        final int isVip = cursor.getInt(cursor.getColumnIndexOrThrow("is_vip"));
        final int groupColumIndex = cursor.getColumnIndex("group_id");						
        final int status = cursor.getInt(cursor.getColumnIndex("addto_homenet_status"));
        
        int groupId = 0;
        if (groupColumIndex > -1) {
        	groupId = cursor.getInt(groupColumIndex);
        }
        
        // Status 0 shows the add button and tags it with sid and phone for the click listener; 1
        // and 2 hide the button and show a text instead.
        if (0 == status ) {	// 手机未添加良友
        	holder.addButton.setVisibility(View.VISIBLE);
        	holder.addResultView.setVisibility(View.INVISIBLE);
        	holder.addButton.setTag(R.id.contact_sid_tag, sid);
        	holder.addButton.setTag(R.id.contact_phone_tag, mobileNo);
        	holder.addButton.setOnClickListener(mOnClickListener);
        }
        else if (1 == status ) {	// 手机正添加良友
        	 holder.addResultView.setVisibility(View.VISIBLE);
        	 holder.addButton.setVisibility(View.INVISIBLE);
        	 holder.addResultView.setText("添加处理中");
        }
        else if (2 == status) { // 手机已添加良友
        	 holder.addResultView.setVisibility(View.VISIBLE);
        	 holder.addButton.setVisibility(View.INVISIBLE);
        	 holder.addResultView.setText("已添加");
        }
        
        // 默认头像相关
        holder.layerView.setTag(R.id.contactImageView, 0);		
		view.setTag(R.id.contactImageView, 0);
		
		// 对联系人状态的进行记录
		view.setTag(R.id.contact_status_tag, contactStatus);
        
        // 设置联系人昵称
        String displayName;
        // Name fallback order is local name, nick name, phone number, then sid, with blank strings
        // skipped. The number is used only if it is 11 digits, starts with 1 and has 3–8 as its
        // second digit; for example, local "  ", nick null and "13912345678" shows the number.
        if (!TextUtils.isEmpty(localName) && (localName.trim().length() > 0)) {
            displayName = localName;
        } else if (!TextUtils.isEmpty(nickName) && (nickName.trim().length() > 0)) {
            displayName = nickName;
        } else if (!TextUtils.isEmpty(mobileNo) && (mobileNo.trim().length() > 0) && RegexUtil.matches("^[1][3-8]\\d{9}$", mobileNo)) {
            displayName = mobileNo;
        } else {
            displayName = sid;
        }

        if (isVip == 1) {
        	holder.nicknameView.setTextColor(mContext.getResources().getColor(R.color.blue));
        } else {
        	holder.nicknameView.setTextColor(mContext.getResources().getColor(R.color.nickname_black));
        }
        holder.nicknameView.setText(displayName);

        // 设置联系人心情短语
        holder.moodPhraseView.setText(impresa);
        
        // The layer view is tagged under its own id with the list position including headers:
        // cursor row 4 with one header gives 5.
        holder.layerView.setTag(holder.layerView.getId(), cursor.getPosition() + mContactListView.getHeaderViewsCount());
        holder.layerView.setTag(R.id.contact_userid_tag, userId);
        
        view.setTag(R.id.contact_userid_tag, userId);
        // The sid tag falls back to the phone number when sid is null.
        view.setTag(R.id.contact_sid_tag, (sid == null) ? mobileNo : sid);
        view.setTag(R.id.contact_groupid_tag, groupId);

        // 设置联系人头像
        final String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri, portraitCrc);
        final ImageDisplayOptions options = new ImageDisplayOptions();
        options.key = mPortraitDir.getAbsolutePath();
        options.url = mPortraitUrl + uri;
        options.path = uri;
        options.tag = portraitCrc;
        options.loadingResId = 800;
        ImageDisplayer.displayImage(mContext, url, holder.avatarView, options, R.drawable.default_icon_contact);

        // The position is saved because the cursor is moved back to read the previous row's
        // letter, then restored so the background step below sees the right row. The separator is
        // hidden only when the letters match ("A" then "A"). On the first row moveToPrevious
        // fails, preAlpha stays null and the letter is shown.
        final int position = cursor.getPosition();
        String preAlpha = null;
        if (cursor.moveToPrevious()) {
            preAlpha = this.getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
        }
        cursor.moveToPosition(position);
        if ((preAlpha != null) && preAlpha.equals(alpha)) {
            holder.separatorView.setVisibility(View.GONE);
            holder.separatorView.setText(null);
        } else {
            holder.separatorView.setVisibility(View.VISIBLE);
            holder.separatorView.setText(alpha);
        }
        
        // 设置列表背景
        view.setBackgroundResource(ImageResourceIds.resourceIds[(cursor.getPosition() + 1) % 2]);
    }
	
	@Override
    public CharSequence convertToString(final Cursor cursor) {
        // Returns the cursor's own toString, or an empty string for null.
        return (cursor == null) ? "" : cursor.toString();
    }
	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		// This base condition is used only by the specific-group branches.
		String select = "group_id=" + this.groupId + " and is_blocked =0";
		
		 final Cursor cursor;
	        if (!TextUtils.isEmpty(constraint) && !constraint.equals("")) {
	        	char[] array = constraint.toString().toCharArray();
	            StringBuffer sb = new StringBuffer();
	            // Each typed character gets a trailing %, so "ab" becomes "a%b%"; with the leading
	            // % most columns match values that contain a and later b. mobile_no has no leading
	            // %, so it must start with the first character. A single quote is doubled.
	            for (char key : array) {
	                // 单引号转义，避免破坏SQL字符串
	                sb.append(key == '\'' ? "''%" : key + "%");
	            }
	            mSelection = "sort_key LIKE '%" + sb + "' "
        				+ "or mobile_no LIKE '" + sb + "' "
        				+ "or sid LIKE '%" + sb + "' "
        				+ "or nick_name LIKE '%" + sb + "' "
        				+ "or local_name LIKE '%" + sb +"'";
	            if ("0".equals(groupId)) {
	            	String filter = "((group_id is NULL or group_id=0 ) and is_blocked =0 ) and ("+ mSelection + " ) ";		 
		            cursor = mContext.getContentResolver().query(ProviderUris.contactGroupViewUri, null, filter, null, null);
	            } else if ("-1".equals(groupId)) {
	            	// In this branch mSelection is replaced by the full where clause, with
	            	// blocked, region, carrier and status conditions added, so getSelection
	            	// returns that clause afterwards.
	            	mSelection = new StringBuilder()
					.append("is_blocked=0 and (")
					.append(mSelection)
					.append(") and carrier_region LIKE 'CN.gd%'")
					.append(" and addto_homenet_status = '0' and carrier='CMCC'")
					.toString();
	            	cursor = mContext.getContentResolver().query(ProviderUris.contactUri, null, mSelection, null, null);
	            } else {
	            	cursor = mContext.getContentResolver().query(ProviderUris.contactGroupViewUri, null, select + " and (" + mSelection + " ) ", null, null);
	            }
	            
	        } else {
	            if ("0".equals(groupId)) { // 从ProviderUris.contactGroupViewUri里将group_id为null的筛选出来作为未分组的好友
	            	cursor = mContext.getContentResolver().query(ProviderUris.contactGroupViewUri, null, "(group_id is NULL or group_id=0 ) and is_blocked =0", null, null);
	            }
	            else if ("-1".equals(groupId)) {
	            	// With no filter text, group "-1" queries the contact table with no selection
	            	// at all.
	            	cursor = mContext.getContentResolver().query(ProviderUris.contactUri, null, null, null, null);
                }
	            else {
	            	 cursor = mContext.getContentResolver().query(ProviderUris.contactGroupViewUri, null, select, null, null);
	            }
	        }
	    return cursor;
	}
	
	public String getSelection() {
		return mSelection;
	}

	@Override
	public Filter getFilter() {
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
		this.mFilterQueryProvider = filterQueryProvider;
		
	}
	
	@Override
	public void changeCursor(Cursor cursor) {
		// A null cursor is ignored: the old cursor stays and the activity is not told. Otherwise
		// the activity gets true for an empty result and false for a non-empty one, with 1 as the
		// list argument, where the phone-book adapter passes 2.
		if (cursor != null ) {
			if ( cursor.getCount()<=0) {
				mActivity.setSearchContactList(true,1); // 搜索无结果
			} else {
				mActivity.setSearchContactList(false,1);
			}
	        super.changeCursor(cursor);
		}
	}
	
	@Override
	protected void onContentChanged() {
		super.onContentChanged();
	}
	
	public void setGroupModel(boolean isGroup) {
		this.mGroupModel = isGroup;
    }

    public boolean getGroupModel(){
    	return mGroupModel ;
    }
	/**
	 * Takes effect on the next runQueryOnBackgroundThread call.
	 */
	public void setGroupId(String id) {
    	this.groupId =id;
    }
	/**
	 * Row views cached once in newView so that bindView avoids repeated findViewById calls.
	 */
	static class SearchViewHolder {
        public TextView separatorView;

        public TextView nicknameView;

        public TextView moodPhraseView;

        public ImageView avatarView;
        
        public View layerView;  // 联系人头像的layer
        
        public Button addButton;
        
        public TextView addResultView;
    }
	
	@Override
	public void closeCursor() {
		// Closes the current cursor if it is still open, but leaves it attached to the adapter.
		Cursor oldCursor = getCursor();
		if (oldCursor != null) {
			if (!oldCursor.isClosed()) {
				oldCursor.close();
			}
		}
	}

}
