/*
 * Lists help subjects as banner rows inside MainHelpActivity and tells that activity which subject
 * is selected. On attach it sizes the rows from the screen width. On create it shows cached
 * subjects at once, then asks the service for fresh ones; when they arrive it ranks them by
 * helptype, refreshes the list and registers cache slots in BesideHelpManager for any new
 * helptype. The adapter reads mSubjectDatas directly, so replacing that field and calling
 * notifyDataSetChanged is how new data reaches the screen, and tapping a row stores its type and
 * name in the activity.
 */
package com.obvalin.beside.ui.activity.help;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.BesideHelpManager;
import com.obvalin.beside.manager.HelpSubjectManager;
import com.obvalin.beside.model.HelpSubjectData;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.log.LogSystem;

import java.util.List;

public class HelpSubjectFragment extends Fragment{
	private static final String TAG = "HelpSubjectFragment";
	private BesideHelpManager mHelpManager;
	private BesideEngine mEngine;

    private ListView mSubjectListView;
    private View mListEmptyView;
    private SubjectListAdapter mSubjectListAdapter;
    
    private ImageFetcher mImageFetcher;
    private HelpSubjectManager mMgr;
    private List<HelpSubjectData> mSubjectDatas;
    private MainHelpActivity mMainHelpActivity;
    /**
     * Defaults that apply only until calListItemSize overwrites them in onAttach.
     */
    private int mListItemWidth = 600;
    private int mListItemHeight = 174;
    
    /**
     * Pixels subtracted from the row size in getView to get the banner image size.
     */
    private int mListItemImageMarginHeight = 10;
    private int mListItemImageMarginWidth = 20;
    
    // Scales the 600x174 banner to the screen width
    private void calListItemSize(){
    	DisplayMetrics dm = new DisplayMetrics();  
		mMainHelpActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);  
		
