/*
 * Holds one conversation summary (thread id, draft and its time, peer address, latest date, read
 * and silent flags, message body and a count) and carries it between components as a Parcelable.
 * writeToParcel and the Parcel constructor must write and read the fields in the same order and
 * with matching types, because a Parcel stores values without field names. Booleans travel as a
 * single byte that is 1 for true.
 */
package cn.com.prinofen.smsmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SmsListBean implements Parcelable{

    private int threadId;

    private long draftTime;

    private String draft;

    private String address;

    private long date;

    private boolean read;

    private String body;

    private boolean silent;
    
    private int count;
    
    public SmsListBean(int threadId, long draftTime, String draft,
                       String address, long date, boolean read, String body, boolean silent ,int count) {
        this.threadId = threadId;
        this.draftTime = draftTime;
        this.draft = draft;
        this.address = address;
        this.date = date;
        this.read = read;
        this.body = body;
        this.silent = silent;
        this.count = count;
    }

    public int getThreadId() {
        return threadId;
    }

    public long getDraftTime() {
        return draftTime;
    }

    public void setDraftTime(long draftTime) {
        this.draftTime = draftTime;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    /**
     * 会话对方address number or nick
     */
    public String getAddress() {
        return address;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isRead() {
        return read;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }
    
    public int getCount() {
        return count;
    }

    /**
     * 0 for a conversation with one recipient, 1 for several. ConversationList keeps the thread's
     * recipient ids (separated by spaces) in draft.
     */
    public int getConversationType() {
        // trim matters here: a draft of " 12 34 " trims to "12 34", which contains a space, so the
        // type is 1; " 12 " trims to "12", giving 0; a null draft also gives 0.
        return draft != null && draft.trim().contains(" ") ? 1 : 0;
    }


    /**
     * Builds a bean for a freshly received message with draft time 0 and an empty draft, so
     * getConversationType returns 0. The bean is unread and not silent, and groupId becomes the
     * thread id.
     */
    public static SmsListBean create(String number, long date, String body,
                                             int groupId, int count) {
        return new SmsListBean(groupId, 0, "", number, date, false, body, false, count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(threadId);
        dest.writeLong(draftTime);
        dest.writeString(draft);
        dest.writeString(address);
        dest.writeLong(date);
        // Stored as 1 or 0; the Parcel constructor treats only byte 1 as true.
        dest.writeByte((byte) (read?1:0));
        dest.writeString(body);
        dest.writeByte((byte) (silent?1:0));
        dest.writeInt(count);
    }
    
    /**
     * Android's parceling looks up this static CREATOR field to rebuild beans through the Parcel
     * constructor, for example when SmsDialogActivity reads one from intent extras with
     * getParcelable.
     */
    public static final Parcelable.Creator<SmsListBean> CREATOR = new Parcelable.Creator<SmsListBean>() {
        @Override
        public SmsListBean createFromParcel(Parcel source) {
        	return new SmsListBean(source);
        }

        @Override
        public SmsListBean[] newArray(int size) {
            return new SmsListBean[size];
        }
		
    };
    
    /**
     * The reads must mirror writeToParcel exactly; a changed order or type would shift every later
     * field.
     */
    public SmsListBean(Parcel in) {
        this.threadId = in.readInt();
        this.draftTime = in.readLong();
        this.draft = in.readString();
        this.address = in.readString();
        this.date = in.readLong();
        this.read = in.readByte() == 1;
        this.body = in.readString();
        this.silent = in.readByte() == 1;
        this.count = in.readInt();
    }
}
