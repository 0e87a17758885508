/*
 * Base class for the app's screens that moves agent callbacks onto the UI thread and supplies
 * shared dialogs and navigation. onCreate requests a custom title when m_isTitle is set, sets the
 * layout and runs the subclass's doInitFindView and doInit hooks. It then registers with the agent
 * for the event types the subclass lists, and onDestroy removes them again. Each event from
 * handleDataEvent or onPrinofenEvent goes first to doProcessor on the delivering thread, then is
 * packed into a Hashtable and posted to m_handler, which unpacks it and calls the subclass's
 * handleMessage. In the static dialog factories a button press or cancel typically removes or
 * dismisses the managed dialog by id when the context is an Activity, then calls the matching
 * DialogListener method, while switchViews maps a numeric view id to an Intent, starts it and
 * calls dofinish.
 */
package cn.com.prinofen.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter.LengthFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.common.Utility;
import cn.com.prinofen.android.common.WebViewUtil;
import cn.com.prinofen.android.core.Config;
import cn.com.prinofen.android.core.LogicSet;
import cn.com.prinofen.android.core.Reconnect;
import cn.com.prinofen.android.core.Updater;
import cn.com.prinofen.android.interfaces.DialogListener;
import cn.com.prinofen.android.model.Dialogs.PrinofenAlertDialog;
import cn.com.prinofen.android.model.Dialogs.SimpleProgressDialog;
import cn.com.prinofen.android.model.adapters.RandomizeAdapter;
import cn.com.prinofen.android.model.adapters.SimpleListAdapter;
import cn.com.prinofen.android.services.PrinofenService;
import cn.com.prinofen.android.util.FLog;
import cn.com.prinofen.javacore.v11.PrinofenLib;
import cn.com.prinofen.javacore.v11.interfaces.DataEventListener;
import cn.com.prinofen.javacore.v11.interfaces.PrinofenAgent;
import cn.com.prinofen.javacore.v11.interfaces.PrinofenEventListener;
import cn.com.prinofen.javacore.v11.interfaces.RequestListener;
import cn.com.prinofen.javacore.v11.interfaces.UserPropertiesListener;
import cn.com.prinofen.javacore.v11.models.BaseDataElement;
import cn.com.prinofen.javacore.v11.models.Cluster;
import cn.com.prinofen.javacore.v11.models.Conversation;
import cn.com.prinofen.javacore.v11.models.Request;
import cn.com.prinofen.javacore.v11.models.UserProperties;

import java.io.Serializable;
import java.util.Hashtable;

