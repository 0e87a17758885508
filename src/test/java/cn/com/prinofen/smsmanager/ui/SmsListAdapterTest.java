package cn.com.prinofen.smsmanager.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.prinofen.smsmanager.model.SmsListBean;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsListAdapterTest {

    @Test
    public void rowsShowTheConversationAndMarkUnreadOnesBold() {
        Application context = RuntimeEnvironment.getApplication();
        // ConversationList passes read == 0 as the bean's read flag
        SmsListBean unread = new SmsListBean(7, 0, "3", "10086", 1000L, true, "Your bill", false, 1);
        SmsListBean seen = new SmsListBean(8, 0, "4", "13800138000", 2000L, false, "Hello", false, 1);
        SmsListAdapter adapter = new SmsListAdapter(context, Arrays.asList(unread, seen));
        FrameLayout parent = new FrameLayout(context);

        View row = adapter.getView(0, null, parent);
        SmsListAdapter.ItemViewHolder holder = (SmsListAdapter.ItemViewHolder) row.getTag();
        assertEquals("10086", holder.nameText.getText().toString());
        assertEquals("Your bill", holder.bodyText.getText().toString());
        assertEquals(Typeface.BOLD, holder.nameText.getTypeface().getStyle());
        assertEquals(View.GONE, holder.deleteButton.getVisibility());

        holder.deleteButton.setVisibility(View.VISIBLE);
        adapter.getView(1, row, parent);
        assertEquals("13800138000", holder.nameText.getText().toString());
        assertEquals(Typeface.NORMAL, holder.nameText.getTypeface() == null ? Typeface.NORMAL : holder.nameText.getTypeface().getStyle());
        assertEquals(View.GONE, holder.deleteButton.getVisibility());
    }
}
