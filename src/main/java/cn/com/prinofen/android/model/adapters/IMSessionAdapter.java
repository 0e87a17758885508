/*
 * Binds an array of chat messages to list rows for one conversation, picking the label, time text,
 * colors and body by the conversation type and then by the message type. Callers set the
 * conversation with initIMSession (first call only) or updateConversation, the local user with
 * setMySelfContact, and the rows with updateMessage. getView reads all three while holding the
 * conversation's lock. Message bodies go through Utility's spannable builder with the rich-text
 * listener, and link movement is set so clickable spans respond to taps.
 */
package cn.com.prinofen.android.model.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.interfaces.RichTextListener;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Message;
import cn.com.prinofen.javacore.v11.models.UserProperties;

public class IMSessionAdapter extends BaseAdapter
{

    /**
     * Pattern for android.text.format.DateFormat, shared by every row type: a 24-hour clock in
     * brackets, e.g. "[14:05:09]".
     */
    private static String TIME_FORMAT = "[kk:mm:ss]";

    /**
     * Conversation being shown. getView synchronizes on it, so it must be non-null before any row
     * is drawn.
     */
    protected Conversation m_imSession;
    /**
     * Local user, whose URI tells own messages from others' in ordinary message rows. Those rows
     * throw if it was never set.
     */
    protected UserProperties m_mySelf;
    private RichTextListener m_richTextListener;
    private Context m_context;
    /**
     * When false, own messages are labelled with the fixed text "我" instead of the sender's show
     * name.
     */
    private boolean showNickname = true;

    /**
     * Leaves the message array null, so updateMessage must run before getCount or getItem is
     * called.
     */
    public IMSessionAdapter()
    {
    }

    public IMSessionAdapter(Context context, RichTextListener richTextListener)
    {
        m_context = context;
        m_richTextListener = richTextListener;
        // Starts with an empty array, so the list reports zero rows until updateMessage is called.
        message = new Message[0];
    }

    public void setShowName(boolean isShowName)
    {
        showNickname = isShowName;
    }

    public void setMySelfContact(UserProperties mySelf)
    {
        this.m_mySelf = mySelf;
    }

    /**
     * Keeps only the first conversation given. Later calls are ignored; use updateConversation to
     * replace it.
     */
    public void initIMSession(Conversation imSession)
    {
        if (m_imSession == null)
        {
            m_imSession = imSession;
        }
    }

    /**
     * Stores the caller's array reference as is. Each element becomes one row.
     */
    public void updateMessage(Message[] messages)
    {
        this.message = messages;
    }

    /**
     * Replaces the conversation unconditionally, unlike initIMSession.
     */
    public void updateConversation(Conversation conversation)
    {
        m_imSession = conversation;
    }

    public int getCount()
    {
        return message.length;
    }

