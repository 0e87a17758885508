/*
 * Frame whose init inflates a grid of binding services backed by PublishBingServiceAdapter, plus a
 * button that opens BindServiceActivity for a result with request code 4. Tapping a service that
 * has no summary also opens that activity. Tapping one that has a summary toggles its enabled
 * flag, saves it and redraws the grid.
 */
package cn.com.prinofen.connect.uni.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

import cn.com.prinofen.R;
import cn.com.prinofen.connect.uni.BindServiceActivity;
import cn.com.prinofen.connect.uni.adapter.PublishBingServiceAdapter;
import cn.com.prinofen.connect.uni.service.ConnectManager;
import cn.com.prinofen.connect.uni.model.BindingService;

/**
 * 
 * 联信绑定服务试图。包括实现功能：绑定服务选中状态
 * 
 */
public class BingServicesView extends FrameLayout
		implements AdapterView.OnItemClickListener {

	private Button button;
	private GridView gridView;
	private PublishBingServiceAdapter adapter;

	public BingServicesView(Context context) {
		super(context);
		post(new InitViewRunnable(this));
	}

	public BingServicesView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		post(new InitViewAttrsRunnable(this));
	}

	public BingServicesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		post(new InitViewStyleRunnable(this));
	}


	/**
	 * The context must be an Activity, because the result comes back through
	 * startActivityForResult with request code 4.
	 */
	final void gotoBingServiceAct() {
		((Activity) getContext())
				.startActivityForResult(new Intent(getContext(),
								BindServiceActivity.class), 4);
	}

	final void init() {
		adapter = new PublishBingServiceAdapter(getContext());
		// This view is passed as the parent only to supply layout params; attachToRoot is false,
		// so the view is added by hand on the next line.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.uni_bingservices_view, this, false);
		addView(view);
		gridView = (GridView) view.findViewById(R.id.uni_publish_gridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		button = (Button) view.findViewById(android.R.id.button1);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoBingServiceAct();
			}
		});
	}
	
	/**
	 * adapter stays null until init has run, so this must not be called before then; refreshDate
	 * guards against the same case.
	 */
	public String getBingServicesString() {
		return adapter.getBingServicesString();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BindingService service = adapter.getItem(position);
		if (TextUtils.isEmpty(service.getSummary())) {
			gotoBingServiceAct();
		} else {
			// The flag is flipped and saved, then the adapter is told to redraw so the grid shows
			// the new state.
			service.setEnabled(!service.isEnabled());
			ConnectManager.getInstance().getDatabase().update(service);
			adapter.notifyDataSetChanged();
		}
	}

	public void refreshDate() {
		if (adapter != null) {
			adapter.refreshDate();
		}
	}
}
