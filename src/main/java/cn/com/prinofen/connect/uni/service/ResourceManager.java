package cn.com.prinofen.connect.uni.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import cn.com.prinofen.connect.uni.callback.DownloadCallback;
import cn.com.prinofen.connect.uni.error.ConnectException2;
import cn.com.prinofen.connect.uni.model.ConnectResource;
import cn.com.prinofen.connect.uni.model.DownloadStatus;

/**
 * Downloads the resources (images, icons) of the connect service into files below one folder and
 * reads them back. Each finished download is told to the observers with the resource as the data;
 * its state becomes 2 (present).
 */
public class ResourceManager extends Observable {

	private final File root;

	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	/** The downloads not finished yet, by resource */
	private final Map downloads = new ConcurrentHashMap();

	public ResourceManager(File root) {
		this.root = root;
	}

	public File getFile(String localPath) {
		return new File(root, localPath == null ? "" : localPath);
	}

	public File getFile(ConnectResource resource) {
		return getFile(resource.getLocalPath());
	}

	/** Whether the file of the resource is there. */
	public boolean isCached(ConnectResource resource) {
		return resource != null && resource.getLocalPath() != null && getFile(resource).isFile();
	}

	public boolean isDownloaded(ConnectResource resource) {
		return isCached(resource);
	}

	public boolean exists(ConnectResource resource) {
		return isCached(resource);
	}

	/** The decoded image of the resource's file, or null while it is not there. */
	public Bitmap loadBitmap(ConnectResource resource) {
		return isCached(resource) ? BitmapFactory.decodeFile(getFile(resource).getPath()) : null;
	}

	public Bitmap getBitmap(ConnectResource resource) {
		return loadBitmap(resource);
	}

	/** Starts the download of the resource unless its file is there already. */
	public void load(ConnectResource resource) throws URISyntaxException {
		if (!isCached(resource) && !downloads.containsKey(resource)) {
			download(resource);
		}
	}

	public void download(ConnectResource resource) throws URISyntaxException {
		download(resource, null);
	}

	/**
	 * Downloads the resource on a worker thread; the callback (may be null) hears the progress and
	 * the end. A location that is no http URI throws here.
	 */
	public void download(final ConnectResource resource, final DownloadCallback callback)
			throws URISyntaxException {
		final URI uri = resource.getUri();
		if (uri == null || resource.getLocalPath() == null) {
			throw new URISyntaxException(String.valueOf(resource.getLocation()), "not a resource URL");
		}
		resource.setState((byte) 1);
		downloads.put(resource, executor.submit(new Runnable() {
			@Override
			public void run() {
				int id = resource.hashCode();
				try {
					File file = fetch(uri, getFile(resource), id, callback);
					resource.setState((byte) 2);
					setChanged();
					notifyObservers(resource);
					if (callback != null) {
						callback.onComplete(id, file);
					}
				} catch (IOException e) {
					resource.setState((byte) 0);
					if (callback != null) {
						callback.onFailure(id, new ConnectException2(ConnectException2.CODE_NETWORK,
								e.toString(), e));
					}
				} finally {
					downloads.remove(resource);
				}
			}
		}));
	}

	private static File fetch(URI uri, File target, int id, DownloadCallback callback)
			throws IOException {
		HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
		try {
			if (connection.getResponseCode() / 100 != 2) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			int total = connection.getContentLength();
			target.getParentFile().mkdirs();
			File part = new File(target.getPath() + ".part");
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buffer = new byte[8192];
				int done = 0;
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
					done += n;
					if (callback != null) {
						callback.statusCallback(id, new DownloadStatus(done, total));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!part.renameTo(target)) {
				throw new IOException("cannot keep " + target);
			}
			return target;
		} finally {
			connection.disconnect();
		}
	}

	/** The resource is no longer shown: a download of it that has not finished is stopped. */
	public void release(ConnectResource resource) {
		Future pending = (Future) downloads.remove(resource);
		if (pending != null && pending.cancel(true)) {
			resource.setState((byte) 0);
		}
	}
}
