/*
 * Shows incoming text messages one page at a time and lets the user reply, delete or leave. An
 * SmsEntity arriving in the launching intent, or in a later intent not marked as coming from the
 * notification, is appended to the static smsMessages list. It also gets a matching scrollable
 * page in the ScrollLayout at the same index, so any removal has to drop both together.
 * showMessage renders the entry at nowIndex, marks it read and picks the send route through
 * setTipMsg, which sendMsg later reads from sendtype. Leaving by back or the close button either
 * hides the task while unread messages remain, or clears the list, stops the SMS service and
 * finishes.
 */
package cn.com.prinofen.android.ui.activities;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.prinofen.R;
import cn.com.prinofen.android.PrinofenApplication;
import cn.com.prinofen.android.LaunchMode;
import cn.com.prinofen.android.entity.SmsEntity;
import cn.com.prinofen.android.common.AppContext;
import cn.com.prinofen.android.common.DialogFactory;
import cn.com.prinofen.android.common.PreferenceHelper;
import cn.com.prinofen.android.common.ToastUtils;
import cn.com.prinofen.android.common.log.Logger;
import cn.com.prinofen.android.interfaces.WarningDialogListener;
import cn.com.prinofen.android.services.PrinofenSMSService;
import cn.com.prinofen.android.ui.view.ScrollLayout;
import cn.com.prinofen.client.core.DataService;
import cn.com.prinofen.client.core.api.PrinofenClient;
import cn.com.prinofen.client.core.model.BaseSession;
import cn.com.prinofen.core.model.contact.Contact;
import cn.com.prinofen.client.core.model.ContactPhoto;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * 飞信短信功能界面，不含短信设置功能
 * 
 */
public class PrinofenSMSActivity extends Activity implements View.OnClickListener, WarningDialogListener {

    /**
     * Intent extra key under which doProcessNewSms reads a serializable SmsEntity.
     */
    public static final String BUNDLE_SMS_ENTITY = "cn.com.prinofen.android.services.PrinofenSMSService.BUNDLE_SMS_ENTITY";
    /**
     * Boolean intent extra; when true, onNewIntent re-shows the first unread message instead of
     * adding a new one.
     */
    public static final String IS_FROM_NOTIFICATION = "is_from_notification";

    /**
     * Dialog id passed to DialogFactory and matched in onWarningDialogOK to delete the message on
     * screen.
     */
    private static final int DIALOG_REMOVE = 2;

    /**
     * Dialog id shared by the no-network and no-password warnings; OK opens network settings and
     * cancel retries through the system send route.
     */
    private static final int DIALOG_NO_NET = 1;

    // the sms client which get from server
    private final PrinofenClient mPrinofenClient = DataService.getInstance();

    /**
     * Static, so the queue is shared by every instance of this activity and outlives one that
     * finishes without exit(); entry i must stay aligned with child view i of msgshow.
     */
    public static ArrayList smsMessages = new ArrayList();// 当前显示的短信集合

    private ScrollLayout msgshow;// 滚动显示短信界面

    TextView msgcount;// 显示短信的编号与总数 形式如：1/3

    private ImageView msgphoto;// 短信联系人照片

    private TextView msgnumber;// 短信联系号码

    private TextView msgname;// 短信联系姓名

    private TextView msgtime;// 短信日期

    private EditText msgsend;// 回复短信的内容

    private TextView msgtip;// 发送短信的提示

    private Button msgreply;// 回复短信的按钮

    private TextView msgwaring;// 短信的警语

    private LinearLayout msgdelete;// 删除按钮

    private LinearLayout msgsetting;// 短信设置按钮

    LinearLayout msgleft;// 显示上一条短信的按钮

    LinearLayout msgright;// 显示下一条短信的按钮

    private LinearLayout msgclose;// 关闭短信功能界面的按钮

    /**
     * Index into smsMessages of the message on screen; showMessage clamps it to the range 0 to
     * size-1.
     */
    int nowIndex = 0;// 当前显示的短信的位置

    /**
     * Filled from getList(0) at startup; while null, showMessage selects the no-cache tip and the
     * system send route.
     */
    private BaseSession[] contacts = null;// 联系人缓存

