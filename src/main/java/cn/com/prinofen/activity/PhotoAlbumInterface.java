/*
 * Declares the three stages of sending a photo: create, body chunks and finish.
 */
package cn.com.prinofen.activity;

interface PhotoAlbumInterface {

	void sendPhotoCreateMessage(long currentTime);

	void sendPhotoBodyMessage(byte[] data, int index, String photoId,
			int messageSize, String photoMd5);

	void sendPhotoFinishMessage(int index, int messageSize, String content,
			long time);
}
