/*
 * Wraps an SmsListBean for one page of the quick reply dialog, together with the sender's display
 * name and address. After inflating the page, the pager adapter attaches that page's EditText and
 * slide notice TextView. The draft starts empty and is filled only by saveDraft, which copies the
 * attached input's text.
 */
package cn.com.prinofen.smsmanager.quickmessage;

import android.widget.EditText;
import android.widget.TextView;

import cn.com.prinofen.smsmanager.model.SmsListBean;

public class QuickMessage {
    private String displayName;
    private String address;
    private String draft;
    private SmsListBean bean;
    private long date;
    private EditText input = null;
    private TextView slideNotice = null;
    private boolean notified = false;

    public QuickMessage (String displayName, String address,
            boolean notified, SmsListBean bean) {
        this.displayName = displayName;
        this.notified = notified;
        this.address = address;
        this.bean = bean;
        this.draft = "";
        // bean must not be null. Its date is copied here once, so a later setDate on the bean does
        // not change getDate.
        this.date = bean.getDate();
    }

    public void setInput(EditText editText) {
        this.input = editText;
    }

    public EditText getInput() {
        return this.input;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAddress() {
        return address;
    }

    public String getBody() {
        return bean.getBody();
    }

    public String getDraft() {
        return draft;
    }

    public void saveDraft() {
        // Before setInput has attached an input, the previous draft is kept unchanged.
        if (input != null) {
            draft = input.getText().toString();
        }
    }

    public SmsListBean getBean() {
        return bean;
    }

    public long getDate() {
        return date;
    }

    public int getThreadId() {
        return bean.getThreadId();
    }

    public void setSlideNotice(TextView slideNotice) {
        this.slideNotice = slideNotice;
    }

    public TextView getSlideNotice() {
        return slideNotice;
    }
}
