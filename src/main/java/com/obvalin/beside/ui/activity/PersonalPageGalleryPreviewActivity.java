/*
 * Shows a set of photo attachments passed in by Intent as a swipeable full-screen pager with a
 * "current/total" counter, and lets the user delete the photo on screen after a confirmation
 * dialog when the gallery belongs to the signed-in account. onCreate reads the extras in initEvn
 * before initView builds the pager, because the adapter, the starting page and the delete button's
 * visibility all depend on them. currentPage is the shared cursor: page changes update it, and the
 * delete dialog reads it to pick the photo. When the user goes back, or the last photo is deleted,
 * the remaining list is returned to the caller under "respose_attachment_list" with RESULT_OK.
 */
package com.obvalin.beside.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.PersonalInfoManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.ui.adapter.PersonalPageGalleryPreviewAdapter;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.utils.prinofen.Account;

import java.util.ArrayList;

public class PersonalPageGalleryPreviewActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = PersonalPageGalleryPreviewActivity.class.getSimpleName();
    private Intent intent;
    private ViewPager preview_vp;
    private PersonalPageGalleryPreviewAdapter mPersonalPageGalleryPreviewAdapter;
    private ImageView delete_iv;
    public static final String INTENT_EXTRA_USERID = "intent_extra_userid";
    public static final String INTENT_EXTRA_CURRENT_PAGE_NUMBER = "intent_extra_current_page_number";
    public static final String INTENT_EXTRA_ATTACHMENT_LIST = "intent_extra_attachment_list";

    /**
     * Replaced in initEvn by the list from the Intent extra, so this empty list is not the one the
     * adapter receives.
     */
    private ArrayList<Attachment> attachments = new ArrayList<Attachment>();
    private int currentPage;// 当前的页码 /在软件中的索引实际少一
    private PersonalInfoManager mPersonalInfoManager;
    private Dialog deleteDialog;
    private TextView pageNumber_tv;
    /**
     * Is -1 when the Intent has no user id extra; initView compares it with the signed-in account
     * to decide whether deleting is offered.
     */
    private long userId;
    public final static int REQUEST_CODE_FOR_PREVIEW = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_activity_image_preview);
        initEvn();
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        // 不显示titlebar
        showOrHideTitleBar(View.GONE);
        delete_iv = (ImageView) findViewById(R.id.imageview_save_or_delete_id);
        preview_vp = (ViewPager) findViewById(R.id.image_preview_viewpager);
        mPersonalPageGalleryPreviewAdapter = new PersonalPageGalleryPreviewAdapter(
                attachments, this);
        pageNumber_tv = (TextView) findViewById(R.id.group_photos_current_page_id);

        delete_iv.setImageResource(R.drawable.beside_delete_button_drawable);
        // 设置默认页码
        pageNumber_tv.setText((currentPage + 1) + "/" + attachments.size());
        preview_vp.setAdapter(mPersonalPageGalleryPreviewAdapter);
        // 设置当前指定的图片
        preview_vp.setCurrentItem(currentPage);
        preview_vp.setOnPageChangeListener(this);
        delete_iv.setOnClickListener(this);
        // 只有查看自己的相册时才显示删除
        if (userId == Account.getUserId()) {
            delete_iv.setVisibility(View.VISIBLE);
        } else {
            delete_iv.setVisibility(View.GONE);
        }
    }

    private void initEvn() {
        intent = getIntent();
        mPersonalInfoManager = mEngine.getManager(PersonalInfoManager.class);
        attachments = (ArrayList<Attachment>) intent
                .getSerializableExtra(INTENT_EXTRA_ATTACHMENT_LIST);
        // Defaults to the first page when the caller gives no index; the value is used directly as
        // the ViewPager item index.
        currentPage = intent.getIntExtra(INTENT_EXTRA_CURRENT_PAGE_NUMBER, 0);
        userId = intent.getLongExtra(INTENT_EXTRA_USERID, -1L);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeping currentPage in step with the visible page is what makes the delete dialog act on
        // the photo being viewed.
        currentPage = position;
        pageNumber_tv.setText((currentPage + 1) + "/" + attachments.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageview_save_or_delete_id:
                // Reports a usage event with a fixed id before the dialog is shown.
                BesideInitUtil.reportWrapper(163800017);
                // A new dialog is built on each tap and kept in deleteDialog so the Cancel
                // button's listener can cancel that same instance.
                deleteDialog = buildDialog();
                deleteDialog.show();
                break;

        }

    }

    private Dialog buildDialog() {
        AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
        builder.setTitle(getString(R.string.broadcast_isdeleteimage));
        builder.setCancelable(true);

        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The photo is read when OK is pressed, so it is the one showing at that moment.
                final Attachment deleted = attachments.get(currentPage);
                mPersonalInfoManager.deletePhoto(deleted.datauri,
                        new PersonalInfoManager.CallBackListener() {
                            @Override
                            public void onFinish(int code) {
                                // The index is looked up when the server call finishes rather than
                                // when the dialog was confirmed, and the photo is removed by
                                // equality.
                                int removed = attachments.indexOf(deleted);
                                attachments.remove(deleted);
                                // If a photo before the shown one was removed, currentPage moves
                                // back by one so the same photo stays selected: removed index 1
                                // with currentPage 3 gives 2. When the shown photo itself is
                                // removed, currentPage is unchanged and now points to the photo
                                // that followed it.
                                if (removed >= 0 && removed < currentPage) {
                                    currentPage--;
                                }
                                if (!attachments.isEmpty()) {
                                    // The adapter is given the shortened list and notified before
                                    // the pager is repositioned.
                                    mPersonalPageGalleryPreviewAdapter.setData(attachments);
                                    mPersonalPageGalleryPreviewAdapter.notifyDataSetChanged();
                                    // 当删除第一个的时候不用重新set
                                    if (currentPage != 0) {
                                        preview_vp.setCurrentItem(currentPage);
                                    }
                                    pageNumber_tv.setText((currentPage + 1) + "/"
                                            + attachments.size());
                                } else {
                                    // With no photos left there is nothing to page through, so the
                                    // empty list is sent back as the result and the screen closes.
                                    Intent intent = new Intent();
                                    intent.putExtra("respose_attachment_list",
                                            attachments);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(int code) {

                            }
                        });
            }
        });
        builder.setNegativeButton(R.string.beside_cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only dismisses the dialog; no photo is touched.
                deleteDialog.cancel();
            }
        });
        return builder.create();
    }

    /**
     * 返回时把当前的图片列表带回上一个页面
     */
    @Override
    public void onBackPressed() {
        // The result is set before finish so the caller receives the list as it stands after any
        // deletions.
        Intent intent = new Intent();
        intent.putExtra("respose_attachment_list",
                attachments);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }

}