    /**
     * Loaded lazily in selectFromCache from getList(12) and searched by contactPic.
     */
    private BaseSession[] photos = null;// 联系人图片缓存

    public PrinofenSMSActivity prinofenSmsAct = null;

    // sendtype表示发短信的方式 sendtype=0为通过系统发短信方式，sendtype=1为飞信内部发短信方式
    private int sendtype = 0;

    /**
     * Set after removeReadedMsgs hides the task and cleared in onResume; while set, a notification
     * intent does not re-show the first unread message.
     */
    private boolean removeMsg = false;

    /**
     * 退出飞信短信界面
     * 如果短信队列里没有未读的短信，则退出飞信短信界面并停止飞信短信后台服务；如果有未读的短信，
     * 则删除已读的短信，并将界面切换到后台
     */
    private boolean back() {
        // Unread means readState 0, while removeReadedMsgs treats readState 1 as read.
        boolean haveUnReadMsg = haveUnReadMsg();
        System.out.println("----haveUnReadMsg()=" + haveUnReadMsg);
        if (haveUnReadMsg) {
            // Read messages are dropped before hiding, so only unread ones are waiting when the
            // user returns.
            removeReadedMsgs();
            // 将应用退到后台运行
            moveTaskToBack(true);
        } else {
            exit();
        }

        // Returning true tells onKeyDown the back key was consumed, so the default back handling
        // never runs.
        return true;
    }

    /**
     * 短信界面左右滚动
     * 
     * @param p true为向左滚动，false为向右滚动
     */
    private void changMessage(boolean p) {
        // Only moves the ScrollLayout; nowIndex is not changed here.
        if (p) {
            msgshow.scrollToLeft();
        } else {
            msgshow.scrollToRight();
        }
    }

    /**
     * 获取联系人图片
     * 
     * @param c 联系人
     * @return 联系人图片
     */
    private Bitmap contactPic(Contact c) {
        Bitmap bitmap = null;
        if (this.photos != null) {
            for (int i = 0; i < photos.length; i++) {
                ContactPhoto p = (ContactPhoto)this.photos[i];
                // The first photo with image data and a matching user id is decoded; if that
                // decode fails the result is null and later photos are not tried.
                if ((p != null) && (p.getImageData() != null) && p.getUserId().equals(c.getUserId())) {

                    bitmap = BitmapFactory.decodeByteArray(p.getImageData(), 0, p.getImageData().length);
                    return bitmap;
                }
            }

        }
        // Null when photos is null or no entry matches.
        return bitmap;
    }

    /**
     * 从系统短信箱中删除指定的短信和从内存中删除短信
     * 
     * @param i 短信位置
     */
    private void deleteSMS(int i) {
        // An out-of-range index is ignored, so nothing is deleted from the store or the screen.
        if ((i < 0) || (i >= smsMessages.size())) {
            return;
        }

        String uri = ((SmsEntity)smsMessages.get(i)).getUri();
        if (uri != null) {
            // Removes the message from the system store by its content URI; a message without a
            // URI is only removed from memory and the screen.
            int ret = this.getContentResolver().delete(Uri.parse(uri), null, null);
            Logger.debug("the sms is delete at rows number :" + ret);
        }

        // Keeps the list and the page views aligned, and exits when the last message goes.
        removeMsg(i);
    }

