/*
 * Backs a contact picker list with alphabetic section headers, reading rows from a contacts cursor
 * on behalf of SelectContactsExpandActivity. getItemViewType and newView decide, once per row
 * view, whether the letter header is shown; bindView then fills in the name, group id, view tags,
 * check state and portrait. Filtering goes through getFilter to runQueryOnBackgroundThread, which
 * builds a SQL selection from the typed text, the activity's selected group and the activity's
 * extra selection, and keeps the result for getSelection. Content changes are debounced on a
 * Handler and then re-run the activity's contact query.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.Account2;
import cn.com.prinofen.activity.SelectContactsExpandActivity;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.text.NameFormatter;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.filter.CursorFilter;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;

import java.io.File;

public class SelectContactsForAllAdapter extends BaseContactAdapter {
    
    public CursorFilter mCursorFilter;
    private final String  mGroupPortraitUrl; 
    private final File mPortraitDir;
    private final String mPortraitUrl;
    
    private static final int TYPE_MAX_COUNT=2;
    private static final int TYPE_SEPARATOR=0;
    private static final int TYPE_SEPARATOR_NO=1;
    /**
     * Caches the row's child views so bindView can skip findViewById on recycled rows; it is
     * stored as the row view's plain tag.
     */
    static class AllContactViewHolder {
        public LinearLayout separatorRoot;
        public TextView separatorText;
        public TextView nickName;
        public ImageView portrait;
        public CheckBox checkBox;
    }
    
    private final SelectContactsExpandActivity mContext;
    
    private final PinnedHeaderListView mContactListView;
    
    private final int mSelectedMode;
    
    /**
     * Handler() binds to the looper of the thread that builds the adapter, so the delayed refresh
     * task runs on that thread.
     */
    private final Handler mRefreshHandler = new Handler();
    public FilterQueryProvider mFilterQueryProvider;
    private String mSelection;
    
    private final static String TAG="SelectContactsForAllAdapter";
    /**
     * A single shared instance lets removeCallbacks in onContentChanged cancel a refresh that is
     * still pending.
     */
    private final ContactQueryTask mTask = new ContactQueryTask();
    
    public SelectContactsForAllAdapter(SelectContactsExpandActivity context, Cursor c, PinnedHeaderListView view,
            int selectedMode,boolean isGroupRoot ) {
        super(context, c, view , null);
        mContactListView = view;
        mContext = context;
        mSelectedMode = selectedMode;
        mGroupPortraitUrl = ConfigReader.readConfig(context, Account2.getLoginName(), "get-group-portrait",null) + "?";
        mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
        mPortraitUrl = ConfigReader.readConfig(mContext, Account2.getLoginName(), "portrait-url", null) + "hds/GetPortrait.aspx?";
        // Builds the section index for the initial cursor, offset by the list's header view count.
        updateIndexer(c, view.getHeaderViewsCount());
    }
    
    @Override
    public int getViewTypeCount() {
        // Two types keep the ListView from recycling a header row view into a non-header slot,
        // since newView fixes the header's visibility only once per view.
        return 2;
    }

    /**
     * A row gets TYPE_SEPARATOR when its sort-key letter differs from the previous row's. For
     * position 0, moveToPosition(-1) fails, prevSort stays null and the row always gets a header.
     * Example: previous key letter "A" and current "A" gives TYPE_SEPARATOR_NO; "A" then "B" gives
     * TYPE_SEPARATOR.
     */
    @Override
    public int getItemViewType(int position) {
        String prevSort = null;
        String sortKey="";
        String alpha ="";
        Cursor cursor = getCursor();
        if ((cursor.moveToPosition(position - 1))) {
            sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
            prevSort = getAlpha(sortKey);
        }
        if (cursor.moveToPosition(position)) {
            sortKey = cursor.getString(cursor.getColumnIndex("sort_key"));
            alpha = getAlpha(sortKey);
        }
        return (prevSort != null && prevSort.equals(alpha)) ? TYPE_SEPARATOR_NO
                        : TYPE_SEPARATOR;
    }
    
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        
    	int position = cursor.getPosition();
    	int type=getItemViewType(position);
    	
    	AllContactViewHolder vh = new AllContactViewHolder();
		LayoutInflater inflater = LayoutInflater.from(context);
		View stationView = inflater
				.inflate(R.layout.item_select_contact_other, null);
		vh.separatorText = (TextView) stationView
				.findViewById(R.id.separatorTextView);
		vh.separatorRoot = (LinearLayout) stationView.findViewById(R.id.ll_separator_root);
		// The header visibility is set here and never again in bindView; this holds only because
		// recycled views are reused within the same view type.
		switch (type) {
		case TYPE_SEPARATOR:
			vh.separatorRoot.setVisibility(View.VISIBLE);
			break;
		case TYPE_SEPARATOR_NO:
			vh.separatorRoot.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		vh.nickName = (TextView) stationView.findViewById(R.id.textview_contactnickname);
		vh.portrait = (ImageView) stationView.findViewById(R.id.contactImageView);
		vh.checkBox = (CheckBox) stationView.findViewById(R.id.checkBox);
		// In selected mode 1 the check box is hidden; bindView applies the same rule again on
		// recycled views.
		if ( mSelectedMode == 1 ) {
			vh.checkBox.setVisibility(View.GONE);
		}
		stationView.setTag(vh);
		return stationView;
    }

    @Override
    public void changeCursor(Cursor cursor) {
        super.changeCursor(cursor);
    }
    
    /**
     * 为当前视图绑定数据
     * @param view
     * @param context
     * @param cursor
     */
    
    @Override
    public void bindView(View view, Context context, Cursor cursor)
    {
    	
        AllContactViewHolder viewholder;
        try
        {
          viewholder = (AllContactViewHolder)view.getTag();
          if ( mSelectedMode == 1 )
          {
            viewholder.checkBox.setVisibility(View.GONE);
          }
          
          final int userId = cursor.getInt(cursor
						.getColumnIndex("user_id"));
          final String strLocalName = cursor.getString(cursor
						.getColumnIndex("local_name"));
          final String strNickName = cursor.getString(cursor
						.getColumnIndex("nick_name"));
          final String phoneNumner = cursor.getString(cursor
						.getColumnIndex("mobile_no"));
          final String sortKey = cursor.getString(cursor
						.getColumnIndex("sort_key"));
          final String uri = cursor.getString(cursor
						.getColumnIndex("uri"));
          final String sid = cursor.getString(cursor
						.getColumnIndex("sid"));
          final String portraitCrc = cursor.getString(cursor
						.getColumnIndex("portrait_crc"));
          
          // The displayed name falls back in order: local_name, then nick_name, then mobile_no,
          // then sid. sid is used even when it is empty or null.
          String realName="";
          
          if (!TextUtils.isEmpty(strLocalName)) {
              realName=strLocalName;

   		}
          else {
              if (!TextUtils.isEmpty(strNickName)) {
                  realName=strNickName;
              } else {
                  if (!TextUtils.isEmpty(phoneNumner)) {
                      realName=phoneNumner;
                  } else {
                      realName=sid;
                  }
              }
          }

          
          realName=NameFormatter.format(realName);
          
          String strAlpha = getAlpha(sortKey);
          
          viewholder.nickName.setText(realName);
          // Looks up the contact's group in the group view; only the first matching row is used.
          // groupId stays 0 when there is no row or the query throws, and the cursor is closed in
          // finally either way.
          Cursor groupIdCursor = null;
          int groupId=0;
          try
          {
        	  groupIdCursor=context.getContentResolver().query(ProviderUris.contactGroupViewUri, new String[]{"group_id"}, "user_id = ?",
        			  new String[]{String.valueOf(userId)}, null);
        	  if(groupIdCursor!=null&&groupIdCursor.moveToFirst())
        		  groupId=groupIdCursor.getInt(groupIdCursor.getColumnIndex("group_id"));
          }
          catch (Exception e)
          {
        	  e.printStackTrace();
          }finally{
        	  if(groupIdCursor!=null&&!groupIdCursor.isClosed())groupIdCursor.close();
          }
          
          // Stores the contact's fields on the row view under resource-id keys so other code can
          // read them from the view without the cursor. Keys other than the plain tag leave the
          // view holder in place.
          view.setTag(R.id.contact_userid_tag, String.valueOf(userId));
          view.setTag(R.id.contact_groupid_tag, String.valueOf(groupId));
          view.setTag(R.id.contact_nickname_tag, realName);
          view.setTag(R.id.contact_sid_tag, sid);
          view.setTag(R.id.contact_uri_tag, uri);
          view.setTag(R.id.contact_crc_tag, portraitCrc);
          view.setTag(R.id.contact_mobile_tag, phoneNumner);
          
          
          //选中状态
        	if ( mContext.mCheckedMap.containsKey(userId) && mContext.mCheckedMap.get(userId) )
  					{
        		viewholder.checkBox.setChecked(true);
  					}
  					else
  					{
  						viewholder.checkBox.setChecked(false);
  					}
          
          // Reads the previous row's sort key to decide whether this row starts a new letter. On
          // the first row moveToPrevious fails and the letter is always shown; when the letter
          // matches the previous row, the text is cleared.
          String strPrevAlpha = null;
          if(cursor.moveToPrevious()){
              strPrevAlpha = getAlpha(cursor.getString(cursor.getColumnIndex("sort_key")));
          }
          if ((strPrevAlpha != null) && (strPrevAlpha.equals(strAlpha))){
              viewholder.separatorText.setText(null);
          }else{
              viewholder.separatorText.setText(strAlpha);
          }
          
      	// The request URL combines the portrait base URL, the contact uri and the portrait crc.
      	// The options also give the save directory, raw URL and crc, plus a compress height of
      	// 800, for ImageDisplayer to use. default_icon_contact is passed as the default drawable.
      	String defaultPortraitCrc = PrinofenConfig.buildRequestUrl(mPortraitUrl, uri, portraitCrc);
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.saveDir = mPortraitDir.getAbsolutePath();
		options.url = mPortraitUrl + uri;
		options.uri = uri;
		options.crc = portraitCrc;
		options.compressHeight = 800;
		ImageDisplayer.displayImage(mContext, defaultPortraitCrc, viewholder.portrait, options, R.drawable.default_icon_contact);
        }
        catch (Throwable throwable)
        {
          throw throwable;
        }
        
    }
    
    
    
    
    @Override
    public Filter getFilter() {
        // Created on first use and then reused, so every caller gets the same filter bound to this
        // adapter.
        if ( mCursorFilter == null )
            mCursorFilter = new CursorFilter(this);
        return mCursorFilter;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // Each character of the constraint is wrapped in % wildcards, so "ab" becomes "%ab%" with
        // a wildcard between, i.e. "%a%b%". That matches any value holding a then b in order,
        // tested against the sort key, mobile number, sid, nick name and local name. Only contacts
        // with basic_service_status 1 pass.
        String filter = "";
        if(!TextUtils.isEmpty(constraint)){
            StringBuffer buffer = new StringBuffer();
            buffer.append("%");
            for(int i = 0; i< constraint.length(); i++){
                buffer.append(constraint.charAt(i)).append("%");
            }
            // 转义单引号，避免拼接出错误的SQL
            String strFilter = buffer.toString().replace("'", "''");
            filter = "(sort_key LIKE '" + strFilter + "' or mobile_no LIKE '" + strFilter + "' or sid LIKE '"
                    + strFilter + "' or nick_name LIKE '" + strFilter + "' or local_name LIKE '" + strFilter
                    + "') and basic_service_status= 1";
        }
        Uri uri = ProviderUris.contactGroupViewUri;
        String selection ="";
           
        // Group "-1" or an empty id means all contacts, queried from contactUri with no group
        // clause. "-2" selects contacts with no group or group 0. Any other id is placed into
        // group_id=..., and all group cases need contact_status 1.
        if("-1".equals(mContext.mSelectGroupId)||TextUtils.isEmpty(mContext.mSelectGroupId)){
            uri = ProviderUris.contactUri;
            selection = null;
            
        }else{
            if("-2".equals(mContext.mSelectGroupId)){
                selection = "(group_id is null or group_id=0) and contact_status=1";
            }else{
                selection = "group_id=" + mContext.mSelectGroupId + " and contact_status=1";
            }
        }
       
        
        //根据组获得联系人
        if(TextUtils.isEmpty(selection)){
            selection = null;
        }
        //最后在加上过滤条件
        if(!TextUtils.isEmpty(filter)){
            if(selection==null)
                selection = filter;
            else
            selection += " and " + "("+ filter+ ")";
        }
        
  		if(!TextUtils.isEmpty(mContext.appendSelection())){
  			if(TextUtils.isEmpty(selection)){
  				selection = mContext.appendSelection();
  			}else {
  				selection += " and " + "("+ mContext.appendSelection() + ")";
  			}
  		} 
  		
  		// Blocked contacts are always excluded. With no other clause, the selection is just
  		// "is_blocked=0"; otherwise " and (is_blocked=0)" is appended.
  		selection = TextUtils.isEmpty(selection) ? "is_blocked=0" : (selection + " and (is_blocked=0)");
        
        // Kept so callers can reuse the exact selection of the last filter query through
        // getSelection.
        mSelection = selection;
        return mContext.getContentResolver().query(uri, null, selection, null, null);
    }

    public String getSelection(){
        return mSelection;
    }
    
    @Override
    public FilterQueryProvider getFilterQueryProvider() {
        // The provider is only stored and returned; runQueryOnBackgroundThread is overridden here
        // and does not consult it.
        return mFilterQueryProvider;
    }
    @Override
    public void setFilterQueryProvider(FilterQueryProvider filterQueryProvider) {
        mFilterQueryProvider = filterQueryProvider;
    }
    
    private class ContactQueryTask implements Runnable
    {
      public void run()
      {
    	  mContext.startQueryContact(mContext.appendSelection());
      }
      
    }
    
    @Override
    protected void onContentChanged() {
        // Debounces bursts of change notifications: each one cancels the pending task and restarts
        // the 400 ms delay, so a run of changes triggers one query.
        mRefreshHandler.removeCallbacks(mTask);
        mRefreshHandler.postDelayed(mTask, 400);
        PrinofenLog.log(TAG, "***SelectContactsForAllAdapter.onContentChanged***");
    }
    @Override
    public void closeCursor() {
       Cursor cursor = getCursor();
       // Closes the current cursor only if it exists and is still open, so calling this twice does
       // no harm.
       if(cursor!=null&&!cursor.isClosed()) cursor.close();
    }
    
    
}
