package cn.com.prinofen.text;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NameFormatterTest {

    @Test
    public void entitiesAreDecodedAndCharactersOutsideTheSetDropped() {
        assertEquals("Tom&Jerry", NameFormatter.format("Tom&amp;Jerry\n\uD83D\uDE00"));
        assertEquals("张三", NameFormatter.formatNickName("张三"));
        assertEquals("", NameFormatter.format(null));
    }
}
