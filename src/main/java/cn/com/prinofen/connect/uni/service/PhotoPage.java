package cn.com.prinofen.connect.uni.service;

/**
 * The page that shows a photo of a feed in full: an ACTION_VIEW of DETAIL_URI with the Photo as
 * the "photo" extra opens DownloadImageActivity.
 */
public class PhotoPage {

	public static final String DETAIL_URI = "prinofen://uni/photo";
}
