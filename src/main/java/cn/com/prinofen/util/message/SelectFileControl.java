/*
 * Reads media counts and file listings from content providers for a file picker. buildFileDirList
 * pairs each icon, name and content Uri into a SelectFileDirBean whose count comes from
 * countQueryRows. queryFileBeans maps each row of a content Uri to a FileBean with name, path,
 * size and a formatted modification time.
 */
package cn.com.prinofen.util.message;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.com.prinofen.PrinofenLog;
import cn.com.prinofen.model.FileBean;
import cn.com.prinofen.model.SelectFileDirBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectFileControl {
	public static List<SelectFileDirBean> buildFileDirList(Context context,
			int[] resIds, String[] names, Uri[] mdeiaTypes) {

		// The three arrays are parallel, so a null array or a length mismatch yields null rather
		// than a partial list.
		if (resIds == null || names == null || mdeiaTypes == null) {
			PrinofenLog.error("SelectFileControl", "resIds or names or mdeiaTypes = null");
			return null;
		}

		if (resIds.length != names.length || resIds.length != mdeiaTypes.length) {
			PrinofenLog.error("SelectFileControl", "resIds or names or mdeiaTypes lenths error");
			return null;
		}

		int length = resIds.length;

		List<SelectFileDirBean> list = new ArrayList<SelectFileDirBean>();

		for (int i = 0; i < length; i++) {
			SelectFileDirBean bean = new SelectFileDirBean();

			bean.iconResId = resIds[i];
			bean.name = names[i];
			bean.num = countQueryRows(context, mdeiaTypes[i]);

			list.add(bean);
		}

		return list;
	}

	/**
	 * Counts all rows at mediaType with no selection; a null cursor or any exception gives 0.
	 */
	private static int countQueryRows(Context context, Uri mediaType) {
		Cursor cursor = null;
		int num = 0;
		ContentResolver cr = context.getContentResolver();
		try {
			cursor = cr.query(mediaType, null, null, null, null);
			if (cursor != null) {
				num = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return num;
	}
	
	/**
	 * 将查询结果转化成FileBean
	 * @param _contentURI	查询的内容URI
	 * @return 查询结果的列表
	 */
	public static ArrayList<FileBean> queryFileBeans(Context context, Uri _contentURI) {
		ArrayList<FileBean> imgArray = new ArrayList<FileBean>();
		// Only path, display name and size are read.
		final String[] columns = new String[] { "_data" ,"_display_name","_size"};

		ContentResolver contentResolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(_contentURI, columns, null, null,
					null);

			if (cursor != null && cursor.moveToFirst()) {
				final int pathColumn = cursor
						.getColumnIndex("_data");
				final int nameColumn = cursor
						.getColumnIndex("_display_name");
				final int sizeColumn = cursor
						.getColumnIndex("_size");
				do {
					FileBean bean = new FileBean();
					bean.setName(cursor.getString(nameColumn));
					bean.setPath(cursor.getString(pathColumn));
					// Rows without a path get no time. For a path whose file is absent,
					// File.lastModified returns 0, so the formatted time is the epoch in the
					// device's time zone.
					if(cursor.getString(pathColumn) != null){
						File file = new File(cursor.getString(pathColumn));
						long modifiedTime = file.lastModified();
						SimpleDateFormat sdf = new SimpleDateFormat(
								"MM-dd HH:mm");
						bean.setTime(sdf.format(new Date(modifiedTime)));
					}
					bean.setSize(cursor.getLong(sizeColumn));
					// Every bean gets the same fixed type string, whatever the file.
					bean.setFileType("application/cyfile");
					imgArray.add(bean);
				} while (cursor.moveToNext());
			}

		} catch (Exception e) {
			// On failure the beans read before the exception are still returned; an empty list
			// means no rows or a failure before the first row.
			e.printStackTrace();

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return imgArray;
	}

}
