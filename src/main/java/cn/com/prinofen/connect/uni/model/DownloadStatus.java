package cn.com.prinofen.connect.uni.model;

/**
 * How far a download has got: the bytes read so far and the total (-1 while unknown).
 */
public class DownloadStatus {

	private final int downloaded;
	private final int total;

	public DownloadStatus(int downloaded, int total) {
		this.downloaded = downloaded;
		this.total = total;
	}

	public int getDownloaded() {
		return downloaded;
	}

	public int getTotal() {
		return total;
	}

	@Override
	public String toString() {
		return downloaded + "/" + total;
	}
}
