/*
 * Launches PreviewEmActivity with a hand-built PreviewEmInfo for each button: the first is a
 * type-1 image, and the second is a type-2 voice expression with its audio path.
 */
package cn.com.prinofen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.com.prinofen.R;
import cn.com.prinofen.model.PreviewEmInfo;

public class PreviewEmTestActivity extends BaseActivity implements View.OnClickListener{

	private Button emBtn;
	private Button emVoiceBtn;
	private String test;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_em_test);
		emBtn = (Button) findViewById(R.id.em_btn);
		emVoiceBtn = (Button) findViewById(R.id.em_voice_btn);
		emBtn.setOnClickListener(this);
		emVoiceBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.em_btn:
			// Type 1 sets no voice path, because the preview reads that path only for type 2.
			PreviewEmInfo previewEmInfo = new PreviewEmInfo();
			previewEmInfo.setEmType(1);
			previewEmInfo.setEmName("花痴");
			previewEmInfo.setGifPath("/storage/sdcard0/Prinofen/Prinofen/123456789/Emotion/EmShop_f95d9424e202247add685147e9c5708a.fae");
			previewEmInfo.setEmPackageIdName("81386933767704");
			Intent intent = new Intent(this,PreviewEmActivity.class);
			intent.putExtra("PreviewEmInfo", previewEmInfo);
			startActivity(intent);
			break;
		case R.id.em_voice_btn:
			PreviewEmInfo previewEmInfo2 = new PreviewEmInfo();
			previewEmInfo2.setEmType(2);
			previewEmInfo2.setEmName("真的太棒了");
			previewEmInfo2.setGifPath("/storage/sdcard0/Prinofen/Prinofen/123456789/Emotion/EmShop_4a1bb5f8cd1a99d5023c1df5d4969562.fae");
			// The voice file goes with the same package as the ".fae" image, so the preview can
			// animate and play together.
			previewEmInfo2.setVoicePath("/storage/sdcard0/Prinofen/Prinofen/123456789/Emotion/EmShop_4a1bb5f8cd1a99d5023c1df5d4969562.amr");
			previewEmInfo2.setEmPackageIdName("81409887498491");
			Intent intent2 = new Intent(this,PreviewEmActivity.class);
			intent2.putExtra("PreviewEmInfo", previewEmInfo2);
			startActivity(intent2);
			break;

		default:
			break;
		}
	}
}
