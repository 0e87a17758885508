/*
 * Builds the "find" tab as a fragment: a list of navigation rows, a floating promotion image, a
 * title avatar and several notice badges. Navigation data arrives as a NavActModel, first from the
 * manager's cache in onCreateView and then from a service callback. Each model passes through
 * parseNavigation, which rebuilds the row container, reloads the title avatar and shows or hides
 * the floating image. Badge counts come from Controller callbacks, fired by refreshNotice on every
 * onResume and on three broadcast actions; after any change, refreshTabNotice combines all badges
 * into one tab tip. onCreate must run before onCreateView, because the fetchers and the manager it
 * sets are used when the views are built.
 */
package com.obvalin.beside.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.prinofen.R;

import com.obvalin.beside.application.BesideInitUtil;
import com.obvalin.beside.chatroom.logic.ChatRoomManager;
import com.obvalin.beside.chatroom.ui.activity.ChatInfoSetting;
import com.obvalin.beside.chatroom.ui.activity.ChatRoomActivity;
import com.obvalin.beside.prinofen.PrinofenBesideChannel;
import com.obvalin.beside.manager.BaseManager;
import com.obvalin.beside.manager.BesideEngine;
import com.obvalin.beside.manager.Controller;
import com.obvalin.beside.manager.NavigationManager;
import com.obvalin.beside.manager.SyncManager;
import com.obvalin.beside.model.ActivityMode;
import com.obvalin.beside.model.NavActModel;
import com.obvalin.beside.model.NavDisplay;
import com.obvalin.beside.model.NoticeData;
import com.obvalin.beside.ui.activity.broadcast.MainBroadcastActivity;
import com.obvalin.beside.ui.activity.date.BesideAroundPersonActivity;
import com.obvalin.beside.ui.activity.group.GroupBroadcastListActivity;
import com.obvalin.beside.ui.activity.help.MainHelpActivity;
import com.obvalin.beside.ui.activity.personal.PersonalPageActivity;
import com.obvalin.beside.ui.activity.search.BesideSearchGroupActivity;
import com.obvalin.beside.ui.activity.topic.TopicWebViewActivity;
import com.obvalin.beside.ui.dialog.UploadContactsDialog;
import com.obvalin.beside.ui.utils.FileUploadUtils;
import com.obvalin.beside.utils.BesideUtils;
import com.obvalin.beside.utils.Config;
import com.obvalin.beside.utils.ToastUtils;
import com.obvalin.beside.utils.cache.ImageFetcher;
import com.obvalin.beside.utils.prinofen.Account;
import com.obvalin.beside.utils.prinofen.UISwitch;
import com.obvalin.beside.utils.log.LogSystem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面导航栏页面
 */

public class FindNavigationFragment extends BaseFragment implements View.OnClickListener, FileUploadUtils.ChatRoomChangePorListener{
    public static final String DEFAULT_CHATTARGET_NEARBY = "default_chattarget_nearby";

    private String TAG = "FindNavigationActivity";

    /** view */
    private LinearLayout mItemContainer;// 添加各个模块的容器
    /**
     * Fixed rows, inflated once per onCreateView and reused on every rebuild. judgeDisplayInfo
     * attaches each one only when a NavDisplay of the matching type appears ("2", "1", "4" and "3"
     * in this order of fields). removeAllViews detaches them first, so the same instances can be
     * attached again.
     */
    private View mAroundPerson;
    private View mBang;
    private View mGame;
    private View mAroundGroup;

    /**
     * Supplies the cached and remote NavActModel, and loads the floating activity image through
     * getBitmap.
     */
    private NavigationManager mNavigationManager;
    /**
     * Count badge for the "about me" notices; updateAboutMe caps the shown number at 20.
     */
    private TextView mRelatedMeMesCountTV; // 关于我的提醒消息数
    private TextView mBesidePersonNotice;
    private TextView mHelpNewDynamicCount;
    private View mDynamicLayout;
    private ImageView mNewDynamicPhotoIV;
    private ImageView mHelpNewDynamicPhotoIV;
    private ImageView mNewDynamicTipIV;
    private ImageView mHelpNewTipIV;
    /**
     * Red dot inside the game row, shown only while the game row is attached and its notice count
     * is positive.
     */
    private ImageView mBesideGameCount;

    /**
     * Preferences file "upload", opened in onCreate.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;
    private BroadcastReceiver mReceiver;
    /**
     * Avatar URI from the most recently parsed NavActModel. setTitle loads it into the title's
     * right item, and it stays null until a model is parsed.
     */
    private String thumburi;
    /**
     * Floating promotion layer. It is visible only while the current model carries an activity,
     * and it is hidden by its close button, by a click on its image or when the service request
     * fails in onCreateView.
     */
    private View mFloatDialogView;
    private ImageView mFloatImage;
    /**
     * Fetcher for the title avatar and the notice avatar. mFetcher below is obtained the same way
     * and loads the row icons.
     */
    private ImageFetcher mImageFetcher;
    /**
     * Rounded-avatar options built in onCreate and used for the newest-dynamic photo in
     * updateAboutMe.
     */
    private DisplayImageOptions options;
    /**
     * Source of all notice counts. It is initialised in onCreateView and torn down in
     * onDestroyView, so the update methods rely on it being set before onResume.
     */
    private Controller mController;
    private UploadContactsDialog dialog;

