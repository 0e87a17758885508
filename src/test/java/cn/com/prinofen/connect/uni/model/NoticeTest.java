package cn.com.prinofen.connect.uni.model;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	/** A new notice keeps the resource it is given, and so does its parceled copy. */
	@Test
	public void resourceIsKeptAndParceled() {
		Notice notice = new Notice();
		notice.setResource(new ConnectResource("http://127.0.0.1/notice.png"));
		assertEquals("http://127.0.0.1/notice.png", notice.getResource().getLocation());

		Parcel parcel = Parcel.obtain();
		notice.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Notice copy = (Notice) Notice.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		assertEquals("http://127.0.0.1/notice.png", copy.getResource().getLocation());
	}
}
