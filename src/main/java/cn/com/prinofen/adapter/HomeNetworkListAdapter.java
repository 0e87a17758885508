/*
 * Binds each row of a home-network member cursor to a list item showing name, short number,
 * signature, status text, call button and portrait. newView inflates the row and keeps its child
 * views in an ItemHolder. bindView reads the cursor columns and picks visibilities and colours
 * from isEffect, homestatus, ismaster and whether the row is the signed-in user. It then stores
 * the row's values as view tags for the shared click listener. Portraits go through
 * cacheNeedLoadImage, which loads at once or shows by key depending on isFirstShow; loadImage
 * later replays every recorded view.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.Account2;
import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.analytics.ConfigReader;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

import java.io.File;
import java.util.HashMap;

public class HomeNetworkListAdapter extends BaseSyncLoadAdapter {
	
	Context context;
	/**
	 * Set once from the constructor; selects between the two top-level branches in bindView.
	 */
	boolean isEffect = true;
	boolean cursorError = true;
	/**
	 * Base of every portrait request: the "portrait-url" config value with the GetPortrait path
	 * appended, built once here and extended by doLoad and cacheNeedLoadImage.
	 */
	String mPortraitUrl;
	     File mPortraitDir;
	
	String masterNameColor = "#3695d9";
	String localMobile = "";
	/**
	 * The signed-in user's id, compared with each row's user_id in the isEffect branch to find the
	 * user's own row.
	 */
	int id = 0;
	
	/**
	 * Maps each bound photo view to its latest {uri, portrait_crc}. A view that is bound again
	 * overwrites its entry, so loadImage loads each recorded view once with its newest info.
	 */
	private final HashMap<ImageView, String[]> cacheNeedLoadImage = new HashMap<ImageView, String[]>();
    /**
     * While true, portraits are fully loaded through doLoad; while false, cacheNeedLoadImage only
     * calls showImageOrBackground with a uri_crc key.
     */
    private boolean isFirstShow = true;

	 /**
	  * Shared by every row's call button and layer view; the listener tells rows apart only by the
	  * tags bindView sets on them.
	  */
	 private final View.OnClickListener mOnClickListener;
	

	public HomeNetworkListAdapter(Context context, Cursor c, boolean isEffect, View.OnClickListener onClickListener) {
		super(context, c);
		this.mOnClickListener = onClickListener;
		this.context = context;
		this.isEffect = isEffect;
		// The login name selects the config scope, and the fixed GetPortrait path is appended to
		// whatever value comes back.
		mPortraitUrl = ConfigReader.getConfigValue(context, Account2.getLoginName(),"portrait-url",
	              null) + "hds/GetPortrait.aspx?";
	     mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.portraitDir);
	     
	     localMobile = Account2.getMobileNo();
	     id = Account2.getUserId();
	     // When Account2 reports no user id (0), the id saved in the shared store under USER_ID is
	     // used instead, itself defaulting to 0.
	     if(id == 0){
	    	 id = PrinofenConfig.UserShareStore.getInt("USER_ID", 0);
	    	 
	     }
	     
	}
	

    /**
     * Closes the current cursor only if it exists and is still open, so repeat calls do nothing.
     */
    @Override
	public void closeCursor() {
		Cursor cursor = getCursor();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
    
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated with a null parent, so the item is not attached here; the list adds it itself.
		View homenetView = LayoutInflater.from(context).inflate(R.layout.item_homenetwork, null);
		ItemHolder holder = new ItemHolder();
		
		holder.photo = (ImageView) homenetView.findViewById(R.id.imageview_user_photo);

		holder.layerView = homenetView.findViewById(R.id.view_layer);
	
		holder.nameText = (TextView) homenetView.findViewById(R.id.textview_user_name);
	
		holder.signatureText = (TextView) homenetView.findViewById(R.id.textview_msg_signature);

		holder.statusText = (TextView) homenetView.findViewById(R.id.textview_msg_statu);

		holder.callButton = (ImageView) homenetView.findViewById(R.id.call);

		holder.mainLayout = homenetView.findViewById(R.id.main_layout);

		holder.shortNumberText = (TextView) homenetView.findViewById(R.id.textview_user_name_shortnumber);
		
		// Listeners are attached once per inflated view; later binds change only the tags these
		// views carry.
		holder.callButton.setOnClickListener(mOnClickListener);
		holder.layerView.setOnClickListener(mOnClickListener);
		
		
		homenetView.setTag(holder);

		return homenetView;
	}
	
	 /**
	  * Records the view's portrait info first, so a later loadImage can finish loading it even
	  * when this call only shows by key. Expects info to hold uri at index 0 and crc at index 1.
	  */
	 private void cacheNeedLoadImage(ImageView view, String[] info) {
	        cacheNeedLoadImage.put(view, info);
	        
	        
	        String uri = info[0];
	        String portrait_crc = info[1];
	        
	        if (isFirstShow) {
	            doLoad(view, info);
	        } else {
	            ImageDisplayer.showImageOrBackground(mContext, view, 
	            		mPortraitUrl + uri + "_" + portrait_crc,
	            		R.drawable.default_icon_contact, false);
	        }
	    }
	
 
	    /**
	     * Callers clear this to hold back full loads and call loadImage to resume them.
	     */
	    public void setIsFirstShow(boolean isFirst) {
	        isFirstShow = isFirst;
	    }
	    
	    /**
	     * Turns full loading back on and runs doLoad for every recorded view while holding the
	     * map's monitor.
	     */
	    public void loadImage() {
	        synchronized (cacheNeedLoadImage) {
	            isFirstShow = true;
	            for (ImageView view : cacheNeedLoadImage.keySet()) {
	                doLoad(view, cacheNeedLoadImage.get(view));
	            }
	        }
	    }
	    
	 /**
	  * Builds the request from the base URL with Uri, Size=96, the encoded credential and the crc
	  * as version. For uri "u1" and crc "7" it yields base +
	  * "Uri=u1&Size=96&c=<credential>&version=7". The options pass the cache directory, uri and
	  * crc version to ImageDisplayer.
	  */
	 public void doLoad(ImageView iv, String[] info) {
		
		 	String uri = "";
		    String portrait_crc = "";
		    
		    uri = info[0];
	        portrait_crc = info[1];
	        
	        String url = mPortraitUrl + "Uri=" + uri + "&Size=96&c=" + Account2.getEncodedCredential()
	                + "&version=" + portrait_crc;
	        ImageDisplayOptions options = new ImageDisplayOptions();
	        options.cachePath = mPortraitDir.getAbsolutePath();
	        options.url = mPortraitUrl + uri;
	        options.uri = uri;
	        options.version = portrait_crc;
	        // Zero delay starts the display at once, unlike the 800 ms the contact adapter uses.
	        options.delayMillis = 0;
	        options.roundCorner = false;
	        
	        PrinofenLog.debug("DDDDDDD", uri + " : " + portrait_crc);
	        
	        ImageDisplayer.displayImage(mContext, url, iv, options, R.drawable.default_icon_contact);
	    }
	
	
	@Override
	public void bindView(View homenetView, Context context, Cursor cursor) {
		
		
		ItemHolder holder = (ItemHolder) homenetView.getTag();
		
		String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
		
		String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
		
		int user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
		String shortnumber = cursor.getString(cursor.getColumnIndex("shortnumber"));
		int ismaster = cursor.getInt(cursor.getColumnIndex("ismaster"));
		
		String impresa = cursor.getString(cursor.getColumnIndex("impresa"));
		
		String uri = cursor.getString(cursor.getColumnIndex("uri"));
		
		String portrait_crc = cursor.getString(cursor.getColumnIndex("portrait_crc"));
		
		
		int fetionstatus = cursor.getInt(cursor.getColumnIndex("fetionstatus"));
		
		
		int homestatus = cursor.getInt(cursor.getColumnIndex("homestatus"));
		
		cursor.getInt(cursor.getColumnIndex("isNewCharageType"));
		
	
		// Resets to the default icon and tags the photo with the row position before any load, so
		// a reused view does not keep the previous row's portrait.
		holder.photo.setImageResource(R.drawable.default_icon_contact);
		holder.photo.setTag(cursor.getPosition());

		// A nickname of only spaces falls back to the mobile number.
		if (TextUtils.isEmpty(nickname.trim())) {
			nickname = mobile;
		}

		holder.signatureText.setText(impresa);
		
		// With isEffect, other members' status follows homestatus: 1 shows the call button, 2 and
		// 3 show a fixed status text, and any other value hides both. The signed-in user's own row
		// shows neither.
		if(isEffect){
			
			
			if (user_id != id) {
				PrinofenLog.debug("homenetworklist ", "newview()  not myself" + isEffect);
				
				if (homestatus == 1) {
					holder.statusText.setVisibility(View.GONE);
					holder.callButton.setVisibility(View.VISIBLE);
				} else if (homestatus == 2) {
					holder.statusText.setVisibility(View.VISIBLE);
					holder.callButton.setVisibility(View.GONE);
					holder.statusText.setText("\u6dfb\u52a0\u7b49\u5f85\u4e2d");
				} else if (homestatus == 3) {
					holder.statusText.setVisibility(View.VISIBLE);
					holder.callButton.setVisibility(View.GONE);
					holder.statusText.setText("\u5220\u9664\u5904\u7406\u4e2d");
					
				}else{
					
					holder.statusText.setVisibility(View.INVISIBLE);
					holder.callButton.setVisibility(View.GONE);
					holder.statusText.setText("\u5220\u9664\u5904\u7406\u4e2d");
				}

				// Masters get masterNameColor and the master form of the short number from
				// setShortNumber; others get #333333.
				if (ismaster == 1) {

					holder.nameText.setText(resetNickName(nickname));
					holder.nameText.setTextColor(Color.parseColor(masterNameColor));
					holder.shortNumberText.setText(
							setShortNumber(ismaster, shortnumber));
					holder.shortNumberText.setTextColor(Color.parseColor(masterNameColor));
				} else {

					holder.nameText.setText(resetNickName(nickname));
					holder.nameText.setTextColor(Color.parseColor("#333333"));
					holder.shortNumberText.setText(
							setShortNumber(ismaster, shortnumber));
					holder.shortNumberText.setTextColor(Color.parseColor("#333333"));
				}
			}else {
				PrinofenLog.debug("homenetworklist ", "newview()  isme"  + isEffect);
				
				if (ismaster == 1) {

					holder.nameText.setText(resetNickName(nickname));
					holder.nameText.setTextColor(Color.parseColor(masterNameColor));
					holder.shortNumberText.setText(
							setShortNumber(ismaster, shortnumber));
					holder.shortNumberText.setTextColor(Color.parseColor(masterNameColor));
				} else {

					holder.nameText.setText(resetNickName(nickname));
					holder.nameText.setTextColor(Color.parseColor("#333333"));
					holder.shortNumberText.setText(
							setShortNumber(ismaster, shortnumber));
					holder.shortNumberText.setTextColor(Color.parseColor("#333333"));
				}
				holder.statusText.setVisibility(View.GONE);
				
				
					holder.callButton.setVisibility(View.GONE);
			
				
			}
		}else {
			
			// Without isEffect, a master row shows a fixed status text instead of the call button,
			// even when it is the user's own row. Other members show the call button, and the
			// user's own non-master row shows neither. This branch compares with
			// Account2.getUserId() directly, not the fallback-filled id.
			if (ismaster == 1) {
				PrinofenLog.debug("homenetworklist ", "newview()  isme"  + isEffect + " iseffect  ismaster");
				
				holder.nameText.setText(resetNickName(nickname));
				holder.nameText.setTextColor(Color.parseColor(masterNameColor));
				holder.shortNumberText.setText(
						setShortNumber(ismaster, shortnumber));
				holder.shortNumberText.setTextColor(Color.parseColor(masterNameColor));
				
				holder.statusText.setVisibility(View.VISIBLE);
				holder.callButton.setVisibility(View.GONE);
				
				holder.statusText.setText("\u5f85\u751f\u6548");
				
			} else if (user_id != Account2.getUserId()) {
				PrinofenLog.debug("homenetworklist ", "newview()  not myself" + isEffect);
				
				holder.statusText.setVisibility(View.GONE);
				holder.callButton.setVisibility(View.VISIBLE);
				holder.nameText.setText(resetNickName(nickname));
				holder.nameText.setTextColor(Color.parseColor("#333333"));
				holder.shortNumberText.setText(
						setShortNumber(ismaster, shortnumber));
				holder.shortNumberText.setTextColor(Color.parseColor("#333333"));
			} else {
				PrinofenLog.debug("homenetworklist ", "newview()  isme"  + isEffect);
				
				holder.statusText.setVisibility(View.GONE);
				holder.callButton.setVisibility(View.GONE);
				holder.nameText.setText(resetNickName(nickname));
				holder.nameText.setTextColor(Color.parseColor("#333333"));
				holder.shortNumberText.setText(
						setShortNumber(ismaster, shortnumber));
				holder.shortNumberText.setTextColor(Color.parseColor("#333333"));
			}
			
		}
		
		// Row tags, keyed by view ids, carry nickname, user id, fetionstatus, ismaster and mobile
		// for whoever handles item clicks.
		homenetView.setTag(R.id.textview_user_name, nickname);
		homenetView.setTag(R.id.imageview_user_photo, Integer.valueOf(user_id));
		homenetView.setTag(R.id.main_layout, Integer.valueOf(fetionstatus));
		homenetView.setTag(R.id.state_tv, Integer.valueOf(ismaster));
		homenetView.setTag(R.id.call, mobile);
		
		// Without a short number the call button dials the mobile number
		if(TextUtils.isEmpty(shortnumber.trim()) || Integer.parseInt(shortnumber) <= 0){
			
			// Integer.parseInt needs a numeric short number and throws otherwise. For example, " "
			// or "0" tag the mobile, while "612" tags "612".
			holder.callButton.setTag(R.id.call, mobile);
			holder.callButton.setTag(R.id.imageview_user_photo, Integer.valueOf(user_id));
			holder.callButton.setTag(R.id.textview_user_name, nickname);
			
			// state_tv holds the mobile in both branches, so the listener can always reach it
			// whichever number is dialled.
			holder.callButton.setTag(R.id.state_tv, mobile);
		}else { 
			
			holder.callButton.setTag(R.id.call, shortnumber);
			holder.callButton.setTag(R.id.imageview_user_photo, Integer.valueOf(user_id));
			holder.callButton.setTag(R.id.textview_user_name, nickname);
			
			holder.callButton.setTag(R.id.state_tv, mobile);
			
		}

		// The layer view carries mobile, user id and fetionstatus for the same listener.
		holder.layerView.setTag(R.id.call, mobile);
		holder.layerView.setTag(R.id.imageview_user_photo, Integer.valueOf(user_id));
		holder.layerView.setTag(R.id.main_layout, Integer.valueOf(fetionstatus));
		
		 // The portrait is requested last, after all tags are set.
		 cacheNeedLoadImage(holder.photo, new String[] {uri, portrait_crc});

	}
	
	private String resetNickName(String nickname) {

		return nickname;

	}
	
	/**
	 * Returns "" when the short number is blank or not above zero. Otherwise a member gets "(612)"
	 * and a master gets the same number after a fixed prefix inside the brackets; a non-numeric
	 * value throws from parseInt.
	 */
	private String setShortNumber(int ismaster,String shortNumber){
		
		String resultNumber = "";
		
		if(!TextUtils.isEmpty(shortNumber.trim()) && Integer.parseInt(shortNumber) > 0){
			if(ismaster == 1){
				resultNumber = "(\u4e3b\u53f7" + shortNumber+")";
			}else{
				resultNumber = "(" + shortNumber + ")";
			}
		}
		
		
		return resultNumber;
	}
	/**
	 * Child views looked up once in newView and kept as the row's tag, so bindView avoids repeated
	 * findViewById calls.
	 */
	class ItemHolder {
		public ImageView photo;
		public View layerView;
		public TextView nameText;
		public TextView signatureText;
		public TextView statusText;
		public ImageView callButton;
		public View mainLayout;
		public TextView shortNumberText;
	}

}