    private final int ENTER_MYSELF_ID = 1000;

    /**
     * Every view this fragment adds to mItemContainer: rows, dividers and common rows. The badge
     * updates use contains() to decide whether a row is on screen. The list is only appended to
     * here and is not cleared when the container is rebuilt.
     */
    private List<View> mAddChilds = new ArrayList<View>();

    private ImageFetcher mFetcher;

    public FindNavigationFragment() {

    }

    /**
     * Prepares the shared helpers that onCreateView and setTitle use: the context, the image
     * fetchers, the rounded options, the sync credential and the navigation manager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogSystem.d(TAG, "FindNavigationActivity--------onCreate-------");
        // Holds the host activity as the context for every later call in this fragment, including
        // the receiver registration and the dialogs.
        mContext = getActivity();
        // Keeps an existing fetcher if onCreate runs again on the same instance.
        if (null == mImageFetcher) {
            mImageFetcher = ImageFetcher.getFetcherInstance(mContext);
        }
        // 头像（圆形）
        options = mImageFetcher.getRoundedOptions(R.drawable.beside_contact_default);
        // SyncManager must be initialised here, before getInstance() is called two lines below to
        // set the credential.
        SyncManager.init(mContext);
        mPreferences = mContext.getSharedPreferences(
                "upload", Context.MODE_PRIVATE);
        SyncManager.getInstance().setCredential(Account.getCloudM161Key());


        boolean isFirst = mPreferences.getBoolean("", true);
        LogSystem.d(TAG, "" + isFirst);
        mNavigationManager = NavigationManager.getInstance(getActivity());
        mFetcher = ImageFetcher.getFetcherInstance(getActivity());

        // Registers this fragment as the chat-room portrait listener, so that changePortair
        // receives a new image path when the picture changes.
        FileUploadUtils fileUploadUtils = new FileUploadUtils(mContext);
        // 监听聊天室头像变化
        fileUploadUtils.setOnChatRoomChangePorListener(this);
    }

    /**
     * Inflates the page and its four reusable rows, all without attaching them to the container.
     * It then wires the clicks, shows the cached navigation and requests a fresh copy from the
     * service.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.beside_fragment_findnavigation, container, false);

        mGame = inflater.inflate(R.layout.beside_navigation_game_item, container, false);
        mAroundGroup = inflater.inflate(R.layout.beside_navigation_around_group_item, container, false);
        mAroundPerson = inflater.inflate(R.layout.beside_navigation_around_person_item, container, false);
        mBang = inflater.inflate(R.layout.beside_navigation_bang_item, container, false);
        mItemContainer = (LinearLayout) root.findViewById(R.id.nav_item_container);

        // The game badge is looked up now inside the detached game row, so updateGame can set it
        // whether or not the row is attached yet.
        mBesideGameCount = (ImageView) mGame.findViewById(R.id.id_find_game_mes_no_count);

        // setTitle uses the title views found by initTitleView, so this order must stay. At this
        // point thumburi is still null.
        initTitleView(root);
        setTitle();
        mDynamicLayout = root.findViewById(R.id.id_find_dynamic_layout);
        mDynamicLayout.setOnClickListener(this);

        mNewDynamicPhotoIV = (ImageView) root.findViewById(R.id.id_find_img_new_dynamic_photo);
        mNewDynamicTipIV = (ImageView) root.findViewById(R.id.id_find_img_msg_tip);
        // 帮帮
        mHelpNewDynamicCount = (TextView) mBang.findViewById(R.id.id_find_help_mes_count);
        mHelpNewDynamicPhotoIV = (ImageView) mBang.findViewById(R.id.id_find_help_new_dynamic_photo);
        mHelpNewTipIV = (ImageView) mBang.findViewById(R.id.id_find_help_msg_tip);

        mRelatedMeMesCountTV = (TextView) root.findViewById(R.id.id_find_related_me_mes_count);

        mBesidePersonNotice = (TextView) mAroundPerson.findViewById(R.id.id_find_around_person_new_notice);

        mFloatDialogView = root.findViewById(R.id.beside_layout_floatdialog);
        mFloatImage = (ImageView) root.findViewById(R.id.beiside_layout_floatdialog_imageview);
        mFloatBtn = (ImageView) root.findViewById(R.id.beiside_layout_floatdialog_btn);
        mFloatImage.setOnClickListener(this);
        mFloatBtn.setOnClickListener(this);

        // Sets up the login button: it is shown only when the library flag is false, a long press
        // switches the server environment and a tap sets test credentials.
        loginBtnStep(root);
        // Shows the cached model at once; parseNavigation does nothing when the cache returns
        // null. The service result below then rebuilds the same views.
        parseNavigation(mNavigationManager.getNavDisplayFromCache());
        mNavigationManager.getNavDisplayFromService(new BaseManager.LoadDataListener<NavActModel>() {
            @Override
            public void onFinish(List<NavActModel> navactlist) {
                // Only the first model of the returned list is used, and an empty or null list
                // leaves the cached display in place.
                if (navactlist != null && !navactlist.isEmpty()) {
                    parseNavigation(navactlist.get(0));
                }
            }

            @Override
            public void onFailed(String errMessage) {
                // On failure the floating layer is hidden, even if the cached model had just shown
                // it.
                mFloatDialogView.setVisibility(View.GONE);
            }
        });

        mController = Controller.getController(mContext);
        mController.init(mContext);

        return root;
    }

    /**
     * Close button of the floating layer; onClick hides the layer when it is pressed.
     */
    private ImageView mFloatBtn;