/** 公用Activity（通用的Activity） */
@SuppressWarnings("deprecation")
public abstract class AbstractBaseActivity extends Activity implements DialogListener,
        DataEventListener, PrinofenEventListener, UserPropertiesListener,RequestListener {

    /**
     * Layout ids for switchLayout: 0, 1 and 3 are handled there by swapping in a fixed layout,
     * while any other id, VIEW_LIST (2) included, is passed on to the subclass's doSwitchLayout.
     */
    protected final static int VIEW_DEFULT = 0;

    protected final static int VIEW_LOADING = 1;

    protected final static int VIEW_LIST = 2;

    protected final static int VIEW_DEFULT_TAB = 3;

    /**
     * Static, so one Handler is shared by every subclass; the no-argument constructor binds it to
     * the looper of the thread that first loads this class.
     */
    protected static Handler mHandler = new Handler();

    protected static Dialog dialog;

    /**
     * Index of the row most recently chosen in a list dialog. The list factories seed it with
     * initialSelection and overwrite it in their click handlers. Because it is static there is one
     * slot for every dialog and activity, so opening a second list dialog before the first reports
     * its choice replaces the first dialog's value.
     */
    public static int dialog_Which;

    /**
     * Last view id requested through switchViews. It is written before the target intent is built,
     * so it keeps the id even when building or starting the intent fails.
     */
    public static int view_id = -1;
    
    protected static boolean needRefreshMnavAfterLoginSuccess = false;

    /**
     * Per-instance id of the layout chosen by switchLayout, written through setview_id before the
     * layout is swapped.
     */
    protected int m_view_id;

    protected String m_dialog_alert;

    /**
     * Written by createIndeterminateProgressDialog and createSBProgressDialog with the hint view
     * they inflate, so after each call it points at the newest dialog's view, not at one per
     * dialog.
     */
    protected static TextView tvHint;

    /**
     * The createSBProgressDialog overload that takes isEnabled reads this field right after the
     * inner call returns, so it relies on no other factory call running between the two.
     */
    protected static Button cancel;

    protected abstract int getContentView();

    /**
     * Both singletons are fetched once when the class loads and are shared by every screen;
     * getAgent returns this cached agent rather than asking PrinofenLib again.
     */
    protected static LogicSet logicSet = LogicSet.getInstance();

    protected static PrinofenAgent mPrinofenClient = PrinofenLib.getPrinofenAgent();

    protected static PrinofenAgent getAgent() {
        return mPrinofenClient;
    };

    /**
     * Read in onCreate to decide whether to request a custom title, and again in setPrinofenTitle.
     * Nothing here sets it, so it stays false unless a subclass sets it before onCreate reaches
     * its check; getCustomTitleView is the last hook called before that check.
     */
    protected boolean m_isTitle;

    protected PrinofenApplication getApp() {
        return PrinofenApplication.getInstance();
    };

    /**
     * Returns the application's shared Handler, a different object from both mHandler and
     * m_handler.
     */
    protected Handler getUIHandler() {
        return getApp().getHandler();
    }

    public abstract void doInitFindView();

    public abstract void doInit();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order of these steps matters. requestWindowFeature must run before any content is
        // set, so the title check comes before setContentView. doInitFindView runs after the
        // layout exists so its findViewById calls can succeed, doInit follows, and listener
        // registration comes last, so events reach handleMessage only once views and state are set
        // up.
        super.onCreate(savedInstanceState);
        // Lets the hardware volume keys adjust the music stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The returned id is ignored here; only side effects of an override take place before the
        // title check.
        getCustomTitleView();
        if (m_isTitle) {
            this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        }
        // A value of -1 means the subclass builds its content itself. getContentView is called
        // twice, so it must return the same value both times.
        if (getContentView() != -1) {
            this.setContentView(getContentView());
        }
        doInitFindView();
        doInit();
        registerDataListener(this);
        
        // Builds a key such as "12345:...LoginActivity" from the identity hash and the class name.
        // finalize rebuilds the same string to remove it, so both expressions must stay identical
        // for the entry to be found.
        final String className = this.hashCode() + ":" + this.getClass().getName();
        Utility.setMyClassName(className);
    }

    @Override
    protected void finalize() throws Throwable {
        // Runs only when the garbage collector reclaims this object, which may be long after
        // onDestroy or not at all, so the name registered in onCreate can outlive the screen.
        final String className = this.hashCode() + ":" + this.getClass().getName();
        Utility.removeMyClassName(className);
    };
    
    @Override
    protected Dialog onCreateDialog(int id) {
        return super.onCreateDialog(id);
    }

    @Override
    protected void onResume() {
        // Starts the background service only when no instance is reported, so resuming several
        // screens does not issue a start request each time while it is running.
        if( PrinofenService.getInstance() == null ){
            startPrinofenService();
        }
        // Every resume hands this activity to logicSet and to the activity manager, so both were
        // last given whichever screen resumed most recently; super.onResume runs after them.
        logicSet.updateContext(this);
        doAddActivity();
        super.onResume();
    }

    public int getview_id() {
        return m_view_id;
    }

    public void setview_id(int mViewId) {
        this.m_view_id = mViewId;
    }

    private TextView m_defulttext;

    /**
     * setContentView replaces the whole content, so views found earlier in doInitFindView are no
     * longer on screen after a switch. For ids 0 and 3 a non-null param must be a String, because
     * it is cast for the text view. Example: switchLayout(VIEW_DEFULT, "No data") shows the
     * default layout with that text, while switchLayout(VIEW_LIST) falls through to
     * doSwitchLayout(2).
     */
    protected void switchLayout(int id, Object param) {
        setview_id(id);
        switch (id) {
            case VIEW_DEFULT:

                this.setContentView(R.layout.fetiondefault);

                if (param != null) {
                    m_defulttext = (TextView) this.findViewById(R.id.str_default);
                    m_defulttext.setText((String) param);
                }

                break;

            case VIEW_LOADING:
                this.setContentView(R.layout.fetionloading);
                break;
            case VIEW_DEFULT_TAB:
                this.setContentView(R.layout.fetiondefaultfortab);

                if (param != null) {
                    m_defulttext = (TextView) this.findViewById(R.id.str_default);
                    m_defulttext.setText((String) param);
                }

                break;


            default:
                doSwitchLayout(id);
                break;
        }
    }

    public abstract void doSwitchLayout(int newViewId);

    /**
     * Passing null keeps the layout's own placeholder text for ids 0 and 3.
     */
    protected void switchLayout(int id) {

        this.switchLayout(id, null);
    }

    /**
     * Requests a window with no title. Like every requestWindowFeature call it must run before
     * content is set, and in this class content is set inside onCreate.
     */
    protected void setFeatureOnTitle() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Two-argument form; the second title line is left as it is.
     */
    protected void setPrinofenTitle(String title, Bitmap image) {

        this.setPrinofenTitle(title, null, image);
    }

    TextView titlevalue;

    TextView titlevalue2;

    ImageView titleicon;

    /**
     * 设置自定义的title
     * 
     * @param title
     * @param title2
     * @param image
     */
    protected void setPrinofenTitle(String title, String title2, Bitmap image) {
        // Does nothing unless m_isTitle is true, because setFeatureInt for the custom title needs
        // onCreate to have requested FEATURE_CUSTOM_TITLE. Each view is updated only when both the
        // view and its value are non-null, so passing null for title, title2 or image leaves that
        // part as the layout defines it. The icon is made visible only when an image is given.
        if (m_isTitle) {
            this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title);
            titlevalue = (TextView) this.findViewById(R.id.title_text);
            titlevalue2 = (TextView) this.findViewById(R.id.title_text2);
            titleicon = (ImageView) this.findViewById(R.id.title_icon);

            if ((titleicon != null) && (image != null)) {
                titleicon.setVisibility(View.VISIBLE);
                titleicon.setImageBitmap(image);
            }
            if ((titlevalue != null) && (title != null)) {
                titlevalue.setText(title);
            }
            if ((titlevalue2 != null) && (title2 != null)) {
                titlevalue2.setText(title2);
            }
        }
    }

    /** 启动后台服务 */
    protected void startPrinofenService() {
        // The service is addressed by its action string. stopPrinofenService uses the same string,
        // so both must change together. The package makes the intent explicit, as Android 5 and
        // later require of a service intent.
        Intent intent = new Intent("cn.com.prinofen.android.services.PrinofenService");
        intent.setPackage(getPackageName());
        startService(intent); // 开始服务
    }

    /**
     * Stops the service with the same action string and package used to start it.
     */
    public void stopPrinofenService() {
        stopService(new Intent("cn.com.prinofen.android.services.PrinofenService").setPackage(getPackageName()));
    }

    // 处理监听器传过来的数据
    private void setHandleMessage(int datakey, int dataAction, Object datas) {
        handleMessage(datakey, dataAction, datas);
    }

    /**
     * 在UI线程中处理监听器传过来的数据
     * 
     * @param datakey
     * @param dataAction
     * @param datas
     */
    protected abstract void handleMessage(int datakey, int dataAction, Object datas);

    /**
     * Queues msg on m_handler. The result is that of Handler.sendMessage, which is false when the
     * message could not be queued, for example because the looper is quitting.
     */
    protected boolean sendMessage(Message msg) {
        return m_handler.sendMessage(msg);
    }

    /**
     * Created together with the activity, so it runs on the looper of the constructing thread,
     * which is the main thread for activities the system creates. This is what moves events from
     * whichever thread delivers them onto the UI thread.
     */
    private Handler m_handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Keys must match the producers in handleDataEvent and onPrinofenEvent, including the
            // spelling "datekey". A missing key leaves datakey or dataAction at 0, and a missing
            // "datas" entry leaves the payload null.
            Hashtable data = (Hashtable) msg.obj;
            int datakey = 0;
            int dataAction = 0;
            Object defaultDatas = null;
            Object keyObj = data.get("datekey");
            if (keyObj != null) {
                datakey = ((Integer) keyObj).intValue();
            }
            keyObj = data.get("dataAction");
            if (keyObj != null) {
                dataAction = ((Integer) keyObj).intValue();
            }
            Object datasValue = data.get("datas");
            if (datasValue == null) {
                datasValue = defaultDatas;
            }

            try {
                // An exception thrown by the subclass's handleMessage is printed and swallowed
                // here, so it does not escape into the looper; that event is then simply lost.
                setHandleMessage(datakey, dataAction, datasValue);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Default 0. A subclass that returns non-zero makes getTitleText look up R.id.tv_title instead
     * of the platform title view.
     */
    protected int getCustomTitleView() {
        return 0;
    }

    protected boolean onTitleLongClick(TextView tvTitle) {

        return false;
    }

    /**
     * 获取标题
     * 
     * @return
     */
    protected TextView getTitleText() {
        return getCustomTitleView() != 0 ? (TextView) findViewById(R.id.tv_title)
                : (TextView) findViewById(android.R.id.title);
    }

    /////////////////////////////////////////////////////////// 注册监听管理

    protected abstract int[] doGetRegisterDataListenerTypes();

    /**
     * 注册监听
     * 
     * @param activity
     */
    public void registerDataListener(AbstractBaseActivity activity) {
        // Types 0 and 2 to 12 are registered with the agent as data-event listeners for that type,
        // and -1 as a state listener; 1 and any other value are skipped without notice. A null or
        // empty array registers nothing. Example: {-1, 3} adds a state listener and a data
        // listener for type 3.
        int[] temp = doGetRegisterDataListenerTypes();

        if (null != temp && temp.length > 0) {
            for (int i = 0; i < temp.length; ++i) {
                switch (temp[i]) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        getAgent().addDataEventListener(activity, temp[i]);
                        break;
                    // 飞信状态监听
                    case -1:
                        getAgent().addPrinofenStateListener(activity);
                        break;
                }
            }
        }
    }

    /**
     * 删除监听
     * 
     * @param activity
     */
    public void unregisterDataListener(AbstractBaseActivity activity) {
        // Calls doGetRegisterDataListenerTypes again and removes the same categories through the
        // same switch, so the hook must return the types it returned in onCreate or some
        // registrations remain after onDestroy.
        int[] temp = doGetRegisterDataListenerTypes();

        if (null != temp && temp.length > 0) {
            for (int i = 0; i < temp.length; ++i) {
                switch (temp[i]) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                        getAgent().removeDataEventListener(this, temp[i]);
                        break;
                    // 飞信状态监听
                    case -1:
                        getAgent().removePrinofenStateListener(this);
                        break;
                }
            }
        }
    }

    /**************************** Dialog ******************************/
    // createDeterminateProgressDialog
    // createIndeterminateProgressDialog
    // createSBProgressDialog
    // createListDialog
    /*****************************************************************/
    public static SimpleProgressDialog createDeterminateProgressDialog(final Context context,
            final int id, String hint, final DialogListener listener) {
        // The title shows hint. The cancel button and a cancel by back key run the same steps:
        // removeDialog(id) when the context is an Activity, then onProgressDialogCancel(id) when a
        // listener is given.
        SimpleProgressDialog pd = new SimpleProgressDialog(context);

        pd.setTitle(hint);

        pd.setButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (context instanceof Activity) {
                            ((Activity) context).removeDialog(id);
                        }

                        if (listener != null) {
                            listener.onProgressDialogCancel(id);
                        }
                    }
                });

        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onProgressDialogCancel(id);
                }
            }
        });

        return pd;
    }

    /** 显示不确定时间的Progress Dialog界面 * 
     * 
     * @param context
     * @param id //id具有唯一性,即:在应用上下文中,id对应着提示内容.
     * @param hint
     * @param cancelable
     * @param listener
     * @return
     */
    public static Dialog createIndeterminateProgressDialog(final Context context, final int id,String hint, 
    		boolean cancelable, final DialogListener listener) {
        // The layout is inflated before hint is checked, and a null hint then throws a
        // RuntimeException, so callers must always pass text.
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.alert_dialog_indeterminate_progress, null);

        if (hint == null) {
            throw new RuntimeException("Must provide a hint string for input dialog");
        }

        // 加载 显示的文本 ID
        tvHint = (TextView) view.findViewById(R.id.tv_hint);

         // tvHint is the static field, so after this call it refers to this dialog's hint view.
         tvHint.setText(hint);

        PrinofenAlertDialog dialog = new PrinofenAlertDialog(context);
        dialog.setInfo(view);

        // When cancelable is false no cancel button or cancel listener is installed, so the
        // listener is never told how this dialog ends.
        if (cancelable) {
            dialog.setButton3(R.string.cancel, new OnClickListener() {

                public void onClick(View v) {
                    if (context instanceof Activity) {
                        ((Activity) context).removeDialog(id);
                    }

                    if (listener != null) {
                        listener.onProgressDialogCancel(id);
                    }
                }
            });

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialogInterface) {
                    if (context instanceof Activity) {
                        ((Activity) context).removeDialog(id);
                    }

                    if (listener != null) {
                        listener.onProgressDialogCancel(id);
                    }
                }
            });
        }

        return dialog;
    }
    
    
    /** 创建可以取消的进度条提示对话框 */
    /** 显示不确定时间的Progress Dialog界面 * 
     * 
     * @param context
     * @param id //id具有唯一性,即:在应用上下文中,id对应着提示内容.
     * @param hint
     * @param listener
     * @return
     */
    public static Dialog createSBProgressDialog(final Context context, final int id,String hint, 
            final DialogListener listener) {
        // Unlike the indeterminate version, the cancel button lives inside the inflated layout, is
        // wired directly and is always present; the title is a fixed string.
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.alert_dialog_sb_progress, null);

        if (hint == null) {
            throw new RuntimeException("Must provide a hint string for input dialog");
        }

        // 加载 显示的文本 ID
        tvHint = (TextView) view.findViewById(R.id.tv_hint);

        tvHint.setText(hint);

        //加载 取消按钮 ID
        cancel = (Button) view.findViewById(R.id.cancel);
        // A click on this button and a back-key cancel both remove the managed dialog by id and
        // then report onProgressDialogCancel(id).
        cancel.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onProgressDialogCancel(id);
                }
            }
        });

        PrinofenAlertDialog dialog = new PrinofenAlertDialog(context);
        dialog.setInfo(view);
        dialog.setTitle("提示");

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onProgressDialogCancel(id);
                }
            }
        });

        return dialog;
    }

    
    /** 创建可以根据用户是否有权限的进度条提示对话框 */
    /** 显示不确定时间的Progress Dialog界面 * 
     * 
     * @param context
     * @param id //id具有唯一性,即:在应用上下文中,id对应着提示内容.
     * @param hint
     * @param listener
     * @return
     */
    public static Dialog createSBProgressDialog(final Context context, final int id,String hint, 
            final DialogListener listener, boolean isEnabled) {
        // The same dialog as the cancellable one; the enabled state follows isEnabled, and the
        // disabled background is applied only when the button is disabled.
        Dialog dialog = createSBProgressDialog(context, id, hint, listener);
        cancel.setEnabled(isEnabled);
        if (!isEnabled) {
            cancel.setBackgroundResource(R.drawable.button_disable);
        }

        return dialog;
    }
    /**************************** list ********************************/
    
    
    public Dialog createListDialog(final Context context, final int id, String title,
            ListAdapter mListAdapter, int initialSelection, final DialogListener listener) {
        // An instance method, unlike the other factories. Tapping a row stores its index,
        // dismisses the managed dialog and reports onListDialogOK(id, null, index), but only when
        // the adapter is a SimpleListAdapter; with any other adapter the tap only updates
        // dialog_Which. dismissDialog keeps the managed instance for the next showDialog(id),
        // while removeDialog, used by most other factories, discards it so that onCreateDialog
        // runs again.
        Dialog dialog = null;
        dialog_Which = initialSelection;

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(
                title).setSingleChoiceItems(mListAdapter, initialSelection,

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog_Which = whichButton;

                                if (context instanceof Activity) {
                                    ((Activity) context).dismissDialog(id);

                                }

                                if (listener != null) {
                                    if (mListAdapter instanceof SimpleListAdapter) {
                                        listener.onListDialogOK(id, null, dialog_Which);
                                    }
                                }
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (context instanceof Activity) {
                    ((Activity) context).dismissDialog(id);
                }

                if (listener != null) {
                    listener.onListDialogCancel(id, null);
                }
            }
        });

        dialog = builder.create();

        return dialog;
    }
    
    /**
     * The id is named dialogId so it does not clash with the long id parameter of onItemClick. A
     * tap removes the managed dialog and, only for a RandomizeAdapter, records the position and
     * reports onListDialogOK(dialogId, null, position). No cancel listener is set, so leaving by
     * back key notifies nobody.
     */
    public static Dialog createRandomizeListDialog(final Context context, final int dialogId,
            String title, final ListAdapter items, int initialSelection,
            final DialogListener listener) {
        FLog.e("final int id=" + dialogId);
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.layout_animation_4, null);
        GridView grid = (GridView) view.findViewById(R.id.grid);
        Dialog dialog = null;
        dialog_Which = initialSelection;
        OnItemClickListener itemClickListener = new OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(dialogId);
                }

                if (listener != null) {
                    if (items instanceof RandomizeAdapter) {
                        dialog_Which = position;
                        listener.onListDialogOK(dialogId, null, dialog_Which);
                    }
                }
                FLog.e("OnItemClickListener: position=" + position);
            }
        };
        grid.setOnItemClickListener(itemClickListener);
        grid.setAdapter(items);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title).setView(view);

        dialog = builder.create();
        return dialog;
    }
    
    /**
     * A plain item list with no preselection, so dialog_Which is not seeded here. A tap dismisses
     * the managed dialog and reports the tapped index together with the items; for example, with
     * items {"A","B","C"} a tap on "B" gives onListDialogOK(id, items, 1). No cancel listener is
     * set.
     */
    public static Dialog createSimpleListDialog(final Context context, final int id, String title,
                CharSequence[] items,final DialogListener listener) {
        Dialog dialog = null;
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog_Which = whichButton;
                        FLog.e("createSimpleListDialog: " +
                                "onClick whichButton"+whichButton);
                        if (context instanceof Activity) {
                            ((Activity) context).dismissDialog(id);

                        }

                        if (listener != null) {
                            listener.onListDialogOK(id, items, dialog_Which);
                        }
                    }
                });
     dialog = builder.create();
     
        return dialog;
    }

    /**
     * Taps only move dialog_Which, and the choice is reported when OK is pressed. Example: with
     * initialSelection 0, the user taps row 2 and presses OK, giving onListDialogOK(id, items, 2);
     * pressing OK without a tap reports 0. Because dialog_Which is static, another list dialog
     * created between the tap and OK would change the reported index. The cancel button and the
     * back key both report onListDialogCancel.
     */
    public static Dialog createListDialog(final Context context, final int id, String title,
            CharSequence[] items, int initialSelection, final DialogListener listener) {
        Dialog dialog = null;
        dialog_Which = initialSelection;

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(
                title).setSingleChoiceItems(items, initialSelection,

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog_Which = whichButton;
                            }
                        }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onListDialogOK(id, items, dialog_Which);
                }
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onListDialogCancel(id, items);
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onListDialogCancel(id, items);
                }
            }
        });

        dialog = builder.create();

        return dialog;
    }

    /**
     * 显示列表，点击选中后直接处理事件(没有确定和取消按钮)
     * 
     * @param context
     * @param id
     * @param title
     * @param items
     * @param initialSelection
     * @param listener
     * @return
     */
    public static Dialog createListDialogNoButton(final Context context, final int id,
            String title,
            CharSequence[] items, int initialSelection, final DialogListener listener) {
        // A tap removes the dialog and reports at once, with no OK step. The back key removes it
        // and reports onListDialogCancel(id, items).
        Dialog dialog = null;
        dialog_Which = initialSelection;

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(
                title).setSingleChoiceItems(items, initialSelection,

                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog_Which = whichButton;

                                if (context instanceof Activity) {
                                    ((Activity) context).removeDialog(id);

                                }

                                if (listener != null) {
                                    listener.onListDialogOK(id, items, dialog_Which);
                                }
                            }
                        });


        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialogInterface) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onListDialogCancel(id, items);
                }
            }

        });

        dialog = builder.create();

        return dialog;
    }

    /**************************** warning ********************************/
    /*****************************************************************/
    public static Dialog createOKCancelWarningDialog(Context context, int id, String warning,
            DialogListener listener) {
        // Gives the same dialog as the four-argument createYesNoWarningDialog: OK and Cancel
        // labels, no middle button, and the back key reports a cancel.
        return createWarningDialog(context, id, warning, context.getString(R.string.ok), context
                .getString(R.string.cancel), listener);
    }

    public static Dialog createCheckBoxWarningDialog(final Context context, final int id, String warning,
            String positiveButton, String negativeButton, String checkbox, boolean checked,
            final DialogListener listener) {
        // The positive button reports onCheckBoxWarningDialogOK with the box state read at click
        // time. The negative button and the back key report only onWarningDialogCancel, so the box
        // state is not passed on those paths.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.alert_dialog_warning_info_with_checkbox, null);
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(android.R.drawable.ic_dialog_alert);
        TextView tv = (TextView) view.findViewById(R.id.tv_message);
        tv.setText(warning);

        final CheckBox cb = (CheckBox) view.findViewById(R.id.cb_checkbox);
        cb.setText(checkbox);
        cb.setChecked(checked);

        PrinofenAlertDialog dialog = new PrinofenAlertDialog(context);
        dialog.setInfo(view);
        dialog.setButton1(positiveButton, new OnClickListener() {

            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onCheckBoxWarningDialogOK(id, cb.isChecked());
                }
            }
        });
        dialog.setButton3(negativeButton, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onWarningDialogCancel(id);
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialogInterface) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onWarningDialogCancel(id);
                }
            }
        });
        return dialog;
    }

    public static Dialog createTextAndCheckBoxDialog(final Context context, final int id,
            final DialogListener listener) {
    	
    	 PrinofenAlertDialog dialog = null;
         LayoutInflater factory = null;
    	// Every exit, whether left button, right button or back key, first reports the checkbox
    	// through onCheckBoxWarningDialogOK and then calls onWarningDialogOK or
    	// onWarningDialogCancel, so the listener gets two calls each time. The body text comes
    	// from Config.getNewVersionDesc.
    	factory = LayoutInflater.from(context);

        View view = factory.inflate(R.layout.alert_dialog_text_and_checkbox, null);
        TextView t = (TextView) view.findViewById(R.id.warningText);
        t.setText(Config.getNewVersionDesc());
        final CheckBox cb = (CheckBox) view.findViewById(R.id.addToBlackList);
        // 左button监听器
        OnClickListener okButton = new OnClickListener() {

            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onCheckBoxWarningDialogOK(id, cb.isChecked());
                    listener.onWarningDialogOK(id);

                }

            }
        };
        // 右button监听器
        OnClickListener cancleButton = new OnClickListener() {

            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onCheckBoxWarningDialogOK(id, cb.isChecked());
                    listener.onWarningDialogCancel(id);

                }

            }
        };
        // cancle的监听器
        OnCancelListener cancle = new OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onCheckBoxWarningDialogOK(id, cb.isChecked());
                    listener.onWarningDialogCancel(id);

                }
            }
        };
        
        dialog = new PrinofenAlertDialog(context);
        dialog.setInfo(view);
        dialog.setButton1(R.string.updata_info_button_download, okButton);
        
        // Id 51 shows the checkbox, checked when Updater.isShowTipNextTime() is false. Id 52 hides
        // it, yet its state is still reported on every exit. Any other id gets no title and no
        // right button, leaving only the download button.
        switch (id) {
	        // 建议升级
	        case 51:
	            cb.setChecked(!Updater.isShowTipNextTime());
	            cb.setText(R.string.updata_info_option);
	            cb.setVisibility(View.VISIBLE);
	        	dialog.setTitle(R.string.advice_update_version_title);
	            dialog.setButton3(R.string.updata_info_by_option_right_button, cancleButton);
	        	break;
	        // 强制升级
	        case 52:
	            cb.setVisibility(View.GONE);
	        	dialog.setTitle(R.string.must_update_version_title);
	            dialog.setButton3(R.string.updata_info_by_force_right_button, cancleButton);
	        	break;
		}
        // The back-key path is installed for every id, including ids that got no right button.
        dialog.setOnCancelListener(cancle);

        return dialog;
    }

    public static Dialog createMultiCheckBoxWarningDialog(Context context, int id, String warning,
            String positiveButton, String negativeButton, String[] checkboxItems,
            final DialogListener listener) {

        // One flag per item, all false at first because null is passed as the initial checked
        // array, and each toggle writes its own index. checkboxItems must not be null, since its
        // length is read first. Example: three items with the first and last ticked give {true,
        // false, true} on OK. The same array object is passed on every OK.
        final boolean[] cbItemsChecked = new boolean[checkboxItems.length];

        Dialog dialog = null;

        AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(
                android.R.drawable.ic_popup_reminder).setTitle(warning).setMultiChoiceItems(
                checkboxItems, null, new DialogInterface.OnMultiChoiceClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton,
                            boolean isChecked) {
                        cbItemsChecked[whichButton] = isChecked;
                    }
                }).setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onMultiCheckBoxWarningDialogOK(id, cbItemsChecked);
                }
            }
        }).setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onWarningDialogCancel(id);
                }
            }
        })

        .setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onWarningDialogCancel(id);
                }
            }
        });

        dialog = builder.create();

        return dialog;
    }

    public static Dialog createYesNoWarningDialog(Context context, int id, String warning,
            DialogListener listener) {
        return createWarningDialog(context, id, warning, context.getString(R.string.ok), context
                .getString(R.string.cancel), listener);
    }

    /**
     * Uses Yes/No labels and sets the title on the dialog after it is created; the other overload
     * uses OK/Cancel and no title.
     */
    public static Dialog createYesNoWarningDialog(Context context, int id, String title,
            String warning, DialogListener listener) {
        Dialog dlg = createWarningDialog(context, id, warning, context.getString(R.string.yes),
                context.getString(R.string.no), listener);

        dlg.setTitle(title);

        return dlg;
    }

    /**
     * Two-button form: the middle label is null, so no middle button is shown, and the back key
     * reports a cancel.
     */
    public static Dialog createWarningDialog(Context context, final int id, String warning,
            String positiveButton, String negativeButton, final DialogListener listener) {
        return createWarningDialog(context, id, warning, positiveButton, negativeButton, null,
                listener);
    }

    public static Dialog createWarningDialog(Context context, final int id, String warning,
            String positiveButton, String negativeButton, String middleButton,
            final DialogListener listener) {
        return createWarningDialog(context, id, warning, positiveButton, negativeButton,
                middleButton, listener, true);
    }

    public static Dialog createWarningDialog(final Context context, final int id,
            final String warning, final String positiveButton, final String negativeButton,
            final String middleButton, final DialogListener listener, final boolean isback) {
        // Buttons are added only for non-empty labels, so createOKWarningDialog, which passes ""
        // as the negative label, shows one button. Each button removes the managed dialog and also
        // dismisses this instance, both only when the context is an Activity, then calls the
        // matching listener method.
        final PrinofenAlertDialog dialog = new PrinofenAlertDialog(context);
        LayoutInflater.from(context);
        dialog.setInfo(warning);

        if (!TextUtils.isEmpty(positiveButton)) {
            dialog.setButton1(positiveButton, new OnClickListener() {

                public void onClick(View v) {

                    if (context instanceof Activity) {
                        ((Activity) context).removeDialog(id);
                        dialog.dismiss();
                    }

                    if (listener != null) {
                        listener.onWarningDialogOK(id);
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(negativeButton)) {
            dialog.setButton3(negativeButton, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (context instanceof Activity) {
                        ((Activity) context).removeDialog(id);
                        dialog.dismiss();
                    }

                    if (listener != null) {
                        listener.onWarningDialogCancel(id);
                    }
                }
            });
        }

        // A null or empty middle label adds no middle button; when one is shown, its click reports
        // onWarningDialogMiddle.
        if (middleButton != null && !TextUtils.isEmpty(middleButton)) {
            dialog.setButton2(middleButton, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (context instanceof Activity) {
                        ((Activity) context).removeDialog(id);
                        dialog.dismiss();
                    }

                    if (listener != null) {
                        listener.onWarningDialogMiddle(id);
                    }
                }
            });
        }

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                // With isback true a back-key cancel is reported as onWarningDialogCancel. With
                // isback false the dialog is only closed, and only when the context is an
                // AbstractBaseActivity, and the listener hears nothing.
                if (isback) {
                    if (context instanceof Activity) {
                        ((Activity) context).removeDialog(id);
                        dialog.dismiss();
                    }

                    if (listener != null) {
                        listener.onWarningDialogCancel(id);
                    }
                    
                } else {
                    
                    // 不允许返回键取消时，只关闭对话框，不通知监听者
                    if ( context instanceof AbstractBaseActivity ) {
                        ((AbstractBaseActivity) context).removeDialog(id);
                        dialog.dismiss();
                    }
                }

            }
        });
        return dialog;
    }


    /**
     * Single OK button; the back key still reports onWarningDialogCancel, because isback is true
     * on this path.
     */
    public static Dialog createOKWarningDialog(Context context, int id, String warning,
            DialogListener listener) {
        return createWarningDialog(context, id, warning, context.getString(R.string.ok), "",
                listener);
    }

    // 隐藏输入法
    public static void hidKeyBroad(final Context context, EditText eText) {
        // Uses the EditText's window token; HIDE_NOT_ALWAYS leaves in place a keyboard that was
        // opened with SHOW_FORCED.
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(eText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**************************** info ********************************/
    public static Dialog createInfoDialog(final Context context, final int id, String info,
            final DialogListener listener) {
        // Both OK and a back-key cancel call onInfoDialogOK, so the listener cannot tell them
        // apart and a cancel counts as an acknowledgement.
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.alert_dialog_warning_info, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_message);
        tv.setText(info);

        PrinofenAlertDialog dialog = new PrinofenAlertDialog(context);
        dialog.setInfo(view);
        dialog.setButton1(R.string.ok, new View.OnClickListener() {

            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onInfoDialogOK(id);
                }
            }
        });
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onInfoDialogOK(id);
                }
            }
        });
        return dialog;
    }

    /**
     * title must not be null, or a RuntimeException is thrown after inflation. On OK the text is
     * read before the keyboard is hidden and the dialog removed, then passed to onInputDialogOK.
     * OK, Cancel and the back key all hide the keyboard first.
     */
    public static Dialog createInputDialog(Context context, final int id, String title,
            String edhint, String edinitValue, boolean secure, final DialogListener listener) {
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.alert_dialog_text_entry, null);

        if (title == null) {
            throw new RuntimeException("Must provide a hint string for input dialog");
        }
        
        TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
        tvHint.setText(title);

        final EditText etInput = (EditText) view.findViewById(R.id.et_input);

        if (edhint != null) {
            etInput.setHint(edhint);
        }
        if (edinitValue != null) {
            etInput.setText(edinitValue);
        }

        // c is the same context as context, held in a final local for use by the listeners.
        final Context c = context;
        PrinofenAlertDialog dialog = new PrinofenAlertDialog(context);
        dialog.setInfo(view);
        dialog.setButton1(R.string.ok, new View.OnClickListener() {

            public void onClick(View v) {
                String value = etInput.getText().toString();
                // 隐藏键盘
                hidKeyBroad(c, etInput);

                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onInputDialogOK(id, value);
                }
            }
        });
        dialog.setButton3(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 隐藏键盘
                hidKeyBroad(c, etInput);

                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onInputDialogCancel(id);
                }                
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                // 隐藏键盘
                hidKeyBroad(c, etInput);

                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onInputDialogCancel(id);
                }
            }
        });
        return dialog;
    }

    public static Dialog createInputDialog(final Context context, final int id, String title,
            String edhint, String edinitValue, boolean secure, final DialogListener listener,
            int max) {
        LayoutInflater factory = LayoutInflater.from(context);
        final View view = factory.inflate(R.layout.alert_dialog_text_entry, null);

        if (title == null) {
            throw new RuntimeException("Must provide a hint string for input dialog");
        }

        TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
        tvHint.setText(title);

        final EditText etInput = (EditText) view.findViewById(R.id.et_input);

        etInput.setHint(edhint);
        // 限制字符数量
        LengthFilter[] lengthFilters = {new LengthFilter(max)};
        // The filter also applies to setText, and it is installed before the initial value: with
        // max 10, an edinitValue of 15 characters shows only its first 10. setHint is called even
        // when edhint is null, which shows no hint.
        etInput.setFilters(lengthFilters);
        if (edinitValue != null) {
            etInput.setText(edinitValue);
        }

        // Unlike the other createInputDialog, Cancel sits on button2 and no path hides the
        // keyboard.
        PrinofenAlertDialog dialog = new PrinofenAlertDialog(context);
        dialog.setInfo(view);
        dialog.setButton1(R.string.ok, new View.OnClickListener() {
            public void onClick(View v) {
                String value = etInput.getText().toString();
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onInputDialogOK(id, value);
                }
            }
        });
        dialog.setButton2(R.string.cancel, new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onInputDialogCancel(id);
                }                
            }
        });
        dialog.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onInputDialogCancel(id);
                }
            }
        });
        return dialog;
    }

    /**
     * Built on AlertDialog.Builder rather than PrinofenAlertDialog. The image button calls
     * onClickDialogButton and leaves the dialog open. OK reports the typed text, while Cancel and
     * the back key report onInputDialogCancel.
     */
    public static Dialog createInputSMSDialog(Context context, final int id, String initValue,
            boolean secure, final DialogListener listener) {
        LayoutInflater factory = LayoutInflater.from(context);
        final View smsView = factory.inflate(R.layout.alert_dialog_sms, null);
        ImageButton smsbutton = (ImageButton) smsView.findViewById(R.id.ImageButton01);
        smsbutton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickDialogButton();
                }

            }

        });

        final EditText etInput = (EditText) smsView.findViewById(R.id.EditText01);

        if (initValue != null) {
            etInput.setText(initValue);
        }

        return new AlertDialog.Builder(context).setView(smsView).setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        String value = etInput.getText().toString();

                        if (context instanceof Activity) {
                            ((Activity) context).removeDialog(id);
                        }

                        if (listener != null) {
                            listener.onInputDialogOK(id, value);
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onInputDialogCancel(id);
                }
            }
        }).setOnCancelListener(new OnCancelListener() {

            public void onCancel(DialogInterface dialogInterface) {
                if (context instanceof Activity) {
                    ((Activity) context).removeDialog(id);
                }

                if (listener != null) {
                    listener.onInputDialogCancel(id);
                }
            }
        }).create();
    }

    /*********************************************************************/
    public void doProcessor(int datakey, int dataAction, Object datas) {
    };


    /**
     * 视图切换跳转(isResult 为 false)
     * 
     * @param viewID
     * @param data
     */
    public void switchViews(int viewID, Object data) {
        // Plain navigation; the target screen sees "Result" as false.
        switchViews(viewID, data, false);
    }

    /**
     * 视图切换跳转(主要处理返回的数据)
     * 
     * @param viewID
     *             viewID
     * @param data
     *             解析返回结果的数据 或者是 跳转传递的数据
     * @param isResult
     *             是否为requst请求回后告知跳转的页面做的相关处理
     */
    @SuppressWarnings("unchecked")
    public void switchViews(int viewID, Object data, boolean isResult) {

        // view_id is set first. The "Result" extra goes on the fresh intent, and cases that
        // replace the intent with one passed in data drop it. Any exception, such as a
        // ClassCastException from data of the wrong type, is printed and swallowed, so nothing is
        // started and dofinish is not called.
        try {
            view_id = viewID;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.putExtra("Result", isResult);

            // 页面ID
            switch (viewID) {
                // 进入注册界面
                case 1:
                    intent.setClass(this, RegisterActivity.class);
                    break;

                // Tab targets (3, 4, 6, 12, 27 and 76) put the tab index under "tk" and, when a
                // TabControl instance exists, hand it this intent through setIntent before it is
                // started. Case 3 also calls setFocusTab.
                case 3:
                    intent.putExtra("tk", 0);
                    intent.setClass(this, TabControl.class);
                    if (TabControl.getInstance() != null) {
                        TabControl.getInstance().setIntent(intent);
                        TabControl.getInstance().setFocusTab();
                    }

                    break;

                // 联系人 tab
                case 4:
                    intent.putExtra("tk", 0);
                    intent.setClass(this, TabControl.class);

                    if (TabControl.getInstance() != null) {
                        TabControl.getInstance().setIntent(intent);
                    }
                    break;

                // 黑名单管理页面
                case 5:
                    intent.setClass(this, BlackListManageAvtivity.class);
                    break;

                // 跳转到联系人详细信息界面
                case 6:
                    // Opens tab 1, adding data under "obj" only when it is Serializable; other
                    // data is dropped.
                    intent.putExtra("tk", 1);
                    if (data != null && data instanceof Serializable) {
                        intent.putExtra("obj", (Serializable) data);
                    }
                    
                    intent.setClass(this, TabControl.class);

                    if (TabControl.getInstance() != null) {
                        TabControl.getInstance().setIntent(intent);
                    }
                    break;                    

                // 会话界面
                case 13:
                case 14:
                case 15:
                case 17:
                case 18:
                case 19:
                    // An Intent passed as data replaces the one built here, so its own extras are
                    // kept and "Result" is not. Any other data is ignored, and only an empty
                    // bundle is added.
                    if (data instanceof Intent) {
                        intent = (Intent) data;
                    }
                    else {
                        intent.putExtras(bundle);
                    }
                    intent.setClass(this, ConversationActivity.class);
                    break;

                // 多选联系人
                case 16:
                    // A Bundle is passed through as extras. Any other non-null data must be an
                    // Integer, which is stored under the activity-type key. With null data no
                    // target class is set.
                    if (data != null) {
                        if (data instanceof Bundle) {
                            bundle = (Bundle) data;
                            intent.setClass(this, MultiSelectContactActivity.class);
                            intent.putExtras(bundle);
                        }
                        else {
                            bundle.putInt("CONTACT_KEY_CONTACT_ACTIVITY_TYPE", (Integer) data);
                            intent.setClass(this, MultiSelectContactActivity.class);
                            intent.putExtras(bundle);
                        }
                    }
                    break;

                case 20:
                    // data must be a Conversation or null; null is stored under "obj" as a null
                    // value.
                    Conversation imSession = null;
                    if (data != null) {
                        imSession = (Conversation) data;
                    }
                    bundle.putSerializable("obj", (Serializable) imSession);
                    intent.setClass(this, IVRInvitedActivity.class);
                    intent.putExtras(bundle);
                    break;

                // 进入聊天记录列表
                case 66:
                    intent.setClass(this, MessageRecordListActivity.class);
                    break;

                // 进入聊天详细
                case 67:
                    // data must be a Bundle; it is nested under "contact param" instead of being
                    // merged.
                    bundle.putBundle("contact param", (Bundle) data);
                    intent.putExtras(bundle);

                    intent.setClass(this, MessageRecordActivity.class);
                    break;

                case 29:
                    intent.setClass(this, AddressItemInformationActivity.class);
                    // A Bundle in data replaces the empty one; otherwise the empty bundle is
                    // added.
                    if (data != null) {
                        bundle = (Bundle) data;
                    }
                    intent.putExtras(bundle);
                    break;

                // 设置
                case 10:
                    intent.setClass(this, SettingActivity.class);
                    break;

                // 帮助
                case 30:
                    intent.setClass(this, HelpActivity.class);
                    break;

                // 反馈意见
                case 74:
                    intent.setClass(this, FeedbackActivity.class);
                    break;

                // 浏览器
                case 75:
                    // A non-empty String is a URL prefix with the user id appended; for example,
                    // "page?id=" with user id 42 gives "page?id=42". An empty String, or data that
                    // is not a String, opens the browser only while WebViewUtil.isWebbing is true;
                    // otherwise no target class is set.
                    FLog.d("jump to browser -- " + data);
                    if (data != null && data instanceof String) {
                        if ("".equals(data)) {
                            if (WebViewUtil.isWebbing) {
                                intent.setClass(this, BrowserActivity.class);
                            }
                        }
                        else {
                            intent.putExtra("url", (String) data + Utility.getUSER_ID());
                            intent.setClass(this, BrowserActivity.class);
                        }
                    }
                    else if (WebViewUtil.isWebbing) {
                        intent.setClass(this, BrowserActivity.class);
                    }
                    break;

                case 8:
                    intent.setClass(this, SettingSystemActivity.class);
                    break;

                // 设置个人资料
                case 9:
                    intent.setClass(this, SettingPersonalActivity.class);
                    
                    break;
                case 71:
                    // A Bundle in data is copied into the login intent's extras; other data is
                    // ignored.
                    if( data != null && data instanceof Bundle ){
                        Bundle bundle1 = (Bundle) data;
                        intent.putExtras(bundle1);
                    }
                    intent.setClass(this, LoginActivity.class);
                    break;

                // 权限设置
                case 11:
                    intent.setClass(this,PermissionSettingActivity.class);
                    break;

                case 27:
                    intent.putExtra("tk", 3);
                    intent.setClass(this, TabControl.class);
                    if (TabControl.getInstance() != null) {
                        TabControl.getInstance().setIntent(intent);
                    }
                    break;

                case 63:
                    break;

                case 55:
                    // ShowInfoActivity takes its type from the case value; cases 33, 46, 58, 59
                    // and 60 further down do the same with viewID.
                    bundle.putInt("type", 55);
                    intent.setClass(this, ShowInfoActivity.class);
                    intent.putExtras(bundle);
                    break;

                case 22:
                    // A ClassCastException leaves bundle as the empty one created above. Null data
                    // makes bundle null, and the check below then adds no extras.
                    try {
                        bundle = (Bundle) data;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.setClass(this, AddContactActivity.class);

                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    break;

                case 23:
                    // 验证请求
                    if (data != null) {
                        // An Intent in data replaces the built intent entirely, while a Bundle is
                        // merged into it.
                        if (data instanceof Intent) {
                            intent = (Intent) data;
                        }
                        else if (data instanceof Bundle) {
                            intent.putExtras(((Bundle) data));
                        }
                    }
                    intent.setClass(this, FriendRequestActivity.class);
                    break;

                case 24:
                    // data must be a non-null Boolean. putBoolean unboxes it, so a null would
                    // throw and end in the outer catch.
                    Boolean isShow = (Boolean) data;
                    bundle.putBoolean("STR_SHOW_EDITVIEW", isShow);

                    intent.setClass(this, ContactActivity.class);
                    intent.putExtras(bundle);
                    break;

                // 进入备注或者是群详细信息界面
                case 25:
                    // Tries three forms in order: a Conversation is stored whole, a String is
                    // stored as the session id, and a Bundle is passed through. A failed
                    // Conversation cast is caught and the String and Bundle checks still run; any
                    // other data leaves no target class.
                    Conversation iMSession = null;

                    if (data != null) {
                        try {
                            iMSession = (Conversation) data;

                        }
                        catch (Exception e) {

                            e.printStackTrace();
                        }
                    }
                    // 如果是会话的话，便跳转至群详细资料
                    if (iMSession != null) {
                        bundle.putSerializable("CONTACT_KEY_IMSESSION", (Serializable) iMSession);
                        intent.setClass(this, ParticipantDetailsActivity.class);
                        intent.putExtras(bundle);
                        
                    }
                    else if (data instanceof String) {
                        String sessionId = (String) data;
                        bundle.putSerializable("CONTACT_KEY_IMSESSION_ID", sessionId);
                        intent.setClass(this, ParticipantDetailsActivity.class);
                        intent.putExtras(bundle);
                    }
                    else if (data instanceof Bundle) {
                        intent.setClass(this, ParticipantDetailsActivity.class);
                        intent.putExtras((Bundle) data);
                    }

                    break;

                // 联系人详细资料
                case 26:
                    if (data != null) {
                        // data, when present, must be a byte array; it is stored under the contact
                        // key.
                        bundle.putByteArray("CONTACT_KEY_CONTACT", (byte[]) data);
                    }
                    intent.putExtras(bundle);
                    intent.setClass(this, ContactInfoActivity.class);
                    break;

                case 76:
                    intent.putExtra("tk", 3);
                    intent.setClass(this, TabControl.class);
                    if (TabControl.getInstance() != null) {
                        TabControl.getInstance().setIntent(intent);
                    }
                    break;

                case 72:
                    // Only an Intent in data gets a target, and the passed intent replaces the
                    // built one.
                    if (data instanceof Intent) {
                        intent = (Intent) data;
                        intent.setClass(this, ConfirmInfoActivity.class);
                    }
                    break;

                case 37:
                    // Follows the same pattern as case 22: a failed cast keeps the empty bundle,
                    // and null data adds no extras.
                    try {
                        bundle = (Bundle) data;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.setClass(this, ClusterSearchListActivity.class);
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    break;

                case 41:
                case 42:
                    // The case value itself, 41 or 42, becomes the "type" extra.
                    bundle.putInt("type", viewID);
                    intent.setClass(this, ClusterSearchActivity.class);
                    intent.putExtras(bundle);
                    break;

                case 35:
                    // 快速交友
                    intent.setClass(this, FastMakingFriendsActivity.class);
                    break;

                case 36:
                    try {
                        bundle = (Bundle) data;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    intent.setClass(this, FastMakingFriendsSearchListActivity.class);
                    if (bundle != null) { 
                        intent.putExtras(bundle);
                    }
                    break;


                case 38:
                    // data must be a Bundle; it is added without a null check.
                    bundle = (Bundle) data;
                    intent.putExtras(bundle);
                    intent.setClass(this, PermissionForContactSettingAvtivity.class);
                    break;

                case 33:
                case 46:
                case 58:
                case 59:
                case 60:
                    bundle.putInt("type", viewID);
                    intent.setClass(this, ShowInfoActivity.class);
                    intent.putExtras(bundle);
                    break;

                case 39:
                    // 常用语设置
                    intent.setClass(this, EditCommonPhraseActivity.class);
                    break;

                case 21:
                    // An Intent in data is used as it is. Other data gets FLAG_ACTIVITY_NEW_TASK
                    // and type 3 (case 45 below uses type 2). Null data sets no target class.
                    if (data != null) {
                        if (data instanceof Intent) {
                            intent = (Intent) data;
                        }
                        else {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                bundle.putInt("type", 3);
                                intent.putExtras(bundle);
                            }
                            catch (Exception e) {
                            }
                        }

                        intent.setClass(this, ConfirmIVRInfoActivity.class);
                    }
                    break;

                case 45:
                    if (data != null) {
                        if (data instanceof Intent) {
                            intent = (Intent) data;
                        }
                        else {
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {

                                bundle.putInt("type", 2);
                                intent.putExtras(bundle);
                            }
                            catch (Exception e) {

                            }
                        }

                        intent.setClass(this, ConfirmIVRInfoActivity.class);
                    }

                    break;

                case 43:
                    // 群资料
                    Cluster cluster = null;

                    try {
                        cluster = (Cluster) data;
                    }
                    catch (Exception e) {

                        e.printStackTrace();
                    }
                    // The cluster is stored in its externalized form, and isForResult is false on
                    // this path; a failed cast leaves only that flag.
                    if( cluster != null ){
                        // 存入Bundle中
                        bundle.putSerializable("obj", cluster.externalize());
                    }

                    bundle.putBoolean("isForResult", false);
                    intent.setClass(this, ClusterDetailinformationActivity.class);
                    intent.putExtras(bundle);

                    break;

                case 68:
                    // 代替好友验证
                    intent.setClass(this, AgencyAddContactActivity.class);
                    if (data != null) {
                        // The extra key is read from a string resource, so the receiving screen
                        // must look it up with the same resource.
                        bundle.putSerializable(getResources().getString(R.string.str_add_contact), (Serializable) data);
                        intent.putExtras(bundle);
                    }
                    break;

                case 12:
                    intent.putExtra("tk", 2);
                    intent.setClass(this, TabControl.class);
                    
                    if (TabControl.getInstance() != null) {
                        TabControl.getInstance().setIntent(intent);
                    }
                    
                    break;
                    
                default:                
                    // Ids not listed above open TabControl without a "tk" extra.
                    intent.setClass(this, TabControl.class);
                    
                    if (TabControl.getInstance() != null) {
                        TabControl.getInstance().setIntent(intent);
                    }

                    break;
            }

            // 跳转的目的地
            startActivity(intent);
            // Runs only after startActivity has returned. The default does nothing, and a subclass
            // may override it for its own closing work.
            dofinish();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }// / switchViews

    @Override
    public void onDestroy() {
        // Listeners are removed before the platform teardown runs, using the same type list that
        // onCreate registered.
        unregisterDataListener(this);
        super.onDestroy();
    }

    /**
     * 结束当前界面之前的处理
     */
    public void dofinish() {

    }

    /**
     * 将当前界面加入 PrinofenActivityManager
     */
    public void doAddActivity() {
        // Called from every onResume, so the manager is given this screen each time it comes to
        // the front.
        PrinofenActivityManager.getInstance().addActivity(this);
    }

    public void exit() {
        logicSet.saveBypastLanguageData();
        Utility.exit(this);
    }

    /**
     * 退出当前页面
     */
    public void exitView() {
        this.finish();
    }

    /**
     * 返回上一界面的处理，由子类实现
     */
    public void backActivity() {
    }

    @Override
    public void handleDataEvent(BaseDataElement datas, int datakey, int dataAction) {
        // Wraps a single element in a one-element array. A null element is passed on as a null
        // array rather than {null}, so handlers test the array itself for null.
        if (datas == null) {
            handleDataEvent((BaseDataElement[]) null, datakey, dataAction);
        }
        else {
            handleDataEvent(new BaseDataElement[] {datas}, datakey, dataAction);
        }
    }

    /**
     * 处理业务数据变化，监听且发送通知,回调
     * 
     * @param datas
     * @param datakey
     * @param dataAction
     */
    @Override
    public void handleDataEvent(BaseDataElement[] datas, int datakey, int dataAction) {
        // doProcessor runs synchronously on the delivering thread before anything is queued, so if
        // that thread is not the UI thread it must not touch views; handleMessage later gets the
        // same values on m_handler's thread. datas is added only when non-null, because Hashtable
        // rejects null values. Example: datakey 5, dataAction 2 and no data reach handleMessage(5,
        // 2, null).
        try {
            doProcessor(datakey, dataAction, datas);

            Hashtable data = new Hashtable();
            data.put("datekey", datakey);
            data.put("dataAction", dataAction);
            Message message = new Message();

            if (datas != null) {
                data.put("datas", datas);
            }

            message.obj = data;

            sendMessage(message);
        }
        catch (Exception e) {
            FLog.e("ABA.handleDataEvent.Exception  data=" + datakey + "|" + dataAction);

            e.printStackTrace();
        }
    }

    // ----------------------------------PrinofenEventListener---------------------------------

    /**
     * 飞信事件通知,防止界面不处理某个通知，但还必须要处理的 主要处理被踢出(别人登录把我踢掉)
     */
    @Override
    public void onPrinofenEvent(int eventType, Object eventData) {
        // Event 500 calls Reconnect.onKicked here in the base class, so it is acted on even by
        // screens that ignore it. Every event, 500 included, is then forwarded like a data event
        // with datakey -1, which is how handleMessage tells agent events apart from data keys.
        switch (eventType) {
        // 被踢下线
        case 500:
            FLog.e("被踢.....kicked================================================AbstractBaseActivity!");
            Reconnect.getInstance().onKicked();
            break;
        }
        try {
            doProcessor(-1, eventType, eventData);

            Hashtable data = new Hashtable();
            data.put("datekey", -1);
            data.put("dataAction", eventType);
            if (eventData != null) {
                data.put("datas", eventData);
            }
            Message message = new Message();
            message.obj = data;
            sendMessage(message);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }// / onPrinofenEvent

    // ----------------------------------UserPropertiesListener----------------------------
    /**
     * 用户信息变化通知
     * 
     * @param up
     */
    @Override
    public void onUserPropertiesChange(UserProperties up) {

    }

    @Override
    public void onRequestFinshed(Request req) {
        // Only logs; a subclass may override it to act on finished requests.
        FLog.e("ABA:onRequestFinshed");
    }

	/**
	 * From here on the DialogListener methods are empty, so a subclass overrides only the
	 * callbacks its own dialogs use. The factories above call them when an activity passes itself
	 * as the listener.
	 */
	@Override
	public void onInputDialogOK(int id, String value) {
		
	}

	@Override
	public void onInputDialogCancel(int id) {
		
	}

	@Override
	public void onListDialogOK(int id, CharSequence[] items, int selectedItem) {
		
	}

	@Override
	public void onListDialogCancel(int id, CharSequence[] items) {
		
	}

	@Override
	public void onWarningDialogOK(int id) {
	    
	}

	@Override
	public void onWarningDialogCancel(int id) {
		
	}

	@Override
	public void onProgressDialogCancel(int id) {

	}

	@Override
	public void onClickDialogButton() {
		
	}

	@Override
	public void onInfoDialogOK(int id) {
		
	}

	@Override
	public void onMultiCheckBoxWarningDialogOK(int id, boolean[] checked) {
		
	}

	@Override
	public void onCheckBoxWarningDialogOK(int id, boolean checked) {
		
	}

	@Override
	public void onWarningDialogMiddle(int id) {
		
	}

}
