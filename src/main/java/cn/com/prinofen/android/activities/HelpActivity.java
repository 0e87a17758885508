/*
 * Shows help as a list of topics built in code, and a tap replaces the screen with that topic's
 * detail text. Topic and detail strings come from two resource arrays read at the same position,
 * so the two arrays must stay in the same order. m_state records which screen is up. The Back key
 * uses it to return from details to the list or, from the list, to switch to view 4.
 */
package cn.com.prinofen.android.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.prinofen.R;

/**
 * 帮助Activity
 */
public class HelpActivity extends AbstractBaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * 主题状态
     */
    private static final int STATE_CAPTION = 0;
    /**
     * 细节状态
     */
    private static final int STATE_DETAILS = 1;

    /**
     * ListView 列表
     */
    private ListView m_listView;

    /**
     * 主题
     */
    private ArrayAdapter<CharSequence> m_adapterCaption;

    /**
     * 细节
     */
    private ArrayAdapter<CharSequence> m_adapterDetails;

    /**
     * 状态
     */
    private int m_state = STATE_CAPTION;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentView() {
        // Returns -1 instead of a layout id; the content is the ListView created in doInitFindView
        // and set in setState.
        return -1;
    }

    @Override
    public void doInitFindView() {
        m_listView = new ListView(this);
    }

    @Override
    public void doInit() {
        // Both adapters use the same item layout. Only the caption adapter is shown; the detail
        // adapter is just read by position in onItemClick.
        m_adapterCaption = ArrayAdapter.createFromResource(this,
                R.array.help_caption, R.layout.help_simple_list_item);
        m_adapterDetails = ArrayAdapter.createFromResource(this,
                R.array.help_details, R.layout.help_simple_list_item);
        m_listView.setAdapter(m_adapterCaption);
        m_listView.setOnItemClickListener(this);
        m_listView.setDividerHeight(0);
        m_listView.setSelector(getResources().getDrawable(R.drawable.list_3));
        m_listView.setCacheColorHint(getResources().getColor(
                R.color.transparent_background));
        setState(STATE_CAPTION);

        registerForContextMenu(m_listView);
    }

    /**
     * Only the caption state sets the title and content. The details state changes nothing here
     * because onItemClick sets the layout and title itself.
     */
    private void setState(int state) {
        m_state = state;
        switch (m_state) {
            case STATE_CAPTION:
                setTitle(R.string.help);
                setContentView(m_listView);
                break;
            case STATE_DETAILS:
                break;
            default:
                break;
        }
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position,
                            long id) {
        setState(STATE_DETAILS);
        // Replacing the content view takes the list off the screen; setState(STATE_CAPTION) puts
        // it back.
        setContentView(R.layout.help_simple_text);
        TextView textView = (TextView) findViewById(R.id.simpleTextView);
        textView.setText(m_adapterDetails.getItem(position));
        // The title becomes the help string, a colon and the topic caption, for example
        // "Help:Topic".
        setTitle(getString(R.string.help) + ":"
                + m_adapterCaption.getItem(position));
    }

    @Override
    protected void handleMessage(int datakey, int dataAction, Object datas) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // In the details view, Back returns to the topic list; only from the list does it leave
        // for view 4.
        if (m_state == STATE_DETAILS && keyCode == KeyEvent.KEYCODE_BACK) {
            setState(STATE_CAPTION);
            result = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            switchViews(4, null);
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }


    @Override
    public void dofinish() {
        finish();
    }

    @Override
    public void doSwitchLayout(int in) {

    }

    @Override
    protected int[] doGetRegisterDataListenerTypes() {
        // No data types are registered, which fits the empty handleMessage.
        return null;
    }
}
