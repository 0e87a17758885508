/*
 * Lets the user write a help request of up to 60 characters, pair it with a picture, and publish
 * it through BesideHelpManager. The publish button's label marks two stages. In the edit stage the
 * button fetches pictures matching the text, or reuses a cropped photo the user supplied, and
 * createView loads the bitmap before clickNextShowView switches to preview. In preview the user
 * steps through pictures, flips the caption colour and sets the blur, and publishing saves the
 * blurred bitmap as a PNG and sends it with the text. The manager keeps the draft, picture index,
 * blur progress, share flag and attachments between visits.
 */
package com.obvalin.beside.ui.activity.help;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.json.response.HelpPic;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideHelpManager;
import com.obvalin.beside.model.Attachment;
import com.obvalin.beside.model.BesideHelpItemData;
import com.obvalin.beside.model.HelpItemData;
import com.obvalin.beside.model.HelpPersonInfo;
import com.obvalin.beside.model.ImageSingleton;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.HelpImagePreviewActivity;
import com.obvalin.beside.ui.activity.SelectLocalImageActivity;
import com.obvalin.beside.ui.activity.ShowPhotoImageActivity;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.GetPrinofenPersonInfoDialog;
import com.obvalin.beside.ui.dialog.GetPicForHelpDialog;
import com.obvalin.beside.ui.dialog.HelpImageUploadDialog;
import com.obvalin.beside.ui.dialog.ProgressDialogF;
import com.obvalin.beside.ui.view.BlurImage;
import com.obvalin.beside.ui.view.KeyboardLayout;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageCache;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.log.LogSystem;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class AddHelpActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, KeyboardLayout.onKeyboardChangeListener {
    private String TAG = AddHelpActivity.class.getSimpleName();
    // 发送广播内容输入框
    private EditText editTextQuestion;
    private EditText editTextBonus;
    private EditText editTextMark;
    // 选择的附件信息
    private ArrayList<Attachment> mAttachments = new ArrayList<Attachment>();
    private Toast mToast;
    private ImageView mAddImage;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout mPhotoLayout;
    private CheckBox mShareImage;
    /**
     * Shared manager obtained from mEngine. Besides the network calls it carries state across
     * visits to this screen, read and written here: mHelpDraft, mCurPic, mProgress,
     * mShareBroadcast, mAttachments and isCancel.
     */
    private BesideHelpManager mBesideHelpManager;
    private HelpImageUploadDialog mDialog;
    // 发送中...
    private ProgressDialogF mProgressDialog;
    // 发送失败...
    private ProgressDialogF mFailDialog;

    private TextView btnPublish;

    private RelativeLayout mlltextcolor;

    private View mExpressionView;

    private ScrollView mScrollView;

    /**
     * 应答上来的附件信息(用于发送消息)
     */
    private ArrayList<Attachment> mAttachmentLast = new ArrayList<Attachment>();

    private GetPrinofenPersonInfoDialog mGetInfoDialog;
    /**
     * Request codes for onActivityResult. That method also handles the literal codes 11
     * (attachment preview) and 14 (profile edit).
     */
    public static final int REQUEST_CODE_SELECT_IMAGE = 1;
    public static final int REQUEST_CODE_CAPTURE_IMAGE = 2;
    public static final int REQUEST_CODE_PROCESS_IMAGE = 3;
    /**
     * Key under which SendSuccessListener.success puts the published item into the result Intent.
     */
    public static String RESULT_PUBLISH_HELP = "result_publish_help";

    /**
     * Path of the blurred PNG written by saveImage at publish time. It is empty when saving
     * failed.
     */
    private String filePath; // 上传图片的路径
    /**
     * Cropped photo path returned by ShowPhotoImageActivity. A non-empty value makes an edit-stage
     * next tap with unchanged text reuse this photo instead of the server list. createView with a
     * remote URL and every new server query reset it to empty.
     */
    private String coverFilePath; // 裁剪后图片的路径
    /**
     * Latest untrimmed question text, kept by HelpContentTexWatcher. It is shown in mTvPre, the
     * read-only caption laid over the picture in preview.
     */
    private String mStrForPre;

    private HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>(); // 缓存

    private HelpPersonInfo info; // 本地用户资料缓存信息

    // 状态标识区
    private int mShareBroadcast = 2;

    private int mSuccessCount = 0; // 发送成功附件的计数器

    private InputMethodManager mInputMethodManager;

    /**
     * Caption colour scheme, sent as item.fontcolor. 1 shows light text on a dark translucent
     * band, 0 shows dark text on a light band, and the colour button toggles between them.
     */
    private int mColorType = 1;
    
    private KeyboardLayout mRootLayout;
    
    /**
     * Bound to the main looper, so the runnables SendSuccessListener.fileSuccess posts run on the
     * UI thread whatever thread calls it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    
    private Bitmap mBitmap;
    
    private TextView tvTagsLeft;
    
    private TextView tvBonusLeft;
    
    private View  mHelpBackground; // 模糊
    
    private TextView mTvPre; // 用于预览 用于模糊
    
    private BlurImage mIvImage;
    
    /**
     * Seek bar position last applied to mIvImage. onProgressChanged blurs from this value to the
     * new one, and publishing turns it into the blur radius.
     */
    private int oldProgress = 0;
    
    private ImageView mIvChangeColor;
    
    private ImageView mIvChangeHd;
    
    private ImageView mIvChangeiv;
    
    private SeekBar mSeekBar;
   
    /**
     * Largest blur radius. It is passed to BlurImage.setMinDefinition and scaled by oldProgress /
     * 100 when publishing.
     */
    private int mHd = 15;
    
    /**
     * Trimmed text that was on screen when back returned from preview to edit. Tapping next with
     * the same text reuses the current picture rather than querying the server again. It starts
     * empty and is reset to empty when a local photo fails to load.
     */
    private String mLastStr = "";
    
    private GetPicForHelpDialog mGetPicForHelpDialog;
    
    /**
     * Index into mHelpPicList of the picture shown in preview, mirrored to
     * mBesideHelpManager.mCurPic.
     */
    private int mCurIv = 1;
    
    private TextView mTvBefore;
    
    private TextView mTvAfter;
    
    private LinearLayout mLlPicChange;
    
    /**
     * Pictures the server returned for the current text, in the order the before and after buttons
     * step through them.
     */
    private ArrayList<HelpPic> mHelpPicList = new ArrayList<HelpPic>();
    
    /**
     * Bitmap currently set on mIvImage. It is recycled and nulled whenever the picture set is
     * discarded: on give up, a new query, cancel, query failure and a successful publish.
     */
    private Bitmap mBitmap2Server;
    
    private ProgressDialogF mChangeImageDialog;
    
    /**
     * Created in initView, so createView and changePic depend on initView having run first.
     */
    private BitmapUtils mBitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogSystem.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beside_help_send_broadcast);
        setTitle(getString(R.string.beside_help_add_help_hint));
        // Outside taps do not dismiss the picture-query dialog. Its Cancel button reaches onClick
        // through setOnClickListener(this), and GetPicListener treats a dismissed dialog as a
        // cancelled query.
        mGetPicForHelpDialog = new GetPicForHelpDialog(this, R.style.beside_share_dynamic_dialog_style);
        mGetPicForHelpDialog.setCanceledOnTouchOutside(false);
        mGetPicForHelpDialog.setOnClickListener(this);
        mGetPicForHelpDialog.getWindow().setGravity(Gravity.CENTER);
        mProgressDialog = new ProgressDialogF(this, R.style.beside_help_dialog_style, R.layout.beside_dialog_help_sending);
        mProgressDialog.setMessage(getString(R.string.beside_publish_help_sending));
        mFailDialog = new ProgressDialogF(this, R.style.beside_help_dialog_style, R.layout.beside_dialog_help_sendfail);
        mDialog = new HelpImageUploadDialog(this, mEngine, R.style.beside_share_dynamic_dialog_style);
        mDialog.create();
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The manager must be fetched before initView, which reads mHelpDraft from it to prefill
        // the text box.
        mBesideHelpManager = mEngine.getManager(BesideHelpManager.class);
        View view = getLayoutInflater().inflate(R.layout.beside_sendbroadcast_button, null);
        setTitleRightView(view);
        initView(view);

        // Reopening with an attachment kept in the manager goes straight to preview. createView
        // with false loads that first attachment's local file on this thread and calls
        // clickNextShowView.
        if (mBesideHelpManager.mAttachments != null && mBesideHelpManager.mAttachments.size() > 0) {
        	createView(mBesideHelpManager.mAttachments.get(0).localAttachmentUri, false);
        }
        // mShareBroadcast holds 2 for share and 0 for no share. It is later sent as the string
        // item.share.
        if (mBesideHelpManager.mShareBroadcast == 2 || mShareBroadcast == 2) {
            mShareBroadcast = 2;
            mShareImage.setChecked(true);
        } else {
            mShareBroadcast = 0;
            mShareImage.setChecked(false);
        }
        
        // Publishing stays disabled until there is draft text. From then on HelpContentTexWatcher
        // enables it whenever the trimmed text is non-empty.
        if (TextUtils.isEmpty(mBesideHelpManager.mHelpDraft)){
        	btnPublish.setEnabled(false);
        }else{
        	btnPublish.setEnabled(true);
        }
        editTextQuestion.requestFocus();
        // Shows the keyboard 10 ms later, after focus has moved to the text box.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                showSoftKeyBoard();
            }
        }, 10);
        
        // Cached profile of the current user. The profile edit result (code 14) updates this
        // object and stores it back.
        info = mBesideHelpManager.loadUserInfoFromCache(Account.getUserId());
        
        // A non-zero saved blur level reopens with the blur control highlighted and the seek bar
        // visible at that level.
        if(mBesideHelpManager.mProgress != 0){
        	mIvChangeHd.setImageResource(R.drawable.imageview_change_hd_blue);
        	mSeekBar.setVisibility(View.VISIBLE);
        	oldProgress = mBesideHelpManager.mProgress;
        }
        mSeekBar.setProgress(oldProgress);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				// Blurs from the old ratio to the new one, each taken as one minus progress over
				// max. With a max of 100, moving from 0 to 40 calls blur(1.0, 0.6), and
				// oldProgress then records 40 for the next step.
				float curRadio = progress / Float.valueOf(seekBar.getMax());
	    		float oldRadio = oldProgress / Float.valueOf(seekBar.getMax());
				mIvImage.blur(1 - oldRadio, 1 -curRadio);
				oldProgress = progress ;
			}
		});
        
        // Shown by changePic while the next or previous server picture downloads.
        mChangeImageDialog = new ProgressDialogF(this, R.style.beside_help_dialog_style, R.layout.beside_dialog_help_sending);
        mChangeImageDialog.setMessage("换图中...");
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the attachment list survives recreation. onRestoreInstanceState puts it back when
        // the key holds a value.
        outState.putSerializable("attachment", mAttachments);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.getSerializable("attachment") != null) {
            mAttachments = (ArrayList<Attachment>) savedInstanceState.getSerializable("attachment");
        }
    }

    @Override
    protected void onDestroy() {
        hideSoftKeyBoard(editTextQuestion);
        // Empties the shared ImageSingleton lists, including the gCameraImage entries that
        // buildImage adds.
        ImageSingleton.getInstance().allClear();
    	ImageSingleton.getInstance().gCameraImage.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In preview, where the button reads send, back returns to the edit stage instead of
        // leaving. In the edit stage back leaves, asking first when text has been typed.
        if(btnPublish.getText().toString().equals(getString(R.string.select_broacast_send_button))){
        	if(mTvPre.getVisibility() == View.VISIBLE){
        		mTvPre.setVisibility(View.GONE);
        		editTextQuestion.setVisibility(View.VISIBLE);
        	}
        	mHelpBackground.setVisibility(View.VISIBLE);
        	oldProgress = 0;
        	// Saving the picture index and the trimmed text lets the next tap on next, with
        	// unchanged text, restore this same picture without a server query.
        	mBesideHelpManager.mCurPic = mCurIv;
        	Log.i(TAG, "返回时候第几张 ===" + mBesideHelpManager.mCurPic);
        	mLastStr = editTextQuestion.getText().toString().trim();
        	mlltextcolor.setVisibility(View.GONE);
        	mIvImage.setVisibility(View.GONE);
        	mExpressionView.setVisibility(View.GONE);
			btnPublish.setText(getResources().getString(R.string.select_broacast_send_next_button));
	        // Restores the edit-stage text box layout: full width, fixed height, equal side and
	        // top margins, and the edit-stage text colour and background.
	        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.beside_help_edit_height));
	        margin.setMargins((int)getResources().getDimension(R.dimen.beside_cut_help_photo_height), (int)getResources().getDimension(R.dimen.beside_cut_help_photo_height)
	        		, (int)getResources().getDimension(R.dimen.beside_cut_help_photo_height), 0);
	        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
	        editTextQuestion.setLayoutParams(layoutParams);
			editTextQuestion.setTextColor(getResources().getColor(R.color.broadcast_content_color));
			editTextQuestion.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_add_help));
        	
        }else{
        	BesideInitUtil.reportWrapper(163900020L);
        	hideSoftKeyBoard(editTextQuestion);
        	// Only non-empty text triggers the give-up confirmation. Confirming resets the
        	// manager's picture index and frees the picture bitmap before finishing, and
        	// cancelling does nothing.
        	if( !TextUtils.isEmpty(editTextQuestion.getText()) ){
        		AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
        		builder.setMessage(getResources().getString(R.string.beside_help_giveup_add_help));
        		builder.setCancelable(true);
        		builder.setPositiveButton(R.string.give_up, new DialogInterface.OnClickListener() {

        			@Override
        			public void onClick(DialogInterface dialog, int which) {
        				mBesideHelpManager.mCurPic = 0;
        				if(mBitmap2Server != null){
        					mBitmap2Server.recycle();
        					mBitmap2Server = null;
        				}
        				finish();
        			}
        		});
        		builder.setNegativeButton(R.string.beside_person_work_comfirm_cancel, new DialogInterface.OnClickListener() {

        			@Override
        			public void onClick(DialogInterface dialog, int which) {
        			}
        		});
        		Dialog dialog = builder.create();
        		dialog.setCanceledOnTouchOutside(true);
        		dialog.show();
        	}else{
        		finish();
        	}
        
        }
    }

    /**
     * Passes only when the trimmed text is non-empty and the untrimmed text is at most 60
     * characters. An all-space text shows the empty-content toast and fails. HelpContentTexWatcher
     * already cuts text to 60 characters, so the length check normally holds.
     */
    private boolean validateControl() {
        boolean isPassed = false;
        if (editTextQuestion.getText().toString().trim().length() == 0) {
            ToastUtils.showShortToast(this, R.string.toast_send_content_cannot_be_empty);
        } else {
            isPassed = !TextUtils.isEmpty(editTextQuestion.getText().toString()) && editTextQuestion.getText().toString().length() <= 60;
            LogSystem.i(TAG, "--->> validateControl isPassed=" + isPassed);
        }
        return isPassed;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Publish button: the same view acts as next in the edit stage and as send in preview.
        if (id == R.id.button_send_broadcast_textview) {
            if (validateControl()) {
            	// Stage test by label: the edit stage shows select_broacast_send_next_button.
            	if(btnPublish.getText().toString().equals(getString(R.string.select_broacast_send_next_button))){
            		String str = editTextQuestion.getText().toString().trim();
            		hideSoftKeyBoard(editTextQuestion);
            		editTextQuestion.setVisibility(View.GONE);
            		
    			    // Unchanged text reuses the picture chosen before back: a cropped local photo
    			    // if one is set, otherwise the server picture at the saved index. The index
    			    // falls back to 0 when it is past the list end, for example index 3 with 3
    			    // pictures. Because validateControl rejects blank text, any valid text takes
    			    // the query branch while mLastStr is empty.
    			    if(mLastStr.equals(str)){ 
        				if(!TextUtils.isEmpty(coverFilePath) && coverFilePath.length() !=0){
        					createView(coverFilePath, false);
        				}else{
        					if(mHelpPicList != null && mHelpPicList.size() != 0){
        						mCurIv = mBesideHelpManager.mCurPic;
        						if(mCurIv >= mHelpPicList.size()){
        							mCurIv = 0;
        						}
        						Log.i(TAG, "回来时候第几张 =====" + mBesideHelpManager.mCurPic);
        						createView(mHelpPicList.get(mCurIv).attachment.thumburi_m, true);
        					}
        				}
        			}else{
        				// New text starts a fresh query. The dialog is shown before the call so
        				// GetPicListener can tell a live query from a cancelled one, and the old
        				// bitmap, picture list and cropped path are discarded.
        				mGetPicForHelpDialog.show();
                	if(mBitmap2Server != null){
                		mBitmap2Server.recycle();
                		mBitmap2Server = null;
                	}
                	
                	if(mHelpPicList != null && mHelpPicList.size() != 0){
                		mHelpPicList.clear();
                	}
                	coverFilePath = "";
                		mBesideHelpManager.loadPicFromServer(str, new GetPicListener());
        			}
            		
            	}else{
            		BesideInitUtil.reportWrapper(163900021L);
            		hideSoftKeyBoard(editTextQuestion);
            		// Send: the item gets a key made of the user id followed by a random UUID, the
            		// trimmed text and the caption colour.
            		mSuccessCount = 0;
                 	// Clears the manager's cancel flag before a new request is made.
                 	mBesideHelpManager.isCancel = 0;
                 	
                    final BesideHelpItemData item = new BesideHelpItemData();
                    item.msgkey = String.format("%s%s", Account.getUserId(), UUID.randomUUID());
                    item.content = editTextQuestion.getText().toString().trim();
                    item.fontcolor = mColorType;
                    mProgressDialog.show(); // 显示 Dialog
                	// When a picture is shown, rendering the blurred bitmap and writing it to disk
                	// run off the main thread. Only a written file leads to createHelpRequest;
                	// otherwise the sending dialog closes with a toast.
                	if(mIvImage.getVisibility() == View.VISIBLE){
                		LogSystem.i(TAG, "上传图片的路径++++" + filePath);
                		new AsyncTask<Void, Void, String>() {
                			
                			@Override
                			protected String doInBackground(Void... params) {
                				
                				// Progress 0 is raised to 1 before the radius (int)(progress / 100
                				// * mHd) is computed. With mHd 15, progress 1 gives (int)0.15 = 0,
                				// progress 60 gives 9 and progress 100 gives 15.
                				if(oldProgress == 0){
                					oldProgress = 1;
                				}
                				 mBitmap = mIvImage.getBlurImage((int)(oldProgress / 100f * mHd));
                				filePath = saveImage(mBitmap, "express");
                				return filePath;
                			}
                			
                			@Override
                			protected void onPostExecute(String result) {
                				if(!TextUtils.isEmpty(result)){
                					Attachment attachment = new Attachment();
                					attachment.localType = 1;
                					attachment.type = 1;
                					attachment.localAttachmentUri = filePath;
                					
                					// The request carries exactly one image, the PNG just saved.
                					if (mAttachmentLast != null && mAttachmentLast.size() != 0) {
                						mAttachmentLast.clear();
                					}
                					mAttachmentLast.add(attachment);
                					
                					item.share = String.valueOf(mShareBroadcast);
                					item.images.addAll(mAttachmentLast);
                					mBesideHelpManager.createHelpRequest(item, new SendSuccessListener());	
                				}else{
                					mProgressDialog.dismiss();
                					ToastUtils.showShortToast(mContext, R.string.toast_process_image_failed);
                				}
                			}
                		}.execute();
                	}else{
                    // Without a picture the item goes out with only the text, colour and share
                    // flag.
                    item.share = String.valueOf(mShareBroadcast);
                    mBesideHelpManager.createHelpRequest(item, new SendSuccessListener());
                	}
            	}
            }
        } else if (id == R.id.imageview_add_help) { // 点击想要添加图片
            // Hides the keyboard, then opens the photo source chooser 120 ms later.
            hideSoftKeyBoard(editTextQuestion);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showDialog();
                }
            }, 120);

        } else if (id == R.id.attachment_type_function) {
            // Each thumbnail carries its attachment as the plain tag and its position under the
            // R.id.attachment_type_function key, both set in createView(ArrayList).
            Attachment attachment = (Attachment) v.getTag();
            int position = (Integer) v.getTag(R.id.attachment_type_function);
            // The trailing placeholder (localType 5) opens the local image picker. A real
            // thumbnail strips the placeholder from mAttachments and opens the preview at that
            // position, whose result comes back as code 11.
            if (attachment.localType == 5) {
                selectImage();
            } else {
                if (mAttachments.get(mAttachments.size() - 1).localType == 5) {
                    mAttachments.remove(mAttachments.size() - 1);
                }
                Intent intent = new Intent(this, HelpImagePreviewActivity.class);
                intent.putExtra("intent_extra_attachment_list", mAttachments);
                intent.putExtra("intent_extra_current_page_number", position);
                startActivityForResult(intent, 11);
            }
        } else if (id == R.id.attachment_type_delete) {
            // Deletes on a copy. The trailing placeholder is dropped when present, then the tapped
            // attachment. mAttachments is emptied so that imageData rebuilds it with a fresh
            // placeholder. Removing the last real photo hides the strip and shows the add button
            // again.
            Attachment attachment = (Attachment) v.getTag();
            ArrayList<Attachment> list = new ArrayList<Attachment>();
            list.addAll(mAttachments);
            if (list.size() > 1) {
                Attachment last = list.get(list.size() - 1);
                if (last.localType == 5) {
                    list.remove(last);
                }
            }
            mAttachments.clear();
            list.remove(attachment);
            ImageSingleton.getInstance().gCameraImage.remove(attachment);
            if (list.size() == 0) {
                ImageSingleton.getInstance().gCameraImage.clear();
                mHorizontalScrollView.setVisibility(View.GONE);
                mAddImage.setVisibility(View.VISIBLE);
            } else {
                imageData(list);
            }
        }else if(id == R.id.imageview_change_color){
        	BesideInitUtil.reportWrapper(163900061L);
        	// Toggles between the two caption schemes and updates both the text box and the
        	// preview caption. The new mColorType is what goes out as item.fontcolor.
        	if(mColorType == 1){
        		mIvChangeColor.setImageResource(R.drawable.beside_imageview_change_white_color);
        		editTextQuestion.setTextColor(getResources().getColor(R.color.broadcast_content_color));
        		mTvPre.setTextColor(Color.parseColor("#222222"));
        		mTvPre.setBackgroundColor(Color.parseColor("#88FEFEFE"));
        		mColorType = 0;
        	}else{
        		mIvChangeColor.setImageResource(R.drawable.beside_imageview_change_color);
        		editTextQuestion.setTextColor(getResources().getColor(R.color.besidesearch_create_troup_btn_color));
        		mTvPre.setTextColor(Color.parseColor("#FEFEFE"));
        		mTvPre.setBackgroundColor(Color.parseColor("#88222222"));
        		mColorType = 1;
        	}
        }else if(id == R.id.imageview_photo_help){
        	hideSoftKeyBoard(editTextQuestion);
        }else if(id == R.id.beside_get_person_info_dialog_btn){
        	// The profile dialog that SendSuccessListener opens on a "225" reply routes its two
        	// buttons here.
        	UISwitch uiSwitch = new UISwitch();
        	uiSwitch.startPersonEdit(this);
        }else if(id == R.id.beside_get_person_info_dialog_close){
        	mGetInfoDialog.dismiss();
        }else if(id == R.id.imageview_change_hd){ // 高斯模糊
        	BesideInitUtil.reportWrapper(163900062L);
        	// Blur control: hides the picture stepper, shows the seek bar and swaps the two
        	// control icons.
        	if(mLlPicChange.getVisibility() == View.VISIBLE){
        		mLlPicChange.setVisibility(View.GONE);
        	}
        	mIvChangeiv.setImageResource(R.drawable.beside_send_help_pic_change);
        	mIvChangeHd.setImageResource(R.drawable.imageview_change_hd_blue);
   		 	 mSeekBar.setVisibility(View.VISIBLE);
        }else if(id == R.id.beside_get_person_info_cancle){
        	// Cancel in the picture-query dialog drops the fetched pictures and the bitmap and
        	// returns to the edit stage. GetPicListener ignores any reply that arrives after this
        	// dismiss.
        	if(mBitmap2Server != null){
        		mBitmap2Server.recycle();
        		mBitmap2Server = null;
        	}
        	
        	if(mHelpPicList != null && mHelpPicList.size() != 0){
        		mHelpPicList.clear();
        	}
        	editTextQuestion.setVisibility(View.VISIBLE);
        	btnPublish.setText(getResources().getString(R.string.select_broacast_send_next_button));
        	mGetPicForHelpDialog.dismiss();
        } else if(id == R.id.imageview_pic_change){
        	// Picture control, the mirror of the blur control: hides the seek bar and shows the
        	// before and after stepper.
        	mIvChangeiv.setImageResource(R.drawable.beside_send_help_pic_change_blue);
        	mIvChangeHd.setImageResource(R.drawable.imageview_change_hd);
        	if(mSeekBar.getVisibility() == View.VISIBLE){
        		mSeekBar.setVisibility(View.GONE);
        	}
        	mLlPicChange.setVisibility(View.VISIBLE);
        }else if(id == R.id.textview_add_help){
        	showSoftKeyBoard();
        }else if(id == R.id.tv_change_pic_before){
        	// Stepping is bounded by 0 and the list's last index. All three picture controls stay
        	// unclickable until changePic's download finishes, so a second tap cannot move mCurIv
        	// while a load is running.
        	if(mCurIv == 0){
        		ToastUtils.showShortToast(mContext, "已经是第一张了");
        	}else{
            	mIvChangeiv.setClickable(false);
        		mTvBefore.setClickable(false);
            	mTvAfter.setClickable(false);
        		--mCurIv;
        		changePic();
        	}
        }else if(id == R.id.tv_change_pic_after){
        	
        	// Same bound at the end of the list: with 5 pictures, index 4 shows the last-picture
        	// toast instead of stepping.
        	if(mHelpPicList != null && mCurIv == mHelpPicList.size() -1){
        		ToastUtils.showShortToast(mContext, "已经是最后一张了");
        	}else{
            	mIvChangeiv.setClickable(false);
        		mTvBefore.setClickable(false);
            	mTvAfter.setClickable(false);
        		++mCurIv;
        		changePic();
        	}
        }
    }
    
    /**
     * Loads the picture at mCurIv. It records the index in the manager, replaces mAttachments with
     * one remote attachment, resets the blur to 0, and downloads the bitmap in an AsyncTask with
     * one retry after 50 ms. onPostExecute closes the progress dialog and re-enables the picture
     * controls whether or not the download worked; on failure the previous bitmap stays on screen.
     */
    private void changePic(){
    	
    	mBesideHelpManager.mCurPic = mCurIv;
    	final String str = mHelpPicList.get(mCurIv).attachment.thumburi_m;
    	
    	Attachment attachment = new Attachment();
    	attachment.localType = 1;
    	attachment.type = 1;
    	attachment.thumburi_s = str;
    	if (mAttachments != null && mAttachments.size() != 0) {
    		mAttachments.clear();
    	}
    	Log.i(TAG, "换图时候第几张 ===" + mBesideHelpManager.mCurPic);
    	mAttachments.add(attachment);
    	// Resetting oldProgress before setProgress means any resulting listener call blurs from 0
    	// to 0, so the new picture starts unblurred.
    	oldProgress = 0;
    	mSeekBar.setProgress(oldProgress);
    	new AsyncTask<Void, Void, Bitmap>() {
			
			@Override
			protected void onPreExecute() {
		    	mChangeImageDialog.show();
			}
			
			@Override
			protected Bitmap doInBackground(Void... params) {
				mBitmap2Server = mBitmapUtils.returnBitMap(str);
				if(mBitmap2Server == null){
					SystemClock.sleep(50);
					mBitmap2Server = mBitmapUtils.returnBitMap(str);
				}
				return mBitmap2Server;
			}
			
			@Override
			protected void onPostExecute(Bitmap result) {
				if(result != null){
					 mIvImage.setImage(mBitmap2Server);
				}
				if(mChangeImageDialog != null && mChangeImageDialog.isShowing()){
					mChangeImageDialog.dismiss();
				}
        		mTvBefore.setClickable(true);
        		mTvAfter.setClickable(true);
            	mIvChangeiv.setClickable(true);
			}
    	}.execute();
    	
    
    }

    /**
     * Writes bmp as a lossless PNG named <current millis>_<path>.png in the external image cache
     * directory, creating the directory if needed. It returns the absolute file path, or an empty
     * string when compression fails or the file cannot be opened or written. The stream is closed
     * in every case, and the path argument doubles as the result variable.
     */
    protected String saveImage(Bitmap bmp, String path) {
        File cacheDir = ImageCache.getExternalCacheDir(this);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File mFile = null;

        mFile = new File(cacheDir, System.currentTimeMillis() + "_" + path + ".png");

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(mFile);
            if (bmp.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                out.flush();
                path = mFile.getAbsolutePath();
            } else {
                path = "";
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            path = "";
        } catch (IOException e) {
            e.printStackTrace();
            path = "";
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        return path;
    }

    /**
     * 上传图片对话框
     */
    protected void showDialog() {

        // Item 0 is the camera and item 1 the gallery, matching the switch below.
        String[] choices = new String[] { getString(R.string.choose_take_photo), getString(R.string.choose_get_photo_from_album) };

        AlertDialogF.Builder builder = new AlertDialogF.Builder(this);
        builder.setCancelable(true);
        builder.setItems(choices, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                case 0: {
                    // The camera writes to a fresh <millis>.PNG in the cache directory. The Uri is
                    // kept in BesideInitUtil.imgFileUri because the capture result may not carry
                    // it back.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File cacheDir = ImageCache.getExternalCacheDir(AddHelpActivity.this);
                    if (!cacheDir.exists()) {
                        cacheDir.mkdirs();
                    }
                    BesideInitUtil.imgFileUri = Uri.fromFile(new File(cacheDir, System.currentTimeMillis() + ".PNG"));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, BesideInitUtil.imgFileUri);
                    startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
                }
                    break;
                case 1: {

                    Intent i = new Intent();
                    // Below API 19 this uses a generic image content request; from 19 on it picks
                    // directly from external media images. Both return under
                    // REQUEST_CODE_SELECT_IMAGE.
                    if (Build.VERSION.SDK_INT < 19) {// 4.4以前版本处理
                        i.setAction(Intent.ACTION_GET_CONTENT);
                        i.setType("image/*");
                    } else {
                        i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        i.setAction(Intent.ACTION_PICK);
                    }

                    startActivityForResult(i, REQUEST_CODE_SELECT_IMAGE);
                }
                    break;
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        Dialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(true);

        alertDialog.show();

    }

    /**
     * Opens the app's own image selector, flagged with from_help, returning under the same code as
     * the gallery.
     */
    private void selectImage() {
        Intent imageIntent = new Intent(this, SelectLocalImageActivity.class);
        imageIntent.putExtra("from_help", 1);
        startActivityForResult(imageIntent, REQUEST_CODE_SELECT_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_SELECT_IMAGE:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    // A picked image is resolved to a file path and sent to ShowPhotoImageActivity
                    // for cropping with image type 2. Its output returns as
                    // REQUEST_CODE_PROCESS_IMAGE.
                    String filePath = BitmapUtils.getImagePathByIntent(this, data);
                    if (!TextUtils.isEmpty(filePath)) {
                        Intent showPhotoIntent = new Intent(this, ShowPhotoImageActivity.class);
                        showPhotoIntent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.DATA", filePath);
                        showPhotoIntent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.IMAGETYPE", 2);
                        showPhotoIntent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.HELP", true);
                        startActivityForResult(showPhotoIntent, REQUEST_CODE_PROCESS_IMAGE);
                    }
                }
                break;

            case REQUEST_CODE_CAPTURE_IMAGE: {
                if (BesideInitUtil.imgFileUri != null) {
                    LogSystem.e(TAG, "拍照后拿到的图片URI " + BesideInitUtil.imgFileUri);
                    // When the camera did not hand back the output Uri, a media scan is requested
                    // for the file and the main thread waits 500 ms before cropping starts.
                    if (null != data && null != data.getData() && data.getData().equals(BesideInitUtil.imgFileUri)) {
                        LogSystem.e(TAG, "返回了数据,无需刷新图库");
                    } else {
                        LogSystem.e(TAG, "没有返回数据,需刷新图库");
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, BesideInitUtil.imgFileUri));
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    Intent showPhotoIntent = new Intent();
                    showPhotoIntent.setClass(this, ShowPhotoImageActivity.class);
                    // Camera shots go to the same cropping screen with image type 1.
                    showPhotoIntent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.DATA", BesideInitUtil.imgFileUri.getPath());
                    showPhotoIntent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.IMAGETYPE", 1);
                    showPhotoIntent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.HELP", true);
                    startActivityForResult(showPhotoIntent, REQUEST_CODE_PROCESS_IMAGE);
                } else {
                    LogSystem.e(TAG, "imgFileUri is null");
                }
                break;
            }

            case REQUEST_CODE_PROCESS_IMAGE: {
            	BesideInitUtil.reportWrapper(163900060L);
                if (data == null) {
                    ToastUtils.showShortToast(mContext, R.string.toast_process_image_failed);
                } else {
                    // The cropped path becomes coverFilePath and goes straight to preview through
                    // createView with false. A null path leaves the screen unchanged.
                    coverFilePath = data.getStringExtra("big_img_out_path");
                    if (coverFilePath != null) {
                        LogSystem.i(TAG, "裁剪图片后的路径++++" + coverFilePath);
                        createView(coverFilePath, false);
                    }
                }
                break;
            }

            // 附件预览返回
            case 11:
                // The preview screen returns the attachments that remain. An empty or missing list
                // empties the strip and shows the add button.
                ArrayList<Attachment> list = (ArrayList<Attachment>) data.getSerializableExtra("respose_attachment_list");
                if (list != null && list.size() > 0) {
                    mAttachments.clear();
                    imageData(list);
                } else {
                    mAttachments.clear();
                    mHorizontalScrollView.setVisibility(View.GONE);
                    mAddImage.setVisibility(View.VISIBLE);
                }
                break;

            // 编辑个人资料返回
            case 14: {
                // Updates the cached profile, or creates one, from the returned portrait and
                // nickname, then stores it back in the manager.
                if (info != null) {
                    info.portraituri = data.getStringExtra("portrait");
                    info.nickname = data.getStringExtra("nickname");
                } else {
                    info = new HelpPersonInfo();
                    info.portraituri = data.getStringExtra("portrait");
                    info.nickname = data.getStringExtra("nickname");
                }
                mBesideHelpManager.cachePersonInfoToMap(info);

            }
                break;

            default:
                break;
            }
        }
    }

    /**
     * Puts one picture into preview. With ok true, str is a remote thumbnail URL from the server
     * list; with false it is a local file path. Either way mAttachments is replaced by a single
     * attachment describing str, and a null str does nothing.
     */
    private void createView(final String str, boolean ok) {

        if (str != null) {
            
            final Attachment attachment = new Attachment();
            attachment.localType = 1;
            attachment.type = 1;
            if(ok){
            	// A server picture clears coverFilePath, so the next edit-stage tap with unchanged
            	// text uses mHelpPicList.
            	coverFilePath = "";
            	attachment.thumburi_s = str;
            	if (mAttachments != null && mAttachments.size() != 0) {
            		mAttachments.clear();
                }
                mAttachments.add(attachment);
            new AsyncTask<Void, Void, Bitmap>() {
				
				@Override
				protected Bitmap doInBackground(Void... params) {
					mBitmap2Server = mBitmapUtils.returnBitMap(str);
					// Retries once after 50 ms; onPostExecute may still receive null.
					if(mBitmap2Server == null){
						SystemClock.sleep(50);
						mBitmap2Server = mBitmapUtils.returnBitMap(str);
					}
					return mBitmap2Server;
				}
				
				@Override
				protected void onPostExecute(Bitmap result) {
					// Success switches to preview; failure shows the text box again with a toast.
					// The query dialog is dismissed in both cases.
					if(result != null){
						mIvImage.setImage(mBitmap2Server);
						clickNextShowView();
					}else{
						editTextQuestion.setVisibility(View.VISIBLE);
						ToastUtils.showShortToast(mContext, "配图失败");
					}
					if(mGetPicForHelpDialog.isShowing()){
						mGetPicForHelpDialog.dismiss();
					}
				}
				
        	}.execute();
            }else{
            	// The local branch switches to preview first. A failed load's onBackPressed below
            	// therefore takes the preview branch back to the edit stage.
            	clickNextShowView();
            attachment.localAttachmentUri = str;
            if (mAttachments != null && mAttachments.size() != 0) {
                mAttachments.clear();
            }
            mAttachments.add(attachment);
            mBitmap2Server =  mBitmapUtils.getImageDataByUri(mContext, str);
            // Same single retry as the remote branch, but on the calling thread. On failure the
            // screen returns to the edit stage.
            if(mBitmap2Server == null){
            	SystemClock.sleep(50);
            	mBitmap2Server =  mBitmapUtils.getImageDataByUri(mContext, str);
            }
            if(mBitmap2Server == null){
            	ToastUtils.showShortToast(mContext, "配图失败");
            	onBackPressed();
            	// Cleared after onBackPressed, which had just stored the text, so the next tap
            	// queries the server instead of retrying this photo.
            	mLastStr = "";
            }else{
    		mIvImage.setImage(mBitmap2Server);
    		// Reapplies the blur level saved in the manager: with a max of 100 and mProgress 30
    		// this calls blur(1, 0.7).
    		if(mBesideHelpManager.mProgress != 0){
    			mIvImage.blur(1, 1- mBesideHelpManager.mProgress / Float.valueOf(mSeekBar.getMax()));
    		}
            }
			if(mGetPicForHelpDialog.isShowing() && mGetPicForHelpDialog != null){
				mGetPicForHelpDialog.dismiss();
			}
            }
        }

    }

    /**
     * Switches the screen into preview. The button becomes send, the colour and blur controls
     * appear, and the picture replaces the edit background. The text box gives way to mTvPre,
     * which shows mStrForPre in the current colour scheme. Callers set the bitmap on mIvImage just
     * before or just after this call.
     */
    public void clickNextShowView(){
    	btnPublish.setText(getResources().getString(R.string.select_broacast_send_button));
    	mlltextcolor.setVisibility(View.VISIBLE);
    	mIvChangeColor.setVisibility(View.VISIBLE);
    	mIvChangeHd.setVisibility(View.VISIBLE);
    	if(editTextQuestion.getVisibility() == View.GONE){
    		editTextQuestion.setVisibility(View.VISIBLE);
    	}
    	if(mExpressionView.getVisibility() == View.GONE){
    		mExpressionView.setVisibility(View.VISIBLE);
    	}
    	editTextQuestion.setTextColor(getResources().getColor(R.color.besidesearch_create_troup_btn_color));
        mIvImage.setVisibility(View.VISIBLE);
        mHelpBackground.setVisibility(View.INVISIBLE);
        editTextQuestion.setVisibility(View.GONE);
        mTvPre.setVisibility(View.VISIBLE);
        mTvPre.setText(mStrForPre);
        if(mColorType == 0){
			mTvPre.setTextColor(Color.parseColor("#222222"));
			mTvPre.setBackgroundColor(Color.parseColor("#88FEFEFE"));
        }else if(mColorType == 1){
			mTvPre.setTextColor(Color.parseColor("#FEFEFE"));
			mTvPre.setBackgroundColor(Color.parseColor("#88222222"));
        }
    }

    /**
     * Turns multi-image selection output into attachments. It reads three parallel path lists by
     * index, so the thumbnail and HD lists must be at least as long as big_img_out_path. Each
     * attachment is also added to ImageSingleton.gCameraImage, and an empty or absent list changes
     * nothing.
     */
    public void buildImage(Intent data) {

        ArrayList<Attachment> list = new ArrayList<Attachment>();

        ArrayList<String> outImgPath = data.getStringArrayListExtra("big_img_out_path");
        ArrayList<String> thumbPath = data.getStringArrayListExtra("thumb_img_out_path");
        ArrayList<String> hdPath = data.getStringArrayListExtra("img_hd_out_path");
        LogSystem.d(TAG, "send : thumbPath = " + thumbPath);
        LogSystem.d(TAG, "send : outImgPath = " + outImgPath);
        LogSystem.d(TAG, "send : hdPath = " + hdPath);
        if (null != outImgPath && !outImgPath.isEmpty()) {
            for (int i = 0; i < outImgPath.size(); i++) {
                final Attachment attachment = new Attachment();
                attachment.localType = 1;
                attachment.type = 1;
                attachment.localAttachmentUri = outImgPath.get(i);
                attachment.localThumbUri = thumbPath.get(i);
                attachment.hdImageUri = hdPath.get(i);
                attachment.imageoOriginalUri = hdPath.get(i);

                ImageSingleton.getInstance().gCameraImage.add(attachment);
                list.add(attachment);
            }
            if (list.size() > 0) {
                mHorizontalScrollView.setVisibility(View.VISIBLE);
                mHorizontalScrollView.post(new Runnable() {

                    @Override
                    public void run() {
                        // Scrolls after layout to an offset past the strip's end, so the newest
                        // thumbnails are in view.
                        mHorizontalScrollView.scrollTo(mScreenWidth * 3, 0);
                    }
                });

            }

            imageData(list);
        }

    }

    /**
     * 返回数据
     * 
     * @param list
     */
    private void imageData(ArrayList<Attachment> list) {
        // Merges list into mAttachments and redraws the strip, keeping a trailing placeholder
        // (localType 5) while there are fewer than 9 entries. A non-empty mAttachments first has
        // its last entry removed as the placeholder. For example, 3 photos plus the placeholder
        // with 2 added gives 5 photos plus the placeholder; 8 plus the placeholder with 1 added
        // gives 9 and no placeholder.
        LogSystem.d(TAG, list.size() + "-------" + "imageData");

        Attachment attachment = new Attachment();
        attachment.localType = 5;
        if (list != null && list.size() > 0) {
            mAddImage.setVisibility(View.GONE);
        }
        if (mAttachments != null && mAttachments.isEmpty()) {

            if (mAttachments != null) {
                mAttachments.addAll(list);
                if (mAttachments.size() < 9) {
                    mAttachments.add(attachment);
                }
            }

        } else if (mAttachments != null && mAttachments.size() > 0) {
            mAttachments.remove(mAttachments.size() - 1);
            mAttachments.addAll(list);
            if (mAttachments.size() < 9) {
                mAttachments.add(attachment);
            }
        }

        createView(mAttachments);
    }

    /**
     * Rebuilds the thumbnail strip from scratch, one inflated view per entry. A trailing
     * placeholder gets the add icon and no delete button; other entries load their local thumbnail
     * file through ImageFetcher. Both buttons route back to onClick, which reads the attachment
     * and position from their tags.
     */
    private void createView(ArrayList<Attachment> list) {
        LogSystem.d(TAG, "createView-----------" + list.size());
        mPhotoLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            Attachment attachment = list.get(i);
            View currentView = getLayoutInflater().inflate(R.layout.beside_help_add_attachment_view, null);
            ImageView imageView = (ImageView) currentView.findViewById(R.id.attachment_type_function);
            ImageView imageViewDelete = (ImageView) currentView.findViewById(R.id.attachment_type_delete);

            imageViewDelete.setOnClickListener(this);
            imageView.setOnClickListener(this);
            imageView.setTag(R.id.attachment_type_function, i);
            imageView.setTag(attachment);
            imageViewDelete.setTag(attachment);
            if (i == list.size() - 1 && attachment.localType == 5) {

                imageViewDelete.setVisibility(View.GONE);
                imageView.setBackgroundColor(0);
                imageView.setImageResource(R.drawable.beside_send_help_add_attachment_btn);

            } else {
                imageView.setBackgroundColor(0);
                final   String str = ImageDownloader.Scheme.FILE.wrap(attachment.localThumbUri);
                ImageFetcher.getFetcherInstance(mContext).loadImage(str, imageView, R.drawable.beside_help_item_image_background);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first item has no left margin; the rest get 6 px on both sides.
            if (i == 0) {
                params.setMargins(0, 0, 6, 0);
            } else {
                params.setMargins(6, 0, 6, 0);
            }
            currentView.setLayoutParams(params);
            mPhotoLayout.addView(currentView);
        }
        mHorizontalScrollView.invalidate();
    }

    /**
     * Binds the views and listeners. It must run after mBesideHelpManager is set, because it
     * prefills the text box with mHelpDraft and puts the cursor at its end. That setText also runs
     * HelpContentTexWatcher, which fills mStrForPre.
     */
    private void initView(View titleView) {

        mAddImage = (ImageView) findViewById(R.id.imageview_add_help);
        mAddImage.setOnClickListener(this);

        mShareImage = (CheckBox) findViewById(R.id.share_to_broadcast_add_help);
        mShareImage.setOnCheckedChangeListener(this);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalscrollview_add_help);
        mPhotoLayout = (LinearLayout) findViewById(R.id.image_add_help);
        editTextQuestion = (EditText) findViewById(R.id.edittext_add_help);
        editTextQuestion.addTextChangedListener(new HelpContentTexWatcher());
        mIvImage = (BlurImage) findViewById(R.id.imageview_photo_help);
        mIvImage.setOnClickListener(this);
        btnPublish = ((TextView) titleView.findViewById(R.id.button_send_broadcast_textview));
        // Starts in the edit stage; onClick and onBackPressed tell the stage from this label.
        btnPublish.setText(getResources().getString(R.string.select_broacast_send_next_button));
        btnPublish.setOnClickListener(this);
        btnPublish.setEnabled(false);
        
        mIvChangeColor = (ImageView) findViewById(R.id.imageview_change_color);
        mIvChangeColor.setOnClickListener(this);
        
        editTextQuestion.setText(mBesideHelpManager.mHelpDraft);
        editTextQuestion.setSelection(mBesideHelpManager.mHelpDraft.length());
        mlltextcolor = (RelativeLayout) findViewById(R.id.image_help_textcolor);
        
        mLlPicChange = (LinearLayout) findViewById(R.id.ll_change_pic_button);
        mTvBefore = (TextView) findViewById(R.id.tv_change_pic_before);
        mTvAfter = (TextView) findViewById(R.id.tv_change_pic_after);
        mTvBefore.setOnClickListener(this);
        mTvAfter.setOnClickListener(this);
        
        mRootLayout = (KeyboardLayout) findViewById(R.id.activity_sendbroadcast_view);
        mRootLayout.setOnKeyboardStateListener(this);
        mRootLayout.setScreenHeight(mScreenHeight);
        mExpressionView = findViewById(R.id.sendbroadcast_add_express_grid_LL);
        mIvChangeHd = (ImageView) findViewById(R.id.imageview_change_hd);
        mIvChangeHd.setOnClickListener(this);
        mSeekBar = (SeekBar) findViewById(R.id.sb_detail_play_progress);
        mIvImage.setMinDefinition(mHd);
        mExpressionView.setVisibility(View.GONE);
        mIvChangeiv = (ImageView) findViewById(R.id.imageview_pic_change);
        mIvChangeiv.setOnClickListener(this);
        mTvPre = (TextView) findViewById(R.id.textview_add_help);
        mTvPre.setOnClickListener(this);
        mHelpBackground = findViewById(R.id.beside_add_help_bg);
        mBitmapUtils = new BitmapUtils();
    }

    /**
     * Hides the keyboard for the view's window. A null view does nothing.
     */
    public void hideSoftKeyBoard(View view) {
        if (view != null) {
            mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Toggles rather than sets the keyboard: SHOW_FORCED applies when showing, and flag 1
     * (HIDE_IMPLICIT_ONLY) when hiding.
     */
    public void showSoftKeyBoard() {
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
    }

    /**
     * Receives the outcome of createHelpRequest. A non-null item frees the bitmap, puts the item
     * in the result under RESULT_PUBLISH_HELP and finishes. A msg of "225" instead opens a dialog
     * asking the user to complete the profile, whose buttons come back to onClick.
     */
    private class SendSuccessListener implements BesideHelpManager.createSuccessListener {

        /**
         * Snapshot of mSuccessCount, which is reset to 0 just before the request. It is counted up
         * on each fileSuccess call for logging.
         */
        int i = mSuccessCount;

        @Override
        public void success(HelpItemData item, String msg) {
            mProgressDialog.dismiss();
            if (null != item) {
            	if(mBitmap2Server != null){
            		mBitmap2Server.recycle();
            		mBitmap2Server = null;
            	}
            	Intent intent = new Intent();
            	intent.putExtra(RESULT_PUBLISH_HELP, item);
            	setResult(RESULT_OK, intent);
                finish();
            }
            if (msg.equals("225")) {
                mProgressDialog.dismiss();
                mGetInfoDialog = new GetPrinofenPersonInfoDialog(AddHelpActivity.this, R.style.beside_share_dynamic_dialog_style);
                mGetInfoDialog.setCanceledOnTouchOutside(true);
                mGetInfoDialog.setOnClickListener(AddHelpActivity.this);
                mGetInfoDialog.show();
            }
        }

        @Override
        public void fileSuccess(Attachment att, String msg) {
            i++;
            if (att != null) {
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        LogSystem.d(TAG, i + "-----------------");
                    }
                });
                if (mDialog.getProgressCount() == mAttachments.size()) {
                    mHandler.post(new Runnable() {
                        
                        @Override
                        public void run() {
                            
                        }
                    });
                    
                }
            } else if (msg != null) {
                
                
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                     
                    }
                });
                
            } else {
                mHandler.post(new Runnable() {
                    
                    @Override
                    public void run() {
                        
                    }
                    
                });

                mHandler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        
                    }

                    
                }, 2000);
            }

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked stores 2 and unchecked stores 0; the value goes out as item.share.
        if (isChecked) {
        	BesideInitUtil.reportWrapper(163900026L);
            mShareBroadcast = 2;
        } else {
            mShareBroadcast = 0;
        }

    }
    /**
     * Shows how many of 15 characters are left in the bonus field, hidden while the field is
     * empty. For example, 4 typed characters show 11.
     */
    private class HelpBonusTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
    		BesideInitUtil.reportWrapper(163900023L);
			int len = editTextBonus.getText().toString().length();
			int vis = len > 0 ? View.VISIBLE : View.GONE;
			tvBonusLeft.setVisibility(vis);
			tvBonusLeft.setText(String.valueOf(15 - len));
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
    	
    }
    
    /**
     * Same counter for the tags field, against 10: 3 typed characters show 7.
     */
    private class HelpTagsTextWatcher implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
    		BesideInitUtil.reportWrapper(163900024L);
			int len = editTextMark.getText().toString().length();
			int vis = len > 0 ? View.VISIBLE : View.GONE;
			tvTagsLeft.setVisibility(vis);
			tvTagsLeft.setText(String.valueOf(10 - len));
		}
		@Override
		public void afterTextChanged(Editable s) {
		}
    	
    }
    
    /**
     * Caps the question at 60 characters, keeps mStrForPre current and drives the publish button.
     */
    private class HelpContentTexWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        	BesideInitUtil.reportWrapper(163900022L);

            String str = editTextQuestion.getText().toString();
            mStrForPre = str;
            // Longer text, such as a 75-character paste, is cut to its first 60 characters with
            // the cursor at the end and a toast. The setText re-enters this method with 60
            // characters, which passes without cutting.
            if (str.length() > 60) {
                str = str.substring(0, 60);
                editTextQuestion.setText(str);
                mStrForPre = str;
                editTextQuestion.setSelection(str.length());
                ToastUtils.showShortToast(getBaseContext(), getString(R.string.beside_publish_help_content_limit));
            }

			// Enabled only for non-blank text, whichever stage is showing.
			btnPublish.setEnabled(str.trim().length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

	/**
	 * Reacts to KeyboardLayout's keyboard state, but only while the picture is visible. State 2
	 * (keyboard hidden) swaps the text box for the mTvPre caption. State 3 swaps it back with a
	 * taller top margin, a translucent dark background, focus and the cursor at the end. Both run
	 * 10 ms later; state 1 only logs.
	 */
	@Override
	public void onKeyBoardStateChange(int keyboardState) {
		switch (keyboardState) {
        case 2: // 键盘隐藏
            
        	LogSystem.d(TAG, "jianpan  hide========");  
        	Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if(mIvImage.getVisibility() == View.VISIBLE){
                    	editTextQuestion.setVisibility(View.GONE);
                    	mTvPre.setVisibility(View.VISIBLE);
                    	mTvPre.setText(mStrForPre);
                    	if(mColorType == 0){
                    		mTvPre.setTextColor(Color.parseColor("#222222"));
                    		mTvPre.setBackgroundColor(Color.parseColor("#88FEFEFE"));
                    	}else if(mColorType == 1){
                    		mTvPre.setTextColor(Color.parseColor("#FEFEFE"));
                    		mTvPre.setBackgroundColor(Color.parseColor("#88222222"));
                    	}
                    }
                }

            }, 10);
			break;
		case 3:
			 LogSystem.d(TAG, "jianpan  show========"); 
			 	Handler handler2 = new Handler();
	            handler2.postDelayed(new Runnable() {

	                @Override
	                public void run() {
	                    if (mIvImage.getVisibility() == View.VISIBLE) {
	                		editTextQuestion.setVisibility(View.VISIBLE);
	                    	mTvPre.setVisibility(View.GONE);
	                        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.beside_help_edit_height));
	                        margin.setMargins((int)getResources().getDimension(R.dimen.beside_cut_help_photo_height), (int)getResources().getDimension(R.dimen.beside_help_edit_margin_top_more)
	                        		, (int)getResources().getDimension(R.dimen.beside_cut_help_photo_height), 0);
	                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
	                        editTextQuestion.setLayoutParams(layoutParams);
	                        editTextQuestion.setBackgroundColor(Color.parseColor("#88222222"));
	                        editTextQuestion.setGravity(Gravity.TOP);
	                        editTextQuestion.requestFocus();
	                        editTextQuestion.setSelection(mStrForPre.length());
	                        mRootLayout.postInvalidate();
	                    }
	                }

	            }, 10);
			break;
		case 1: // 键盘显示
			LogSystem.d(TAG, "jianpan  show========");  
			break;
		default:
			break;
		}
	}
	
	/**
	 * Callback for loadPicFromServer, started from the edit-stage next tap.
	 */
	private class GetPicListener implements BaseManager.LoadDataListener<HelpPic>{

		@Override
		public void onFinish(List<HelpPic> list) {
			// A reply that comes after the picture dialog's Cancel is dropped.
			if (!mGetPicForHelpDialog.isShowing()) {
				return;
			}
			// A non-null reply resets the index and blur, replaces mHelpPicList and loads the
			// first picture through createView with true. A null list leaves the dialog open.
			if(list != null){
				mBesideHelpManager.mCurPic = 0;
				mCurIv = 0;
				oldProgress = 0;
				mSeekBar.setProgress(oldProgress);
				if(mHelpPicList != null && mHelpPicList.size() != 0){
					mHelpPicList.clear();
				}
				mHelpPicList.addAll(list);
				createView(mHelpPicList.get(0).attachment.thumburi_m, true);
			}
		}

		@Override
		public void onFailed(String msg) {
				// Failure mirrors the dialog's Cancel: the screen goes back to the edit stage with
				// the pictures and bitmap dropped, plus a toast.
				mGetPicForHelpDialog.dismiss();
				editTextQuestion.setVisibility(View.VISIBLE);
				if(mBitmap2Server != null){
					mBitmap2Server.recycle();
					mBitmap2Server = null;
				}
				
				if(mHelpPicList != null && mHelpPicList.size() != 0){
					mHelpPicList.clear();
				}
				ToastUtils.showShortToast(mContext, "配图失败");
		}
	
	}
}
