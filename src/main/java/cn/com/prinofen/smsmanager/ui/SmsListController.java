/*
 * Binds the device's SMS conversation list to a ListView and keeps it current. refresh() and
 * onSmsDataChanged() start loadRunnable on a new thread; the thread posts the sorted list to
 * uiHandler, which swaps in the list and installs the click, long-click and swipe listeners on the
 * rows. The long-press menu pins or unpins a row, marks messages read, deletes all, or moves a
 * conversation into the merged notification row with thread id -1. A horizontal swipe shows a
 * per-row delete button that deleteSms() acts on. smsBeans and itemClickBlocked are shared by all
 * these listeners and must only be touched on the UI thread.
 */
package cn.com.prinofen.smsmanager.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.dialog.AlertDialogF;
import cn.com.prinofen.dialog.DialogToasts;
import cn.com.prinofen.dialog.ProgressDialogF;
import cn.com.prinofen.smsmanager.contact.ContactCache;
import cn.com.prinofen.smsmanager.contact.ConversationList;
import cn.com.prinofen.smsmanager.contact.RecipientIdCache;
import cn.com.prinofen.smsmanager.contact.SmsManagerCache;
import cn.com.prinofen.smsmanager.model.SmsListBean;
import cn.com.prinofen.smsmanager.transcation.SmsContentObserver;
import cn.com.prinofen.smsmanager.utils.SmsOperations;
import cn.com.prinofen.store.PrinofenConfig.UserShareStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 短信列表ListView界面逻辑控制类
 * 主要负责监听数据变更，删除/置顶/设为通知消息操作，响应列表项点击事件，更新UI
 */
public class SmsListController implements SmsContentObserver.SmsDataChangedListener{
    
    /**
     * Root layout that every view in initViews() is looked up in.
     */
    private View rootView;
    /**
     * Used for resources, dialogs, starting the conversation activities and sending broadcasts.
     */
    private Activity context;
    /**
     * Besides drawing rows, the adapter remembers the one delete button and time text now swapped
     * on a row (getcurDel_btn / getcurMessageTimeTextView), which the touch listener reads and
     * resets.
     */
    private SmsListAdapter adapter;
    
    /**
     * 短信列表
     */
    private ListView smsListView;
    /**
     * 没有短信记录时，显示图片
     */
    private ImageView noSmsImage;
    /**
     * 进入短信页面时的进度对话框
     */
    private ProgressDialogF progressDialog;
    /**
     * 短信数据
     */
    private ArrayList<SmsListBean> smsBeans;
    /**
     * 关闭短信功能时，显示一个页面
     */
    private RelativeLayout closeLayout;
    /**
     * 是否阻止Item点击事件传递的标志,主要适用于编辑状态的界面，
     * 当正处于编辑状态，用户点击列表界面任意item会使其变为非编辑状态，
     * 同时不再响应onItemClick()方法以达到防止误触发的作用
     */
    private boolean itemClickBlocked = false;
    
    /**
     * The caches are set up before initViews(), and no data loads here; the list stays empty until
     * refresh() or onSmsDataChanged() is called.
     */
    public SmsListController(Activity context , View rootView) {
        this.context = context;
        this.rootView = rootView;
        // The caches the list reads are set up by the first list shown.
        ContactCache.init(context);
        RecipientIdCache.init(context);
        ConversationList.init();
        SmsManagerCache.init(context);
        initViews();
    }
    
