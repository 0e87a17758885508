package cn.com.prinofen.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.bean.emshop.EmModel.EmExpression;
import cn.com.prinofen.expression.shop.FeixinEmShop;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.store.ProviderUris;
import cn.com.prinofen.util.EmotionDownloadManager;
import cn.com.prinofen.util.image.ImageDisplayOptions;
import cn.com.prinofen.util.image.ImageDisplayer;

/**
 * 表情包详情页: shows one emoticon package of the shop (its thumbnail, title, subtitle and the
 * names of its emoticons) with a button that downloads it, the same way PreviewEmActivity does.
 * Started with the package in the extra "expression", or with only its id name in
 * "cn.com.prinofen.logic.emojilogic.idname" (a banner), which shows the name alone.
 */
public class EmDetailActivity extends BaseActivity implements View.OnClickListener {

	private EmExpression mExpressionInfo;
	private String mIdName;
	private Button mDownloadBtn;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_em_detail);
		mExpressionInfo = (EmExpression) getIntent().getSerializableExtra("expression");
		mIdName = mExpressionInfo != null ? mExpressionInfo.getIdname()
				: getIntent().getStringExtra("cn.com.prinofen.logic.emojilogic.idname");
		TextView titleTv = (TextView) findViewById(R.id.em_detail_title_tv);
		TextView subtitleTv = (TextView) findViewById(R.id.em_detail_subtitle_tv);
		TextView contentTv = (TextView) findViewById(R.id.em_detail_content_tv);
		ImageView thumbIv = (ImageView) findViewById(R.id.em_detail_thumb_iv);
		mDownloadBtn = (Button) findViewById(R.id.em_detail_download_btn);
		mProgressBar = (ProgressBar) findViewById(R.id.em_detail_progressbar);
		if (mExpressionInfo == null) {
			setTitle(mIdName);
			titleTv.setText(mIdName);
			mDownloadBtn.setVisibility(View.GONE);
			return;
		}
		setTitle(mExpressionInfo.getTitle());
		titleTv.setText(mExpressionInfo.getTitle());
		subtitleTv.setText(mExpressionInfo.getSubtitle());
		StringBuilder names = new StringBuilder();
		if (mExpressionInfo.getMaterials() != null) {
			for (EmExpression.Material material : mExpressionInfo.getMaterials()) {
				if (!TextUtils.isEmpty(material.getName())) {
					names.append(names.length() == 0 ? "" : "  ").append(material.getName());
				}
			}
		}
		contentTv.setText(names);
		String thumb = mExpressionInfo.getLargethumb() != null ? mExpressionInfo.getLargethumb()
				: mExpressionInfo.getThumb();
		if (!TextUtils.isEmpty(thumb)) {
			ImageDisplayOptions options = new ImageDisplayOptions();
			// kept with the expressions' pictures
			options.cacheDir = PrinofenConfig.getPublicDir(PrinofenConfig.emotionDir).getAbsolutePath();
			options.url = thumb;
			ImageDisplayer.displayImage(this, thumb, thumbIv, options,
					R.drawable.conversation_image_message_icon_default);
		}
		mDownloadBtn.setOnClickListener(this);
		updateButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mExpressionInfo != null) {
			updateButton();
		}
	}

	/** Installed (or passed as downloaded): a disabled button; downloading: the progress bar. */
	private void updateButton() {
		Integer status = mIdName == null ? null : EmotionDownloadManager.statusMap.get(mIdName);
		FeixinEmShop shop = FeixinEmShop.getInstance();
		boolean installed = getIntent().getBooleanExtra("isDownloaded", false)
				|| (shop.ismInit() && shop.isInstalled(mIdName));
		boolean downloading = status != null && status == 2;
		mDownloadBtn.setVisibility(downloading ? View.GONE : View.VISIBLE);
		mProgressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
		mDownloadBtn.setEnabled(!installed);
		mDownloadBtn.setText(installed ? R.string.em_detail_downloaded : R.string.em_detail_download);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.em_detail_download_btn) {
			download();
		}
	}

	/** Queues the package and records it in the shop table, then asks the logic to download it. */
	private void download() {
		mDownloadBtn.setVisibility(View.GONE);
		mProgressBar.setProgress(0);
		mProgressBar.setVisibility(View.VISIBLE);
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(ProviderUris.shopExpressionUri, null, "idname=?",
					new String[] { mIdName }, null);
			if (cursor == null || cursor.getCount() <= 0) {
				if (mExpressionInfo.getBundletype() != 4 && mExpressionInfo.getBundletype() != 5) {
					EmotionDownloadManager.emotionPendingList.add(mExpressionInfo);
				} else {
					EmotionDownloadManager.shopPendingList.add(mExpressionInfo);
				}
				getContentResolver().insert(ProviderUris.shopExpressionUri,
						EmotionDownloadManager.toContentValues(mExpressionInfo));
			} else {
				getContentResolver().update(ProviderUris.shopExpressionUri,
						EmotionDownloadManager.toInstallValues(mExpressionInfo), "idname=?",
						new String[] { mIdName });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		EmManagerFragment.SortChanged = true;
		EmotionDownloadManager.statusMap.put(mIdName, 2);
		Intent intent = new Intent("cn.com.prinofen.logic.emojilogic.action_get_packdownload");
		intent.putExtra("expression", mExpressionInfo);
		sendAction(intent);
	}
}
