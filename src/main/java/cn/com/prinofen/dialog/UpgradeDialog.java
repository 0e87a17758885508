/*
 * Presents an app-upgrade prompt: a pager of locally stored guide images with matching indicator
 * buttons, plus cancel and confirm buttons that behave differently for a recommended or a forced
 * upgrade. onCreate sets the layout, then initView wires the buttons, fills the pager and applies
 * the labels for the upgrade type. Choices go to PrinofenConfig.GlobalShareStore as the last-shown
 * time and a don't-show-again flag. Confirming on a non-Wi-Fi network first asks for consent, then
 * AppUpgrader.startUpgrade runs with the stored install URL.
 */
package cn.com.prinofen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseActivity;
import cn.com.prinofen.appupgrade.AppUpgrader;
import cn.com.prinofen.text.FileUtils2;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpgradeDialog extends Dialog {

	private static final String fTag = "UpgradeDialog";
	
	public final static int UPGRADE_TYPE_RECOMMEND = 0;
	public final static int UPGRADE_TYPE_FORCE = 1;
	private ViewPager upgradeViewpage;
	private RadioGroup forced_banners_group;
	private Button forced_guide_buttion_cancel;
	private Button forced_guide_button_ok;
	private CheckBox forced_guide_checkbox;
	/**
	 * Selects UPGRADE_TYPE_RECOMMEND or UPGRADE_TYPE_FORCE behaviour in every click handler and in
	 * alterUpgradeType.
	 */
	private int type;
	/**
	 * Used to read preferences and check the network. On a forced cancel it is cast to
	 * BaseActivity, so a forced dialog must be created with a BaseActivity.
	 */
	private Context context;

	public UpgradeDialog(Context context, int upgradeType) {
		super(context);
		this.context = context;
		this.type = upgradeType;
		// requestFeature must run before any content is set, and the layout is set only later in
		// onCreate, so calling it here keeps that order.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private void initView() {
		upgradeViewpage = (ViewPager) findViewById(R.id.prinofen_forced_upgrade_viewpager);
		forced_banners_group = (RadioGroup) findViewById(R.id.forced_banners_group);

		forced_guide_buttion_cancel = (Button) findViewById(R.id.forced_guide_button_cancel);
		forced_guide_button_ok = (Button) findViewById(R.id.forced_guide_button_ok);
		forced_guide_checkbox = (CheckBox) findViewById(R.id.forced_guide_checkbox);

		forced_guide_buttion_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Recommended: record when the guide was last dismissed, store the checkbox as the
				// don't-show-again flag, then close. Forced: the dialog stays open and the hosting
				// activity handles a back press instead.
				if (type == UPGRADE_TYPE_RECOMMEND) {
					PrinofenConfig.GlobalShareStore.putString("UPDATE_VERSION_SHOW_GUIDE_LASTTIME", System.currentTimeMillis() + "");
					if(forced_guide_checkbox.isChecked()){
						PrinofenConfig.GlobalShareStore.putBoolean("UPDATE_VERSION_NOT_SHOW_GUIDE", true);
					}else{
						PrinofenConfig.GlobalShareStore.putBoolean("UPDATE_VERSION_NOT_SHOW_GUIDE", false);
					}
					dismiss();
				} else {
					((BaseActivity) context).onBackPressed();
				}
			}
		});

		forced_guide_button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NetworkUtil.isNetworkAvailable(context)) {
					final String installUrl = PrinofenConfig.GlobalShareStore.getString("UPDATE_VERSION_INSTALL_URL", "");
					// On mobile data the user confirms the download in an alert first. On Wi-Fi
					// the time is recorded and the upgrade starts at once.
					if (!NetworkUtil.isWifi(context)) {
						new AlertDialogF.AlertDialogBuilder(context)
						.setTitle(R.string.dialog_title_alert)
						.setMessage(R.string.dialog_download_file_tip)
						.setPositiveButton(R.string.dialog_liuliang_btn_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								onUpgrade(installUrl);
							}
						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// When the user declines on mobile data, a forced prompt calls
								// show on this upgrade dialog again. A recommended prompt records
								// the time and checkbox flag as a cancel does, but does not
								// dismiss this dialog.
								if (type == UPGRADE_TYPE_FORCE) {
									UpgradeDialog.this.show();
								} else {
									PrinofenConfig.GlobalShareStore.putString("UPDATE_VERSION_SHOW_GUIDE_LASTTIME", System.currentTimeMillis() + "");
									
									if(forced_guide_checkbox.isChecked()){
										PrinofenConfig.GlobalShareStore.putBoolean("UPDATE_VERSION_NOT_SHOW_GUIDE", true);
									}else{
										PrinofenConfig.GlobalShareStore.putBoolean("UPDATE_VERSION_NOT_SHOW_GUIDE", false);
									}
								}
							}
						}).show();
					} else {
						PrinofenConfig.GlobalShareStore.putString("UPDATE_VERSION_SHOW_GUIDE_LASTTIME", System.currentTimeMillis() + "");							
						onUpgrade(installUrl);
					}
				} else {
					// Without a network a recommended prompt closes and a forced one stays open;
					// both show the network-error toast.
					if (type == UPGRADE_TYPE_RECOMMEND) {
						dismiss();
					}
					DialogToasts.makeToastFromResource(context, R.string.common_call_network_error, Toast.LENGTH_SHORT).show();
				}
			}
		});
		initViewPager();
		alterUpgradeType();
	}

	private void onUpgrade(final String url) {
		// Only a recommended prompt stores the flags and closes itself. A forced prompt stays
		// shown while AppUpgrader runs.
		if(type == UPGRADE_TYPE_RECOMMEND){
			if(forced_guide_checkbox.isChecked()){
				PrinofenConfig.GlobalShareStore.putBoolean("UPDATE_VERSION_NOT_SHOW_GUIDE", true);
			}else{
				PrinofenConfig.GlobalShareStore.putBoolean("UPDATE_VERSION_NOT_SHOW_GUIDE", false);
			}
			PrinofenConfig.GlobalShareStore.putBoolean("UPGRADE_SHOW_GUIDE", false);
			dismiss();
		}
		AppUpgrader.getInstance(context,url).startUpgrade();
	}

	private void initViewPager() {
		//显示的引导图片
		final List<View> pageViews = new ArrayList<View>();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves bitmap
		// memory for these full-page images.
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		File dir = new File(PrinofenConfig.getPublicDir(PrinofenConfig.rootDirName), "app_upgrade");
		String filePath = dir.getAbsolutePath();			
		String picUrl = PrinofenConfig.GlobalShareStore.getString("UPDATE_VERSION_PIC_DOWNLOAD_URL", "");
		// The stored value lists image URLs separated by '|', and each one is mapped to a file
		// name in the app_upgrade directory. An empty value splits into one empty entry, so there
		// is always at least one page, which the getChildAt(0) call below relies on.
		List<String> picList = Arrays.asList(picUrl.split("\\|"));
		for (int i = 0; i < picList.size(); i++) {
			String picName = FileUtils2.getFileName(picList.get(i));
			Bitmap bitmap = BitmapFactory.decodeFile(filePath + File.separator + picName, opt);
			BitmapDrawable bd = new BitmapDrawable(context.getResources(),bitmap);
			View view = getLayoutInflater().inflate(R.layout.prinofen_call_guide_page1,null);
			pageViews.add(view);
			View guideLayout = pageViews.get(i).findViewById(R.id.prinofen_call_page1_view);
			guideLayout.setBackgroundDrawable(bd);
		}
		// Pages are built up front, and the adapter only attaches and detaches those same View
		// objects. The views also serve as page keys in isViewFromObject.
		upgradeViewpage.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int i) {
				container.addView(pageViews.get(i));
				return pageViews.get(i);
			}

			@Override
			public void destroyItem(ViewGroup container, int i, Object obj) {
				container.removeView(pageViews.get(i));
			}

		});
		// One indicator button per page, in page order, so onPageSelected can check the child at
		// the same index.
		for (int i = 0; i < pageViews.size(); i++) {
			getLayoutInflater().inflate(R.layout.forced_upgrade_item_button, forced_banners_group);
		}

		// 默认选中第一项
		int first_index = forced_banners_group.getChildAt(0).getId();
		forced_banners_group.check(first_index);
		upgradeViewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				forced_banners_group.check(forced_banners_group.getChildAt(position).getId());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prinofen_show_forced_upgrade);
		initView();
	}
	
	@Override
	public void dismiss(){
		super.dismiss();
	}

	private void alterUpgradeType(){
		if (type == UPGRADE_TYPE_RECOMMEND) {
			forced_guide_buttion_cancel.setText("下次再说");
			forced_guide_button_ok.setText("下载体验");
			// "0" hides the don't-show-again checkbox and "1" shows it. A missing or empty value
			// is only logged, and any other value changes nothing, which leaves the layout's
			// default visibility.
			String againRemind = PrinofenConfig.GlobalShareStore.getString("UPDATE_VERSION_AGAIN_REMIND",null);
			if(TextUtils.isEmpty(againRemind)){
				PrinofenLog.debug(fTag, "againRemind is Empty");
			}else{
				if(againRemind.equals("0")){
					forced_guide_checkbox.setVisibility(View.GONE);
				}else if(againRemind.equals("1")){
					forced_guide_checkbox.setVisibility(View.VISIBLE);
				}
			}
		} else if (type == UPGRADE_TYPE_FORCE) {
			forced_guide_buttion_cancel.setText("退出");
			forced_guide_button_ok.setText("升级");
			forced_guide_checkbox.setVisibility(View.GONE);
		}
	}
}
