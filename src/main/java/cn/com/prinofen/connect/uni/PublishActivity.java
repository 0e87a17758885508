/*
 * Composes and sends either a new feed, with an optional photo and bound-service selection, or a
 * comment reply to an existing feed, choosing between the two from the launching intent's extras
 * in preFeedModel. The model field holds the current mode, and setFeedModel adjusts the title bar,
 * bottom buttons and services view to match. A friend-search mode switches the publish box to its
 * second child without overwriting model, so the earlier mode can be restored. Photos come from
 * the camera into a private file or from a content picker, both behind a free-memory check.
 * Publishing shows a progress dialog, and the request callbacks dismiss it and close the screen on
 * success.
 */
package cn.com.prinofen.connect.uni;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.uni.ActionLogger;
import cn.com.prinofen.connect.uni.control.PublishProgressDialog;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.model.BindResult;
import cn.com.prinofen.connect.uni.model.Feed;
import cn.com.prinofen.connect.uni.model.Friend;
import cn.com.prinofen.connect.uni.model.RequestResult;
import cn.com.prinofen.connect.uni.service.ConnectManager;
import cn.com.prinofen.connect.uni.ui.BingServicesView;
import cn.com.prinofen.connect.uni.ui.FeedPubishBoxView;
import cn.com.prinofen.connect.uni.ui.OnPublishListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 消息发布器Activity
 */
public class PublishActivity extends TitleActivity implements DialogInterface.OnCancelListener, View.OnClickListener, FriendSearchListener, OnPublishListener {

	public static final String TAG = "PublishActivity";
	public static final String EXTRA_TYPE = "PublishType";
	public static final int PUBLISH_REPLY_COMMENT = 33;

	public static final int PUBLISH_REQ_TEXT = 41;
	public static final int PUBLISH_REQ_PIC = 42;

	/**
	 * Mode values held in model and passed to setFeedModel.
	 */
	private static final byte MODEL_FEED = 9;
	private static final byte MODEL_CONNMENT = 10;
	private static final byte MODEL_SERACHFRIEND = 11;

	private static final String CAMERAATION = "android.media.action.IMAGE_CAPTURE";

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	public static final byte CAMERA_PIC = 1;
	public static final byte ALBUM_PIC = 2;
	public static final byte SHOWPHOTO = 3;
	public static final byte BINGSERVCE = 4;
	
	private Button publishButton;
	private Button atFriendButton;
	private Button carmeraButton;
	private Button picButton;
	private BingServicesView servicesView;
	private FeedPubishBoxView feedPublishboxView;
	private TextView bingServceText;

	private View bottomLayout;

	private PublishProgressDialog progressDialog;
	private int requestText = -1;
	private int requestPic = -1;

	private byte model;
	private Friend friend;
	private String feedId;

	/**
	 * Target file handed to the camera; onActivityResult treats a non-empty file as a captured
	 * photo.
	 */
	private File cameraFile;

	@Override
	protected int getCountTAG() {
		return 4;
	}

	@Override
	protected void initDate() {
		// preFeedModel uses the publish box and the services view, so initView must already have
		// assigned them.
		preFeedModel(getIntent().getExtras());
		setOnStopRequstCancelEnale(false);
	}

