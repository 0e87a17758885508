package cn.com.prinofen.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FLogTest {

	@Test
	public void flushAppendsTheKeptLinesAndClearDeletesTheFile() throws Exception {
		FLog.clear();
		FLog.e("Tag", "first");
		FLog.d("second");
		FLog.flush();
		assertEquals(0, FLog.pending().size());
		List<String> lines = Files.readAllLines(FLog.getLogFile().toPath(), StandardCharsets.UTF_8);
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).endsWith(" E/Tag: first"));
		FLog.clear();
		assertFalse(FLog.getLogFile().exists());
	}

	@Test
	public void onlyTheNewestLinesAreKept() {
		FLog.clear();
		for (int i = 0; i <= FLog.MAX_LINES; i++) {
			FLog.d("T", "line " + i);
		}
		List<String> pending = FLog.pending();
		assertEquals(FLog.MAX_LINES, pending.size());
		assertTrue(pending.get(0).endsWith("line 1"));
		FLog.clear();
		assertFalse(new File(FLog.getLogFile().getPath()).exists());
	}
}
