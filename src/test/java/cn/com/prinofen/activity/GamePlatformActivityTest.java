package cn.com.prinofen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import cn.com.prinofen.R;
import cn.com.prinofen.StandIn;
import cn.com.prinofen.logic.AccountLogic;
import cn.com.prinofen.logic.GameLogic;
import com.obvalin.beside.prinofen.Beside2PrinofenProxyService;
import com.obvalin.beside.prinofen.PrinofenBesideChannel;
import com.obvalin.beside.utils.prinofen.UISwitch;

/** The game centre, opened from the program's own entry, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GamePlatformActivityTest {

    /** The game centre tells beside its unread count through beside's bound proxy service. */
    @Before
    public void bindBeside() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.obvalin.beside.proxy.service").setPackage(app.getPackageName()),
                new ComponentName(app, Beside2PrinofenProxyService.class),
                Robolectric.buildService(Beside2PrinofenProxyService.class).create().get().onBind(null));
        // dropped once binds reach this test's binder: a late thread of the last test binds no null one
        ReflectionHelpers.setField(PrinofenBesideChannel.getChannelInstance(), "mServiceProxy", null);
    }

    /** Signs out as the program does, so that the next sign-in of the run starts offline. */
    @After
    public void signOut() {
        StandIn.service().handleAction(new Intent(AccountLogic.ACTION_LOGOUT));
    }

    /** Signs in and opens the game centre as the beside screens' game entry does. */
    private static GamePlatformActivity gameCentre(String mobile) throws Exception {
        Activity login = StandIn.signIn(mobile, "secret12");
        assertNotNull(StandIn.mainScreen(login));
        new UISwitch().showGameCenter(login);
        Activity jump = next(login, FromBesideActivity.class);
        return (GamePlatformActivity) next(jump, GamePlatformActivity.class);
    }

    /** The screen that the activity started last, built as Android would start it. */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(expected.getName(), started.getComponent() != null ? started.getComponent().getClassName()
                : expected.getName());
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /**
     * The innermost view under root (rows of nested lists included) that reacts to a click and
     * shows the text, or else the first such view in the innermost list row that shows it.
     */
    private static View clickable(View root, String text) {
        List<View> views = new ArrayList<View>();
        views.add(root);
        View found = null;
        View row = null;
        while (!views.isEmpty()) {
            View view = views.remove(0);
            if (view.hasOnClickListeners() && texts(view).contains(text)) {
                found = view;
            }
            if (view instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view;
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    View item = list.getAdapter().getView(i, null, list);
                    row = texts(item).contains(text) ? item : row;
                    views.add(item);
                }
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    views.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return found != null || row == null ? found : clickable(row);
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = clickable(((ViewGroup) view).getChildAt(i));
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    /** The texts of the list's rows (headers and rows of nested lists included), as its adapter shows them. */
    private static List<String> texts(AdapterView<?> list) {
        List<String> texts = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof AdapterView) {
            texts.addAll(texts((AdapterView<?>) view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static <T> T await(Callable<T> condition) throws Exception {
        T value = StandIn.await(condition);
        assertNotNull(value);
        return value;
    }

    @Test
    public void theGameCentreListsTheGamesWithTheirBanner() throws Exception {
        final GamePlatformActivity centre = gameCentre("13802400001");
        final ListView list = (ListView) centre.findViewById(R.id.pinnedHeader_listview);
        final View header = list.getAdapter().getView(1, null, list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PagerAdapter banners = ((ViewPager) header.findViewById(R.id.banner_viewpager)).getAdapter();
                return texts(list).containsAll(Arrays.asList("Star Racer", "Garden Puzzle"))
                        && header.findViewById(R.id.banner_frame_main).getVisibility() == View.VISIBLE
                        && banners != null && banners.getCount() == 2;
            }
        });

        header.findViewById(R.id.game_paltform_tab_gift).performClick();
        Activity gifts = next(centre, GameAllGiftsPackageListActivity.class);
        final ListView giftList = (ListView) gifts.findViewById(R.id.gifts_main_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(giftList).containsAll(Arrays.asList("Star Racer", "Starter pack", "Garden Puzzle", "Seed pack"));
            }
        });
    }

    @Test
    public void aGamesDetailsShowItsGiftsAndTakingOneShowsTheResult() throws Exception {
        GamePlatformActivity centre = gameCentre("13802400002");
        final ListView list = (ListView) centre.findViewById(R.id.pinnedHeader_listview);
        await(new Callable<View>() {
            @Override
            public View call() {
                return clickable(list, "Star Racer");
            }
        }).performClick();
        final Activity details = next(centre, GameDescriptionActivity.class);
        final ListView detailList = (ListView) details.findViewById(R.id.descrip_list);
        View gifts = await(new Callable<View>() {
            @Override
            public View call() {
                View first = detailList.getAdapter().getView(detailList.getHeaderViewsCount(), null, detailList);
                return texts(first).containsAll(Arrays.asList("Race through the stars.", "Starter pack", "Pilot pack"))
                        ? first.findViewById(R.id.layout) : null;
            }
        });
        assertEquals("Star Racer", ((TextView) details.findViewById(R.id.game_name)).getText().toString());

        // its friends' ranking and its guides
        details.findViewById(R.id.game_rank_btn).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(detailList).containsAll(Arrays.asList("Ann", "Bo"));
            }
        });
        details.findViewById(R.id.game_strate_btn).performClick();
        View guide = await(new Callable<View>() {
            @Override
            public View call() {
                for (int i = 0; i < detailList.getAdapter().getCount(); i++) {
                    View row = detailList.getAdapter().getView(i, null, detailList);
                    if (texts(row).contains("The first lap")) {
                        return row.findViewById(R.id.strategy_item_layout);
                    }
                }
                return null;
            }
        });
        // the guide's row, which a tap opens, holds its title
        assertTrue(texts(guide).contains("The first lap"));
        details.findViewById(R.id.game_desc_btn).performClick();

        // the first gift: taken now; then nothing is left of the second
        take(details, gifts, "Starter pack", R.string.textview_game_gift_get_success);
        take(details, gifts, "Pilot pack", R.string.textview_game_gift_cannot_get_gift);
    }

    @Test
    public void theMembersOffersAndTheFriendsBillsOpenWithTheirDetails() throws Exception {
        GamePlatformActivity centre = gameCentre("13802400004");
        final ListView list = (ListView) centre.findViewById(R.id.pinnedHeader_listview);
        View header = list.getAdapter().getView(1, null, list);

        header.findViewById(R.id.game_paltform_tab_vip).performClick();
        Activity offers = next(centre, GameVipOnlyActivity.class);
        final ListView offerList = (ListView) offers.findViewById(R.id.vip_list);
        await(new Callable<View>() {
            @Override
            public View call() {
                return clickable(offerList, "Members' fuel");
            }
        }).performClick();
        final Activity offer = next(offers, GameVipOnlyDetailActivity.class);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(offer.getWindow().getDecorView()).contains("2000 fuel for members");
            }
        });

        header.findViewById(R.id.game_paltform_tab_bill).performClick();
        Activity bills = next(centre, GameFriendsBillActivity.class);
        final ListView billList = (ListView) bills.findViewById(R.id.game_friends_bill_list);
        View ann = await(new Callable<View>() {
            @Override
            public View call() {
                for (int i = 0; i < billList.getAdapter().getCount(); i++) {
                    View row = billList.getAdapter().getView(i, null, billList);
                    if (texts(row).contains("Ann")) {
                        billList.performItemClick(row, i, i);
                        return row;
                    }
                }
                return null;
            }
        });
        final Activity bill = next(bills, GameFriendsBillDetailActivity.class);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(bill.getWindow().getDecorView()).contains("Star Racer");
            }
        });
    }

    @Test
    public void aMembersOfferLeftWhileItLoadsTakesNoLateReply() throws Exception {
        GamePlatformActivity centre = gameCentre("13802400005");
        ListView list = (ListView) centre.findViewById(R.id.pinnedHeader_listview);
        list.getAdapter().getView(1, null, list).findViewById(R.id.game_paltform_tab_vip).performClick();
        Activity offers = next(centre, GameVipOnlyActivity.class);
        final ListView offerList = (ListView) offers.findViewById(R.id.vip_list);
        await(new Callable<View>() {
            @Override
            public View call() {
                return clickable(offerList, "Members' fuel");
            }
        }).performClick();
        ActivityController<GameVipOnlyDetailActivity> offer = Robolectric.buildActivity(
                GameVipOnlyDetailActivity.class, shadowOf(offers).getNextStartedActivity()).setup();

        // the back key, before the details come: it closes the loading dialog, then the screen
        back(ShadowDialog.getLatestDialog().getWindow());
        back(offer.get().getWindow());
        assertTrue(offer.get().isFinishing());
        offer.pause().stop().destroy();
        await(new Callable<Intent>() {
            @Override
            public Intent call() {
                return StandIn.sent(GameLogic.ACTION_GAME_VIP_ONLY_DETAIL);
            }
        });
        StandIn.pump();
        assertEquals(View.GONE, offer.get().findViewById(R.id.game_gift_parent).getVisibility());
    }

    private static void back(Window window) {
        window.getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theGameMessagesAndTheAuthorisedGamesOpenEmptyOnAFreshInstall() throws Exception {
        GamePlatformActivity centre = gameCentre("13802400003");
        centre.findViewById(R.id.id_message_mark).performClick();
        Activity messages = next(centre, GameMessageActivity.class);
        StandIn.pump();
        assertEquals(View.VISIBLE, messages.findViewById(R.id.no_message).getVisibility());

        ListView list = (ListView) centre.findViewById(R.id.pinnedHeader_listview);
        list.getAdapter().getView(1, null, list).findViewById(R.id.game_paltform_tab_manage).performClick();
        final Activity manage = next(centre, GameManageActivity.class);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return manage.findViewById(R.id.failedview).getVisibility() == View.GONE
                        && manage.findViewById(R.id.emptyview).getVisibility() == View.VISIBLE;
            }
        });
    }

    /** Opens a gift from the game's details, takes it, and checks the result that the screen shows. */
    private static void take(Activity details, View gifts, String title, int result) throws Exception {
        clickable(gifts, title).performClick();
        final Activity gift = next(details, GameGiftDetailActivity.class);
        final TextView button = (TextView) gift.findViewById(R.id.btn_get_gift);
        final String get = gift.getString(R.string.textview_game_gift_btn_get);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return get.equals(button.getText().toString());
            }
        });
        button.performClick();
        final String expected = gift.getString(result);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog shown = ShadowDialog.getLatestDialog();
                return shown != null && shown.isShowing() && texts(shown.getWindow().getDecorView()).contains(expected);
            }
        });
    }
}
