/*
 * Lists the owner's chat-record entries (contacts and clusters) and opens or deletes them. doInit
 * asks the client to flush chat records to the database, reads the owner id, and loads the sorted
 * distinct record types into m_ids. doProcessor then receives data elements for keys 0 and 3,
 * keeps those whose chat data type is in m_ids, and adds them to the adapter's master list before
 * sorting it. handleMessage switches between the list layout (2) and the empty layout (0) based on
 * the adapter count. Context and options menus lead to warning dialogs whose OK callback deletes
 * one record or all of them.
 */
package cn.com.prinofen.android.activities;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import cn.com.prinofen.R;
import cn.com.prinofen.android.controller.RecordProxy;
import cn.com.prinofen.android.core.AgentWraper;
import cn.com.prinofen.android.common.SysConstants;
import cn.com.prinofen.javacore.v11.common.Utility;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Cluster;
import cn.com.prinofen.javacore.v11.models.Contact;
import cn.com.prinofen.javacore.v11.models.UserProperties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 聊天记录列表Activity
 */
public class MessageRecordListActivity extends AbstractBaseActivity
                                        implements AdapterView.OnItemClickListener {

    /**
     * Built lazily in init(), so it stays null until layout 2 is shown; several methods check for
     * null before using it.
     */
    private ListView           m_ListView;

    private RecordAdapter      m_recordAdapter;
    /**
     * Sorted distinct chat data types for the owner; the ascending order is what lets doProcessor
     * use Arrays.binarySearch on it.
     */
    private String[]           m_ids;
    private RelativeLayout     mRelativeLayout;
    // 保存选择的项目
    private Object             m_selItem;
    /**
     * Used only by getContentList, which closes the database it opens.
     */
    private SQLiteOpenHelper   mOpenHelper;

    /**
     * Set once the fixed system entry has been added, so later doProcessor calls don't add it
     * again.
     */
    private boolean            m_init;

    private String ownerID;

    public MessageRecordListActivity() {
        super();
        // doInitFindView replaces this adapter with a new empty one, so nothing put into this
        // instance carries over.
        m_recordAdapter 	= new RecordAdapter();
    }

    /** {@inheritDoc} */
    @Override
    protected int[] doGetRegisterDataListenerTypes() {
        // These keys match the cases handled in handleMessage and doProcessor; other keys fall
        // through both switches.
        return new int[]{ 0, 3 };
    }

    /** {@inheritDoc} */
    @Override
    public void doInit() {
        // Flushing records first lets the type_view query below see them.
        mPrinofenClient.putChatRecordsToDB();
        mOpenHelper = new RecordProxy.RecordDatabaseHelper(this);

        // Takes element 0 of the array returned for data key 9 and casts it to UserProperties; the
        // owner id it holds filters the database query.
        final UserProperties properties = (UserProperties)mPrinofenClient.getData(9)[0];
        ownerID = properties.getPrinofenId();

        m_ids = getContentList(ownerID);
    }

    /** {@inheritDoc} */
    @Override
    public void doInitFindView() {
        m_recordAdapter 	= new RecordAdapter();
        this.setTitle(R.string.str_chat_logs);
        this.switchLayout(1);
    }

    /** {@inheritDoc} */
    @Override
    public void doSwitchLayout(int id) {
        // Tests the current m_view_id field rather than the id argument; only the list layout (2)
        // builds the ListView.
        if (m_view_id == 2) {
            init();
        }
    }

    /**
     * 初始化控件
     */
    private void init() {
        // A fresh ListView and RelativeLayout become the content view each time layout 2 is
        // entered; the adapter is reused, so existing content shows at once.
        m_ListView = new ListView(this);
        m_ListView.setAdapter(m_recordAdapter);
        m_ListView.setOnItemClickListener(this);
        m_ListView.setSelector(getResources().getDrawable(R.drawable.select));
        m_ListView.setCacheColorHint(getResources().getColor(R.color.transparent_background));
        mRelativeLayout = new RelativeLayout(this);
        mRelativeLayout.addView(m_ListView);
        this.setContentView(mRelativeLayout);

        // 注册Context Menu
        this.registerForContextMenu(m_ListView);
    }

    /**
     * Groups by type so each distinct type appears once, and orders ascending to match the
     * binarySearch in doProcessor; it returns an empty array when the owner has no rows.
     */
    private String[] getContentList(String mOwerId) {
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("type_view");
        final SQLiteDatabase db = mOpenHelper.getReadableDatabase();
        final Cursor result = qb.query(db,
                new String[] {
                        "type"
                    },
                "owner=? ",
                new String[] {
                        mOwerId
                    },
                "type",
                null,
                "type ASC");
        if (result != null) {
            int size = result.getCount();
            if (size != 0) {
                String[] data = new String[size];
                int i = 0;
                while (result.moveToNext()) {
                    data[i++] = result.getString(0);
                }
                result.close();
                // The cursor and database are closed before returning on both paths.
                db.close();
                return data;
            }
        }
        result.close();
        db.close();
        return new String[0];
    }

    /** {@inheritDoc} */
    @Override
    protected int getContentView() {
        return R.layout.fetiondefault;
    }

    /** {@inheritDoc} */
    @Override
    protected void handleMessage(int datakey, int dataAction, Object datas) {
        // For action 0, layouts 0 or 1 move to the list when the adapter has items, or else to the
        // empty layout with its message; layout 2 falls back to the empty layout once the list is
        // empty.
        switch (datakey) {
        case 0:
        case 3:
            switch (dataAction) {
            case 0:
                if (m_view_id == 1 || m_view_id == 0) {
                    if (m_recordAdapter.getCount() > 0) {
                        switchLayout(2);
                    } else {
                        switchLayout(0,
                                getResources().getString(R.string.str_chat_logs_null));
                    }
                } else if (m_view_id == 2) {
                    if (m_recordAdapter.getCount() <= 0) {
                        switchLayout(0,
                                getResources().getString(R.string.str_chat_logs_null));
                    }
                }
                break;
            }
            // Runs for every action on keys 0 and 3, not only action 0.
            m_recordAdapter.notifyDataSetInvalidated();
            break;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void doProcessor(int datakey, int datatype, Object datas) {
        switch (datakey) {
        case 0:
        case 3:
            if (m_ids != null) {
                // The payload for these keys must be a BaseDataElement array; any other type fails
                // this cast.
                final BaseDataElement[] contacts = (BaseDataElement[]) datas;
                if (contacts != null) {
                    for (int i = 0; i < contacts.length; i++) {
                        // A non-negative index means the element's type is one of the owner's
                        // stored types; for example, an element whose type is not in m_ids gets a
                        // negative index and is skipped.
                        int index = Arrays.binarySearch(m_ids, getChatDataType(contacts[i]));
                        if (index > -1) {
                            // The contains check uses equals, so elements delivered again in later
                            // calls are not duplicated.
                            if (!m_recordAdapter.m_oldContent.contains(contacts[i])) {
                                m_recordAdapter.m_oldContent.add(contacts[i]);
                            }
                        }
                    }

                    // Points the shown list back at the full list, which drops any filter result
                    // in place.
                    m_recordAdapter.m_content = m_recordAdapter.m_oldContent;

                    if (m_ListView != null && m_recordAdapter.m_content != null
                            && m_recordAdapter.m_content.size() != 0) {
                        // Searches inside the ListView for va_content and shows its child 1 only
                        // when that view exists.
                        final ViewAnimator viewAnimator = (ViewAnimator)m_ListView.findViewById(R.id.va_content);
                        if (viewAnimator != null) {
                            viewAnimator.setDisplayedChild(1);
                        }
                    }
                }

                if (!m_init) {
                    // The fixed URI is added as a Contact only when its chat data type is among
                    // the stored types.
                    int index = Arrays.binarySearch(m_ids, Utility.getChatDataType(0,
                    "sip:-111111"));
                    if (index > -1) {
                        Contact c = new Contact("sip:-111111");
                        c.setLocalName("系统消息");
                        m_recordAdapter.m_oldContent.add(c);
                        m_init = true;
                    }
                }

                // Sorts m_content, which is the same list as m_oldContent after the reassignment
                // above, so the added entry is sorted with the others.
                m_recordAdapter.sort();
            }
            break;
        default:
            break;
        }
    }

    private String getChatDataType(BaseDataElement baseDataElement) {
        return Utility.getChatDataType(baseDataElement);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // 如果对话列表没有数据则去掉“清空”菜单项
        if (m_recordAdapter.m_content.size() < 1) {
            // Item 62 is the clear-all entry added in onCreateOptionsMenu; it is hidden while the
            // shown list is empty.
            menu.findItem(62).setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 62, 0, getResources().getString(R.string.str_clear_title));
        return super.onCreateOptionsMenu(menu);
    }

    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case 62:
            // The clear-all dialog calls onWarningDialogOK with id 6 when the user confirms.
            showDialog(SysConstants.DIALOG_CLEARE_RECORD);
            break;
        default:
            result = false;
            break;
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Remembered so that onContextItemSelected, onCreateDialog and onWarningDialogOK all act
        // on the long-pressed entry.
        m_selItem = m_recordAdapter.getItem(info.position);
        if (m_selItem != null) {
            menu.setHeaderTitle(getResources().getString(R.string.str_chat_logs_operate));
            menu.add(0, 18, 0, getResources().getString(R.string.menu_open));
            menu.add(0, 75, 0, getResources().getString(R.string.str_delete_record));
        }
    }

    /** {@inheritDoc} */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 18:
            final Bundle binder = new Bundle();
            try {
                // Builds the same bundle as onItemClick; if serialization fails, the bundle has no
                // history bytes but the switch still happens.
                binder.putByteArray("contact history", ((BaseDataElement)m_selItem).externalize());
            } catch (IOException io) {
                // 序列化失败时不带记录数据继续跳转
            }
            binder.putBoolean("type", m_selItem instanceof Contact);
            binder.putInt("from id", 66);
            switchViews(67, binder);
            break;
        case 75:
            // Confirmation reaches onWarningDialogOK with id 5.
            showDialog(SysConstants.DIALOG_DELETE_RECORD);
            break;
        }
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key also goes to view 4, then the default key handling still runs.
            switchViews(4, null);
        }
        return super.onKeyDown(keyCode, event);
    }

    /** {@inheritDoc} */
    @Override
    public void dofinish() {
        finish();
    }

    /** {@inheritDoc} */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;
        switch (id) {
        case SysConstants.DIALOG_CLEARE_RECORD:// 删除所有
            result = createYesNoWarningDialog(this, 6,
                    getResources().getString(R.string.str_hint_clear_all_chat_logs), this);
            break;
        case SysConstants.DIALOG_DELETE_RECORD:// 删除1条
            // The prompt text depends on whether the selection is a Contact or a cluster.
            if (m_selItem instanceof Contact) {
                result = createYesNoWarningDialog(this, 5,
                        getString(R.string.str_hint_clear_chat_logs), this);
            } else {
                result = createYesNoWarningDialog(this, 5,
                        getString(R.string.str_hint_clear_convers_logs), this);
            }
            break;
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public void onWarningDialogOK(int id) {
        switch (id) {
        case 6:
            // Clears the data and adapter first, then shows the empty layout.
            deleteHistory();
            switchLayout(0, getResources().getString(R.string.str_chat_logs_null));
            break;
        case 5:
            // Deletes the stored records, then removes the entry from the shown list; the empty
            // layout is used when the list is now empty or was never built.
            AgentWraper.removeChatRecords((BaseDataElement)m_selItem);
            m_recordAdapter.m_content.remove(m_selItem);
            if (m_ListView != null && m_recordAdapter.m_content.size() != 0) {
                m_recordAdapter.notifyDataSetChanged();
            } else {
                switchLayout(0, getResources().getString(R.string.str_chat_logs_null));
            }
            break;
        }
    }

    /**
     * 删除记录
     */
    private void deleteHistory() {
        // Besides clearing the client's records, this empties the full list and m_ids. With m_ids
        // empty, binarySearch in later doProcessor calls always returns a negative index, so no
        // element is added back.
        this.mPrinofenClient.removeAllStarts(new String[]{""});
        m_recordAdapter.m_oldContent.clear();
        m_recordAdapter.m_content = m_recordAdapter.m_oldContent;
        m_ids = new String[0];
    }

    /** {@inheritDoc} */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Bundle binder = new Bundle();

        try {
            // The tag is the list item that getView attached to this row.
            binder.putByteArray("contact history", ((BaseDataElement)view.getTag()).externalize());
        } catch (IOException io) {
            // 序列化失败时不带记录数据继续跳转
        }

        binder.putBoolean("type", view.getTag() instanceof Contact);
        binder.putInt("from id", 66);

        switchViews(67, binder);
    }

    /**
     * 联系人列表适配器
     */
    class RecordAdapter extends BaseAdapter implements Filterable {
        private final static int TYPE_CONTACT = 1;
        private final static int TYPE_CLUSTER = 1 << 1;

        /**
         * Full, unfiltered list of entries; m_content is either this same object or a filtered
         * copy made by MyFilter.
         */
        private      List        m_oldContent;
        private      List        m_content;
        private      Filter      m_filter;
        /** 群列表比较器 */
        private final Comparator<BaseDataElement> m_clusterComparator = new Comparator<BaseDataElement>() {
            /** {@inheritDoc} */
            public int compare(BaseDataElement c1, BaseDataElement c2) {
                // Locks only the first element. For mixed Contact/Cluster pairs both names stay
                // null and are passed as null to compareChinaString; an exception while reading
                // names makes the pair compare equal.
                synchronized (c1) {
                    String n1 = null;
                    String n2 = null;
                    try
                    {
                        if (c1 instanceof Contact && c2 instanceof Contact) {
                            n1 = ((Contact)c1).getShowName();
                            n2 = ((Contact)c2).getShowName();
                        } else if (c1 instanceof Cluster && c2 instanceof Cluster) {
                            n1 = ((Cluster)c1).getClusterName();
                            n2 = ((Cluster)c2).getClusterName();
                        }
                    }
                    catch (Exception e)
                    {
                        return 0;
                    }
                    return cn.com.prinofen.android.common.Utility.compareChinaString(n1, n2);
                }
            }
        };

        public RecordAdapter() {
            m_oldContent = new ArrayList();
            m_content = m_oldContent;
            m_filter = new MyFilter();
        }

        /** {@inheritDoc} */
        public int getCount() {
            return m_content.size();
        }

        /** {@inheritDoc} */
        public Object getItem(int position) {
            return m_content.get(position);
        }

        /** {@inheritDoc} */
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        public void addContent() {

        }

        /** {@inheritDoc} */
        public View getView(int position, View convertView, ViewGroup parent) {
            String text = "";
            // A new row is inflated on each call and convertView is not reused. Any item that is
            // not a Cluster is cast to Contact.
            final View view = LayoutInflater.from(MessageRecordListActivity.this).inflate(
                    R.layout.cmcc_prinofen_list_record_list, null, false);
            text = getItem(position) instanceof Cluster ? ((Cluster) getItem(position)).getClusterName()
                    : ((Contact) getItem(position)).getShowName();

            if (getItem(position) instanceof Cluster) {
                ((ImageView) view.findViewById(R.id.iv_head)).setImageResource(R.drawable.clustermessagerecord);
            } else {
                ((ImageView) view.findViewById(R.id.iv_head)).setImageResource(R.drawable.messagerecord);
            }

            ((TextView) view.findViewById(R.id.tv_showname)).setText(text);
            ((TextView) view.findViewById(R.id.tv_size)).setText("");

            // onItemClick reads this tag to know which entry was tapped.
            view.setTag(getItem(position));
            return view;
        }

        /** {@inheritDoc} */
        public Filter getFilter() {
            return m_filter;
        }

        /**
         * 对列表按名称排序
         */
        public void sort() {
            Collections.sort(m_content, m_clusterComparator);
        }

        /**
         * 筛选器，筛选是否显示联系人或群
         */
        class MyFilter extends Filter {
            /** {@inheritDoc} */
            protected Filter.FilterResults performFiltering(CharSequence cq) {
                // Scans the full list, not the current filter result, so each query starts fresh;
                // the second, always-empty list exists only to fill the two-slot array that
                // publishResults checks.
                List content = new ArrayList();
                List<String> message = new ArrayList<String>();

                for (int i = 0; i < m_oldContent.size(); i++) {
                    Object obj = m_oldContent.get(i);
                    if (isVisible(obj, cq)) {
                        content.add(obj);
                    }
                }
                Filter.FilterResults rs = new Filter.FilterResults();
                Object[] value = {
                        content,
                        message
                    };
                rs.values = value;
                return rs;
            }

            /** {@inheritDoc} */
            protected void publishResults(CharSequence cq, Filter.FilterResults fr) {
                Object[] value = (Object[])fr.values;
                if ((value != null) && (value.length == 2)) {
                    // Replaces the shown list with the filtered copy; the full list is unchanged.
                    m_content = (List) value[0];
                    notifyDataSetChanged();
                }
            }

            private boolean isVisible(Object e, CharSequence cq) {
                // An empty query shows every entry. Matching is a plain substring test with the
                // query left as typed, so with query "Li" a contact named "li" fails the
                // lowercased-name test.
                String s = cq.toString();
                boolean d = true;

                if (e instanceof Contact) {
                    if (s != null && s.length() != 0) {
                        String showName = ((Contact) e).getShowName();
                        String fullSpell = cn.com.prinofen.android.common.Utility.getFullSpell(showName);
                        fullSpell = fullSpell.toLowerCase();
                        String oo = "";
                        oo = (((Contact) e).getMobileNumber() == null ? "" : ((Contact) e).getMobileNumber());
                        // A contact matches on its mobile number, its lowercased full spelling,
                        // its lowercased display name, or its SID; for example, query "138"
                        // matches any number containing 138.
                        d = ((oo.indexOf(s) != -1) || (fullSpell.indexOf(s) != -1) //
                                || (showName.toLowerCase().indexOf(s) != -1) //
                        || (((Contact) e).getSID().indexOf(s) != -1));
                    }

                } else if (e instanceof Cluster) {
                    if (s != null && s.length() != 0) {
                        String showName = ((Cluster)e).getClusterName();
                        String clusterId = Utility.uriToGroupSid(((Cluster)e).getClusterId());
                        String fullSpell = cn.com.prinofen.android.common.Utility.getFullSpell(showName);
                        // A cluster matches on its full spelling (not lowercased here), its
                        // lowercased name, or the group SID derived from its id.
                        d = ((fullSpell.indexOf(s) != -1) //
                                || (showName.toLowerCase().indexOf(s) != -1)//
                        || (clusterId.indexOf(s) != -1));
                    }
                }

                return d;
            }
        }
    }
}
