/*
 * Lists phone-book contacts as candidates for a home network, each row showing a name, a phone
 * number, a default avatar and an add button. Column positions are cached in a ColumnIndex that
 * initIndex builds from the constructor's cursor and rebuilds in changeCursor, and bindView reads
 * through those cached positions. runQueryOnBackgroundThread builds its selection from the region,
 * the extra numStr clause and the typed text, in one of two forms chosen by setQueryCondition.
 * changeCursor tells the owning activity whether the result is empty, and the constructor's cast
 * requires the context to be that activity.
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
import cn.com.prinofen.view.pinnedheader.PinnedHeaderListView;

import java.io.File;

public class HomeVNetSystemContactAdapter extends BaseContactAdapter {

	/**
	 * Starts true and becomes false once row 0 is bound.
	 */
	boolean cursorError = true;
	private final File mPortraitDir;
	private final  String mPortraitUrl;
	private final Context mContext;
	private final boolean isFromAddContact;
	private final View.OnClickListener mOnClickListener;
	private final PinnedHeaderListView mContactListView;
	private ColumnIndex columnIndex;
	public CursorFilter mCursorFilter;
	public FilterQueryProvider mFilterQueryProvider;
	private final HomeVNetSelectActivity mActivity;
	private String numStr;
	private String numLocalName;
	/**
	 * Set through setQueryCondition and read on each query. True selects the mobile-only form,
	 * false the form that requires a name and the fixed carrier; it starts false.
	 */
	private boolean isNotFilterContact;
	
	public HomeVNetSystemContactAdapter(Context context,
			Cursor c, PinnedHeaderListView listView, View.OnClickListener onClickListener,
			boolean isfromAddContact, String numLocalName, String numStr) {
		super(context, c,listView,onClickListener);
		this.mContext = context;
		this.mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
		this.mPortraitUrl = ConfigReader.readString(mContext, null, "portrait-url", null) + "hds/GetPortrait.aspx?";
		this.mOnClickListener = onClickListener;
		this.mContactListView = listView;
		this.isFromAddContact = isfromAddContact;
		updateIndexer(c,mContactListView.getHeaderViewsCount());
		mActivity = (HomeVNetSelectActivity) mContext;
		this.numLocalName = numLocalName;
		this.numStr = numStr;
		// With a null cursor, columnIndex stays unset until changeCursor passes a real one.
		initIndex(c);
	}
	
	/**
	 * 获取索引
	 * @param c
	 *void
	 */
	private void initIndex(Cursor c){
		// getColumnIndex returns -1 for a column the cursor lacks, so each field holds -1 when its
		// column is absent.
		if(c != null){
			columnIndex = new ColumnIndex();
			columnIndex.userIdIndex = c.getColumnIndex("user_id");
			columnIndex.sidIndex = c.getColumnIndex("sid");
			columnIndex.nameIndex = c.getColumnIndex("name");
			columnIndex.phoneIndex = c.getColumnIndex("phone");
			columnIndex.subPrinofenIndex = c.getColumnIndex("sub_prinofen");
			columnIndex.sortKeyIndex = c.getColumnIndex("sort_key");
			columnIndex.addToHomenetStatusIndex = c.getColumnIndex("addto_homenet_status");
		}
	}
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.home_item_contact_other, null);
		SystemViewHolder holder = new SystemViewHolder();
		holder.separator=(TextView)view.findViewById(R.id.separatorTextView);
		holder.nickname=(TextView)view.findViewById(R.id.textview_contact_nickname);
		holder.avatar=(ImageView)view.findViewById(R.id.contactImageView);
		holder.relationship=(TextView)view.findViewById(R.id.textview_contact_relationship);
		holder.addButton = (Button) view.findViewById(R.id.bt_homenet_add);
		holder.resultText = (TextView) view.findViewById(R.id.tv_homenet_add_results);
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View view, final Context context, Cursor c) {
		SystemViewHolder holder = (SystemViewHolder) view.getTag();

		// Reads through the cached positions, so columnIndex must match this cursor; changeCursor
		// rebuilds it on every swap.
		String sid = c.getString(columnIndex.sidIndex);
		String name = c.getString(columnIndex.nameIndex);
		String phone = c.getString(columnIndex.phoneIndex);
		// portrait_crc is still looked up by name on each bind rather than cached.
		String portrait_crc=c.getString(c.getColumnIndex("portrait_crc"));
		int addtoHomenetStatus = c.getInt(columnIndex.addToHomenetStatusIndex);
		String sort_key = getAlpha(c.getString(columnIndex.sortKeyIndex));

		holder.nickname.setText(name);
		view.setTag(R.id.contact_phone_tag, phone);
		String previousSortKey = null;
		// Steps back one row to read the previous alphabet key, then forward again so the cursor
		// stays on the row being bound. The header shows when the keys differ, or on the first
		// row.
		if (c.moveToPrevious()) {
			previousSortKey = getAlpha(c.getString(columnIndex.sortKeyIndex));
			c.moveToNext();
		}
		if (previousSortKey != null && previousSortKey.equals(sort_key)) {
			holder.separator.setVisibility(View.GONE);
			holder.separator.setText(null);
		} else {
			holder.separator.setVisibility(View.VISIBLE);
			holder.separator.setText(sort_key);
		}

		//数据还没更新，默认显示未订购状态
		holder.avatar.setImageResource(R.drawable.contact_default);
		// Every row shows the add button and hides the result text, whatever addto_homenet_status
		// holds. The button carries the phone number for the shared click listener.
		holder.addButton.setVisibility(View.VISIBLE);
		holder.resultText.setVisibility(View.INVISIBLE);
		
		holder.addButton.setTag(R.id.contact_phone_tag, phone);
		holder.addButton.setOnClickListener(mOnClickListener);
		holder.relationship.setText(phone);

		String urlPath = PrinofenConfig.buildRequestUrl(mPortraitUrl, null, portrait_crc);
		if(c.getPosition()==0){
			cursorError=false;
		}
		if(c.getPosition()>=0&&cursorError){
		}
	}

	@Override
	public void changeCursor(Cursor cursor) {
		// The super call runs first even for null. The activity is then told whether the new
		// cursor is empty, with 2 as the second argument, and the positions are rebuilt last so
		// later binds use the new columns.
		super.changeCursor(cursor);
		if(cursor != null){
			if(cursor.getCount()<=0){
				mActivity.setSearchContactList(true,2);
			}else{
				mActivity.setSearchContactList(false,2);
			}
		}
		initIndex(cursor);
	}
	
	@Override
	protected void onContentChanged() {
		super.onContentChanged();
	}
	@Override
	public CharSequence convertToString(Cursor cursor) {
		// Returns the cursor's own string form, or empty text for a null cursor.
		return (cursor == null) ? "" : cursor.toString();
	}
	
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor = null ;
		//查询更多号码列表，筛选条件如下：添加时排除手机联系人，按照号码运营商、号码归属地和关键字搜索
		if(isNotFilterContact){
			StringBuffer sc = new StringBuffer();
			sc.append("region");
			sc.append(" LIKE 'CN.");
			sc.append(numLocalName);
			sc.append("%' and ");
			sc.append("ismobile = 1 and ");
			sc.append("phone");
			sc.append(" <> '"+null+"'");
			// numStr is appended directly after the phone clause with no separator, so it must
			// bring its own leading connective.
			sc.append(numStr);
			//现在搜索条件为空
			if (TextUtils.isEmpty(constraint) || constraint.equals("")) {
				cursor = mContext.getContentResolver().query(ProviderUris.systemContactUri, null, sc.toString(), null, null);//查找所有的联系人
			} else {
				// Every character is followed by %, so "13" becomes 1%3%, and each LIKE '%1%3%'
				// matches any value containing 1 with a 3 somewhere later.
				char[] patterns = constraint.toString().toCharArray();
				StringBuffer patternBuffer = new StringBuffer();
				for (char pattern : patterns) {
					// double single quotes so the input stays inside the SQL literal
					patternBuffer.append(pattern == '\'' ? "''%" : pattern + "%");
				}

				StringBuffer sb = new StringBuffer();
				sb.append("sort_key");
				sb.append(" LIKE '%");
				sb.append(patternBuffer);
				sb.append("'");

				sb.append(" or ");

				sb.append("phone");
				sb.append(" LIKE '%");
				sb.append(patternBuffer);
				sb.append("'");

				sb.append(" or ");

				sb.append("name");
				sb.append(" LIKE '%");
				sb.append(patternBuffer);
				sb.append("' ");

				// The text match is ORed across sort_key, phone and name, then ANDed with the base
				// clause as one parenthesised group, so it cannot widen the region and number
				// limits.
				cursor = mContext.getContentResolver().query(ProviderUris.systemContactUri, null, sc.toString() + " and ( " + sb.toString() + " )", null, null);
			}
		}else{
			// The default form requires a non-empty name, a phone unequal to the text null, a
			// fixed carrier and the region prefix, followed by numStr as above.
			StringBuffer sc = new StringBuffer();
			sc.append("name");
			sc.append(" <> '' and ");
			sc.append("phone");
			sc.append(" <> '"+null+"'");
			sc.append(" and ");
			sc.append("carrier");
			sc.append("='CMCC'");
			sc.append(" and ");
			sc.append("region");
			sc.append(" LIKE 'CN.");
			sc.append(numLocalName);
			sc.append("%'");
			sc.append(numStr);

			if (TextUtils.isEmpty(constraint) || constraint.equals("")) {
				cursor = mContext.getContentResolver().query(ProviderUris.systemContactUri, null, sc.toString(), null, null);//查找所有的联系人
			} else {
				char[] patterns = constraint.toString().toCharArray();
				StringBuffer patternBuffer = new StringBuffer();
				for (char pattern : patterns) {
					// double single quotes so the input stays inside the SQL literal
					patternBuffer.append(pattern == '\'' ? "''%" : pattern + "%");
				}

				StringBuffer sb = new StringBuffer();
				sb.append("sort_key");
				sb.append(" LIKE '%");
				sb.append(patternBuffer);
				sb.append("'");

				sb.append(" or ");

				sb.append("phone");
				sb.append(" LIKE '%");
				sb.append(patternBuffer);
				sb.append("'");

				sb.append(" or ");

				sb.append("name");
				sb.append(" LIKE '%");
				sb.append(patternBuffer);
				sb.append("' ");

				cursor = mContext.getContentResolver().query(ProviderUris.systemContactUri, null, sc.toString() + " and ( " + sb.toString() + " )", null, null);
			}
		}
		
		return cursor;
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
	
	static class SystemViewHolder {
		public TextView nickname, relationship;
		public ImageView avatar;
		public TextView separator;
		public Button addButton;
		public TextView resultText;
	}
	
	@Override
	public void closeCursor() {
		// Closes the current cursor only if it is still open.
		Cursor cursor = getCursor();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	
	/**
	 * 查询号码时过滤条件
	 * @param isNotFilterContact
	 *void
	 */
	public void setQueryCondition(boolean isNotFilterContact){
		// Takes effect on the next query; the current cursor keeps its rows until the filter runs
		// again.
		this.isNotFilterContact = isNotFilterContact;
	}
	
	/**
	 * Holds the column positions of the current cursor, filled by initIndex and read by bindView.
	 */
	class ColumnIndex {
		public int userIdIndex;
		public int sidIndex;
		public int nameIndex;
		public int phoneIndex;
		public int subPrinofenIndex;
		public int addToHomenetStatusIndex;
		public int sortKeyIndex;
	}
	
}
