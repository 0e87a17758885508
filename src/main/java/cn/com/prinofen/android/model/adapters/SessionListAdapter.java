package cn.com.prinofen.android.model.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Message;

import java.util.ArrayList;

/**
 * @description : 会话列表适配
 */

public class SessionListAdapter extends BaseAdapter {

    // 会话列表
    private ArrayList<Conversation> m_IMSession_List = new ArrayList<Conversation>();

    /**
     * 得到总数
     */
    @Override
    public int getCount() {
        // The list field starts out non-empty in this class and is never set to null here, so the
        // null check is only defensive.
        return m_IMSession_List != null ? m_IMSession_List.size() : 0;
    }

    /**
     * 通过索引得到实例
     */
    @Override
    public Object getItem(int index) {
        return m_IMSession_List != null ? m_IMSession_List.get(index) : null;
    }

    /**
     * 得到索引号
     */
    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * 绘制列表
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled. Any widget not set on a given path keeps the value from the row that
        // used this view before.
        if (convertView == null) {
            convertView = Utility.getLayoutInflater().inflate(
                    R.layout.session_listitem, null);
        }

        ImageView icon = (ImageView) convertView.findViewById(R.id.sessionIcon);
        TextView nickname = (TextView) convertView
                .findViewById(R.id.sessionNickname);
        TextView enmessage = (TextView) convertView
                .findViewById(R.id.sessionEndMessage);
        TextView count = (TextView) convertView.findViewById(R.id.sessionCount);
        ImageView talkimage = (ImageView) convertView
                .findViewById(R.id.talkimage);

