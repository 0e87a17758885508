/*
 * Binds phone-book contacts from systemContactUri into list rows with name, phone, alphabet
 * separators, a default or downloaded avatar, and an add button or a status text chosen by
 * addto_homenet_status. Column indices are cached in a SystemColumnIndex by initIndex, both at
 * construction and in changeCursor, and bindView reads the cursor through them.
 * runQueryOnBackgroundThread, driven by the CursorFilter from getFilter, returns contacts with
 * status '0' other than the user's own number; isNotFilterContact (set by setQueryCondition)
 * decides whether name, carrier and region conditions are added. changeCursor reports empty or
 * non-empty results to the hosting HomeNetSelectActivity.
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
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;

import java.io.File;

/**
* 通信录Adapter
*/
public class HomeNetSystemContactAdapter extends BaseContactAdapter
{

   private final Context mContext;

   private final PinnedHeaderListView mContactListView;

   private final View.OnClickListener mOnClickListener;

   private final String mPortraitUrl;

   private final File mPortraitDir;
   
   /**
    * Null until a non-null cursor reaches initIndex; bindView depends on it.
    */
   private SystemColumnIndex columnIndex;
   
   private final HomeNetSelectActivity mActivity;
   
   public CursorFilter mCursorFilter;
   
   public FilterQueryProvider mFilterQueryProvider;
   
   /**
    * Defaults to false, so queries apply the name, carrier and region conditions unless
    * setQueryCondition(true) is called.
    */
   private boolean isNotFilterContact; 
   
   private final boolean isFromAddContact;
   
   public HomeNetSystemContactAdapter(Context context, Cursor cursor, PinnedHeaderListView contactListView,
           View.OnClickListener onClickListener,boolean isFromAddContact) 
   {
	   super(context, cursor, contactListView, onClickListener);
       mContext = context;
       mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
       mPortraitUrl = ConfigReader.getValue(mContext, Account2.getLoginName(), "portrait-url", null) + "hds/GetPortrait.aspx?"; 
       mOnClickListener = onClickListener;
       mContactListView = contactListView;
       this.isFromAddContact = isFromAddContact;
       // The header count is passed so that section positions include the list's header rows.
       updateIndexer(cursor, mContactListView.getHeaderViewsCount());
	   mActivity = (HomeNetSelectActivity) mContext;
	   initIndex(cursor);
   }
   
   /**
    * Indices must match the cursor being bound, so changeCursor calls this again; a missing column
    * gives -1. A null cursor leaves the previous indices in place.
    */
   private void initIndex(Cursor cursor) {
	   if (null != cursor) {
		   columnIndex = new SystemColumnIndex();
		   columnIndex.userIdColumn = cursor.getColumnIndex("user_id");
		   columnIndex.sidColumn = cursor.getColumnIndex("sid");
		   columnIndex.nameColumn = cursor.getColumnIndex("name");
		   columnIndex.phoneColumn = cursor.getColumnIndex("phone");
		   columnIndex.subPrinofenColumn = cursor.getColumnIndex("sub_prinofen");
		   columnIndex.sortKeyColumn = cursor.getColumnIndex("sort_key");
		   columnIndex.addtoHomenetStatusColumn = cursor.getColumnIndex("addto_homenet_status");
	   }
   }
   
   @Override
   public View newView(final Context context, final Cursor cursor, final ViewGroup parent)
   {
       final View itemView = LayoutInflater.from(context).inflate(R.layout.home_item_contact_other, null);
       final SystemViewHolder holder = new SystemViewHolder();
       holder.separatorView = (TextView)itemView.findViewById(R.id.separatorTextView);
       holder.nicknameView = (TextView)itemView.findViewById(R.id.textview_contact_nickname);
       holder.avatarView = (ImageView)itemView.findViewById(R.id.contactImageView);
       holder.relationshipView = (TextView)itemView.findViewById(R.id.textview_contact_relationship);
       
       holder.addButton = (Button) itemView.findViewById(R.id.bt_homenet_add);
       holder.addResultView = (TextView) itemView.findViewById(R.id.tv_homenet_add_results);
       
       itemView.setTag(holder);
       
       return itemView;
   }
   
