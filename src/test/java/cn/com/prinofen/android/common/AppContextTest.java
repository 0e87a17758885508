package cn.com.prinofen.android.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

	@Test
	public void numbersLoseOnePrefixAndTheirSeparators() {
		assertEquals("13800138000", AppContext.normalizeNumber("+86 138-0013-8000"));
		assertEquals("13800138000", AppContext.normalizeNumber("008613800138000"));
		assertEquals("13800138000", AppContext.normalizeNumber("8613800138000"));
		assertEquals("13800138000", AppContext.normalizeNumber("1795113800138000"));
		assertEquals("86123", AppContext.normalizeNumber("86123"));
	}

	@Test
	public void chinaMobileNumbersGoByTheirFirstDigits() {
		assertTrue(AppContext.isChinaMobileNumber("+8613800138000"));
		assertTrue(AppContext.isCmccNumber("15012345678"));
		assertFalse(AppContext.isChinaMobileNumber("13012345678"));
		assertFalse(AppContext.isChinaMobileNumber("1380013800"));
	}

	@Test
	public void extensionsAndRegions() {
		assertEquals("jpg", AppContext.getFileExtension("/a.b/c.jpg"));
		assertEquals("", AppContext.getFileExtension("/a.b/c"));
		ToastUtils.init(RuntimeEnvironment.getApplication());
		assertEquals("", AppContext.getProvinceName(AppContext.getContext(), 0));
		assertEquals("", AppContext.getCityName(AppContext.getContext(), "no such code", "x"));
	}

	@Test
	public void smsOfTheGatewayAreTakenOverButNotThoseOfTheServiceNumbers() {
		assertTrue(AppContext.isInterceptNumber("+86 12520 1380013"));
		assertFalse(AppContext.isInterceptNumber("13800138000"));
		assertTrue(AppContext.isExcludedNumber("12520050"));
		assertFalse(AppContext.isExcludedNumber("125201380013"));
	}
}
