package cn.com.prinofen.connect.uni;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;

import cn.com.prinofen.R;
import cn.com.prinofen.connect.uni.callback.DownloadCallback;
import cn.com.prinofen.connect.uni.control.ImageZoomView;
import cn.com.prinofen.connect.uni.control.ZoomState;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.model.ConnectResource;
import cn.com.prinofen.connect.uni.model.Photo;
import cn.com.prinofen.connect.uni.service.ConnectManager;
import cn.com.prinofen.connect.uni.service.ResourceManager;

/**
 * The original of a feed's photo (the "photo" extra), downloaded when it is not there yet, to zoom
 * in and out and to save into the pictures folder.
 */
public class DownloadImageActivity extends Activity implements DownloadCallback {

	private ImageZoomView zoomView;
	private ProgressBar progressBar;
	private ConnectResource original;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		zoomView = new ImageZoomView(this, null);
		zoomView.setZoomState(new ZoomState());
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		Button save = new Button(this);
		save.setText(R.string.uni_downloadImagAct_save);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(progressBar);
		root.addView(zoomView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		root.addView(save);
		setContentView(root);

		Photo photo = (Photo) getIntent().getParcelableExtra("photo");
		original = photo == null ? null : photo.getOriginal();
		if (original == null) {
			finish();
			return;
		}
		ResourceManager resources = ConnectManager.getInstance().getResourceHolder();
		if (resources.isDownloaded(original)) {
			show();
		} else {
			try {
				resources.download(original, this);
			} catch (URISyntaxException e) {
				Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void show() {
		progressBar.setVisibility(View.GONE);
		Bitmap bitmap = ConnectManager.getInstance().getResourceHolder().loadBitmap(original);
		if (bitmap != null) {
			zoomView.setImage(bitmap);
		}
	}

	/** Copies the downloaded file into the pictures folder. */
	private void save() {
		File source = ConnectManager.getInstance().getResourceHolder().getFile(original);
		if (!source.isFile()) {
			Toast.makeText(this, R.string.uni_networkerror, Toast.LENGTH_SHORT).show();
			return;
		}
		File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		File target = new File(folder == null ? getFilesDir() : folder, source.getName() + ".jpg");
		try {
			InputStream in = new FileInputStream(source);
			try {
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			Toast.makeText(this, target.getPath(), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void statusCallback(int id, final Object status) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (status instanceof cn.com.prinofen.connect.uni.model.DownloadStatus) {
					cn.com.prinofen.connect.uni.model.DownloadStatus s =
							(cn.com.prinofen.connect.uni.model.DownloadStatus) status;
					progressBar.setMax(Math.max(s.getTotal(), 1));
					progressBar.setProgress(s.getDownloaded());
				}
			}
		});
	}

	@Override
	public void onComplete(int id, File file) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show();
			}
		});
	}

	@Override
	public void onFailure(int id, ConnectException2 exception) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(DownloadImageActivity.this, R.string.uni_networkerror,
						Toast.LENGTH_SHORT).show();
			}
		});
	}
}
