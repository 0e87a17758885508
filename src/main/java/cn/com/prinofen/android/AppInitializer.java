package cn.com.prinofen.android;

import java.io.File;

import cn.com.prinofen.android.common.FileUtil;
import cn.com.prinofen.android.common.HanziToPinyin;

/**
 * Work of the application's start that needn't hold up the first screen, done on its own thread:
 * the client's folder on the memory card is made and the pinyin table, by which contacts are
 * sorted, is loaded.
 */
class AppInitializer extends Thread {

	final PrinofenApplication app;

	AppInitializer(PrinofenApplication app) {
		super("AppInitializer");
		this.app = app;
	}

	@Override
	public void run() {
		File root = new File(FileUtil.getRootDir());
		if (!root.exists()) {
			root.mkdirs();
		}
		HanziToPinyin.getInstance().get("\u4e2d");
	}
}