    /**
     * Looks up the views, creates a cancelable progress dialog, wires the re-enable button on the
     * closed page and attaches the adapter to an empty list. Because that list is empty, the first
     * refresh() shows the progress dialog.
     */
    private void initViews() {
    	noSmsImage = (ImageView) rootView.findViewById(R.id.msg_nosms);
        closeLayout = (RelativeLayout) rootView.findViewById(R.id.sms_manager_close_layout);
        smsListView = (ListView) rootView.findViewById(R.id.sms_listView);
		closeLayout = (RelativeLayout) rootView.findViewById(R.id.sms_manager_close_layout);
        progressDialog = new ProgressDialogF(context);
        progressDialog.setCancelable(true);
        /* 关闭页面上的开启短信助手按钮 */
        Button close = (Button) closeLayout.findViewById(R.id.open_sms_manager);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are cleared before refresh(), so refresh() takes its open branch,
                // hides the closed page and loads the list.
                UserShareStore.putBoolean("smsmanger_close", false);
                UserShareStore.putBoolean("smsdialog_close", false);
                refresh();
            }
        });
        // 初始化短信列表
        smsBeans = new ArrayList<SmsListBean>();
        // Adapter and field start out holding the same empty list; uiHandler later replaces the
        // field and passes the new list through setListBeans().
        adapter = new SmsListAdapter(context, smsBeans);

        smsListView.setVisibility(View.VISIBLE);
        smsListView.setAdapter(adapter);
    }
    
    /**
     * 刷新短信列表
     */
    public void refresh() {
        // With the default of false, the list is shown whenever the key has never been stored.
        if (UserShareStore.getBoolean("smsmanger_close", false)) {
            // 关闭短信管理，显示关闭信息
            closeLayout.setVisibility(View.VISIBLE);
            smsListView.setVisibility(View.GONE);
            noSmsImage.setVisibility(View.GONE);
        } else {
            smsListView.setVisibility(View.VISIBLE);
            closeLayout.setVisibility(View.GONE);
            // The dialog only shows while nothing has been loaded yet (size 0), so later refreshes
            // reload without a dialog; uiHandler dismisses it.
            if (smsBeans != null && smsBeans.size() == 0) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.setMessage("请稍后...");
                    progressDialog.show();
                }
            }
            // 加载会话列表
            new Thread(loadRunnable).start();
            // These broadcasts go out right after the load thread starts, so receivers get them
            // without waiting for the load to finish.
            Intent intent = new Intent("cn.com.prinofen.logic.ReceiverLogic.ACTION_NEWMESSAGE_NOTIFY");
            context.sendBroadcast(intent);

            context.sendBroadcast(new Intent("action_smsmanager_notify"));
        }
    }
    
    /**
     * 加载会话列表线程
     */
    Runnable loadRunnable = new Runnable() {
        @Override
        public synchronized void run() {
            List<SmsListBean> list = ConversationList.loadConversations(context);
            list = ConversationList.sortConversations(list);
            // what = 0 is the only case uiHandler handles; the list travels as the message object.
            uiHandler.obtainMessage(0, list).sendToTarget();
        }
    };
    
    /**
     * 运行在UI线程主要更新UI
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                if (progressDialog!=null&&progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The loaded list replaces any earlier in-memory edits such as rows removed by a
                // swipe; the cast needs sortConversations to return an ArrayList.
                smsBeans  = (ArrayList<SmsListBean>) msg.obj;
                // An empty result hides the list and shows the no-SMS image; any other size does
                // the reverse.
                if(smsBeans.size() == 0) {
                	smsListView.setVisibility(View.GONE);
                	noSmsImage.setVisibility(View.VISIBLE);
                }else {
                	smsListView.setVisibility(View.VISIBLE);
                	noSmsImage.setVisibility(View.GONE);
                }
                adapter.setListBeans(smsBeans);
                adapter.notifyDataSetChanged();

                // The listeners are set again on each load; a ListView holds one of each kind, so
                // each call replaces the last. They read smsBeans when they run, not when they are
                // set.
                smsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        // A set flag means the earlier events of this gesture already did
                        // something (closed a delete button, showed a menu), so this click only
                        // clears the flag. ACTION_DOWN in the touch listener also clears it at the
                        // start of every gesture.
                        if (itemClickBlocked) {
                            itemClickBlocked = false;
                            return;
                        }
                        itemClickBlocked = true;
                        SmsListBean bean = smsBeans.get(position);
                        String draft = bean.getDraft();
                        String address = bean.getAddress();
                        // Thread id -1 marks the merged notification row, which opens its own list
                        // screen instead of a single conversation.
                        if (bean.getThreadId() == -1) {
                            // 初始化通知消息列表
                            Intent intent = new Intent(context, SmsListIsformActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, SmsConversationActivity.class);
                            // The whole bean goes as an extra, so SmsListBean must be Serializable
                            // or Parcelable.
                            intent.putExtra("from_conversationdata_extra", bean);
                            intent.putExtra("extra_from_dialog_content", false);
                            context.startActivity(intent);

                        }

                    }
                });

                smsListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                        // Returning true consumes the long press, so no menu opens for a press the
                        // touch listener already handled.
                        if (itemClickBlocked) {
                            itemClickBlocked = false;
                            return true;
                        }
                        // 显示选择项菜单
                        SmsListBean bean = smsBeans.get(position);
                        // These copies are final so the dialog callback below sees the row as it
                        // was when pressed.
                        final int thread = bean.getThreadId();
                        final String address = bean.getAddress();
                        final long draftTime = bean.getDraftTime();
                        final boolean silent = bean.isSilent();

                        // A non-zero draftTime is the pin timestamp, so item 0 reads "unpin" for
                        // pinned rows and "pin" otherwise. Items 1 and 2 are mark-read and
                        // delete-all. Only ordinary rows get a fourth item, move-to-notification,
                        // which the default case handles. The notification row is recognised by
                        // the same address label that moveToNotify gives it.
                        String[] items = null;
                        if (!TextUtils.isEmpty(address) && address.equals("通知类短信")) {
                            if (bean.getDraftTime() != 0) {
                                items = new String[] { context.getString(R.string.textview_sms_top_cancel), context.getString(R.string.textview_sms_read_allmsg), context.getString(R.string.activity_sms_delete_allmsg) };
                            } else {
                                items = new String[] { context.getString(R.string.textview_sms_top), context.getString(R.string.textview_sms_read_allmsg), context.getString(R.string.activity_sms_delete_allmsg) };
                            }
                        } else {
                            if (bean.getDraftTime() != 0) {
                                items = new String[] { context.getString(R.string.textview_sms_top_cancel), context.getString(R.string.textview_sms_read_allmsg), context.getString(R.string.activity_sms_delete_allmsg), context.getString(R.string.textview_sms_notification_move) };
                            } else if (bean.getDraftTime() == 0) {
                                items = new String[] { context.getString(R.string.textview_sms_top), context.getString(R.string.textview_sms_read_allmsg), context.getString(R.string.activity_sms_delete_allmsg), context.getString(R.string.textview_sms_notification_move) };
                            }

                        }

                        // which is the index into items, so case 0 is pin/unpin, 1 mark read, 2
                        // delete all and default the fourth item.
                        new AlertDialogF.AlertDialogBuilder(context).setTitle(R.string.public_dialog_title).setItems(items, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	Uri uri = null;
                                switch (which) {
                                // Each branch sets time to the new pin timestamp, now or 0. Calls
                                // that return an int leave it in count and moveConversation leaves
                                // a Uri in uri; the row is re-pinned only when count is not -1 or
                                // uri is non-null. Example: ordinary row, draftTime 0, not silent:
                                // time = now, moveConversation(thread, now, 0), and a non-null Uri
                                // makes setBeanTop(position, now) re-sort the list with that row
                                // pinned.
                                case 0: {
                                    SmsListBean beanC = smsBeans.get(position);
                                    long time = 0;
                                    int count = -1;
                                    if (!TextUtils.isEmpty(address) && address.equals("通知类短信")) {// 通知类短信
                                        if (draftTime != 0) {// 已置顶
                                            count = SmsOperations.deleteConversation(context, -1);
                                            time = 0;
                                        } else {// 未置顶
                                            time = System.currentTimeMillis();
                                            uri = SmsOperations.moveConversation(context, -1, time, 0);
                                        }
                                    } else if (draftTime == 0 && silent) {// 普通短信 未置顶 已设为通知
                                        time = System.currentTimeMillis();
                                        count = SmsOperations.updateConversation(context, thread, time, -1);
                                    } else if (draftTime != 0 && silent) {// 普通短信 已置顶 设为通知
                                        count = SmsOperations.updateConversation(context, thread, 0L, -1);
                                    } else if (draftTime == 0 && !silent) {// 普通短信 未置顶 未设为通知
                                        time = System.currentTimeMillis();
                                        uri = SmsOperations.moveConversation(context, thread, time, 0);
                                    } else {// 普通短信 已置顶 未设为通知
                                        count = SmsOperations.deleteConversation(context, thread);
                                        time = 0;
                                    }
                                    // The cache gets the new time before the result is checked.
                                    // For the notification row thread is -1, so the key is "-1".
                                    SmsManagerCache.setTopTime("" + thread, time);
                                    if (count != -1) {
                                        if (draftTime == 0) {
                                            setBeanTop(position, time);
                                        } else {
                                            setBeanTop(position, time);
                                        }
                                    }
                                    if (uri != null) {
                                        if (draftTime == 0) {
                                            setBeanTop(position, time);
                                        } else {
                                            setBeanTop(position, time);
                                        }
                                    }
                                    break;
                                }
                                case 1:
                                    // The arguments are fixed, so the same call runs whichever row
                                    // was pressed.
                                    SmsOperations.markThreadsRead(context, null, "普通短信");
                                    break;
                                case 2:
                                    // Deleting all asks for confirmation first, and deleteMessages
                                    // runs only on OK. The in-memory list is not changed here.
                                    new AlertDialogF.AlertDialogBuilder(context).setTitle(R.string.public_dialog_title).setMessage(R.string.textview_sms_delet_all_notify).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            SmsOperations.deleteMessages(context, null, null, 2);
                                        }
                                    }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                                    break;
                                // Only reachable for ordinary rows, since only they have a fourth
                                // item. Silent rows are taken out of the notification group by
                                // removing their move flag. Other rows get move flag 1 and top
                                // time 0, so the move also unpins them.
                                default: {
                                    int count = -1;
                                    if (draftTime == 0 && silent) {// 已设为通知 ， 未置顶 ，取消通知
                                        SmsManagerCache.removeMoveFlag("" + thread);
                                        count = SmsOperations.deleteConversation(context, thread);
                                    } else if (draftTime != 0 && silent) {// 已设为通知，已置顶，取消通知
                                        SmsManagerCache.removeMoveFlag("" + thread);
                                        count = SmsOperations.deleteConversation(context, thread);
                                    } else if (draftTime == 0 && !silent) {// 未设为通知 ，未置顶 ，设为通知
                                        SmsManagerCache.setMoveFlag("" + thread, 1);
                                        SmsManagerCache.setTopTime("" + thread, 0L);
                                        uri = SmsOperations.moveConversation(context, thread, 0L, 1);
                                        Log.i("lex", "thread = " + thread);
                                    } else {// 未设为通知，已置顶，设为通知
                                        SmsManagerCache.setMoveFlag("" + thread, 1);
                                        SmsManagerCache.setTopTime("" + thread, 0L);
                                        count = SmsOperations.updateConversation(context, thread, 0L, 1);
                                    }

                                    // Success is judged as in case 0. Example: draftTime 0, not
                                    // silent, moveConversation returns a Uri, so moveToNotify
                                    // takes the row out of the main list and folds its preview
                                    // into the notification row.
                                    if (count != -1||uri!=null) {
                                        moveToNotify(position);
                                        DialogToasts.makeToastFromResource(context, R.string.textview_sms_notification_move_succeed, Toast.LENGTH_LONG).show();
                                    }
                                    break;
                                }

                                }
                            }
                        }).show();
                        // Set after the menu is shown so that a click from this gesture is
                        // swallowed; returning true also stops the ListView from treating the long
                        // press as a click.
                        itemClickBlocked = true;
                        return true;
                    }
                });

                /**
                 * item滑动的监听
                 */
                smsListView.setOnTouchListener(new View.OnTouchListener() {
                    // The down coordinates are kept in fields so the later ACTION_UP of the same
                    // gesture can compare against them.
                    float x, y, upx, upy;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            // Every gesture starts unblocked; the branches below set the flag
                            // again when they handle the touch.
                            itemClickBlocked = false;

                            x = event.getX();
                            y = event.getY();
                            /* 触点所在位置的item位置索引 */
                            int p = ((ListView) v).pointToPosition((int) x, (int) y);

                            if (adapter.getcurDel_btn() != null) {
                                View childView = ((ListView) v).getChildAt(p - smsListView.getFirstVisiblePosition());
                                // A down off any visible row closes an open delete button,
                                // restores the hidden time text and returns false so the ListView
                                // still gets the event.
                                if (childView == null) {
                                    if (adapter.getcurDel_btn() != null && adapter.getcurDel_btn().getVisibility() == View.VISIBLE) {
                                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scalegone);
                                        adapter.getcurDel_btn().startAnimation(animation);
                                        adapter.getcurDel_btn().setVisibility(View.GONE);

                                        adapter.getcurDel_btn().setVisibility(View.GONE);
                                        adapter.setcurDel_UserId(null);
                                        if (adapter.getcurMessageTimeTextView() != null) {
                                            adapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
                                        }
                                        adapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
                                    }

                                    return false;
                                }

                                // The tag is the row's ViewHolder, which the adapter stores on
                                // each row view.
                                SmsListAdapter.ItemViewHolder holder = (SmsListAdapter.ItemViewHolder) childView.getTag();
                                // While a button is open, a down on any row only closes it and
                                // shows the time again. Returning true consumes the down, so the
                                // ListView starts no click or long press from it.
                                if (adapter.getcurDel_btn().getVisibility() == View.VISIBLE) {
                                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.scalegone);
                                    adapter.getcurDel_btn().startAnimation(animation);
                                    adapter.getcurDel_btn().setVisibility(View.GONE);
                                    holder.deleteButton.setVisibility(View.GONE);
                                    adapter.setcurDel_UserId(null);
                                    if (adapter.getcurMessageTimeTextView() != null) {
                                        adapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
                                    }
                                    holder.timeText.setVisibility(View.VISIBLE);

                                    itemClickBlocked = true;
                                    return true;
                                }
                            }

                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            /* 弹起点 */
                            upx = event.getX();
                            upy = event.getY();
                            /* 触点所在位置的item位置索引 */

                            final int p = ((ListView) v).pointToPosition((int) x, (int) y);

                            // The up is judged only against the row where the finger went down; a
                            // gesture that ends on another row is left to the ListView.
                            if (p == ((ListView) v).pointToPosition((int) upx, (int) upy)) {

                                /* 如果判定滑动 */

                                if (Math.abs(x - upx) > 20) {
                                    View childView = ((ListView) v).getChildAt(p - smsListView.getFirstVisiblePosition());
                                    if (childView == null) {
                                        return false;
                                    }

                                    // If the down already closed a button, this up only ends the
                                    // gesture instead of opening a new one.
                                    if (itemClickBlocked) {
                                        itemClickBlocked = false;
                                        return true;
                                    }

                                    // The swiped row's thread is looked up again when the button is
                                    // pressed, so that thread is deleted even after a reload.
                                    final int swipedThreadId = smsBeans.get(p).getThreadId();
                                    // p indexes smsBeans as well as the ListView, so the holder
                                    // and swipedThreadId describe the same row.
                                    SmsListAdapter.ItemViewHolder holder = (SmsListAdapter.ItemViewHolder) childView.getTag();
                                    // A null current button means no row has shown its delete
                                    // button yet, so the else branch opens one without checking
                                    // visibility.
                                    if (adapter.getcurDel_btn() != null) {

                                        /* CASE 如果有 处于显示状态的删除按钮 */

                                        if (adapter.getcurDel_btn().getVisibility() == View.VISIBLE) {
                                            // ◆全消 显示的删除按钮◆
                                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.scalegone);
                                            adapter.getcurDel_btn().startAnimation(animation);
                                            adapter.getcurDel_btn().setVisibility(View.GONE);
                                            holder.deleteButton.setVisibility(View.GONE);
                                            adapter.setcurDel_UserId(null);
                                            if (adapter.getcurMessageTimeTextView() != null) {
                                                adapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
                                            }
                                            holder.timeText.setVisibility(View.VISIBLE);
                                        } else {
                                            // ◆显示删除按钮◆
                                            holder.deleteButton.setVisibility(View.VISIBLE);
                                            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // The open button is hidden and its time text
                                                    // restored before the delete, so the adapter no
                                                    // longer points at a removed row.
                                                    if (adapter.getcurDel_btn() != null) {
                                                        adapter.getcurDel_btn().setVisibility(View.GONE);
                                                        adapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
                                                        adapter.setcurDel_UserId(null);
                                                    }
                                                    deleteSms(swipedThreadId);
                                                }
                                            });
                                            // The adapter records this row's time text and button
                                            // as current so the next down or swipe can hide the
                                            // button and show the time again; the scale animation
                                            // plays on the button just made visible.
                                            adapter.setcurMessageTimeTextView(holder.timeText);
                                            holder.timeText.setVisibility(View.GONE);
                                            adapter.setcurDel_btn(holder.deleteButton);
                                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale);
                                            adapter.getcurDel_btn().startAnimation(animation);
                                        }
                                    } else {
                                        // ◆显示删除按钮◆
                                        holder.deleteButton.setVisibility(View.VISIBLE);
                                        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Same steps as the other delete-button listener:
                                                // reset the adapter's current button, then delete by
                                                // thread id, not by position.
                                                if (adapter.getcurDel_btn() != null) {
                                                    adapter.getcurDel_btn().setVisibility(View.GONE);
                                                    adapter.getcurMessageTimeTextView().setVisibility(View.VISIBLE);
                                                    adapter.setcurDel_UserId(null);
                                                }
                                                deleteSms(swipedThreadId);
                                            }
                                        });
                                        adapter.setcurMessageTimeTextView(holder.timeText);
                                        holder.timeText.setVisibility(View.GONE);
                                        adapter.setcurDel_btn(holder.deleteButton);
                                        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale);
                                        adapter.getcurDel_btn().startAnimation(animation);
                                    }
                                    // Consuming the up of a swipe keeps the ListView from also
                                    // firing onItemClick for it.
                                    itemClickBlocked = true;
                                    return true;

                                }
                            }

                        }

                        // Unhandled events go on to the ListView for normal scrolling, clicks and
                        // long presses.
                        return false;
                    }
                });

                break;
            default:
                break;
            }
        }

    };
    
    /**
     * 删除短信
     * @param threadId the thread of the swiped row; nothing happens when no row holds it any more
     */
    private void deleteSms(int threadId) {
        // Looks up by thread id, so after a reload the row is found at its new index, or the call
        // does nothing if the row is gone.
        int position = findSmsPosition(threadId);
        if (position == -1) {
            return;
        }
        final SmsListBean bean = smsBeans.get(position);
        // An ordinary row leaves the in-memory list and the screen before its database delete;
        // the merged notification row leaves only after the user confirms.
        if (bean.getThreadId() != -1) {
            smsBeans.remove(position);
            adapter.setListBeans(smsBeans);
            adapter.notifyDataSetChanged();
        }
        final int thread = bean.getThreadId();
        // For the notification row, confirming removes it and deletes with mode 1 the messages of
        // every thread that getSmsList(false) returns. If that list is empty, the row still leaves
        // the screen but nothing is deleted. Cancel leaves everything as it was.
        if (thread == -1) {// 通知消息批量删除对话框

            new AlertDialogF.AlertDialogBuilder(context).setTitle(R.string.public_dialog_title).setMessage(R.string.textview_sms_delet_all_notify).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    smsBeans.remove(bean);
                    adapter.setListBeans(smsBeans);
                    adapter.notifyDataSetChanged();
                    List<SmsListBean> list = ConversationList.getSmsList(false);
                    if (list.size() == 0) {
                        return;
                    }
                    List<String> threads = new ArrayList<String>();
                    for (int i = 0; i < list.size(); i++) {
                        threads.add("" + list.get(i).getThreadId());
                    }
                    SmsOperations.deleteMessages(context, threads, null, 1);

                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }).show();
        } else {// 单聊删除
            // Deletes one conversation by thread id with mode 0; the row was already taken off the
            // screen above.
            SmsOperations.deleteMessages(context, null, "" + thread, 0);

        }
    }
    
    /**
     * Linear search that returns the index of the first row with this thread id, or -1 when no row
     * has it.
     */
    private int findSmsPosition(int threadId) {
        for (int i = 0; i < smsBeans.size(); i++) {
            if (smsBeans.get(i).getThreadId() == threadId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 设为通知消息
     * @param position
     */
    private void moveToNotify(int position) {
        // After this loop count is the index of the notification row, or equals smsBeans.size()
        // when there is none.
        int count = 0;
        // 判断通知类短信是否已经存在
        while (count < smsBeans.size()) {
            if (smsBeans.get(count).getThreadId() == -1) {
                break;
            }
            count++;
        }
        SmsListBean bean = smsBeans.get(position);

        // With no notification row yet, one is appended with thread id -1 and this row's draft,
        // date and body. Because it goes at the end, position still points at the row being moved.
        if (count == smsBeans.size()) {
            smsBeans.add(new SmsListBean(-1, 0L, bean.getDraft(), "通知类短信", bean.getDate(), false, bean.getBody(), false, 0));
        } else {
            // An existing notification row takes the moved row's preview only if the moved row is
            // newer: stored date 1000 against 2000 means body, date and draft are copied over.
            if (smsBeans.get(count).getDate() < smsBeans.get(position).getDate()) {
                smsBeans.get(count).setBody(bean.getBody());
                smsBeans.get(count).setDate(bean.getDate());
                smsBeans.get(count).setDraft(bean.getDraft());
            }
        }
        // The moved row leaves the main list; the adapter then gets smsBeans.
        smsBeans.remove(position);
        ArrayList<SmsListBean> list = (ArrayList<SmsListBean>) ConversationList.sortConversations(smsBeans);
        adapter.setListBeans(smsBeans);
        adapter.notifyDataSetChanged();

        // 存储新的通知类短信
        bean.setDraftTime(0L);
        bean.setSilent(!bean.isSilent());
        ConversationList.addBean(bean);

    }
    
    /**
     * 设置置顶时间戳，并对列表重新排序更新UI
     * @param position
     * @param time
     */
    private void setBeanTop(int position, long time) {
        // position must still index smsBeans; the timestamp is set on that bean before the
        // re-sort, so the sort can move it, and the adapter gets the sorted list.
        smsBeans.get(position).setDraftTime(time);
        ArrayList<SmsListBean> list = (ArrayList<SmsListBean>) ConversationList.sortConversations(smsBeans);
        adapter.setListBeans(list);
        adapter.notifyDataSetChanged();
    }
    
    /**
     * 实现数据变化监听器接口方法,短信数据发现变化则重新更新UI
     */
    @Override
    public void onSmsDataChanged() {
        if (smsBeans != null && smsBeans.size() == 0) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.setMessage("请稍后...");
                progressDialog.show();
            }
        }
        new Thread(loadRunnable).start();
        
    }
    
    /**
     * 短信数据源发生变化时，加载新的会话历史列表
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            new Thread(loadRunnable).start();
        };
    };
}
