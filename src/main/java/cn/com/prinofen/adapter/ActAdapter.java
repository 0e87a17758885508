/*
 * Binds cursor rows of activity records to list items built from a layout. newView inflates the
 * item and stores a holder of its child views as the view's untagged tag; bindView reads that
 * holder back, so it relies on newView having run first for the same view. For each row, bindView
 * picks an icon column and image height from the screen density level, shows or hides the new
 * badge, starts an image load, and formats the start and end times. It also copies several raw
 * column values into keyed view tags for whatever handles the item later.
 */
package cn.com.prinofen.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.store.PrinofenConfig;
import cn.com.prinofen.util.NetworkUtil;
import cn.com.prinofen.util.image.ImageDisplayer;
import cn.com.prinofen.util.image.ImageDisplayOptions;

import java.io.File;

public class ActAdapter extends CursorAdapter {

	private Context context;
	private final File mPortraitDir;

	public ActAdapter(Context context, Cursor cursor) {
		super(context, cursor);
		this.context = context;
		mPortraitDir = PrinofenConfig.getPublicDir(PrinofenConfig.actDir);
	}

	// Turns a 14-character timestamp (yyyyMMdd...) into "yy.MM.dd"; anything else yields ""
	public static String formatTime(String time) {
		int tag = 2;
		String actTime = "";
		if (time.length() == 14) {
			// Callers must pass a non-null string, since length() is read first. Example:
			// "12345678901234" drops its first two characters to give "345678901234", then yields
			// "34" + "." + "56" + "." + "78" = "34.56.78".
			time = time.substring(tag, time.length());
			actTime = time.substring(0, tag) + "." + time.substring(tag, 2 * tag) + "."
					+ time.substring(2 * tag, 3 * tag);
		}
		return actTime;
	}

	private class ActViewHolder {
		ImageView icon;
		TextView startTime;// 活动时间
		TextView endTime;
		ImageView newFlag;// 标记
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		ActViewHolder holder = (ActViewHolder) view.getTag();
		String icon;
		ViewGroup.LayoutParams layoutParamsTest = holder.icon.getLayoutParams();
		// The constructor's context is cast to Activity here, so the adapter must be built with an
		// Activity. Level 0 uses column icon at 154 px, level 1 uses middleIcon at 230 px, and any
		// other level uses hightIcon at 344 px.
		if (NetworkUtil.getDensityLevel((Activity) this.context) == 0) {
			icon = cursor.getString(cursor.getColumnIndex("icon"));
			layoutParamsTest.height = 154;
		} else if (NetworkUtil.getDensityLevel((Activity) this.context) == 1) {
			layoutParamsTest.height = 230;
			icon = cursor.getString(cursor.getColumnIndex("middleIcon"));
		} else {
			layoutParamsTest.height = 344;
			icon = cursor.getString(cursor.getColumnIndex("hightIcon"));
		}
		holder.icon.setLayoutParams(layoutParamsTest);

		String actFlag = cursor.getString(cursor.getColumnIndex("actFlag"));
		// Only the exact string "1" shows the badge. A null or any other value makes it INVISIBLE,
		// which keeps its layout space so the row does not shift.
		if (actFlag != null && actFlag.equals("1")) {
			holder.newFlag.setVisibility(View.VISIBLE);
		} else {
			holder.newFlag.setVisibility(View.INVISIBLE);
		}

		// The loader gets the activity image directory path as its key and the density-chosen icon
		// URL. act_default is passed as the fallback drawable.
		ImageDisplayOptions options = new ImageDisplayOptions();
		options.key = mPortraitDir.getAbsolutePath();
		options.url = icon;
		options.loadingResId = 8;
		options.processor = null;
		ImageDisplayer.displayImage(this.context, icon, holder.icon, options, R.drawable.act_default);

		String startTime = cursor.getString(cursor.getColumnIndex("actStartTime"));
		// The start time gets a trailing "-" so the two labels read as a range, e.g. "34.56.78-"
		// followed by the end date.
		holder.startTime.setText(formatTime(startTime) + "-");
		String endTime = cursor.getString(cursor.getColumnIndex("actEndTime"));
		holder.endTime.setText(formatTime(endTime));

		// These keyed tags use resource IDs only as keys: the name goes under ams_start_time, the
		// address under ams_end_time, and actType under ams_image. Readers must use the same IDs
		// to get the values back.
		String actName = cursor.getString(cursor.getColumnIndex("actName"));
		view.setTag(R.id.ams_start_time, actName); // 标题
		String actSCName = cursor.getString(cursor.getColumnIndex("actAddress"));
		view.setTag(R.id.ams_end_time, actSCName); // 活动商
		String actClickUrl = cursor.getString(cursor.getColumnIndex("actId"));
		view.setTag(R.id.ams_act_id, actClickUrl); // 活动id
		String actMediaUrl = cursor.getString(cursor.getColumnIndex("actType"));
		view.setTag(R.id.ams_image, actMediaUrl);
		view.setTag(R.id.ams_more_item_new_flag, cursor.getString(cursor.getColumnIndex("actFlag"))); // NEW 标记

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		ActViewHolder holder = new ActViewHolder();
		// Inflates with this.context and a null parent rather than the parameters passed in.
		View view = LayoutInflater.from(this.context).inflate(R.layout.layout_ams_more_item, null);
		holder.icon = (ImageView) view.findViewById(R.id.ams_image);
		holder.startTime = (TextView) view.findViewById(R.id.ams_start_time);
		holder.endTime = (TextView) view.findViewById(R.id.ams_end_time);
		holder.newFlag = (ImageView) view.findViewById(R.id.ams_more_item_new_flag);
		view.setTag(holder);
		return view;
	}
}
