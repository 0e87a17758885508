/*
 * Horizontal row of tab views with one tab selected at a time. Tabs are added through
 * addView(View), which gives each tab an equal-width slot, makes it focusable and clickable, and
 * makes a click report its index to the selection listener. When focus lands on a tab, that tab is
 * selected and its index is reported with false; a click reports with true. setCurrentTab only
 * flips the selected flags and reports nothing. The listener must be set before any tab is clicked
 * or focused.
 */
package cn.com.prinofen.connect.uni.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FlingTabWidget extends LinearLayout implements
                                               View.OnFocusChangeListener {

    public FlingTabWidget(Context context) {
        this(context, null);
    }

    public FlingTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabWidget();
    }

    /**
     * Initialize this widget.
     */
    private void initTabWidget() {
        setOrientation(HORIZONTAL);
        setFocusable(true);
        setOnFocusChangeListener(this);
    }

    @Override
    public void addView(View child) {
        // Only a child without layout params gets the default: width 0 with weight 1, so the tabs
        // split the width evenly. For example, three tabs get a third each.
        if (child.getLayoutParams() == null) {
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
            lp.setMargins(0, 0, 0, 0);
            child.setLayoutParams(lp);
        }
        // Ensure you can navigate to the tab with the keyboard, and you can
        // touch it
        child.setFocusable(true);
        child.setClickable(true);
        super.addView(child);
        // Captured after super.addView, so the first tab added gets index 0.
        final int index = getTabCount() - 1;
        child.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                selectionChangedListener.onTabSelectionChanged(index, true);
            }
        });
        child.setOnFocusChangeListener(this);
    }

    /**
     * Redraws the widget when the selected tab's drawable state changes.
     */
    @Override
    public void childDrawableStateChanged(View child) {
        if (child == getChildTabViewAt(selectedTab)) {
            invalidate();
        }
        super.childDrawableStateChanged(child);
    }

    /**
     * Sets the current tab and moves focus to it when the selection changes.
     */
    public void focusCurrentTab(int index) {
        // Read before setCurrentTab overwrites selectedTab, so the comparison below sees the
        // previous tab.
        final int oldTab = selectedTab;

        // Set the tab
        setCurrentTab(index);

        // only move focus when the selected tab actually changed
        if (oldTab != index)
            getChildAt(index).requestFocus();
    }

    public View getChildTabViewAt(int index) {
        return getChildAt(index);
    }

    /**
     * @return the number of tabs
     */
    public int getTabCount() {
        return getChildCount();
    }

    /**
     * Starts at 0. setCurrentTab rejects indexes outside 0 to count-1, so once any tab exists this
     * always names an existing tab.
     */
    private int selectedTab;

    /**
     * When the widget itself gains focus, it hands focus to the selected tab and returns. That
     * tab's own focus event then comes back here, selects the tab and notifies the listener with
     * false. Losing focus does nothing.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v == this && hasFocus) {
            getChildTabViewAt(selectedTab).requestFocus();
            return;
        }
        if (hasFocus) {
            int i = 0;
            int numTabs = getTabCount();
            while (i < numTabs) {
                if (getChildTabViewAt(i) == v) {
                    setCurrentTab(i);
                    selectionChangedListener.onTabSelectionChanged(i, false);
                    break;
                }
                i++;
            }
        }
    }

    public void setCurrentTab(int index) {
        if (index < 0 || index >= getTabCount()) {
            return;
        }
        getChildTabViewAt(selectedTab).setSelected(false);
        selectedTab = index;
        getChildTabViewAt(selectedTab).setSelected(true);
    }

    /**
     * Passes the enabled state to every current tab; tabs added later keep their own state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getTabCount(); i++) {
            getChildTabViewAt(i).setEnabled(enabled);
        }
    }

    OnTabSelectionListener selectionChangedListener;

    /**
     * Sets the listener notified when the tab selection changes.
     */
    void setTabSelectionListener(OnTabSelectionListener listener) {
        selectionChangedListener = listener;
    }
}
