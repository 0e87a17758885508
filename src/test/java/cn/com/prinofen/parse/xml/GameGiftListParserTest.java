package cn.com.prinofen.parse.xml;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameGiftListParserTest {

    @Test
    public void aGiftWithAnEmptyTypeKeepsItsGameAndTheGamesAfterIt() {
        String xml = "<gameGifts>"
                + "<game><gameName>Star Racer</gameName><gifts>"
                + "<gift><giftId>1</giftId><title>Starter pack</title><type></type></gift>"
                + "<gift><giftId>2</giftId><title>Pilot pack</title><type>2</type></gift>"
                + "</gifts></game>"
                + "<game><gameName>Garden Puzzle</gameName><gifts>"
                + "<gift><giftId>3</giftId><title>Seed pack</title><type>1</type></gift>"
                + "</gifts></game>"
                + "</gameGifts>";
        ArrayList<GameGiftListInfo> games = new GameGiftListParser().parseGameGiftListInfo(xml.getBytes(StandardCharsets.UTF_8));
        assertEquals(2, games.size());
        assertEquals("Starter pack", games.get(0).getGifts().get(0).getmTitle());
        assertEquals(0, games.get(0).getGifts().get(0).getmType());
        assertEquals(2, games.get(0).getGifts().get(1).getmType());
        assertEquals("Seed pack", games.get(1).getGifts().get(0).getmTitle());
    }

    @Test
    public void aSingleGameOrAGiftDetailWithAnEmptyTypeKeepsItsGifts() {
        String gifts = "<config><gifts>"
                + "<gift><giftId>1</giftId><title>Starter pack</title><type></type></gift>"
                + "<gift><giftId>2</giftId><title>Pilot pack</title><type>2</type></gift>"
                + "</gifts></config>";
        ArrayList<GameSingleGiftInfo> single = GameSingleGiftParser.parserGameSingleGiftInfo(gifts.getBytes(StandardCharsets.UTF_8));
        assertEquals(2, single.size());
        assertEquals(0, single.get(0).getmType());
        assertEquals("Pilot pack", single.get(1).getmTitle());

        String detail = "<gift><giftId>1</giftId><type></type><content>Ten fuel</content></gift>";
        GameGiftDetailInfo info = new GameGiftDetailParser().parseGameGiftDetailInfo(detail.getBytes(StandardCharsets.UTF_8));
        assertEquals("Ten fuel", info.getmContent());
    }
}
