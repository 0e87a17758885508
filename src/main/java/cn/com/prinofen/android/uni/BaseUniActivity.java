/*
 * Common base that fills the BaseActivity hooks with empty defaults and takes the layout id from
 * subclasses. It turns back() into a back-key press and sends backToDesk to the application's
 * restoreSession.
 */
package cn.com.prinofen.android.uni;

import android.view.KeyEvent;

import cn.com.prinofen.android.ui.activities.BaseActivity;
import cn.com.prinofen.android.ui.activities.LayoutState;

public abstract class BaseUniActivity extends BaseActivity {

    @Override
    protected void addInterestedThing() {
    }

    /** 模拟按下返回键 */
    @Override
    protected void back() {
        // A new ACTION_DOWN back event goes through onKeyDown, so subclasses that override
        // onKeyDown handle it like a real key press.
        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Override
    protected void backToDesk() {
        getApp().restoreSession(this);
    }

    @Override
    protected void deleteInterestedThing() {
    }

    @Override
    public void doInit() {
    }

    @Override
    public void doInitFindView() {
    }

    @Override
    protected abstract int getContentView();

    @Override
    protected String getFromView() {
        return getIntent().getStringExtra("from_view");
    }

    @Override
    protected void initLayout() {
        // Each subclass supplies its layout through getContentView.
        setContentView(getContentView());
    }

    @Override
    protected void onLogicEventUI(Object sender, int eventId, Object[] args) {
    }

    /**
     * Both switchLayout overloads are final and empty, so switching layout state does nothing in
     * any subclass.
     */
    @Override
    protected final void switchLayout(LayoutState state) {
    }

    @Override
    protected final void switchLayout(LayoutState state, String s) {
    }
}