		mListItemWidth = dm.widthPixels;
		// Multiplies before dividing to keep integer precision; for example a width of 1080 gives
		// 174 * 1060 / 600 = 307 (307.4 truncated) plus 10, so a 317-pixel row whose image is 1060
		// by 307.
		mListItemHeight = 174 * (mListItemWidth - mListItemImageMarginWidth) / 600 + mListItemImageMarginHeight;
    }
	
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast means this fragment can only be attached to MainHelpActivity; the field has to
		// be set before calListItemSize, which reads the window through it.
		mMainHelpActivity = (MainHelpActivity)activity;
		mImageFetcher = ImageFetcher.getFetcherInstance(mMainHelpActivity);
		mEngine =BesideEngine.getEngine(mMainHelpActivity);
		mHelpManager = mEngine.getManager(BesideHelpManager.class);
	
		calListItemSize();
	} 
    
    @Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		 mMgr = HelpSubjectManager.getInstance(mMainHelpActivity);
		 mSubjectListAdapter = new SubjectListAdapter();
		 // Cached data is shown first; the service result replaces it in onFinish.
		 mSubjectDatas = mMgr.getHelpSubjectFromCache();
		 createSubjectDataCache();
		 mMgr.getHelpSubjectFromService(new BaseManager.LoadDataListener<HelpSubjectData>() {

			@Override
			public void onFailed(String message) {
				
			}

			@Override
			public void onFinish(List<HelpSubjectData> data) {
				// The adapter was created before this request, so the refresh reaches it; ranking
				// and cache registration then run against the new list.
				mSubjectDatas = data;
				orderByHelpType();
				updateSubjectDatas();
				createSubjectDataCache();
			}
			 
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.beside_help_subject_fragment, null);
		mSubjectListView = (ListView)view.findViewById(R.id.help_subject_list);
        mListEmptyView = view.findViewById(R.id.help_subject_list_empty);
        // The empty view is shown while getCount returns 0, which includes while mSubjectDatas is
        // null.
        mSubjectListView.setEmptyView(mListEmptyView);
		mSubjectListView.setAdapter(mSubjectListAdapter);
		return view;
	}
	
    private void updateSubjectDatas() {
        if (mSubjectListAdapter != null) {
            mSubjectListAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * The has-check runs before each add, so a type is added only when the manager reports it
     * missing.
     */
    private void createSubjectDataCache(){
    	if(mSubjectDatas != null){
    		for (int i = 0; i < mSubjectDatas.size(); i++) {
				int helpTypeId = mSubjectDatas.get(i).helptype;
				if(!mHelpManager.hasSubjectDataCacheForType(helpTypeId)){
					mHelpManager.addHelpSubjectDataCache(mSubjectDatas.get(i).helptype);
				}
			}
    	}
    }
    
    
    /**
     * Ranks each subject by help type and selects the one ranked 1
     */
    private void orderByHelpType(){
    	// Adds to each subject's order the number of subjects with a smaller helptype, without
    	// resetting it first. If each order starts at 0, helptypes 3, 1, 2 give orders 2, 0, 1, so
    	// type 2 and its name go to the activity; with ties such as 1, 1, 2 no subject reaches 1
    	// and the activity is left unchanged.
    	if(mSubjectDatas!= null){
    		int listLength = mSubjectDatas.size();
    		for (int i = 0; i < listLength; i++){
    			HelpSubjectData data = mSubjectDatas.get(i);
    			for (int j = 0; j < listLength; j++) {
					if(data.helptype > mSubjectDatas.get(j).helptype){
						data.order++;
					}
				}
    			if(data.order ==1){
    				mMainHelpActivity.setHelpSubjectTypeId(data.helptype);
    				mMainHelpActivity.setHelpSubjectNameZh(data.helptypename);
    			}
    		}
    	}
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		
	}

	 // Subject list adapter
    class SubjectListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // A null list counts as empty, and getItem likewise returns null for a position past
            // the end.
            return mSubjectDatas == null ? 0 : mSubjectDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return (mSubjectDatas == null || mSubjectDatas.size() <= position) ? 
                    null : mSubjectDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View rowView = convertView;
            // Rows are recycled through convertView, so every branch below sets or clears both
            // listeners; otherwise a reused row would keep another subject's handlers.
            if (rowView == null) {
                rowView = LayoutInflater.from(mMainHelpActivity).inflate(
                        R.layout.beside_help_subject_list_item, null);
            }
            if (rowView == null) {
                return rowView;
            }
            TextView proNameZh = (TextView)rowView.findViewById(R.id.help_subject_name_zh);
            TextView proNameEn= (TextView)rowView.findViewById(R.id.help_subject_name_en);
            ImageView imgBg = (ImageView)rowView.findViewById(R.id.help_subject_image);
            
            ViewGroup.LayoutParams	lp = imgBg.getLayoutParams();
            lp.height = mListItemHeight - mListItemImageMarginHeight;
            lp.width = mListItemWidth - mListItemImageMarginWidth;
            imgBg.setLayoutParams(lp);
            // A row inflated with a null parent has no layout params yet, so list-specific params
            // are created for it.
            ViewGroup.LayoutParams layoutParams = rowView.getLayoutParams();
            if (layoutParams == null) {
            	layoutParams = new AbsListView.LayoutParams(mListItemWidth, mListItemHeight);
            }
            layoutParams.height = mListItemHeight;
            layoutParams.width = mListItemWidth;
            rowView.setLayoutParams(layoutParams);
            
            final HelpSubjectData data = (HelpSubjectData) getItem(position);
            try{
            	
            if (data != null) {
                if (data.helptypename != null) {
                    proNameZh.setText(data.helptypename);
                } else {
                    proNameZh.setText("没有专题名");
                }
                
                if (data.helpengname != null) {
                    proNameEn.setText(data.helpengname);
                }else {
                    proNameEn.setText("---");
                }
                
                // The default banner serves as the placeholder while loading and as the image when
                // the subject has no attachment.
                if (data.attachment != null) {
                    mImageFetcher.loadImage(data.attachment.thumburi_m, imgBg,
                            R.drawable.beside_help_banner_image);
                }
                else {
                	imgBg.setImageResource(R.drawable.beside_help_banner_image);
                }
                
                // Rows without a name get no handlers and cannot select a subject.
                if (data.helptypename != null) {
                	final int helptype = data.helptype;
                	final String subjectName = data.helptypename;
                	rowView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Records the subject on press and returns false, so the event carries
                            // on and the click listener still fires.
                            if(event.getAction() == MotionEvent.ACTION_DOWN){
                            	mMainHelpActivity.setHelpSubjectTypeId(helptype);
                            	mMainHelpActivity.setHelpSubjectNameZh(subjectName);
                            }
                            return false;
                        }
                    });
                	rowView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mMainHelpActivity.setHelpSubjectTypeId(helptype);
                        	mMainHelpActivity.setHelpSubjectNameZh(subjectName);
                        	mMainHelpActivity.switchFragment(2);
						}
                	});
                }else {
                	rowView.setOnTouchListener(null);
                	rowView.setOnClickListener(null);
                }
            }
            else {
                rowView.setOnTouchListener(null);
                rowView.setOnClickListener(null);
            }
            }
            catch (RuntimeException e) {
            	// A runtime failure while binding is logged and the row is still returned,
            	// possibly only partly filled.
            	LogSystem.e(TAG, "help subject fragment getView:" + e.getMessage());
            }

            return rowView;
        }
        
    }
	
}
