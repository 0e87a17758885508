package cn.com.prinofen.logic;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BaseLogicTest {

    @Test
    public void sortKeyIsPinyinOfTheChineseCharacters() {
        assertEquals("zhangsan Li1", BaseLogic.hanZiZhuanPinYin("张三 Li1"));
        assertEquals("lv", BaseLogic.hanZiZhuanPinYin("吕"));
        assertEquals("", BaseLogic.hanZiZhuanPinYin(null));
    }
}