   @Override
   public void bindView(final View view, final Context context, final Cursor cursor)
   {
       final SystemViewHolder holder = (SystemViewHolder)view.getTag();
       
       /*	获取从cursor里面获取的相关列的内容  */
       final String sid = cursor.getString(columnIndex.sidColumn);
       final String name = cursor.getString(columnIndex.nameColumn);
       final String phone = cursor.getString(columnIndex.phoneColumn);
       // portrait_crc is looked up by name on every bind rather than cached.
       final String portraitCrc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
       final int status = cursor.getInt(columnIndex.addtoHomenetStatusColumn);
       final String alpha = this.getAlpha(cursor.getString(columnIndex.sortKeyColumn));
       
       holder.nicknameView.setText(name);
      
       view.setTag(R.id.contact_phone_tag, phone);

       // 显示分割字符
       String preAlpha = null;
       // On the first row moveToPrevious returns false and no moveToNext follows, so the cursor is
       // left wherever the failed move put it. The background code below handles a negative
       // position.
       if (cursor.moveToPrevious()) {	
           preAlpha = this.getAlpha(cursor.getString(columnIndex.sortKeyColumn));
           cursor.moveToNext();
       }
       if ((preAlpha != null) && preAlpha.equals(alpha)) {
           holder.separatorView.setVisibility(View.GONE);
           holder.separatorView.setText(null);
       } else {
           holder.separatorView.setVisibility(View.VISIBLE);
           holder.separatorView.setText(alpha);
       }
       
       // 图片显示
       holder.avatarView.setImageResource(R.drawable.contact_default);
       
       /*****  status :  0 未添加  1 添加中 2 已添加 ******/
       if ( 0 == status ) {	// 手机未添加良友
       	holder.addButton.setVisibility(View.VISIBLE);
       	holder.addResultView.setVisibility(View.INVISIBLE);
       	holder.addButton.setTag(R.id.contact_phone_tag, phone);
       	holder.addButton.setOnClickListener(mOnClickListener);
       }
       else if ( 1 == status ) {	// 手机正添加良友
    	 holder.addResultView.setVisibility(View.VISIBLE);
       	 holder.addButton.setVisibility(View.INVISIBLE);
       	 holder.addResultView.setText("添加处理中");
       }
       else if (2 == status) { // 手机已添加良友
        holder.addResultView.setVisibility(View.VISIBLE);
       	holder.addButton.setVisibility(View.INVISIBLE);
       	 holder.addResultView.setText("已添加");
       }
       
       
        // 设置联系人关系短语
        holder.relationshipView.setText(phone);

        // 设置联系人头像
        String formatSid = NetworkUtil.formatSid(sid);
	    final String url = PrinofenConfig.buildRequestUrl(mPortraitUrl, formatSid, portraitCrc);
        final ImageDisplayOptions options = new ImageDisplayOptions();
        options.key = mPortraitDir.getAbsolutePath();
        options.url = mPortraitUrl + formatSid;
        options.path = formatSid;
        options.tag = portraitCrc;
		options.loadingResId = 800;
		ImageDisplayer.displayImage(mContext, url, holder.avatarView, options, R.drawable.default_icon_contact);
        
        if(cursor.getPosition() == 0){
        	cursorError = false;
        }

        // While cursorError is true, row p uses index p % 2 (row 3 uses 1); once a bind sees
        // position 0 the flag is false and (p + 1) % 2 applies. A negative position always uses (p
        // + 1) % 2, so -1 gives index 0.
        if (cursor.getPosition()>= 0) {
        	if(cursorError){
        		view.setBackgroundResource(ImageResourceIds.resourceIds[cursor.getPosition() % 2]);	
        	}else{
        		view.setBackgroundResource(ImageResourceIds.resourceIds[(cursor.getPosition() + 1) % 2]);
        	}
		} else {		
    		view.setBackgroundResource(ImageResourceIds.resourceIds[(cursor.getPosition() + 1) % 2]);
		}        
     
   }
   /**
    * Starts true and is shared by every bind of this adapter; it is cleared only when a bind sees
    * position 0.
    */
   boolean cursorError = true;
   @Override
   public void changeCursor(Cursor cursor) {
		// super.changeCursor runs even for null. The activity hears true for an empty result and
		// false for a non-empty one, with 2 as the list argument, and the indices are then
		// refreshed from the new cursor.
		super.changeCursor(cursor);
		if (cursor != null) {
			if (cursor.getCount() <= 0) {
				mActivity.setSearchContactList(true,2); // 通讯录列表无搜索结果
			} else {
				mActivity.setSearchContactList(false,2);
			}
		}
		initIndex(cursor);
	}
   @Override
	protected void onContentChanged() {
		super.onContentChanged();
	}
   static class SystemViewHolder {
       public TextView separatorView;

