/*
 * Shows a help text passed in EXTRA_HELP_CONTENT on a screen without the title bar, and closes
 * with no transition animation on a tap anywhere in the layout or on back.
 */
package com.obvalin.beside.ui.activity.help;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

public class HelpContentPreviewActivity extends BaseFragmentActivity{
	public static final String EXTRA_HELP_CONTENT = "extra_help_content";
	private RelativeLayout mRelativeLayout;
	private TextView mTvContent;
	private String mContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before setContentView so the base class hides the title bar and skips the title view
		// lookup.
		requestWindowNoTitle(true);
		setContentView(R.layout.beside_fragment_help_content_layout);
		mRelativeLayout = (RelativeLayout) findViewById(R.id.relativelayout_item_help_content_id);
		mTvContent = (TextView) findViewById(R.id.textview_item_help_content_id);
		mContent = getIntent().getStringExtra(EXTRA_HELP_CONTENT);
		
		// A null or empty extra leaves the layout's own text in place.
		if(mContent != null && !"".equals(mContent)) {
			mTvContent.setText(mContent);
		}
		
		mRelativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, 0);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);
	}

	
}
