/*
 * Hosts the publish text box: a MentionsEditText with a remaining-character counter capped at 140,
 * plus a thumbnail of an attached photo. Each text change goes through afterTextChanged, which
 * updates the counter and the over-limit flag and tells the OnPublishListener once the limit is
 * passed. The photo is a temporary file fetched from ConnectManager's file manager under
 * PHOTOPATH. getPhoto, getPhotoFile, getPhotoUri and getPhotoInputStream all read that file, while
 * the thumbnail's visibility tells whether a photo counts as attached. Tapping the counter offers
 * to clear the text, and tapping the bottom bar toggles the soft keyboard.
 */
package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.ui.view.dialogs.PrinofenAlertDialog;
import cn.com.prinofen.connect.uni.control.MentionsEditText;
import cn.com.prinofen.connect.uni.model.Friend;
import cn.com.prinofen.connect.uni.service.ConnectManager;
import cn.com.prinofen.connect.uni.util.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * 发表内容的输入框视图
 * 
 */
public class PublishBoxView extends FrameLayout implements TextWatcher,
		View.OnClickListener {
	/**
	 * Compared against getReadTextCount rather than the raw Editable length, so what counts as a
	 * character is decided by MentionsEditText.
	 */
	private final static int MAX_PUBLISH_CONTENT_LENGTH = 140;
	
	//保存的临时照片名字
	final static String PHOTOPATH = "publishTempPhoto.jpg";

	/**缩略图的宽度*/
	private static final int THUM_WIDTH=100;

	/**缩略图的高度*/
	private static final int THUM_HEIGHT=75;
	
	/**预期请求的尺寸高度*/
	private static final int REQUEST_HEIGHT=600;
	/**预期请求的尺寸宽度*/
	private static final int REQUEST_WIDTH=800;
	
	// 底部布局
	private View buttomLayout;

	private TextView surplusTextView;
	MentionsEditText editText;

	// -------------------------------------------------------监听器

	OnPublishListener listener;

	// -------------------------------------------------------附件

	ImageView photoImageView;

	// -------------------------------------------------------标志

	private boolean isStrOutOfMax = false;

	public PublishBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		// 初始化界面
		View layout = LayoutInflater.from(getContext()).inflate(
				R.layout.uni_publish_box_view, this, false);
		// Inflated without attaching, then added with fill-parent params so it covers the whole
		// box.
		addView(layout, new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

		// 打开摄像机/相册按钮
		photoImageView = (ImageView) layout
				.findViewById(R.id.uni_pulish_box_imageview_photo);

		// 点击底部布局时切换软键盘
		buttomLayout = layout.findViewById(R.id.uni_pulish_box_bottom_layout);
		buttomLayout.setOnClickListener(this);

		// Boolean tag that cleanPhoto resets to false again when the photo is removed.
		photoImageView.setTag(false);
		photoImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The button only reports the tap, passing a null view. Picking the picture is
					// left to the listener, and nothing happens when no listener is set.
					listener.onPhotoClickListner(null);
				}
			}
		});

		// 显示剩余字数文本
		surplusTextView = (TextView) layout
				.findViewById(R.id.uni_pulish_box_textview_surplus);
		surplusTextView.setOnClickListener(this);

		// =======================================================
		// 输入框
		editText = (MentionsEditText) layout
				.findViewById(R.id.uni_pulish_box_edittext_info);
		editText.addTextChangedListener(this);

	}

	/**
	 * Confirmation dialog for wiping the text: button 1 dismisses the dialog and clears the
	 * editor, button 3 only dismisses it.
	 */
	private void textViewOnclick() {
		final PrinofenAlertDialog dialog = new PrinofenAlertDialog(getContext());
		dialog.setButton1(R.string.uni_publishAct_publish_dialog_comfirm,
				new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						// 清除所有的内容
						editText.clearStr();
					}
				});
		dialog.setButton3(R.string.uni_publishAct_publish_dialog_cancel,
				new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.setTitle(R.string.uni_publishAct_publish_dialog_title);
		dialog.setInfo(R.string.uni_publishAct_publish_remove_str);
		dialog.show();

	}

	// ===========================================================
	// Override
	// ===========================================================
	
	// 实时关注输入框内数字变化
	@Override
	public void afterTextChanged(Editable s) {
		// Past the limit the flag is set and onEditTextOutOfMaxSize is called. The listener is
		// called without a null check, so it must be set before the text can exceed 140.
		if (editText.getReadTextCount() > MAX_PUBLISH_CONTENT_LENGTH) {
			// 超过字数后对界面的处理
			listener.onEditTextOutOfMaxSize();

			isStrOutOfMax = true;
		} else {
			isStrOutOfMax = false;

		}
		// Remaining count may go negative. For example, 150 counted characters shows -10字, and
		// exactly 140 is still within the limit and shows 0字.
		surplusTextView
				.setText((MAX_PUBLISH_CONTENT_LENGTH - editText
						.getReadTextCount())
						+ "字");

	}
	
	
	public void appendEditerText(CharSequence text) {
		editText.append(text);
	}

	// ===========================================================
	// Interface Callback
	// ===========================================================

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================

	/**
	 * 清除照片
	 */
	public void cleanPhoto() {
		// The thumbnail is hidden before the file is deleted, so isSavePhoto reports false from
		// here on even if the delete fails.
		File file = ConnectManager.getInstance().getFileManager()
				.getFile(PHOTOPATH);
		photoImageView.setVisibility(View.GONE);
		photoImageView.setImageBitmap(null);
		photoImageView.setTag(false);
		if (file.exists()) {
			file.delete();
		}
	}

	public void clear() {
		editText.clearStr();
	}

	/**
	 * 获取编辑文字信息
	 * 
	 * @return
	 */
	public Editable getEditerText() {

		return editText.getEditableText();
	}

	public MentionsEditText getMentionsEditText(){
		return this.editText;
	}
	
	/**
	 * 获取照片文件内容
	 * 
	 * @return byte数组 为null时表示没有文件或文件异常 不为null的时为文件的byte数组
	 */
	public byte[] getPhoto() {
		// Null when getPhotoUri finds no usable file; otherwise ImageUtils reads the bytes from
		// that file URI.
		Uri uri = getPhotoUri();
		if (uri != null) {
			return ImageUtils.getImageBytes(getContext(), uri);
		}
		return null;
	}

	/**
	 * 获取临时存放的照片文件
	 * 
	 * @return
	 */
	public File getPhotoFile() {
		File file = ConnectManager.getInstance().getFileManager()
				.getFile(PHOTOPATH);
		// A zero-length file counts as no photo, the same rule that getPhotoUri and
		// getPhotoInputStream apply.
		if (!file.exists() || file.length() <= 0) {
			return null;
		}
		return file;
	}

	public FileInputStream getPhotoInputStream() {
		File file = ConnectManager.getInstance().getFileManager()
				.getFile(PHOTOPATH);
		FileInputStream is = null;
		// Null means no usable file or a failed open, whose exception is only printed. A returned
		// stream is the caller's to close.
		if (!file.exists() || file.length() <= 0) {
			return null;
		}
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return is;
	}

	/**
	 * 获取照片URI，如果无照片则返回NULL
	 * 
	 * @return
	 */
	public Uri getPhotoUri() {
		File file = ConnectManager.getInstance().getFileManager()
				.getFile(PHOTOPATH);
		if (!file.exists() || file.length() <= 0) {
			return null;
		}
		return Uri.fromFile(file);
	}

	/**
	 * 获取准备好的发布内容
	 * 
	 * @return 输入框筛选完毕的字符串
	 */
	public String getPublishStr() {
		return editText.getRealString();
	}

	public void insertMention(Friend mention) {
		editText.insertMention(mention);
	}

	/**
	 * The arguments are passed on in swapped order: position first, then the friend.
	 */
	public void insertMention(Friend mention, int position) {
		editText.insertMention(position, mention);
	}

	/**
	 * 照片是否已存在
	 * 
	 * @return
	 */
	public boolean isSavePhoto() {
		// Goes by thumbnail visibility, not by the file. setPhotoFromCache makes it visible only
		// after a successful decode, and cleanPhoto hides it.
		return photoImageView.getVisibility() == View.VISIBLE;
	}

	/**
	 *是否超出最大限制
	 *
	 *@return true 超出了限制 false 没有超出限制
	 */
	public boolean isStrOutOfMax() {
		return isStrOutOfMax;
	}


	/**
	 * 加载内容到输入框
	 * @param edit 要显示的内容
	 */
	public void loadEditer(CharSequence edit) {
		editText.loadEditer(edit);
	}

	@Override
	public void onClick(View v) {

		// With zero counted characters the clear dialog is skipped, as there is nothing to remove.
		if (v.equals(surplusTextView)) {
			// 如果字符为0时，不显示提示
			if (editText.getReadTextCount() != 0) {
				textViewOnclick();
			}
		} else if (v.equals(buttomLayout)) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) { 
				// Toggles the keyboard, then moves focus to the editor so typed text lands there.
				imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
			}
			editText.requestFocus();
		}

	}

	// 不用于做监听用途
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 *设置编辑框光标位置
	 *@param index
	 */
	public void setEditerSelection(int index){
		editText.setSelection(index);
	}
	
	/**
	 * 在编辑框显示所支持的编辑文字
	 * 
	 * @param text
	 */
	public void setEditerText(CharSequence text) {
		editText.setText(text);
	}

	public void setOnPublishListener(OnPublishListener listener) {
		this.listener = listener;
	}



	/**
	 * 选择相册照片
	 * 
	 * @param fileUri
	 *            照片存放地址
	 */
	public void setPhoto(Uri fileUri) {
		if (fileUri != null) {
			// Posted to the image view's queue rather than run now, so it runs later on the UI
			// thread. A null URI is ignored.
			photoImageView.post(new PhotoSetRunnable(this,fileUri));
		}
	}

	/**
	 * 添加本地缓存照片
	 */
	public void setPhotoFromCache() {
		byte[] data = getPhoto();
		if (data == null) {
			return;
		}
		try {
			// The full decoded bitmap is shrunk by ImageUtils.compressBitmap and shown, then the
			// full-size source is recycled to free its memory.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			photoImageView.setImageBitmap(ImageUtils
					.compressBitmap(bitmap));
			bitmap.recycle();

			// Visibility changes only after decode and display succeed, so isSavePhoto stays false
			// when memory runs out and the toast is shown instead.
			photoImageView.setVisibility(View.VISIBLE);
		} catch (OutOfMemoryError e) {
			Toast.makeText(getContext(), "内存不足", Toast.LENGTH_SHORT).show();
		}
	}

}
