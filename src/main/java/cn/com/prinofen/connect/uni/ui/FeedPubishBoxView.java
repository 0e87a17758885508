/*
 * A ViewFlipper with two fixed children, starting on the first: a PublishBoxView at index 0 for
 * composing a post, and a SearchAtFriendView at index 1 for picking a friend to mention. Almost
 * every method forwards straight to the composer, so text, mentions, the length check and photo
 * state all live there. setOnPubishListener is the only call that reaches both children; it gives
 * the same listener to the composer and to the friend search.
 */
package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import cn.com.prinofen.connect.uni.model.Friend;

import java.io.File;
import java.io.FileInputStream;

public class FeedPubishBoxView extends ViewFlipper {
	/**
	 * Child indexes used both by addView and by setDisplayedChild, so they must match the order in
	 * which the children are added.
	 */
	public final static byte PUBISHBOXVIEW = 0;
	public final static byte SERACHATFRIENDVIEW = 1;
	/**
	 * 发表内容view
	 */
	private PublishBoxView pubishBoxView;
	/**
	 * 搜索聊天对象的view
	 */
	private SearchAtFriendView serachAtFriendView;

	public FeedPubishBoxView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both children are built with the flipper's own AttributeSet, so the same XML attributes
		// reach them too.
		pubishBoxView = new PublishBoxView(context, attrs);
		serachAtFriendView = new SearchAtFriendView(context, attrs);
		addView(pubishBoxView, PUBISHBOXVIEW);
		addView(serachAtFriendView, SERACHATFRIENDVIEW);
		setDisplayedChild(PUBISHBOXVIEW);
	}

	public void setEditerText(CharSequence text) {
		pubishBoxView.setEditerText(text);
	}

	public Editable getEditerText() {
		return pubishBoxView.getEditerText();
	}

	public void appendEditerText(CharSequence text) {
		pubishBoxView.appendEditerText(text);
	}

	public void insertMention(Friend friend, int length) {
		pubishBoxView.insertMention(friend, length);
	}

	public void insertMention(Friend friend) {
		pubishBoxView.insertMention(friend);
	}

	public boolean isOutOfMaxStr() {
		return pubishBoxView.isStrOutOfMax();
	}

	public void setOnPubishListener(OnPublishListener listener) {
		pubishBoxView.setOnPublishListener(listener);
		serachAtFriendView.setOnItemOnclickListener(listener);
	}

	public String getPublishStr() {
		return pubishBoxView.getPublishStr();
	}

	/**
	 * The photo is available as bytes, a File, a Uri or an input stream, and each form comes from
	 * the composer.
	 */
	public byte[] getPhoto() {
		return pubishBoxView.getPhoto();

	}

	public File getPhotoFile() {
		return pubishBoxView.getPhotoFile();
	}

	/**
	 * 清除图片相关信息
	 */
	public void cleanPhoto() {
		pubishBoxView.cleanPhoto();
	}

	public boolean isSavePhoto() {
		return pubishBoxView.isSavePhoto();
	}

	public void setEditerSelection(int length) {
		pubishBoxView.setEditerSelection(length);
	}

	public void setPhoto(Uri fileUri) {
		pubishBoxView.setPhoto(fileUri);
	}

	public void setPhotoFromCache() {
		pubishBoxView.setPhotoFromCache();
	}

	public Uri getPhotoUri() {

		return pubishBoxView.getPhotoUri();
	}

	public FileInputStream getPhotoInputStream() {

		return pubishBoxView.getPhotoInputStream();
	}

}
