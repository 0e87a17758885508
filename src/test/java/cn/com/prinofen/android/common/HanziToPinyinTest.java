package cn.com.prinofen.android.common;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;

public class HanziToPinyinTest {

	@Test
	public void latinRunsStayWholeAndEachHanziGetsItsReading() {
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get("ab 张三x");
		assertEquals(4, tokens.size());
		assertEquals(HanziToPinyin.Token.LATIN, tokens.get(0).type);
		assertEquals("ab", tokens.get(0).target);
		assertEquals(HanziToPinyin.Token.PINYIN, tokens.get(1).type);
		assertEquals("ZHANG", tokens.get(1).target);
		assertEquals("SAN", tokens.get(2).target);
		assertEquals("x", tokens.get(3).source);
	}

	@Test
	public void otherCharactersAreUnknown() {
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get("\u3001");
		assertEquals(HanziToPinyin.Token.UNKNOWN, tokens.get(0).type);
		assertEquals(0, HanziToPinyin.getInstance().get("").size());
	}
}
