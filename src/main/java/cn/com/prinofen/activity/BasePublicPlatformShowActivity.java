/*
 * Builds a content-provider query for public-platform rows and runs it off the main thread through
 * an AsyncQueryHandler. startQueryContact turns the search box text into a fuzzy LIKE filter. It
 * joins that filter with a caller-supplied condition and an is_blocked=0 filter, then starts the
 * query under PUBLICPLATROM_QUERY_TOKEN. When the result arrives, QueryHandler reports through
 * refreshSearchResult whether any rows came back. It then hands the cursor to mAdapter when one is
 * set, and otherwise closes it. onCreate must run before startQueryContact, because it creates the
 * handler.
 */
package cn.com.prinofen.activity;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.adapter.BaseSyncLoadAdapter;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.DebugLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BasePublicPlatformShowActivity extends BaseActivity{
	
	/**
     * publicplatform query tag
     */
	private static final String PUBLICPLATFORM_QUERY_TAG = "publicplatform_query_tag";
	protected ArrayList<Integer> mSelectedList = new ArrayList<Integer>();
   
    /**
     * publicplatform query token
     */
    protected static final int PUBLICPLATROM_QUERY_TOKEN = 1 ; 
    /**
     * public sort recommend query token
     */
    protected static final int PUBLIC_RECOMMENT_QUERY_TOKEN = 2 ; 
    /**
     * publicmessage system query token 
     */
    protected static final int PUBLIC_SYSTEM_QUERY_TOKEN = 3 ; 
    
	public static final String ALL_GROUP_ID = "-1";
    public static final String DEFAULT_GROUP_ID = "-2";
    
    /**
     * adapter 
     */
    protected BaseSyncLoadAdapter mAdapter ; 

    
 // fuzzy search
 	protected EditText mEditTextSearch;
    protected String mContactTitle ;
    
    /**
     * Created in onCreate; startQueryContact dereferences it, so it cannot be called earlier.
     */
    protected QueryHandler mBackgroundQueryHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(DebugLog.enabled)
			DebugLog.log("BasePublicPlatformShowActivity-->onCreate");
		mBackgroundQueryHandler = new QueryHandler(this);			
	}
	/**
     * 刷新查询
     */
	public void startQueryContact(String appendSelection){
		
		// Drops a still-queued earlier query with the same token, so repeated calls leave only the
		// newest request pending.
		mBackgroundQueryHandler.cancelOperation(PUBLICPLATROM_QUERY_TOKEN);
		
		String fuzzy_selection = null ; 
		String all_selection = null ; 
		String temp_selection = null ; 
		String blackSelection = null ; 
		// With no search box the text is empty and no fuzzy filter is built.
		String userName = mEditTextSearch == null ? "" : mEditTextSearch.getText().toString(); 
		if(!TextUtils.isEmpty(userName)){
			// Puts % before and after every character, so "ab" becomes "%a%b%" and matches any
			// value holding a and then b in that order, with anything between.
			StringBuffer query = new StringBuffer(); 
			query.append("%");
	        for (int i = 0; i < userName.length(); i++) {
	            char c = userName.charAt(i);
	            query.append(c).append("%");
	        }
			// escape single quotes so the search text stays inside the SQL literal
			String FilterName = query.toString().replace("'", "''");
			// The same pattern is tried against five columns joined by or, so a match on any one
			// column keeps the row.
			fuzzy_selection = "(" + "sort_key" + " LIKE '" + FilterName + "' or " + "mobile_no" + " LIKE '" + FilterName + "' or "
                    + "open_sid" + " LIKE '" + FilterName + "' or " + "nick_name" + " LIKE '" + FilterName + "' or "
                    + "local_name" 
                    + " LIKE '" + FilterName + "')";  		
		}
		Uri notificationItemsUri = ProviderUris.publicPlatformUri;
		// append search selection
		
				if(!TextUtils.isEmpty(fuzzy_selection)){
					if(!TextUtils.isEmpty(all_selection))
						temp_selection = all_selection + " and (" + fuzzy_selection + ")";
					else temp_selection = fuzzy_selection;
					PrinofenLog.log(PUBLICPLATFORM_QUERY_TAG,"append searchSelection,sql = "+temp_selection);
				}
				// With search filter F and appendSelection "x=1" the result is "F and (x=1)". With
				// no search the caller's condition is used alone, and with neither it becomes
				// null.
				if(!TextUtils.isEmpty(appendSelection)){
					if(!TextUtils.isEmpty(temp_selection))
						appendSelection = temp_selection + " and (" + appendSelection + ")";
					PrinofenLog.log(PUBLICPLATFORM_QUERY_TAG,"append selfSelection,sql = "+appendSelection);
				}else{
					appendSelection = temp_selection;
				}
				//过滤黑名单信息,0不是黑名单，1是黑名单
				blackSelection  = "is_blocked" + "=0" ; 
			      // Any earlier condition is kept and the blocked filter is ANDed on, e.g. "F and
			      // (x=1) and (is_blocked=0)"; with nothing else the selection is just
			      // "is_blocked=0".
			      if(!TextUtils.isEmpty(appendSelection)){
			    	  blackSelection = appendSelection + " and (" + blackSelection + ")" ; 
			      }
			      PrinofenLog.log(PUBLICPLATFORM_QUERY_TAG,"append blackSelection,query sql = "+blackSelection);
			   final String ORDER_BY = null;
				// A null projection asks for all columns and a null sort order leaves row order to
				// the provider's default.
				mBackgroundQueryHandler.startQuery(PUBLICPLATROM_QUERY_TOKEN, null, notificationItemsUri, null, blackSelection, null, ORDER_BY);
				
				
	}
	
	/**
	 * Hook for subclasses: called with true when the query returned at least one row, and false
	 * for an empty or null cursor.
	 */
	protected void refreshSearchResult(boolean v){
		
	}
	
	protected String appendSelection(){
		return null;
	}
	
	/**
	 * Holds the activity weakly so a pending query does not keep it reachable. The constructor
	 * casts its context, so it must be given this activity.
	 */
	private class QueryHandler extends AsyncQueryHandler{
    	protected final WeakReference<BasePublicPlatformShowActivity> mActivity;
        public QueryHandler(Context context){
            super(context.getContentResolver());
            mActivity = new WeakReference<BasePublicPlatformShowActivity>((BasePublicPlatformShowActivity)context);
        }
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			final BasePublicPlatformShowActivity activity = mActivity.get();
    		// Results for a finishing or collected activity are not shown, and the cursor is
    		// closed below.
    		if (activity != null && !activity.isFinishing()) {
    			if ( cursor != null && cursor.getCount() > 0){
    				refreshSearchResult(true);
    			} else {
    				refreshSearchResult(false);
    			}
    			if ( mAdapter != null && cursor != null ){
    			    cursor.setNotificationUri(getContentResolver(), ProviderUris.publicPlatformUri);
    				cursor.getCount();
    				// The adapter takes the cursor, so returning here skips the close below; the
    				// notification URI lets the cursor observe later changes to the
    				// public-platform data.
    				mAdapter.changeCursor(cursor);
    				return;
    			} 
    		}
			if (cursor !=null) {
				cursor.close();
			}
		}
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		// Runs on every pause; onResume here only logs and starts no new query.
		if(mAdapter != null)
			mAdapter.destory();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		   if(DebugLog.enabled)
				DebugLog.log("BasePublicPlatformShowActivity-->onResume");
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(DebugLog.enabled)
			DebugLog.log("BasePublicPlatformShowActivity-->onDestroy");
	}

}