	@Override
	protected void initView() {

		feedPublishboxView = (FeedPubishBoxView) getViewById(R.id.uni_publish_publishboxview);
		feedPublishboxView.setOnPubishListener(this);

		bottomLayout = getViewById(R.id.uni_publish_layout_bottom);

		atFriendButton = (Button) getViewById(R.id.uni_publish_button_at_friend);
		atFriendButton.setOnClickListener(this);
		carmeraButton = (Button) getViewById(R.id.uni_publish_button_add_camera);
		carmeraButton.setOnClickListener(this);
		picButton = (Button) getViewById(R.id.uni_publish_button_add_pic);
		picButton.setOnClickListener(this);
		publishButton = (Button) getViewById(R.id.uni_publish_button_publish);
		publishButton.setOnClickListener(this);

		servicesView = (BingServicesView) getViewById(R.id.uni_publish_bingservicesview);
		progressDialog = new PublishProgressDialog(this, R.string.uni_publishAct_publishing);
		progressDialog.setOnCancelListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		case CAMERA_PIC:
			// The camera writes into cameraFile instead of returning data, so an OK result is
			// accepted only if the file has content; OK with an empty file shows the picture
			// error, while a cancel shows nothing.
			if (cameraFile != null && cameraFile.length() > 0 && resultCode == RESULT_OK) {
				feedPublishboxView.setPhoto(Uri.fromFile(cameraFile));
			} else {
				if (resultCode == RESULT_OK) {
					Toast.makeText(this, R.string.uni_publishAct_pic_ere, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case ALBUM_PIC:
			if (intent != null && resultCode == RESULT_OK) {
				// The picker returns the chosen image as the result intent's data Uri.
				feedPublishboxView.setPhoto(intent.getData());
			}
			break;
		case SHOWPHOTO:
			if (resultCode == RESULT_OK) {
				feedPublishboxView.cleanPhoto();
			}
		case BINGSERVCE:
			if (resultCode == RESULT_OK && servicesView != null) {
				servicesView.refreshDate();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog cancels every feed request this activity has pending.
		if (dialog.equals(progressDialog)) {
			ConnectManager.getInstance().getFeedService().cancelRequests(this);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.equals(carmeraButton)) {
			gotoSysCamera();
			ActionLogger.logAction((byte) 20);
		} else if (view.equals(picButton)) {
			gotoSysPic();
			ActionLogger.logAction((byte) 19);
		} else if (view.equals(atFriendButton)) {
			// Child 1 of the publish box is the friend search page; the search mode hides the
			// title bar, buttons and services view without changing model.
			feedPublishboxView.setDisplayedChild(1);
			setFeedModel(MODEL_SERACHFRIEND);
			ActionLogger.logAction((byte) 18);
		} else if (view.equals(publishButton)) {
			// Publishing needs either text or a saved photo, and text within the box's limit; the
			// action is logged on every press, including rejected ones.
			if (TextUtils.isEmpty(feedPublishboxView.getEditerText()) && !feedPublishboxView.isSavePhoto()) {
				Toast.makeText(this, R.string.uni_publishAct_publish_strempt, Toast.LENGTH_SHORT).show();
			} else if (feedPublishboxView.isOutOfMaxStr()) {
				Toast.makeText(this, R.string.uni_publishAct_publish_out_str, Toast.LENGTH_SHORT).show();
			} else {
				// The OK result is set before the request, and the feed-success path in
				// onRequestSuccess finishes without setting a result of its own.
				setResult(RESULT_OK);
				feedPubish();
			}
			ActionLogger.logAction((byte) 21);
		}
	}

	@Override
	public void onEditTextOutOfMaxSize() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 1：好友搜索页，0：编辑页
			if (feedPublishboxView.getDisplayedChild() == 1) {
				feedPublishboxView.setDisplayedChild(0);
				setFeedModel(model);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPhotoClickListner(Uri uri) {
		// Free memory is the VM's maximum heap in MB minus the allocated native heap in MB, each
		// truncated separately; below 2, for example 64 − 63 = 1, the preview is refused with a
		// toast.
		if (Runtime.getRuntime().maxMemory() / 1024 / 1024 - Debug.getNativeHeapAllocatedSize() / 1024 / 1024 < 2) {
			Toast.makeText(this, R.string.uni_publishAct_oom, Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(this, ShowImageActivity.class);
			// The photo shown is read from the publish box; an OK result from the preview clears
			// it.
			intent.setData(feedPublishboxView.getPhotoUri());
			startActivityForResult(intent, SHOWPHOTO);
		}
	}

	@Override
	protected void onRequestFail(int taskId, ConnectException2 e) {
		// A failed request only closes the progress dialog, and the activity stays open.
		if (!isFinishing()) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	@Override
	protected void onRequestSuccess(int taskId, RequestResult response) {
		// A BindResult carrying Feed data finishes using the result already set in onClick; any
		// other BindResult data sets OK explicitly before finishing. Responses of other types are
		// ignored.
		if (response instanceof BindResult) {
			BindResult result = (BindResult) response;
			if (result.getData() instanceof Feed) {
				if (!isFinishing()) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				finish();
			} else {
				if (!isFinishing()) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	@Override
	public void onRestartAct(Bundle bundle) {
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onSearchItemOnclik(Friend friend) {
		// Choosing a friend restores the saved mode, inserts the mention and returns to the
		// editor.
		setFeedModel(model);
		feedPublishboxView.insertMention(friend);
		feedPublishboxView.setDisplayedChild(0);
	}

	@Override
	protected View preInfoView() {
		return LayoutInflater.from(this).inflate(cn.com.prinofen.R.layout.uni_publish_page, null);
	}

	/**
	 * The progress dialog is shown before the call. A ConnectException2 thrown while starting the
	 * request is shown as a toast and closes the dialog, while later outcomes arrive through
	 * onRequestSuccess or onRequestFail.
	 */
	private void feedPubish() {
		progressDialog.show();
		try {
			// Comments go to feedId with text only; feeds go under the current user id with the
			// bound services string, as a photo feed when the box holds a saved photo.
			if (model == MODEL_CONNMENT) {
				ConnectManager.getInstance().getFeedService().publishComment(feedId, feedPublishboxView.getPublishStr(), this);
			} else {
				if (feedPublishboxView.isSavePhoto()) {
					ConnectManager.getInstance().getFeedService().publishPhotoFeed(ConnectManager.getInstance().getUserId(), feedPublishboxView.getPublishStr(), servicesView.getBingServicesString(), feedPublishboxView.getPhotoFile(),
							this);
				} else {
					ConnectManager.getInstance().getFeedService().publishTextFeed(ConnectManager.getInstance().getUserId(), feedPublishboxView.getPublishStr(), servicesView.getBingServicesString(), this);
				}
			}
		} catch (ConnectException2 e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}
	}

	/**
	 * 
	 * <p>从系统相机获取图片</p>
	 *
	 */
	private void gotoSysCamera() {
		// Same 2 MB free-memory check as in onPhotoClickListner.
		if (Runtime.getRuntime().maxMemory() / 1024 / 1024 - Debug.getNativeHeapAllocatedSize() / 1024 / 1024 < 2) {
			Toast.makeText(this, R.string.uni_publishAct_oom, Toast.LENGTH_SHORT).show();
		} else {
			Intent in = new Intent(CAMERAATION);
			// The file is built from getFilesDir under the same name that openFileOutput uses, so
			// cameraFile and the stream refer to one file; failures while creating it are only
			// printed.
			cameraFile = new File(this.getFilesDir(), "camera.jpg");
			try {
				// 相机应用需要写入私有目录下的该文件
				FileOutputStream out = openFileOutput("camera.jpg", Context.MODE_PRIVATE);
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			in.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(in, CAMERA_PIC);
		}
	}

	/**
	 * 
	 * <p>从系统获取图片</p>
	 *
	 */
	private void gotoSysPic() {
		if (Runtime.getRuntime().maxMemory() / 1024 / 1024 - Debug.getNativeHeapAllocatedSize() / 1024 / 1024 < 2) {
			Toast.makeText(this, R.string.uni_publishAct_oom, Toast.LENGTH_SHORT).show();
		} else {
			// Asks for openable image content; the chosen Uri comes back under ALBUM_PIC.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, ALBUM_PIC);
		}
	}

	/**
	 * 
	 * <p>预加载FEED的模型</p>
	 *
	 * @param info
	 */
	private void preFeedModel(Bundle info) {
		// Comment mode needs both a COMMENT_AUTHOR friend and the target feed id under
		// "PublishActivity". If either is missing, the screen opens as a new feed, prefilled with
		// any "TopicDetailActivity" text, with the caret placed after it.
		if (info == null || info.getParcelable("COMMENT_AUTHOR") == null || info.getString("PublishActivity") == null) {
			if (info == null || info.getString("TopicDetailActivity") == null) {
				setFeedModel(MODEL_FEED);
			} else {
				String s = info.getString("TopicDetailActivity");
				if (s != null) {
					feedPublishboxView.setEditerText(s);
					feedPublishboxView.setEditerSelection(s.length());
				}
				setFeedModel(MODEL_FEED);
			}
		} else {
			this.friend = info.getParcelable("COMMENT_AUTHOR");
			// The reply text starts with the reply string followed by a mention of the author.
			feedPublishboxView.appendEditerText(this.getResources().getString(R.string.uni_publishAct_reply));
			feedPublishboxView.insertMention(friend);
			feedId = info.getString("PublishActivity");
			setFeedModel(MODEL_CONNMENT);
		}
	}

	/**
	 * 
	 * <p>设置消息模型</p>
	 *
	 * @param model
	 */
	private void setFeedModel(int model) {
		// Comment mode hides the camera and picture buttons and the services view. Only comment
		// and feed modes are stored in model; MODEL_SERACHFRIEND leaves it unchanged, so onKeyDown
		// and onSearchItemOnclik can restore the previous mode by passing model back in. Any other
		// value, MODEL_FEED included, selects feed mode.
		if (model == MODEL_CONNMENT) {
			carmeraButton.setVisibility(View.INVISIBLE);
			picButton.setVisibility(View.INVISIBLE);
			this.model = MODEL_CONNMENT;
			setTitle(R.string.uni_publishAct_reply_title);
			setTitleBarVisibility(View.VISIBLE);
			setFunctionBtnVisibility(View.VISIBLE);
			servicesView.setVisibility(View.GONE);
		} else if (model == MODEL_SERACHFRIEND) {
			servicesView.setVisibility(View.GONE);
			setTitleBarVisibility(View.GONE);
			setFunctionBtnVisibility(View.GONE);
		} else {
			this.model = MODEL_FEED;
			setTitleBarVisibility(View.VISIBLE);
			setTitle(R.string.uni_publishAct_title);
			setFunctionBtnVisibility(View.VISIBLE);
			servicesView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * <p>设置消息按钮组的显示</p>
	 *
	 * @param visibility
	 */
	private void setFunctionBtnVisibility(int visibility) {
		// The whole bottom button row is shown or hidden as one.
		bottomLayout.setVisibility(visibility);
	}
}
