/*
 * A full-screen pager over a list of attachments that arrives as a serialized extra, opened at a
 * given page with the title bar hidden. The user can delete the current image or confirm the list.
 * Delete, confirm and back all return the list, possibly shortened, under
 * "respose_attachment_list" with RESULT_OK, and deleting the last remaining item returns at once.
 * onPageSelected keeps currentPage in sync, and both the delete action and the "n/total" counter
 * use that index.
 */
package com.obvalin.beside.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.ui.adapter.PersonalPageGalleryPreviewAdapter;

import java.util.ArrayList;

public class HelpImagePreviewActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {
	private static final String TAG = HelpImagePreviewActivity.class
			.getSimpleName();
	public static final String INTENT_EXTRA_ATTACHMENT_LIST = "intent_extra_attachment_list";
	public static final String INTENT_EXTRA_CURRENT_PAGE_NUMBER = "intent_extra_current_page_number";

	public static final int REQUEST_CODE_FOR_PREVIEW = 11;

	private PersonalPageGalleryPreviewAdapter mPersonalPageGalleryPreviewAdapter; // 适配器
	private TextView pageNumber_tv;

	private ImageView delete_iv;
	private Button mButton;
	private ViewPager preview_vp;// 左右滑动切图控件
	private ArrayList<Attachment> attachments = new ArrayList<Attachment>();
	/**
	 * Zero-based index of the attachment on screen; the counter shows this value plus one.
	 */
	private int currentPage;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.beside_activity_image_preview);
		intent = getIntent();
		attachments = (ArrayList<Attachment>) intent
				.getSerializableExtra(INTENT_EXTRA_ATTACHMENT_LIST);
		currentPage = intent.getIntExtra(INTENT_EXTRA_CURRENT_PAGE_NUMBER, 0);
		initView();
	}

	/**
	 * 初始化控件，注册事件监听
	 */
	private void initView() {
		showOrHideTitleBar(View.GONE);
		/* 变量init赋值 */
		delete_iv = (ImageView) findViewById(R.id.imageview_save_or_delete_id);
		mButton = (Button) findViewById(R.id.beside_preview_ok_btn);
		preview_vp = (ViewPager) findViewById(R.id.image_preview_viewpager);
		mPersonalPageGalleryPreviewAdapter = new PersonalPageGalleryPreviewAdapter(
				attachments, this);
		pageNumber_tv = (TextView) findViewById(R.id.group_photos_current_page_id);
		delete_iv.setImageResource(R.drawable.beside_delete_button_drawable);

		// Example: currentPage 1 with 3 attachments shows "2/3".
		pageNumber_tv.setText((currentPage + 1) + "/" + attachments.size());

		preview_vp.setAdapter(mPersonalPageGalleryPreviewAdapter);
		preview_vp.setCurrentItem(currentPage);

		/* 事件注册监听 */
		preview_vp.setOnPageChangeListener(this);
		delete_iv.setOnClickListener(this);
		mButton.setOnClickListener(this);

		delete_iv.setVisibility(View.VISIBLE);
		mButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imageview_save_or_delete_id) {
			// Removes the attachment at currentPage, so the item that followed it moves into this
			// index.
			attachments.remove(currentPage);
			if (attachments.isEmpty()) {
				Intent intent = new Intent();
				intent.putExtra("respose_attachment_list", attachments);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				mPersonalPageGalleryPreviewAdapter.setData(attachments);
				mPersonalPageGalleryPreviewAdapter.notifyDataSetChanged();
				// After the adapter refresh, the pager is moved back to the same index for any
				// page but the first.
				if (currentPage != 0) {
					preview_vp.setCurrentItem(currentPage);
				}
				// Example: deleting at page 1 of 4 attachments shows "2/3".
				pageNumber_tv.setText((currentPage + 1) + "/"
						+ attachments.size());
			}
		} else if (id == R.id.beside_preview_ok_btn) {
			Intent intent = new Intent();
			intent.putExtra("respose_attachment_list", attachments);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		this.currentPage = position;
	}

	@Override
	public void onBackPressed() {
		// Back also returns the list, so deletions reach the caller even if OK was never pressed.
		Intent intent = new Intent();
		intent.putExtra("respose_attachment_list", attachments);
		setResult(RESULT_OK, intent);
		finish();
		super.onBackPressed();
	}

}