    public Object getItem(int position)
    {
        return message[position];
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh row is inflated on every call, and convertView is not reused.
        View view = Utility.getLayoutInflater().inflate(R.layout.activity_conversation_message, null);

        LinearLayout note = (LinearLayout) view.findViewById(R.id.note);
        TextView nickName = (TextView) view.findViewById(R.id.nickName);
        TextView time = (TextView) view.findViewById(R.id.time);
        TextView body = (TextView) view.findViewById(R.id.body);

        String strBodyText = "";

        // The conversation's lock is held while its type and the message are read, up to and
        // including the return.
        synchronized (m_imSession)
        {
            Message imMessage = (Message) getItem(position);

            if (imMessage != null)
            {
                // Conversation type 10 shows every message as a system message. Any other type
                // lets the message's own type choose the row layout.
                switch (m_imSession.getType())
                {
                    case 10:
                        // 系统消息
                        nickName.setText(R.string.system_smg);

                        String timeString = DateFormat.format(TIME_FORMAT, imMessage.getTime()).toString();
                        time.setText(timeString);
                        // 显示内容
                        Object ob = imMessage.getObject();
                        // The object must be a String array with at least two elements. The parts
                        // combine like this: {"a","b"} gives "ab", {"a",""} gives "a", and
                        // {"","b"} gives "b".
                        if (ob != null)
                        {
                            ob = (String[]) ob;
                            String[] str = (String[]) ob;
                            if (str[0] != null && !str[0].equals(""))
                            {
                                strBodyText = str[0];
                            }
                            if (str[1] != null && !str[1].equals(""))
                            {
                                strBodyText = str[0] + str[1];
                            }

                            body.setText(Utility.buildPlainMessageSpannable(m_context, m_richTextListener, strBodyText
                                    .getBytes(), false));

                            // Link movement lets clickable spans built into the body react to
                            // taps.
                            body.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                        break;
                    default:
                        switch (imMessage.getType())
                        {
                            // Message type 1 is a system message whose body is the object's
                            // toString. When there is no object, the body is left unset.
                            case 1:
                                // 系统消息
                                nickName.setText(R.string.system_smg);

                                String timeString1 = DateFormat.format(TIME_FORMAT, imMessage.getTime()).toString();
                                time.setText(timeString1);
                                // 显示内容
                                Object ob1 = imMessage.getObject();
                                if (ob1 != null)
                                {
                                    strBodyText = ob1.toString();

                                    body.setText(Utility.buildPlainMessageSpannable(m_context, m_richTextListener,
                                            strBodyText.getBytes(), false));

                                    body.setMovementMethod(LinkMovementMethod.getInstance());
                                }
                                break;
                            default:
                                // 获取内容
                                strBodyText = imMessage.getObject().toString().replaceAll("\r", "\n");

                                // 乐Phone 上显示时，文本后加一个空格
                                if (Utility.isLephone())
                                {
                                    strBodyText += " ";
                                }

                                String strNameText = imMessage.getShowName();
                                // Needs setMySelfContact to have been called; a null local user
                                // throws here.
                                String myUri = m_mySelf.getUri();
                                String sendUri = imMessage.getSenderUri();

                                // In conversation type 3, a body from someone else that starts
                                // with the sender's show name loses that name and the one
                                // character after it. E.g. name "abc" and body "abc:hi" gives
                                // "hi". The length check keeps a body that is exactly the name
                                // from being cut.
                                if ((m_imSession.getType() == 3)
                                        && (!myUri.equals(sendUri))
                                        && (strBodyText.indexOf(strNameText) == 0)
                                        && (strBodyText.length() > strNameText.length()))
                                    strBodyText = strBodyText.substring(strNameText.length() + 1, strBodyText.length());

                                Spannable spannable = Utility.buildPlainMessageSpannable(Utility.getContext(),
                                        strBodyText.getBytes());

                                // Builds the time label: a prefix chosen by message type, followed
                                // by the formatted time.
                                StringBuffer sb = new StringBuffer();

                                // Types 2 and 5 get a fixed label in red and a one-space prefix.
                                // Any other type shows the sender with " 说：" before the time, e.g.
                                // " 说：[14:05:09]".
                                if (imMessage.getType() == 2)
                                {
                                    nickName.setText(R.string.system_smg_cluster_prinofen_sms);
                                    nickName.setTextColor(Utility.getContext().getResources().getColor(R.color.red));
                                    sb.append(" ");
                                }
                                else if (imMessage.getType() == 5)
                                {
                                    nickName.setText(R.string.system_smg_cluster_public_notice);
                                    nickName.setTextColor(Utility.getContext().getResources().getColor(R.color.red));
                                    sb.append(" ");
                                }
                                else
                                {
                                    if ((myUri.equals(sendUri)) && (!showNickname))
                                    {
                                        nickName.setText("我");
                                    }
                                    else
                                    {
                                        nickName.setText(strNameText);
                                    }

                                    nickName.setTextColor(Utility.getContext().getResources().getColor(R.color.black));
                                    sb.append(" 说：");
                                }
                                String timeString2 = DateFormat.format(TIME_FORMAT, imMessage.getTime()).toString();
                                sb.append(timeString2);

                                time.setText(sb.toString());

                                body.setText(spannable);

                                // 信息是自己发的和收的要区分开
                                if (myUri.equals(sendUri))
                                {
                                    // Both branches set the nickname color to sessionname,
                                    // replacing the red or black chosen above. Own messages get
                                    // the plain bubble with sessionbodyme text; others get the
                                    // yellow bubble with sessionbodyellow text.
                                    nickName.setTextColor(Utility.getContext().getResources()
                                            .getColor(R.color.sessionname));
                                    body.setBackgroundResource(R.drawable.imsessionbg);
                                    body.setTextColor(Utility.getContext().getResources().getColor(R.color.sessionbodyme));

                                    note.setBackgroundColor(Utility.getContext().getResources().getColor(
                                            R.color.transparent));
                                }
                                else
                                {
                                    body.setBackgroundResource(R.drawable.imsessionbg_yellow);
                                    body.setTextColor(Utility.getContext().getResources().getColor(R.color.sessionbodyellow));
                                    nickName.setTextColor(Utility.getContext().getResources()
                                            .getColor(R.color.sessionname));

                                    note.setBackgroundColor(Utility.getContext().getResources().getColor(
                                            R.color.transparent));
                                }

                                // 显示内容
                                body.setText(Utility.buildPlainMessageSpannable(m_context, m_richTextListener,
                                        strBodyText.getBytes(), false));

                                body.setMovementMethod(LinkMovementMethod.getInstance());

                                break;
                        }
                        break;
                }
            }

            return view;
        }
    }

    /**
     * Messages backing the rows, one per element, replaced as a whole by updateMessage.
     */
    private Message[] message;

}
