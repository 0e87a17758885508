/*
 * Lets the user view and edit a profile card (a Vest with name, sex, birthday, province and city,
 * portrait), switch it on or off, and send it to the server through PersonalInfoManager. On
 * creation the card is filled from the cache, or else fetched from the server behind a progress
 * dialog. _isModified records whether a card record exists, and it decides whether a switch toggle
 * calls the server at once and whether saving must first turn the switch on remotely. The field
 * editors write straight into the TextViews and set _isChanged; saving reads the values back from
 * those views, and the activity always leaves through finishMe, which returns a "check" flag.
 */
package com.obvalin.beside.ui.activity.personal;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.PersonalInfoManager;
import com.obvalin.beside.model.Vest;
import com.obvalin.beside.ui.activity.BaseActivity;
import com.obvalin.beside.ui.activity.BesideProvinceActivity;
import com.obvalin.beside.ui.activity.ImageProcessorActivity;
import com.obvalin.beside.ui.activity.ShowPhotoImageActivity;
import cn.com.prinofen.dialog.AlertDialogF;
import com.obvalin.beside.ui.dialog.EdittextDialog;
import com.obvalin.beside.ui.dialog.MediaAttachShareDialog;
import com.obvalin.beside.utils.BitmapUtils;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.log.LogSystem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/**
 * The activity acts as its own click listener only for the save button in the title bar; onClick
 * handles title_button and nothing else.
 */