    /**
     * Applies one model in a fixed order: rebuild the rows, store the avatar URI, reload the title
     * so the new URI is shown, then update the floating activity. A null model changes nothing.
     */
    private void parseNavigation(NavActModel navActModel){
        if(navActModel != null){
            judgeDisplayInfo(navActModel.navigation);
            thumburi = navActModel.thumburi;
            LogSystem.d(TAG, "parseNavigation======================" + thumburi);
            setTitle();
            displayAct(navActModel.activity);
        }
    }

    /**
     * The ActivityMode is stored as the image's tag, so onClick can read its activityurl later.
     * The picture arrives through a callback, and a null drawable falls back to the default
     * picture. A null activity hides the whole layer.
     */
    private void displayAct(final ActivityMode act) {
        if (act != null) {
            mFloatDialogView.setVisibility(View.VISIBLE);
            mFloatImage.setTag(act);
            mNavigationManager.getBitmap(act.imgurl, new NavigationManager.ImageListener() {

                @Override
                public void isUpload(Drawable drawable) {
                    if (drawable != null) {
                        mFloatImage.setImageDrawable(drawable);
                    } else {
                        mFloatImage.setImageResource(R.drawable.beside_navigation_dialog_default_pic);
                    }
                }
            });
        } else {
            mFloatDialogView.setVisibility(View.GONE);
        }
    }

    private Button logo;