    /**
     * 初始化界面组件
     */
    private void doInitFindView() {
        // Contact cache loaded once here; it may be null, which showMessage treats as no cache.
        this.contacts = mPrinofenClient.getList(0);
        this.msgcount = ((TextView)findViewById(R.id.msg_count));
        this.msgtime = ((TextView)findViewById(R.id.sms_time));
        this.msgtip = ((TextView)findViewById(R.id.saybar));
        this.msgwaring = ((TextView)findViewById(R.id.waring));
        this.msgname = ((TextView)findViewById(R.id.msgname));
        this.msgname.setSelected(true);
        this.msgnumber = ((TextView)findViewById(R.id.msgnumber));
        this.msgnumber.setSelected(true);

        this.msgleft = ((LinearLayout)findViewById(R.id.msgleft));
        this.msgleft.setOnClickListener(this);

        this.msgright = ((LinearLayout)findViewById(R.id.msgright));
        this.msgright.setOnClickListener(this);

        this.msgdelete = ((LinearLayout)findViewById(R.id.msgdelete));
        this.msgdelete.setOnClickListener(this);

        this.msgsetting = ((LinearLayout)findViewById(R.id.msgsetting));
        this.msgsetting.setOnClickListener(this);

        this.msgphoto = ((ImageView)findViewById(R.id.msgphoto));
        this.msgreply = ((Button)findViewById(R.id.reply));
        this.msgreply.setOnClickListener(this);

        this.msgsend = ((EditText)findViewById(R.id.sms_content));
        this.msgshow = ((ScrollLayout)findViewById(R.id.message_p));
        // Page changes made by swiping reach this activity through this listener.
        this.msgshow.setOnScrollListener(new SmsScrollListener(this));
        
        this.msgclose = ((LinearLayout)findViewById(R.id.btn_close));
        this.msgclose.setOnClickListener(this);
    }

    /**
     * 将intent中带来的短信添加至内存和界面，needScroll为true时显示第一条短信，
     * 然后在后台线程中查找短信的联系人
     */
    private void doProcessNewSms(boolean needScroll) {
        // Returns quietly when the intent carries no message.
        SmsEntity sms = (SmsEntity)this.getIntent().getSerializableExtra(BUNDLE_SMS_ENTITY);
        if (sms == null) {
            return;
        }
        // Entry and page are appended together, so both take the new last index.
        this.smsMessages.add(sms);
        insertMsg(sms.getBody());

        if (needScroll) {
            // Shows the first queued message, not necessarily the one just added, because the
            // static list can already hold earlier entries.
            this.showMessage(0, false);
        }
        // The contact lookup is started only after the entry is in the list, and is given the
        // entry and the scroll flag.
        new ContactLookupThread(this, sms, needScroll).start();
    }

    /**
     * 退出飞信短信界面
     */
    private void exit() {
        // Clearing the static list keeps stale messages from showing in the next instance.
        this.smsMessages.clear();
        removeNotification(10);
        // 直接发送退出消息
        startService(new Intent(this, PrinofenSMSService.class)
                .setAction("cn.com.prinofen.android.services.PrinofenSMSService.ACTION_STOP_SELF"));
        this.finish();
    }

    /**
     * 对手机号进行过滤，去掉"+86"或"12520"前缀
     * 
     * @param number 手机号
     * @return 去掉前缀的手机号
     */
    private String filterNumber(String number) {
        // Example: "+8613912345678" and "1252013912345678" both become "13912345678"; only one
        // prefix is stripped, and a null number throws NullPointerException.
        if (number.startsWith("+86"))
            number = number.substring(3);
        else if (number.startsWith("12520")) {
            number = number.substring(5);
        }
        return number;
    }

    /**
     * 格式化短信时间
     * 
     * @param date 系统毫秒单位的时间
     * @return 格式化成"MM月dd日 HH:mm"的时间
     */
    private static String formateDate(long date) {
        // A new formatter is built on each call and uses the device's default time zone; a time on
        // 5 March at 14:07 shows as "03月05日 14:07".
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
        Date tmp = new Date(date);
        return format.format(tmp);

    }

    /**
     * 获取当前的用户飞信账号
     * 
     * @return 当前的用户飞信账号
     */
    private String getAccount() {
        String account = PreferenceHelper.getLoginAccount();
        String a = PreferenceHelper.getPrinofenNumber();

        // A non-empty Prinofen number takes precedence over the login account. The Prinofen number
        // must not be null.
        if (!a.equals(""))
            account = a;
        else if (account.equals((""))) {
            account = "";
        }

        // setTipMsg puts this value into the free-send tip.
        return account;
    }

