/*
 * Builds the rows of a file-selection list from a list of FileBean items. Each row shows a name, a
 * type icon, a size, an optional time and a checkbox. Behaviour is chosen by the fileType given to
 * the constructor: EXTRA_FILE_MCLOUD rows get shortened names, and their icon, size and date all
 * come from FileUtils2. Any other value gets an icon chosen from the lowercased name's ending, and
 * a size formatted by the hosting activity. Checked state is read from the SelectedFileManager
 * singleton on every bind, and update swaps the list and redraws.
 */
package cn.com.prinofen.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.activity.BaseSelectFileActivity;
import cn.com.prinofen.filetransfer.FileUtils2;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.util.message.SelectedFileManager;

import java.util.List;

public class SelectLocalFileAdapter extends BaseAdapter {
	/**
	 * Values for fileType. Every branch in getView tests only for EXTRA_FILE_MCLOUD, so any value
	 * other than 1 takes the local path.
	 */
	public static final int EXTRA_FILE_LOCAL = 0;
	public static final int EXTRA_FILE_MCLOUD = 1;
	private List<FileBean> data;
	private LayoutInflater inflater;
	private Context context;
	private int fileType;

	/**
	 * When fileType is not EXTRA_FILE_MCLOUD, context must be a BaseSelectFileActivity, because
	 * getView casts it to format sizes.
	 */
	public SelectLocalFileAdapter(Context context, List<FileBean> data, int fileType) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.fileType = fileType;
	}

	/**
	 * update the list.
	 * 
	 * @param d new data
	 */
	public void update(List<FileBean> d) {
		// The list is stored as given, so later changes the caller makes to it show up on the next
		// redraw.
		data = d;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView, which does not guard against null, is then
		// never reached through the list view.
		return null == data ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return (null == data ? null : data.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FileBean f = data.get(position);

		// Rows made by initView carry their FileViewHolder as tag, so a recycled convertView can
		// be rebound without new lookups.
		if (null == convertView) {
			convertView = initView();
		}

		FileViewHolder holder = (FileViewHolder) convertView.getTag();

		final String nameStr = f.getName();
		// A null or empty name skips shortening and is written unchanged, which also clears a
		// recycled row's old text.
		if (!TextUtils.isEmpty(nameStr)) {
			if (fileType == EXTRA_FILE_MCLOUD) {
				String shortName = FileUtils2.shortenFileName(nameStr, 28, 17);
				holder.nameView.setText(shortName);
			}else {
				holder.nameView.setText(f.getName());
			}
		} else {
			holder.nameView.setText(nameStr);
		}

		if (fileType == EXTRA_FILE_MCLOUD) {
			FileUtils2.setFileImage(holder.iconView, f.getName(), false);
		} else {
			if (!TextUtils.isEmpty(f.getName())) {
				// Despite its name, postfix holds the whole lowercased name, and matching uses
				// endsWith with no dot required. For example "photo.PNG" becomes "photo.png", ends
				// with "png", and gets the picture icon; "report.DOCX" gets the word icon. The
				// first group that matches wins.
				String postfix = f.getName().toLowerCase();
				if (postfix.endsWith("bmp") 
						|| postfix.endsWith("gif")
						|| postfix.endsWith("png")
						|| postfix.endsWith("jpeg")
						|| postfix.endsWith("jpeg2000")
						|| postfix.endsWith("swf")
						|| postfix.endsWith("svg")
						|| postfix.endsWith("psd")
						|| postfix.endsWith("tiff") 
						|| postfix.endsWith("jpg")) {
					// An icon is set on every branch, because a recycled row would otherwise keep
					// the previous file's icon.
					holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.select_file_pic));
				} else if (postfix.endsWith("wav")
						|| postfix.endsWith("amr")
						|| postfix.endsWith("mp3")
						|| postfix.endsWith("wma")
						|| postfix.endsWith("acc")
						|| postfix.endsWith("midi")
						|| postfix.endsWith("m4a")){
					holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.select_file_audio));
				} else if (postfix.endsWith("mp4")
						|| postfix.endsWith("avi")
						|| postfix.endsWith("3gp")
						|| postfix.endsWith("wmv")
						|| postfix.endsWith("rmvb")){ 
					holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.select_file_video));
				} else if (postfix.endsWith("xls")
						|| postfix.endsWith("xlsx")) {
					holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_excel_file));
				} else if (postfix.endsWith("doc")
						|| postfix.endsWith("docx")) {
					holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_word_file));
				} else if (postfix.endsWith("ppt")){
					holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_ppt_file));
				} else if (postfix.endsWith("txt")){
					holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_txt_file));
				} else if (postfix.endsWith("rar")
						|| postfix.endsWith("zip")) {
					holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_zip_file));
				} else if (postfix.endsWith("pdf")) {
					holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_pdf_file));
				} else {
					// Names that match no listed ending, and empty names below, get the
					// unknown-file icon.
					holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_unknown_file));
				}
			} else {
				holder.iconView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.icon_unknown_file));
			}
		}

		if (fileType == EXTRA_FILE_MCLOUD) {
			holder.sizeView.setText(FileUtils2.formatFileSize(f.getSize()));
		} else {
			holder.sizeView.setText(
					((BaseSelectFileActivity) context).showFileSize(f.getSize()));
		}

		final String timeStr = f.getTime();
		if (!TextUtils.isEmpty(timeStr)) {
			holder.timeView.setVisibility(View.VISIBLE);
			// Cloud times, and local times with no "-", go through FileUtils2's category-based
			// formatting. A local time that contains a hyphen is shown as stored.
			if (fileType == EXTRA_FILE_MCLOUD|| timeStr.indexOf("-") == -1) {
				int type = FileUtils2.getDateCategory(timeStr);
				holder.timeView.setText(FileUtils2.formatDateByType(type,
						timeStr));
			} else {
				holder.timeView.setText(timeStr);
			}
		} else {
			// An empty time hides the view entirely, so the row takes no space for it.
			holder.timeView.setVisibility(View.GONE);
		}
		// Checked state is recomputed on each bind from the shared selection, so a recycled row
		// never keeps another file's check.
		holder.checkBox.setChecked(SelectedFileManager.getInstance().containsFile(f));
		// The row's FileBean is attached to the checkbox, giving code that handles the checkbox
		// access to the file it belongs to.
		holder.checkBox.setTag(f);

		return convertView;
	}

	private View initView() {
		// Inflating with a null parent gives an unattached view; the holder is set as its tag for
		// getView to read back.
		View view = inflater.inflate(R.layout.item_select_file, null);
		FileViewHolder holder = new FileViewHolder();
		holder.rootView = view.findViewById(R.id.rootview);
		holder.iconView = (ImageView) view.findViewById(R.id.icon);
		holder.nameView = (TextView) view.findViewById(R.id.name);
		holder.sizeView = (TextView) view.findViewById(R.id.size);
		holder.timeView = (TextView) view.findViewById(R.id.time);
		holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);

		view.setTag(holder);
		return view;
	}

	static class FileViewHolder {
		View rootView;
		TextView nameView;
		ImageView iconView;
		TextView sizeView;
		TextView timeView;
		CheckBox checkBox;
	}
}