    /**
     * The button is hidden when the boolean resource beside_config_library is true. The two
     * handlers share the urls labels and the test preference keys read below.
     */
    private void loginBtnStep(View root) {

        logo = (Button) root.findViewById(R.id.logo);
        if (getActivity().getResources().getBoolean(R.bool.beside_config_library)) {
            logo.setVisibility(View.GONE);
        } else {
            logo.setVisibility(View.VISIBLE);
        }
        logo.setText("点击登陆(可长按)");
        // Environment labels, in the same order as the checked arrays and the URL branches below.
        final String[] urls = {"现网环境", "功能内网", "功能外网"};
        logo.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                // 勾选当前所用的网络环境
                boolean[] checked = {false, false, false};
                // Pre-checks the entry whose base URL Config.BASE_URL currently contains. If none
                // matches, all three entries stay unchecked.
                if (Config.BASE_URL.contains("http://203.0.113.10/mbeside/")) {
                    checked = new boolean[]{true, false, false};
                } else if (Config.BASE_URL.contains("http://192.168.251.19:8080/mbeside/")) {
                    checked = new boolean[]{false, true, false};
                } else if (Config.BASE_URL.contains("http://203.0.113.20:8080/mbeside/")) {
                    checked = new boolean[]{false, false, true};
                }
                new AlertDialog.Builder(getActivity()).setMultiChoiceItems(urls,
                        checked, new DialogInterface.OnMultiChoiceClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // Starts from the first environment's URL. Index 1 and index 2
                                // switch to the test settings, and any other label keeps the
                                // online settings.
                                String url = "http://203.0.113.10/mbeside/";
                                String check = urls[which];
                                if (TextUtils.equals(urls[1], check)) {
                                    url = "http://192.168.251.19:8080/mbeside/";
                                    Config.setBopTest();
                                } else if (TextUtils.equals(urls[2], check)) {
                                    url = "http://203.0.113.20:8080/mbeside/";
                                    Config.setBopTest();
                                } else {
                                    Config.setBopOnline();
                                }
                                // These reads come after setBopTest or setBopOnline, so the SDK
                                // account and the chat-room app key pick up the values of the
                                // chosen environment before the base URL changes.
                                com.obvalin.sdk.imps.Account.setMspcUrl(Config.getBOPMSPC());
                                com.obvalin.sdk.imps.Account.setNcftpUrl(Config.getBOPNCFP());
                                LogSystem.e(TAG, "Config.getBOPMSPC() is " + Config.getBOPMSPC());
                                LogSystem.e(TAG, "Config.getBOPNCFP() is " + Config.getBOPNCFP());
                                BesideEngine.getEngine(mContext).getManager(ChatRoomManager.class).setAppKey(Config.getBOPAPPkey());
                                Config.setBase(url);
                                ToastUtils.showShortToast(getActivity(), check + ":" + Config.getBase());
                                // Dismissing on the first tap makes the multi-choice list behave
                                // as a single choice.
                                dialog.dismiss();
                            }
                        }).setTitle("设置当前网络环境").create().show();

                return true;
            }
        });
        logo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Builds three phone-type inputs for uid, fid and logic pool. Each one is
                // pre-filled from the saved test value, and its hint is used only when nothing has
                // been saved.
                LinearLayout linearLayout = new LinearLayout(mContext);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                final EditText uid = new EditText(mContext);
                String textUid = mSharedPreferences.getString("testuid", null);
                if (textUid != null) {
                    uid.setText(textUid);
                } else {
                    uid.setHint("uid");
                }
                uid.setInputType(InputType.TYPE_CLASS_PHONE);
                final EditText fid = new EditText(mContext);
                String textFid = mSharedPreferences.getString("testfid", null);
                if (textFid != null) {
                    fid.setText(textFid);
                } else {
                    fid.setHint("fid");
                }
                fid.setInputType(InputType.TYPE_CLASS_PHONE);

                final EditText pool = new EditText(mContext);
                String texpool = mSharedPreferences.getString("testlogicpool", null);
                if (texpool != null) {
                    pool.setText(texpool);
                } else {
                    pool.setHint("logicpool");
                }
                pool.setInputType(InputType.TYPE_CLASS_PHONE);
                linearLayout.addView(uid);
                linearLayout.addView(fid);
                linearLayout.addView(pool);
                linearLayout.setBackgroundColor(Color.WHITE);

                new AlertDialog.Builder(mContext).setView(linearLayout)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Saves the three values and builds the ckey by joining them. For
                                // example, u=12, f=34 and p=5 give
                                // "uidfidlogicpool=12=34=5=200854".
                                String u = uid.getText().toString();
                                String f = fid.getText().toString();
                                String p = pool.getText().toString();

                                SharedPreferences.Editor editor = mSharedPreferences.edit();
                                editor.putString("testuid", u);
                                editor.putString("testfid", f);
                                editor.putString("testlogicpool", p);
                                editor.commit();
                                Account.setCkey("uidfidlogicpool=" + u + "=" + f + "=" + p + "=200854");
                                // A non-numeric or empty uid makes parseLong throw. The exception
                                // is only printed, so the previous user id stays in place while
                                // the ckey still changes.
                                try {
                                    Account.setUserId(Long.parseLong(u));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                ToastUtils.showLongToast(mContext, Account.getCredential());
                            }
                        }).
                        show();
            }
        });
    }

    /**
     * Registers one receiver for three notice actions, and any of them triggers the full
     * refreshNotice. The receiver is unregistered in onDestroy.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogSystem.d(TAG, "FindNavigationActivity--------onActivityCreated-------");
        IntentFilter intent = new IntentFilter();
        intent.addAction("service_come_new_notice");
        intent.addAction("action_game_notice");
        intent.addAction("action_notice_update");
        // Drops a receiver left from an earlier call, so repeated onActivityCreated calls never
        // leave two receivers refreshing the badges.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshNotice();
            }
        };
        mContext.registerReceiver(mReceiver, intent);
    }

    /**
     * A null or empty list leaves the container and mHasNav untouched. Otherwise the container is
     * cleared and refilled: a group divider, then each item of every non-empty group followed by
     * an item divider, and a group divider after each group. For example, [[a,b],[c]] gives
     * groupDiv, a, div, b, div, groupDiv, c, div, groupDiv. Null or empty groups add nothing.
     */
    private void judgeDisplayInfo(List<List<NavDisplay>> navLists) {
        if ((navLists != null && !navLists.isEmpty())) {
            // Set before the rows are built, so onResume stops asking the cache and the service
            // once any navigation has been shown.
            mHasNav = true;
            mItemContainer.removeAllViews();
            LogSystem.d(TAG, "judgeDisplayInfo,NavDisplay = " + navLists);
            if (navLists != null && !navLists.isEmpty()) {
                addGroupDivider();
                for (List<NavDisplay> displays : navLists) {
                    LogSystem.d(TAG, "judgeDisplayInfo,displays = " + displays);
                    if (displays != null && displays.size() != 0) {
                        for (int i = 0; i < displays.size(); i++) {
                            addGroupItem(displays.get(i));
                            if (i < displays.size()) {
                                addDivider();
                            }
                        }
                        addGroupDivider();
                    }
                }
                mItemContainer.invalidate();
            } else {
                LogSystem.d(TAG, "judgeDisplayInfo,navLists is empty");
            }
        }
    }

    /**
     * 分组之间的分割线
     */
    private void addGroupDivider() {
        // Each call inflates a fresh divider and records it in mAddChilds along with the rows.
        View divider = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.beside_navigation_group_divider, null);
        mItemContainer.addView(divider);
        mAddChilds.add(divider);
    }


    /**
     * 添加分组内的每个item
     *
     * @param display
     */
    private void addGroupItem(final NavDisplay display) {
        // Adds one row chosen by the display's type string, "1" to "9". Other types add nothing.
        // hidepoint is parsed as the report id; null or non-numeric text throws and leaves 0.
        // Types 1 to 6 skip the report when the id is 0, types 7 and 8 always report it, and type
        // 9 reports its own fixed id.
        String type = display.type;
        final String hidepoint = display.hidepoint;
        int point = 0;
        try {
            point = Integer.parseInt(hidepoint);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        final int ppt = point;
        // Type "1" reuses the single bang row, whose count and tip views are updated by
        // updateHelp.
        if (TextUtils.equals(type, "1")) {
            mItemContainer.addView(mBang);

            mAddChilds.add(mBang);
            mBang.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, MainHelpActivity.class);
                    if (ppt != 0) {
                        BesideInitUtil.reportWrapper(ppt);
                    }
                    startActivity(intent);
                }
            });
            ImageView leftPic = (ImageView) mBang.findViewById(R.id.id_find_beside_bang_logo);
            // The row icon loads from iconurl with a rounded placeholder, and the same pattern
            // repeats for every type.
            DisplayImageOptions options = mFetcher.getRoundedOptions(R.drawable.beside_img_find_assistance);
            mFetcher.loadImage(display.iconurl, leftPic, options, null);

        } else if (TextUtils.equals(type, "2")) {
            // Type "2" opens the around-person page and passes the display's name, type and url as
            // page extras.
            mItemContainer.addView(mAroundPerson);

            mAddChilds.add(mAroundPerson);
            mAroundPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            BesideAroundPersonActivity.class);
                    intent.putExtra("page_title", display.name);
                    intent.putExtra("page_type", display.type);
                    intent.putExtra("page_url", display.url);
                    if (ppt != 0) {
                        BesideInitUtil.reportWrapper(ppt);
                    }
                    startActivity(intent);
                }
            });
            ImageView leftPic = (ImageView) mAroundPerson.findViewById(R.id.id_find_beside_around_person_logo);
            DisplayImageOptions options = mFetcher.getRoundedOptions(R.drawable.beside_img_discovery);
            mFetcher.loadImage(display.iconurl, leftPic, options, null);


        } else if (TextUtils.equals(type, "3")) {
            // Type "3" opens group search and passes no extras.
            mItemContainer.addView(mAroundGroup);

            mAddChilds.add(mAroundGroup);
            mAroundGroup.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext,
                            BesideSearchGroupActivity.class);
                    if (ppt != 0) {
                        BesideInitUtil.reportWrapper(ppt);
                    }
                    startActivity(intent);
                }
            });
            ImageView leftPic = (ImageView) mAroundGroup.findViewById(R.id.id_find_beside_around_group_logo);
            DisplayImageOptions options = mFetcher.getRoundedOptions(R.drawable.beside_img_find_beside_group);
            mFetcher.loadImage(display.iconurl, leftPic, options, null);

        } else if (TextUtils.equals(type, "4")) {
            // Type "4" opens the game center, and its report is sent after the launch call.
            mItemContainer.addView(mGame);

            mAddChilds.add(mGame);
            mGame.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    new UISwitch().showGameCenter(mContext);

                    if (ppt != 0) {
                        BesideInitUtil.reportWrapper(ppt);
                    }
                }
            });
            ImageView leftPic = (ImageView) mGame.findViewById(R.id.id_find_beside_game_logo);
            DisplayImageOptions options = mFetcher.getRoundedOptions(R.drawable.beside_game_icon);
            mFetcher.loadImage(display.iconurl, leftPic, options, null);
        }

        else if (TextUtils.equals(type, "5")) {

            // Type "5" gets a new common row. A click tries to open the app named by idcode, and
            // when that package is not installed it opens display.url in the in-app browser.
            final View others = getCommonView(display);
            mItemContainer.addView(others);
            mAddChilds.add(others);
            others.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    if (ppt != 0) {
                        BesideInitUtil.reportWrapper(ppt);
                    }
                    try {
                        BesideUtils.openApp(mContext, display.idcode);
                    } catch (PackageManager.NameNotFoundException e) {
                        new UISwitch().showPrinofenBrowerActivity(mContext, display.url);
                        e.printStackTrace();
                    }

                }
            });
            ImageView leftPic = (ImageView) others.findViewById(R.id.id_find_beside_common_logo);
            DisplayImageOptions options = mFetcher.getRoundedOptions(R.drawable.beside_app_logo);
            mFetcher.loadImage(display.iconurl, leftPic, options, null);
        } else if (TextUtils.equals(type, "6")) {
            // Type "6" opens display.url in the in-app browser with both credentials appended as c
            // and c161. Non-empty values are URL-encoded first; a null value appears as the text
            // "null".
            final View others = getCommonView(display);
            mItemContainer.addView(others);
            mAddChilds.add(others);
            others.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ppt != 0) {
                        BesideInitUtil.reportWrapper(ppt);
                    }
                    String url = display.url;

                    String c = Account.getCredential();
                    String c161 = Account.getCloudM161Key();
                    if (!TextUtils.isEmpty(c)) {
                        c = URLEncoder.encode(c);
                    }
                    if (!TextUtils.isEmpty(c161)) {
                        c161 = URLEncoder.encode(c161);
                    }
                    String argument = "c=" + c + "&c161=" + c161;
                    // The URL's own query decides the separator. For example, "page" becomes
                    // "page?c=..&c161=..", while "page?a=1" becomes "page?a=1&c=..&c161=..".
                    if (url.contains("?")) {
                        url += "&" + argument;
                    } else {
                        url += "?" + argument;
                    }
                    new UISwitch().showPrinofenBrowerActivity(mContext, url);
                }
            });
            ImageView leftPic = (ImageView) others.findViewById(R.id.id_find_beside_common_logo);
            DisplayImageOptions options = mFetcher.getRoundedOptions(R.drawable.beside_app_logo);
            mFetcher.loadImage(display.iconurl, leftPic, options, null);
        } else if (TextUtils.equals(type, "7")) {

            // Type "7" opens the topic web view with the url, title and type as extras.
            final View others = getCommonView(display);
            mItemContainer.addView(others);
            mAddChilds.add(others);
            others.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BesideInitUtil.reportWrapper(ppt);
                    Intent intent = new Intent(mContext,
                            TopicWebViewActivity.class);
                    intent.putExtra("page_url", display.url);
                    intent.putExtra("page_title", display.name);
                    intent.putExtra("page_type", display.type);
                    startActivity(intent);
                }
            });
            ImageView leftPic = (ImageView) others.findViewById(R.id.id_find_beside_common_logo);
            DisplayImageOptions options = mFetcher.getRoundedOptions(R.drawable.beside_app_logo);
            mFetcher.loadImage(display.iconurl, leftPic, options, null);
        }else if(TextUtils.equals(type, "8")){
            // Type "8" opens the around-person page like type "2". It also adds one extra whose
            // key and value are both display.url.
            final View others = getCommonView(display);
            mItemContainer.addView(others);
            mAddChilds.add(others);
            others.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BesideInitUtil.reportWrapper(ppt);
                    Intent intent = new Intent();
                    intent.setClass(mContext, BesideAroundPersonActivity.class);
                    intent.putExtra("page_title", display.name);
                    intent.putExtra("page_type", display.type);
                    intent.putExtra("page_url", display.url);
                    intent.putExtra(display.url, display.url);
                    startActivity(intent);
                }
            });
            ImageView leftPic = (ImageView) others.findViewById(R.id.id_find_beside_common_logo);
            DisplayImageOptions options = mFetcher.getRoundedOptions(R.drawable.beside_app_logo);
            mFetcher.loadImage(display.iconurl, leftPic, options, null);
        } else if (TextUtils.equals(type, "9")) {
            // Type "9" is the chat-room row. Its hint shows the display's notion text only while
            // "first_click_chatroom" is still true and the notion is not empty.
            final View others = getCommonView(display);
            boolean isFirst = mSharedPreferences.getBoolean("first_click_chatroom", true);
            final LinearLayout hint = (LinearLayout) others.findViewById(R.id.id_find_beside_hint);
            TextView text = (TextView) others.findViewById(R.id.id_find_beside_hint_text);
            if (isFirst && !TextUtils.isEmpty(display.notion)) {
                text.setText(display.notion);
                hint.setVisibility(View.VISIBLE);
            } else {
                hint.setVisibility(View.GONE);
            }
            mItemContainer.addView(others);

            mAddChilds.add(others);
            others.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first click clears the flag and hides the hint, so the hint does not
                    // return on later rebuilds.
                    mSharedPreferences.edit().putBoolean("first_click_chatroom", false).commit();
                    hint.setVisibility(View.GONE);
                    BesideInitUtil.reportWrapper(164100001L);
                    //聊天室登录成功标记文件
                    File file = new File(mContext.getExternalCacheDir(), "beside-chatroom-login-ok" + Account.getUserId());
                    if (!file.isFile()) {
                        //聊天室信息设置页面
                        Intent intent = new Intent(mContext, ChatInfoSetting.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, ChatRoomActivity.class);
                        startActivity(intent);
                    }
                }
            });
            ImageView leftPic = (ImageView) others.findViewById(R.id.id_find_beside_common_logo);
            DisplayImageOptions options = mFetcher.getRoundedOptions(R.drawable.beside_app_logo);
            mFetcher.loadImage(display.iconurl, leftPic, options, null);
        }
    }

    /**
     * 每个item间的分割线
     */
    private void addDivider() {
        // The divider placed after each item inside a group; it is also recorded in mAddChilds.
        View divider = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.beside_navigation_item_divider, null);
        mItemContainer.addView(divider);
        mAddChilds.add(divider);
    }

    /**
     * 添加小秘、热点 的布局view
     *
     * @param display
     * @return
     */
    private View getCommonView(NavDisplay display) {
        // Inflates a new common row on every call, so types 5 to 9 never share a view. Only the
        // name text is set here; the caller sets the icon and the click.
        View adddressView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.beside_navigation_commen_item, null);
        TextView nameTV = (TextView) adddressView.findViewById(R.id.id_find_beside_common);
        nameTV.setText(display.name);
        final LinearLayout hint = (LinearLayout) adddressView.findViewById(R.id.id_find_beside_hint);
        return adddressView;
    }

    /**
     * Runs once from onCreateView and again from parseNavigation, so the title avatar follows the
     * latest thumburi. The right title view opens the personal page through onClick, and the left
     * view is kept invisible.
     */
    private void setTitle() {
        setTitle(R.string.find_navigation_title_prompt);
        requestWindowNoTitle(false);
        //头像（圆形）
        DisplayImageOptions options = mImageFetcher.getRoundedOptions(R.drawable.beside_contact_default);
        LogSystem.d(TAG, "settitle======================" + thumburi);
        mImageFetcher.loadImage(thumburi, mTitleRightItemView, options, null);
        ((TextView) mTitleBarView.findViewById(R.id.beside_view_title_right_text_id)).setText(R.string.beside_person_page_title_my_page);
        mTitleRightView.setOnClickListener(this);
        mTitleRightView.setVisibility(View.VISIBLE);
        mTitleViewLeft.setVisibility(View.INVISIBLE);
    }


    /**
     * Handles clicks on views that register this fragment as their listener. Each branch reports
     * its event id and then starts the page. Both title-right ids lead to the personal page with
     * the current user id. The float image hides the layer and opens the URL from its tag, but
     * only when the tag is an ActivityMode.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        Intent intent = new Intent();
        if (viewId == R.id.beside_view_title_right_item_id) {
            BesideInitUtil.reportWrapper(160100012L);
            intent.putExtra("extra_userid", Account.getUserId());
            intent.setClass(mContext, PersonalPageActivity.class);
            startActivity(intent);

        } else if (viewId == R.id.id_find_dynamic_layout) {
            BesideInitUtil.reportWrapper(160100009L);
            intent.setClass(mContext, MainBroadcastActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.id_find_beside_help_layout) {
            BesideInitUtil.reportWrapper(160100019L);
            intent.setClass(mContext, MainHelpActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.id_find_beside_group_layout) {
            BesideInitUtil.reportWrapper(160100006L);
            intent.setClass(mContext, BesideSearchGroupActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.id_nav_my_group) {
            BesideInitUtil.reportWrapper(160100013L);
            startActivity(new Intent(mContext, GroupBroadcastListActivity.class));
        } else if (viewId == R.id.id_find_beside_person_layout) {
            BesideInitUtil.reportWrapper(160100005L);
            intent.setClass(mContext, BesideAroundPersonActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.beside_view_title_right_id) {
            BesideInitUtil.reportWrapper(160100012L);
            intent.putExtra("extra_userid", Account.getUserId());
            intent.setClass(mContext, PersonalPageActivity.class);
            startActivity(intent);
            /** 浮动Dialog的点击事件 begin */
        } else if (viewId == R.id.beiside_layout_floatdialog_btn) {
            mFloatDialogView.setVisibility(View.GONE);
        } else if (viewId == R.id.beiside_layout_floatdialog_imageview) {
            Object object = view.getTag();
            mFloatDialogView.setVisibility(View.GONE);
            if (null != object && object instanceof ActivityMode) {
                ActivityMode actModel = (ActivityMode) object;
                new UISwitch().showPrinofenBrowerActivity(mContext, actModel.activityurl);
            }
        }
        /** 浮动Dialog的点击事件 end */
    }

    /**
     * Becomes true once judgeDisplayInfo has built a non-empty list. Nothing in this class sets it
     * back to false.
     */
    private boolean mHasNav = false;
    /**
     * Refreshes every badge on each resume and keeps the keyboard hidden. Until a navigation list
     * has been shown, it tries the cache again and goes to the service only when the cache has no
     * navigation. A service failure here is ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogSystem.d(TAG, "FindNavigationActivity--------onResume-------");
        refreshNotice();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if(!mHasNav){
            NavActModel navActModel = mNavigationManager.getNavDisplayFromCache();
            parseNavigation(navActModel);
            if( navActModel == null || navActModel.navigation == null || navActModel.navigation.isEmpty()){
                mNavigationManager.getNavDisplayFromService(new BaseManager.LoadDataListener<NavActModel>() {

                    @Override
                    public void onFinish(List<NavActModel> navactlist) {
                        if ((navactlist != null && !navactlist.isEmpty())) {
                            parseNavigation(navactlist.get(0));
                        }
                    }

                    @Override
                    public void onFailed(String errMessage) {
                    }
                });
            }
        }



    }

    /**
     * 更新【关于我的】动态提醒
     * 获取新的消息总数
     */
    public void updateAboutMe() {
        // Shows the count only when it is positive, capped at 20: 35 shows "20", 7 shows "7" and 0
        // hides the badge. The newest-dynamic avatar and tip are shown only when data carries a
        // portrait URL.
        mController.getNoticeData(new Controller.NoticeListener() {
            @Override
            public void getData(int count, NoticeData data) {
                if (count > 0) {
                    mRelatedMeMesCountTV.setVisibility(View.VISIBLE);
                    if (count > 20) {
                        mRelatedMeMesCountTV.setText("20");
                    } else {
                        mRelatedMeMesCountTV.setText(String.valueOf(count));
                    }
                } else {
                    mRelatedMeMesCountTV.setVisibility(View.INVISIBLE);
                }

                if (data != null) {
                    // 如果服务器没有返回头像的url，则隐藏头像和提示物件
                    String url = data == null ? null : data.mportraiturl;
                    LogSystem.i(TAG, "updateNewestDynamicPrompt=portraitUrl===" + url);
                    if (url == null) {
                        mNewDynamicPhotoIV.setVisibility(View.INVISIBLE);
                        mNewDynamicTipIV.setVisibility(View.INVISIBLE);
                    } else {
                        // 有新动态，设置新动态用户的头像
                        mImageFetcher.loadImage(url, mNewDynamicPhotoIV, options, null);
                        mNewDynamicPhotoIV.setVisibility(View.VISIBLE);
                        mNewDynamicTipIV.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 消息盒子没有新动态（即为0），则隐藏头像和提示物件
                    mNewDynamicPhotoIV.setVisibility(View.INVISIBLE);
                    mNewDynamicTipIV.setVisibility(View.INVISIBLE);
                }
                refreshTabNotice();
            }
        });

    }

    private void updateHelp() {
        // The help count is shown only while the bang row is attached, capped at 99: 150 shows
        // "99" and 5 shows "5". The photo stays invisible in both branches, and only the tip
        // follows whether data is null.
        mController.getHelpNoticeData(new Controller.NoticeListener() {
            @Override
            public void getData(int count, NoticeData data) {
                if (count > 0 && mAddChilds.contains(mBang)) {
                    mHelpNewDynamicCount.setVisibility(View.VISIBLE);
                    if (count > 99) {
                        mHelpNewDynamicCount.setText("99");
                    } else {
                        mHelpNewDynamicCount.setText("" + count);
                    }
                } else {
                    mHelpNewDynamicCount.setVisibility(View.INVISIBLE);
                }
                if (data != null) {
                    // 有新动态，显示提示物件
                    mHelpNewDynamicPhotoIV.setVisibility(View.INVISIBLE);
                    mHelpNewTipIV.setVisibility(View.VISIBLE);
                } else {
                    // 消息盒子没有新动态（即为0），则隐藏头像和提示物件
                    mHelpNewDynamicPhotoIV.setVisibility(View.INVISIBLE);
                    mHelpNewTipIV.setVisibility(View.INVISIBLE);
                }
                refreshTabNotice();
            }
        });

    }

    /**
     * A positive game count shows the red dot, but only while the game row is attached to the
     * container.
     */
    private void updateGame() {
        //更新游戏新通知数（红点）
        mController.getGameNotice(new Controller.NoticeListener() {
            @Override
            public void getData(int count, NoticeData data) {
                if (count > 0 && mAddChilds.contains(mGame)) {
                    mBesideGameCount.setVisibility(View.VISIBLE);
                } else {
                    mBesideGameCount.setVisibility(View.INVISIBLE);
                }
                refreshTabNotice();
            }
        });
    }

    /**
     * The around-person notice uses GONE rather than INVISIBLE when hidden, so it takes no space
     * in the row.
     */
    private void updateAroundPerson() {
        mController.getAroundPersonNotice(new Controller.NoticeListener() {
            @Override
            public void getData(int count, NoticeData data) {
                if (count > 0 && mAddChilds.contains(mAroundPerson)) {
                    mBesidePersonNotice.setVisibility(View.VISIBLE);
                } else {
                    mBesidePersonNotice.setVisibility(View.GONE);
                }
                refreshTabNotice();
            }
        });
    }

    /**
     * Starts four independent notice requests. Each callback calls refreshTabNotice, so the tab
     * tip settles on the badge states after the last callback.
     */
    private void refreshNotice() {
        updateAboutMe();
        updateHelp();
        updateGame();
        updateAroundPerson();
    }

    /**
     * The seven indicator views serve as the notice state. If any one of them is VISIBLE, the
     * shared channel shows its tab tip; otherwise the tip is hidden.
     */
    public void refreshTabNotice() {
        if (mRelatedMeMesCountTV.getVisibility() == View.VISIBLE
                || mNewDynamicPhotoIV.getVisibility() == View.VISIBLE
                || mHelpNewDynamicCount.getVisibility() == View.VISIBLE
                || mHelpNewDynamicPhotoIV.getVisibility() == View.VISIBLE
                || mBesideGameCount.getVisibility() == View.VISIBLE || mHelpNewTipIV.getVisibility() == View.VISIBLE
                || mBesidePersonNotice.getVisibility() == View.VISIBLE) {
            PrinofenBesideChannel.getChannelInstance().changeTipVisible(View.VISIBLE);
        } else {
            PrinofenBesideChannel.getChannelInstance().changeTipVisible(View.INVISIBLE);
        }
    }

    /**
     * Walks up from an embedded child activity to its top-level parent, because only that parent's
     * task should move. The true argument moves the task back even when the activity is not its
     * root.
     */
    public void moveTaskToBack(Activity act) {
        while (act.isChild()) {
            act = act.getParent();
        }
        act.moveTaskToBack(true);
    }

    /**
     * Paired with mController.init in onCreateView, so each created view hierarchy gets one init
     * and one teardown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogSystem.d(TAG, "FindNavigationActivity---------onDestroyView");
        mController.onDestroy(mContext);
    }

    /**
     * Unregisters the receiver from onActivityCreated. An exception, such as for a receiver that
     * was never registered, is logged rather than thrown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogSystem.d(TAG, "FindNavigationActivity---------onDestroy");
        try {
            mContext.unregisterReceiver(mReceiver);
        } catch (Exception e) {
            LogSystem.e(TAG, "unreg recv ex: " + e.getMessage());
        }
    }

    /**
     * A non-empty local path is wrapped into a file-scheme URI for the image loader and shown as
     * the title avatar. The next setTitle call replaces it with thumburi.
     */
    @Override
    public void changePortair(String imagePath) {
        if (imagePath != null && !"".equals(imagePath)) {
            String uri = ImageDownloader.Scheme.FILE.wrap(imagePath);
            // 设置聊天室图片（圆角）
            DisplayImageOptions options = mImageFetcher.getRoundedOptions(R.drawable.beside_contact_default);
            mImageFetcher.loadImage(uri, mTitleRightItemView, options, null);
        }
    }

    /**
     * Starts contact sync task 4 from a background thread and always returns null. When the task
     * reports success, the navigation manager's contact cache for the current cloud key is
     * cleared.
     */
    class ContactAsync extends
            AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... arg0) {
            SyncManager.getInstance().startSyncTask(mContext, 4,
                    new SyncManager.UpLoadContactListener() {

                        @Override
                        public void upload(boolean flag) {
                            if (flag) {

                                mNavigationManager.clearContactCache(Account.getCloudM161Key());
                            }

                        }
                    });
            return null;
        }
    }
}