public class StrangerCardSettingActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG = StrangerCardSettingActivity.class
			.getSimpleName();

	/**
	 * Request code for the gallery pick started by selectLocalImage; its result is turned into a
	 * file path and handed to the photo viewer.
	 */
	public static final int REQUEST_CODE_SELECT_IMAGE = 1001;

	/**
	 * Request code whose result is read from BesideInitUtil.imgFileUri rather than from the
	 * returned intent.
	 */
	public static final int REQUEST_CODE_CAPTURE_IMAGE = 1002;

	/**
	 * Request code shared by both image paths; its result carries the processed image path under
	 * "big_img_out_path".
	 */
	public static final int REQUEST_CODE_PROCESS_IMAGE = 1003;

	private ImageView mPhoto;

	private CheckBox mSwitcher;

	private PersonalInfoManager mPersonalInfoManager;

	private TextView mTitleRight;
	private TextView mBirthday;
	private TextView mCity;
	private TextView mSex;
	private TextView mName;
	private View birthdayView;

	/**
	 * Location choice: four entries {provinceId, provinceName, cityId, cityName} when built by
	 * updateVestInfo, otherwise as received from the province screen. updateInfo reads the ids
	 * from indexes 0 and 2.
	 */
	private String[] mProvince;

	private View mNameView;
	private View mAddressView;
	private View mSexView;
	/**
	 * Initial switch state, passed in by the caller under the "vest" extra; false if the extra is
	 * absent.
	 */
	private boolean isVest;

	/**
	 * Card record last loaded from the cache or the server; it stays null until a load returns
	 * one.
	 */
	private Vest vest;

	/**
	 * True once a card record is known to exist, either from a cache hit or from a non-empty
	 * server reply. It decides whether switch toggles go to the server, whether saving first turns
	 * the switch on remotely, which back-press message is shown, and what finishMe returns.
	 */
	private boolean _isModified;

	/**
	 * Progress dialog shown only while the server load runs; both LoadVestInfoListener callbacks
	 * cancel it.
	 */
	private Dialog mDialogF;

	private RelativeLayout strangerPhotoLayout;

	/**
	 * Output path of the last processed portrait, or null if no picture was processed on this
	 * screen. It becomes Vest.portraiturl on save, so a save without a new picture sends null.
	 */
	private String mPortraitUri;

	private View mInfoView;

	/**
	 * Set by any user edit to name, sex, birthday or city. Once true it stays true, and
	 * onBackPressed uses it to ask before leaving.
	 */
	private boolean _isChanged;

	@SuppressWarnings("static-method")
	private void showConfirmDialog() {

		LogSystem.i("textback", "@@@@@@@@@@@@@@@@imback");
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.beside_activity_stranger_setting);
		setTitle(R.string.beside_setting_stranger_title);

		// mEngine comes from BaseActivity; the manager serves the cache lookup, server load,
		// upload and switch calls for the card.
		mPersonalInfoManager = mEngine.getManager(PersonalInfoManager.class);
		mSwitcher = (CheckBox) findViewById(R.id.stranger_switcher);
		mPhoto = (ImageView) findViewById(R.id.stranger_photo);
		strangerPhotoLayout = (RelativeLayout) findViewById(R.id.stranger_photo_layout);
		mSex = (TextView) findViewById(R.id.stranger_sex);
		mSexView = findViewById(R.id.sex_layout);
		mName = (TextView) findViewById(R.id.stranger_name);
		mBirthday = (TextView) findViewById(R.id.stranger_birthday);
		mCity = (TextView) findViewById(R.id.stranger_city);
		birthdayView = findViewById(R.id.birthday_layout);

		mNameView = findViewById(R.id.name_layout);

		mInfoView = findViewById(R.id.beside_setting_info_id);
		// The save button is inflated from its own layout and placed in the title bar; its id,
		// title_button, is what onClick switches on.
		View buttonView = this.getLayoutInflater().inflate(
				R.layout.beside_button, null);
		mTitleRight = (TextView) buttonView.findViewById(R.id.title_button);
		mTitleRight.setOnClickListener(this);
		mTitleRight.setText(R.string.beside_save);
		setTitleRightView(buttonView);

		mNameView.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
				// Empty input is ignored, so the name can't be cleared through this dialog. Cancel
				// and an empty OK both leave _isChanged untouched.
				final EdittextDialog dialog = new EdittextDialog(
						StrangerCardSettingActivity.this);
				dialog.setAttachShareDialogListener(new MediaAttachShareDialog.AttachShareDialogListener() {

					@Override
					public void shareOrNotOnClick(int id, String comment) {
						if (id == R.id.share_cancle) {
							dialog.dismiss();
						} else if (id == R.id.share_ok) {
							if (!TextUtils.isEmpty(comment)) {
								mName.setText(comment);
								_isChanged = true;
								LogSystem
										.i("setting_stranger",
												"-->> mNameView.setOnClickListener _isChanged=true");
							}
							dialog.dismiss();
						}

					}
				});
				dialog.show();
				// setText runs after show(), so the dialog opens pre-filled with the current name.
				dialog.setText(mName.getText().toString());
			}
		});

		mAddressView = findViewById(R.id.address_id);
		mAddressView.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
				Intent intent = new Intent(StrangerCardSettingActivity.this,
						BesideProvinceActivity.class);
				// Request code 1 is handled by the first block of onActivityResult, not by its
				// switch.
				startActivityForResult(intent, 1);
			}
		});

		// The photo and the layout around it both open the gallery picker.
		mPhoto.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
				selectLocalImage();
			}
		});

		strangerPhotoLayout.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
				selectLocalImage();
			}
		});

		// The switch is set before its listener is attached, so this initial state makes no server
		// call; switchVisible shows or hides the info block to match.
		isVest = getIntent().getBooleanExtra("vest", false);
		mSwitcher.setChecked(isVest);
		switchVisible(isVest);
		mSwitcher.setOnCheckedChangeListener(new SwitcherListener(mSwitcher,
				this));

		// Runs after the listener is attached, but loading only fills text views and the image and
		// never touches the switch.
		getNetworkVest();

		// 点击提交数据

		mTitleRightView.setOnClickListener(this);
		birthdayView.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
				// Seeds the picker from the shown birthday, which DateSetListener writes as
				// year-month-day with a 1-based month. For example, "1990-5-3" opens at year 1990,
				// month index 4, day 3. Any other text, or none, seeds 0, 0, 0.
				String birth = mBirthday.getText().toString();

				DatePickerDialog builder = null;

				if (!TextUtils.isEmpty(birth)) {
					String[] splitLists = birth.split("-");

					if (splitLists != null && splitLists.length == 3) {
						int year = Integer.parseInt(splitLists[0]);
						int month = Integer.parseInt(splitLists[1]) - 1;
						int day = Integer.parseInt(splitLists[2]);

						builder = new DatePickerDialog(
								StrangerCardSettingActivity.this,
								new DateSetListener(), year, month, day);
					} else {

						builder = new DatePickerDialog(
								StrangerCardSettingActivity.this,
								new DateSetListener(), 0, 0, 0);
					}
				} else {
					builder = new DatePickerDialog(
							StrangerCardSettingActivity.this,
							new DateSetListener(), 0, 0, 0);
				}

				builder.setTitle(R.string.beside_setting_stranger_birth);
				builder.show();
			}
		});

		mSexView.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(final View v) {
				// The current label preselects its choice: "男" is index 0 and "女" is index 1. Any
				// other text, such as an empty field, also preselects 0.
				String sex = mSex.getText().toString();

				int which = 0;
				if ("男".equals(sex)) {
					which = 0;
				} else if ("女".equals(sex)) {
					which = 1;
				}
				final String[] sexs = new String[] { "男", "女" };

				new AlertDialog.Builder(StrangerCardSettingActivity.this)
						.setSingleChoiceItems(sexs, which,
								new DialogInterface.OnClickListener() {

							@Override
                            public void onClick(DialogInterface dialog,
									int whi) {

								// Marks a change only when the picked label differs from the shown
								// one; choosing the same entry keeps the previous _isChanged.
								_isChanged = _isChanged || !sexs[whi].equals(sex);
								LogSystem.i("setting_stranger",
										"-->> mSexView _isChanged="
												+ _isChanged);

								mSex.setText(sexs[whi]);
								dialog.dismiss();
							}
						}).create().show();
			}
		});
	}

	@Override
    protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Province screen result. Two entries show only index 1; four entries {a, b, c, d} show
		// "b-d". _isChanged is set whenever data comes back, even for the same city. Request code
		// 1 then falls through to the switch's default case.
		if (data != null && requestCode == 1) {
			mProvince = data.getStringArrayExtra("province");
			if (mProvince.length == 2) {
				mCity.setText(mProvince[1]);
			} else if (mProvince.length == 4) {
				mCity.setText(mProvince[1] + "-" + mProvince[3]);
			}

			LogSystem.i("setting_stranger",
					"-->> onActivityResult.setProvince _isChanged=true");
			_isChanged = true;
		}
		switch (requestCode) {
		case REQUEST_CODE_SELECT_IMAGE:
			// Goes on only for a successful pick whose data URI resolves to a non-empty file path;
			// otherwise nothing happens.
			if (resultCode == RESULT_OK && data != null) {
				Uri imageFileUri = data.getData();
				if (imageFileUri != null) {
					String filePath = BitmapUtils.getImagePathByIntent(this,
							data);
					if (!TextUtils.isEmpty(filePath)) {
						// ShowPhotoImageActivity receives the path, image type 2 and the HEAD
						// flag; its result comes back as REQUEST_CODE_PROCESS_IMAGE.
						final Intent intent = new Intent(this,
								ShowPhotoImageActivity.class);
						intent.putExtra(
								"com.obvalin.beside.ui.activity.ShowPhotoImageActivity.DATA",
								filePath);
						intent.putExtra(
								"com.obvalin.beside.ui.activity.ShowPhotoImageActivity.IMAGETYPE", 2);
						intent.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.HEAD",
								true);
						this.startActivityForResult(intent,
								REQUEST_CODE_PROCESS_IMAGE);
					}
				}
			}
			break;
		case REQUEST_CODE_CAPTURE_IMAGE:
			// The captured file is located through BesideInitUtil.imgFileUri; if that is null, the
			// result is dropped.
			if (BesideInitUtil.imgFileUri != null) {
				// A media scan is broadcast for the file unless the returned intent already points
				// at that same URI, so the new photo gets indexed.
				if ((data == null || data.getData() == null || !data.getData()
						.equals(BesideInitUtil.imgFileUri))) {
					sendBroadcast(new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							BesideInitUtil.imgFileUri));

				}

				// ImageProcessorActivity gets the capture URI as a string under "entirePath",
				// tagged as coming from capture, and reports back under
				// REQUEST_CODE_PROCESS_IMAGE.
				Intent processImageIntent = new Intent();
				processImageIntent.setClass(this, ImageProcessorActivity.class);
				processImageIntent.putExtra("type_from",
						"type_from_capture");
				processImageIntent.putExtra(
						"entirePath",
						BesideInitUtil.imgFileUri.toString());
				processImageIntent
						.putExtra("com.obvalin.beside.ui.activity.ShowPhotoImageActivity.HEAD", true);
				this.startActivityForResult(processImageIntent,
						REQUEST_CODE_PROCESS_IMAGE);
			}
			break;

		case REQUEST_CODE_PROCESS_IMAGE:
			// A null result is reported as a processing failure, whether the processor failed or
			// the user backed out.
			if (data == null) {
				ToastUtils.showShortToast(mContext,
						R.string.toast_process_image_failed);
				return;
			}
			mPortraitUri = data
					.getStringExtra("big_img_out_path");

			if (!TextUtils.isEmpty(mPortraitUri)) {

				String uri = ImageDownloader.Scheme.FILE.wrap(mPortraitUri);
				updataImage(uri);
			}
			LogSystem.d(TAG, "mHeadimageUri = " + mPortraitUri);
			break;
		default:
			break;
		}
	}

	/**
	 * Loads a portrait into mPhoto. It reuses the fetcher's default options but swaps in a
	 * rounded-corner displayer with a 70-pixel radius, and uses the default contact drawable as
	 * the placeholder, empty-URI and failure image. Empty or null input leaves the current image
	 * as it is. Callers pass a file URI after processing, or vest.portraiturl after a load.
	 */
	private void updataImage(String mHeadimageUri) {
		if (!TextUtils.isEmpty(mHeadimageUri)) {
			ImageFetcher imageFetcher = BesideInitUtil
					.getBesideInitUtilInstance().getImageFetcher();

			DisplayImageOptions displayOptions = imageFetcher
					.getDefaultOptions();

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cloneFrom(displayOptions)
					.displayer(new RoundedBitmapDisplayer(70))
					.showImageForEmptyUri(R.drawable.beside_contact_default)
					.showImageOnFail(R.drawable.beside_contact_default)
					.showStubImage(R.drawable.beside_contact_default).build();

			imageFetcher.loadImage(mHeadimageUri, mPhoto, options, null);
		}
	}

	/**
	 * Receives the server load started by getNetworkVest. A non-empty list takes its first item as
	 * the card and fills the views. An empty or null list means no card exists, so the fields stay
	 * as laid out.
	 */
	private class LoadVestInfoListener implements BaseManager.LoadDataListener<Vest> {
		@Override
		public void onFinish(List<Vest> datas) {

			if (datas != null && datas.size() > 0) {
				vest = datas.get(0);
				_isModified = true;

				mDialogF.cancel();
				updateVestInfo();
			} else if (datas == null || datas.size() <= 0) {
				mDialogF.cancel();
				_isModified = false;
			}
			LogSystem.i("setting_stranger",
					"-->> LoadVestInfoListener server _isModified="
							+ _isModified);
		}

		@Override
		public void onFailed(String msg) {
			// A failure shows no message and leaves _isModified false, since this load only starts
			// after a cache miss.
			mDialogF.cancel();
		}
	}

	/**
	 * Result of uploadVestInfo. In onFinish only code 200 counts as success, which shows a toast
	 * and finishes with FinishType.ok; any other code there does nothing, so the screen stays
	 * open.
	 */
	private class UploadVestInfoListener implements
			PersonalInfoManager.CallBackListener {
		@Override
		public void onFinish(int code) {
			if (code == 200) {
				ToastUtils.showShortToast(StrangerCardSettingActivity.this,
						getString(R.string.beside_stranger_setting_success));
				finishMe(FinishType.ok);
			}
		}

		@Override
		public void onFailure(int code) {
			if (code != 200) {
				ToastUtils.showShortToast(StrangerCardSettingActivity.this,
						getString(R.string.beside_stranger_setting_failed));
			}

			AlertDialogF.Builder builder = new AlertDialogF.Builder(
					StrangerCardSettingActivity.this);

			builder.setMessage(R.string.beside_stranger_setting_failed);
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.beside_attention_nowatch_ok,
					new DialogInterface.OnClickListener() {

						@Override
                        public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			final Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}

	public class SwitcherListener implements
			CompoundButton.OnCheckedChangeListener {
		/**
		 * Kept so a failed server call can set the box back to its old state.
		 */
		private CheckBox checkBox;
		private Context context;

		public SwitcherListener(CheckBox checkBox, Context context) {
			this.checkBox = checkBox;
			this.context = context;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				final boolean isChecked) {
			// Visibility follows the new state at once, before the server answers and whatever it
			// answers.
			switchVisible(isChecked);
			int status = isChecked ? 1 : 0;
			LogSystem.i("setting_stranger", String.format(
					"-->> onCheckedChanged _isModified=%s", _isModified));

			// the switch is only sent to the server once a vest exists
			if (_isModified) {
				if (isChecked) {
					// A different code is reported for switching on and for switching off, before
					// the switch call is made.
					BesideInitUtil.reportWrapper(163500008L);
				} else {
					BesideInitUtil.reportWrapper(163500009L);
				}
				// status is 1 when checked and 0 when not.
				mPersonalInfoManager.vestSwitch(status,
						new PersonalInfoManager.CallBackListener() {

							@Override
							public void onFinish(int code) {
								LogSystem.i("setting_stranger", String.format(
										"-->> onCheckedChanged _isModified=%s",
										_isModified));
							}

							@Override
							public void onFailure(int code) {
								setFailed();
							}

							// isChecked is the state the user asked for, so !isChecked is the
							// state before the tap.
							private void setFailed() {
								// restore the previous state without triggering this listener again
								checkBox.setOnCheckedChangeListener(null);
								checkBox.setChecked(!isChecked);
								checkBox.setOnCheckedChangeListener(SwitcherListener.this);
								ToastUtils
										.showShortToast(
												StrangerCardSettingActivity.this,
												getString(R.string.beside_stranger_setting_failed));
							}
						});
			} else {
				LogSystem.i("setting_stranger", String.format(
						"-->> onCheckedChanged _isModified=%s", _isModified));
			}
		}
	}

	/**
	 * Tries the cache first. A cached card fills the views at once and sets _isModified. On a miss
	 * it starts the server load with LoadVestInfoListener and shows a progress dialog until that
	 * load reports back.
	 */
	private void getNetworkVest() {
		vest = mPersonalInfoManager.loadVestInfoFromCache();

		if (vest == null) {
			mPersonalInfoManager.loadVestInfoFromServer(
					String.valueOf(Account.getUserId()),
					new LoadVestInfoListener());
			LogSystem.d(TAG, "getNetworkVest from =  setver...");
			mDialogF = new AlertDialogF.Builder(this).setMessage(
					R.string.beside_fetch_stranger_message).create();
			mDialogF.show();
		} else {

			_isModified = true;
			updateVestInfo();
			LogSystem.d(TAG, "getNetworkVest from =  huancun..." + _isModified);
		}

	}

	/**
	 * Copies vest into the views and expects vest to be non-null, which both callers check first.
	 * Gender "0" shows "男" and any other value shows "女". The birthday is shown exactly as stored,
	 * and the date picker later parses that text.
	 */
	private void updateVestInfo() {

		mName.setText(vest.name);
		mSex.setText("0".equals(vest.gender) ? "男" : "女");
		mBirthday.setText(vest.birthday);

		String proName = "";
		String cityName = "";
		String proId = "";
		String cityId = "";
		// Linear lookups by id in the tables below. If no row matches, the names stay empty and
		// the city line shows just "-". For example, provinceid "11" and cityid "1301" give
		// "河北-石家庄市".
		for (String[] strings : provinces) {
			if (strings[0].equals(vest.provinceid)) {
				proId = strings[0];
				proName = strings[1];
			}
		}

		for (String[] strings : cities) {
			if (strings[0].equals(vest.cityid)) {
				cityId = strings[0];
				cityName = strings[1];
			}
		}

		// Fills mProvince only when no location is set yet, so a server load that returns late
		// doesn't overwrite a pick the user already made. The array has the four-entry layout that
		// updateInfo reads.
		if (mProvince == null) {
			mProvince = new String[] { proId, proName, cityId, cityName };
		}

		mCity.setText(proName + "-" + cityName);

		updataImage(vest.portraiturl);
	}

	/**
	 * INVISIBLE rather than GONE keeps the info block's space in the layout.
	 */
	private void switchVisible(boolean checked) {
		if (checked) {
			mInfoView.setVisibility(View.VISIBLE);
		} else {
			mInfoView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Result for the caller under "check". With a card record it is the switch's current state;
	 * without one it is true only after a successful save. For example, with no card and a back
	 * press the result is false, while with a card and the switch on it is true even on back.
	 */
	private void finishMe(final FinishType type) {
		boolean isChecked = _isModified ? mSwitcher.isChecked()
				: (type == FinishType.ok);
		final Intent data = new Intent().putExtra("check", isChecked);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {

		// Only the save button is handled.
		switch (v.getId()) {
		case R.id.title_button:

			// Values are trimmed only for this check; updateInfo reads the untrimmed text again.
			String name = mName.getText().toString().trim();
			String sex = mSex.getText().toString().trim();
			String birth = mBirthday.getText().toString().trim();

			// mProvince stays null until a location comes from the province screen or a loaded
			// card, so a new card can't be saved until one is picked.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(birth)
					|| TextUtils.isEmpty(sex) || mProvince == null
					|| mProvince.length == 0) {

				AlertDialogF.Builder builder = new AlertDialogF.Builder(
						StrangerCardSettingActivity.this);

				builder.setMessage(getString(R.string.beside_stranger_setting_no_complete));
				builder.setCancelable(true);
				builder.setPositiveButton(R.string.beside_attention_nowatch_ok,
						new DialogInterface.OnClickListener() {

							@Override
                            public void onClick(final DialogInterface dialog,
									final int which) {
								dialog.dismiss();
							}
						});

				final Dialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();

			} else {
				updateInfo();
			}

			break;
		}
	}

	/**
	 * Builds a Vest from the view texts and uploads it. With the switch off it only shows a dialog
	 * and uploads nothing. With no card yet it first turns the switch on at the server and uploads
	 * only once that succeeds; with an existing card it uploads directly. UploadVestInfoListener
	 * handles the upload result.
	 */
	private void updateInfo() {
		String name = mName.getText().toString();
		String sex = mSex.getText().toString();
		String birth = mBirthday.getText().toString();
		String gender;

		// Reverse of the mapping in updateVestInfo: "男" becomes "0" and anything else becomes "1".
		if ("男".equals(sex)) {
			gender = "0";
		} else {
			gender = "1";
		}

		final Vest vest = new Vest();
		vest.name = name;
		vest.birthday = birth;
		vest.gender = gender;
		// Indexes 0 and 2 hold the province and city ids in the four-entry layout.
		vest.provinceid = mProvince[0];
		vest.cityid = mProvince[2];
		vest.portraiturl = mPortraitUri;

		if (!mSwitcher.isChecked()) {
			AlertDialogF.Builder builder = new AlertDialogF.Builder(this);

			builder.setMessage(getString(R.string.beside_stranger_no_setting_switch_update_data));
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.beside_attention_nowatch_ok,
					new DialogInterface.OnClickListener() {

						@Override
                        public void onClick(final DialogInterface dialog,
								final int which) {
							dialog.dismiss();
						}
					});

			final Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else if (TextUtils.isEmpty(name) || TextUtils.isEmpty(birth)
				|| TextUtils.isEmpty(gender) || mProvince == null
				|| mProvince.length == 0) {
			AlertDialogF.Builder builder = new AlertDialogF.Builder(this);

			builder.setMessage(getString(R.string.beside_stranger_setting_no_complete));
			builder.setCancelable(true);
			builder.setPositiveButton(R.string.beside_attention_nowatch_ok,
					new DialogInterface.OnClickListener() {

						@Override
                        public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			final Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

		} else {
			if (!_isModified) {
				mPersonalInfoManager.vestSwitch(1,
						new PersonalInfoManager.CallBackListener() {

							@Override
							public void onFinish(int code) {
								LogSystem
										.i("setting_stranger",
												"-->> updateInfo VEST_SWITCH success");
								mPersonalInfoManager.uploadVestInfo(vest,
										new UploadVestInfoListener());
							}

							@Override
							public void onFailure(int code) {
								setFailed();
							}

							// Unchecking the switch here fires SwitcherListener, which hides the
							// info block. Since _isModified is still false, that listener sends
							// nothing to the server.
							private void setFailed() {

								mSwitcher.setChecked(false);
								ToastUtils
										.showShortToast(
												StrangerCardSettingActivity.this,
												getString(R.string.beside_stranger_setting_failed_content));
							}
						});
			} else {
				mPersonalInfoManager.uploadVestInfo(vest,
						new UploadVestInfoListener());
			}
		}
	}

	protected void selectLocalImage() {
		// Below API 19 a generic image content picker is used; from 19 on, a pick from the
		// external MediaStore images. Both return under REQUEST_CODE_SELECT_IMAGE.
		Intent getAlbum = new Intent();

		if (Build.VERSION.SDK_INT < 19) {

			getAlbum.setAction(Intent.ACTION_GET_CONTENT);
			getAlbum.setType("image/*");
		} else {
			getAlbum.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			getAlbum.setAction(Intent.ACTION_PICK);
		}

		this.startActivityForResult(getAlbum, REQUEST_CODE_SELECT_IMAGE);
	}

	@Override
    public void onBackPressed() {
		showConfirmDialog();

		if (_isChanged) {
			// The message depends on whether a card record exists.
			int content_code = _isModified ? R.string.beside_setting_stranger_noinfo_confirm_setted
					: R.string.beside_setting_stranger_noinfo_confirm_nosetting;
			LogSystem
					.i("setting_stranger",
							String.format(
									"-->> onActivityResult.onBackPressed changed _isChanged=%s __isModified=%s",
									_isChanged, _isModified));

			AlertDialogF.Builder builder = new AlertDialogF.Builder(this);

			builder.setTitle(getString(R.string.beside_setting_stranger_noinfo_confirm_title));
			builder.setMessage(getString(content_code));
			builder.setCancelable(true);

			// The positive handler is empty, so choosing it leaves the activity open. Only the
			// negative button finishes, with FinishType.back.
			builder.setPositiveButton(
					R.string.beside_setting_stranger_noinfo_confirm_ok,
					new DialogInterface.OnClickListener() {

						@Override
                        public void onClick(DialogInterface dialog, int which) {
						}
					});

			builder.setNegativeButton(
					R.string.beside_setting_stranger_noinfo_confirm_cancel,
					new DialogInterface.OnClickListener() {

						@Override
                        public void onClick(DialogInterface dialog, int which) {
							finishMe(FinishType.back);
						}
					});

			final Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		} else {
			LogSystem
					.i("setting_stranger",
							String.format(
									"-->> onActivityResult.notchanged _isChanged=%s __isModified=%s",
									_isChanged, _isModified));
			// With no edits it leaves at once, reporting the switch state if a card exists and
			// false otherwise.
			finishMe(FinishType.back);
		}
	}

	/**
	 * Writes the picked date as year-month-day with a 1-based month and no zero padding. For
	 * example, year 1990, monthOfYear 4 and day 3 give "1990-5-3", the form the birthday click
	 * handler parses back.
	 */
	private class DateSetListener implements DatePickerDialog.OnDateSetListener {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			String birth = mBirthday.getText().toString();
			String[] splitLists = birth.split("-");

			StringBuffer strBuffer = new StringBuffer();

			if (splitLists != null && splitLists.length == 3) {
				// Compares each part with the new date, adding 1 to the picker's 0-based month.
				// Picking the date already shown leaves _isChanged as it was.
				_isChanged = _isChanged || Integer.parseInt(splitLists[0]) != year
						|| Integer.parseInt(splitLists[1]) != (monthOfYear + 1)
						|| Integer.parseInt(splitLists[2]) != dayOfMonth;

				strBuffer.append(year).append("-").append(monthOfYear + 1)
						.append("-").append(dayOfMonth);

				mBirthday.setText(strBuffer);
			} else {
				// Text not in three-part form, such as an empty field, always counts as a change.
				strBuffer.append(year).append("-").append(monthOfYear + 1)
						.append("-").append(dayOfMonth);

				mBirthday.setText(strBuffer);

				_isChanged = true;
			}
			LogSystem.i("setting_stranger", "-->> DateSetListener _isChanged="
					+ _isChanged);
		}
	}

	/**
	 * ok means a successful upload and back means leaving by back press; finishMe uses the value
	 * only when no card exists.
	 */
	private enum FinishType {
		ok,
		back
	}

	/**
	 * Province table of {id, name} rows; updateVestInfo matches vest.provinceid against the id and
	 * shows the name.
	 */
	private String[][] provinces = { { "1", "北京" }, { "2", "上海" }, { "3", "天津" },
			{ "4", "重庆" }, { "5", "黑龙江" }, { "6", "吉林" }, { "7", "辽宁" },
			{ "8", "山东" }, { "9", "山西" }, { "10", "陕西" }, { "11", "河北" },
			{ "12", "河南" }, { "13", "湖北" }, { "14", "湖南" }, { "15", "海南" },
			{ "16", "江苏" }, { "17", "江西" }, { "18", "广东" }, { "19", "广西" },
			{ "20", "云南" }, { "21", "贵州" }, { "22", "四川" }, { "23", "内蒙古" },
			{ "24", "宁夏" }, { "25", "甘肃" }, { "26", "青海" }, { "27", "西藏" },
			{ "28", "新疆" }, { "29", "安徽" }, { "30", "浙江" }, { "31", "福建" },
			{ "32", "台湾" }, { "33", "香港" }, { "34", "澳门" } };

	/**
	 * City table of {id, name, provinceId} rows; updateVestInfo matches vest.cityid against column
	 * 0 and shows column 1.
	 */
	private String[][] cities = { { "1301", "石家庄市", "11" },
			{ "1302", "唐山市", "11" }, { "1303", "秦皇岛市", "11" },
			{ "1304", "邯郸市", "11" }, { "1305", "邢台市", "11" },
			{ "1306", "保定市", "11" }, { "1307", "张家口市", "11" },
			{ "1308", "承德市", "11" }, { "1309", "沧州市", "11" },
			{ "1310", "廊坊市", "11" }, { "1311", "衡水市", "11" },
			{ "1401", "太原市", "9" }, { "1402", "大同市", "9" },
			{ "1403", "阳泉市", "9" }, { "1404", "长治市", "9" },
			{ "1405", "晋城市", "9" }, { "1406", "朔州市", "9" },
			{ "1407", "晋中市", "9" }, { "1408", "运城市", "9" },
			{ "1409", "忻州市", "9" }, { "1410", "临汾市", "9" },
			{ "1411", "吕梁市", "9" }, { "1501", "呼和浩特市", "23" },
			{ "1502", "包头市", "23" }, { "1503", "乌海市", "23" },
			{ "1504", "赤峰市", "23" }, { "1505", "通辽市", "23" },
			{ "1506", "鄂尔多斯市", "23" }, { "1507", "呼伦贝尔市", "23" },
			{ "1508", "巴彦淖尔市", "23" }, { "1509", "乌兰察布市", "23" },
			{ "1522", "兴安盟", "23" }, { "1525", "锡林郭勒盟", "23" },
			{ "1529", "阿拉善盟", "23" }, { "2101", "沈阳市", "7" },
			{ "2102", "大连市", "7" }, { "2103", "鞍山市", "7" },
			{ "2104", "抚顺市", "7" }, { "2105", "本溪市", "7" },
			{ "2106", "丹东市", "7" }, { "2107", "锦州市", "7" },
			{ "2108", "营口市", "7" }, { "2109", "阜新市", "7" },
			{ "2110", "辽阳市", "7" }, { "2111", "盘锦市", "7" },
			{ "2112", "铁岭市", "7" }, { "2113", "朝阳市", "7" },
			{ "2114", "葫芦岛市", "7" }, { "2201", "长春市", "6" },
			{ "2202", "吉林市", "6" }, { "2203", "四平市", "6" },
			{ "2204", "辽源市", "6" }, { "2205", "通化市", "6" },
			{ "2206", "白山市", "6" }, { "2207", "松原市", "6" },
			{ "2208", "白城市", "6" }, { "2224", "延边朝鲜族自治州", "6" },
			{ "2301", "哈尔滨市", "5" }, { "2302", "齐齐哈尔市", "5" },
			{ "2303", "鸡西市", "5" }, { "2304", "鹤岗市", "5" },
			{ "2305", "双鸭山市", "5" }, { "2306", "大庆市", "5" },
			{ "2307", "伊春市", "5" }, { "2308", "佳木斯市", "5" },
			{ "2309", "七台河市", "5" }, { "2310", "牡丹江市", "5" },
			{ "2311", "黑河市", "5" }, { "2312", "绥化市", "5" },
			{ "2327", "大兴安岭地区", "5" }, { "3201", "南京市", "16" },
			{ "3202", "无锡市", "16" }, { "3203", "徐州市", "16" },
			{ "3204", "常州市", "16" }, { "3205", "苏州市", "16" },
			{ "3206", "南通市", "16" }, { "3207", "连云港市", "16" },
			{ "3208", "淮安市", "16" }, { "3209", "盐城市", "16" },
			{ "3210", "扬州市", "16" }, { "3211", "镇江市", "16" },
			{ "3212", "泰州市", "16" }, { "3213", "宿迁市", "16" },
			{ "3301", "杭州市", "30" }, { "3302", "宁波市", "30" },
			{ "3303", "温州市", "30" }, { "3304", "嘉兴市", "30" },
			{ "3305", "湖州市", "30" }, { "3306", "绍兴市", "30" },
			{ "3307", "金华市", "30" }, { "3308", "衢州市", "30" },
			{ "3309", "舟山市", "30" }, { "3310", "台州市", "30" },
			{ "3311", "丽水市", "30" }, { "3401", "合肥市", "29" },
			{ "3402", "芜湖市", "29" }, { "3403", "蚌埠市", "29" },
			{ "3404", "淮南市", "29" }, { "3405", "马鞍山市", "29" },
			{ "3406", "淮北市", "29" }, { "3407", "铜陵市", "29" },
			{ "3408", "安庆市", "29" }, { "3410", "黄山市", "29" },
			{ "3411", "滁州市", "29" }, { "3412", "阜阳市", "29" },
			{ "3413", "宿州市", "29" }, { "3414", "巢湖市", "29" },
			{ "3415", "六安市", "29" }, { "3416", "亳州市", "29" },
			{ "3417", "池州市", "29" }, { "3418", "宣城市", "29" },
			{ "3501", "福州市", "31" }, { "3502", "厦门市", "31" },
			{ "3503", "莆田市", "31" }, { "3504", "三明市", "31" },
			{ "3505", "泉州市", "31" }, { "3506", "漳州市", "31" },
			{ "3507", "南平市", "31" }, { "3508", "龙岩市", "31" },
			{ "3509", "宁德市", "31" }, { "3601", "南昌市", "17" },
			{ "3602", "景德镇市", "17" }, { "3603", "萍乡市", "17" },
			{ "3604", "九江市", "17" }, { "3605", "新余市", "17" },
			{ "3606", "鹰潭市", "17" }, { "3607", "赣州市", "17" },
			{ "3608", "吉安市", "17" }, { "3609", "宜春市", "17" },
			{ "3610", "抚州市", "17" }, { "3611", "上饶市", "17" },
			{ "3701", "济南市", "8" }, { "3702", "青岛市", "8" },
			{ "3703", "淄博市", "8" }, { "3704", "枣庄市", "8" },
			{ "3705", "东营市", "8" }, { "3706", "烟台市", "8" },
			{ "3707", "潍坊市", "8" }, { "3708", "济宁市", "8" },
			{ "3709", "泰安市", "8" }, { "3710", "威海市", "8" },
			{ "3711", "日照市", "8" }, { "3712", "莱芜市", "8" },
			{ "3713", "临沂市", "8" }, { "3714", "德州市", "8" },
			{ "3715", "聊城市", "8" }, { "3716", "滨州市", "8" },
			{ "3717", "菏泽市", "8" }, { "4101", "郑州市", "12" },
			{ "4102", "开封市", "12" }, { "4103", "洛阳市", "12" },
			{ "4104", "平顶山市", "12" }, { "4105", "安阳市", "12" },
			{ "4106", "鹤壁市", "12" }, { "4107", "新乡市", "12" },
			{ "4108", "焦作市", "12" }, { "4109", "濮阳市", "12" },
			{ "4110", "许昌市", "12" }, { "4111", "漯河市", "12" },
			{ "4112", "三门峡市", "12" }, { "4113", "南阳市", "12" },
			{ "4114", "商丘市", "12" }, { "4115", "信阳市", "12" },
			{ "4116", "周口市", "12" }, { "4117", "驻马店市", "12" },
			{ "4118", "济源市", "12" }, { "4201", "武汉市", "13" },
			{ "4202", "黄石市", "13" }, { "4203", "十堰市", "13" },
			{ "4205", "宜昌市", "13" }, { "4206", "襄樊市", "13" },
			{ "4207", "鄂州市", "13" }, { "4208", "荆门市", "13" },
			{ "4209", "孝感市", "13" }, { "4210", "荆州市", "13" },
			{ "4211", "黄冈市", "13" }, { "4212", "咸宁市", "13" },
			{ "4213", "随州市", "13" }, { "4228", "恩施土家族苗族自治州", "13" },
			{ "4301", "长沙市", "14" }, { "4302", "株洲市", "14" },
			{ "4303", "湘潭市", "14" }, { "4304", "衡阳市", "14" },
			{ "4305", "邵阳市", "14" }, { "4306", "岳阳市", "14" },
			{ "4307", "常德市", "14" }, { "4308", "张家界市", "14" },
			{ "4309", "益阳市", "14" }, { "4310", "郴州市", "14" },
			{ "4311", "永州市", "14" }, { "4312", "怀化市", "14" },
			{ "4313", "娄底市", "14" }, { "4331", "湘西土家族苗族自治州", "14" },
			{ "4401", "广州市", "18" }, { "4402", "韶关市", "18" },
			{ "4403", "深圳市", "18" }, { "4404", "珠海市", "18" },
			{ "4405", "汕头市", "18" }, { "4406", "佛山市", "18" },
			{ "4407", "江门市", "18" }, { "4408", "湛江市", "18" },
			{ "4409", "茂名市", "18" }, { "4412", "肇庆市", "18" },
			{ "4413", "惠州市", "18" }, { "4414", "梅州市", "18" },
			{ "4415", "汕尾市", "18" }, { "4416", "河源市", "18" },
			{ "4417", "阳江市", "18" }, { "4418", "清远市", "18" },
			{ "4419", "东莞市", "18" }, { "4420", "中山市", "18" },
			{ "4451", "潮州市", "18" }, { "4452", "揭阳市", "18" },
			{ "4453", "云浮市", "18" }, { "4501", "南宁市", "19" },
			{ "4502", "柳州市", "19" }, { "4503", "桂林市", "19" },
			{ "4504", "梧州市", "19" }, { "4505", "北海市", "19" },
			{ "4506", "防城港市", "19" }, { "4507", "钦州市", "19" },
			{ "4508", "贵港市", "19" }, { "4509", "玉林市", "19" },
			{ "4510", "百色市", "19" }, { "4511", "贺州市", "19" },
			{ "4512", "河池市", "19" }, { "4513", "来宾市", "19" },
			{ "4514", "崇左市", "19" }, { "4601", "海口市", "15" },
			{ "4602", "三亚市", "15" }, { "5101", "成都市", "22" },
			{ "5103", "自贡市", "22" }, { "5104", "攀枝花市", "22" },
			{ "5105", "泸州市", "22" }, { "5106", "德阳市", "22" },
			{ "5107", "绵阳市", "22" }, { "5108", "广元市", "22" },
			{ "5109", "遂宁市", "22" }, { "5110", "内江市", "22" },
			{ "5111", "乐山市", "22" }, { "5113", "南充市", "22" },
			{ "5114", "眉山市", "22" }, { "5115", "宜宾市", "22" },
			{ "5116", "广安市", "22" }, { "5117", "达州市", "22" },
			{ "5118", "雅安市", "22" }, { "5119", "巴中市", "22" },
			{ "5120", "资阳市", "22" }, { "5132", "阿坝藏族羌族自治州", "22" },
			{ "5133", "甘孜藏族自治州", "22" }, { "5134", "凉山彝族自治州", "22" },
			{ "5201", "贵阳市", "21" }, { "5202", "六盘水市", "21" },
			{ "5203", "遵义市", "21" }, { "5204", "安顺市", "21" },
			{ "5222", "铜仁地区", "21" },
			{ "5223", "黔西南布依族苗族自治州", "21" }, { "5224", "毕节地区", "21" },
			{ "5226", "黔东南苗族侗族自治州", "21" },
			{ "5227", "黔南布依族苗族自治州", "21" }, { "5301", "昆明市", "20" },
			{ "5303", "曲靖市", "20" }, { "5304", "玉溪市", "20" },
			{ "5305", "保山市", "20" }, { "5306", "昭通市", "20" },
			{ "5307", "丽江市", "20" }, { "5308", "普洱市", "20" },
			{ "5309", "临沧市", "20" }, { "5323", "楚雄彝族自治州", "20" },
			{ "5325", "红河哈尼族彝族自治州", "20" }, { "5326", "文山壮族苗族自治州", "20" },
			{ "5328", "西双版纳傣族自治州", "20" }, { "5329", "大理白族自治州", "20" },
			{ "5331", "德宏傣族景颇族自治州", "20" }, { "5333", "怒江傈僳族自治州", "20" },
			{ "5334", "迪庆藏族自治州", "20" }, { "5401", "拉萨市", "27" },
			{ "5421", "昌都地区", "27" }, { "5422", "山南地区", "27" },
			{ "5423", "日喀则地区", "27" }, { "5424", "那曲地区", "27" },
			{ "5425", "阿里地区", "27" }, { "5426", "林芝地区", "27" },
			{ "6101", "西安市", "10" }, { "6102", "铜川市", "10" },
			{ "6103", "宝鸡市", "10" }, { "6104", "咸阳市", "10" },
			{ "6105", "渭南市", "10" }, { "6106", "延安市", "10" },
			{ "6107", "汉中市", "10" }, { "6108", "榆林市", "10" },
			{ "6109", "安康市", "10" }, { "6110", "商洛市", "10" },
			{ "6201", "兰州市", "25" }, { "6202", "嘉峪关市", "25" },
			{ "6203", "金昌市", "25" }, { "6204", "白银市", "25" },
			{ "6205", "天水市", "25" }, { "6206", "武威市", "25" },
			{ "6207", "张掖市", "25" }, { "6208", "平凉市", "25" },
			{ "6209", "酒泉市", "25" }, { "6210", "庆阳市", "25" },
			{ "6211", "定西市", "25" }, { "6212", "陇南市", "25" },
			{ "6229", "临夏回族自治州", "25" }, { "6230", "甘南藏族自治州", "25" },
			{ "6301", "西宁市", "26" }, { "6321", "海东地区", "26" },
			{ "6322", "海北藏族自治州", "26" }, { "6323", "黄南藏族自治州", "26" },
			{ "6325", "海南藏族自治州", "26" }, { "6326", "果洛藏族自治州", "26" },
			{ "6327", "玉树藏族自治州", "26" },
			{ "6328", "海西蒙古族藏族自治州", "26" }, { "6401", "银川市", "24" },
			{ "6402", "石嘴山市", "24" }, { "6403", "吴忠市", "24" },
			{ "6404", "固原市", "24" }, { "6405", "中卫市", "24" },
			{ "6501", "乌鲁木齐市", "28" }, { "6502", "克拉玛依市", "28" },
			{ "6521", "吐鲁番地区", "28" }, { "6522", "哈密地区", "28" },
			{ "6523", "昌吉回族自治州", "28" },
			{ "6527", "博尔塔拉蒙古自治州", "28" },
			{ "6528", "巴音郭楞蒙古自治州", "28" }, { "6529", "阿克苏地区", "28" },
			{ "6530", "克孜勒苏柯尔克孜自治州", "28" }, { "6531", "喀什地区", "28" },
			{ "6532", "和田地区", "28" }, { "6540", "伊犁哈萨克自治州", "28" },
			{ "6542", "塔城地区", "28" }, { "6543", "阿勒泰地区", "28" },
			{ "7101", "台北市", "32" }, { "7102", "高雄市", "32" },
			{ "7103", "基隆市", "32" }, { "7104", "台中市", "32" },
			{ "7105", "台南市", "32" }, { "7106", "新竹市", "32" },
			{ "7107", "嘉义市", "32" }, { "8101", "中西区", "33" },
			{ "8102", "湾仔区", "33" }, { "8103", "东区", "33" },
			{ "8104", "南区", "33" }, { "8105", "油尖旺区", "33" },
			{ "8106", "深水埗区", "33" }, { "8107", "九龙城区", "33" },
			{ "8108", "黄大仙区", "33" }, { "8109", "观塘区", "33" },
			{ "8110", "荃湾区", "33" }, { "8111", "葵青区", "33" },
			{ "8112", "沙田区", "33" }, { "8113", "西贡区", "33" },
			{ "8114", "大埔区", "33" }, { "8115", "北区", "33" },
			{ "8116", "元朗区", "33" }, { "8117", "屯门区", "33" },
			{ "8118", "离岛区", "33" }, { "8200", "澳门", "34" },
			{ "110101", "东城区", "1" }, { "110102", "西城区", "1" },
			{ "110103", "崇文区", "1" }, { "110104", "宣武区", "1" },
			{ "110105", "朝阳区", "1" }, { "110106", "丰台区", "1" },
			{ "110107", "石景山区", "1" }, { "110108", "海淀区", "1" },
			{ "110109", "门头沟区", "1" }, { "110111", "房山区", "1" },
			{ "110112", "通州区", "1" }, { "110113", "顺义区", "1" },
			{ "110114", "昌平区", "1" }, { "110115", "大兴区", "1" },
			{ "110116", "怀柔区", "1" }, { "110117", "平谷区", "1" },
			{ "110228", "密云县", "1" }, { "110229", "延庆县", "1" },
			{ "120101", "和平区", "3" }, { "120102", "河东区", "3" },
			{ "120103", "河西区", "3" }, { "120104", "南开区", "3" },
			{ "120105", "河北区", "3" }, { "120106", "红桥区", "3" },
			{ "120107", "塘沽区", "3" }, { "120108", "汉沽区", "3" },
			{ "120109", "大港区", "3" }, { "120110", "东丽区", "3" },
			{ "120111", "西青区", "3" }, { "120112", "津南区", "3" },
			{ "120113", "北辰区", "3" }, { "120114", "武清区", "3" },
			{ "120115", "宝坻区", "3" }, { "120221", "宁河县", "3" },
			{ "120223", "静海县", "3" }, { "120225", "蓟县", "3" },
			{ "310101", "黄浦区", "2" }, { "310103", "卢湾区", "2" },
			{ "310104", "徐汇区", "2" }, { "310105", "长宁区", "2" },
			{ "310106", "静安区", "2" }, { "310107", "普陀区", "2" },
			{ "310108", "闸北区", "2" }, { "310109", "虹口区", "2" },
			{ "310110", "杨浦区", "2" }, { "310112", "闵行区", "2" },
			{ "310113", "宝山区", "2" }, { "310114", "嘉定区", "2" },
			{ "310115", "浦东新区", "2" }, { "310116", "金山区", "2" },
			{ "310117", "松江区", "2" }, { "310118", "青浦区", "2" },
			{ "310119", "南汇区", "2" }, { "310120", "奉贤区", "2" },
			{ "310230", "崇明县", "2" }, { "429004", "仙桃市", "13" },
			{ "429005", "潜江市", "13" }, { "429006", "天门市", "13" },
			{ "429021", "神农架林区", "13" }, { "469001", "五指山市", "15" },
			{ "469002", "琼海市", "15" }, { "469003", "儋州市", "15" },
			{ "469005", "文昌市", "15" }, { "469006", "万宁市", "15" },
			{ "469007", "东方市", "15" }, { "469025", "定安县", "15" },
			{ "469026", "屯昌县", "15" }, { "469027", "澄迈县", "15" },
			{ "469028", "临高县", "15" }, { "469030", "白沙黎族自治县", "15" },
			{ "469031", "昌江黎族自治县", "15" },
			{ "469033", "乐东黎族自治县", "15" },
			{ "469034", "陵水黎族自治县", "15" },
			{ "469035", "保亭黎族苗族自治县", "15" },
			{ "469036", "琼中黎族苗族自治县", "15" }, { "500101", "万州区", "4" },
			{ "500102", "涪陵区", "4" }, { "500103", "渝中区", "4" },
			{ "500104", "大渡口区", "4" }, { "500105", "江北区", "4" },
			{ "500106", "沙坪坝区", "4" }, { "500107", "九龙坡区", "4" },
			{ "500108", "南岸区", "4" }, { "500109", "北碚区", "4" },
			{ "500110", "万盛区", "4" }, { "500111", "双桥区", "4" },
			{ "500112", "渝北区", "4" }, { "500113", "巴南区", "4" },
			{ "500114", "黔江区", "4" }, { "500115", "长寿区", "4" },
			{ "500116", "江津区", "4" }, { "500117", "合川区", "4" },
			{ "500118", "永川区", "4" }, { "500119", "南川区", "4" },
			{ "500222", "綦江县", "4" }, { "500223", "潼南县", "4" },
			{ "500224", "铜梁县", "4" }, { "500225", "大足县", "4" },
			{ "500226", "荣昌县", "4" }, { "500227", "璧山县", "4" },
			{ "500228", "梁平县", "4" }, { "500229", "城口县", "4" },
			{ "500230", "丰都县", "4" }, { "500231", "垫江县", "4" },
			{ "500232", "武隆县", "4" }, { "500233", "忠县", "4" },
			{ "500234", "开县", "4" }, { "500235", "云阳县", "4" },
			{ "500236", "奉节县", "4" }, { "500237", "巫山县", "4" },
			{ "500238", "巫溪县", "4" }, { "500240", "石柱土家族自治县", "4" },
			{ "500241", "秀山土家族苗族自治县", "4" },
			{ "500242", "酉阳土家族苗族自治县", "4" },
			{ "500243", "彭水苗族土家族自治县", "4" }, { "659001", "石河子市", "28" },
			{ "659002", "阿拉尔市", "28" }, { "659003", "图木舒克市", "28" },
			{ "659004", "五家渠市", "28" } };

}