    /**
     * 获取第一条未读短信的位置
     * 短信队列为null返回-1，没有未读短信返回短信总数，有未读短信返回第一条未读短信的位置
     * 
     * @return 第一条未读短信的位置
     */
    private int getFirstUnreadMsg() {
        if (smsMessages != null) {
            // Iterates a shallow copy, so the scan works on a snapshot of the list's order.
            ArrayList sms = (ArrayList)smsMessages.clone();
            for (int i = 0; i < sms.size(); i++) {
                SmsEntity smsEntity = (SmsEntity)sms.get(i);
                if (smsEntity.getReadState() == 0) {
                    return i;
                }

            }

            // Returning size when nothing is unread works with showMessage's clamp: with three
            // read messages, 3 becomes index 2, the last one.
            return sms.size();
        } else {
            return -1;
        }
    }

    /**
     * 获取飞信短信发送服务
     * 
     * @return 服务端发送短信的接口
     */
    private PrinofenSMSService getSmsService() {
        if (PrinofenSMSService.instance == null) {
            // startService runs asynchronously, so instance can still be null right after this
            // call; sendMsg's catch then reports the send as failed.
            startService(new Intent(this, PrinofenSMSService.class));
        }
        return PrinofenSMSService.instance;
    }

    /**
     * 检查短信队列里是否有未读的短信
     * 
     * @return 如果有返回true,反之，返回false
     */
    private boolean haveUnReadMsg() {
        boolean ret = false;

        // Stops at the first readState 0 entry; an empty queue counts as having no unread message.
        if (smsMessages.size() > 0) {
            Iterator smss = smsMessages.iterator();
            while (smss.hasNext()) {
                SmsEntity se = (SmsEntity)smss.next();
                if (se.getReadState() == 0) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * 插入短信内容到界面中
     * 
     * @param text 短信内容
     */
    private void insertMsg(String text) {
        // "\r\n" and a lone "\r" both become a single "\n".
        text = text.replaceAll("\r\n?", "\n");
        // Each message becomes its own full-size scrolling page, added last to msgshow to match
        // its list position.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);

        ScrollView sv = new ScrollView(this);
        sv.setLayoutParams(param);

        TextView tv = new TextView(this);
        tv.setLayoutParams(param);
        sv.addView(tv, param);

        tv.setText(text);
        this.msgshow.addView(sv, param);
    }

    /**
     * 保证当前短信位置不超出短信队列
     */
    private void nextMsgIndex() {
        int size = smsMessages.size();
        // Only lowers the index after a removal: with three messages at index 2, deleting one
        // gives size 2 and nowIndex 1.
        if (nowIndex >= size) {
            nowIndex = size - 1;
        }
    }

    /**
     * 从当前短信队列中删除指定短信, 如果队列中已经无短信,则退出飞信短信界面功能
     * 
     * @param i 短信位置
     */
    private void removeMsg(int i) {
        // Entry and page view go at the same index to keep them aligned; an invalid index removes
        // nothing, but the screen still refreshes.
        if ((i >= 0) && (i < smsMessages.size())) {
            smsMessages.remove(i);
            this.msgshow.removeViewAt(i);
        }
        if (smsMessages.size() > 0) {
            nextMsgIndex();
            // Clears any half-typed reply before the next message shows.
            this.msgsend.setText("");
            this.showMessage(nowIndex, false);
        } else {
            // Removing the last message closes the screen and stops the service through exit.
            exit();

        }
    }

    /**
     * 删除右上方通知
     */
    private void removeNotification(int id) {
        NotificationManager ns = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);
        ns.cancel(id);
    }

    /**
     * 删除所有已经读过的短信记录
     */
    private void removeReadedMsgs() {
        if (smsMessages.size() > 0) {
            // The index advances only when nothing is removed, since a removal shifts the next
            // entry into slot i; read states [1,1,0] leave just the third message.
            for (int i = 0; i < smsMessages.size();) {
                SmsEntity se = (SmsEntity)smsMessages.get(i);
                if (se.getReadState() == 1) {
                    smsMessages.remove(i);
                    this.msgshow.removeViewAt(i);
                } else
                    i++;
            }
        }
        // back only calls this when an unread message exists, so index 0 is valid; showing it
        // marks that message read.
        this.showMessage(0, false);
        removeMsg = true;
    }

    /**
     * 根据scrollLayout的左右滚动切换短信内容
     * 
     * @param p true为切换到上一条，false为切换到下一条
     */
    final void scrollChange(boolean p) {
        // Previous lowers and next raises the index, then the clamp pins it at both ends; isScroll
        // true stops showMessage from repositioning the layout.
        if (p)
            nowIndex -= 1;
        else
            nowIndex += 1;
        nowIndex = Math.max(0, Math.min(nowIndex, this.smsMessages.size() - 1));
        this.showMessage(nowIndex, true);
    }

    /**
     * 在缓存中查找联系人，并进行更显短信联系人的姓名并设置联系人
     * 
     * @param sms 当前显示的短信实体
     * @return 改变联系人的短信实体
     */
    private SmsEntity searchContract(SmsEntity sms) {

        // Matching uses the number without its +86 or 12520 prefix; an empty result skips the
        // search, leaving the message without a contact.
        String number = filterNumber(sms.getNumber());

        if (!number.equals(""))
            for (int i = 0; i < this.contacts.length; i++) {
                Contact contact = (Contact)this.contacts[i];

                String p = contact.getMobileNumber();
                String m = contact.getPrinofenNumber();
                Logger.debug("number:" + number + "---" + p + "  " + m + "  " + i);
                // A contact matches if either its mobile number or its Prinofen number equals the
                // filtered number.
                if (!((number.equals(p)) || (number.equals(m)))) {
                    continue;
                }
                // Blocked contacts, and those with neither nickname nor local name, are passed
                // over so a later contact can still match.
                if ((contact.isBlocked()) || ((contact.getNickname() == null) && (contact.getLocalName() == null)))
                    continue;
                String d = contact.getNickname();
                String e = contact.getLocalName();

                // The first usable match wins; the local name is set last, so it overrides the
                // nickname when both are non-empty.
                sms.setContact(contact);
                if ((d != null) && (!d.equals(""))) {
                    sms.setName(d);
                }
                if ((e != null) && (!e.equals(""))) {
                    sms.setName(e);
                }
                break;

            }
        return sms;
    }

    /**
     * 从缓存中找到联系人，并为短信实体加入该联系人,其次，如果有相应联系人的图片，则设置短信联系人照片,将短信实体的cached设为ture
     * 
     * @param sms 当前显示的短信
     * @return 新的短信实体
     */
    final SmsEntity selectFromCache(SmsEntity sms) {
        // Both caches load on first use; a photo is decoded only once a contact has been found.
        if (contacts == null)
            contacts = this.mPrinofenClient.getList(0);
        if (photos == null)
            photos = this.mPrinofenClient.getList(12);
        Bitmap bitmap = null;
        if (contacts != null)
            sms = searchContract(sms);
        if ((sms.getContact() != null) && (photos != null)) {
            bitmap = contactPic(sms.getContact());
        }
        if (bitmap != null)
            sms.setPhoto(bitmap);
        // The entry is marked cached even when no contact or photo was found.
        sms.markCached();
        return sms;
    }

    /**
     * 根据号码从系统联系人中查找联系人姓名和照片，并设置到短信上
     * 
     * @param sms 当前显示的短信
     * @return 包含联系人信息与联系人照片的短信
     */
    final SmsEntity selectFromContract(SmsEntity sms) {
        // Runs once per message; later calls return it unchanged.
        if (!sms.isContactResolved()) {
            String number = sms.getNumber();
            String filtered = filterNumber(number);

            // The system address book is queried with the filtered number, but the fallback name
            // below is the raw number, prefix included.
            String name = ToastUtils.getContactName(this, filtered);

            Bitmap photo = ToastUtils.getContactPhoto(this, filtered);

            if (photo != null) {
                sms.setPhoto(photo);
            }

            // This overwrites any name set earlier, for example from the Prinofen contact cache.
            if ((name != null) && (name.length() > 0))
                sms.setName(name);
            else {
                sms.setName(number);
            }
            sms.markContactResolved();
        }
        return sms;
    }

    /**
     * 发送短信 根据短信状态和短信队列中短信状态 进行下一条短信的显示
     */
    private void sendMsg() {

        // Replies are ignored entirely when the app was launched by the user.
        if (((PrinofenApplication)this.getApplication()).getLaunchType() == LaunchMode.LAUNCH_BY_USER) {
            return;
        }

        String content = this.msgsend.getText().toString();
        if ((TextUtils.isEmpty(content)) || (content.equals(""))) {
            return;
        }
        try {
            // get throws for an out-of-range nowIndex; the catch below turns that, and any send
            // error, into a send-failed toast.
            SmsEntity sms = (SmsEntity)smsMessages.get(nowIndex);
            sms.setReplyContent(content);

            if (this.sendtype == 1) {

                // A network type of 0 stops with the no-network dialog; any type other than 3 also
                // requires a saved password.
                int ret = ToastUtils.getNetworkType(false);
                if (ret == 0) {
                    showNoNetDialog(this.getString(R.string.no_net));
                    // Returning here keeps the typed reply in msgsend, so cancelling the dialog
                    // can resend it by the system route.
                    return;
                }
                if ((ret != 3) && PreferenceHelper.getPassword() == null) {
                    showNoNetDialog(this.getString(R.string.no_pwd));
                    return;
                }
                getSmsService().enqueueSms(sms);
            } else {
                // sendtype 0 and sendtype 2 both take this system route.
                getSmsService().sendInBackground(sms);
            }
            // The message leaves the queue once it is handed to the service; removing the last one
            // exits.
            this.removeMsg(nowIndex);
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, R.string.activity_base_send_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 根据飞信信息填写短信提示语
     */
    private void setTipMsg(int i) {
        // 0 means no contact cache: system send with the cache warning shown. 1 means a cached
        // contact matched: free Prinofen send naming the account. 2 means no match: system send
        // without the warning.
        if (i == 0) {
            sendtype = 0;
            this.msgtip.setText(R.string.sys_send);
            this.msgwaring.setText(R.string.no_cache);
            this.msgwaring.setVisibility(View.VISIBLE);
        } else if (i == 1) {
            sendtype = 1;
            this.msgtip.setText(AppContext.getString(R.string.message_use_obvalin_number) + this.getAccount()
                    + AppContext.getString(R.string.free_send));
            this.msgwaring.setVisibility(View.GONE);
        } else if (i == 2) {
            sendtype = 2;
            this.msgtip.setText(R.string.sys_send);
            this.msgwaring.setVisibility(View.GONE);
        }
    }

    /**
     * 将短信队列中指定的短信显示到界面上
     * 
     * @param index 指定的短信
     * @param isScroll 是否由滚动触发
     */
    final void showMessage(int index, boolean isScroll) {
        // Runs before the null check, so the reply box is cleared even when nothing is shown.
        this.msgsend.setText("");
        if (smsMessages == null) {
            return;
        }
        // The queue must hold at least one message: with none, the clamp gives 0 and get(0)
        // throws.
        nowIndex = Math.max(0, Math.min(index, this.smsMessages.size() - 1));

        // Both arrows are hidden when there is nothing to page to.
        if (smsMessages.size() <= 1) {
            this.msgleft.setVisibility(View.INVISIBLE);
            this.msgright.setVisibility(View.INVISIBLE);
        } else {
            this.msgleft.setVisibility(View.VISIBLE);
            this.msgright.setVisibility(View.VISIBLE);
        }
        SmsEntity sm = (SmsEntity)smsMessages.get(nowIndex);
        // Viewing a message is what marks it read, which haveUnReadMsg and removeReadedMsgs depend
        // on.
        sm.markRead();

        if (sm.getPhoto() != null) {
            this.msgphoto.setImageBitmap(sm.getPhoto());
        } else {
            this.msgphoto.setImageResource(R.drawable.default_contact_system);
        }
        this.msgname.setText(sm.getName());// 联系人
        this.msgtime.setText(formateDate(sm.getTime()));
        this.msgnumber.setText(sm.getNumber());

        // Shown one-based: index 1 of three messages gives "2/3".
        String numStr = nowIndex + 1 + "/" + this.smsMessages.size();
        this.msgcount.setText(numStr);

        // Only calls not triggered by scrolling move the layout to the page.
        if (!isScroll) {
            this.msgshow.setToScreen(index);
        }

        // The send route follows the cache state: no cache, a matched contact, or no match.
        if (contacts == null) {
            setTipMsg(0);
        } else {
            if (sm.getContact() != null) {
                setTipMsg(1);
            } else
                setTipMsg(2);
        }

    }

    /**
     * 显示网络状态的警告框
     * 
     * @param content 提示内容
     */
    private void showNoNetDialog(String content) {
        // The dialog reports back to this activity through the WarningDialogListener callbacks
        // under DIALOG_NO_NET.
        DialogFactory.createWarningDialog(this, DIALOG_NO_NET, content, getString(R.string.lf_connsetting),
                getString(R.string.sms_send_info), this).show();
    }

    /**
     * 删除指定短信
     */
    private void showRemoveDlg() {
        // Deletion happens only when onWarningDialogOK receives DIALOG_REMOVE.
        DialogFactory.createConfirmDialog(this, DIALOG_REMOVE, AppContext.getString(R.string.sure_to_delet), this).show();
    }

    /**
     * 跳转到短信设置界面
     */
    private void startSetting() {
        startActivity(new Intent(this, PrinofenSMSSetting.class));
    }

    /**
     * 在主线程中刷新界面
     * 
     * @param sms 短信实体
     * @param needScroll 是否需要切换显示
     */
    final void updateUi(SmsEntity sms, boolean needScroll) {
        // Posting to the main looper lets background threads request a refresh; the runnable
        // receives only the activity and the scroll flag.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new UiRefreshRunnable(this, needScroll));
    }

    /**
     * button的点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.msgdelete:
            this.showRemoveDlg();
            break;
        case R.id.reply:
            sendMsg();
            break;

        case R.id.msgsetting:
            this.startSetting();
            break;
        case R.id.msgleft:
            changMessage(true);
            break;
        case R.id.msgright:
            changMessage(false);
            break;
            case R.id.btn_close:
                // The close button feeds a synthetic back key, so it follows the same back() path.
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
        }
    }

    /**
     * activity的启动方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before the intent's message is processed, because insertMsg and
        // showMessage use them.
        this.setContentView(R.layout.activity_prinofen_sms);
        doInitFindView();
        doProcessNewSms(true);
    }

    /**
     * 按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return back();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 重新点击需要处理的事件 在单击短信通知的时候，页面会再次显示,所以再次显示的时候应当重新刷新消息之类的
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // intent 传入
        this.setIntent(intent);
        // getIntent now returns the new intent because of setIntent above, which doProcessNewSms
        // also depends on.
        if (this.getIntent().getBooleanExtra(IS_FROM_NOTIFICATION, false)) {
            // Skipped while removeMsg is set, that is, between removeReadedMsgs and the next
            // onResume.
            if ((this.smsMessages != null) && !removeMsg) {
                this.showMessage(this.getFirstUnreadMsg(), false);
            }
        } else {
            // New messages arriving while the screen is open are appended without changing the
            // page on screen.
            this.doProcessNewSms(false);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the screen allows notification intents to re-show the first unread message
        // again.
        removeMsg = false;
    };

    /**
     * warningDialog的事件,cancel
     */
    @Override
    public void onWarningDialogCancel(int id) {
        switch (id) {
        case DIALOG_NO_NET:
            // Cancel switches to the system route and retries with the text still in the reply
            // box.
            this.sendtype = 0;
            sendMsg();
            break;
        }
    }

    /**
     * 中间按钮的事件
     */
    @Override
    public void onWarningDialogMiddle(int id) {

    }

    /**
     * ok按钮的事件
     */
    @Override
    public void onWarningDialogOK(int id) {
        switch (id) {

        case DIALOG_REMOVE:
            // Deletes the message on screen from the system store and from the queue.
            deleteSMS(this.nowIndex);
            break;
        case DIALOG_NO_NET:
            // OK on either network or password warning opens the network settings.
            ToastUtils.openNetworkSettings(this);
            break;
        }
    }
}
