package cn.com.prinofen.connect.uni.ui;

import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import cn.com.prinofen.R;
import cn.com.prinofen.connect.uni.service.ConnectManager;
import cn.com.prinofen.connect.uni.util.ImageUtils;

/**
 * Takes the photo the user chose into the publish box: its bytes become the box's photo file,
 * which the box then shows.
 */
public class PhotoSetRunnable implements Runnable {

	private final PublishBoxView box;
	private final Uri uri;

	public PhotoSetRunnable(PublishBoxView box, Uri uri) {
		this.box = box;
		this.uri = uri;
	}

	@Override
	public void run() {
		byte[] data = ImageUtils.loadBytes(box.getContext(), uri);
		File file = ConnectManager.getInstance().getFileManager().getFile(PublishBoxView.PHOTOPATH);
		if (data == null) {
			Toast.makeText(box.getContext(), R.string.uni_networkerror, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			if (!uri.getPath().equals(file.getPath())) {
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			box.setPhotoFromCache();
		} catch (IOException e) {
			Toast.makeText(box.getContext(), e.toString(), Toast.LENGTH_SHORT).show();
		}
	}
}
