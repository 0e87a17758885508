package cn.com.prinofen.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.prinofen.android.logic.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

	@Before
	public void setUp() {
		ToastUtils.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void turningPasswordSavingOffDropsTheKeptPassword() {
		PreferenceHelper.setSavePassword(true);
		PreferenceHelper.setPassword("secret");
		assertEquals("secret", PreferenceHelper.getPassword());
		PreferenceHelper.setSavePassword(false);
		assertNull(PreferenceHelper.getPassword());
	}

	@Test
	public void firstUseIsReportedOnce() {
		assertTrue(PreferenceHelper.isFirstUse());
		assertFalse(PreferenceHelper.isFirstUse());
	}

	@Test
	public void settingsShareTheStoreAndServerLimitsDefaultToNone() {
		AppSettings.setBoolean(AppSettings.KEY_SOUND, false);
		assertFalse(PreferenceHelper.getBoolean(AppSettings.KEY_SOUND, true));
		assertEquals(0, AppSettings.getMaxMessageLength());
		assertTrue(PreferenceHelper.isPhoneNumber("+8613800138000"));
		assertFalse(PreferenceHelper.isPhoneNumber("10086a"));
	}
}
