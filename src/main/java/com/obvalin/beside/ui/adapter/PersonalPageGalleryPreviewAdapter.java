/*
 * Shows attachments as zoomable full-screen pages and hands the list back to the calling activity
 * on any tap. initViews builds one GestureImageView per attachment up front, choosing a local file
 * uri or the remote datauri, and the pager only adds and removes those prebuilt views. Tapping a
 * page sets RESULT_OK with the current attachments list and finishes the activity.
 */
package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.polites.android.GestureImageView;

import java.io.File;
import java.util.ArrayList;

public class PersonalPageGalleryPreviewAdapter extends PagerAdapter{

	private ArrayList<Attachment> attachments;
	private ArrayList<View> views = new ArrayList<View>();
	private Activity act;
	private ImageFetcher mFetcher;
	
	public PersonalPageGalleryPreviewAdapter(ArrayList<Attachment> attachments, Activity act) {
		this.attachments = attachments;
		this.act = act;
		mFetcher = ImageFetcher.getFetcherInstance(act);
		initViews();
	}
	
	/**
	 * initViews appends without clearing, so the list is cleared here first; the constructor needs
	 * no clear because views starts empty.
	 */
	public void setData(ArrayList<Attachment> attachments) {
		this.attachments = attachments;
		views.clear();
		initViews();
	}
	
	@Override
	public int getCount() {
		// Counts attachments rather than views; both have the same size once initViews has run.
		return attachments.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object viewpager) {
		((ViewPager) container).removeView((View) viewpager);
	}
	
	@Override
	public Object instantiateItem(ViewGroup parent, int position) {
		((ViewPager) parent).addView(views.get(position));
		return views.get(position);
	}
	
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged rebuild every page after setData swaps the
		// views.
		return POSITION_NONE;
	}
	
	public void initViews() {
		for (int i=0; i<attachments.size(); i++) {
			GestureImageView view = new GestureImageView(act);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			
			String imagePath = attachments.get(i).localAttachmentUri;
			String uri = null;
			// A non-empty local path is used only when the file exists; otherwise the remote uri is used.
			if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
				uri = ImageDownloader.Scheme.FILE.wrap(imagePath);
			} else {
				uri = attachments.get(i).datauri;
			}
			
			// Only localType 1 and 6 get an image; any other type leaves the view blank but still
			// clickable.
			if (attachments.get(i).localType == 1) {
				mFetcher.loadImage(uri, view, R.drawable.beside_send_image_default_icon);	
			} else if(attachments.get(i).localType == 6) {
				mFetcher.loadImage(null, view, R.drawable.beside_personal_page_default_image);
			}
			
			view.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("respose_attachment_list", attachments);
					act.setResult(Activity.RESULT_OK, intent);
					act.finish();
				}
			});
			views.add(view);
		}
	}
	
}
