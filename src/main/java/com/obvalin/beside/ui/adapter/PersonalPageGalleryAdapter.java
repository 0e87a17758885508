package com.obvalin.beside.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.prinofen.PageChangeListener;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.ui.activity.PersonalPageGalleryPreviewActivity;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PersonalPageGalleryAdapter extends PagerAdapter implements
        PageChangeListener {
    private Activity act;
    /**
     * Page views in the same order as attachments, rebuilt whole by initViews; getCount follows
     * this list, not the attachments.
     */
    private List<View> views = new ArrayList<View>();
    private ArrayList<Attachment> attachments;
    private LayoutInflater inflater;
    /**
     * Index of the page last reported through onPageChanged; it starts at 0 and is sent to the
     * preview as its start page.
     */
    private int currentPage;
    private ImageFetcher imagefetcher;
    private long userId;

    public PersonalPageGalleryAdapter(Activity act,
            ArrayList<Attachment> attachments, long userId) {
        this.act = act;
        this.attachments = attachments;
        this.userId = userId;
        this.imagefetcher = BesideInitUtil.getBesideInitUtilInstance()
                .getImageFetcher();
        inflater = LayoutInflater.from(act);
        initViews();
    }

    /**
     * Replaces the list and rebuilds every page view. The pager drops its old pages only once the
     * caller also calls notifyDataSetChanged, which with POSITION_NONE below recreates them all.
     */
    public void setData(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
        initViews();
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {

        return view == obj;
    }

    /**
     * Only detaches the view; it stays in views and is added back when the page is instantiated
     * again.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object viewpager) {

        ((ViewPager) container).removeView((View) viewpager);
    }

    /**
     * Adds the prebuilt view at child index 0 and returns it as the page key, which
     * isViewFromObject matches by identity; no view is inflated here.
     */
    @Override
    public Object instantiateItem(ViewGroup parent, int position) {

        ((ViewPager) parent).addView(views.get(position), 0);
        return views.get(position);
    }

    /**
     * Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate all
     * pages, which is needed because initViews replaces each view object.
     */
    @Override
    public int getItemPosition(Object object) {

        return POSITION_NONE;
    }

    public void initViews() {
        // Clearing first keeps views aligned one to one with attachments when setData calls this
        // again.
        views.clear();
        for (int i = 0; i < attachments.size(); i++) {
            View view = inflater.inflate(R.layout.beside_personal_pager_add,
                    null);
            ImageView add_image = (ImageView) view
                    .findViewById(R.id.personal_pager_add);
            TextView add_head_or_cover = (TextView) view
                    .findViewById(R.id.personal_pager_text);

            String imagePath = attachments.get(i).localAttachmentUri;
            String uri = null;
            // A local copy is used only when its path is non-empty and the file is on disk; a
            // local file that has been deleted falls back to datauri.
            if (!TextUtils.isEmpty(imagePath)
                    && new File(imagePath).exists()) {
                uri = ImageDownloader.Scheme.FILE.wrap(imagePath);
            } else {
                uri = attachments.get(i).datauri;
            }
            // localType picks the placeholder and whether the label shows. Type 1 loads the uri
            // with the send-image placeholder, type 5 is the add tile with its label visible, and
            // type 6 loads no uri and shows the default image. Any other value leaves the image
            // and label as inflated.
            if (attachments.get(i).localType == 1) {
                imagefetcher.loadImage(uri, add_image,
                        R.drawable.beside_send_image_default_icon);
                add_head_or_cover.setVisibility(View.GONE);
            } else if (attachments.get(i).localType == 5) {
                imagefetcher.loadImage(uri, add_image,
                        R.drawable.beside_personal_page_add_image);
                add_head_or_cover.setVisibility(View.VISIBLE);
            } else if (attachments.get(i).localType == 6) {
                add_head_or_cover.setVisibility(View.GONE);
                imagefetcher.loadImage(null, add_image,
                        R.drawable.beside_personal_page_default_image);
            }
            add_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            views.add(view);

            // The Attachment tag is what ViewClickListener reads back to decide the action.
            add_image.setTag(attachments.get(i));
            add_image.setOnClickListener(new ViewClickListener());
        }
    }

    /**
     * Shared handler for every page image; it dispatches on the tagged Attachment's localType and
     * does nothing for types other than 1, 5 and 6.
     */
    public class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            if (((Attachment) v.getTag()).localType == 1
                    || ((Attachment) v.getTag()).localType == 6) {
                BesideInitUtil.reportWrapper(163800018L);
                intent.setClass(act, PersonalPageGalleryPreviewActivity.class);
                // A trailing add tile is removed from a copy of the adapter's list, not the list
                // itself, before the copy is passed to the preview.
                ArrayList<Attachment> previewList = new ArrayList<Attachment>(attachments);
                if (previewList.get(previewList.size() - 1).localType == 5) {
                    previewList.remove(previewList.size() - 1);
                }
                intent.putExtra("intent_extra_attachment_list", previewList);
                // The start page comes from onPageChanged, not from the position of the tapped
                // view.
                intent.putExtra("intent_extra_current_page_number", currentPage);
                intent.putExtra("intent_extra_userid", userId);
                // Request code 100 lets the host activity tell the preview result apart from the
                // camera (3) and album (2) requests.
                act.startActivityForResult(intent, 100);
            } else if (((Attachment) v.getTag()).localType == 5) {
                BesideInitUtil.reportWrapper(163800016L);
                // The tapped add tile is itself one entry, so the dialog opens while at most 14
                // other entries exist. Size 15 gives 14 < 15 and opens it; size 16 gives 15 and
                // shows the toast instead.
                if ((attachments.size() - 1) < 15) {
                    showDialog();
                } else {
                    ToastUtils.showShortToast(act,
                            R.string.beside_person_add_gallery_toast);
                }
            }
        }
    }

    @Override
    public void onPageChanged(int position) {
        currentPage = position;
    }

    /**
     * 显示弹出对话框
     */
    public void showDialog() {
        // Item order fixes the which values below: 0 is the camera and 1 the album.
        String[] items = {act.getString(R.string.choose_take_photo),
                act.getString(R.string.choose_get_photo_from_album) };
        AlertDialogF.Builder builder = new AlertDialogF.Builder(act);
        builder.setCancelable(true);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                // 照相
                case 0: {
                    Intent cameraIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // Creates the external cache directory when it is missing, so the camera has a
                    // place to write the file.
                    File imgFileDir = ImageCache.getExternalCacheDir(act);
                    if (!imgFileDir.exists()) {
                        imgFileDir.mkdirs();
                    }
                    // A millisecond timestamp names the output file. Its Uri goes to EXTRA_OUTPUT
                    // and is also kept in the static BesideInitUtil.imgFileUri, which is state
                    // shared outside this adapter.
                    BesideInitUtil.imgFileUri = Uri.fromFile(new File(
                            imgFileDir, System.currentTimeMillis() + ".PNG"));
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            BesideInitUtil.imgFileUri);
                    act.startActivityForResult(cameraIntent, 3);
                    BesideInitUtil.reportWrapper(3270800001L);
                    break;
                }
                // 本地相册中获取
                case 1: {
                    Intent intent = new Intent();
                    // Below API 19 a generic image content request is sent; from 19 on, a pick
                    // from the external images collection is sent. Both return under request code
                    // 2.
                    if (Build.VERSION.SDK_INT < 19) {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                    } else {
                        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setAction(Intent.ACTION_PICK);
                    }
                    act.startActivityForResult(intent, 2);
                    BesideInitUtil.reportWrapper(3270800003L);
                    break;
                }
                default:
                    break;
                }
            }
        });
        // The cancel listener is empty, so a back press or an outside touch only closes the
        // dialog.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