        if (m_IMSession_List != null && m_IMSession_List.size() > 0) {
            Conversation imSession = m_IMSession_List.get(position);
            String str_imMessage = "";
            Message imMessage = imSession.getLastMessage();
            Object messageObject = null;
            if (imMessage != null) {
                messageObject = imMessage.getObject();
            }
            String nicknamevalue = "";
            // The conversation type picks the icon and how the preview text is built. Types 8, 9
            // and 10 carry a String[] payload instead of an object with a text form.
            switch (imSession.getType()) {
            case 1:
            case 3:

                if (messageObject != null) {
                    str_imMessage = messageObject.toString();
                }
                icon.setImageDrawable(Utility.getContext().getResources()
                        .getDrawable(R.drawable.im1v1));

                break;

            case 2:
            case 5:

                if (messageObject != null) {
                    str_imMessage = messageObject.toString();
                }
                // 头像--目前显示一个固定头像
                icon.setImageDrawable(Utility.getContext().getResources()
                        .getDrawable(R.drawable.impggroup));

                break;
            case 6:

                if (messageObject != null) {
                    str_imMessage = messageObject.toString();
                }
                // 头像--目前显示一个固定头像
                icon.setImageDrawable(Utility.getContext().getResources()
                        .getDrawable(R.drawable.immulti));

                break;
            case 7:

                if (messageObject != null) {
                    str_imMessage = messageObject.toString();
                }
                icon.setImageDrawable(Utility.getContext().getResources()
                        .getDrawable(R.drawable.im1v1));

                break;
            case 8: // 加好友系统会话

                // 头像--目前显示一个固定头像
                icon.setImageDrawable(Utility.getContext().getResources()
                        .getDrawable(R.drawable.imaddbuddymsg));

                if (messageObject != null) {
                    // The cast throws ClassCastException if a type-8 payload is not a String[].
                    // Only a 5-element array gives a preview: element 2 followed by the
                    // add-session text.
                    String[] desc = (String[]) messageObject;
                    if (null != desc && desc.length == 5) {
                        str_imMessage = desc[2]
                                + Utility.getContext().getString(
                                        R.string.add_session_content);
                    } else {
                        str_imMessage = "";
                    }
                }

                break;
            case 9:
                // 头像--目前显示一个固定头像
                icon.setImageDrawable(Utility.getContext().getResources()
                        .getDrawable(R.drawable.impggroup));
                // 昵称
                nicknamevalue = Utility.getContext().getResources()
                        .getString(R.string.cluster_invite);

                if (messageObject != null) {
                    // Only a 6-element array is used. Element 5 comes before the invitation text
                    // and element 1 after it.
                    String[] desc = (String[]) messageObject;
                    if (desc != null && desc.length == 6) {
                        str_imMessage = desc[5] + "邀请您加入群:" + desc[1];
                    } else {
                        str_imMessage = "";
                    }
                }

                break;
            case 10:
                // 头像--目前显示一个固定头像
                icon.setImageDrawable(Utility.getContext().getResources()
                        .getDrawable(R.drawable.im1v1));
                if (messageObject != null) {
                    String[] desc = (String[]) messageObject;
                    // The array needs at least two elements even though only element 0 is shown. A
                    // single-element payload leaves the preview empty.
                    if (desc != null && desc.length > 1) {
                        str_imMessage = desc[0];
                    }
                }
                break;
            default:
                break;
            }

            // 昵称
            if (imSession.getType() == 8) {
                nicknamevalue = Utility.getContext().getString(
                        R.string.add_session_title);
            } else {
                if (imSession.getNamesString() != null
                        && !imSession.getNamesString().equals("")) {
                    nicknamevalue = imSession.getNamesString();
                }
            }
            nickname.setText(nicknamevalue);

            enmessage.setText(str_imMessage);

            // The badge and count are shown only for a positive unread count. GONE collapses them
            // so the row shrinks.
            if (imSession.getUnreadMsgCount() > 0) {
                talkimage.setVisibility(View.VISIBLE);
                count.setVisibility(View.VISIBLE);
                count.setText("" + imSession.getUnreadMsgCount());
            } else {
                talkimage.setVisibility(View.GONE);
                count.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    
    /**
     * add a new session for List,If the returned sessions Id the existing Id
     * you don't need to add in the session 检查传输要增加的会话列表
     **/
    public void addIMSession(Conversation imSession) {
        if (imSession == null) {
            return;
        }
        // Duplicates are detected with Conversation.equals, so an equal conversation is not added
        // twice.
        if (!m_IMSession_List.contains(imSession)) {
            m_IMSession_List.add(imSession);
        }

    }
    
    /**
     * add a new sessions for List 传输要添加的会话列表
     **/
    public void addIMSessions(BaseDataElement[] imSession) {
        // A null array throws here. Every non-null element must be a Conversation, and hidden ones
        // are skipped.
        for (BaseDataElement aimSession : imSession) {
            if (aimSession != null) {
                Conversation session = (Conversation) aimSession;
                if (!session.isHide()) {
                    addIMSession(session);
                }
            }
        }
    }

    /**
     * update an session for List 更新会话列表，去除其中隐藏对话
     **/
    public void updateIMSession() {
        // None of these mutators notify the list view. Callers must refresh the adapter after a
        // change.
        for (int i = 0; i < m_IMSession_List.size(); i++) {
            Conversation imSession = m_IMSession_List.get(i);
            if (imSession.isHide()) {
                m_IMSession_List.remove(imSession);
                // Step back after a removal so the element that moved into slot i is still
                // checked.
                i--;
            }
        }
    }

    /**
     * Delete an session for List 删除会话
     **/
    public void delIMSession(BaseDataElement[] imSessions) {
        for (BaseDataElement aImSession : imSessions) {
            // Casting before the null check is fine, because a null element casts to null.
            Conversation imSession = (Conversation) aImSession;
            if (imSession != null) {
                m_IMSession_List.remove(imSession);
            }
        }
    }

    /**
     * Delete all  for list 删除所有
     **/
    public void delIMSessionAll() {
        // Removing the list from itself empties it.
        m_IMSession_List.removeAll(m_IMSession_List);
    }

    /**
     *  得到会话列表的大小
     * @return
     */
    public int getIMStSize() {
        return m_IMSession_List.size();
    }
}
