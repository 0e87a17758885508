package com.obvalin.beside.ui.view;


import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The beside list asks for the newest items on a refresh, and for the next page once until the
 * page is handled; after the last page it only refreshes.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomListViewTest {

    @Test
    public void refreshAndPaging() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        CustomListView list = new CustomListView(activity);
        final int[] calls = new int[2];
        list.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls[0]++;
            }
        });
        list.setOnScrollLastLinstener(new CustomListView.OnScrollLastItemLinstener() {
            @Override
            public void handleEvent() {
                calls[1]++;
            }
        });
        list.simulateDropListView();
        assertEquals(1, calls[0]);

        list.setMode(PullToRefreshBase.Mode.BOTH);
        android.widget.AbsListView.OnScrollListener scroll = scrollListener(list);
        scroll.onScroll(list.getRefreshableView(), 5, 5, 10);
        scroll.onScroll(list.getRefreshableView(), 5, 5, 10);
        assertEquals(1, calls[1]);
        list.handEventComplete();
        scroll.onScroll(list.getRefreshableView(), 5, 5, 10);
        assertEquals(2, calls[1]);

        list.onEndPage();
        list.handEventComplete();
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list.getMode());
        scroll.onScroll(list.getRefreshableView(), 5, 5, 10);
        assertEquals(2, calls[1]);
    }

    @Test
    public void aRefreshAfterTheLastPageLetsPagesBeAskedAgain() {
        CustomListView list = new CustomListView(Robolectric.buildActivity(Activity.class).get());
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.onEndPage();
        list.pullDownFinish();
        assertEquals(PullToRefreshBase.Mode.BOTH, list.getMode());
    }

    private static android.widget.AbsListView.OnScrollListener scrollListener(CustomListView list) {
        try {
            java.lang.reflect.Field field = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
            field.setAccessible(true);
            return (android.widget.AbsListView.OnScrollListener) field.get(list.getRefreshableView());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
