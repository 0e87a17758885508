package cn.com.prinofen.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.activity.ConversationActivity;
import cn.com.prinofen.util.CardMessage;
import cn.com.prinofen.view.ObvalinSpan;
import cn.com.prinofen.view.PullDownRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class ConversationAdapterTest {

    private final ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class).get();
    private final ConversationAdapter adapter = new ConversationAdapter(activity, null,
            new PullDownRefreshListView(activity), null, true, false);

    private static HashMap<String, Object> row(String sendFlag, int messageType) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("_id", 7L);
        map.put("send_flag", sendFlag);
        map.put("message_type", messageType);
        return map;
    }

    @Test
    public void rowTypeFollowsMessageTypeAndDirection() {
        adapter.setDataList(new ArrayList<HashMap<String, Object>>(Arrays.asList(
                row("1", 2), row("0", 2), row("0", 11), row("1", 8))));
        assertEquals(ConversationAdapter.TYPE_MSG_LEFT_IMAGE, adapter.getItemViewType(0));
        assertEquals(ConversationAdapter.TYPE_MSG_RIGHT_IMAGE, adapter.getItemViewType(1));
        assertEquals(ConversationAdapter.TYPE_MSG_RIGHT_AUDIO, adapter.getItemViewType(2));
        // an incoming type with no case of its own falls back to the received-location row
        assertEquals(ConversationAdapter.TYPE_MSG_LEFT_LOCAL, adapter.getItemViewType(3));
    }

    @Test
    public void systemRowBindsIntoTheViewItsLayoutInflates() {
        HashMap<String, Object> map = row("1", 3);
        map.put("content", "Li");
        map.put("member_action", 1);
        View view = adapter.newView(activity, map, ConversationAdapter.TYPE_MSG_SYSTEM_TEXT, new FrameLayout(activity));
        adapter.bindView(view, map, ConversationAdapter.TYPE_MSG_SYSTEM_TEXT, 0);
        TextView notice = (TextView) view.findViewById(R.id.textview_conversation_send_time);
        assertEquals("Li" + activity.getString(R.string.conversation_member_add), notice.getText().toString());
    }

    /** A received card message's row, bound as the chat binds it. */
    private View cardRow(int messageType, int rowType, CardMessage card) {
        HashMap<String, Object> map = row("1", messageType);
        for (String key : new String[] {"rich_message_type", "send_status", "click_status", "from_sms_up"}) {
            map.put(key, 0);
        }
        map.put("MESSAGE_OBJECT_LIST", new ArrayList<CardMessage>(Arrays.asList(card)));
        View view = adapter.newView(activity, map, rowType, new FrameLayout(activity));
        adapter.bindView(view, map, rowType, 0);
        return view;
    }

    @Test
    public void aReceivedNameCardWithOnlyAPhoneNumberShowsItAndOffersItsChoices() {
        CardMessage card = new CardMessage();
        card.setName("Ana Lund");
        card.setImageUrl("13800000000");
        View view = cardRow(14, ConversationAdapter.TYPE_MSG_LEFT_NAMECARD, card);
        assertEquals("Ana Lund", ((TextView) view.findViewById(R.id.textview_msg_ower_name)).getText().toString());
        view.findViewById(R.id.linearlayout_msg_content).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aReceivedLinkCardWithoutASourceShowsItsTitle() {
        CardMessage card = new CardMessage();
        card.setType("OUT_CARD");
        card.setName("Spring sale");
        card.setUrl("http://127.0.0.1/sale");
        View view = cardRow(17, ConversationAdapter.TYPE_MSG_LEFT_CARD, card);
        assertNotNull(StandIn.find(view, "Spring sale"));
    }

    @Test
    public void aPhoneNumberInATextIsALinkWhoseTapNeedsNoDialer() {
        SpannableStringBuilder text = adapter.getTextMsgSpan("call +86 138 0013 8000");
        ObvalinSpan[] links = text.getSpans(0, text.length(), ObvalinSpan.class);
        assertEquals(1, links.length);
        shadowOf(activity.getApplication()).checkActivities(true); // nothing here answers a dial
        links[0].onClick(new TextView(activity)); // the tap is dropped, not thrown
    }

    @Test
    public void aReceivedKeywordShowsItsTipAsWritten() {
        TextView line = new TextView(activity);
        String keyword = "<KeyWord id=\"1\" displaytype=\"1\"><Content tips=\"Open a Lucky Charm\"></Content>"
                + "<Operation text=\"Lucky Charm\" herf=\"http://127.0.0.1/Cards/Birthday.HTML\"></Operation></KeyWord>";
        ReflectionHelpers.callInstanceMethod(adapter, "showKeyWord", ClassParameter.from(String.class, "<font>Good luck</font>" + keyword),
                ClassParameter.from(TextView.class, line), ClassParameter.from(int.class, 1));
        assertEquals("Open a Lucky Charm", line.getText().toString());
    }
}
