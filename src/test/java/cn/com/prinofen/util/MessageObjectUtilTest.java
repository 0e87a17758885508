package cn.com.prinofen.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageObjectUtilTest {

    @Test
    public void cardBuiltForAMessageReadsBackByAttributeName() {
        String xml = MessageObjectUtil.buildObjectWithAttrs("VIDEO", "42", "http://h/v.mp4", "clip", "1024", "7",
                null, "watch", "t.png", "a clip", "9", "sip:9@h", "138", "src", null);
        ArrayList<CardMessage> cards = MessageObjectUtil.parseCardMessages("<objects>" + xml + xml + "</objects>");
        assertEquals(2, cards.size());
        CardMessage card = cards.get(1);
        assertEquals("VIDEO", card.getType());
        assertEquals("42", card.getId());
        assertEquals("clip", card.getName());
        assertEquals("clip", card.getTitle());
        assertEquals("http://h/v.mp4", card.getUrl());
        assertEquals("1024", card.getSize());
        assertEquals("7", card.getTime());
        assertEquals("t.png", card.getThumb());
        assertEquals("a clip", card.getDesc());
        assertEquals("9", card.getSid());
        assertEquals("sip:9@h", card.getUri());
        assertEquals("138", card.getPhone());
        assertEquals("src", card.getSource());
        assertEquals("watch", card.getText());
    }

    @Test
    public void mailNoticeGivesSubjectCountAndAttachmentFlag() {
        String xml = "<object type=\"EMAIL\" count=\"3\" emailaccount=\"a@b\" desc=\"d\" sender=\"Bo\""
                + " tiltle=\"Hi &#65;\" content=\"c\" time=\"t\" has_attachment=\"1\"></object>";
        CardMessage mail = MessageObjectUtil.parseCardMessageList(xml, false).get(0);
        assertEquals("Hi A", mail.getSubject());
        assertEquals("Hi A", mail.getTitle());
        assertEquals("3", mail.getCount());
        assertEquals("Bo", mail.getSender());
        assertEquals("1", mail.getAttachmentFlag());
    }

    @Test
    public void mailNoticeWithoutContentStillGivesItsSubject() {
        String xml = "<object type=\"EMAIL\" count=\"1\" sender=\"Bo\" tiltle=\"Hi\" time=\"t\"></object>";
        CardMessage mail = MessageObjectUtil.parseCardMessageList(xml, false).get(0);
        assertEquals("Hi", mail.getSubject());
        assertEquals("Bo", mail.getSender());
    }
}