       public TextView nicknameView;

       public ImageView avatarView;
       
       public TextView relationshipView;
       
       public Button addButton;
       
       public TextView addResultView;
   }
   
   @Override
   public void closeCursor() {
		// Closes the current cursor if it is still open, without detaching it from the adapter.
		Cursor oldCursor = getCursor();
		if (oldCursor != null) {
			if (!oldCursor.isClosed()) {
				oldCursor.close();
			}
		}
	}

@Override
public CharSequence convertToString(final Cursor cursor) {
    // Returns the cursor's own toString, or an empty string for null.
    return (cursor == null) ? "" : cursor.toString();
}

@Override
public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
	// Both variants need status '0' and exclude the logged-in user's own number. The filtered
	// variant also needs a non-empty name and matching carrier and region. With no filter text the
	// base query returns early, sorted by the literal order string; otherwise no order is passed.
	String select;
	
	 if (isNotFilterContact) {
		// 不进行运营商和地域的过滤
		select = "addto_homenet_status = '0' and phone <> '" + Account2.getMobileNo() + "'";
		 if (TextUtils.isEmpty(constraint) || constraint.equals("")) {
			return mContext.getContentResolver().query(ProviderUris.systemContactUri, null, select, null, "{contact_id,phone}");
		 }	
	 } else {
		 // 添加过滤
		 select = "name <> '' and addto_homenet_status = '0' and phone <> '" + Account2.getMobileNo()
				 + "' and carrier='CMCC' and region LIKE 'CN.gd%'";
		 if (TextUtils.isEmpty(constraint) || constraint.equals("")) {
				return mContext.getContentResolver().query(ProviderUris.systemContactUri, null, select, null, "{contact_id,phone}");
		 }
	 }
	 // Each character gets a trailing % and a single quote is doubled, so "ab" matches sort_key,
	 // phone or name values containing a and later b.
	 char[] array = constraint.toString().toCharArray();
     StringBuffer sb = new StringBuffer();
     for (char key : array) {
        // 单引号转义，避免破坏SQL字符串
        sb.append(key == '\'' ? "''%" : key + "%");
     }
     String select2 = "sort_key LIKE '%" + sb + "' "
     					+ "or phone LIKE '%" + sb + "' "
    					+ "or name LIKE '%" + sb + "' ";
     // The OR list is wrapped in parentheses so that the base conditions apply to every
     // alternative and not only to the first.
     final Cursor cursor = mContext.getContentResolver().query(ProviderUris.systemContactUri, null, select + " and ( " + select2 + " )", null, null);
	
	return cursor;
}

@Override
public Filter getFilter() {
	// Created on first call and reused afterwards.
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

/**
 * Takes effect on the next query.
 */
public void setQueryCondition(boolean isNotFilterContact) {
	this.isNotFilterContact = isNotFilterContact;
}

/**
 * Plain holder of column positions filled by initIndex; a column absent from the cursor is stored
 * as -1.
 */
class SystemColumnIndex {
	public int userIdColumn;
	public int sidColumn;
	public int nameColumn;
	public int phoneColumn;
	public int subPrinofenColumn;
	public int addtoHomenetStatusColumn;
	public int sortKeyColumn;
}


}
