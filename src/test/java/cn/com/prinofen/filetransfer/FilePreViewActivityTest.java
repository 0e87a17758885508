package cn.com.prinofen.filetransfer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.R;
import cn.com.prinofen.logic.BaseMessageLogic;

@RunWith(RobolectricTestRunner.class)
public class FilePreViewActivityTest {

	/** A preview heeds only the missing-file notice of its own message. */
	@Test
	public void aMissingFileOfAnotherMessageLeavesThePreviewAlone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File file = new File(app.getFilesDir(), "plan.pdf");
		new FileOutputStream(file).close();
		FilePreViewActivity preview = Robolectric.buildActivity(FilePreViewActivity.class,
				new Intent(app, FilePreViewActivity.class).putExtra("cn.com.prinofen.logic.MessageLogic.EXTRA_FILE_PATH",
						file.getPath())).setup().get();
		View open = preview.findViewById(R.id.btn_file_trsf_btn);
		assertEquals(View.VISIBLE, open.getVisibility());

		app.sendBroadcast(new Intent(BaseMessageLogic.ACTION_FT_FAILED_ISNOT_EXIST)
				.putExtra("cn.com.prinofen.logic.sendpic.id", 5L));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, open.getVisibility());
		assertEquals(View.GONE, preview.findViewById(R.id.tv_file_trsf_cannot_preview).getVisibility());
	}
}
